/*
 * Builds the answer-card screen for a set of stored questions. In mode 6 it lists question numbers
 * by part with done and undone counts and a submit button. In mode 7 it shows the score, the right
 * and wrong counts, the right rate, and a per-part card built with AnswerCardAdapter. For modes 6
 * and 7 the constructor loads each question from StoreDao, takes the answers and done ids handed
 * over through StoreExtra (clearing them there), groups the questions into parts by view type,
 * indexes them with StoreQuestionManager, and then lays out the view for the mode. Each part gets
 * a title and a four-column grid through addPartTitleView and addGridView. Tapping a number opens
 * StoreExamActivity at that question, or returns the id to an exam screen that is already on
 * TimeUtils.activityStack.
 */
package com.obdera.jmlpalmtop.store.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.data.ExamStatsCache;
import com.obdera.jmlpalmtop.exam.entity.PaperPart;
import com.obdera.jmlpalmtop.homework.adapter.AnswerCardAdapter;
import com.obdera.jmlpalmtop.homework.adapter.QuestionNumberAdapter;
import com.obdera.jmlpalmtop.homework.util.TimeUtils;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.exam.widget.UnScrollGridView;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.store.db.StoreDao;
import com.obdera.jmlpalmtop.store.entity.StoreExtra;
import com.obdera.jmlpalmtop.store.request.StoreQuestionManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class StoreQuestionListPresenter implements OnClickListener {

    /**
     * Host screen: its views are looked up by id, its intent supplies extras such as siteCourseId,
     * and it starts StoreExamActivity or is finished.
     */
    private StoreQuestionListActivity activity;

    /**
     * Built in the constructor with a null second argument; here it is used only to index
     * questions into questionArrayMap.
     */
    private StoreQuestionManager helper;

    /**
     * Submit area and done/undone counter area; both are shown in mode 6 and hidden in mode 7.
     */
    private RelativeLayout submitLayout, doUndoLayout;

    /**
     * Counters for done and not-yet-done questions, filled only in mode 6.
     */
    private TextView doCountTextView, undoCountTextView;

    /**
     * Receives each part's title, grid and separator in that order; in mode 7 the inflated score
     * header is added first.
     */
    private LinearLayout questionListLayout;

    /**
     * Every grid made by addGridView is appended here, so each show method must create this list
     * before it builds parts.
     */
    private ArrayList<GridView> gridViews;

    /**
     * 每一部分的题
     */
    private HashMap<String, QuestionArray> questionArrayMap;

    /**
     * 做过的题目
     */
    private ArrayList<String> doneQuestionIds = new ArrayList<>();

    /**
     * 出错的题集合
     */
    private ArrayList<String> errorQuestionIds;

    public static int instanceCount = 0;

    /**
     * 是做题还是看成绩的标志（6：做题，7：看成绩）
     */
    private int cmd;

    /**
     * 考卷总分
     */
    private String totalScore;

    /**
     * Last bundle delivered to messageHandler, kept after showResult has drawn it.
     */
    private Bundle savedBundle;

    /**
     * 题集合id
     */
    private ArrayList<String> questionIds;

    /**
     * 放置选择题的答案
     */
    public HashMap<String, ArrayList<Integer>> optionSelectAnswers;

    /**
     * short answer map（非选择题的答案）
     */
    public HashMap<String, String> shortAnswers;

    /**
     * Read only by showResult, which parses its spend time as a fallback used time when the bundle
     * has no useTime.
     */
    private RecordBean recordBean;

    /**
     * Passed to StringUtils.normalize when the error layout's retry action runs.
     */
    private String filePath;

    /**
     * Uses the Looper of the thread that created the presenter. A message whose what is 1417
     * carries a result Bundle in obj, which is stored and drawn by showResult; any other what is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1417:
                    savedBundle = (Bundle) msg.obj;
                    showResult(savedBundle);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 保存的试卷的parts
     */
    private ArrayList<PaperPart> paperParts;

    /**
     * Question ArrayList
     */
    public ArrayList<Question> questions;

    /**
     * questionIds must be non-null for modes 6 and 7, since each id is loaded and grouped. The
     * StoreExtra values are read once and then set to null, so they are consumed by the first
     * presenter that reads them.
     */
    public StoreQuestionListPresenter(StoreQuestionListActivity activity, int cmd,
                                      ArrayList<String> questionIds) {
        this.activity = activity;
        this.cmd = cmd;
        this.questionIds = questionIds;
        helper = new StoreQuestionManager(activity, null);
        questions = new ArrayList<>();
        // Only the answering and score modes take answers; in any other mode both maps stay null,
        // and submit then does nothing.
        if (cmd == 7 || cmd == 6) {
            optionSelectAnswers = StoreExtra.getOptionSelectAnswerMap();
            StoreExtra.setOptionSelectAnswerMap(null);
            shortAnswers = (HashMap<String, String>) activity.getIntent().getSerializableExtra("shortAnswerMap");
        }
        // A null from StoreExtra becomes an empty list, so later size() calls and adapters always
        // get a list.
        doneQuestionIds = StoreExtra.getDoneQuestionIds();
        if (doneQuestionIds == null) {
            doneQuestionIds = new ArrayList<>();
        }
        StoreExtra.setDoneQuestionIds(null);
        if (cmd == 6 || cmd == 7) {
            paperParts = new ArrayList<>();
            // One StoreDao lookup per id, so questions keeps the order of questionIds. Each
            // question also yields a candidate part from its view type name, its view type, and
            // its status as the sequence.
            for (int i = 0; i < questionIds.size(); i++) {
                String questionIdTwo = questionIds.get(i);
                Question question = new Question();
                question = StoreDao.loadQuestion(questionIdTwo);
                questions.add(question);
                PaperPart part = new PaperPart();
                part.setPartName(question.getViewTypeName());
                part.setQuesViewType(question.getQuesViewType());
                part.setSequence(question.getStatus());
                // The first question always opens the first part.
                if (paperParts.size() == 0) {
                    paperParts.add(part);
                } else {// 如果parts长度大于0
                    // Each existing part is compared in turn, and a question opens a new part only
                    // when no existing part has the same numeric view type, so parts follow the
                    // order in which view types first appear.
                    boolean partExists = false;
                    for (int a = 0; a < paperParts.size(); a++) {
                        // Both view types go through Integer.valueOf, so "5" and "05" count as the
                        // same part, and a value that is not a decimal integer throws
                        // NumberFormatException here.
                        int examQuestionParentID = Integer.valueOf(question.getQuesViewType());
                        int partParentID = Integer.valueOf(paperParts.get(a).getQuesViewType());
                        if (examQuestionParentID == partParentID) {
                            partExists = true;
                            break;
                        }
                    }
                    if (!partExists) {
                        paperParts.add(part);
                    }
                }
            }
            // Indexes the loaded questions by part for the grid adapters; outside modes 6 and 7
            // this map stays null until showResult rebuilds it.
            questionArrayMap = helper.indexQuestionsByPart(questions);
        }
        // Layout runs last because it needs questions, parts and done ids already in place.
        setupMode();
        setupFeedbackClick();
    }

    /**
     * 设置不同模式
     */
    private void setupMode() {
        // Views are looked up before either mode uses them; a cmd other than 6 or 7 looks them up
        // and builds nothing more.
        findViews(activity);
        // 6：做题情况，7：成绩
        if (cmd == 6) {
            showDoingView();
        } else if (cmd == 7) {
            showScoreView();
        }
    }

    /**
     * 设置报错点击事件
     */
    private void setupFeedbackClick() {
        // The retry action only hands filePath to StringUtils.normalize.
        activity.errLayout.setRetryListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StringUtils.normalize(filePath);
            }
        });

    }

    /**
     * Writes the margins into the caller's params object, so those params carry the 20-pixel
     * margins afterward. The title goes at the end of questionListLayout, just above the grid that
     * callers add next.
     */
    public TextView addPartTitleView(LinearLayout.LayoutParams params) {
        TextView partTitleView = new TextView(activity);
        partTitleView.setTextColor(Color.BLACK);
        partTitleView.setTextAppearance(activity, R.style.exam_normal_text);
        params.topMargin = 20;
        params.bottomMargin = 20;
        params.leftMargin = 20;
        questionListLayout.addView(partTitleView, params);
        return partTitleView;
    }

    /**
     * Callers pass a fixed height of 200 pixels. The grid has four stretched columns with a
     * transparent selector, and its taps go to itemClickListener.
     */
    public GridView addGridView(LinearLayout.LayoutParams params) {
        UnScrollGridView gridView = new UnScrollGridView(activity);
        gridView.setStretchMode(UnScrollGridView.STRETCH_COLUMN_WIDTH);
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(10);
        gridView.setSelector(android.R.color.transparent);
        gridView.setOnItemClickListener(itemClickListener);
        params.bottomMargin = 2;
        params.leftMargin = 30;
        params.rightMargin = 30;
        questionListLayout.addView(gridView, params);
        // Registered in gridViews, which the calling show method must already have created.
        gridViews.add(gridView);
        // add underline
        View sapreatorLine = new View(activity);
        // params is pointed at fresh 2-pixel-high params for the separator, so the grid's own
        // params keep the margins set above.
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        params.bottomMargin = 5;
        questionListLayout.addView(sapreatorLine, params);
        return gridView;
    }

    /**
     * Handles a tap on any question number in any part grid.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item is turned into a string, so the grid adapters must return the
            // question id as their item.
            String questionId = parent.getAdapter().getItem(position) + "";
            // 在要跳转的页面判断若有就不跳转
            boolean hastActivity = false;
            // This loop variable hides the activity field only inside the loop; after it, activity
            // again means the presenter's host.
            for (Activity activity : TimeUtils.activityStack) {
                if (activity.getClass().equals(StoreExamActivity.class)) {
                    hastActivity = true;
                    break;
                }
            }
            // No exam screen is open, so one is started at the tapped question. In mode 7 the full
            // id list and the done ids go with it. The site course id is read under siteCourseId
            // and written under siteCourseID.
            if (!hastActivity) {
                Intent intent = new Intent(activity, StoreExamActivity.class);
                intent.putExtra("cmd", cmd);
                intent.putExtra("questionId", questionId);
                if (cmd == 7) {
                    String siteCourseId = activity.getIntent().getStringExtra("siteCourseId");
                    intent.putExtra("siteCourseID", siteCourseId);
                    intent.putStringArrayListExtra("questionIds", questionIds);
                    intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
                }
                activity.startActivity(intent);
            } else {
                // An exam screen already exists, so the tapped id is returned to it as RESULT_OK
                // and this screen closes; cmd is not sent on this path.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("questionId", questionId);
                if (cmd == 7) {
                    String siteCourseId = activity.getIntent().getStringExtra("siteCourseId");
                    bundle.putString("siteCourseID", siteCourseId);
                    intent.putExtra("siteCourseID", siteCourseId);
                    intent.putStringArrayListExtra("questionIds", questionIds);
                    intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
                }
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    };

    /**
     * 显示做题结果
     */
    private void showResult(Bundle bundle) {
        // Draws the result view from a bundle. The done ids come from the host intent when it has
        // them, else from the bundle. questionIds is taken from the bundle only when the field is
        // null. questionArrayMap is rebuilt only from a non-empty questions list in the bundle.
        activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
        ArrayList<String> rightQuestionIds;
        rightQuestionIds = bundle.getStringArrayList("rightQuestionIds");

        errorQuestionIds = bundle.getStringArrayList("errorQuestionIds");
        ArrayList<String> doneQuestionIds = null;
        ArrayList<String> paramQuestionIds = activity.getIntent().getStringArrayListExtra(
                "doneQuestionIds");
        ArrayList<Question> questions = (ArrayList<Question>) bundle
                .getSerializable("questions");
        doneQuestionIds = paramQuestionIds == null ? bundle
                .getStringArrayList("doneQuestionIds") : paramQuestionIds;
        if (questionIds == null) {
            questionIds = bundle.getStringArrayList("questionIds");
        }
        if (questions != null && questions.size() > 0) {
            questionArrayMap = helper.indexQuestionsByPart(questions);
        }
        // A missing useTime (-1) falls back to the record's spend time, and a spend time that
        // cannot be parsed counts as 0. With no record, the value stays -1.
        int usedTime = bundle.getInt("useTime", -1);
        int doneNums = -1;
        if (usedTime == -1) {
            if (recordBean != null) {
                String time = recordBean.getSpendTime();
                try {
                    usedTime = Integer.parseInt(time);
                } catch (NumberFormatException e) {
                    usedTime = 0;
                }
            }
        }
        totalScore = bundle.getString("totalScore");
        doneNums = bundle.getInt("doneNums", -1);
        if (doneNums == -1 && doneQuestionIds != null) {
            doneNums = doneQuestionIds.size();
        }
        // Both lists are read from the bundle without a null check, so the bundle must carry
        // rightQuestionIds and errorQuestionIds.
        int errorSize = errorQuestionIds.size();
        int rightSize = rightQuestionIds.size();
        TextView usedTimeTextView = (TextView) activity.findViewById(R.id.usedTimeTextView);
        TextView scoreTV = (TextView) activity.findViewById(R.id.tv_score);
        TextView testtv3 = (TextView) activity.findViewById(R.id.tv_exam_discribe);
        ImageView iconIV = (ImageView) activity.findViewById(R.id.iv_img);
        try {
            float score = Float.parseFloat(totalScore);

            // An odd multiple of 0.5 keeps its fraction and anything else is cut to an int. 87.5
            // gives 175 % 2 == 1 and shows 87.5分; 90 gives 180 % 2 == 0 and shows 90分; 87.3 leaves
            // a remainder of 0.6 and shows 87分.
            if ((score / 0.5) % 2 == 1) {
                scoreTV.setText(score + "分");
            } else {
                scoreTV.setText((int) score + "分");
            }
            // Tiers on the raw score are: up to 55, above 55 to 70, above 70 to 85, and above 85,
            // each with its own icon and line of text.
            if (score <= 55) {
                iconIV.setImageResource(R.drawable.result_icon4);
                testtv3.setText("路漫漫其修远兮，契而不舍金石可镂！");
            } else if (score <= 70 && score > 55) {
                iconIV.setImageResource(R.drawable.result_icon3);
                testtv3.setText("革命尚未成功，同志仍需努力");
            } else if (score > 70 && score <= 85) {
                iconIV.setImageResource(R.drawable.result_icon2);
                testtv3.setText("come on! 鱼跃龙门指日可待！");
            } else {
                iconIV.setImageResource(R.drawable.result_icon1);
                testtv3.setText("这么厉害，难道是文曲星下凡么！");

            }
        } catch (NumberFormatException e) {
            // A score string that is not a number leaves the score, icon and text unchanged, and
            // the rest of the view is still drawn.
            e.printStackTrace();
        }
        TextView rightCountTextView = (TextView) activity.findViewById(R.id.rightTextView);
        TextView errorCountTextView = (TextView) activity.findViewById(R.id.wrongTextView);
        TextView rightRateTextView = (TextView) activity.findViewById(R.id.rightRateTextView);

        // usedTime is divided by 60 and shown with at most one decimal, so 150 gives 2.5; exactly
        // 0 shows --.
        if (usedTime != 0) {
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(1);
            String timeStr = format.format((double) usedTime / 60);
            usedTimeTextView.setText(timeStr);
        } else {
            usedTimeTextView.setText("--");
        }
        rightCountTextView.setText(Html.fromHtml(rightSize + TimeUtils.wrapSmallWhiteFont("题")));
        errorCountTextView.setText(Html.fromHtml(errorSize + TimeUtils.wrapSmallWhiteFont("题")));

        gridViews = new ArrayList<GridView>();
        ArrayList<String> partNames = bundle.getStringArrayList("partNames");
        int partCount = 0;
        // The part count comes from paperParts when the constructor built them; otherwise it comes
        // from the bundle's partNames.
        if (paperParts != null && paperParts.size() != 0) {
            partCount = paperParts.size();
        } else {
            partCount = partNames.size();
        }
        for (int i = 0; i < partCount; i++) {// 每个part有一个gridview

            ArrayList<String> questionIdss = new ArrayList<String>();
            for (String questionId : questionIds) {
                // ExamStatsCache decides part membership by the part's id, and a part's questions
                // keep the order of questionIds.
                boolean isRightQuestion = ExamStatsCache.isInPart(paperParts.get(i).getPartId(), questionId);
                if (isRightQuestion) {
                    questionIdss.add(questionId);
                }
            }
            // A part with no matching question adds no title or grid, but its numeral is still
            // used up, so a shown part can read 三 right after 一.
            if (!questionIdss.isEmpty()) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                LayoutParams bottomGridParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        200);
                TextView partTitleView = addPartTitleView(params);
                GridView questionGridView = addGridView(bottomGridParams);
                float morePartScore = 0.0f;
                int everyPartQuestionCount = questionIdss.size();

                for (String questionId : questionIdss) {
                    float questionScore = ExamDao.loadQuestionScore(questionId);
                    morePartScore += questionScore;
                }
                // The per-question score in the title is that of the part's last question.
                float singPartScore = ExamDao.loadQuestionScore(questionIdss
                        .get(questionIdss.size() - 1));// 最后一道题的分数

                String partName = "";
                // With one part the name stands alone. With several, each name is prefixed by its
                // numeral, so the second part reads 二、 followed by its name.
                if (paperParts != null && paperParts.size() > 0) {
                    if (paperParts.size() == 1) {
                        partName = paperParts.get(i).getPartName();
                    } else {
                        partName = chineseNumeral(i + 1) + "、"
                                + paperParts.get(i).getPartName();
                    }

                } else if (partNames != null && partNames.size() > 0) {
                    if (partNames.size() == 1) {
                        partName = partNames.get(i);
                    } else {
                        partName = chineseNumeral(i + 1) + "、"
                                + partNames.get(i);
                    }
                }

                // When the part's first question has parent id "0", the title uses the
                // per-question form 每题; otherwise it shows the part total, cut to an int.
                if ("0".equals(ExamDao.loadQuestion(questionIdss
                        .get(0)).getParentID())) {

                    // A whole score shows as an int and anything else with one decimal. 3 gives 6
                    // % 2 == 0 and shows 3; 2.5 gives 5 % 2 == 1 and shows 2.5; 2.3 leaves 0.6 and
                    // shows 2.3.
                    if ((singPartScore / 0.5) % 2 == 0) {

                        partTitleView.setText(partName + "(" + everyPartQuestionCount
                                + "题，每题" + (int) singPartScore
                                + "分)");
                    } else {
                        String p = String.format("%.1f", singPartScore);
                        partTitleView.setText(partName + "(" + everyPartQuestionCount
                                + "题，每题" + p + "分)");
                    }
                } else {
                    partTitleView.setText(partName + "(" + everyPartQuestionCount
                            + "题，" + (int) morePartScore
                            + "分)");
                }
                // Each part's grid gets its own adapter over that part's ids, plus the shared
                // right, wrong and done lists and the part index.
                AnswerCardAdapter answerCardAdapter = new AnswerCardAdapter(
                        questionIdss, activity, rightQuestionIds,
                        errorQuestionIds, doneQuestionIds, questionArrayMap);
                questionGridView.setAdapter(answerCardAdapter);
            }
        }
        double rightRate = 0;
        if (errorSize + rightSize > 0) {
            // The rate is taken over right plus wrong and rounded to two decimals. 2 right and 1
            // wrong give 66.666..., which times 100 rounds to 6667 and shows as 66.67. With no
            // results the rate is 0.0.
            rightRate = rightSize * 100 / (double) (errorSize + rightSize);
        }
        int rightRateTemp = (int) Math.round(rightRate * 100);
        rightRate = (double) rightRateTemp / 100;
        rightRateTextView.setText(Html.fromHtml(rightRate
                + TimeUtils.wrapSmallWhiteFont("%")));

    }

    /**
     * Caches the layout views that both modes use.
     */
    private void findViews(Activity activity) {
        questionListLayout = (LinearLayout) activity.findViewById(R.id.questionListLayout);
        submitLayout = (RelativeLayout) activity.findViewById(R.id.rl_bottom_submit);
        doUndoLayout = (RelativeLayout) activity.findViewById(R.id.rl_do_undo);
        doCountTextView = (TextView) activity.findViewById(R.id.tv_do_count);
        undoCountTextView = (TextView) activity.findViewById(R.id.tv_undo_count);

        this.activity.getIntent().getExtras();
    }

    /**
     * 查询缓存考试成绩
     */

    @SuppressLint("InflateParams")
    private void showScoreView() {
        // Score mode hides the answering controls and shows the bottom bar, whose two buttons are
        // handled by onClick. The score header is placed first in questionListLayout. Right and
        // wrong ids come from the intent extras, which must hold both lists. Used time comes from
        // StoreExtra and is reset to 0 there once read.
        submitLayout.setVisibility(View.GONE);
        doUndoLayout.setVisibility(View.GONE);
        activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
        View mistakeLayout = activity.findViewById(R.id.btnMistake);
        View allRecordLayout = activity.findViewById(R.id.btnAllRecord);
        mistakeLayout.setOnClickListener(this);
        allRecordLayout.setOnClickListener(this);
        View scoreView = LayoutInflater.from(activity).inflate(
                R.layout.home_score_view, null);
        questionListLayout.addView(scoreView);
        Bundle extras = activity.getIntent().getExtras();

        ArrayList<String> rightQuestionIds = extras
                .getStringArrayList("rightQuestionIds");

        errorQuestionIds = extras
                .getStringArrayList("errorQuestionIds");
        ArrayList<String> doneQuestionIds = this.doneQuestionIds;

        int usedTime = StoreExtra.getUseTime();
        StoreExtra.setUseTime(0);
        totalScore = extras.getString("totalScore");
        int doneNums = extras.getInt("doneNums", -1);
        int errorSize = errorQuestionIds.size();
        int rightSize = rightQuestionIds.size();
        TextView describeTextView = (TextView) activity
                .findViewById(R.id.tv_exam_discribe);
        ImageView iconIV = (ImageView) activity.findViewById(R.id.iv_img);
        RelativeLayout scoreLayout = (RelativeLayout) activity
                .findViewById(R.id.scoreLayout);
        TextView usedTimeTextView = (TextView) activity
                .findViewById(R.id.usedTimeTextView);
        TextView rightCountTextView = (TextView) activity
                .findViewById(R.id.rightTextView);
        TextView errorCountTextView = (TextView) activity
                .findViewById(R.id.wrongTextView);
        TextView rightRateTextView = (TextView) activity
                .findViewById(R.id.rightRateTextView);
        TextView totalScoreTV = (TextView) activity.findViewById(R.id.tv_score);

        // The duration text is parsed as HTML before display, like the count labels below.
        usedTimeTextView.setText(Html.fromHtml(TimeUtils
                .formatChineseDuration(usedTime)));
        rightCountTextView.setText(Html.fromHtml(rightSize
                + TimeUtils.wrapSmallWhiteFont("题")));
        errorCountTextView.setText(Html.fromHtml(errorSize
                + TimeUtils.wrapSmallWhiteFont("题")));

        gridViews = new ArrayList<GridView>();
        int noDoCount = 0;
        // paperAll is the ExamDao score of the whole paper, summed once before the part loop.
        float paperAll = 0.0f;
        for (Question paperQuestion : questions) {
            paperAll += ExamDao.loadQuestionScore(paperQuestion.getId());
        }
        for (int i = 0; i < paperParts.size(); i++) {// 每个part有一个gridview

            // This local list hides the questionIds field for the rest of the loop body. A
            // question joins it when its view type string equals the part's, whereas parts were
            // formed by comparing view types as integers.
            ArrayList<String> questionIds = new ArrayList<String>();
            for (int j = 0; j < questions.size(); j++) {
                Question question = questions.get(j);
                if (question.getQuesViewType().equals(
                        paperParts.get(i).getQuesViewType())) {
                    questionIds.add(question.getId());
                }
                // Counted during the first part only, so each question is visited once: noDoCount
                // rises for every question for which ExamStatsCache.isNotDone returns false.
                if (i == 0) {
                    boolean noDo = ExamStatsCache.isNotDone(question.getId());
                    if (!noDo) {
                        noDoCount++;
                    }
                }
            }
            if (!questionIds.isEmpty()) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                LayoutParams bottomGridParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        200);
                TextView partTitleView = addPartTitleView(params);
                GridView questionGridView = addGridView(bottomGridParams);
                float rightScore = 0.0f;
                float partScore = 0.0f;
                int everyPartQuestionCount = questionIds.size();
                // rightScore runs over every right id in the paper, not just this part, so it
                // comes out the same on each pass.
                for (String questionId : rightQuestionIds) {
                    float questionScore = ExamDao.loadQuestionScore(questionId);
                    rightScore += questionScore;
                }
                for (String questionId : questionIds) {
                    float questionScore = ExamDao.loadQuestionScore(questionId);
                    partScore += questionScore;
                }
                String partName = "";
                float singPartScore = ExamDao.loadQuestionScore(questionIds
                        .get(questionIds.size() - 1));// 最后一道题的分数
                if (paperParts.size() == 1) {
                    partName = paperParts.get(i).getPartName();
                } else {
                    partName = chineseNumeral(i + 1) + "、"
                            + paperParts.get(i).getPartName();
                }

                // Same title rules as in showResult: the per-question form for parent id "0", the
                // part total otherwise.
                if ("0".equals(ExamDao.loadQuestion(questionIds
                        .get(0)).getParentID())) {
                    if (((singPartScore) / 0.5) % 2 == 0) {

                        partTitleView.setText(partName + "(" + everyPartQuestionCount
                                + "题，每题" + (int) singPartScore
                                + "分)");
                    } else {
                        String p = String.format("%.1f", singPartScore);
                        partTitleView.setText(partName + "(" + everyPartQuestionCount
                                + "题，每题" + p + "分)");

                    }
                } else {
                    partTitleView.setText(partName + "(" + everyPartQuestionCount
                            + "题，" + (int) partScore + "分)");
                }

                // rightScore sums the scores of every right question in the whole paper, and paperAll sums
                // every question in the paper. For example, rightScore = 30 and paperAll = 40 give 0.75,
                // shown as "75分" with result_icon2.
                float ratioF = paperAll > 0 ? rightScore / paperAll : 0f;
                // The percentage is truncated, so a ratio of 0.756 shows as 75.
                int ratioI = (int) (100 * ratioF);
                try {
                    // The score text and icon are rewritten on every part that has questions,
                    // each time with the whole paper's ratio.
                    totalScoreTV.setText(String.valueOf(ratioI)
                            + "分");
                    // Tiers on the ratio are: up to 0.55, above that to 0.7, above that to 0.85,
                    // and anything higher.
                    if (ratioF <= 0.55f) {
                        iconIV.setImageResource(R.drawable.result_icon4);
                        describeTextView.setText("路漫漫其修远兮，锲而不舍金石可镂");
                    } else if (ratioF <= 0.7f && ratioF > 0.55f) {
                        iconIV.setImageResource(R.drawable.result_icon3);
                        describeTextView.setText("革命尚未成功，同志仍需努力");
                    } else if (ratioF > 0.7f && ratioF <= 0.85f) {
                        iconIV.setImageResource(R.drawable.result_icon2);
                        describeTextView.setText("come on! 鱼跃龙门指日可待！");
                    } else {
                        iconIV.setImageResource(R.drawable.result_icon1);
                        describeTextView.setText("这么厉害，难道是文曲星下凡么！");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                AnswerCardAdapter answerCardAdapter = new AnswerCardAdapter(
                        questionIds, activity, rightQuestionIds,
                        errorQuestionIds, doneQuestionIds, questionArrayMap);
                questionGridView.setAdapter(answerCardAdapter);
            }
        }
        double rightRate = 0;
        if (errorSize + rightSize > 0) {
            // Here the rate divides by noDoCount rather than by right plus wrong, so 3 right with
            // a noDoCount of 4 gives 75.0. It is then rounded to two decimals as in showResult.
            rightRate = rightSize * 100 / (double) (noDoCount);
        }
        int rightRateTemp = (int) Math.round(rightRate * 100);
        rightRate = (double) rightRateTemp / 100;
        rightRateTextView.setText(Html.fromHtml(rightRate
                + TimeUtils.wrapSmallWhiteFont("%")));

    }

    /**
     * Answering mode shows done ids against the rest of questionIds, so 10 questions with 4 done
     * show 4 and 6. The submit area is wired to submitClickListener, and each part gets a grid
     * backed by QuestionNumberAdapter with the done ids.
     */
    private void showDoingView() {
        submitLayout.setVisibility(View.VISIBLE);
        doUndoLayout.setVisibility(View.VISIBLE);
        doCountTextView.setText(doneQuestionIds.size() + "");
        undoCountTextView.setText((questionIds.size() - doneQuestionIds
                .size()) + "");
        submitLayout.setOnClickListener(submitClickListener);
        gridViews = new ArrayList<GridView>();
        for (int i = 0; i < paperParts.size(); i++) {// 每个part有一个gridview
            // Local list hiding the questionIds field, filled in the order of questions.
            ArrayList<String> questionIds = new ArrayList<String>();
            for (int j = 0; j < questions.size(); j++) {
                if (questions.get(j).getQuesViewType().equals(
                        paperParts.get(i).getQuesViewType())) {
                    questionIds.add(questions.get(j).getId());
                }
            }
            if (questionIds.size() > 0) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                LayoutParams bottomGridParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        200);
                TextView partTitleView = addPartTitleView(params);
                GridView questionGridView = addGridView(bottomGridParams);
                float partScore = 0.0f;
                int everyPartQuestionCount = questionIds.size();
                // The title score comes from the questions gathered for this part; the single
                // score is that of the part's last question.
                Question partFirstQuestion = null;
                float singleScore = 0.0f;
                // Scores here come from the loaded Question objects rather than ExamDao.
                // partFirstQuestion cannot stay null, because this loop uses the same match that
                // filled the non-empty questionIds.
                for (Question partQuestion : questions) {
                    if (partQuestion.getQuesViewType().equals(
                            paperParts.get(i).getQuesViewType())) {
                        if (partFirstQuestion == null) {
                            partFirstQuestion = partQuestion;
                        }
                        partScore += partQuestion.getScore();
                        singleScore = partQuestion.getScore();
                    }
                }
                String partName = "";
                if (paperParts.size() == 1) {
                    partName = paperParts.get(i).getPartName();
                } else {
                    partName = chineseNumeral(i + 1) + "、"
                            + paperParts.get(i).getPartName();
                }
                if ("0".equals(partFirstQuestion.getParentID())) {
                    // Same whole-or-half rule as in the other modes: 4 shows 4 and 1.5 shows 1.5.
                    if (((singleScore) / 0.5) % 2 == 0) {
                        partTitleView.setText(partName + "(" + everyPartQuestionCount
                                + "题，每题" + (int) singleScore
                                + "分)");
                    } else {
                        String p = String.format("%.1f", singleScore);
                        partTitleView.setText(partName + "(" + everyPartQuestionCount
                                + "题，每题" + p + "分)");
                    }
                } else {
                    partTitleView.setText(partName + "(" + everyPartQuestionCount
                            + "题，" + (int) partScore
                            + "分)");
                }

                QuestionNumberAdapter questionAnswerState = new QuestionNumberAdapter(
                        questionIds, activity, doneQuestionIds, questionArrayMap);
                questionGridView.setAdapter(questionAnswerState);
            }
        }
    }

    /**
     * Needs both answer maps; if either is null, the tap does nothing.
     */
    private OnClickListener submitClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (optionSelectAnswers == null || shortAnswers == null) {
                return;
            }

            // With no answer of either kind, a toast is shown and the screen stays open. Any
            // answer at all sends the RESULT_COMMIT broadcast and closes this screen.
            if (optionSelectAnswers.size() <= 0 && shortAnswers.size() <= 0) {
                ToastUtil.show(activity, R.string.exam_not_do_question);
            } else {
                Intent userClickIntent = new Intent("RESULT_COMMIT");
                activity.sendBroadcast(userClickIntent);
                activity.finish();
            }
        }
    };

    /**
     * Maps 0 to 12 to the Chinese numerals in the array; anything outside that range, such as 13
     * or -1, comes back as its decimal string.
     */
    public static String chineseNumeral(int number) {
        String[] nums = {"零", "一", "二", "三", "四", "五", "六", "七", "八",
                "九", "十", "十一", "十二",};
        if (number < 0 || number >= nums.length) {
            return number + "";
        }
        return nums[number];
    }

    /**
     * Handles the two bottom-bar buttons that showScoreView wires up.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAllRecord) {
            // All records: if an exam screen is already on the stack, this screen closes back to
            // it. Otherwise a new one opens over the full questionIds with cmd, plus siteCourseID
            // and the done ids in mode 7.
            boolean hastActivity = false;
            for (Activity activity : TimeUtils.activityStack) {
                if (activity.getClass().equals(StoreExamActivity.class)) {
                    hastActivity = true;
                    break;
                }
            }

            if (!hastActivity) {
                Intent intent = new Intent(this.activity, StoreExamActivity.class);
                if (cmd == 7) {
                    String siteCourseId = this.activity.getIntent().getStringExtra("siteCourseId");
                    intent.putExtra("siteCourseID", siteCourseId);
                    intent.putStringArrayListExtra("doneQuestionIds",
                            doneQuestionIds);
                }
                intent.putStringArrayListExtra("questionIds", questionIds);
                intent.putExtra("cmd", cmd);

                activity.startActivity(intent);
            } else {
                activity.finish();
            }
        } else if (id == R.id.btnMistake) {

            // With no wrong ids, a toast is shown and nothing opens.
            if (errorQuestionIds == null || errorQuestionIds.isEmpty()) {
                ToastUtil.show(activity, "没有错题");
                return;
            }

            ArrayList<String> newErrorList = new ArrayList<String>();
            // The wrong list follows paper order, not the order of errorQuestionIds: ids a, b, c
            // with errors c, a give a, c.
            for (String questionId : questionIds) {
                if (errorQuestionIds.contains(questionId)) {
                    newErrorList.add(questionId);
                }
            }
            // Unlike the other paths, this one always starts a new exam screen without checking
            // the activity stack.
            Intent intent = new Intent(activity, StoreExamActivity.class);
            if (cmd == 7) {
                String siteCourseId = this.activity.getIntent().getStringExtra("siteCourseId");
                intent.putExtra("siteCourseID", siteCourseId);
                intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
            }
            intent.putStringArrayListExtra("questionIds", newErrorList);
            intent.putExtra("cmd", cmd);

            activity.startActivity(intent);
        }
    }
}
