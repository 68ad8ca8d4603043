// Stand-in for the Vitamio player (io.vov.vitamio), which can't be had here. It is a device: nothing
// is decoded or drawn. A clock stands for the picture: prepareAsync reports prepared, the position
// runs from the clock while started (times the playback speed), and completion is reported when it
// reaches the duration, so the app's logic around the player runs.
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Unlike Vitamio, nothing here ever calls the buffering, info or video-size listeners, and
 * setDisplay, setVideoChroma and the constructor's context have no effect; only prepare, seek,
 * completion and error on an empty source are reported.
 */
public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    /** Length reported for every source: nothing is read to find the real one. */
    public static long defaultDuration = 10 * 60 * 1000;

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBufferingUpdateListener bufferingListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPreparedListener preparedListener;
    private OnSeekCompleteListener seekListener;
    private OnVideoSizeChangedListener sizeListener;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;
    private float speed = 1.0f;

    public MediaPlayer(Context context) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { bufferingListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekListener = l; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { sizeListener = l; }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void setVideoChroma(int chroma) {
    }

    /** Reports prepared on the main thread; an empty source reports error 1 instead. */
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null || dataSource.length() == 0) {
                    if (errorListener != null) {
                        errorListener.onError(MediaPlayer.this, 1, 0);
                    }
                    return;
                }
                prepared = true;
                position = 0;
                if (preparedListener != null) {
                    preparedListener.onPrepared(MediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (prepared && !playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void stop() {
        pause();
    }

    public void reset() {
        pause();
        prepared = false;
        position = 0;
        dataSource = null;
    }

    public void release() {
        reset();
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return prepared ? defaultDuration : 0;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return Math.min(now, getDuration());
    }

    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, getDuration()));
        startedAt = SystemClock.uptimeMillis();
        if (playing) {
            handler.removeCallbacksAndMessages(null);
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekListener != null) {
                    seekListener.onSeekComplete(MediaPlayer.this);
                }
            }
        });
    }

    public void setPlaybackSpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        if (playing) {
            handler.removeCallbacksAndMessages(null);
            scheduleCompletion();
        }
    }

    /**
     * Every source gives a fixed 16:9 ratio and 640 by 360 pixels here, where Vitamio reports the
     * size of the video it loaded.
     */
    public float getVideoAspectRatio() {
        return 16f / 9f;
    }

    public int getVideoWidth() {
        return 640;
    }

    public int getVideoHeight() {
        return 360;
    }

    /** No picture is decoded. */
    public Bitmap getCurrentFrame() {
        return null;
    }

    private void scheduleCompletion() {
        long left = (long) ((getDuration() - position) / speed);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                position = getDuration();
                playing = false;
                if (completionListener != null) {
                    completionListener.onCompletion(MediaPlayer.this);
                }
            }
        }, Math.max(0, left));
    }
}
