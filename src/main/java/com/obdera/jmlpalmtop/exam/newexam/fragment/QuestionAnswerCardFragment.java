/*
 * Shows the answer-card summary screen on top of the base card. After the base builds the panels,
 * it fills the title bar, the done and undone counts, the submit area and the action button from
 * the adapter, read as an AnswerCardCallback. AnswerCardCallback derives the panel count, the
 * per-panel question counts and the parts from a single QuesPart array, and bind registers it as
 * the fragment's adapter. A total-score line appears only in exam mode, for non-teachers, when a
 * cached total exists.
 */
package com.obdera.jmlpalmtop.exam.newexam.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppCache;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.exam.helper.ActivityHelper;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * 答题卡
 */
public class QuestionAnswerCardFragment extends BaseAnswerCardFragment {
    private TextView undoCountView;
    private TextView doCountView;
    private RelativeLayout submitLayout;

    /**
     * super runs first so the panels exist; initViews runs even when super showed the failure
     * toast, and it needs getView() to be non-null.
     */
    @Override
    public void refreshCard() {
        super.refreshCard();
        AppLog.debug(">] 做题概况 做完题提交页面1 提交前");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug(">] QuestionAnswerCardFragment");
    }

    /**
     * Runs on every refreshCard, so the texts, visibility and listeners are set again each time.
     */
    private void initViews() {
        Button back = (Button) getView().findViewById(R.id.backButton);
        TextView titleView = (TextView) getView().findViewById(R.id.titlebarTextView);
        titleView.setText("做题概况");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // The back button only asks the adapter to hide the card; the returned boolean
                    // is ignored.
                    adapter.hideCard();
                }
            }
        });
        undoCountView = (TextView) getView().findViewById(R.id.tv_undo_count);
        doCountView = (TextView) getView().findViewById(R.id.tv_do_count);
        //提交布局
        submitLayout = (RelativeLayout) getView().findViewById(R.id.rl_bottom_submit);
        //行动按钮
        Button button = (Button) getView().findViewById(R.id.actionButton);
        // When the adapter is not an AnswerCardCallback, the counts, submit visibility and action
        // button keep their layout state.
        if (getCardCallback() != null) {
            undoCountView.setText(String.valueOf(getCardCallback().getUndoCount()));
            doCountView.setText(String.valueOf(getCardCallback().getDoCount()));
            if (getCardCallback().isSubmitVisible()) {
                submitLayout.setVisibility(View.VISIBLE);

            } else {
                submitLayout.setVisibility(View.GONE);

            }
            if (getCardCallback().isActionVisible()) {
                // A visible action button starts preparation through ActivityHelper; otherwise the
                // button is removed from the layout.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.prepare(getActivity());
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
        }
        // This listener is set even without a callback; in that case a click does nothing.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCardCallback() != null) {
                    getCardCallback().onSubmit();
                }
            }
        });
        TextView textView = (TextView) getView().findViewById(R.id.tv_zf);
        // Hidden by default; shown only when the isExam setting is true, the user is not a teacher
        // and the cache holds a total. For example, a cached "85" shows "总分:85分".
        textView.setVisibility(View.GONE);
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings.getBoolean("isExam", false)) {
            if (!PageExtra.isTeacher()) {
                String testScore = AppCache.getInstance().get(AppCache.TOTAL_SCORE_KEY);
                if (testScore != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("总分:" + testScore + "分");
                }

            }

        }
    }

    /**
     * Casting a null adapter yields null; an adapter of another AnswerCardAdapter subclass throws
     * a ClassCastException, which is caught, so null is returned as well.
     */
    private AnswerCardCallback getCardCallback() {
        AnswerCardCallback answerCardCallback = null;
        try {
            answerCardCallback = (AnswerCardCallback) adapter;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return answerCardCallback;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_answercard;
    }

    /**
     * Adapter that derives the card structure from getQuesParts(). That method is called again on
     * every lookup, so it should return the same array each time, and panelIndex must lie between
     * 0 and length minus 1.
     */
    public static abstract class AnswerCardCallback extends AnswerCardAdapter {

        public abstract QuesPart[] getQuesParts();

        public abstract void onSubmit();

        public abstract int getDoCount();

        public abstract int getUndoCount();

        public abstract boolean isSubmitVisible();

        public abstract boolean isActionVisible();


        /**
         * Must run before the fragment's onActivityCreated so that refreshCard finds the adapter.
         */
        public void bind(QuestionAnswerCardFragment fragment) {
            fragment.setAdapter(this);
        }

        @Override
        public int getCount() {
            return getQuesParts().length;
        }


        @Override
        public int getQuestionCount2(int panelIndex) {
            return getQuesParts()[panelIndex].getQuestionCount();
        }


        @Override
        public QuesPart getPart(int panelIndex) {
            return getQuesParts()[panelIndex];
        }

    }
}
