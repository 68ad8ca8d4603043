/*
 * Plays a replay through the live SDK's replay singleton, and onCreate starts playback. While the
 * activity is in the foreground, a tick runnable refreshes the time labels, progress bar and play
 * icon every 500 ms. The play icon toggles between pause and resume, and playback stops when the
 * activity is destroyed.
 */
package com.obdera.webcastgb.newliving;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.obdera.frame.util.TimeFormatter;
import com.obdera.jmlpalmtop.R;

/**
 * 直播回放：登录回放后（CcLiveUtil.openReplay）从头播放直播 SDK 的回放；播放键暂停、继续，进度与时间随播放走
 */
public class ReplayPlayActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView playIcon;
    private TextView currentTime;
    private TextView duration;
    private ProgressBar progress;

    /**
     * Reschedules itself, so it keeps running until it is removed; onResume starts it and onPause
     * removes it, giving one chain for each foreground period.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showProgress();
            handler.postDelayed(this, 500);
        }
    };

    public static void launch(Context context) {
        // The context should be an activity, because no new-task flag is added.
        context.startActivity(new Intent(context, ReplayPlayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replay_room_layout);
        playIcon = (ImageView) findViewById(R.id.replay_play_icon);
        currentTime = (TextView) findViewById(R.id.replay_current_time);
        duration = (TextView) findViewById(R.id.replay_duration);
        progress = (ProgressBar) findViewById(R.id.replay_progressbar);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DWLiveReplay replay = DWLiveReplay.getInstance();
                if (replay.isPlaying()) {
                    replay.pause();
                } else {
                    replay.start();
                }
                // Refreshes at once, so the icon changes without waiting for the next tick.
                showProgress();
            }
        });
        // Playback begins here, before onResume starts the tick.
        DWLiveReplay.getInstance().start();
        showProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared replay player; the tick was already removed in onPause, which runs
        // before onDestroy.
        DWLiveReplay.getInstance().stop();
    }

    private void showProgress() {
        DWLiveReplay replay = DWLiveReplay.getInstance();
        // Both values are divided by 1000 and truncated; for example, a duration of 125400 becomes
        // 125 and a position of 61900 becomes 61.
        int length = (int) (replay.getDuration() / 1000);
        int now = (int) (replay.getCurrentPosition() / 1000);
        currentTime.setText(TimeFormatter.format(now));
        duration.setText(TimeFormatter.format(length));
        // Max and progress use the same unit, so the bar fills in proportion to playback; a length
        // of zero leaves the bar empty.
        progress.setMax(length);
        progress.setProgress(now);
        playIcon.setImageResource(replay.isPlaying() ? R.drawable.player_pause_button : R.drawable.play_button);
    }
}
