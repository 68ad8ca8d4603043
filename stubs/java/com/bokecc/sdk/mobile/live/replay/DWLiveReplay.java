// Stand-in for the live-class SDK's replay (com.bokecc.sdk.mobile.live.replay.DWLiveReplay), which can't be had here.
// A viewer logs in to one recording with the room's, the account's, the live's and the record's ids. The SDK's service
// holds the recordings: here the school server's replacement, at the address the app's settings give
// (LiveSDKHelper.initSDK); it answers with the recording's length, or refuses a recording it doesn't hold with its
// error, which the login listener is handed. Nothing is decoded: a clock stands for the picture, as in the Vitamio
// stand-in; the position runs from the clock while playing and stops at the recording's end.
package com.bokecc.sdk.mobile.live.replay;

import android.net.Uri;
import android.os.SystemClock;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DWLiveReplay {

    private static final DWLiveReplay instance = new DWLiveReplay();
    private static String loginUrl;

    private String roomId;
    private String userId;
    private String liveId;
    private String recordId;
    private String viewerName;
    /** the recording's length in ms; 0 until logged in */
    private long duration;
    private long position;
    private long startedAt;
    private boolean playing;

    public static DWLiveReplay getInstance() {
        return instance;
    }

    /** The service's replay login address. */
    public static void setLoginUrl(String url) {
        loginUrl = url;
    }

    public void setLoginParams(String roomId, String userId, String liveId, String recordId, String viewerName) {
        this.roomId = roomId;
        this.userId = userId;
        this.liveId = liveId;
        this.recordId = recordId;
        this.viewerName = viewerName;
    }

    /**
     * Logs in to the recording set by setLoginParams (leaving the one played before); the listener hears on the main
     * thread, and a refusal comes with the service's error as the exception's message.
     */
    public void startLogin(final DWLiveLoginListener listener) {
        stop();
        final String url = Uri.parse(String.valueOf(loginUrl)).buildUpon().appendQueryParameter("roomid", roomId)
                .appendQueryParameter("userid", userId).appendQueryParameter("liveid", liveId)
                .appendQueryParameter("recordid", recordId).appendQueryParameter("viewername", viewerName).toString();
        DWLive.login(url, listener, new DWLive.LoginAnswer() {
            @Override
            public void keep(JSONObject answer) throws JSONException {
                duration = answer.getLong("duration") * 1000;
            }
        });
    }

    /** Plays on from the position; from the start again once the end was reached. Nothing before a login. */
    public void start() {
        if (duration > 0 && !playing) {
            if (position >= duration) {
                position = 0;
            }
            playing = true;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public boolean isPlaying() {
        return playing && getCurrentPosition() < duration;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
    }

    public long getDuration() {
        return duration;
    }

    /** Leaves the recording. */
    public void stop() {
        playing = false;
        position = 0;
        duration = 0;
    }
}
