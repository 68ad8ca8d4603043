/*
 * Fills the answer card shown after submission. It sets up a result view, the page title, an
 * optional total score, and the back, mistake-analysis, all-analysis and action buttons. Each
 * refreshCard runs the base refresh and then rewires these views from getView(), so the fragment's
 * view must already exist. All data and click handling go through SolutionProvider. The fragment
 * gets the provider by casting the adapter that bindFragment installed, and the provider supplies
 * the question parts, the result bean and the visibility flags.
 */
package com.obdera.jmlpalmtop.exam.newexam.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppCache;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.exam.helper.ActivityHelper;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.ExamResultBean;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.exam.newexam.view.answercard.AnswerCardExamResultView;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

/**
 * ================================================
 * <p/>
 * 答题卡 带解析的
 */
public class SolutionAnswerCardFragment extends BaseAnswerCardFragment {
    @Override
    public void refreshCard() {
        super.refreshCard();
        // This runs on every refresh, and setOnClickListener replaces any earlier listener, so
        // repeated refreshes do not stack click handlers.
        getAnswerCardView();
        AppLog.debug(">] 做题概况 做完题提交页面2 提交后");
    }
    private void getAnswerCardView() {
        TextView zongfen = (TextView) getView().findViewById(R.id.tv_zongfen);
        // The score line starts hidden and becomes visible in only one branch below.
        zongfen.setVisibility(View.GONE);
        TextView backView = (TextView) getView().findViewById(R.id.backButton);
        TextView titleTextView = (TextView) getView().findViewById(R.id.titlebarTextView);
        // The title and score depend on the isX5Inited flag: when it is set the title is "考试结果"
        // and a score may appear; otherwise the title is "做题概况" and the score stays hidden.
        if(ModelApplication.isX5Inited) {
            titleTextView.setText("考试结果");
            // The score shows only when the "isExam" setting is true (false if unset), the user is
            // not a teacher, and the cache holds a SCORE_KEY value. For example, a cached "85"
            // gives "考试总分:85分".
            if (AppSettings.getInstance().getBoolean("isExam",false) && !PageExtra.isTeacher()) {
                String score = AppCache.getInstance().get(AppCache.SCORE_KEY);
                if (score != null) {
                    zongfen.setVisibility(View.VISIBLE);
                    String str = "考试总分:" + score + "分";
                    zongfen.setText(str);
                }
            }
        }else{
            titleTextView.setText("做题概况");
            zongfen.setVisibility(View.GONE);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProvider().onBackClick();
            }
        });

        getView().findViewById(R.id.wrapper_mistake_analysis).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result is read when the click happens, not at setup, so it reflects the
                    // provider's current result.
                    ExamResultBean result = getProvider().getExamResult();
                    // A null result or a wrong-answer count of 0 shows the "您没有错题" toast instead
                    // of opening the mistake analysis.
                    if (result != null && result.getWrongAnswerCount() > 0)
                        getProvider().onMistakeAnalysis();// 调用错题解析
                    else
                        Toast.makeText(getActivity(), "您没有错题", Toast.LENGTH_SHORT).show();
                }
            });
        getView().findViewById(R.id.wrapper_all_analysis).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProvider().onAllAnalysis();// 调用全部解析
                }
            });

        // 如果此时不显示下面按钮，需要隐藏
        if (getProvider() != null && !getProvider().isBottomVisible()) {
            // A null provider leaves the bottom layout visible.
            getView().findViewById(R.id.bottomLayout).setVisibility(View.GONE);
        }
        AnswerCardExamResultView resultView = (AnswerCardExamResultView) getView().findViewById(R.id.view_result);
        if (getProvider() != null) {
            ExamResultBean examResultBean = getProvider().getExamResult();
            // A null result leaves the result view as it was, but the top-description flag is
            // still applied.
            if (examResultBean != null)
                resultView.setResult(examResultBean);
            resultView.setIsShowTopDesc(getProvider().isShowTopDesc());
        }
        Button actionButton = (Button) getView().findViewById(R.id.actionButton);
        // The button gets a listener only when a provider exists and isActionVisible is true; in
        // every other case it is hidden.
        if (getProvider() != null && getProvider().isActionVisible()) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.prepare(getActivity());
                }
            });
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_solution_answercard;
    }

    /**
     * If the cast of super.adapter throws, the stack trace is printed and null is returned, and an
     * unset adapter also gives null. The visibility checks in getAnswerCardView test for this
     * null.
     */
    private SolutionProvider getProvider() {
        SolutionProvider adapter = null;
        try {
            adapter = (SolutionProvider) super.adapter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    /**
     * An index-based card adapter over the array from getQuestions(): position i is
     * getQuestions()[i]. For example, three parts give getCount 3, and getPart(1) returns the
     * second part. An index outside the array throws from the array access.
     */
    public abstract static class SolutionProvider extends AnswerCardAdapter {
        /**
         * This must be called before refreshCard so that getProvider finds this instance through
         * the fragment's adapter.
         */
        public void bindFragment(SolutionAnswerCardFragment fragment) {
            fragment.setAdapter(this);
        }

        @Override
        public int getCount() {
            return getQuestions().length;
        }
        @Override
        public int getQuestionCount2(int index) {
            // The count for one part comes from that part's QuesPart.getQuestionCount.
            return getQuestions()[index].getQuestionCount();
        }

        @Override
        public QuesPart getPart(int position) {
            return getQuestions()[position];
        }

        public abstract QuesPart[] getQuestions();

        public abstract void onMistakeAnalysis();

        public abstract void onAllAnalysis();

        public abstract ExamResultBean getExamResult();

        public abstract boolean isShowTopDesc();

        /**
         * 点击返回键
         */
        public abstract void onBackClick();

        /**
         * 是否含有底部布局
         */
        public abstract boolean isBottomVisible();

        public abstract boolean isActionVisible();
    }
}
