/*
 * Shows a title above a full-screen VideoView and plays the analysis video from the given start
 * second; it closes at once when the intent has no video.
 */
package com.obdera.jmlpalmtop.exam.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obdera.jmlpalmtop.exam.player.entity.VideoInfo;

/**
 * 播放试题的解析视频（extra "video" 为 VideoInfo），用系统的 VideoView 从开始位置播放
 */
public class PlayController extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoInfo video = (VideoInfo) getIntent().getSerializableExtra("video");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(20, 20, 20, 20);
        root.addView(titleView);
        // Created before the null check, so onDestroy can call stopPlayback even when the activity
        // finishes early.
        videoView = new VideoView(this);
        root.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (video == null) {
            finish();
            return;
        }
        titleView.setText(video.getTitle());
        videoView.setVideoURI(Uri.parse(video.getUrl()));
        // startPosition is in seconds and seekTo takes milliseconds: "15" gives 15000.
        int start = 0;
        try {
            start = Integer.parseInt(video.getStartPosition()) * 1000;
        } catch (NumberFormatException e) {
            start = 0;
        }
        videoView.seekTo(start);
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and frees the player before the activity goes away.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
