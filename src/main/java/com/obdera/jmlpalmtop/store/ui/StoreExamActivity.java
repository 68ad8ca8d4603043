/*
 * Shows a course's stored questions one per page in a ViewPager, in one of two launch modes picked
 * by the "cmd" intent extra: 6 for working through stored questions and 7 for reviewing answers
 * after a submit. loadData starts the work on a background thread, and the views are then filled
 * on the main thread by loadQuestions or refreshQuestions, triggered through answerHandler or
 * loadHandler messages. Pages, the title menu, the mode dialog and removal all rebuild or move the
 * pager through the shared fields questionIds, currentIndex and questionArrayMap. Answers
 * collected in the public maps are graded by submitExam. The results are handed to
 * StoreQuestionListActivity through the static StoreExtra holder, and that holder is cleared again
 * in onActivityResult.
 */
package com.obdera.jmlpalmtop.store.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.PageStatistics;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ProgressHelper;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.entity.RecordQuestion;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.exam.paper.ExamFilterListener;
import com.obdera.jmlpalmtop.exam.ui.CalcActivity;
import com.obdera.jmlpalmtop.phone.util.ClickThrottle;
import com.obdera.jmlpalmtop.exam.widget.MessageDialog;
import com.obdera.jmlpalmtop.exam.widget.ThemeDialog;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;
import com.obdera.jmlpalmtop.homework.util.TimeUtils;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.FaqPluger;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.widget.LoadingLayout;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.sign.view.EmptyStateView;
import com.obdera.jmlpalmtop.store.adapter.ViewPagerAdapter;
import com.obdera.jmlpalmtop.store.db.StoreDao;
import com.obdera.jmlpalmtop.store.request.StoreQuestionManager;
import com.obdera.jmlpalmtop.store.net.ResultCallback;
import com.obdera.jmlpalmtop.store.entity.StoreExtra;
import com.obdera.jmlpalmtop.store.entity.StoreQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏夹题目浏览页(错题本)
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class StoreExamActivity extends BaseActivity implements View.OnClickListener {

    public static int maxCount = 200;

    private TextView countText;// 题数提示文本
    private TextView titleText;// 导航栏标题

    private TextView leftButton;// 后退按钮
    private TextView rightButton;// 交卷按钮
    private LinearLayout menuLayout;// 底部菜单布局
    private LinearLayout noQuestionLayout;// 没有题目提示布局
    private RelativeLayout partNameLayout;// 部分名称布局
    private TextView partNameText;// 部分名称文本

    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Zero-based pager position, which maps to questionIds by index. Page selection, drags,
     * reloads and onActivityResult all move it.
     */
    private int currentIndex;// 当前练习题目页的索引
    private String currentQuestionId;// 当前题目Id
    /**
     * Built from the current question list by indexQuestionsByPart. The delete, mode and answer
     * card actions treat an empty map as "nothing stored".
     */
    public HashMap<String, QuestionArray> questionArrayMap;// 题目数组Map

    private RelativeLayout askLayout;// 答疑布局
    private RelativeLayout deleteLayout; // 删除布局
    private RelativeLayout modeLayout;// 模式布局
    private RelativeLayout answerCardLayout;// 答题卡布局
    private RelativeLayout calcLayout; // 计算器布局

    /** 加载提示 **/
    private LoadingLayout loadingLayout;
    /** 数据管理类 **/
    private StoreQuestionManager dataManager;
    public int startMode = 1;
    /**
     * Mirrors the app's mistake-remember setting. When true, the screen is in answering mode, with
     * a submit button and the elapsed timer. When false, stored user answers are shown instead,
     * and the answer card refuses to open for cmd 6.
     */
    public boolean isOnlineMode;
    private String courseId;
    private String siteCourseId;
    /**
     * Decremented by countdownRunnable on each tick and shown as a formatted duration in the
     * title.
     */
    private int remainingSeconds;
    /**
     * Carries the countdown ticks. onRestart and onStop both check it for null before posting or
     * removing them.
     */
    private Handler timerHandler;
    /** 课程名称 **/
    private String cwName;
    /** 所有的练习册答案Map集合 **/
    public HashMap<String, ArrayList<Integer>> optionSelectAnswerMap = new HashMap<String, ArrayList<Integer>>();
    /**
     * Tracks the resume/pause state so that countdownRunnable skips ticks while the activity is
     * not in the foreground.
     */
    private boolean isResumed;
    /** 简答题答案Map集合 **/
    public HashMap<String, String> shortAnswerMap = new HashMap<String, String>();
    /** 分数集合 **/
    public HashMap<String, Float> scoreMap = new HashMap<String, Float>();
    /**
     * Reset to -1 on every page change, so no option choice carries over to the next page.
     */
    public int pendingOptionIndex = -1;
    /** 错题 **/
    private List<StoreQuestion> wrongStoreQuestions = new ArrayList<StoreQuestion>();
    public ArrayList<Question> questions;// 题目列表
    public ArrayList<StoreQuestion> storeQuestions;// 收藏题目列表
    /**
     * Seconds counted by elapsedRunnable since answering mode started. It is handed to the list
     * screen through StoreExtra.
     */
    int useTime = 0;

    /**
     * Launch mode taken from the intent, defaulting to 0. Only 6 and 7 are acted on; any other
     * value loads nothing.
     */
    public int cmd;

    /**
     * Set to this in initData and used as the Context for dialogs, toasts and adapters.
     */
    public StoreExamActivity hostActivity;
    /** 题目Id列表 **/
    private ArrayList<String> questionIds;
    /** 已做题的id **/
    public ArrayList<String> doneQuestionIds;
    /** 状态集合 **/
    public ArrayList<QuestionResult> questionResults;

    /** 提交试卷 **/
    public ProgressDialog progressDialog;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void initLayout() {
        // Keeps the screen from dimming while questions are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.store_chapter_exam_activity);
        // Relaxes the thread policy, so that the database reads done on the main thread by
        // loadQuestions, refreshQuestions and askQuestion are not flagged by StrictMode.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    protected void initData() {
        // Sets up the shared state that loadData needs, before any load starts.
        hostActivity = this;
        courseId = getIntent().getStringExtra("courseID");
        siteCourseId = getIntent().getStringExtra("siteCourseID");
        cmd = getIntent().getIntExtra("cmd", 0);
        // The manager receives answerHandler, which is the handler that processes the 933, 934,
        // 937, 938 and 110014 messages.
        dataManager = new StoreQuestionManager(hostActivity, answerHandler);
        TimeUtils.activityStack.add(hostActivity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("RESULT_COMMIT");
        // The "RESULT_COMMIT" broadcast opens the submit dialog. The matching unregisterReceiver
        // is in onDestroy, so the two calls must stay paired.
        registerReceiver(resultReceiver, filter);
    }

    @Override
    protected void initView() {
        loadingLayout = (LoadingLayout) findViewById(R.id.store_loading);
        partNameLayout = (RelativeLayout) findViewById(R.id.storePaperPartNameLayout);
        viewPager = (ViewPager) findViewById(R.id.storeviewpager);
        noQuestionLayout = (LinearLayout) findViewById(R.id.store_no_question_layout);
        menuLayout = (LinearLayout) findViewById(R.id.store_menu_layout);
        countText = (TextView) findViewById(R.id.storecountTextView);
        leftButton = (TextView) findViewById(R.id.bar_left);
        titleText = (TextView) findViewById(R.id.bar_title);
        partNameText = (TextView) findViewById(R.id.storePaperPartNameTextView);
        rightButton = (TextView) findViewById(R.id.bar_right);
        rightButton.setText("交卷");
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setVisibility(View.INVISIBLE);
        askLayout = (RelativeLayout) findViewById(R.id.store_ask_layout);
        answerCardLayout = (RelativeLayout) findViewById(R.id.store_answercard);
        modeLayout = (RelativeLayout) findViewById(R.id.store_moddle_layout);
        deleteLayout = (RelativeLayout) findViewById(R.id.store_delete_layout);
        calcLayout = (RelativeLayout) findViewById(R.id.store_calc);
        // In mode 6, the title shows the course name with a down arrow, since tapping the title
        // opens the source filter menu.
        if (cmd == 6) {
            cwName = getIntent().getStringExtra("siteCwName");
            titleText.setText(cwName);
            Drawable downIcon = getResources().getDrawable(R.drawable.phone_exam_mistake_arrow);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first or the icon does not appear.
            downIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
            titleText.setCompoundDrawablePadding(DensityUtil.dip2px(3));
            titleText.setCompoundDrawables(null, null, downIcon, null);
        } else if (cmd == 7) {
            titleText.setText("答案解析");
            askLayout.setVisibility(View.VISIBLE);
            calcLayout.setVisibility(View.VISIBLE);
            modeLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            answerCardLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        rightButton.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        calcLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        answerCardLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        // Page changes keep currentIndex and currentQuestionId in step with the pager, and refresh
        // the "n/total" text.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                currentQuestionId = questionIds.get(currentIndex);
                pendingOptionIndex = -1;
                // Reads the input box of the adapter's current view after currentQuestionId has
                // already moved to the new page. saveShortAnswer then files the text under that
                // id.
                if (pagerAdapter != null && pagerAdapter.getCurrentView() != null) {
                    String inputAnswerText = ((EditText) pagerAdapter.getCurrentView()
                            .findViewById(R.id.inputAnswerEditText)).getText().toString();
                    saveShortAnswer(inputAnswerText);
                }

                // Hides the soft keyboard so it does not stay over the next page. Any failure here
                // is only logged.
                try {
                    if (getCurrentFocus() != null) {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateCountText();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, ViewPager reports the leftmost visible page, so currentIndex can
                // briefly sit one below the page being dragged to.
                currentIndex = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void loadData() {
        // Runs off the main thread, and never touches views directly here. Screen updates come
        // back through handlers.
        new Thread() {
            @Override
            public void run() {
                switch (cmd) {
                    case 6:
                        // Mode 6 reads the current mode setting and asks the manager for stored
                        // questions. The screen is later filled by loadQuestions, which
                        // answerHandler runs on message 934.
                        isOnlineMode = AppSettings.getInstance().isMistakeRemember();
                        dataManager.addQuestionToStore(courseId, "0");
                        break;
                    case 7:
                        // Mode 7 takes its lists from the intent, and the results from StoreExtra,
                        // which submitExam or openAnswerCard filled before this screen opened.
                        questionIds = getIntent().getStringArrayListExtra("questionIds");
                        doneQuestionIds = getIntent().getStringArrayListExtra("doneQuestionIds");
                        questionResults = StoreExtra.getQuestionResults();
                        handler.sendEmptyMessage(7);
                        // Posts to loadHandler, which was created on the main thread, so
                        // refreshQuestions and its view changes run there.
                        loadHandler.sendEmptyMessage(199677);
                        break;
                    default:
                        break;
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onRestart() {
        // Only answering mode uses the countdown. onStop removes the ticks and this call restarts
        // them, so at most one tick chain runs.
        if (timerHandler != null && isOnlineMode) {
            timerHandler.postDelayed(countdownRunnable, 1000);
        }
        super.onRestart();
    }

    @Override
    protected void onStop() {
        if (timerHandler != null && isOnlineMode) {
            timerHandler.removeCallbacks(countdownRunnable);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup from initData. Removing the elapsed callbacks stops elapsedRunnable
        // from rescheduling itself after the activity is gone.
        TimeUtils.activityStack.remove(this);
        unregisterReceiver(resultReceiver);
        elapsedHandler.removeCallbacks(elapsedRunnable);
        super.onDestroy();
    }


    public void hideLoading() {
        loadingLayout.stopLoading();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 更新题数文本
     */
    public void updateCountText() {
        // For example, currentIndex 2 with 10 ids shows "3/10".
        countText.setText((currentIndex + 1) + "/" + questionIds.size());
    }


    /**
     * 将查询到的题目加载到界面
     */
    private void loadQuestions(String courseId) {
        // Rebuilds all page data for the course from the local store. It is also rerun after a
        // mode change or when the "0" source is chosen.
        questions = new ArrayList<Question>();
        storeQuestions = new ArrayList<StoreQuestion>();
        questionIds = new ArrayList<String>();
        doneQuestionIds = new ArrayList<String>();
        storeQuestions = StoreDao.loadStoreQuestions(courseId);
        questions = StoreDao.loadQuestions(courseId);
        // 如果收藏夹为空显示空白提示视图
        if (storeQuestions.isEmpty()) {
            // An empty store shows the empty state instead of the pager. hideLoading below still
            // runs.
            showNoQuestion();
        } else {
            questionArrayMap = dataManager.indexQuestionsByPart(questions);
            for (int i = 0; i < questions.size(); i++) {
                Question que = questions.get(i);
                questionIds.add(que.getId());
            }
            isOnlineMode = AppSettings.getInstance().isMistakeRemember();
            // Recite mode pairs storeQuestions.get(i) with questions.get(i) by index, so both DAO
            // lists must come back in the same order and with the same length.
            if (!isOnlineMode) {
                questionResults = new ArrayList<QuestionResult>();
                for (int i = 0; i < storeQuestions.size(); i++) {
                    StoreQuestion storeQuestion = storeQuestions.get(i);
                    Question question = questions.get(i);
                    // For example, stored answers "A", "" and "C" give doneQuestionIds [id1, "",
                    // id3]. The blank keeps position 2 aligned with its result row.
                    if (!storeQuestion.getUserAnswer().equals("")) {
                        doneQuestionIds.add(storeQuestion.getQuestionID());
                    } else {
                        doneQuestionIds.add("");
                    }
                    QuestionResult questionResult = new QuestionResult();
                    questionResult.setAnswer(question.getAnswer());
                    questionResult.setQuestionID(storeQuestion.getQuestionID());
                    questionResult.setQuesTypeID(question.getQuesTypeID());
                    questionResult.setScore(question.getScore());
                    questionResult.setUserAnswer(storeQuestion.getUserAnswer());
                    questionResults.add(questionResult);
                }
                questions = StoreDao.loadQuestions(courseId);
            }

            // The callback is removed before it is posted, so repeated reloads from the mode
            // dialog never start a second elapsed chain. useTime restarts from 0 on each reload.
            if (isOnlineMode) {
                rightButton.setText("提交");
                rightButton.setVisibility(View.VISIBLE);
                useTime = 0;
                elapsedHandler.removeCallbacks(elapsedRunnable);
                elapsedHandler.postDelayed(elapsedRunnable, 1000);
            } else {
                rightButton.setVisibility(View.GONE);
            }

            partNameLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            noQuestionLayout.setVisibility(View.GONE);

            // A fresh adapter is built on every reload. setCurrentItem keeps the index held before
            // the reload.
            pagerAdapter = new ViewPagerAdapter(
                    questionIds, StoreExamActivity.this, questionArrayMap, "", "",
                    answerHandler);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
            updateCountText();
        }
        hideLoading();
    }

    /**
     * 更新数据
     */
    private void refreshQuestions(ArrayList<String> qids) {
        // Review-mode load. It fetches each question by id in the given order and brings
        // doneQuestionIds and questionResults in line with that id list.
        questions = new ArrayList<Question>();
        for (int i = 0; i < qids.size(); i++) {
            String qid = qids.get(i);
            Question question = StoreDao.loadQuestion(qid);
            questions.add(question);
            // Checked on every pass of the outer loop. Once trimming makes doneQuestionIds no
            // longer than qids, later passes take the else branch.
            if(doneQuestionIds.size()>qids.size()){
                // Keeps the done entries of the questions shown, walking back so a removal skips
                // nothing. The results list is StoreExtra's, which every review screen reads, so a
                // copy is trimmed.
                questionResults = new ArrayList<QuestionResult>(questionResults);
                // doneQuestionIds and questionResults are walked with the same index k, so both
                // must have the same length when trimming starts.
                for (int k=doneQuestionIds.size()-1;k>=0;k--){
                    String s = doneQuestionIds.get(k);
                    if(!qids.contains(s)){
                        doneQuestionIds.remove(k);
                    }
                    String qid3 = questionResults.get(k).getQuestionID();
                    if(!qids.contains(qid3)){
                        questionResults.remove(k);
                    }
                }
            }else {
                // Adds a blank result only when i exceeds the current size. With 3 done entries, i
                // = 4 appends this qid, while i = 3 appends nothing.
                if (i>doneQuestionIds.size()){
                    doneQuestionIds.add(qid);
                    QuestionResult questionResult = new QuestionResult();
                    questionResult.setAnswer(question.getAnswer());
                    questionResult.setQuestionID(qid);
                    questionResult.setQuesTypeID(question.getQuesTypeID());
                    questionResult.setScore(question.getScore());
                    questionResult.setUserAnswer("");
                    questionResults.add(questionResult);
                }
            }
        }
        // An explicit "questionId" extra selects the starting page. An id not in qids gives -1
        // from indexOf, which falls back to page 0.
        currentQuestionId = getIntent().getStringExtra("questionId");
        if (currentQuestionId != null) {
            currentIndex = qids.indexOf(currentQuestionId);
            if (currentIndex < 0) {
                currentIndex = 0;
            }
        } else {
            currentQuestionId = qids.get(currentIndex);
        }
        questionArrayMap = dataManager.indexQuestionsByPart(questions);
        // Review pages are never in answering mode, so onRestart and onStop leave the countdown
        // alone.
        isOnlineMode = false;
        // If building the pager throws, the loading overlay is still removed, so the screen is not
        // left stuck on it.
        try {
            updateCountText();
            pagerAdapter = new ViewPagerAdapter(qids,
                    hostActivity, questionArrayMap, "", "", answerHandler);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
            hideLoading();
        } catch (Exception e) {
            hideLoading();
        }
    }


    /**
     * 点击事件
     *
     * @param view 视图
     */
    @Override
    public void onClick(View view) {
        // 防止快速点击
        if (ClickThrottle.isFastClick(1000)) {
            // Taps that come within the throttle window of the previous tap are dropped, so no
            // dialog or screen opens twice.
            return;
        }
        switch (view.getId()) {
            case R.id.store_ask_layout://跳转到答疑中心
                // The ask screen opens only when a user id is present. Otherwise the tap does
                // nothing.
                if (!StringUtils.isEmpty(PageExtra.getUid())) {
                    askQuestion();
                }
                break;
            case R.id.store_delete_layout:// 点击删除
                // 如果是空的,不提示删除
                if (questionArrayMap.isEmpty()) {
                    // Removal needs the network, since it goes through the manager. The
                    // confirmation dialog captures the page index at tap time.
                    ToastUtil.show(hostActivity, "没有收藏喔，赶紧去做题吧！");
                    return;
                }
                // 判断网络是否连接
                if (NetworkUtil.isConnected(hostActivity)) {
                    // 弹出删除提示确认框
                    confirmRemoveFavorite(currentIndex);
                } else {
                    ToastUtil.show(hostActivity, "请连接网络");
                }
                break;
            case R.id.store_answercard://点击答题卡
                openAnswerCard();
                break;
            case R.id.bar_left:// 点击导航栏后退按钮,关闭
                // In mode 6, leaving asks for confirmation first, just as the system back key does
                // in onBackPressed.
                if (cmd == 6) {
                    showPauseDialog();
                } else {
                    finish();
                }
                break;
            case R.id.bar_title:// 点击导航栏标题
                showTitleMenu();
                break;
            case R.id.bar_right:// 交卷
                // Submitting requires at least one chosen option or one non-blank short answer.
                if (optionSelectAnswerMap.size() > 0 || shortAnswerMap.size() > 0) {
                    showSubmitDialog(StoreExamActivity.this);
                } else {
                    ToastUtil.show(hostActivity, R.string.exam_not_do_question);
                }
                break;
            case R.id.store_moddle_layout:
                // 如果是空的,不进行模式切换
                if (questionArrayMap.isEmpty()) {
                    ToastUtil.show(hostActivity, "没有收藏喔，赶紧去做题吧！");
                    return;
                }
                showModeDialog();
                break;
            case R.id.store_calc:
                // The calculator screen is told its caller with the "sourse" extra, spelled as the
                // receiver reads it.
                Intent calcActivity = new Intent(this, CalcActivity.class);
                calcActivity.putExtra("sourse", "exam");
                startActivity(calcActivity);
                break;
            default:
                break;
        }
    }


    /**
     * 开启答疑
     */
    private void askQuestion() {
        // When the intent carries no site course id, it falls back to the one in the "recordBean"
        // extra. With neither available, nothing opens.
        RecordBean recordbean = (RecordBean) getIntent().getSerializableExtra("recordBean");
        if (TextUtils.isEmpty(siteCourseId) && recordbean != null) {
            siteCourseId = recordbean.getSiteCourseID();
        }
        if (!TextUtils.isEmpty(siteCourseId)) {
            Intent intent = new Intent();
            intent.putExtra("siteCourseID", siteCourseId);
            // Passes the current question's id and its content, loaded by id. The paper title is
            // added only when a record bean exists.
            intent.putExtra("QNo", currentQuestionId);
            // 设置当前题目题干
            intent.putExtra("QNoName", ExamDao.loadQuestion(currentQuestionId).getContent());
            // 设置当前试卷名称
            if (recordbean != null) {
                intent.putExtra("QNoPaperName", recordbean.getTitle());
            }
            intent.putExtra("type", 1);
            // 打开答疑界面
            FaqPluger faqPluger = new FaqPluger("相关答疑", "");
            faqPluger.setType(2);
            faqPluger.setIntent(intent);
            faqPluger.start(StoreExamActivity.this);
        }
    }

    /**
     * 打开答题卡界面
     */
    private void openAnswerCard() {
        // Ignored while the loading overlay is visible, because the lists below may not be filled
        // yet.
        if (loadingLayout.isShown()) {
            return;
        }
        if (questionArrayMap.isEmpty()) {
            ToastUtil.show(hostActivity, "没有错题喔，赶紧去做题吧！");
            return;
        }else {
            // In mode 6, the card is only offered in answering mode.
            if (cmd == 6 && !isOnlineMode) {
                ToastUtil.show(hostActivity, "请切换到做题模式");
                return;
            }
        }
        // Only in mode 6 does the card mark questions as done, and then only those with option
        // answers; short answers are not counted. In other modes the list stays empty.
        ArrayList<String> doneList = new ArrayList<String>();
        if (cmd == 6) {
            for (String key : optionSelectAnswerMap.keySet()) {
                doneList.add(key);
            }
        }
        Intent intent = new Intent(this, StoreQuestionListActivity.class);
        // The lists travel through the static StoreExtra holder rather than the intent.
        // onActivityResult clears them once the card returns OK.
        StoreExtra.setCmd(cmd);
        StoreExtra.setAllExamQuestionIds(questionIds);
        StoreExtra.setDoneQuestionIds(doneList);
        StoreExtra.setQuestionResults(questionResults);
        StoreExtra.setOptionSelectAnswerMap(optionSelectAnswerMap);
        intent.putExtra("shortAnswerMap", shortAnswerMap);
        StoreExtra.setUseTime(useTime);
        // Request code 1. onActivityResult does not check the code, only RESULT_OK.
        startActivityForResult(intent, 1);
    }

    /**
     * 弹出交卷对话框
     */
    public void showSubmitDialog(final Activity sourceActivity) {
        // sourceActivity is the screen that asked for the submit: this one, or the list screen
        // through the RESULT_COMMIT broadcast. The progress dialog is attached to it.
        final ExitDialog exitDialog = new ExitDialog(hostActivity);
        exitDialog.show();
        final ExitDialog.ExitDialogView view = exitDialog.getContentView();
        view.messageView.setText("请确认是否交卷");
        view.exitButton.setText("交卷");

        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the worker thread starts. submitExam cancels
                // it after the results screen is launched.
                progressDialog = ProgressHelper.createProgressDialog(sourceActivity, "正在生成考试结果...");
                progressDialog.show();
                submitExam(sourceActivity);
                exitDialog.dismiss();
            }
        });

        exitDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        // The dialog can only be closed with its own buttons, not with back or an outside tap.
        exitDialog.setCancelable(false);
    }

    /**
     * 提交试题
     */
    public void submitExam(final Activity sourceActivity) {
        // Grades on a worker thread, because every answer check reads the database.
        new Thread() {
            @Override
            public void run() {
                ArrayList<QuestionResult> quesResultList = new ArrayList<QuestionResult>();
                ArrayList<String> useQuesIdList = new ArrayList<String>();
                ArrayList<String> wrongQuesIdList = new ArrayList<String>();
                ArrayList<String> rightQuesIdList = new ArrayList<String>();
                ArrayList<RecordResult> recordResultList = new ArrayList<RecordResult>();
                ArrayList<String> allQuesIdList = new ArrayList<String>();
                ArrayList<RecordQuestion> recordQuesList = new ArrayList<RecordQuestion>();

                QuestionResult question;
                StringBuffer userAnswer;
                String answer;
                float score = 0;
                // 遍历答案的Map集合，逐个生成考试结果
                for (Map.Entry<String, ArrayList<Integer>> me : optionSelectAnswerMap
                        .entrySet()) {
                    // 排序选择的选项
                    ArrayList<Integer> values = me.getValue();
                    // A question whose selections were all cleared is skipped, so it counts as not
                    // done.
                    if (values.isEmpty()) {
                        continue;
                    }
                    String questionId = me.getKey();
                    userAnswer = new StringBuffer();
                    // Sorting makes the answer independent of tap order. For example, picks [2, 0]
                    // become [0, 2], and the option values are concatenated in that order.
                    Collections.sort(values);
                    // 选项值转换为选项的表示方式
                    for (int i : values) {
                        answer = ExamDao.loadOptionValue(questionId, i);
                        userAnswer.append(answer);
                    }
                    answer = userAnswer.toString();
                    // 生成考试结果, 添加到提交列表中
                    RecordResult recordResult = new RecordResult();
                    // The database check supplies the per-question result and user score. Type,
                    // parent and answer are then filled in from the brief record.
                    question = ExamDao.checkQuestionAnswer(questionId, answer);
                    question.setQuestionID(questionId);
                    question.setUserAnswer(answer);
                    question.setParentID(ExamDao.loadQuestionBrief(questionId).getParentID());
                    question.setQuesViewType(ExamDao.loadQuestionBrief(questionId).getQuesViewType());
                    question.setAnswer(ExamDao.loadQuestionBrief(questionId).getAnswer());
                    recordResult.setQuestionID(questionId);
                    recordResult.setUserAnswer(answer);
                    recordResult.setUserScore(question.getUserScore());
                    recordResult.setUserID(PageExtra.getUid());
                    recordResultList.add(recordResult);
                    try {
                        // The running total uses only option questions. A score that cannot be
                        // parsed is logged and left out of the total.
                        score += Float.parseFloat(question.getUserScore());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 本地结果处理
                    quesResultList.add(question);
                    useQuesIdList.add(questionId);
                }

                QuestionResult result;
                for (int j = 0; j < quesResultList.size(); j++) {
                    result = quesResultList.get(j);
                    RecordQuestion recQuestion = new RecordQuestion();
                    recQuestion.setParentID(result.getParentID());
                    recQuestion.setQuestionID(result.getQuestionID());
                    recQuestion.setQuesType(result.getQuesTypeID() + "");
                    recQuestion.setQuesViewType(result.getQuesViewType());
                    recQuestion.setRightAnswer(result.getAnswer());
                    recQuestion.setScore(result.getScore() + "");
                    recQuestion.setSplitScore(result.getSplitScore() + "");
                    recQuestion.setUserAnswer(result.getUserAnswer());
                    recordQuesList.add(recQuestion);
                    // 状态处理
                    if (quesResultList.get(j).getResult() > 0) {
                        rightQuesIdList.add(result.getQuestionID());
                    } else {
                        if (cmd == 6) {
                            StoreQuestion storeQuestion = new StoreQuestion();
                            storeQuestion.setQuestionID(result.getQuestionID());
                            storeQuestion.setUserAnswer(result.getUserAnswer());
                            storeQuestion.setLocationDesc("4");
                            wrongStoreQuestions.add(storeQuestion);
                        }
                        wrongQuesIdList.add(result.getQuestionID());
                    }
                }
                // Short answers are appended after the right/wrong split, so they appear in
                // neither id list and add nothing to totalScore. They do count toward doneNums,
                // with their score taken from scoreMap or 0.
                for (Map.Entry<String, String> entry : shortAnswerMap.entrySet()) {
                    result = new QuestionResult();
                    result.setQuestionID(entry.getKey());
                    result.setResult(QuestionResult.RESULT_ZHUGUAN);
                    Float score_f = scoreMap.get(entry.getKey());
                    if (score_f == null) {
                        score_f = 0.0f;
                    }
                    result.setUserScore(score_f + "");
                    result.setUserAnswer(entry.getValue());
                    quesResultList.add(result);

                    useQuesIdList.add(entry.getKey());
                }

                // This worker thread gets its own message queue so that calls below that need a
                // Looper can run here. loop() then serves what is already queued and returns, so the
                // thread ends.
                Looper.prepare();
                Intent quesIntent = new Intent(hostActivity, StoreQuestionListActivity.class);
                // The list screen opens with cmd 7, so it shows answers. The graded lists replace
                // whatever StoreExtra held before.
                StoreExtra.setCmd(7); // 查看答案
                quesIntent.putExtra("siteCourseId", siteCourseId);
                StoreExtra.setAllExamQuestionIds(questionIds);
                StoreExtra.setDoneQuestionIds(useQuesIdList);
                StoreExtra.setUseTime(useTime);
                StoreExtra.setOptionSelectAnswerMap(optionSelectAnswerMap);
                StoreExtra.setQuestionResults(quesResultList);

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("errorQuestionIds", wrongQuesIdList);
                bundle.putStringArrayList("rightQuestionIds", rightQuesIdList);
                // The total is sent as text. For example, two option questions scoring 2.0 and 1.5
                // give "3.5".
                bundle.putString("totalScore", score + "");
                bundle.putInt("doneNums", useQuesIdList.size());
                bundle.putInt("cmd_record", cmd);
                quesIntent.putExtras(bundle);
                quesIntent.putExtra("shortAnswerMap", shortAnswerMap);
                startActivity(quesIntent);
                progressDialog.cancel();
                // Closes this screen, and also the list screen when the submit came from there, so
                // that the results screen replaces both.
                finish();
                if (sourceActivity instanceof StoreQuestionListActivity) {
                    sourceActivity.finish();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }


    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result clears the StoreExtra lists. Any other result leaves them as
        // openAnswerCard set them.
        if (resultCode == RESULT_OK) {
            StoreExtra.setCmd(0);
            StoreExtra.setAllExamQuestionIds(null);
            StoreExtra.setDoneQuestionIds(null);
            StoreExtra.setQuestionResults(null);
            StoreExtra.setOptionSelectAnswerMap(null);
            StoreExtra.setUseTime(0);
            // Stays "-1" when the result carries no extras. indexOf then returns -1, and the page
            // does not move.
            String qid = "-1";
            try {
                qid = data.getExtras().getString("questionId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<String> xq = questionIds;
            int len = xq.indexOf(qid);
            if (len > -1) {
                currentQuestionId = qid;
                currentIndex = questionIds.indexOf(currentQuestionId);
                viewPager.setCurrentItem(currentIndex);
            }
        }
    }

    public void saveShortAnswer(String answerTemp) {
        // A blank or whitespace-only text removes the entry, so it does not count as an answer at
        // submit time. Non-blank text is stored untrimmed.
        if (answerTemp.trim().equals("")) {
            shortAnswerMap.remove(currentQuestionId);
            com.obdera.frame.log.Logger.log(tag, "remove:"
                    + currentQuestionId);
        } else {
            shortAnswerMap.put(currentQuestionId, answerTemp);
            com.obdera.frame.log.Logger.log(tag, "put:"
                    + currentQuestionId + ":" + answerTemp);
        }
    }

    /**
     * 移除收藏题
     *
     * @param position 题目索引
     */
    private void removeFavorite(final int position) {
        // 获取需要删除的题目ID
        String deleteQuestionId = questionIds.get(position);
        // The manager is given the position as well as the id. answerHandler case 937 treats the
        // Integer it gets back as the index to drop from questionIds.
        dataManager.removeQuestionFromStore(deleteQuestionId, courseId, position, deleteCallback);
    }


    /**
     * 弹出退出提示对话框
     */
    private void showPauseDialog() {
        // Only the exit button is wired, and it closes this screen. The dialog cannot be cancelled
        // with back or an outside tap.
        final ExitDialog exitDialog = new ExitDialog(hostActivity);
        exitDialog.show();
        ExitDialog.ExitDialogView view = exitDialog.getContentView();
        view.messageView.setText("是否暂停做题?");
        view.exitButton.setText("暂停做题");
        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exitDialog.setCancelable(false);
    }

    /**
     * 移除收藏题提示
     *
     * @param position 题目索引
     */
    private void confirmRemoveFavorite(final int position) {
        // position is fixed when the dialog opens, so the question removed is the one shown at tap
        // time.
        final ExitDialog exitDialog = new ExitDialog(hostActivity);
        exitDialog.show();
        ExitDialog.ExitDialogView view = exitDialog.getContentView();
        view.messageView.setText("是否移除收藏题？");
        view.exitButton.setText("确定");

        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFavorite(position);
                exitDialog.dismiss();
            }
        });
    }

    private void showModeDialog() {
        final ThemeDialog modeDialog = new ThemeDialog(hostActivity);
        modeDialog.show();
        // Highlights the mode that is currently saved. The first color marks the chosen mode and
        // the second the other mode.
        if (AppSettings.getInstance().isMistakeRemember()) {
            modeDialog.setReciteModeTextColor(Color.parseColor("#676562"));
            modeDialog.setExamModeTextColor(Color.parseColor("#eea31f"));
            modeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
            modeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
        } else {
            modeDialog.setExamModeTextColor(Color.parseColor("#676562"));
            modeDialog.setReciteModeTextColor(Color.parseColor("#eea31f"));
            modeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
            modeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
        }
        modeDialog.getExamModeView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping a mode saves the setting at once. The screen is only rebuilt when
                // confirm is tapped.
                AppSettings.getInstance().setMistakeRemember(true);
                modeDialog.setExamModeTextColor(Color.parseColor("#eea31f"));
                modeDialog.setReciteModeTextColor(Color.parseColor("#676562"));
                modeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
                modeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
            }
        });
        modeDialog.getReciteModeView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppSettings.getInstance().setMistakeRemember(false);
                modeDialog.setExamModeTextColor(Color.parseColor("#676562"));
                modeDialog.setReciteModeTextColor(Color.parseColor("#eea31f"));
                modeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
                modeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
            }
        });
        modeDialog.getConfirmView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm restores the course title and reloads through loadQuestions, which
                // rereads the setting that was just saved.
                titleText.setText(cwName);
                loadQuestions(courseId);
                modeDialog.dismiss();
            }
        });
    }

    /**
     * 显示导航栏标题点击菜单
     */
    private void showTitleMenu() {
        // The popup reports the chosen source and title through titleMenuListener.
        StoreFilterPopupWindow popupWindow = new StoreFilterPopupWindow(
                hostActivity, titleMenuListener);
        popupWindow.showAsDropDown(titleText);
    }

    /**
     * 导航栏标题点击弹出窗口监听
     */
    private ExamFilterListener titleMenuListener = new ExamFilterListener() {

        @Override
        public void onFilterTitle(String tableName) {
            // The "all stored questions" entry shows the course name again. Any other entry shows
            // its own name.
            if (tableName.equals("全部收藏题")) {
                titleText.setText(cwName);
            } else {
                titleText.setText(tableName);
            }
        }

        @Override
        public void onFilterSource(String siteCourseId) {
            handleQuestionSource(siteCourseId);
        }
    };

    /**
     * 系统返回按键
     */
    @Override
    public void onBackPressed() {
        // Mirrors the back button in the bar: mode 6 asks before pausing, and every other mode
        // closes at once.
        if (cmd == 6) {
            showPauseDialog();
        } else {
            finish();
        }
    }

    private void handleQuestionSource(String id) {
        // Source "0" means all stored questions and takes the full reload path. Any other id loads
        // only the questions stored from that location.
        if (id.equals("0")) {
            loadQuestions(courseId);
        } else {
            questions = new ArrayList<Question>();
            questionIds = new ArrayList<String>();
            questionArrayMap = new HashMap<String, QuestionArray>();
            currentIndex = 0;
            questions = StoreDao.loadQuestionsByLocation(courseId, id);
            for (int i = 0; i < questions.size(); i++) {
                Question que = questions.get(i);
                questionIds.add(que.getId());
            }
            showQuestionPager();
        }
    }

    private void showQuestionPager() {
        // An empty filter result shows the empty state instead of the pager.
        if (!questionIds.isEmpty()) {
            questionArrayMap = dataManager.indexQuestionsByPart(questions);
            menuLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            noQuestionLayout.setVisibility(View.GONE);
            partNameLayout.setVisibility(View.VISIBLE);
            currentIndex = 0;
            // The ids are sorted as strings after the part index is built, so "12" comes before
            // "3". The pages then follow this sorted order.
            Collections.sort(questionIds);
            if (isOnlineMode) {
                rightButton.setVisibility(View.VISIBLE);
            }
            pagerAdapter = new ViewPagerAdapter(
                    questionIds, hostActivity, questionArrayMap, "", "",
                    answerHandler);
            viewPager.setAdapter(pagerAdapter);
            // The count text is updated before the jump to page 0, since currentIndex is already 0
            // at this point.
            updateCountText();
            viewPager.setCurrentItem(currentIndex);
        } else {
            showNoQuestion();
        }
    }

    /**
     * 显示没有收藏题目的状态
     */
    private void showNoQuestion() {
        viewPager.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);
        // A new empty-state view is added to noQuestionLayout each time this runs. The pager,
        // menu, submit button and part name are hidden first.
        EmptyStateView emptyStateView = new EmptyStateView(hostActivity);
        emptyStateView.getIconView().setVisibility(View.GONE);
        emptyStateView.setImage(R.drawable.phone_exam_noquestion);
        rightButton.setVisibility(View.GONE);
        emptyStateView.setMessage("没有收藏题喔，赶紧去做题吧！");
        partNameLayout.setVisibility(View.GONE);
        noQuestionLayout.addView(emptyStateView.getView());
        noQuestionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示取消收藏提示消息
     */
    protected void showCancelFavoriteToast() {
        // Confirms a successful removal. answerHandler shows it on message 937.
        final MessageDialog msgDialog = new MessageDialog(hostActivity);
        msgDialog.show();
        msgDialog.setMessage("取消收藏成功！");
    }

    protected void recordPageStat() {
        // Records a page statistics event with the name "calc_exam" and the value "0".
        PageStatistics.getInstance().recordEvent("calc_exam", "0");
    }

    /**
     * 查询题目监听
     */
    private Handler loadHandler = new Handler() {
        // Created on the main thread, so message 199677, posted from loadData's worker, runs
        // refreshQuestions there with the ids read from the intent.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 199677:
                    refreshQuestions(questionIds);
                    break;
            }
        }
    };
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // While the activity is paused, a tick returns without reposting, which ends the chain
            // until onRestart posts a new one.
            if (!isResumed) {
                return;
            }
            remainingSeconds--;
            titleText.setText(TimeUtils.formatDuration(remainingSeconds));
            // The countdown stops at zero. For example, 1 second left shows 0 and no further tick
            // is posted.
            if (remainingSeconds > 0) {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any RESULT_COMMIT broadcast opens the submit dialog with this screen as the source.
            showSubmitDialog(StoreExamActivity.this);
        }
    };

    /**
     * 查询题目监听
     */
    private Handler answerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 933:
                    // The Integer in the message becomes the location argument of the store
                    // request, so it is sent as its decimal string.
                    int position1 = (Integer) msg.obj;
                    dataManager.addQuestionToStore(courseId, String.valueOf(position1));
                    break;
                case 934:
                    loadQuestions(courseId);
                    break;
                case 937:
                    // 移除收藏题成功, 从题目列表中删除题目Id
                    int position = (Integer) msg.obj;
                    showCancelFavoriteToast();
                    // Drops the removed id by index, so msg.obj must be the position that was
                    // removed.
                    questionIds.remove(position);
                    if (questionIds.isEmpty()) {
                        // 如果删除后题目列表为空,提示消息
                        showNoQuestion();
                    } else {
                        // 如果再切换到下一页
                        int pos = currentIndex + 1;
                        // The adapter is notified before the jump, so the pager already knows the
                        // new page count.
                        pagerAdapter.notifyDataSetChanged();
                        if (pos < questionIds.size()) {
                            viewPager.setCurrentItem(pos);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                    updateCountText();
                    break;
                case 938:
                    // 移除收藏题失败
                    ToastUtil.show(context, "移除收藏题失败");
                    break;
                case 110014:
                    // Shows the part name sent by a page for the question on screen.
                    String name = (String) msg.obj;
                    partNameText.setText(name);
                    break;
                default:
                    break;
            }
        }

    };

    private Handler elapsedHandler = new Handler();

    private Runnable elapsedRunnable = new Runnable() {
        public void run() {
            // Adds one second to useTime and reposts itself. Only the removeCallbacks calls in
            // loadQuestions and onDestroy end the chain.
            useTime++;
            elapsedHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 模拟按下下一页按钮
     */
    public Handler pageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Nothing happens until an adapter exists and has a current view.
            if (pagerAdapter == null) {
                return;
            }
            if (pagerAdapter.getCurrentView() == null) {
                return;
            }
            Integer positon = (Integer) pagerAdapter.getCurrentView().getTag();
            if (positon < questionIds.size()) {
                positon += 1;
                viewPager.setCurrentItem(positon);
            }
        }
    };

    /**
     * 删除题目回调监听
     */
    private ResultCallback<Integer> deleteCallback = new ResultCallback<Integer>() {
        @Override
        public void onSuccess(Integer resultObj) {
            // Routes the removal result through answerHandler, so the list and the pager change on
            // the main thread's queue.
            Message msg = new Message();
            msg.obj = resultObj;
            msg.what = 937;
            answerHandler.sendMessage(msg);
        }

        @Override
        public void onFailure() {
        }
    };

    private Handler handler = new Handler();

}
