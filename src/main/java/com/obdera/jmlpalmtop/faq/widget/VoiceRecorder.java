/*
 * Records to a new timestamped AMR file under files/faq between startRecording and stopRecording,
 * then passes the length in whole seconds to AskView. The recording flag guards both calls. The
 * canceled flag, set by the caller during a recording, keeps the voice area hidden when recording
 * stops. One MediaPlayer at a time plays recordings, and the playing flag changes only through
 * this class's calls and setPlaying.
 */
package com.obdera.jmlpalmtop.faq.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;

import java.io.File;

/**
 * 提问的录音：按住录音按钮录（AMR），松开停止，录音区显示秒数；点录音区播放，长按录音区可删除。
 */
public class VoiceRecorder {

    private static final String TAG = "VoiceRecorder";

    private final Context context;
    private final AskView askView;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private boolean recording;
    private boolean canceled;
    private boolean playing;
    private String recordPath;
    private long startTime;

    public VoiceRecorder(Context context, AskView askView) {
        this.context = context;
        this.askView = askView;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void startRecording() {
        if (recording) {
            return;
        }
        File dir = new File(context.getFilesDir(), "faq");
        dir.mkdirs();
        recordPath = new File(dir, "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        // Cleared here so that a cancel from an earlier recording doesn't hide this one.
        canceled = false;
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            recording = true;
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            Logger.error(TAG, "record: " + e);
            // A failed setup leaves recording false, so a later stopRecording does nothing.
            release();
        }
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        try {
            // stop can throw, for example when almost no audio was captured; the recorder is still
            // released below.
            recorder.stop();
        } catch (Exception e) {
            Logger.error(TAG, "stop: " + e);
        }
        release();
        if (!canceled) {
            // The duration is truncated to whole seconds, e.g. 2.9 s shows as 2.
            askView.showVoice((int) ((System.currentTimeMillis() - startTime) / 1000));
        }
    }

    /** 释放录音机 */
    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recording = false;
    }

    public void playRecord(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Stops any earlier playback first, so only one player exists at a time.
        stopPlaying();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
            // No completion listener is set, so playing stays true after the clip ends until
            // stopPlaying or setPlaying(false) is called.
            playing = true;
        } catch (Exception e) {
            Logger.error(TAG, "play: " + e);
            stopPlaying();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** 草稿里的录音：显示录音区 */
    public void loadVoice(FaqQuestion question) {
        // recordPath is replaced by the draft's path even when that path is empty.
        recordPath = question.getArmPath();
        if (!TextUtils.isEmpty(recordPath)) {
            int seconds = 0;
            try {
                // A missing or non-numeric duration is shown as 0.
                seconds = Integer.parseInt(question.getTime_yuyin());
            } catch (NumberFormatException e) {
                // 没有记下时长
            }
            askView.showVoice(seconds);
        }
    }

    public void stopPlaying() {
        playing = false;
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

    /** 长按录音区：询问是否删除这段录音 */
    public void setQuestion(final FaqQuestion question) {
        new AlertDialog.Builder(context).setMessage("是否删除录音？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopPlaying();
                        // Clearing the path and hiding the area makes AskView.getVoiceDuration
                        // return an empty string.
                        question.setArmPath(null);
                        askView.hideVoice();
                    }
                }).setNegativeButton("取消", null).show();
    }
}
