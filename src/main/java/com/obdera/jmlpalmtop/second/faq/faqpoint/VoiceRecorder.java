/*
 * Holds the recording and playback state for one voice clip and keeps the given views in step with
 * it. startRecord opens a MediaRecorder into a new timestamped AMR file under the app's files
 * directory. stopRecord keeps that file as voicePath and shows the clip area, or deletes it if
 * stopping fails. playVoice and stopPlay manage a single MediaPlayer, while deleteVoice removes
 * the file and hides the clip area again.
 */
package com.obdera.jmlpalmtop.second.faq.faqpoint;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.log.Logger;

import java.io.File;

/**
 * 按知识点提问的录音：按住录音键录（AMR），松开停止，录音区显示秒数和删除键；点录音区播放，播放时语音图标变暗。
 */
public class VoiceRecorder {

    private static final String TAG = "FaqPointVoice";

    private final Activity activity;
    private final ImageView recordButton;
    private final ImageView voiceIcon;
    private final TextView timeView;
    private final LinearLayout voiceDistrict;
    private final ImageView deleteButton;
    /**
     * Non-null only while recording; startRecord and stopRecord use it as their guard.
     */
    private MediaRecorder recorder;
    private MediaPlayer player;
    private boolean playing;
    /**
     * Path of the finished clip; recordingPath is the file being written and becomes voicePath
     * only after a clean stop.
     */
    private String voicePath;
    private String recordingPath;
    private long startTime;

    public VoiceRecorder(Activity activity, ImageView recordButton, ImageView voiceIcon, TextView timeView,
            LinearLayout voiceDistrict, ImageView deleteButton) {
        this.activity = activity;
        this.recordButton = recordButton;
        this.voiceIcon = voiceIcon;
        this.timeView = timeView;
        this.voiceDistrict = voiceDistrict;
        this.deleteButton = deleteButton;
        // The clip area and delete button stay hidden until a recording succeeds.
        voiceDistrict.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    /** 录好的录音文件，没有时为 null */
    public String getVoicePath() {
        return voicePath;
    }

    public void startRecord() {
        // A second start while recording is ignored.
        if (recorder != null) {
            return;
        }
        File dir = new File(activity.getFilesDir(), "faq");
        dir.mkdirs();
        // The millisecond timestamp gives each recording its own file name.
        recordingPath = new File(dir, "point_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordingPath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            recordButton.setAlpha(0.5f);
        } catch (Exception e) {
            Logger.error(TAG, "record: " + e);
            releaseRecorder();
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            // stop() throws when nothing usable was captured, e.g. after a very short press; the
            // file is then deleted and voicePath stays as before.
            recorder.stop();
        } catch (Exception e) {
            Logger.error(TAG, "stop: " + e);
            releaseRecorder();
            new File(recordingPath).delete();
            return;
        }
        releaseRecorder();
        voicePath = recordingPath;
        // Whole seconds, truncated: 2,900 ms shows 2".
        timeView.setText((System.currentTimeMillis() - startTime) / 1000 + "\"");
        voiceDistrict.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recordButton.setAlpha(1f);
    }

    public void playVoice(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Earlier playback is stopped first, so only one player exists at a time.
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // stopPlay alone leaves the icon and the playing flag unchanged, so completion
                    // resets both here.
                    stopPlay();
                    resetPlayView();
                    setPlaying(false);
                }
            });
            player.prepare();
            player.start();
            playing = true;
            voiceIcon.setAlpha(0.5f);
        } catch (Exception e) {
            Logger.error(TAG, "play: " + e);
            // playing and the dimmed icon are set only after start, so a failure before that
            // leaves them as they were.
            stopPlay();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void stopPlay() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                Logger.error(TAG, "stop play: " + e);
            }
            player.release();
            player = null;
        }
    }

    public void resetPlayView() {
        voiceIcon.setAlpha(1f);
    }

    /**
     * Resets playback state before removing the clip; with no clip the null check skips the file
     * delete and only the views are hidden.
     */
    public void deleteVoice() {
        stopPlay();
        resetPlayView();
        playing = false;
        if (voicePath != null) {
            new File(voicePath).delete();
        }
        voicePath = null;
        voiceDistrict.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }
}
