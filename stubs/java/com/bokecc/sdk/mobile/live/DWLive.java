// Stand-in for the live-class SDK's room connection (com.bokecc.sdk.mobile.live.DWLive), which can't be had here.
// It keeps one viewer in one room: the room's events (chat, questions and answers, vote, roll call, announcement,
// play status) are handed to the DWLiveListener by whoever plays the room's side (a test, the server replacement)
// through the on... methods of getListener(); what the viewer sends (chat, vote choices, roll-call sign-in,
// questions) is kept here in order, and a public chat message comes back to the room as the real service does.
// The SDK's service lets the viewer in (startLogin) and gives the room's number of lines: here the school server's
// replacement, at the address the app's settings give (LiveSDKHelper.initSDK). A viewer who has joined is told the
// room's lines and that the stream is playing as soon as the app's room listens; the line chosen is kept.
package com.bokecc.sdk.mobile.live;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.Question;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DWLive {

    public enum PlayStatus {
        PREPARING, PLAYING
    }

    private static DWLive instance = new DWLive();
    private static String loginUrl;

    private DWLiveListener listener;
    private String roomId;
    private String userId;
    private String viewerId;
    private String viewerName;
    private boolean loggedIn;
    private int lineCount;
    private int playSource;
    private final List<String> sentChats = new ArrayList<>();
    private final List<Object> sentVotes = new ArrayList<>();
    private final List<String> sentQuestions = new ArrayList<>();
    private int rollCallCount;

    public static DWLive getInstance() {
        return instance;
    }

    /** The service's room login address. */
    public static void setLoginUrl(String url) {
        loginUrl = url;
    }

    public void setDWLiveLoginParams(String roomId, String userId, String viewerId, String viewerName) {
        this.roomId = roomId;
        this.userId = userId;
        this.viewerId = viewerId;
        this.viewerName = viewerName;
    }

    /**
     * Joins the room set by setDWLiveLoginParams; a room or account id that is missing is refused, and so is a room
     * the service doesn't hold (the exception's message is its error). The listener hears on the main thread.
     */
    public void startLogin(final DWLiveLoginListener loginListener) {
        loggedIn = false;
        if (isEmpty(roomId) || isEmpty(userId)) {
            loginListener.onException(new IllegalArgumentException("room or account missing"));
            return;
        }
        final String url = Uri.parse(String.valueOf(loginUrl)).buildUpon().appendQueryParameter("roomid", roomId)
                .appendQueryParameter("userid", userId).appendQueryParameter("viewername", viewerName).toString();
        login(url, loginListener, new LoginAnswer() {
            @Override
            public void keep(JSONObject answer) throws JSONException {
                lineCount = answer.getInt("lines");
                loggedIn = true;
            }
        });
    }

    /**
     * The app's room listens from now on; a viewer who has joined the room is told, right after, the room's number
     * of lines and that the stream is playing (the room is on once the school's server lets the viewer in).
     */
    public void setDWLiveListener(final DWLiveListener listener) {
        this.listener = listener;
        if (listener != null && loggedIn) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (DWLive.this.listener == listener) {
                        listener.onLineCount(lineCount);
                        listener.onLiveStatus(PlayStatus.PLAYING);
                    }
                }
            });
        }
    }

    public DWLiveListener getListener() {
        return listener;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getViewerName() {
        return viewerName;
    }

    public void sendPublicChatMsg(String msg) {
        if (!loggedIn || msg == null || msg.trim().length() == 0) {
            return;
        }
        sentChats.add(msg);
        if (listener != null) {
            ChatMessage message = new ChatMessage(viewerId, viewerName, msg,
                    new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()), true);
            listener.onPublicChatMessage(message);
        }
    }

    public void sendQuestionMsg(String content) {
        if (!loggedIn || content == null || content.trim().length() == 0) {
            return;
        }
        sentQuestions.add(content);
        if (listener != null) {
            listener.onQuestion(new Question(String.valueOf(sentQuestions.size()), content, viewerId, viewerName));
        }
    }

    public void sendVoteResult(int option) {
        if (loggedIn) {
            sentVotes.add(option);
        }
    }

    public void sendVoteResult(ArrayList<Integer> options) {
        if (loggedIn) {
            sentVotes.add(new ArrayList<>(options));
        }
    }

    public void sendRollCall() {
        if (loggedIn) {
            rollCallCount++;
        }
    }

    public void changePlaySource(int index) {
        playSource = index;
    }

    public int getPlaySource() {
        return playSource;
    }

    public List<String> getSentChats() {
        return sentChats;
    }

    public List<Object> getSentVotes() {
        return sentVotes;
    }

    public List<String> getSentQuestions() {
        return sentQuestions;
    }

    public int getRollCallCount() {
        return rollCallCount;
    }

    /**
     * Leaves the room and forgets what was sent.
     */
    public void stop() {
        loggedIn = false;
        listener = null;
        sentChats.clear();
        sentVotes.clear();
        sentQuestions.clear();
        rollCallCount = 0;
        lineCount = 0;
        playSource = 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** What a login keeps of the service's answer, on the main thread before its listener hears of the login. */
    public interface LoginAnswer {
        void keep(JSONObject answer) throws JSONException;
    }

    /**
     * Logs in at the SDK's service's address (its room and replay logins) on a thread; the listener hears on the main
     * thread: of a refusal, with the service's error as the exception's message, or of the login once the answer is
     * kept.
     */
    public static void login(final String url, final DWLiveLoginListener listener, final LoginAnswer kept) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                Exception error = null;
                try {
                    answer = new JSONObject(read(url));
                    if (!answer.optBoolean("success")) {
                        error = new Exception(answer.optString("errorMsg"));
                    }
                } catch (Exception e) {
                    error = e;
                }
                final JSONObject given = answer;
                final Exception refused = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (refused != null) {
                            listener.onException(refused);
                            return;
                        }
                        try {
                            kept.keep(given);
                        } catch (JSONException e) {
                            listener.onException(e);
                            return;
                        }
                        listener.onLogin();
                    }
                });
            }
        }).start();
    }

    private static String read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
