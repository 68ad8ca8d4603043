/*
 * Shows the answer analysis for one question: a correct or wrong verdict, the correct answer, the
 * user's answer, the explanation and, for questions without options, an image strip and a score
 * line. The constructor calls initViews once to inflate the layout and cache the views. showResult
 * then fills them from a Question and an optional UserAnswer, and applies the default large text
 * size last. A question with no options is treated as subjective: its answers get a leading line
 * break and the answer row is stacked vertically. Image loading and previews go through
 * HtmlContentUtil.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.exam.newexam.util.DensityUtil;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;
import com.obdera.jmlpalmtop.faq.util.HtmlContentUtil;
import com.obdera.jmlpalmtop.faq.widget.MultiImageView;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 答案解析面板
 */
public class SolutionPanel extends LinearLayout {

    /**
     * Verdict line; only showResult's objective branch with a nonzero result makes it visible.
     */
    private TextView resultView;
    private CommonContentView rightAnswerView;//正确答案
    private LinearLayout rightAnswerLayout;
    private TextView userAnswerView;//用户答案
    private TextView userScoreView;
    private MultiImageView imagesView;
    private CommonContentView analysisView;//解析
    private Context context;
    private UserAnswer userAnswer;
    /**
     * Image list the preview listener reads; in subjective mode it is replaced by the UserAnswer's
     * images.
     */
    private List<String> askImages = new ArrayList<>();
    /**
     * Set to true when a question has no options; nothing sets it back to false.
     */
    private boolean subjective = false;
    private HtmlContentUtil imageHelper;

    public SolutionPanel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Resizes only the correct-answer, user-answer and analysis text; the verdict and score views
     * keep their layout size.
     */
    public void setTextSize(int px) {
        rightAnswerView.setContentTextSize(px);
        applyTextSize(userAnswerView, px);
        analysisView.setContentTextSize(px);
    }

    /**
     * Size is applied in pixels. DensityUtil.getLineSpacing(px) is added as extra line spacing with
     * multiplier 1.
     */
    private void applyTextSize(TextView textView, int px) {
        float sp = DensityUtil.getLineSpacing(px);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        textView.setLineSpacing(sp, 1);
    }

    /**
     * Views are looked up from view_solution_panel, so the ids here must match that layout;
     * setTextSize needs these fields to be set.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_solution_panel, this, true);
        rightAnswerView = (CommonContentView) findViewById(R.id.tv_rightanswer);
        rightAnswerView.setTextColorValue(R.color.app_theme_color);
        userAnswerView = (TextView) findViewById(R.id.tv_useranswer);
        userScoreView = (TextView) findViewById(R.id.tv_userpoint);
        imagesView = (MultiImageView) findViewById(R.id.multiimage_stu_panfen);
        analysisView = (CommonContentView) findViewById(R.id.tv_answer_solution);
        analysisView.setTextColorValue(R.color.do_ques_black_2);
        rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_rightanswer_usreanswer);
        resultView = (TextView) findViewById(R.id.tv_answerresult);
        imageHelper = new HtmlContentUtil(context);
    }

    /**
     * The displayed answer strings come from the Question, while the UserAnswer supplies the
     * verdict, the images and the score lookup key.
     */
    public void showResult(Question question, UserAnswer userAnswer) {
        this.userAnswer = userAnswer;
        boolean answerCorrect = false;
        String rightAnswer = question.getAnswer();
        String userAnswerText = question.getUserAnswer();
        String newLineBreak = "";
        int optionSize = question.getOptions().size();
        // No options means a subjective question: both answers get a leading <br> and the answer
        // row is laid out vertically.
        if (optionSize == 0) {
            subjective = true;
            newLineBreak = "<br>";
            rightAnswerLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // 如果回答正确或错误，显示此
        if (userAnswer != null && ExamPartUtil.isObjectiveType(question.getQuesTypeID())) {
            // A result of 0 shows no verdict; 1 is correct and any other nonzero value counts as
            // wrong, e.g. 2 shows 回答错误 in the wrong-answer color.
            if (userAnswer.getAnswerResult() != 0) {
                answerCorrect = userAnswer.getAnswerResult() == 1;
                String result = answerCorrect ? "回答正确" : "回答错误";
                int color = answerCorrect ? getResources().getColor(R.color.app_theme_color) : getResources().getColor(
                        R.color.do_ques_wrong_answer);
                resultView.setVisibility(View.VISIBLE);
                resultView.setText(result);
                resultView.setTextColor(color);
                color = answerCorrect ? getResources().getColor(R.color.app_theme_color) : getResources().getColor(
                        R.color.do_ques_wrong_answer);
                userAnswerView.setTextColor(color);
                if (StringUtils.isNotEmpty(userAnswerText)) {
                    // handle </br>
                    userAnswerText = userAnswerText.replace("</br>", "<br/>");
                }
            } else {
                userAnswerView.setTextColor(getResources().getColor(R.color.app_theme_color));
            }

        } else {
            userAnswerView.setTextColor(getResources().getColor(R.color.app_theme_color));
        }
        // handle right answer
        if (!"null".equals(rightAnswer) && !StringUtils.isEmpty(rightAnswer)) {
            rightAnswerView.setHtmlContent("正确答案：" + newLineBreak + rightAnswer, "#21c4ce");
        } else {
            rightAnswerView.setHtmlContent("正确答案：暂无", "#19c397");
        }
        // handle user answer
        if (!"null".equals(userAnswerText) && !StringUtils.isEmpty(userAnswerText)) {
            userAnswerView.setVisibility(View.VISIBLE);
            if (subjective) {
                Logger.log("AAA", "userAnswer:" + userAnswerText);
                // Images are loaded into the UserAnswer only when the text contains one; the strip
                // below then reads getAskImages.
                if (HtmlContentUtil.containsImage(userAnswerText)) {
                    imageHelper.loadAskImages(userAnswer);//处理用户回答中的图片
                }

                if (userAnswer != null && userAnswer.getAskImages()!=null){
                    askImages = userAnswer.getAskImages();
                    if (askImages != null && askImages.size() > 0) {
                        imagesView.setVisibility(VISIBLE);
                        imagesView.setList(askImages);
                        imagesView.setOnItemClickListener(new MultiImageView.ImagePreviewListener() {

                            @Override
                            public void onItemClick(View view, int position) {
                                imageHelper.showImagePreview(askImages, position);

                            }
                        });
                    } else {
                        imagesView.setVisibility(GONE);
                    }
                }

                if (userAnswer != null) {
                    Logger.log("AAA","EEE"+userAnswer.getQuestionId());
                    // The score comes from the static ModelApplication.doubleByIndex map, keyed by
                    // the question id parsed as an int; a missing entry hides the score view.
                    if (ModelApplication.doubleByIndex.get(Integer.parseInt(userAnswer.getQuestionId())) != null){
                        userScoreView.setVisibility(View.VISIBLE);
                    }else{
                        userScoreView.setVisibility(View.GONE);
                    }

                    String scores = "【你的得分】" + ModelApplication.doubleByIndex.get(Integer.parseInt(userAnswer.getQuestionId())) + "" + "分";
                    SpannableStringBuilder builder = new SpannableStringBuilder(scores);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(110, 202, 64));
                    // Colors the first 6 characters, which are exactly the 【你的得分】 label, leaving
                    // the number and 分 in the default color.
                    builder.setSpan(foregroundColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userScoreView.setText(builder);
                }
                userAnswerView.setText("你的答案：" + Html.fromHtml(newLineBreak + userAnswerText));
              userScoreView.setVisibility(View.GONE);

            } else {
                userScoreView.setVisibility(View.GONE);
                // Non-subjective answers are compared as plain strings: "A" against a right answer
                // of "A" shows 回答正确 in the theme color, and anything else shows 回答错误 in the
                // wrong-answer color.
                if (userAnswerText.equals(rightAnswer)) {
                    userAnswerView.setTextColor(getResources().getColor(R.color.app_theme_color));
                    userAnswerView.setText("你的答案：" + Html.fromHtml(newLineBreak + userAnswerText + "  回答正确"));
                } else {
                    userAnswerView.setTextColor(getResources().getColor(R.color.do_ques_wrong_answer));
                    userAnswerView.setText("你的答案：" + Html.fromHtml(userAnswerText + "  回答错误"));
                }
            }

        } else {
            userAnswerView.setVisibility(View.GONE);
            userAnswerView.setText("你的答案：无");
            userScoreView.setVisibility(View.GONE);
        }
        // handle analysis
        if (!"null".equals(question.getAnalysis()) && !StringUtils.isEmpty(question.getAnalysis())) {
            analysisView.setContent(question.getAnalysis());
        } else {
            analysisView.setContent("暂无");
        }

        // Applied after all content is set, using R.dimen.text_large.
        applyDefaultTextSize(getContext());
    }


    private void applyDefaultTextSize(Context context) {
        int px = context.getResources().getDimensionPixelSize(R.dimen.text_large);
        setTextSize(px);
    }



}
