/*
 * Shows a calculation question's correct answer, plus a button that plays an explanation video
 * from the question's analysis path. bindQuestion fills the answer view and stores the analysis,
 * which the play button later uses as the video path. A tap plays at once on Wi-Fi, asks for
 * confirmation through an ExitDialog on another connection, and shows a toast when offline.
 * Playback starts PlayController with a VideoInfo extra. clearContent empties the answer and hides
 * the rest.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.player.PlayController;
import com.obdera.jmlpalmtop.exam.player.entity.VideoInfo;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

/**
 * 点算题答案解析控件
 */
public class DiansuanQuesSolutionPanel extends LinearLayout {

    private CommonContentView answerView;
    private TextView tipText;
    private ImageView playButton;
    private String videoLabel;
    /**
     * Doubles as the relative video path that playVideo appends to its base URL.
     */
    private String analysis;
    private View divider;

    public DiansuanQuesSolutionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DiansuanQuesSolutionPanel(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_diansuan_solution, this, true);
        answerView = (CommonContentView) findViewById(R.id.tv_rightanswer);
        answerView.setTextColorValue(R.color.do_ques_black_2);
        tipText = (TextView) findViewById(R.id.tv_tip);
        divider = findViewById(R.id.line);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time, so the video is the one stored by the latest
                // bindQuestion.
                if (NetworkUtil.isWifi(getContext())) {
                    playVideo(getContext(), analysis, videoLabel);
                } else if (NetworkUtil.isConnected(getContext())) {
                    confirmMobilePlay(getContext(), analysis, videoLabel);
                } else {
                    Toast.makeText(ModelApplication.getInstance().getCurrentActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 绑定答案至控件
     *
     * @param question
     */
    public void bindQuestion(Question question) {
        // An empty analysis replaces the tip text and hides the play button; this method only ever
        // hides the button.
        analysis = question.getAnalysis();
        videoLabel = "解析视频";
        if (TextUtils.isEmpty(analysis)) {

            tipText.setText("答案解析：暂无解析");
            playButton.setVisibility(View.GONE);
        }
        String answerContent = question.getAnswer();
        // The literal string "null" counts as a missing answer and shows the placeholder.
        if (!"null".equals(answerContent) && !StringUtils.isEmpty(answerContent)) {
            answerView.setHtmlContent("正确答案：" + answerContent, "#13AEFF");

        } else {
            answerView.setHtmlContent("正确答案：暂无", "#19c397");
        }
    }


    /**
     * Leaves the answer view holding empty text and hides the divider, tip and play button.
     */
    public void clearContent() {
        answerView.setContent("");
        divider.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
    }

    /**
     * 播放视频
     *
     * @param context
     * @param videoUrl
     */
    private void playVideo(Context context, String videoUrl, String videoTitle) {

        Logger.log("videoUrl", "http://mobile.example" + videoUrl);
        // The analysis path follows a fixed base URL. Playback starts at position "0", and
        // PlayController reads the VideoInfo under the "video" key.
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setUrl("http://mobile.example" + videoUrl);
        videoInfo.setTitle(videoTitle);
        videoInfo.setStartPosition("0");
        Intent intent = new Intent(context, PlayController.class);
        intent.putExtra("video", videoInfo);
        context.startActivity(intent);
    }

    /**
     * 是否使用流量播放
     *
     * @param context
     * @param videoUrl
     *            点击后播放那个视频
     */
    private void confirmMobilePlay(final Context context, final String videoUrl, final String videoTitle) {

        // The exit button plays and then dismisses, the cancel button only dismisses, and back
        // also closes the dialog because it is cancelable.
        final ExitDialog exitDialog = new ExitDialog(context);
        exitDialog.show();
        ExitDialog.ExitDialogView view = exitDialog.getContentView();
        view.messageView.setText("您当前正在使用移动网络，继续播放将消耗流量.");
        view.exitButton.setText("继续播放");
        view.cancelButton.setText("停止播放");

        exitDialog.setExitClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playVideo(context, videoUrl, videoTitle);
                exitDialog.dismiss();

            }
        });

        exitDialog.setCancelClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitDialog.dismiss();

            }
        });

        exitDialog.setCancelable(true);

    }
}
