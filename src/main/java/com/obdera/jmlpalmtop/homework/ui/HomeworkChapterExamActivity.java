/*
 * Runs a chapter homework session on a ViewPager in one of three modes chosen by the "cmd" extra:
 * answering chapter questions with pause and resume, reviewing earlier results, or answering
 * pushed scene questions. Questions come from the intent, from a serialized cache read by
 * restoreProgress, or from a Volley request whose result reaches messageHandler; showQuestions
 * then builds the part and number index and the pager adapter. Selected answers are held in
 * selectedOptions keyed by question id, and a one-second timer counts useTime only while the
 * screen is resumed. On submit, computeResults grades the answers on a worker thread and posts
 * them through submitHomework or submitSceneResult. A reply of code 1 sends message 1031, which
 * opens the result list while the graded data is stored locally.
 */
package com.obdera.jmlpalmtop.homework.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.FileOps;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ProgressHelper;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.helper.FavoriteHelper;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.entity.QuestionOption;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.exam.ui.CalcActivity;
import com.obdera.jmlpalmtop.homework.adapter.HomeworkExamViewPagerAdapter;
import com.obdera.jmlpalmtop.homework.questionlist.QuestionListController;
import com.obdera.jmlpalmtop.homework.request.QuestionListRequest;
import com.obdera.jmlpalmtop.homework.request.WorkQuestionRequest;
import com.obdera.jmlpalmtop.homework.score.ScoreCalculator;
import com.obdera.jmlpalmtop.homework.util.HomeworkApi;
import com.obdera.jmlpalmtop.homework.util.TimeUtils;
import com.obdera.jmlpalmtop.homework.entity.HomeworkQuestion;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.FaqPluger;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.LoginActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.ui.widget.LoadingLayout;
import com.obdera.jmlpalmtop.record.dao.RecordDao;
import com.obdera.jmlpalmtop.record.entity.RecordBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节作业 做题页面
 */
public class HomeworkChapterExamActivity extends BaseActivity {
    /**
     * Alias for this activity, set first thing in initData so anonymous listeners and handlers can
     * pass the activity as a context.
     */
    private HomeworkChapterExamActivity self;
    private LoadingLayout loadingLayout;
    private ViewPager viewPager;
    /** 帮助图标 */
    private ImageView helpImageView;
    /** 收藏按钮 */
    private TextView favTextView;
    /** 当前题号 */
    private TextView countTextView;
    /** 左上角返回 */
    private View barLeft;
    /** 标题 */
    private TextView titleTextView;
    /** 提交试卷 按钮 */
    private TextView rightTextView;
    /** 联系老师 */
    private TextView askTextView;
    /** 答题卡 */
    private TextView cardButton;
    /**
     * Questions shown in the pager, in display order. They come from the intent, the restored
     * cache, or the 200/8 message, and every index-based lookup in the class goes through this
     * list.
     */
    private ArrayList<Question> questions;
    private FavoriteHelper favoriteManager;
    /**
     * Pager position of the question being shown. It is saved and restored with the cache, reset
     * to 0 by showQuestions when it is past the end, and updated by page changes and by returns
     * from the question list.
     */
    private int currentIndex = 0;
    /**
     * Id and content of the current question. They are sent to the favorites helper and the
     * teacher-question screen, so they must follow each page change.
     */
    private String questionId;
    private String questionContent;
    private String partName;
    private String cwName;
    /** 题目的部分名称 */
    private TextView partNameTextView;
    private String cwId;
    private String cwareId;
    private String partId;
    private HomeworkApi urlBuilder;
    /**
     * Created by showQuestions to drive timerTask once a second. It stays null until questions are
     * shown, which is why onDestroy checks it.
     */
    private Handler timerHandler;
    /**
     * Graded answers built by computeResults on its worker thread. They are read back on the main
     * thread by openQuestionList after message 1031, so they must be complete before that message
     * is sent.
     */
    private ArrayList<QuestionResult> questionResults;
    /**
     * Results handed in by the intent. In review mode they are passed back to the question list
     * when the answer card is opened.
     */
    public ArrayList<QuestionResult> savedResults;
    /** 已经做完的题的ID */
    private ArrayList<String> submittedIds;
    /** 做错的题的ID */
    private ArrayList<String> errorQuestionIds;
    /** 做对的题的ID */
    private ArrayList<String> rightQuestionIds;
    /** 已做题目的ID */
    public ArrayList<String> doneIds;
    /** 做完的题的结果 */
    private ArrayList<RecordResult> recordResults;
    /**
     * Sum of the user's parsed per-question scores. Answers whose score text cannot be parsed as a
     * float add nothing.
     */
    private float totalScore;
    /**
     * Sum of the maximum scores of all questions, truncated to an int after each addition.
     */
    private int allScore;
    /** 问答页面 */
    private RelativeLayout askLayout;
    /** 答题卡 */
    private RelativeLayout answerCardLayout;
    /** 是否从缓存恢复做题进度 */
    private boolean isCache;
    /**
     * Site course id taken from the loaded task data. When it is still null, askQuestion falls
     * back to the "siteCourseID" extra.
     */
    private String siteCourseId;
    /**
     * Task data from the question request or the cache. submitHomework reads its course, chapter
     * and cache-key values for the POST parameters, and loadData refetches when it is missing in
     * mode 0.
     */
    private HomeworkQuestion taskQuestion;
    private String sceneTeachId;
    private String classId;
    /**
     * 页面模式 0：章节作业 1：查看做题结果 2：推送作业
     */
    public int mode;
    /** 是否是答题卡模式 */
    public boolean answerCardMode;
    /** 页面是否处于前台，用于计时 */
    private boolean isResumed;
    /**
     * Shown by confirmSubmit while results are generated. Messages 1032 and 1031 cancel it, so it
     * must exist before either can arrive.
     */
    public ProgressDialog progressDialog;
    HomeworkExamViewPagerAdapter pagerAdapter;
    /**
     * Answers keyed by question id, each a list of selected option indexes. Its key count is the
     * number of answered questions. It is serialized by saveProgress and replaced wholesale by
     * restoreProgress.
     */
    public HashMap<String, ArrayList<Integer>> selectedOptions = new HashMap<String, ArrayList<Integer>>();
    /**
     * Per-question position data keyed by question id, rebuilt by buildQuestionArrays. The
     * page-change listener reads it to show the part heading.
     */
    private HashMap<String, QuestionArray> questionArrays;
    /**
     * Reset to -1 on every page change, so a single pending choice never carries over to the next
     * question.
     */
    public int selectedOption = -1;
    private List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
    /**
     * Elapsed answering time in seconds, counted by timerTask. It is saved with the cache and sent
     * as spendTime with both kinds of submission.
     */
    int useTime = 0;
    /**
     * Wrong answers collected by computeResults. openQuestionList passes them to
     * submitErrorQuestions; mode 2 tags them with location "3" and the other modes with "2".
     */
    private List<ErrorQuestion> errorQuestions = new ArrayList<ErrorQuestion>();
    /** 是否是首次加载 */
    private boolean isFirstLoad = true;

    /**
     * Keeps the screen on while answering and relaxes the main-thread StrictMode policy on API
     * levels above 9. It also registers the activity in TimeUtils.activityStack, which onDestroy
     * undoes and the answer-card button scans in review mode.
     */
    @SuppressLint("NewApi")
    @TargetApi(9)
    @Override
    protected void initLayout() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.homework_chapter_exam_activity);

        // The condition uses "> 9" while the annotation names API 9, so the policy change runs
        // only from API 10 upward.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        TimeUtils.activityStack.add(this);
    }

    /**
     * Copies the launch extras into fields before initViews and loadData use them. getExtras() is
     * dereferenced directly, so the launching intent must carry extras. Mode defaults to 0 when
     * "cmd" is absent.
     */
    @Override
    protected void initData() {
        self = this;
        urlBuilder = new HomeworkApi(self);
        favoriteManager = new FavoriteHelper(self);
        Bundle extra = self.getIntent().getExtras();
        mode = extra.getInt("cmd", 0);// 启动试卷的类型
        cwId = extra.getString("cwID");// 课程ID
        cwareId = extra.getString("cwareID");// 资源ID
        partName = extra.getString("partName");// 部分名称
        cwName = extra.getString("cwName");
        partId = extra.getString("partID");// 部分ID
        // The questions, done ids and results are cast from Serializable extras. Any of them may
        // be null when the caller omits the key, and loadData checks for that in mode 0.
        questions = (ArrayList<Question>) extra.getSerializable("questions");// 题目列表
        doneIds = extra.getStringArrayList("doneQuestionIds");// 已做题的IDS
        savedResults = (ArrayList<QuestionResult>) extra.getSerializable("questionResults");// 当前paper试卷答案
        // The cache flag decides both whether restoreProgress runs and whether mode 0 may start
        // without a network.
        isCache = extra.getBoolean("isCache", false);
    }

    /**
     * Binds the title bar, counter, answer card and ask areas. The submit button stays invisible
     * until questions have actually been shown, so an empty paper cannot be submitted.
     */
    @Override
    protected void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setVisibility(View.VISIBLE);
        helpImageView = (ImageView) findViewById(R.id.helpExamImageView);
        // 题目列表part名称
        partNameTextView = (TextView) findViewById(R.id.recordPaperPartNameTextView);
        countTextView = (TextView) findViewById(R.id.countTextView);
        barLeft = findViewById(R.id.bar_left);
        // Enlarges the back button's layout to 80 on each side through DensityUtil before showing
        // it.
        DensityUtil.adjustView(barLeft, 80, 80, 80, 80);
        barLeft.setVisibility(View.VISIBLE);
        titleTextView = (TextView) findViewById(R.id.bar_title);
        titleTextView.setText(partName);
        rightTextView = (TextView) findViewById(R.id.bar_right);
        rightTextView.setText("交卷");
        rightTextView.setBackgroundColor(0x00000000);
        rightTextView.setVisibility(View.INVISIBLE);
        favTextView = (TextView) findViewById(R.id.tv_fav);
        // 联系老师
        askTextView = (TextView) findViewById(R.id.Button_ask);
        // 答题卡按钮
        cardButton = (TextView) findViewById(R.id.Button_card);
        cardButton.setText("答题卡");
        cardButton.setVisibility(View.VISIBLE);
        // 问答页面
        askLayout = (RelativeLayout) findViewById(R.id.rl_ask_layout);
        // 答题卡页面
        answerCardLayout = (RelativeLayout) findViewById(R.id.rl_answer_card_layout);
    }

    /**
     * Routes every button to onClick and tracks pager position. The page listener requires
     * questions and questionArrays to be built before the first page change.
     */
    @Override
    protected void initListeners() {
        rightTextView.setOnClickListener(this);
        askTextView.setOnClickListener(this);
        favTextView.setOnClickListener(this);
        barLeft.setOnClickListener(this);
        findViewById(R.id.Button_calc).setOnClickListener(this);
        cardButton.setOnClickListener(this);
        helpImageView.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Keeps the current index, id and content aligned with the visible page, because
                // favorites, asking the teacher and the counter all read these fields.
                currentIndex = arg0;
                questionId = questions.get(arg0).getId();
                questionContent = questions.get(arg0).getContent();
                selectedOption = -1;
                QuestionArray questionArray = questionArrays.get(questionId);
                // Builds the part heading from the index entry. For example, part index 2 of part
                // "Multiple choice" becomes the Chinese numeral for 2, then "、", then the part
                // name.
                partNameTextView.setText(QuestionListController.toChineseNumber(questionArray.getPartIndex()) + "、"
                        + questionArray.getPartName());
                // Hides the soft keyboard when a focused view exists, so a text answer's keyboard
                // does not stay over the next question. Any failure is only printed.
                try {
                    if (getCurrentFocus() != null) {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shows a one-based position, for example page index 4 of 20 questions reads
                // "5/20".
                countTextView.setText((currentIndex + 1) + "/" + questions.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // 滚动事件。
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滚动状态改变。
            }
        });

    }

    /**
     * Sets up the screen for the mode read in initData. Mode 0 restores or fetches chapter
     * questions, mode 1 shows passed-in results at a chosen question, and mode 2 fetches pushed
     * questions. Both fetching modes show the answer card instead of the ask area.
     */
    @Override
    protected void loadData() {
        switch (mode) {
        // In mode 0, starting is blocked only when there is neither a network nor a cache. With a
        // cache but no network, the restored questions are shown offline.
        case 0:
            // 章节作业
            if (!NetworkUtil.isNetworkAvailable(self) && !isCache) {
                // 穿过来的参数没有isCache 或是网络不可用 都提示网络请链接
                ToastUtil.showRes(self, R.string.global_no_internet);
                finish();
            } else {
                // 章节作业
                askLayout.setVisibility(View.GONE);
                answerCardLayout.setVisibility(View.VISIBLE);
                answerCardMode = true;
                // restoreProgress can replace questions, taskQuestion, selectedOptions,
                // currentIndex and useTime, so it must run before the emptiness check below.
                if (isCache) {
                    restoreProgress();
                }
                // taskQuestion is set only by restoreProgress or the 200/8 message. Without a
                // usable cache it is still null here, so the questions are fetched again even when
                // the intent already carried some.
                if (questions == null || questions.size() <= 0 || taskQuestion == null) {
                    // 如果题目是空的请求数据
                    fetchQuestions();
                } else {
                    // 显示题目
                    showQuestions();
                    rightTextView.setVisibility(View.VISIBLE);
                }
            }
            break;
        // Review mode never starts the timer or shows the submit button. It opens the pager
        // directly on the passed-in questions.
        case 1:
            // 查看做题结果
            askLayout.setVisibility(View.VISIBLE);
            answerCardLayout.setVisibility(View.GONE);
            answerCardMode = false;
            currentIndex = 0;
            // The index must exist before the adapter is built and before any page change reads
            // part headings.
            buildQuestionArrays();
            titleTextView.setText(partName);
            countTextView.setVisibility(View.INVISIBLE);
            rightTextView.setVisibility(View.GONE);
            // Reviewing requires a non-empty list, which the extra must provide. The user is
            // pointed to clearing the cache and the screen closes.
            if (questions.isEmpty()) {
                ToastUtil.showLong(self, "获取试卷信息失败，请进入【设置】-【清除缓存】");
                finish();
                return;
            }
            // Finds the position of the requested question id. If no id matches, currentIndex
            // stays 0 and the pager opens on the first question.
            String currentQuesId = getIntent().getExtras().getString("questionId");
            for (int i = 0; i < questions.size(); i++) {
                if (questions.get(i).getId().equals(currentQuesId)) {
                    questionId = questions.get(i).getId();
                    questionContent = questions.get(i).getContent();
                    currentIndex = i;
                    break;
                }
            }
            hideLoading();
            pagerAdapter = new HomeworkExamViewPagerAdapter(questions, self, questionArrays, messageHandler);
            viewPager.setAdapter(pagerAdapter);
            // Jumps only when an id was supplied; otherwise the pager keeps its default first
            // page.
            if (!StringUtils.isEmpty(currentQuesId)) {
                viewPager.setCurrentItem(currentIndex);
            }
            break;
        case 2:
            // 场景页面
            classId = PageExtra.getClassId();
            // Mode 2 reads its ids with getStringExtra, and the course id key here is "CwID",
            // which overrides the "cwID" value read in initData.
            sceneTeachId = getIntent().getStringExtra("sceneTeachID");
            cwId = getIntent().getStringExtra("CwID");
            // 场景式学习
            askLayout.setVisibility(View.GONE);
            answerCardLayout.setVisibility(View.VISIBLE);
            answerCardMode = true;
            // Pushed questions exist only on the server, so no network means the screen closes
            // right away.
            if (NetworkUtil.isNetworkAvailable(this)) {
                fetchRemoteQuestions();
            } else {
                ToastUtil.show(this, "请连接网络");
                finish();
            }
            break;
        }
    }

    /**
     * Requests the pushed questions for classId and sceneTeachId. QuestionListRequest reports
     * through messageHandler, and a Volley error is turned into message 9, which shows a failure
     * toast and closes the screen.
     */
    private void fetchRemoteQuestions() {
        String url = urlBuilder.getPushQuestions(classId, sceneTeachId);
        QuestionListRequest req = new QuestionListRequest(messageHandler, self,
                url, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        messageHandler.sendEmptyMessage(9);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer checks this flag, so time spent paused or in another activity is not counted.
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * 结束界面，移出页面栈
     */
    @Override
    protected void onDestroy() {
        TimeUtils.activityStack.remove(this);
        // Removes the pending tick, because timerTask reposts itself forever and would otherwise
        // keep running after destruction.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerTask);
        }
        super.onDestroy();
    }

    /**
     * Displays the loaded questions or closes the screen when there are none. It rebuilds the
     * index, clamps currentIndex, starts the one-second timer, and creates a fresh adapter on
     * messageHandler. Each call posts one more timer task on a new Handler.
     */
    private void showQuestions() {
        if (questions != null && questions.size() > 0) {
            buildQuestionArrays();
            // A restored index beyond a shorter question list falls back to the first question.
            if (currentIndex >= questions.size()) {
                currentIndex = 0;
            }
            // The counter shows "1/total" with no answers yet. Once answers exist it shows the
            // answered count instead, for example 3 answered of 10 shows "3/10".
            if (selectedOptions.size() == 0) {
                countTextView.setText("1/" + questions.size());
            } else {
                countTextView.setText(selectedOptions.size() + "/" + questions.size());
            }

            timerHandler = new Handler();
            timerHandler.postDelayed(timerTask, 1000);
            questionId = questions.get(currentIndex).getId();
            questionContent = questions.get(currentIndex).getContent();
            hideLoading();
            pagerAdapter = new HomeworkExamViewPagerAdapter(questions, self, questionArrays, messageHandler);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);

        } else {
            // Mode 0 tells a failed fetch apart from a missing network. Every other mode reports
            // "no questions". Either way the screen closes.
            if (mode == 0) {
                if (NetworkUtil.isNetworkAvailable(self)) {
                    ToastUtil.showLong(self, "获取题目失败，请重试");
                } else {
                    ToastUtil.showRes(self, R.string.global_no_internet);
                }
            } else {
                ToastUtil.showLong(self, "没有试题");
            }
            finish();
        }
    }

    /**
     * Receives results from the question requests, the adapter and the submit flow on the main
     * thread. The request codes select closing the screen, a toast, a part heading update, opening
     * the results, or showing loaded questions.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // These cases report that no pushed or chapter questions are available, and each one
            // ends the activity.
            case 1625:
                ToastUtil.show(self, "目前老师未推送新题,请耐心等待");
                finish();
                break;
            case 1630:
                Logger.warn("HomeworkChapterExamActivity", "推送题为空");
                finish();
                break;
            case 1509:
            case 10000:
                ToastUtil.show(self, "该章节没有作业");
                finish();
                break;
            // Message 9 is sent by the Volley error listeners of both question fetches. It uses
            // the application context for the toast because the activity is finishing.
            case 9:
                ToastUtil.show(getApplicationContext(), "获取题目失败，请重试");
                finish();
                break;
            // Submission failed or was rejected. The progress dialog from confirmSubmit is
            // cancelled and the user stays on the paper, so the answers are kept for another try.
            case 1032:
                ToastUtil.show(self, "网络异常");
                progressDialog.cancel();
                break;
            // The submission was accepted, so the result list opens. This must run after
            // computeResults has filled the result fields it reads.
            case 1031:
                openQuestionList(self);
                break;
            // msg.obj carries the heading text as a String.
            case 1022:
                // 设置部分名称标题
                String partNameStr = (String) msg.obj;
                partNameTextView.setText(partNameStr);
                break;
            // msg.obj must be a map with "questions" and "taskQuestion" entries. An empty question
            // list leaves the screen unchanged.
            case 200:
            case 8:
                // 题目加载完成
                HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
                questions = (ArrayList<Question>) data.get("questions");
                taskQuestion = (HomeworkQuestion) data.get("taskQuestion");
                // Remembers the site course id so askQuestion can use it without the intent extra.
                if (taskQuestion != null)
                    siteCourseId = taskQuestion.getSiteCourseID();
                if (questions != null && questions.size() > 0) {
                    showQuestions();
                    rightTextView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Moves the pager to the question after the one whose view is current, using the Integer tag
     * stored on that view. It returns early when no adapter or current view exists yet.
     */
    @SuppressLint("HandlerLeak")
    public Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 切换到下一题
            if (pagerAdapter == null || pagerAdapter.getCurrentView() == null) {
                return;
            }
            // The tag must be an Integer pager position; any other tag type would fail this cast.
            Integer position = (Integer) pagerAdapter.getCurrentView().getTag();

            if (position < questions.size()) {
                viewPager.setCurrentItem(position + 1);
            }
        }
    };

    /**
     * Numbers questions inside parts formed by runs of equal view-type names. For types A, A, B,
     * the entries are part 1 question 1, part 1 question 2, and part 2 question 1. A type that
     * appears again after a different one starts a new part, so A, B, A gives three parts.
     */
    private void buildQuestionArrays() {
        questionArrays = new HashMap<String, QuestionArray>();
        String viewName = null;
        int questionNumber = 0;
        int viewNumber = 0;
        for (int i = 0; i < questions.size(); i++) {
            questionNumber += 1;
            String viewTypeName = questions.get(i).getViewTypeName();
            String questionId = questions.get(i).getId();
            // A change of type name, or the first question, opens the next part and restarts
            // question numbering at 1.
            if (viewName == null || !viewName.equals(viewTypeName)) {
                viewNumber += 1;
                viewName = viewTypeName;
                questionNumber = 1;
            }
            QuestionArray qa = new QuestionArray();
            qa.setQuestionId(questionId);
            qa.setPartName(viewName);
            qa.setChildIndex(0);
            qa.setPartIndex(viewNumber);
            qa.setQuestionIndex(questionNumber);
            questionArrays.put(questionId, qa);
        }
    }

    /**
     * Requests the chapter questions for partId, cwareId and cwId. Success reaches messageHandler
     * as message 200 or 8, and a Volley error becomes message 9.
     */
    public void fetchQuestions() {
        String url = urlBuilder.getTaskExam(partId, cwareId, cwId);
        WorkQuestionRequest req = new WorkQuestionRequest(messageHandler, self,
                url, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        messageHandler.sendEmptyMessage(9);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(req);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Handles all toolbar and bottom-bar buttons. The submit path needs at least one answer,
        // the back path depends on mode, and the answer card builds a bundle for
        // HomeworkQuestionListActivity.
        switch (v.getId()) {
        // 计算器
        case R.id.Button_calc:
            Intent intent = new Intent(this, CalcActivity.class);
            intent.putExtra("sourse", "homework");
            startActivity(intent);
            break;
        // 联系老师
        case R.id.Button_ask:
            askQuestion();
            break;
        // 收藏夹
        case R.id.tv_fav:
            // Online, a logged-in user toggles the server favorite with type "3", while a guest is
            // sent to login. Offline, the local store decides whether to mark the question or show
            // it as not favorited.
            if (NetworkUtil.isNetworkAvailable(self)) {
                if (PageExtra.isLogin()) {
                    favoriteManager.toggleFavorite(questionId, cwId, "3", favTextView);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            } else {
                boolean favSaved = ExamDao.hasStoredQuestion(questionId, PageExtra.getUid());
                if (!favSaved) {
                    favoriteManager.markFavorited("1", cwId, questionId, favTextView);
                } else {
                    favoriteManager.showUnfavorited(questionId, favTextView);
                }
            }
            break;
        // 全部题目
        case R.id.Button_card:
            // Ignores the tap while the loading layout is visible, since the question list and the
            // pager are not ready yet.
            if (loadingLayout.isShown()) {
                return;
            }
            Intent intent0 = new Intent(self, HomeworkQuestionListActivity.class);
            Bundle bundle0;
            // Outside review mode, the card receives the live answers and a doneIds list rebuilt
            // from the keys of selectedOptions. The activity is also registered on the application
            // object.
            if (mode != 1) {
                bundle0 = new Bundle();
                doneIds = new ArrayList<String>();
                Set<String> set = selectedOptions.keySet();
                if (set != null) {
                    doneIds.addAll(set);
                }
                bundle0.putSerializable("optionSelectAnswerMap", selectedOptions);
                ((ModelApplication) getApplicationContext()).setCurrentActivity(this);
            } else {
                // In review mode an already-open question list is reused by finishing this screen,
                // which returns to it instead of stacking a second copy.
                for (Activity activity : TimeUtils.activityStack) {
                    if (activity.getClass().equals(HomeworkQuestionListActivity.class)) {
                        this.finish();
                        return;
                    }
                }
                // Reuses the launch extras and adds the saved results. The bundle keys set below
                // then override the matching launch values.
                bundle0 = getIntent().getExtras();
                bundle0.putSerializable("questionResults", savedResults);
            }
            bundle0.putSerializable("questions", questions);
            bundle0.putStringArrayList("doneQuestionIds", doneIds);
            bundle0.putInt("cmd", mode);
            bundle0.putInt("useTime", useTime);
            bundle0.putString("partName", partName);
            intent0.putExtras(bundle0);
            // Request code 1. A RESULT_OK reply carrying "questionId" is handled in
            // onActivityResult to jump to that question.
            startActivityForResult(intent0, 1);
            break;
        // 左侧返回按钮
        case R.id.bar_left:
            // Mode 0 offers pause with saving, mode 2 warns that pushed answers are lost, and
            // review mode closes directly.
            if (mode == 0) {
                // 直接暂停，
                showPauseDialog();
            } else if (mode == 2) {
                showExitDialog();
            } else {
                finish();
            }
            break;
        // 右侧提交按钮
        case R.id.bar_right:
            // Submitting needs at least one answered question. Without a network, the only way out
            // is a dialog that exits without saving.
            if (selectedOptions.size() > 0) {
                if (NetworkUtil.isNetworkAvailable(self)) {
                    confirmSubmit(this);
                } else {
                    showNetworkDialog(this);
                }
            } else {
                ToastUtil.showRes(self, R.string.exam_not_do_question);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 联系老师
     */
    private void askQuestion() {
        // Uses the site course id from the loaded task when present, otherwise the "siteCourseID"
        // extra. Nothing opens when both are empty.
        if (siteCourseId == null)
            siteCourseId = getIntent().getExtras().getString("siteCourseID");
        // Passes the current question's id, content and the part name to the FAQ plugin as type 1.
        if (!TextUtils.isEmpty(siteCourseId)) {
            Intent i = new Intent();
            i.putExtra("siteCourseID", siteCourseId);
            i.putExtra("QNo", questionId);
            i.putExtra("QNoName", questionContent);
            i.putExtra("QNoPaperName", partName);
            i.putExtra("type", 1);
            FaqPluger pluger = new FaqPluger("相关答疑", "");
            pluger.setType(2);
            pluger.setIntent(i);
            pluger.start(this);
        }
    }

    // 标题栏计时
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // The tick always reschedules itself a second later but counts only while resumed. For
            // example, 65 resumed ticks make useTime 65, which TimeUtils formats into the title.
            if (isResumed) {
                useTime++;
                titleTextView.setText(TimeUtils.formatDuration(useTime));
            }
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 确认提交试卷对话框
     * 
     * @param cx
     */
    public void confirmSubmit(final Activity cx) {
        // Asks for confirmation before grading. Confirming shows the progress dialog that later
        // messages cancel, then starts computeResults with the given activity so it can be
        // finished with this one.
        final ExitDialog exitDialog = new ExitDialog(self);
        exitDialog.show();
        ExitDialog.ExitDialogView dialogView = exitDialog.getContentView();
        dialogView.messageView.setText("请确认是否交卷");
        dialogView.exitButton.setText("交卷");
        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog must be assigned before computeResults runs, because a fast 1031 or
                // 1032 message cancels this field.
                progressDialog = ProgressHelper.createProgressDialog(cx, "正在生成考试结果...");
                progressDialog.show();
                computeResults(cx);
                exitDialog.dismiss();
            }
        });
        // The dialog cannot be dismissed by back or outside taps, so the user must choose an
        // explicit button.
        exitDialog.setCancelable(false);
    }

    /**
     * 无网络时提示无法提交作业
     * 
     * @param cx
     */
    public void showNetworkDialog(final Activity cx) {
        // Offered when submitting without a network. Its only action exits without saving
        // progress.
        final ExitDialog exitDialog = new ExitDialog(self);
        exitDialog.show();
        ExitDialog.ExitDialogView dialogView = exitDialog.getContentView();
        dialogView.messageView.setText("请连接网络,否则无法提交作业，退出不会保存做题记录");
        dialogView.exitButton.setText("退出");
        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelable(false);
    }

    /**
     * 计算答题结果
     */
    public void computeResults(final Activity cx) {
        // Grades every answered question on a background thread, then submits. Results go to
        // shared fields that openQuestionList reads after message 1031, so these fields are reset
        // at the start of each run. Any exception stops the run silently.
        new Thread() {
            @Override
            public void run() {
                try {
                    // New lists replace the previous run's, so a second submission does not mix in
                    // old results. errorQuestions is not reset here.
                    questionResults = new ArrayList<QuestionResult>();
                    submittedIds = new ArrayList<String>();
                    errorQuestionIds = new ArrayList<String>();
                    rightQuestionIds = new ArrayList<String>();
                    recordResults = new ArrayList<RecordResult>();
                    totalScore = 0;
                    allScore = 0;
                    Logger.info("HomeworkChapterExamActivity", "questions的长度是" + questions.size());
                    try {
                        if (questions != null) {
                            for (int i = 0; i < questions.size(); i++) {
                                if (questions.get(i) != null) {
                                    // The maximum score is truncated after each step. For scores
                                    // 1.5 and 1.5, the first step gives (int)1.5 = 1, and the
                                    // second gives (int)(1 + 1.5) = 2.
                                    allScore = (int) (allScore + questions.get(i).getScore());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only questions with a non-empty selection are graded, so unanswered
                    // questions never appear in the results or the accuracy.
                    for (Map.Entry<String, ArrayList<Integer>> entry : selectedOptions.entrySet()) {
                        ArrayList<Integer> indexes = entry.getValue();
                        if (indexes != null && !indexes.isEmpty()) {
                            String questionId = entry.getKey();
                            StringBuffer answerBuilder = new StringBuffer();
                            // Sorting makes the answer text independent of click order. Picks 2
                            // then 0 become 0, 2, and if option 0's value is A and option 2's is
                            // C, the answer is "AC".
                            Collections.sort(indexes);
                            Question question = null;
                            if (questions != null) {
                                // Looks up the question by id. If two questions shared an id, the
                                // last one would win.
                                for (int i = 0; i < questions.size(); i++) {
                                    if (questions.get(i).getId().equals(questionId)) {
                                        question = questions.get(i);
                                    }
                                }
                            }
                            if (question != null) {
                                Logger.info("HomeworkChapterExamActivity", "question不为空");
                            } else {
                                Logger.info("HomeworkChapterExamActivity", "question为空");
                                // An answer whose question is no longer in the list is skipped,
                                // not graded.
                                continue;
                            }

                            // Each index must be a valid position in the question's option list,
                            // or an exception aborts the whole grading run.
                            for (int i : indexes) {
                                answerBuilder.append(question.getOptions().get(i).getValue());
                            }
                            String answer = answerBuilder.toString();
                            RecordResult record = new RecordResult();
                            QuestionResult qr = null;
                            // ScoreCalculator produces the result and user score. The id, answers,
                            // type and maximum score are then set on top of whatever it returned.
                            qr = ScoreCalculator.grade(questionId, answer, question);
                            qr.setQuestionID(questionId);
                            qr.setUserAnswer(answer);
                            qr.setAnswer(question.getAnswer());
                            qr.setQuesTypeID(question.getQuesTypeID());
                            qr.setScore(question.getScore());
                            record.setQuestionID(questionId);
                            record.setUserAnswer(answer);
                            record.setUserID(PageExtra.getUid());
                            record.setUserScore(qr.getUserScore());
                            recordResults.add(record);
                            // User scores are text. A value that cannot be parsed is left out of
                            // totalScore but still counts in the results.
                            try {
                                totalScore += Float.parseFloat(qr.getUserScore());
                            } catch (Exception e) {
                                // 有的题型转成数字失败，可不考虑
                                e.printStackTrace();
                            }
                            questionResults.add(qr);
                            submittedIds.add(questionId);
                        }
                    }
                    // A result above 0 counts as right; zero or negative goes to the error lists
                    // and to the error questions submitted later.
                    for (int i = 0; i < questionResults.size(); i++) {
                        QuestionResult questionResult = questionResults.get(i);
                        if (questionResults.get(i).getResult() > 0) {
                            rightQuestionIds.add(questionResult.getQuestionID());
                        } else {
                            ErrorQuestion errorQuestion = new ErrorQuestion();
                            errorQuestion.setQuestionID(questionResult.getQuestionID());
                            errorQuestion.setUserAnswer(questionResult.getUserAnswer());
                            if (mode != 2) {
                                errorQuestion.setLocationDesc("2");
                            } else {
                                errorQuestion.setLocationDesc("3");
                            }
                            errorQuestions.add(errorQuestion);
                            errorQuestionIds.add(questionResult.getQuestionID());
                        }
                    }

                    // Accuracy is the percentage of right answers among graded ones, and 0 when
                    // nothing was graded. For example, 2 right out of 3 gives 200 / 3 = 66.666….
                    double total = errorQuestionIds.size() + rightQuestionIds.size();
                    double currentRate = 0;
                    if (total > 0) {
                        double part = rightQuestionIds.size() * 100;
                        currentRate = part / total;
                    }
                    // 正确率保留两位小数
                    currentRate = currentRate * 100;
                    // Rounds the percentage to two decimals. For example, 66.666… times 100 is
                    // 6666.67, which rounds to 6667 and divides back to 66.67.
                    currentRate = Math.round(currentRate);
                    currentRate = (int) currentRate;
                    currentRate = currentRate / 100;

                    // Chapter and review modes send scored answers with the accuracy to
                    // submitHomework. Mode 2 sends timed answers to submitSceneResult.
                    if (mode != 2) {
                        String response = buildAnswersJson(questionResults);
                        submitHomework(response, currentRate + "", recordResults);
                    } else {
                        String response = self.buildAnswersJsonWithTime(questionResults);
                        submitSceneResult(response, recordResults);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 跳转到考试结果页面
    private void openQuestionList(Activity cx) {
        // 如果是联网的情况更新缓存错误题的列表并且提交错题
        urlBuilder.submitErrorQuestions(errorQuestions, cwId);
        // Opens the result list in review mode with every value computed by computeResults, then
        // closes this screen. The progress dialog is cancelled before finishing, so it must have
        // been created by confirmSubmit.
        Logger.info("HomeworkChapterExamActivity", "联网提交数据之前一切正常");
        Intent intent = new Intent(self, HomeworkQuestionListActivity.class);
        Bundle params = new Bundle();
        // "cmd" 1 makes the next screen show results rather than answering, and the done ids are
        // the graded question ids.
        params.putInt("cmd", 1);
        params.putString("cwID", cwId);
        params.putString("cwareID", cwareId);
        params.putString("partID", partId);
        params.putString("partName", partName);
        params.putInt("useTime", useTime);
        params.putInt("doneNums", submittedIds.size());
        params.putSerializable("questions", questions);
        params.putSerializable("questionResults", questionResults);
        params.putStringArrayList("errorQuestionIds", errorQuestionIds);
        params.putStringArrayList("rightQuestionIds", rightQuestionIds);
        params.putFloat("totalScore", totalScore);
        params.putInt("allScore", allScore);
        params.putStringArrayList("doneQuestionIds", submittedIds);
        params.putString("siteCourseID", siteCourseId);
        intent.putExtras(params);
        startActivity(intent);
        Logger.info("HomeworkChapterExamActivity", "页面跳转数据传输时出现异常");
        progressDialog.cancel();
        finish();
        // When confirmSubmit was started from the question list, that list activity closes as
        // well, leaving the new result list in its place.
        if (cx instanceof HomeworkQuestionListActivity) {
            cx.finish();
        }
    }

    /**
     * 提交场景式学习答案
     * 
     * @param answers
     */
    private void submitSceneResult(final String answers, final ArrayList<RecordResult> results) {
        // Posts the scene answers for classId and sceneTeachId when a network is present;
        // otherwise no request is sent. On code 1 it opens the results and stores the answers
        // locally. On code "101" it refreshes the token and retries with the same arguments. Any
        // other code, or a Volley error, becomes message 1032.
        if (NetworkUtil.isNetworkAvailable(self)) {
            String url = urlBuilder.saveAnswers(classId, sceneTeachId, answers);
            Logger.debug("url", url);
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        Logger.debug("url", response);
                        // The screen switches right away, while the answers, options and questions
                        // are written to ExamDbStore on a separate thread keyed by the returned
                        // SceneTeachUserID.
                        if (object.optInt("code") == 1) {
                            messageHandler.sendEmptyMessage(1031);
                            // 存答案对应表和答案
                            final String sceneUserId = object.optString("SceneTeachUserID");
                            // Saves one record per answered question, then for every question its
                            // options and the question itself. Unanswered questions get an empty
                            // record with only the user and question id.
                            new Thread() {
                                @Override
                                public void run() {
                                    List<String> list = new ArrayList<String>();
                                    for (RecordResult result : results) {
                                        ExamDbStore.saveRecordResult(result, "", "", "", sceneUserId);
                                        list.add(result.getQuestionID());
                                    }
                                    // The list of answered ids is used here to avoid writing a
                                    // second record for a question that already has one.
                                    if (questions != null && questions.size() > 0) {
                                        for (Question question : questions) {
                                            for (Option option : question.getOptions()) {
                                                QuestionOption qo = new QuestionOption();
                                                qo.setQuesOption(option.getOption());
                                                qo.setQuestionId(option.getId() + "");
                                                qo.setQuesValue(option.getValue());
                                                qo.setSequence(option.getSequence() + "");
                                                ExamDbStore.saveQuestionOption(qo);
                                            }
                                            if (!list.contains(question.getId())) {
                                                RecordResult recordResult = new RecordResult();
                                                recordResult.setUserID(PageExtra.getUid());
                                                recordResult.setQuestionID(question.getId());
                                                ExamDbStore.saveRecordResult(recordResult, "", "", "", sceneUserId);
                                            }
                                            ExamDbStore.saveQuestion(question);
                                        }
                                    }
                                }
                            }.start();
                            Logger.info("HomeworkChapterExamActivity", "提交成功");
                        } else if ("101".equals(object.optString("code"))) {
                            // 刷新token后重试
                            TokenManager tokenManager = new TokenManager();
                            // The retry runs only if the token refresh succeeds. On failure
                            // nothing happens, and the progress dialog stays until another message
                            // cancels it.
                            tokenManager.setTokenCallback(new TokenManager.TokenCallback() {
                                @Override
                                public void onSuccess() {
                                    submitSceneResult(answers, results);
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                            tokenManager.requestToken();
                        } else {
                            // Any reply code other than 1 or "101" reports failure through message
                            // 1032.
                            messageHandler.sendEmptyMessage(1032);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        messageHandler.sendEmptyMessage(1032);
                        Logger.debug("url", error.getStackTrace().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * 生成提交作业的答案JSON
     */
    public static String buildAnswersJson(ArrayList<QuestionResult> questionResults) {
        // Serializes each result's id, user answer, right answer, user score, split score and type
        // under "answers". If a put throws, the JSON built so far is still returned, so a partial
        // array is possible.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (QuestionResult result : questionResults) {
                JSONObject js = new JSONObject();
                js.put("questionID", result.getQuestionID());
                js.put("userAnswer", result.getUserAnswer());
                js.put("rightAnswer", result.getAnswer());
                js.put("score", result.getUserScore());
                js.put("splitScore", result.getSplitScore());
                js.put("quesType", result.getQuesTypeID());
                array.put(js);
            }

            object.put("answers", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns at least an empty object even when nothing was added.
        return object.toString();
    }

    /** 生成所有做完的题目的答案JSON */
    public String buildAnswersJsonWithTime(ArrayList<QuestionResult> questionResults) {
        // Builds the mode 2 payload with fewer answer fields, plus the current time and the
        // elapsed seconds in useTime.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (QuestionResult result : questionResults) {
                JSONObject js = new JSONObject();
                js.put("questionID", result.getQuestionID());
                js.put("userAnswer", result.getUserAnswer());
                js.put("answer", result.getAnswer());
                array.put(js);
            }
            object.put("answers", array);
            // createTime uses TimeUtil.format on the moment the JSON is built, not on the start of
            // answering.
            object.put("createTime", TimeUtil.format(new Date()));
            object.put("spendTime", useTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 直接提交考试获得的成绩
     * 
     * @param response
     * @param accuracy
     * @param results
     */
    public void submitHomework(final String response, final String accuracy, final ArrayList<RecordResult> results) {
        // Posts the chapter answers in the quesInfos form field when a network is present;
        // otherwise no request is sent. On code 1 it opens the results and saves a local record.
        // On code "101" it refreshes the token and retries. Any other code, or a Volley error,
        // becomes message 1032.
        if (NetworkUtil.isNetworkAvailable(self)) {
            // The same formatted time goes into the signed key, the "time" field and the saved
            // record, so it is captured once for the whole request.
            final String time = TimeUtil.format(new Date());
            // The endpoint is the "examapi" property from BaseConfig plus a fixed path.
            final String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                    + "/mobile/qzexam/homework/saveHomeWorkQues.shtm";
            Logger.debug("url", url);
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        Logger.debug("url", response);
                        // The code is read as an int here but compared as the string "101" below.
                        // The result screen opens before local saving starts.
                        if (object.optInt("code") == 1) {
                            messageHandler.sendEmptyMessage(1031);
                            // 存做题记录
                            final String workCurveId = object.optString("workCurveID");
                            // The returned workCurveID becomes the record id and the key of every
                            // stored answer. The title joins the course name with the returned
                            // workCurveName.
                            final String workCurveName = object.optString("workCurveName");
                            final RecordBean bean = new RecordBean();
                            bean.setRecordID(workCurveId);
                            bean.setType("3");
                            bean.setTime(time);
                            bean.setAccuracy(accuracy);
                            bean.setTitle(cwName + workCurveName);
                            // Runs the database writes off the main thread. It saves the record,
                            // the answers, the options of every question, empty records for
                            // unanswered questions, and the questions themselves.
                            new Thread() {
                                @Override
                                public void run() {
                                    RecordDao.saveRecord(PageExtra.getUid(), bean);
                                    // 存答案对应表和答案
                                    List<String> list = new ArrayList<String>();
                                    for (RecordResult result : results) {
                                        ExamDbStore.saveRecordResult(result, workCurveId, "", "", "");
                                        list.add(result.getQuestionID());
                                    }
                                    if (questions != null && questions.size() > 0) {
                                        for (Question question : questions) {
                                            for (Option option : question.getOptions()) {
                                                QuestionOption qo = new QuestionOption();
                                                qo.setQuesOption(option.getOption());
                                                qo.setQuestionId(option.getId() + "");
                                                qo.setQuesValue(option.getValue());
                                                qo.setSequence(option.getSequence() + "");
                                                ExamDbStore.saveQuestionOption(qo);
                                            }
                                            // Questions without a graded answer still get a record
                                            // tied to workCurveId, so the stored attempt covers
                                            // the full paper.
                                            if (!list.contains(question.getId())) {
                                                RecordResult recordResult = new RecordResult();
                                                recordResult.setUserID(PageExtra.getUid());
                                                recordResult.setQuestionID(question.getId());
                                                ExamDbStore.saveRecordResult(recordResult, workCurveId, "", "", "");
                                            }
                                            ExamDbStore.saveQuestion(question);
                                        }
                                    }
                                }
                            }.start();
                        } else if ("101".equals(object.optString("code"))) {
                            // 刷新token后重试
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setTokenCallback(new TokenManager.TokenCallback() {
                                @Override
                                public void onSuccess() {
                                    // The retry rebuilds the answers JSON from the current
                                    // questionResults field, not from the response argument, and
                                    // keeps the same accuracy and local results.
                                    submitHomework(HomeworkChapterExamActivity.buildAnswersJson(questionResults), accuracy
                                            + "", results);
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                            tokenManager.requestToken();
                        } else {
                            // A rejected submission leaves the answers in place, so the user can
                            // submit again after message 1032 closes the dialog.
                            messageHandler.sendEmptyMessage(1032);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        Logger.debug("url", error.getStackTrace().toString());
                        messageHandler.sendEmptyMessage(1032);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }) {
                // Form fields for the POST. taskQuestion must be non-null here, since its course,
                // chapter, site course and cache-key values are read directly.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    AppSettings settings = AppSettings.getInstance();
                    String token = settings.getToken();
                    String loginTime = settings.getLoginTime();

                    // The signed key concatenates the user id, chapter id, "1", the app version
                    // name, the request time, the PERSONAL_KEY3 property and the token, then
                    // passes the result through EncryptUtils.encrypt.
                    String randomkey = PageExtra.getUid() + taskQuestion.getChapterID()
                            + "1" + AppInfo.getVersionName(self) + time
                            + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + token;
                    String pkey = EncryptUtils.encrypt(randomkey);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("pkey", pkey);
                    map.put("time", time);
                    map.put("platformSource", "1");
                    map.put("version", AppInfo.getVersionName(self));
                    map.put("userID", PageExtra.getUid());
                    map.put("courseID", taskQuestion.getCourseID());
                    map.put("cwID", cwId);
                    map.put("siteCourseID", taskQuestion.getSiteCourseID());
                    map.put("chapterID", taskQuestion.getChapterID());
                    map.put("chapterName", taskQuestion.getChapterName());
                    map.put("cacheKey", taskQuestion.getCacheKey());
                    map.put("spendTime", useTime + "");
                    map.put("ltime", loginTime);
                    map.put("quesInfos", response);
                    // A fresh random long is added to each request.
                    map.put("random", String.valueOf(new Random().nextLong()));
                    return map;
                }
            };
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply is handled. A missing extra or missing data leaves the id at
        // "-1", which matches no question unless one has that id.
        if (resultCode == RESULT_OK) {
            String id = "-1";
            try {
                Bundle bundle = data.getExtras();
                id = bundle.getString("questionId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Jumps the pager to the chosen question and updates the current id, content and
            // index. The first matching id wins.
            for (int i = 0; i < questions.size(); i++) {
                if (id.equals(questions.get(i).getId())) {
                    questionId = questions.get(i).getId();
                    questionContent = questions.get(i).getContent();
                    currentIndex = i;
                    viewPager.setCurrentItem(i);
                    break;
                }

            }
        }
    }

    /**
     * Pauses a mode 0 session by serializing the answers, the current index, the used time, the
     * questions and the task data, in that order. restoreProgress reads them back in the same
     * order. Errors are only printed, so a failed save still lets the pause dialog finish the
     * screen.
     */
    public void saveProgress() {
        if (mode == 0) {
            // 缓存的情况
            try {
                File cacheDb = null;

                // The cache path is filesDir/cwId/cwareId-partId, so each course, resource and
                // part combination has its own single progress file.
                cacheDb = new File(getFilesDir().getAbsolutePath() + "/" + cwId + "/" + cwareId + "-" + partId);
                // 删除旧的缓存文件
                cacheDb.delete();
                // 重新创建目录
                FileOps.createDir(cacheDb.getParent());
                // The old file is deleted and its directory recreated first, so the new stream
                // never appends to stale data.
                cacheDb.createNewFile();
                FileOutputStream fs = new FileOutputStream(cacheDb);
                ObjectOutputStream oBump = new ObjectOutputStream(fs);
                oBump.writeObject(selectedOptions);
                oBump.writeObject(currentIndex);
                oBump.writeObject(useTime);
                oBump.writeObject(questions);
                oBump.writeObject(taskQuestion);
                oBump.close();
                fs.close();
                // When external storage is writable, the file is also copied under the configured
                // download path, in exam_temp, per user and subject, named by resource, part id
                // and part name.
                if (FileChecker.hasWritableSdCard()) {
                    String downloadpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                            + BaseConfig.getInstance().getConfig().getProperty("downloadpath");
                    String user_temp_fold = downloadpath + "/exam_temp";
                    File sdCacheDb = new File(user_temp_fold + "/_" + PageExtra.getUid() + "/_"
                            + PageExtra.getSubjectid() + "/" + cwareId + "_" + partId + "_" + partName);
                    if (sdCacheDb.exists()) {
                        sdCacheDb.delete();
                    }
                    FileOps.createDir(sdCacheDb.getParent());
                    sdCacheDb.createNewFile();
                    copyFile(cacheDb, sdCacheDb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 恢复做题进度
     */
    public void restoreProgress() {
        // Loads the mode 0 progress file when it exists and replaces the answers, position, time,
        // questions and task data. A successful read then deletes the file, so a cache is used
        // once, and the next pause writes a new one.
        if (mode == 0) {
            // 缓存的情况
            try {
                File cacheDb = null;
                // Uses the same path as saveProgress, so cwId, cwareId and partId must match the
                // values used when the progress was saved.
                File cacheDb0 = new File(getFilesDir().getAbsolutePath() + "/" + cwId + "/" + cwareId + "-" + partId);
                if (cacheDb0.exists()) {
                    cacheDb = cacheDb0;
                }
                if (cacheDb != null && cacheDb.exists()) {
                    FileInputStream out = new FileInputStream(cacheDb);
                    ObjectInputStream oBump = new ObjectInputStream(out);
                    // Reads back in the order saveProgress wrote. An old cache file with a
                    // different layout throws here and the catch swallows the error.
                    selectedOptions = (HashMap<String, ArrayList<Integer>>) oBump.readObject();
                    currentIndex = (Integer) oBump.readObject();
                    useTime = (Integer) oBump.readObject();
                    questions = (ArrayList<Question>) oBump.readObject();
                    taskQuestion = (HomeworkQuestion) oBump.readObject();
                    oBump.close();
                }
                // The file is deleted only when every read succeeded. A read failure jumps to the
                // catch and leaves the file in place.
                if (cacheDb0.exists()) {
                    cacheDb0.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 复制文件
     */
    public boolean copyFile(File oldfile, File newfile) {
        // Copies bytes in 7,168-byte chunks (1024 × 7) until read returns no more data. It returns
        // true after both streams close, and false on any exception, such as a missing source.
        try {
            InputStream inStream = new FileInputStream(oldfile); // 读入原文件
            FileOutputStream fs = new FileOutputStream(newfile);
            int byteread = 0;
            byte[] buffer = new byte[1024 * 7];
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            fs.close();
            inStream.close();
            return true;
        } catch (Exception e0) {
            e0.printStackTrace();
            return false;
        }
    }

    /**
     * Stops the loading animation and removes the layout. The answer-card button checks this
     * layout's visibility to decide whether it may respond.
     */
    public void hideLoading() {
        loadingLayout.stopLoading();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Offers to pause in mode 0. Confirming saves progress before finishing, so the next start
     * with the cache flag can resume from the saved state.
     */
    private void showPauseDialog() {
        final ExitDialog exitDialog = new ExitDialog(self);
        exitDialog.show();
        ExitDialog.ExitDialogView dialogView = exitDialog.getContentView();
        dialogView.messageView.setText("是否暂停做题，所做题目会自动保存，允许继续做题");
        dialogView.exitButton.setText("暂停做题");
        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The save must come before finish, because the saved fields are still needed
                // while writing the file.
                saveProgress();
                finish();
            }
        });
        exitDialog.setCancelable(false);
    }

    /**
     * Used in mode 2, where nothing is saved. Confirming closes the screen and drops all
     * pushed-question answers.
     */
    private void showExitDialog() {
        final ExitDialog exitDialog = new ExitDialog(self);
        exitDialog.show();
        ExitDialog.ExitDialogView dialogView = exitDialog.getContentView();
        dialogView.messageView.setText("目前所做的题是推送题，如果退出将不保存,是否退出");
        dialogView.exitButton.setText("退出");
        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exitDialog.setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the left bar button: pause in mode 0, exit without saving in mode 2.
        if (mode == 0) {
            showPauseDialog();
        } else if (mode == 2) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void release() {
    }
}
