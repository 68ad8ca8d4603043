/*
 * Builds an answer-card screen that shows homework questions as numbered grids, grouped by runs of
 * the same question type, and sends taps back to the exam screen. The constructor reads questions,
 * answers and results from the launching intent and binds the views. It then builds a per-question
 * index map and lays out either a score view (mode 1) or a practice view with done/undone counts
 * and a submit button. Each section adds a header TextView and then a four-column grid, whose
 * adapter gets the section's ids and the shared index map. Grid taps and the two score-mode
 * buttons either start HomeworkChapterExamActivity or, when one is already in
 * TimeUtils.activityStack, finish this screen.
 */
package com.obdera.jmlpalmtop.homework.questionlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.homework.adapter.AnswerCardAdapter;
import com.obdera.jmlpalmtop.homework.adapter.QuestionNumberAdapter;
import com.obdera.jmlpalmtop.homework.util.TimeUtils;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;
import com.obdera.jmlpalmtop.homework.ui.HomeworkChapterExamActivity;
import com.obdera.jmlpalmtop.homework.ui.HomeworkQuestionListActivity;
import com.obdera.jmlpalmtop.exam.widget.UnScrollGridView;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class QuestionListController implements View.OnClickListener {
    private HomeworkQuestionListActivity activity;
    private LinearLayout questionListLayout;
    private RelativeLayout bottomSubmitLayout;
    private RelativeLayout doUndoLayout;
    private TextView doCountView;
    private TextView undoCountView;
    /**
     * Replaced in loadExtras by the list from the intent extras, so this empty list is only the
     * value before the constructor runs.
     */
    private ArrayList<String> doneQuestionIds = new ArrayList<>();
    private ArrayList<Question> questions;
    /**
     * Public, and read by bottomSubmitListener: a null map makes submit do nothing, and an empty
     * map shows a tip instead of submitting.
     */
    public HashMap<String, ArrayList<Integer>> optionSelections;
    /**
     * 1 selects the score layout in initView; any other value selects the practice layout.
     */
    private int mode;
    private ArrayList<GridView> gridViews;

    public static int sharedCounter;
    /**
     * setupScoreMode and setupPracticeMode set this to true before any section is added, so
     * addSection always builds numbered headers when there is at least one question.
     */
    private boolean showPartIndex = false;
    /**
     * Keyed by question id and filled by buildQuestionArrays before any adapter is created; both
     * adapter types get this same map.
     */
    private HashMap<String, QuestionArray> questionArrays;
    private float totalScore;
    private String cwId;
    private ArrayList<String> errorQuestionIds;
    private ArrayList<String> rightQuestionIds;
    private ArrayList<QuestionResult> questionResults;
    private int useTime;
    private RelativeLayout scoreLayout;
    private RelativeLayout bottomLayout;
    private TextView mistakeButton;
    private TextView allRecordButton;
    private TextView usedTimeView;
    private TextView rightCountView;
    private TextView wrongCountView;
    private TextView rightRateView;
    private String partName;
    private String siteCourseId;

    /**
     * The order is required: loadExtras fills the lists that initView reads, and findViews binds
     * the layouts that initView fills and shows or hides.
     */
    public QuestionListController(HomeworkQuestionListActivity activity, int mode, String partName) {
        this.activity = activity;
        this.mode = mode;
        this.partName = partName;
        this.siteCourseId = activity.getIntent().getStringExtra("siteCourseID");
        loadExtras();
        findViews();
        initView();
    }

    /**
     * 加载试题和保存的答案
     */
    private void loadExtras() {
        Bundle extras = activity.getIntent().getExtras();
        questions = (ArrayList<Question>)extras.getSerializable("questions");
        optionSelections = (HashMap<String, ArrayList<Integer>>)extras.getSerializable("optionSelectAnswerMap");
        doneQuestionIds = extras.getStringArrayList("doneQuestionIds");
        rightQuestionIds = extras.getStringArrayList("rightQuestionIds");
        errorQuestionIds = extras.getStringArrayList("errorQuestionIds");
        questionResults = (ArrayList<QuestionResult>)extras.getSerializable("questionResults");
        // Set to -1 when the extra is absent, so the score view would then show -1 divided by 60.
        useTime = extras.getInt("useTime", -1);
        cwId = extras.getString("cwID");
    }

    /**
     * 绑定组件
     */
    private void findViews() {
        questionListLayout = (LinearLayout)activity.findViewById(R.id.questionListLayout);
        bottomSubmitLayout = (RelativeLayout)activity.findViewById(R.id.rl_bottom_submit);
        doUndoLayout = (RelativeLayout)activity.findViewById(R.id.rl_do_undo);
        doCountView = (TextView)activity.findViewById(R.id.tv_do_count);
        undoCountView = (TextView)activity.findViewById(R.id.tv_undo_count);
        bottomLayout = (RelativeLayout)activity.findViewById(R.id.bottomLayout);
        mistakeButton = (TextView)activity.findViewById(R.id.btnMistake);
        allRecordButton = (TextView)activity.findViewById(R.id.btnAllRecord);
    }

    /**
     * 初始化数据
     */
    private void initView() {
        buildQuestionArrays();
        if (mode == 1)
        {
            // 如果是解析模式的话
            setupScoreMode();
        } else
        {
            setupPracticeMode();
        }
    }

    /**
     * 构建试题数组
     */
    private void buildQuestionArrays() {
        // Assigns each question its part number and its position within that part. Parts change
        // whenever the type name differs from the previous question's, so types 1,1,2 give (part
        // 1, q1), (part 1, q2), (part 2, q1). A type that appears again later starts a new part
        // rather than rejoining the earlier one.
        questionArrays = new HashMap<>();
        int partIndex = 0;
        int childIndex = 0;
        String currentPartId = null;
        for (int i = 0; i < questions.size(); i++)
        {
            childIndex++;
            String partId = typeName(questions.get(i).getQuesTypeID());
            String questionId = questions.get(i).getId();
            if (currentPartId == null || !currentPartId.equals(partId))
            {
                partIndex++;
                currentPartId = partId;
                childIndex = 1;
            }
            QuestionArray qa = new QuestionArray();
            qa.setQuestionId(questionId);
            qa.setPartName(currentPartId);
            // The child index is always set to 0 here; only the part index and question index
            // vary.
            qa.setChildIndex(0);
            qa.setPartIndex(partIndex);
            qa.setQuestionIndex(childIndex);
            questionArrays.put(questionId, qa);
        }
    }

    /***
     * 解析模式的答题卡
     */
    @SuppressLint("InflateParams")
	private void setupScoreMode() {
        // The score view is inflated with no parent and then added to the list layout. It must be
        // attached before the findViewById calls below, because those search the activity's view
        // tree.
        View scoreView = LayoutInflater.from(activity).inflate(R.layout.home_score_view, null);
        questionListLayout.addView(scoreView);
        scoreLayout = (RelativeLayout)activity.findViewById(R.id.scoreLayout);
        this.totalScore = activity.getIntent().getExtras().getFloat("totalScore");
        ((TextView)activity.findViewById(R.id.tv_score)).setText(totalScore + "");
        usedTimeView = (TextView)activity.findViewById(R.id.usedTimeTextView);
        rightCountView = (TextView)activity.findViewById(R.id.rightTextView);
        wrongCountView = (TextView)activity.findViewById(R.id.wrongTextView);
        rightRateView = (TextView)activity.findViewById(R.id.rightRateTextView);
        bottomSubmitLayout.setVisibility(View.GONE);
        doUndoLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        mistakeButton.setOnClickListener(this);
        allRecordButton.setOnClickListener(this);

        // Both lists come from the intent extras, so this needs rightQuestionIds and
        // errorQuestionIds to be present in mode 1.
        int wrongCount = errorQuestionIds.size();
        int rightCount = rightQuestionIds.size();
        double rightRate = 0.0D;
        if (wrongCount + rightCount > 0)
        {
            // The rate divides by the total question count, not by right plus wrong. With 2 right
            // out of 3 questions it is 66.666…
            rightRate = 100D * rightCount / questions.size();
        }
        // The rate is kept as hundredths and rounded: 66.666… becomes 6667, and dividing by 100
        // later shows 66.67.
        rightRate = (double)((int)Math.round(rightRate * 100.D));
        NumberFormat numberFormat = NumberFormat.getNumberInstance();

        numberFormat.setMaximumFractionDigits(1);
        // The number shown is useTime divided by 60, with at most one decimal: 150 gives 2.5.
        String usedTime = numberFormat.format((double)useTime / 60.D);
        usedTimeView.setText(usedTime);

        rightCountView.setText(Html.fromHtml(rightCount + ""));
        wrongCountView.setText(Html.fromHtml(wrongCount + ""));
        rightRateView.setText(Html.fromHtml(rightRate / 100 + TimeUtils.wrapSmallWhiteFont("%")));
        gridViews = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        int currentPart = 0;
        int sectionIndex = 0;
        // Splits the questions into sections at each change of type id. When a new type starts,
        // the ids gathered so far are flushed as a section, and the post-increment numbers
        // sections from 0. The last run is flushed after the loop.
        for (int i = 0; i < questions.size(); i++)
        {
            String questionId = questions.get(i).getId();
            int id = questions.get(i).getQuesTypeID();
            if (currentPart == 0 || currentPart != id)
            {
                showPartIndex = true;
                // 添加一个section之前
                if (!ids.isEmpty())
                {
                    // The right and done lists are passed in as arguments, while the error list is
                    // read from the field.
                    addScoreSection(rightQuestionIds, doneQuestionIds, ids, sectionIndex++, currentPart);
                }
                ids = new ArrayList<>();
                currentPart = id;
            }
            ids.add(questionId);
        }
        // The final run of ids is never flushed inside the loop, so it is added here with the
        // current sectionIndex.
        if (!ids.isEmpty())
        {
            addScoreSection(rightQuestionIds, doneQuestionIds, ids, sectionIndex, currentPart);
        }
    }

    /***
     * 练习模式的答题卡
     */
    private void setupPracticeMode() {
        bottomSubmitLayout.setVisibility(View.VISIBLE);
        doUndoLayout.setVisibility(View.VISIBLE);
        // The undone count is the total minus the done count, for example 10 questions with 4 done
        // shows 4 and 6.
        doCountView.setText(doneQuestionIds.size() + "");
        undoCountView.setText((questions.size() - doneQuestionIds.size()) + "");
        bottomSubmitLayout.setOnClickListener(bottomSubmitListener);
        gridViews = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        int currentPart = 0;
        int sectionIndex = 0;
        // Uses the same grouping by consecutive type id as setupScoreMode, but builds practice
        // sections through addSection.
        for (int i = 0; i < questions.size(); i++)
        {
            String questionId = questions.get(i).getId();
            int id = questions.get(i).getQuesTypeID();
            if (currentPart == 0 || currentPart != id)
            {
                showPartIndex = true;
                // 添加一个section之前
                if (!ids.isEmpty())
                {
                    addSection(ids, sectionIndex++, currentPart);
                }
                ids = new ArrayList<>();
                currentPart = id;
            }
            ids.add(questionId);
        }
        if (!ids.isEmpty())
        {
            addSection(ids, sectionIndex, currentPart);
        }
    }

    /***
     * 添加小节
     *
     * @param rightQuestionIds
     * @param doneQuestionIds
     * @param ids
     * @param section
     * @param id
     */
    private void addScoreSection(ArrayList<String> rightQuestionIds, ArrayList<String> doneQuestionIds,
                                 ArrayList<String> ids, int section, int id) {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);

        // The header is created before the grid, and both append to questionListLayout, so each
        // header sits directly above its grid.
        TextView textView = createHeaderView(textParams);
        GridView gridView = createGridView(gridParams);
        int count = ids.size();
        // Section 0 gets the numeral for 1, so a run of three type-1 questions as the first
        // section reads as numeral, type name and "(3题)".
        textView.setText(toChineseNumber(section + 1) + "、" + typeName(id) + "(" + count + "题)");
        gridView.setAdapter(new AnswerCardAdapter(ids, activity, rightQuestionIds, errorQuestionIds, doneQuestionIds,
                questionArrays));
    }

    /***
     * 添加小节
     *
     * @param ids
     * @param section
     * @param id
     */
    private void addSection(ArrayList<String> ids, int section, int id) {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);

        TextView textView = createHeaderView(textParams);
        GridView gridView = createGridView(gridParams);
        int count = ids.size();
        // When showPartIndex is false the header drops the section numeral and shows only the type
        // name.
        String partName = showPartIndex ? toChineseNumber(section + 1) + "、" + typeName(id) : typeName(id);
        textView.setText(partName + "(" + count + "题)");
        gridView.setAdapter(new QuestionNumberAdapter(ids, activity, doneQuestionIds, questionArrays));
    }

    /**
     * Needs gridViews to have been created by one of the setup methods first, or the add at the
     * end fails. Every grid shares itemClickListener, so a tap in any section is handled the same
     * way.
     */
    public GridView createGridView(LinearLayout.LayoutParams params) {
        GridView gridView = new UnScrollGridView(activity);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(10);
        gridView.setSelector(android.R.color.transparent);
        gridView.setOnItemClickListener(itemClickListener);
        params.bottomMargin = 2;
        params.leftMargin = 30;
        params.rightMargin = 30;
        questionListLayout.addView(gridView, params);
        gridViews.add(gridView);
        return gridView;
    }

    public TextView createHeaderView(LinearLayout.LayoutParams params) {
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.BLACK);
        textView.setTextAppearance(activity, R.style.exam_normal_text);
        params.topMargin = 20;
        params.bottomMargin = 20;
        params.leftMargin = 20;
        questionListLayout.addView(textView, params);
        return textView;
    }

    /**
     * Maps 0 to 12 through the table. Negative values and values of 13 or more fall back to
     * decimal digits, so section 13 is shown as "13".
     */
    public static String toChineseNumber(int i) {
        String[] array = {"零","一","二","三","四","五","六","七","八","九","十","十一","十二"};
        if (i < 0 || i >= array.length)
            return i + "";
        return array[i];
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAllRecord)
        {
            // 全部记录
            boolean b = false;
            // Checks whether an exam screen is already open by scanning the shared activity stack
            // for a HomeworkChapterExamActivity instance.
            for (Iterator<Activity> i = TimeUtils.activityStack.iterator(); i.hasNext();)
            {
                Activity activity = i.next();
                if (activity.getClass().equals(HomeworkChapterExamActivity.class))
                {
                    b = true;
                    break;
                }
            }
            if (!b)
            {
                Intent intent = new Intent(activity, HomeworkChapterExamActivity.class);
                Bundle bundle = activity.getIntent().getExtras();
                // Reuses this screen's own extras and adds the id of the first question in the
                // list as the starting question.
                bundle.putString("questionId", ((List<Question>)bundle.getSerializable("questions")).get(0).getId());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else
            {
                // An exam screen already exists, so this list screen closes instead of starting a
                // second one.
                activity.finish();
            }
        } else if (id == R.id.btnMistake)
        {
            // 错题重做
            if (errorQuestionIds != null && !errorQuestionIds.isEmpty())
            {
                ArrayList<Question> errorQuestions = new ArrayList<>();
                // Collects the wrong questions in their original order by checking each id against
                // errorQuestionIds.
                for (int i = 0; i < questions.size(); i++)
                {
                    Question q = questions.get(i);
                    if (errorQuestionIds.contains(q.getId()))
                    {
                        errorQuestions.add(q);
                    }
                }
                Intent intent = new Intent(activity, HomeworkChapterExamActivity.class);
                // Builds a fresh bundle that holds only the wrong questions, passes the current
                // mode as "cmd", and starts at the first wrong question.
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", mode);
                bundle.putStringArrayList("doneQuestionIds", doneQuestionIds);
                bundle.putSerializable("questionResults", questionResults);
                bundle.putString("cwID", cwId);
                bundle.putString("partName", partName);
                bundle.putSerializable("questions", errorQuestions);
                bundle.putString("siteCourseID", siteCourseId);
                bundle.putString("questionId", errorQuestions.get(0).getId());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else
            {
                ToastUtil.showMessage(activity, "没有错题");
            }
        }
    }

    /**
     * Maps type ids 1 to 3 to their Chinese names. Any other id keeps the initial value, so
     * unknown types all share one group name and one part in buildQuestionArrays.
     */
    private String typeName(int id) {
        String typeName = "ABC";
        switch (id) {
            case 1:
                typeName = "单项选择题";
                break;
            case 2:
                typeName = "多项选择题";
                break;
            case 3:
                typeName = "判断题";
                break;
        }
        return typeName;
    }

    /*
     * 底部提交监听器
     */
    private View.OnClickListener bottomSubmitListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            ModelApplication myApp = (ModelApplication)activity.getApplicationContext();
            if (optionSelections != null)
            {
                if (optionSelections.size() > 0)
                {
                    // Reaches the exam screen through the application's current-activity reference
                    // and casts it. This requires that activity to be a
                    // HomeworkChapterExamActivity when submit is tapped.
                    HomeworkChapterExamActivity ca = (HomeworkChapterExamActivity)myApp.getCurrentActivity();
                    ca.confirmSubmit(myApp.getCurrentActivity());
                    // This screen closes right after asking the exam screen to confirm submission.
                    activity.finish();
                } else
                {
                    ToastUtil.showTip(activity, "请先答题后再提交");
                }
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item is turned into a string and used as the question id that the exam
            // screen should show.
            String questionId = "" + parent.getAdapter().getItem(position);

            boolean b = false;
            for (Iterator<Activity> i = TimeUtils.activityStack.iterator(); i.hasNext();)
            {
                Activity activity = i.next();
                if (activity.getClass().equals(HomeworkChapterExamActivity.class))
                {
                    b = true;
                    break;
                }
            }
            // With no exam screen open, a new one is started from this screen's extras, with the
            // tapped question as its starting point.
            if (!b)
            {
                Intent intent = new Intent(activity, HomeworkChapterExamActivity.class);
                Bundle bundle = new Bundle();
                bundle = activity.getIntent().getExtras();
                bundle.putString("questionId", questionId);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("questionId", questionId);
                intent.putExtras(bundle);
                // With an exam screen already open, the tapped id goes back as a RESULT_OK result
                // and this screen finishes.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    };
}
