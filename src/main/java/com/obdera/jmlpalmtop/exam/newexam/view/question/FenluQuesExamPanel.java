/*
 * Lets the user build a journal-entry answer for an accounting question and turns it into a
 * UserAnswer. bindQuestion inflates the layout, wires the button and sets question, so it must run
 * before setFenluUserAnswer or getFenluAnswer. The button opens ExamJournalizingFragment in new or
 * edit mode. Its save callback replaces fenluResults and re-renders them as HTML through
 * formatResults. getFenluAnswer packages whatever fenluResults holds at that moment.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.fenluti.ExamJournalizingFragment;
import com.obdera.jmlpalmtop.exam.fenluti.entity.FenluResult;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.homework.entity.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * 分录题作答控件
 */
public class FenluQuesExamPanel extends LinearLayout {

    private TextView userAnswerText;
    private TextView addOrModifyButton;
    private String content;
    private String parentContent;
    /**
     * Current entries: set from the bound answer, replaced on each save, and handed back to the
     * fragment for editing.
     */
    ArrayList<FenluResult> fenluResults;
    private Question question;

    public FenluQuesExamPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenluQuesExamPanel(Context context) {
        super(context);
    }

    public void bindQuestion(Question ques, UserAnswer answer) {
        this.question = ques;
        this.parentContent = question.getParentContent();
        this.content = question.getContent();

        LayoutInflater.from(getContext()).inflate(R.layout.view_fenlu_ques, this);
        userAnswerText = (TextView) findViewById(R.id.tv_fenlu_useranswer);
        addOrModifyButton = (TextView) findViewById(R.id.tv_fenlu_add_or_modify);
        addOrModifyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击编辑
                if (TextUtils.isEmpty(userAnswerText.getText())) {
                    // An empty shown answer opens the dialog for a fresh entry; otherwise it opens
                    // in edit mode with the current results.
                    openJournalDialog(false);
                } else {
                    openJournalDialog(true);
                }

            }
        });
        // Without a saved answer, fenluResults stays null and the button keeps the layout's own
        // text.
        if (answer != null) {
            fenluResults = answer.getFenluResults();
            setFenluUserAnswer(formatResults(fenluResults));
        }
    }

    /**
     * 弹出分录对话框
     */
    private void openJournalDialog(boolean hasResult) {
        // The host context must be a FragmentActivity. The fragment receives the parent stem, the
        // question text and the current results, and its saves go to resultListener.
        ExamJournalizingFragment journalizingFragment = ExamJournalizingFragment
                .newInstance(((FragmentActivity) getContext()).getSupportFragmentManager(), hasResult,
                        parentContent, content, fenluResults);
        journalizingFragment.setResultCallback(resultListener);
    }

    /**
     * Empty text hides the answer line and shows the start prompt; otherwise the HTML is rendered
     * and the button switches to its modify label.
     */
    public void setFenluUserAnswer(String text) {
        if (TextUtils.isEmpty(text)) {
            userAnswerText.setVisibility(View.GONE);
            addOrModifyButton.setText("点击开始编制会计分录");
        } else {
            userAnswerText.setVisibility(View.VISIBLE);
            userAnswerText.setText(Html.fromHtml(text));
            addOrModifyButton.setText("修改");
        }

    }

    ExamJournalizingFragment.ResultSaveListener resultListener = new ExamJournalizingFragment.ResultSaveListener() {

        @Override
        public void onSave(List<FenluResult> journalised) {
            // Casts the saved list to ArrayList, so the fragment has to hand back an ArrayList.
            fenluResults = (ArrayList<FenluResult>) journalised;
            setFenluUserAnswer(formatResults(journalised));
        }
    };

    /**
     * Always carries the question id and the subjective flag. The answer text, right answer and
     * score are filled only when there is at least one entry. The score is the question's own
     * score, and the text swaps each <br/> for </br>.
     */
    public UserAnswer getFenluAnswer() {
        UserAnswer answer = new UserAnswer();
        answer.setQuestionId(question.getId());
        answer.setZhuGuanQues(true);
        if (fenluResults != null && fenluResults.size() > 0) {
            answer.setFenluResults(fenluResults);
            String userAnswer = formatResults(fenluResults).replace("<br/>", "</br>");
            answer.setUserAnswer(userAnswer);
            answer.setRightAnswer(question.getAnswer());
            answer.setUserScore(question.getScore());
        }
        return answer;
    }

    /**
     * Groups consecutive entries by type: the first of a run gets its type label, and later ones
     * get a four-space indent. Types A, A, B give "A： s1 100 <br/>    s2 50 <br/>B： s3 150 <br/>".
     * Same-type entries that are not adjacent repeat the label; null or empty input gives "".
     */
    private String formatResults(List<FenluResult> journalised) {
        String type = null;
        StringBuilder builder = new StringBuilder();
        if (journalised != null && journalised.size() > 0) {

            for (FenluResult result : journalised) {
                if (result.getType().equals(type)) {
                    builder.append("    ").append(result.getSubejctName()).append(" ").append(result.getCount())
                            .append(" <br/>");
                } else {
                    type = result.getType();
                    builder.append(type).append("： ").append(result.getSubejctName()).append(" ")
                            .append(result.getCount()).append(" <br/>");
                }
            }
        }
        return builder.toString();
    }

}
