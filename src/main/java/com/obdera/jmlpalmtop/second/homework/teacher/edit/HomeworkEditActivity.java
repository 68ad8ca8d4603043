/*
 * Teacher screen that lists a homework's questions grouped by question type, with score editing
 * and question swapping when editable. The presenter loads the questions and reports back through
 * showQuestions. The activity splits the flat list into parts using presenter.getTypeEndIndexes,
 * building one header and one RecyclerView per part. Changed scores build up in scoreMap until
 * save. Swaps go through the presenter, and onQuestionChanged updates the matching adapter.
 * selectedIds is shared with every adapter, and they update it when a question is replaced.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;
import com.obdera.jmlpalmtop.second.module.ChangeQuestionResultBean;
import com.obdera.jmlpalmtop.second.module.HomeworkQuestionsBean;
import com.obdera.jmlpalmtop.util.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑一份作业（HomeworkEditIntentBuilder 的 editable 作业）：按题型列出题目，可换题、改分值，
 * 答题卡跳到某题，保存时选是否自动判分
 */
public class HomeworkEditActivity extends BaseUIFragmentActivity implements HomeworkEditContract.EditView {

    /** 勾了“下次不再提示”后，换题后不再提示要保存 */
    private static final String KEY_CHANGE_TIP_HIDDEN = "homeworkChangeTipHidden";

    /**
     * Created in initData, which runs before initView and loadContent use it.
     */
    private HomeworkEditContract.EditPresenter presenter;
    private String title;
    private boolean editable;
    private TextView summaryView;
    private ScrollView scrollView;
    private LinearLayout partsLayout;
    private final List<HomeworkQuestionAdapter> adapters = new ArrayList<>();
    private final List<View> partHeaders = new ArrayList<>();
    /**
     * The same list object is passed to every adapter. Adapters change it in place on a swap, so
     * it always holds the ids currently shown.
     */
    private final ArrayList<Integer> selectedIds = new ArrayList<>();
    /** 改过的分值：题目 id -> 分值，保存时交给 presenter */
    private final LinkedHashMap<Integer, Float> scoreMap = new LinkedHashMap<>();

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_homework_edit, null);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // Defaults to false, so a missing extra opens the page read-only with the save button
        // hidden.
        editable = intent.getBooleanExtra("editable", false);
        String workId = intent.getStringExtra("workID");
        // workID is passed in both the third and sixth argument positions of the presenter.
        presenter = new HomeworkEditPresenter(intent.getStringExtra("paperID"), intent.getStringExtra("cwareID"), workId,
                intent.getStringExtra("classID"), intent.getStringExtra("cwID"), workId, this);
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitle(title);
        summaryView = (TextView) findViewById(R.id.tv_summary);
        scrollView = (ScrollView) findViewById(R.id.sv_questions);
        partsLayout = (LinearLayout) findViewById(R.id.ll_parts);
        findViewById(R.id.tv_answer_card).setOnClickListener(this);
        View saveView = findViewById(R.id.tv_save);
        saveView.setOnClickListener(this);
        saveView.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadContent() {
        // The loading state ends in showQuestions, showLoadError or showMessage.
        showLoading();
        presenter.loadQuestions();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_answer_card:
                // Quesparts are null until the presenter has loaded, so the card does nothing
                // before that.
                if (presenter.getQuesParts() != null) {
                    new AnswerCardPopup(this, presenter.getQuesParts(), cardItemListener)
                            .showAtLocation(scrollView, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.tv_save:
                new PanfenDialog(this, R.style.MyDialogStyle, new PanfenDialog.PanfenCallback() {
                    @Override
                    public void onResult(boolean isAutoScore) {
                        // Scores are handed over first and then saveQuestions is called. Ids are
                        // joined in insertion order; for example, {101=5.0, 205=2.5} gives
                        // "101,205". Auto-score true becomes 1, false becomes 0.
                        presenter.saveScores(scoreMap, TextUtils.join(",", scoreMap.keySet()), isAutoScore ? 1 : 0);
                        showLoading();
                        presenter.saveQuestions();
                    }
                }).show();
                break;
        }
    }

    @Override
    public void showQuestions(HomeworkQuestionsBean bean) {
        hideLoading();
        // Everything built by an earlier call is cleared, so reloading does not stack duplicate
        // parts.
        partsLayout.removeAllViews();
        adapters.clear();
        partHeaders.clear();
        selectedIds.clear();
        List<HomeworkQuestionsBean.QuestionListBean> questions = bean.getQuestionList();
        for (HomeworkQuestionsBean.QuestionListBean question : questions) {
            selectedIds.add(question.getQuestionID());
        }
        // Part i covers questions from ends[i] up to, but not including, ends[i+1]. So ends needs
        // one more entry than parts. For example, ends [0,3,5] gives part 0 = questions 0–2 and
        // part 1 = questions 3–4.
        ArrayList<Integer> ends = presenter.getTypeEndIndexes();
        ArrayList<QuesPart> parts = presenter.getQuesParts();
        for (int i = 0; i < parts.size(); i++) {
            List<HomeworkQuestionsBean.QuestionListBean> partQuestions =
                    new ArrayList<>(questions.subList(ends.get(i), ends.get(i + 1)));
            TextView header = new TextView(this);
            header.setText((i + 1) + "、" + parts.get(i).getName() + "（共" + partQuestions.size() + "题）");
            header.setTextColor(Color.parseColor("#333333"));
            header.setTextSize(16);
            header.setBackgroundColor(Color.parseColor("#f5f5f5"));
            // 12dp is converted to pixels for horizontal padding, and half of that is used
            // vertically.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding / 2, padding, padding / 2);
            partsLayout.addView(header);
            partHeaders.add(header);

            RecyclerView list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            // Nested scrolling is turned off so the outer ScrollView handles all scrolling of the
            // stacked lists.
            list.setNestedScrollingEnabled(false);
            HomeworkQuestionAdapter adapter = new HomeworkQuestionAdapter(this, partQuestions,
                    partQuestions.get(0).getQuesType(), selectedIds, actionListener, i, ends.get(i));
            adapter.setEditable(editable);
            list.setAdapter(adapter);
            partsLayout.addView(list);
            adapters.add(adapter);
        }
    }

    @Override
    public void showLoadError(String message) {
        hideLoading();
        summaryView.setText(message);
        ToastUtil.show(context, message);
    }

    @Override
    public void showSummary(String summary) {
        summaryView.setText(summary);
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        ToastUtil.show(context, message);
    }

    @Override
    public void onQuestionChanged(ChangeQuestionResultBean result, int questionId, HomeworkEditContract.EditView view,
                                  int questionCount, String summary) {
        // Finds the part whose adapter holds the old question id and replaces that question in
        // place.
        for (int i = 0; i < adapters.size(); i++) {
            int index = adapters.get(i).indexOf(questionId);
            if (index >= 0) {
                adapters.get(i).showChangeResult(result, i, view, index, questionId + "");
                // Any score edited for the old question is dropped, so it is not saved against an
                // id that is no longer shown.
                scoreMap.remove(questionId);
                break;
            }
        }
        // The reminder appears after each swap until the teacher ticks "don't show again", which
        // is stored in AppSettings.
        if (!AppSettings.getInstance().getBoolean(KEY_CHANGE_TIP_HIDDEN, false)) {
            NoShowDialog tip = new NoShowDialog(this, R.style.MyDialogStyle, "换题成功，点“保存”后学生才会看到新题");
            tip.setOnConfirmListener(new NoShowDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean isSelected) {
                    if (isSelected) {
                        AppSettings.getInstance().putBoolean(KEY_CHANGE_TIP_HIDDEN, true);
                    }
                }
            });
            tip.show();
        }
    }

    @Override
    public void onSaveSuccess() {
        hideLoading();
        ToastUtil.show(context, "保存成功");
        // RESULT_OK lets the opening screen know a save happened.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void release() {
        super.release();
        // Unsubscribing when the screen is released stops presenter callbacks from reaching it
        // afterwards.
        presenter.unsubscribe();
    }

    private final BaseQuestionAdapter.QuestionActionListener actionListener = new BaseQuestionAdapter.QuestionActionListener() {
        @Override
        public void onItemAction(int partIdx, int questionIdx, int type, Object extra) {
            // The adapter passes the question bean as extra for both action types.
            HomeworkQuestionsBean.QuestionListBean question = (HomeworkQuestionsBean.QuestionListBean) extra;
            if (type == HomeworkQuestionAdapter.ACTION_CHANGE) {
                new ChangeQuestionDialog(HomeworkEditActivity.this, R.style.MyDialogStyle, partIdx, questionIdx,
                        question.getQuestionID(), changeConfirmListener).show();
            } else if (type == HomeworkQuestionAdapter.ACTION_SCORE) {
                showScoreDialog(partIdx, question);
            }
        }
    };

    private final ChangeQuestionDialog.ChangeConfirmListener changeConfirmListener = new ChangeQuestionDialog.ChangeConfirmListener() {
        @Override
        public void onChangeConfirmed(int partIdx, int questionIdx, int questionId) {
            HomeworkQuestionAdapter adapter = adapters.get(partIdx);
            // Builds a 1-based position across the whole homework. For example, ends[1]=3 and
            // questionIdx 1 give 3+1+1 = 5.
            int position = presenter.getTypeEndIndexes().get(partIdx) + questionIdx + 1;
            presenter.changeQuestion(questionId, adapter.getData().get(questionIdx).getQuesType(), position);
        }
    };

    /** 改一道题的分值 */
    private void showScoreDialog(final int partIdx, final HomeworkQuestionsBean.QuestionListBean question) {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(JsonUtils.formatDouble(question.getScore()));
        new AlertDialog.Builder(this).setTitle("设置分值").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        float score;
                        try {
                            // Text that cannot be parsed becomes -1, so the check below rejects it
                            // together with zero and negative values.
                            score = Float.parseFloat(input.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            score = -1;
                        }
                        if (score <= 0) {
                            ToastUtil.show(context, "请输入大于0的分值");
                            return;
                        }
                        // A single-entry map is used, so the adapter updates only this question.
                        LinkedHashMap<Integer, Float> changed = new LinkedHashMap<>();
                        changed.put(question.getQuestionID(), score);
                        // putAll replaces any earlier edit of the same question, so only the
                        // latest score is saved.
                        scoreMap.putAll(changed);
                        // The old score is cast to int here, so a fractional value like 2.5 is
                        // passed as 2.
                        adapters.get(partIdx).showScoreResult(changed, (int) question.getScore(), HomeworkEditActivity.this,
                                partIdx, JsonUtils.formatDouble(question.getScore()), JsonUtils.formatDouble(score));
                    }
                }).show();
    }

    private final AnswerCardPopup.CardItemListener cardItemListener = new AnswerCardPopup.CardItemListener() {
        @Override
        public void onCardItemSelected(int position) {
            // Walks the parts, subtracting each count, until the position falls inside one. For
            // example, counts [3,2] and position 4: 4≥3 becomes 1, and 1<2 selects part 1. The
            // view scrolls to that part's header, not to the question itself. A position past the
            // total does not scroll.
            ArrayList<QuesPart> parts = presenter.getQuesParts();
            for (int i = 0; i < parts.size(); i++) {
                if (position < parts.get(i).getQuestionCount()) {
                    scrollView.smoothScrollTo(0, partHeaders.get(i).getTop());
                    return;
                }
                position -= parts.get(i).getQuestionCount();
            }
        }
    };
}
