/*
 * Runs a paged question-answering screen whose data source, timer and bottom bar depend on the
 * integer cmd read from the launching Intent. initData copies Intent extras into fields, and
 * loadData shows a loading layout and runs loadTask on a worker thread, which reads local stores
 * or starts requests that report back through the handler. Handler messages fill questionIds,
 * questionArrayMap, questionMap and userAnswers, then refreshPager builds or refreshes the
 * QuestionPagerAdapter. The question fragments write answers into userAnswers through
 * answerCallback, and submitting builds an ExamResultBean and uploads it on a background thread.
 * Completion comes back as an "ACTION_SUBMIT_SUCCESS" broadcast, and currentMode (256 answering,
 * 257 solutions) decides the bars, the clock and what Back does.
 */
package com.obdera.jmlpalmtop.exam.newexam.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseFragmentActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.RequestCache;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppCache;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.course.data.ExitConfirmDialog;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.data.ExamQuestionDao;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.entity.LessonTestExamScene;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.exam.helper.CollectRequester;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.exam.helper.ExamSubmitHelper;
import com.obdera.jmlpalmtop.exam.helper.LessonTestExamLoader;
import com.obdera.jmlpalmtop.exam.helper.SubmitExamUtil;
import com.obdera.jmlpalmtop.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.jmlpalmtop.exam.newexam.common.ExamTypeChecker;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.ExamResultBean;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.RecordHistoryBean;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionAnswerCardFragment;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionFragment;
import com.obdera.jmlpalmtop.exam.newexam.fragment.SolutionAnswerCardFragment;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamUtils;
import com.obdera.jmlpalmtop.exam.newexam.view.answercard.AnswerItemView;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionTitleBar;
import com.obdera.jmlpalmtop.exam.newexam.widget.FilterableViewPager;
import com.obdera.jmlpalmtop.exam.paper.PointTestLoader;
import com.obdera.jmlpalmtop.exam.ui.CalcActivity;
import com.obdera.jmlpalmtop.exam.widget.ExamRecordCache;
import com.obdera.jmlpalmtop.exam.widget.ThemeDialog;
import com.obdera.jmlpalmtop.exam.widget.MessageDialog;
import com.obdera.jmlpalmtop.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.jmlpalmtop.golessons.task.LessonTaskApi;
import com.obdera.jmlpalmtop.golessons.task.LessonTaskStatus;
import com.obdera.jmlpalmtop.golessons.util.CourseListChecker;
import com.obdera.jmlpalmtop.golessons.util.LessonToastUtil;
import com.obdera.jmlpalmtop.homework.util.HomeworkApi;
import com.obdera.jmlpalmtop.homework.entity.Homework;
import com.obdera.jmlpalmtop.homework.entity.HomeworkQuestion;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.request.WorkQuestionRequest;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.ui.widget.LoadingLayout;
import com.obdera.jmlpalmtop.phone.util.CacheUtils;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.sign.view.EmptyStateView;
import com.obdera.jmlpalmtop.store.db.StoreDao;
import com.obdera.jmlpalmtop.store.net.ResultCallback;
import com.obdera.jmlpalmtop.store.request.StoreQuestionManager;
import com.obdera.jmlpalmtop.websocket.SocketMessageParser;
import com.obdera.jmlpalmtop.websocket.LessonSocket;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 新刷题界面
 */
public class DoQuestionActivity extends BaseFragmentActivity {

    /**
     * Set in initContentView and returned by getInstance, so code outside the activity can reach
     * the most recently created screen (for example to call clearSubmitButton); onDestroy does not
     * reset it.
     */
    public static DoQuestionActivity instance;
    /**
     * Static copy of the "prepareID" extra, overwritten each time an instance reads its Intent.
     */
    public static String prepareID;
    /**
     * Taken from the "from" extra, and for cmd 5 read again from the extras Bundle in
     * initExamType.
     */
    public static String fromSource;
    public static int maxPageSize = 200;
    /**
     * Page-size threshold for the error and store list paging in the handler: a page that returns
     * at least this many rows triggers a request for the next page.
     */
    public static int pageSize = 20;
    /**
     * 视图相关
     */
    private QuestionTitleBar titleBar;
    private QuestionInfoBar infoBar;
    private FilterableViewPager viewPager;
    private QuestionActionBar actionBar;
    /**
     * Maps a question id to its QuestionArray (part index, part name, child index); used for the
     * info bar, the answer card items and getQuesParts.
     */
    private HashMap<String, QuestionArray> questionArrayMap;
    /**
     * Ordered question ids shown by the pager; index i here matches answer card item i and
     * solution card item i, and its size is the total question count.
     */
    private ArrayList<String> questionIds;
    private ExitDialog dialog;
    private String title;
    private boolean isCache;
    private String siteCourseId;
    private String courseId;// 课程Id
    private String recordType;
    private String paperId;
    private String beginTime;
    private String quesFlag;// 题目类型
    private ExamApiClient examApiClient;
    private String siteCwName;
    private PointTest pointTest;
    private String eduSubjectName;
    private int actionStatus;
    private String classId;// 班级id
    private SubmitSuccessReceiver receiver;
    private String taskId;
    private LessonTestExamScene lessonScene;
    private String sceneTeachId;
    private String examType;
    private String cwId;
    private String cwareId;
    private RelativeLayout rootLayout;
    private LoadingLayout loadingOverlay;
    /**
     * Saved progress for cmd 0, 9 and 5; loading it also deletes it from storage, so a saved
     * session is restored at most once.
     */
    private RecordHistoryBean recordHistory;
    /**
     * Question list, expanded with child questions after buildQuestionArrayMap has been built from
     * the unexpanded list.
     */
    private ArrayList<Question> questions;// 题目数据
    private HomeworkQuestion taskQuestion;
    private ArrayList<SimpleQuestion> simpleQuestions;
    private RecordBean recordBean;
    /**
     * Map with the keys "questions" and "taskQuestion"; for cmd 5 it is also stored in the record
     * history so a cached reopen can rebuild the questions.
     */
    private HashMap<String, Object> homeWorkQues;// 作业数据
    /**
     * Lookup used by answerCallback.getQuestion for the modes that do not read questions from
     * ExamDao.
     */
    private HashMap<String, Question> questionMap;// 用Id获取问题
    private QuestionPagerAdapter pagerAdapter;
    /**
     * Lazily built by getQuesParts and cleared by removeQuestion so the card is rebuilt after a
     * deletion.
     */
    private QuesPart[] quesParts;// 答题卡
    /**
     * Lazily built per question index by createAnswerItems; its length is fixed at the questionIds
     * size at build time.
     */
    private AnswerItemView.StatusAnswerItem[] answerItems;// 答题卡
    private AnswerItemView.ScoredAnswerItem[] solutionItems;// 解析页答题卡
    /**
     * Only stored in mode 257; while it equals the requested keyword, filterByKeyword just moves
     * to the page instead of filtering again.
     */
    private String filterKeyword;// 当前搜索的关键词
    private LoadingLayout loadingLayout;
    private Homework homework;// 作业信息
    private MessageDialog progressDialog;
    public String pointId;
    public String chapterId;
    EmptyStateView noQuestionView;
    public HashMap<String, ErrorQuestion> errorQuestions;
    /**
     * 256 作答模式, 257 查看解析模式
     */
    public int currentMode = 256;
    /**
     * Answers keyed by question id; blank answers are removed rather than stored, so its size is
     * the count of answered questions used by the card, the submit check and buildExamResult.
     */
    private HashMap<String, UserAnswer> userAnswers = new HashMap<String, UserAnswer>();
    private HashMap<String, Integer> questionAnswerTimes = new HashMap<String, Integer>();
    /**
     * Holds the title bar clock reading taken when a question becomes selected.
     */
    private HashMap<String, Integer> questionViewTimes = new HashMap<String, Integer>();
    /**
     * Set from the Intent only for cmd 0 and 9; its showAnswer value picks the confirmation dialog
     * in confirmSubmit.
     */
    public Paper paper = null;
    /**
     * Stays -1 only until loadIntentArgs runs, which defaults a missing extra to 0; handler
     * message 203 switches it to 2.
     */
    public int cmd = -1;
    /**
     * Gates jumping from the solution card to a question and the visibility of the solution card's
     * bottom area.
     */
    private boolean showAnswer = true;
    private boolean isOldWorkRecord = false;
    /**
     * Set by handler message 203; the next setupPager then switches to mode 257 and shows the
     * solution card.
     */
    private boolean isRestartLoad = false;
    public int currentPage = 1;
    /**
     * Lets cmd 0 or 9 retry the paper request once when the first build finds no question ids;
     * after that an empty result finishes the screen.
     */
    private boolean isFirstLoad = true;
    /**
     * Returned to the fragments through answerCallback.isTeacher(); set to false after an in-class
     * submit without a task id and for online homework still in progress.
     */
    private boolean answerable = true;
    /**
     * Once true, the answer card hides its submit action and Back in cmd 2 closes without asking
     * to submit.
     */
    private boolean submitted = false;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_do_question);
        // Published before initData runs so getInstance works as soon as the layout is set.
        instance = this;
    }

    @Override
    protected void initData() {
        // Exam mode is forced on for every entry; the settings dialog can later switch it to
        // recite mode.
        AppSettings.getInstance().setExamMode(true);
        loadIntentArgs();
        // Paired with unregisterSubmitReceiver in onDestroy.
        registerSubmitReceiver();
    }

    /**
     * 接收Intent传过来的参数
     */
    private void loadIntentArgs() {
        AppLog.debug(">] getIntent()=" + getIntent());
        // Cleared on entry; setupPager and submitAnswers clear it again in the task flows.
        ModelApplication.mobileNo = "";
        pointId = getIntent().getStringExtra("pointID");
        chapterId = getIntent().getStringExtra("chapterID");
        courseId = getIntent().getStringExtra("courseID");
        siteCourseId = getIntent().getStringExtra("siteCourseID");
        prepareID = getIntent().getStringExtra("prepareID");
        AppLog.debug(">] prepareID=" + prepareID);
        isCache = getIntent().getBooleanExtra("isCache", false);
        // A missing "cmd" extra yields 0, so an Intent without it takes the exam paper branch and
        // requires a "paper" extra.
        cmd = getIntent().getIntExtra("cmd", 0);
        AppLog.debug("" + cmd);
        // Each branch pulls only the extras its mode needs; fields left unset stay null and are
        // handled later by initExamType and initRecordBean.
        if (cmd == 3) {
            courseId = getIntent().getStringExtra("courseID");
            siteCwName = getIntent().getStringExtra("siteCwName");
            title = siteCwName;
        } else if (cmd == 4) {
            courseId = getIntent().getStringExtra("courseID");
            siteCourseId = getIntent().getStringExtra("siteCourseID");
            siteCwName = getIntent().getStringExtra("siteCwName");
            title = siteCwName;
        } else if (cmd == 0) {
            Logger.info("AAA", "CMD_EXAM");
            // When no paper is passed, title and siteCourseId stay unset for this mode.
            paper = (Paper) getIntent().getSerializableExtra("paper");
            cwareId = getIntent().getStringExtra("cwareID");
            Logger.info("AAA", "cwareID:" + cwareId);
            if (paper != null) {
                siteCourseId = paper.getSiteCourseID();
                title = paper.getPaperViewName();

                eduSubjectName = getIntent().getStringExtra("eduSubjectName");
            }
        } else if (cmd == 9) {
            Logger.info("AAA", "CMD_EXAM_OF_MAKE");
            paper = (Paper) getIntent().getSerializableExtra("paper");
            cwareId = getIntent().getStringExtra("cwareID");
            if (paper != null) {
                siteCourseId = paper.getSiteCourseID();
                title = paper.getPaperViewName();

                eduSubjectName = getIntent().getStringExtra("eduSubjectName");
            }
            AppLog.debug("" + JsonUtils.toJson(paper));
            AppLog.debug("" + cwareId);
        } else if (cmd == 2) {
            Logger.info("AAA", "CMD_JPUSH_EXAM");
            classId = PageExtra.getClassId();
            sceneTeachId = getIntent().getStringExtra("sceneTeachID");
            beginTime = getIntent().getStringExtra("beginTime");
            showAnswer = getIntent().getBooleanExtra("isShowAnswer",
                    true);
            cwId = getIntent().getStringExtra("");
            // examType is sent along with collect requests and identifies the source of the
            // question set.
            examType = "3";
            // actionStatus 1 is the default; the socket handler and onRestart move it to other
            // values when the teacher ends the activity.
            actionStatus = getIntent().getIntExtra("actionStatus", 1);
            taskId = getIntent().getStringExtra("taskId");
        } else if (cmd == 1) {
            showAnswer = getIntent().getBooleanExtra("isShowAnswer",
                    true);
            recordType = getIntent().getStringExtra("recordType");
            isOldWorkRecord = getIntent().getBooleanExtra("isOldWorkRecord",
                    false);
            recordBean = (RecordBean) getIntent().getSerializableExtra(
                    "recordBean");
            if (recordBean != null) {
                siteCourseId = recordBean.getSiteCourseID();
            }
            // Rebuilds recordBean from individual extras when a recordType is present, replacing
            // the serialized bean read just above.
            initRecordBean(this);
        } else if (cmd == 6) {
            pointTest = (PointTest) getIntent().getSerializableExtra(
                    "pointTest");
            // The point test screen is locked to landscape before the views are laid out.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            examType = "1";
            // pointTest must be present for cmd 6; its course ware and course ids are used by the
            // upload and FAQ calls.
            cwId = pointTest.getCwId();
            siteCourseId = pointTest.getSiteCourseId();
        }
        fromSource = getIntent().getStringExtra("from");
        quesFlag = getIntent().getStringExtra("quesFlag");
        examApiClient = new ExamApiClient(this);
        // Runs after the switch so it can use paper and overwrite fields such as title and isCache
        // for cmd 5.
        initExamType();
    }

    /**
     * Derives examType and cwId for the paper modes and reads the homework for cmd 5. For cmd 0
     * and 9, a paper whose use is "6" gives examType "4", any other paper gives "5". For cmd 5 the
     * homework extra must exist, since its name, question flag and course ware id are read without
     * a null check, and it is the only place homework is set. Finally an empty or null cwId
     * becomes "" so later URL and upload calls get a non-null value.
     */
    private void initExamType() {

        switch (cmd) {
        case 0:
        case 9:
            if (paper != null) {
                if ("6".equals(paper.getPaperUse())) {
                    examType = "4";
                } else {
                    examType = "5";
                }
            }
            if (paper != null) {
                cwId = paper.getCwID();
            }
            break;
        case 5:

            examType = "2";
            Bundle extras = getIntent().getExtras();
            homework = (Homework) extras.getSerializable("homework");
            title = homework.getWorkName();
            quesFlag = homework.getQueFlag() + "";
            cwId = homework.getCwID();
            // Overrides the isCache value read earlier with the value from the same extras Bundle.
            isCache = extras.getBoolean("isCache", false);
            fromSource = extras.getString("from");
            break;
        }
        if (StringUtils.isEmpty(cwId)) {
            cwId = "";
        }
    }

    /**
     * 找到页面中的控件，给页面设置效果
     */
    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.question_root);
        titleBar = (QuestionTitleBar) findViewById(R.id.question_title_bar);
        infoBar = (QuestionInfoBar) findViewById(R.id.question_info_bar);
        actionBar = (QuestionActionBar) findViewById(R.id.question_action_bar);
        viewPager = (FilterableViewPager) findViewById(R.id.question_viewpager);

        // Only cmd 7 and 8 change the clock text here; other modes set it later through the
        // countdown, count-up or setMode.
        updateClockText(cmd);
        // The bottom bar is laid out for answering mode first; handler messages and submitAnswers
        // switch it to the solution layout later.
        updateBottomBar(cmd, currentMode);
    }

    /**
     * 给页面控件 设置监听
     */
    @Override
    protected void initListeners() {
        titleBar.setQuestionTitleBarCallback(titleBarCallback);
        actionBar.setQuestionActionBarCallback(actionBarCallback);
    }

    /**
     * 取消线程，释放广播 以及对象等
     */
    @Override
    protected void onDestroy() {
        // Drops queued loads and the delayed overlay removals so none of them touch views after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        releaseResources();
        unregisterSubmitReceiver();
        // 清除Dialog相关
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 根据条件去加载数据
     */
    @Override
    protected void loadData() {
        // The loading view must be in place before the worker thread starts, because setupPager
        // removes it once the pager is built.
        showLoadingView();
        loadQuestions();
    }

    /**
     * Loading view
     */
    private void showLoadingView() {
        // Record viewing (cmd 1) uses an overlay without the BELOW rule, so it also covers the
        // title bar; setupPager removes it after a one-second delay.
        if (cmd == 1) {
            showLoadingOverlay();
            return;
        }
        // The submit button stays hidden until setupPager makes it visible for the mode.
        titleBar.getTv_submit().setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
        // The returned layout is kept so onBackPressed can tell that loading is still in progress.
        loadingLayout = ExamUtils.showLoading(rootLayout, loadingLayout, params);
    }

    private void showLoadingOverlay() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Stored in loadingOverlay, the field hideLoadingOverlay removes.
        loadingOverlay = ExamUtils.showLoading(rootLayout, loadingLayout, params);
    }

    private void hideLoadingOverlay() {
        ExamUtils.hideLoading(rootLayout, loadingOverlay);
        // Nulling matters because onBackPressed finishes immediately while either loading field is
        // non-null.
        loadingOverlay = null;
    }

    private void hideLoadingView() {
        ExamUtils.hideLoading(rootLayout, loadingLayout);
        // After this, Back no longer finishes directly and follows the mode rules instead.
        loadingLayout = null;
    }

    /**
     * No wrong question view
     */
    private void showNoWrongQuestion() {
        // Removes any earlier empty view first so repeated filters do not stack several of them.
        hideNoQuestionView();
        noQuestionView = new EmptyStateView(context);
        noQuestionView.getActionButton().setVisibility(View.GONE);
        noQuestionView.setImage(R.drawable.phone_exam_noquestion);
        noQuestionView.setMessage("没有错题喔，赶紧去做题吧！");
        // Submit is hidden while the empty view is shown; hideNoQuestionView shows it again only
        // in answering mode.
        titleBar.getTv_submit().setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
        rootLayout.addView(noQuestionView.getView(), params);
    }

    private void hideNoQuestionView() {
        if (noQuestionView != null) {
            // Submit comes back only in mode 256; in 257 there is nothing to submit.
            if (currentMode == 256) {
                titleBar.getTv_submit().setVisibility(View.VISIBLE);
            }
            rootLayout.removeView(noQuestionView.getView());
        }
    }

    private void loadQuestions() {
        // Each call starts a fresh thread; handler messages 11, 13, 14 and 203 call it again after
        // marking caches or changing cmd.
        new Thread(loadTask).start();
    }

    /**
     * Runs off the main thread and routes by cmd: paper modes read local ids and then request,
     * homework may reuse cached progress, records read local data or request it, error and store
     * lists page through the handler, in-class tests load the scene, and point tests use
     * PointTestLoader. Every branch ends by sending results to the handler or the EventBus
     * subscriber rather than touching views.
     */
    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            switch (cmd) {
            case 0:
                // Loaded only once per activity, because loadRecordHistory deletes the saved file
                // after reading it.
                if (recordHistory == null) {
                    recordHistory = loadRecordHistory();
                }
                loadExamPaper();
                break;
            case 9:
                if (recordHistory == null) {
                    recordHistory = loadRecordHistory();
                }
                loadExamPaperNew();
                break;
            case 5:
                // Without a network and without cache permission the homework cannot be fetched,
                // so the screen closes.
                if (!NetworkUtil.isConnected(context) && !isCache) {
                    showNoInternetToast();
                    finish();
                    break;
                }
                if (recordHistory == null) {
                    recordHistory = loadRecordHistory();
                }

                // Cached progress with isCache lets message 200 rebuild questions from
                // recordHistory instead of the network.
                if (recordHistory != null && isCache) {
                    handler.sendEmptyMessage(200);
                } else if (questions == null || questions.size() == 0
                        || taskQuestion == null) {
                    loadHomeworkQuestions();
                } else {
                    // refreshPager touches views, so the ids are rebuilt and the pager refreshed
                    // on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            questionIds = ExamQuestionUtils
                                    .getQuestionIds(questions);
                            refreshPager();
                        }
                    });
                }

                break;
            case 1:
                loadRecordQuestions();
                break;
            case 3:
                // Starts at row "0"; the handler's 933 and 935 cases keep requesting the next page
                // until a short page arrives.
                ExamQuestionUtils.requestChapterErrorQuestions(context, courseId, "0", pointId,
                        chapterId, handler);
                break;
            case 4:
                ExamQuestionUtils.requestFilteredStoreList(context, courseId, "0", pointId,
                        chapterId, handler);
                break;
            case 2:
                // The scene arrives through the EventBus subscriber, which posts message 201 with
                // the question list.
                startSubmitCheck();
                break;
            case 6:
                new PointTestLoader(context, handler).load(pointTest);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Loads the in-class test scene only when online; offline the screen shows a toast and closes.
     */
    private void startSubmitCheck() {
        if (NetworkUtil.isConnected(this)) {
            new LessonTestExamLoader().loadScene(this, sceneTeachId);
        } else {
            showNoInternetToast();
            finish();
        }
    }

    /**
     * 时间到后自动提交
     */
    private void autoSubmit() {
        if (!NetworkUtil.isConnected(context)) {
            showNoInternetToast();
        } else {
            if (userAnswers == null || userAnswers.size() == 0) {
                Toast.makeText(this, "作答时间到，自动退出", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Logger.info("AAA", "自动提交代码");
                submitAnswers();
            }
        }

    }

    private void showNoInternetToast() {
        ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
    }

    /**
     * Builds the homework URL from the work id, question flag and cwareId and queues a
     * WorkQuestionRequest that reports to the handler.
     */
    public void loadHomeworkQuestions() {
        AppLog.debug(">]获取作业题目");
        String url = examApiClient.getHomeworkUrl("" + homework.getWorkID(),
                quesFlag, cwareId);
        BaseApplication.getInstance().addToRequestQueue(
                new WorkQuestionRequest(handler, context, url, null));
    }

    /**
     * Reads the saved progress for the current cmd's path and deletes it when found, so a session
     * resumes at most once and a fresh save is needed for the next exit.
     */
    private RecordHistoryBean loadRecordHistory() {
        RecordHistoryBean bean = ExamQuestionUtils.loadRecordHistory(context,
                getRecordPath(cmd));
        if (bean != null) {
            ExamQuestionUtils.deleteRecordHistory(context, getRecordPath(cmd));
        }
        return bean;
    }

    /**
     * 加载错题或收藏列表
     * 
     * @param courseID
     */
    private void loadErrorStoreQuestions(String courseID) {
        ArrayList<ErrorQuestion> errorStoreQuestions;

        if (ExamTypeChecker.isError(cmd)) {
            errorStoreQuestions = ExamQuestionDao
                    .getErrorQuestions(courseID);
            simpleQuestions = ExamQuestionDao
                    .getSimpleQuestions(courseID);
        } else if (ExamTypeChecker.isStore(cmd)) {
            errorStoreQuestions = StoreDao
                    .loadErrorQuestions(courseID);
            simpleQuestions = StoreDao.loadSimpleQuestions(courseID);
        } else {
            errorStoreQuestions = null;
        }
        errorQuestions = ExamQuestionUtils.mapErrorQuestionsById(errorStoreQuestions);
        questionArrayMap = ExamQuestionUtils.buildSimpleQuestionArrayMap(simpleQuestions);
        questionIds = ExamQuestionUtils.getSimpleQuestionIds(simpleQuestions);

        AppLog.debug(">] errorStoreQuesHM="
                + JsonUtils.toJson(errorQuestions));
        AppLog.debug(">]questionArrays4 ="
                + JsonUtils.toJson(questionArrayMap));
        AppLog.debug(">] allExamQuestionIds="
                + JsonUtils.toJson(questionIds));
    }

    /**
     * Keeps the id map, the array map and the ordered id list in step after a deletion; the cached
     * card data is cleared so it is rebuilt with the new indices.
     */
    private void removeQuestion(int position, String questionID) {
        if (errorQuestions != null) {
            errorQuestions.remove(questionID);
        }
        if (questionArrayMap != null) {
            questionArrayMap.remove(questionID);
        }
        // The size check skips the list removal when position is past the end, so a stale index
        // does not throw.
        if (questionIds != null && questionIds.size() > position) {
            questionIds.remove(position);
        }
        quesParts = null;
        answerItems = null;
    }

    /**
     * 加载题目信息
     * 
     * @param paperViewID
     */
    private void loadQuestionArrays(String paperViewID) {
        if (questionArrayMap == null || questionArrayMap.size() == 0) {
            questionArrayMap = ExamDao.loadPaperQuestions(Integer.parseInt(paperViewID));
            AppLog.debug(">]questionArrays1 从数据库获取="
                    + JsonUtils.toJson(questionArrayMap));
            AppLog.debug(">]questionArrays1 从数据库获取 questionArrays.size="
                    + questionArrayMap.size());
            Logger.info("AAA", "questionArrays" + questionArrayMap.toString());
        }
    }

    /**
     * Only cmd 7 and 8 clear the clock text; all other values leave it unchanged.
     */
    private void updateClockText(int cmd) {
        switch (cmd) {
        case 7:
            titleBar.setClockText("");
            break;
        case 8:
            titleBar.setClockText("");
            break;
        }
    }

    /**
     * Requests the full paper questions when online and RequestCache.isCacheValid returns true for
     * the paper URL; otherwise it posts message cmd, whose handler case builds the pager from the
     * ids already loaded from ExamDao.
     */
    private void requestPaperQuestions() {
        if (NetworkUtil.isConnected(getApplicationContext())
                && RequestCache.isCacheValid(1,
                        ExamApiClient
                                .buildUrl("examapi",
                                        "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE") + paper.getPaperViewID())) {
            ExamQuestionUtils.requestPaperQuestions(getApplicationContext(),
                    handler, paper);
        } else {
            handler.sendEmptyMessage(cmd);
        }
    }

    /**
     * Same flow as requestPaperQuestions for cmd 9, using the "_NEW" interface and the cwareId.
     */
    private void requestPaperQuestionsNew() {
        AppLog.debug("" + cmd);
        if (NetworkUtil.isConnected(getApplicationContext())
                && RequestCache.isCacheValid(1,
                ExamApiClient
                        .buildUrl("examapi",
                                "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW") + paper.getPaperViewID())) {
            ExamQuestionUtils.requestPaperQuestionsNew(getApplicationContext(),
                    handler, paper, cwareId);
        } else {
            handler.sendEmptyMessage(cmd);
        }
    }

    /**
     * Order matters: the last-opened paper is recorded, local ids and arrays are loaded, and only
     * then the request runs, so the handler can fall back to local data.
     */
    private void loadExamPaper() {
        loadPaperDetail();
        loadQuestionIds(paper.getPaperViewID());
        requestPaperQuestions();
    }

    private void loadExamPaperNew() {
        loadPaperDetail();
        loadQuestionIds(paper.getPaperViewID());
        requestPaperQuestionsNew();
    }

    /**
     * Reads the ordered ids only when none are loaded yet, then makes sure the QuestionArray map
     * is filled for the same paper.
     */
    private void loadQuestionIds(String paperViewID) {
        if (questionIds == null || questionIds.size() == 0) {
            questionIds = ExamDao.loadPaperQuestionIds(paperViewID);
        }
        loadQuestionArrays(paperViewID);
    }

    /**
     * 记录最近一次打开的试卷
     */
    private void loadPaperDetail() {
        new ExamRecordCache(getApplicationContext())
                .save(
                        "lastExam-"
                                + PageExtra.getUid() + "-"
                                + paper.getEduSubjectID(),
                        siteCourseId
                                + "-"
                                + paper.getPaperViewID()
                                + "-"
                                + TimeUtil.format(new Date()));
    }

    /**
     * Does nothing when ids are already loaded. Offline with a fresh saved timestamp for
     * recordType plus record id, it reads local data directly; otherwise it picks the record URL
     * (old homework, made paper for type "5", or the general record URL) and lets ExamSubmitHelper
     * report to the handler, whose 1 and 202 cases then read the local data.
     */
    private void loadRecordQuestions() {
        if (questionIds == null || questionIds.size() == 0) {
            if (!NetworkUtil.isConnected(context)
                    && TimeUtil.isCacheFresh(AppSettings.getInstance().getRecordTimestamp(
                            recordType + recordBean.getRecordID()))) {
                loadLocalRecordQuestions();
            } else {
                String url;
                if (isOldWorkRecord) {
                    url = new HomeworkApi(context).getRecordQuestionsWithMode(recordBean,
                            recordType, true);
                } else if ("5".equals(recordType)) {
                    url = new HomeworkApi(context).getMadePaperRecordQuestions(paperId);
                } else {
                    url = new HomeworkApi(context).getRecordQuestions(
                            recordBean, recordType);
                }
                AppLog.debug("" + url);
                ExamSubmitHelper.submitExam(context, url, recordBean,
                        recordType, handler);
            }
        }
    }

    /**
     * 获取本地的记录
     */
    private void loadLocalRecordQuestions() {
        if (!recordType.equals("2") && !recordType.equals("5")) {
            HashMap<String, Object> ques = ExamDbStore.loadQuestionsWithOptions(
                    recordBean, recordType, PageExtra.getUid());
            questions = (ArrayList<Question>) ques
                    .get("0");
            userAnswers = (HashMap<String, UserAnswer>) ques
                    .get("1");
            questionArrayMap = ExamQuestionUtils
                    .buildQuestionArrayMap(questions);
            AppLog.debug(">]questionArrays2 组装="
                    + JsonUtils.toJson(questionArrayMap));

            questions = ExamQuestionUtils.expandChildQuestions(questions);
            questionMap = toQuestionMap(questions);
            questionIds = ExamQuestionUtils
                    .getQuestionIds(questions);
        } else {
            loadQuestionIds(recordBean.getPaperViewID());
            userAnswers = ExamDbStore
                    .loadUserAnswers(recordBean,
                            PageExtra.getUid());
        }
    }

    /**
     * True for record viewing of recordType "4", the in-class task records.
     */
    private boolean isOnlineHomeworkMode() {
        return cmd == 1 && "4".equals(recordType);
    }

    /**
     * Builds a RecordBean from separate extras by recordType. Type "4" also takes actionStatus and
     * taskId and uses the record id as sceneTeachId, which the socket handler and onRestart match
     * against. Type "5" uses paperID as both record id and paper view id. The title comes from the
     * bean whenever one exists, including one read earlier from the "recordBean" extra.
     */
    private void initRecordBean(DoQuestionActivity act) {
        if (StringUtils.isNotEmpty(recordType)) {
            cwId = act.getIntent().getStringExtra("");
            examType = act.getIntent().getStringExtra(
                    "locationDesc");
            recordBean = new RecordBean();
            recordBean.setType(recordType);
            switch (recordType) {
            case "1":
                recordBean.setRecordID(act.getIntent()
                        .getStringExtra("pointTestID"));
                recordBean.setTitle(act.getIntent()
                        .getStringExtra("title"));
                recordBean.setSiteCourseID(act.getIntent()
                        .getStringExtra("siteCourseID"));
                recordBean.setPointFlag(act.getIntent()
                        .getStringExtra("pointFlag"));
                break;
            case "2":
                recordBean.setRecordID(act.getIntent()
                        .getStringExtra("paperScoreID"));
                recordBean.setPaperViewID(act.getIntent()
                        .getStringExtra("paperViewID"));
                recordBean.setScore(act.getIntent()
                        .getStringExtra("score"));
                recordBean.setSiteCourseID(act.getIntent()
                        .getStringExtra("siteCourseID"));
                recordBean.setTitle(act.getIntent()
                        .getStringExtra("title"));
                recordBean.setSpendTime(act.getIntent()
                        .getStringExtra("spendTime"));

                break;
            case "3":
                recordBean.setRecordID(act.getIntent()
                        .getStringExtra("workCurveID"));
                recordBean.setSiteCourseID(act.getIntent()
                        .getStringExtra("siteCourseID"));
                recordBean.setTitle(act.getIntent()
                        .getStringExtra("title"));
                recordBean.setSpendTime(act.getIntent()
                        .getStringExtra("spendTime"));
                recordBean.setAccuracy(act.getIntent()
                        .getStringExtra("accuracy"));
                break;
            case "4":
                recordBean.setTitle(act.getIntent()
                        .getStringExtra("teacherName"));
                recordBean.setRecordID(act.getIntent()
                        .getStringExtra("SceneTeachUserID"));
                recordBean.setSiteCourseID(act.getIntent()
                        .getStringExtra("siteCourseID"));
                recordBean.setCwID(act.getIntent()
                        .getStringExtra(""));
                actionStatus = getIntent().getIntExtra(
                        "actionStatus", 1);
                taskId = getIntent().getStringExtra("taskId");
                recordBean.setTaskId(taskId);
                sceneTeachId = recordBean.getRecordID();
                break;
            case "5":
                paperId = act.getIntent().getStringExtra("paperID");
                recordBean.setRecordID(paperId);
                recordBean.setTitle(act.getIntent()
                        .getStringExtra("title"));
                recordBean.setPaperViewID(paperId);
                recordBean.setSiteCourseID(siteCourseId);
                break;
            default:
                break;
            }
        }
        if (recordBean != null) {
            title = recordBean.getTitle();
        }
    }

    /**
     * Homework (cmd 5) gets its own message; every other mode gets the generic no-questions text.
     */
    private void showEmptyToast(int cmd2) {
        if (cmd2 == 5) {
            Toast.makeText(BaseApplication.appContext, "您已在其他作业中掌握本作业中知识点.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BaseApplication.appContext, "暂无题目信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the current answers with the restored ones so the pager shows saved progress;
     * called just before refreshPager.
     */
    private void refreshBackground() {
        if (recordHistory != null) {
            userAnswers = recordHistory.getUserAnswerHashMap();
        }
    }

    /**
     * 转换
     * 
     * @param questionList
     * @return
     */
    private HashMap<String, Question> toQuestionMap(
            ArrayList<Question> questionList) {
        HashMap<String, Question> hashMaps = new HashMap<String, Question>();
        for (Question q : questionList) {
            hashMaps.put(q.getId(), q);
        }
        return hashMaps;
    }

    QuestionTitleBar.TitleBarCallback titleBarCallback = new QuestionTitleBar.TitleBarCallback() {

        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onSubmitClick() {
            if (NetworkUtil.isConnected(context)) {
                confirmSubmit(DoQuestionActivity.this);
            } else {
                showNoInternetToast();
            }
        }

        // Only homework checks the deadline: each tick compares the current time with the close
        // date, and from the close date on every tick calls autoSubmit.
        @Override
        public void onTimeTick(long spendTime) {
            if (cmd == 5) {
                String closeDate = homework.getCloseDate();
                long endTime = TimeUtil.toMillis(closeDate);
                long nowTime = Long.parseLong(TimeUtil.getCurrentTime());
                AppLog.debug("AAA" + closeDate + "---" + endTime
                        + "---" + nowTime);
                if (nowTime >= endTime) {
                    autoSubmit();
                }
            }
        }

        @Override
        public void onTimeUp() {
            // Only the countdown modes (cmd 0, 2 and 9) submit when the timer runs out.
            if (cmd == 0 || cmd == 2 || cmd == 9) {
                Logger.info("AAA", "时间到达，自动交卷2");
                autoSubmit();
            }
        }
    };

    /**
     * In error and store modes the collect button deletes or uncollects after a dialog; elsewhere
     * it flips the star to the opposite of the stored state before sending the collect request.
     */
    QuestionActionBar.ActionBarCallback actionBarCallback = new QuestionActionBar.ActionBarCallback() {
        @Override
        public void onCollectClick() {
            if (NetworkUtil.isConnected(context)) {
                if (ExamTypeChecker.isError(cmd)) {
                    showDeleteDialog(context,
                            viewPager.getCurrentItem(), "是否删除错题");
                } else if (ExamTypeChecker.isStore(cmd)) {
                    showDeleteDialog(context,
                            viewPager.getCurrentItem(), "是否取消收藏");
                } else {
                    try {
                        actionBar
                                .setCollected(!ExamDao.hasStoredQuestion(getCurrentQuestionId(), PageExtra.getUid()));

                        new CollectRequester(context).requestCollect(
                                getCurrentQuestionId(), cwId, examType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.d("DoQuesAct.onCollectClick", e.getMessage());
                    }
                }
            } else {
                showNoInternetToast();
            }
        }

        @Override
        public void onAnswerCardClick() {
            // Toggles the solution view inside the current question fragment rather than opening a
            // card.
            getCurrentFragment().toggleSolution();
        }

        @Override
        public void onNoteClick() {
            if (cmd == 6) {
                ExamQuestionUtils.startFaqAskActivity(context, getCurrentQuestion(), pointTest);
                return;
            }
            // Uses the bean from the Intent, not the rebuilt recordBean field, so it may be null
            // when the screen was opened with separate extras.
            RecordBean recordBean = (RecordBean) getIntent()
                    .getSerializableExtra("recordBean");
            String ques2sID = getCurrentQuestion().getId();
            ExamQuestionUtils.startRelatedFaq(context, recordBean,
                    siteCourseId, ques2sID, paper,
                    answerCallback.getQuestion(ques2sID).getContent());
        }

        @Override
        public void onRedoClick() {
            // Pulls the visible answer into userAnswers first so the card's done and undone counts
            // include it.
            if (currentMode == 256) {
                saveCurrentAnswer();
                showAnswerCard();
            }
        }

        @Override
        public void onCalcClick() {
            startActivity(new Intent(context, CalcActivity.class));
        }

        @Override
        public void onSettingsClick() {
            showDisplaySettings(context);
        }

        @Override
        public void onDeleteClick() {
            if (NetworkUtil.isConnected(context)) {
                showDeleteDialog(context,
                        viewPager.getCurrentItem(), "是否删除错题");
            } else {
                showNoInternetToast();
            }

        }
    };

    /**
     * 刷新试题页面
     */
    private void refreshPager() {
        // Rebuilds from questionIds, the list that all loading paths and removeQuestion keep
        // current.
        setupPager(questionIds);
    }

    /**
     * CacheUtils.update runs only when there are question ids and a context.
     */
    private void showQuestionEmptyNotice(Context context,
            ArrayList<String> pagerIds) {
        if (pagerIds != null && pagerIds.size() != 0 && context != null) {
            CacheUtils.update(context);
        }
    }

    /**
     * The first call creates the adapter and starts the clock for the mode; later calls reuse it
     * and keep the current page within the new size. Empty ids close the screen, except that cmd 0
     * and 9 online retry the paper request once. Each call then updates the info bar through
     * onPageChanged.
     */
    private void setupPager(ArrayList<String> pagerIds) {
        if (pagerIds != null && pagerIds.size() != 0) {
            int toPage;
            if (pagerAdapter == null) {
                pagerAdapter = new QuestionPagerAdapter(
                        getSupportFragmentManager(), pagerIds, currentMode,
                        pagerCallback, cmd);
                viewPager.setAdapter(pagerAdapter);
                if (currentMode == 256) {
                    if (recordHistory != null) {// 记录页面的显示
                        if (cmd == 0) {
                            // 剩余时间
                            titleBar.startCountDown(paper.getContestTimeLimit() * 60
                                    - recordHistory.getLeaveUseTime());
                        } else if (cmd == 9) {
                            titleBar.startCountDown(getIntent().getLongExtra("lastTime", 0L));
                        } else {
                            titleBar.startCountUp(recordHistory.getLeaveUseTime());
                        }
                        // Restores the page the user left from.
                        viewPager.setCurrentItem(recordHistory
                                .getLeaveIndex());
                        toPage = recordHistory.getLeaveIndex();
                    } else {
                        if (cmd == 0) {
                            titleBar.startCountDown(paper.getContestTimeLimit() * 60);
                        } else if (cmd == 9) {
                            titleBar.startCountDown(getIntent().getLongExtra("lastTime", 0L));
                        } else if (cmd == 2) { // 随堂考，判断剩余的时间
                            // In-class test: end time is sceneTeachTime minutes in milliseconds
                            // plus the parsed begin time, compared with the scene's currentTime.
                            // E.g. 20 minutes, a begin time of 10:00:00 and a current time of
                            // 10:05:00 leave 15 minutes, so the countdown starts at 900 s; if the
                            // end has passed the screen closes.
                            int sceneTeachTime = Integer
                                    .parseInt(lessonScene.getSceneTeachTime());
                            long currentTime = lessonScene.getCurrentTime();
                            String begintime1 = beginTime;
                            if (StringUtils.isNotEmpty(begintime1)) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                long beginTime = 0L;
                                try {
                                    beginTime = simpleDateFormat.parse(
                                            begintime1).getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                long endTime = sceneTeachTime * 60 * 1000 + beginTime; // 考试结束的毫秒
                                Logger.info("AAA", "begintime:" + beginTime);
                                Logger.info("AAA", "endtime:" + endTime);
                                Logger.info("AAA", "currenttime:" + currentTime);
                                if (endTime > currentTime) {
                                    titleBar.startCountDown((endTime - currentTime) / 1000L);
                                } else {
                                    ToastUtil.showMessage(this, "");
                                    finish();
                                }
                            } else {
                                // Without a begin time the full scene duration is counted down.
                                titleBar.startCountDown(sceneTeachTime * 60);
                            }
                            updateBottomBar(cmd, currentMode);
                        } else if (ExamTypeChecker.isErrorOrStore(cmd)) {
                            // Error and store lists have no clock; setMode only sets their title
                            // and hides submit.
                            setMode(currentMode);
                        } else if (!isOnlineHomeworkMode()) {
                            // Other answering modes count elapsed time from zero, except online
                            // homework records.
                            titleBar.startCountUp(0L);
                        }
                        toPage = 0;
                    }
                } else {
                    toPage = 0;
                }
                hideLoadingView();
                if (cmd == 1) {
                    // An online homework record still in progress shows a disabled submit and
                    // marks the session submitted, so the answer card hides its own submit.
                    if (isOnlineHomeworkMode() && 1 == actionStatus) {
                        titleBar.getTv_submit().setVisibility(View.VISIBLE);
                        titleBar.getTv_submit().setText("");
                        titleBar.getTv_submit().setEnabled(false);
                        submitted = true;
                        ModelApplication.mobileNo = "";
                    } else {
                        titleBar.getTv_submit().setVisibility(View.INVISIBLE);
                    }
                } else {
                    titleBar.getTv_submit().setVisibility(View.VISIBLE);
                }
            } else {
                // E.g. on index 5 after a deletion leaves 5 ids, toPage becomes 4.
                toPage = viewPager.getCurrentItem();
                if (toPage >= pagerIds.size()) {
                    toPage = pagerIds.size() - 1;
                }
                pagerAdapter.setQuestionIds(pagerIds);
                pagerAdapter.setPrimaryPosition(toPage);
                pagerAdapter.notifyDataSetChanged();
            }

            // Called directly because the ViewPager does not report the initial page through
            // onPageSelected.
            onPageChanged(toPage);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    onPageChanged(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                }
            });
            if (cmd == 1) {
                // Record viewing opens the solution card at once, except for online homework still
                // being answered.
                if (!isOnlineHomeworkMode() || 1 != actionStatus) {
                    showSolutionCardNoAnim();
                }
                // The overlay is removed one second later, giving the card time to appear beneath
                // it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingOverlay();
                    }
                }, 1000L);
            }
            // 重新开始考试
            if (isRestartLoad) {
                // A restarted in-class test opens in solution mode with the card shown.
                setMode(257);
                updateBottomBar(cmd, 257);
                showSolutionCardNoAnim();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingOverlay();
                    }
                }, 1000L);
            }
            return;
        }
        // Non-paper modes show a toast, and paper modes reach here offline or on the second empty
        // result; all of these cases finish below.
        if (cmd != 0 && cmd != 9) {
            if (context != null) {
                showEmptyToast(cmd);
            }
        } else if (NetworkUtil.isConnected(context)) {
            if (isFirstLoad) {
                if (cmd == 0) {
                    requestPaperQuestions();
                } else if (cmd == 9) {
                    requestPaperQuestionsNew();
                }
                isFirstLoad = false;
                return;
            } else if (context != null) {
                ToastUtil.show(context,
                        R.string.exam_no_question);
            }
        }
        finish();
    }

    /**
     * Refreshes the info bar, the collect star and the parent-question display for the page at
     * position.
     */
    private void onPageChanged(int position) {
        AppLog.debug(">] 更新当前页卡题目对应的题型以及当前题号");
        String currentQuestionId = pagerAdapter.getQuestionId(position);
        updateQuestionInfo(position, currentQuestionId);
        updateCollectState(currentQuestionId);
        showWrongNoteTip();
    }

    /**
     * The info bar shows the part as a Chinese numeral of the part index plus the part name, and
     * progress as position+1 over the visible count, e.g. position 2 with 10 visible ids shows
     * "3/10". When the "isExam" setting is on and the user is not a teacher, the progress variant
     * is used instead. Questions missing from the map leave the bar unchanged, and any exception
     * is only printed.
     */
    private void updateQuestionInfo(int position, String currentQuestionId) {
        try {
            if (paper != null) {
                // Saved so getQuesParts can filter the question arrays by the current paper.
                AppCache.currentPaperId = paper.getPaperID();
            }
            AppLog.debug(position + "---currentQuestionId="
                    + currentQuestionId);
            AppLog.debug("");
            if (questionArrayMap != null
                    && questionArrayMap.get(currentQuestionId) != null) {
                String partName = ExamPartUtil
                        .toChineseNumber(questionArrayMap.get(
                                currentQuestionId).getPartIndex())
                        + "" + questionArrayMap.get(currentQuestionId).getPartName();

                AppLog.debug(">] partName="
                        + partName);

                if (AppSettings.getInstance().getBoolean("isExam", false)
                        && !PageExtra.isTeacher()) {
                    String s = position + 1 + "/"
                            + pagerAdapter.getVisibleQuestionIds().size();
                    infoBar.setProgressInfo(s,
                            questionArrayMap.get(currentQuestionId));
                } else {
                    infoBar.setInfo(partName, position + 1 + "/"
                            + pagerAdapter.getVisibleQuestionIds().size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Store lists always show the star filled; error lists leave it as is; other modes read the
     * stored state for this user.
     */
    private void updateCollectState(String currentQuestionID) {
        if (ExamTypeChecker.isStore(cmd)) {
            actionBar.setCollected(true);
        } else if (!ExamTypeChecker.isError(cmd)) {
            actionBar.setCollected(ExamDao.hasStoredQuestion(
                    currentQuestionID, PageExtra.getUid()));
        }
    }

    /**
     * For a question whose child index is 1, the current fragment is told to show its parent
     * question.
     */
    private void showWrongNoteTip() {
        if (questionArrayMap != null
                && questionArrayMap.get(getCurrentQuestionId()) != null
                && questionArrayMap.get(getCurrentQuestionId())
                        .getChildIndex() == 1) {

            QuestionFragment questionFragment = getCurrentFragment();
            if (questionFragment != null) {
                questionFragment.setParentVisible(true);
            }
        }
    }

    /**
     * Callbacks the question fragments use to read questions and answers and to report changes.
     */
    public QuestionFragment.QuestionCallback answerCallback = new QuestionFragment.QuestionCallback() {
        @Override
        public void onAnswerChanged(UserAnswer userAnswer, boolean withNext) {
            if (userAnswer == null) {
                return;
            }

            // Clearing an answer removes the entry, so counts and submit checks treat it as
            // unanswered.
            if (ExamPartUtil.isEmptyAnswer(userAnswer)) {
                // remove if this question's answer is blank.
                userAnswers.remove(userAnswer.getQuestionId());
            } else {
                // When editing in solution mode, the grading result already stored is carried over
                // to the new answer.
                if (currentMode == 257) {
                    UserAnswer oldAnswer = userAnswers
                            .get(userAnswer.getQuestionId());
                    if (oldAnswer != null) {
                        userAnswer.setAnswerResult(oldAnswer
                                .getAnswerResult());
                    }
                }
                userAnswers.put(userAnswer.getQuestionId(),
                        userAnswer);
            }
            // withNext moves to the following page, or opens the answer card after the last
            // question.
            if (withNext) {
                goToNextQuestion();
            }
        }

        @Override
        public void onQuestionSelected(String quesID) {
            questionViewTimes.put(quesID,
                    (int) titleBar.getClockNowTime());
            AppLog.debug("");
        }

        // Paper-based data (cmd 0, 9, 3, 4 and record types "2" and "5") is read from ExamDao;
        // homework, in-class, point test and other records use questionMap.
        @Override
        public Question getQuestion(String questionId) {
            if (cmd != 0 && cmd != 9 && cmd != 3 && cmd != 4
                    && (cmd != 1 || !"2".equals(recordType))
                    && (cmd != 1 || !"5".equals(recordType))) {
                return questionMap.get(questionId);
            }
            return ExamDao.loadQuestion(questionId);
        }

        @Override
        public UserAnswer getUserAnswer(String questionId) {
            return userAnswers == null ? null : userAnswers.get(questionId);
        }

        @Override
        public void onQuestionReady() {
            ExamUtils.showScoreTipDialog(context);
        }

        @Override
        public QuestionArray getQuestionArray(String questionId) {
            // Before any array map exists an empty QuestionArray is returned; an unknown id still
            // returns null.
            if (questionArrayMap == null) {
                return new QuestionArray();
            }
            return questionArrayMap.get(questionId);
        }

        @Override
        public boolean isTeacher() {
            // Fragments read answerable through this method; false stops further answering after
            // an in-class submit.
            return answerable;
        }

        @Override
        public void onQuestionDeselected(String s) {
        }
    };

    /**
     * Data source the pager adapter uses to build each question fragment.
     */
    public QuestionPagerAdapter.AdapterDataSource pagerCallback = new QuestionPagerAdapter.AdapterDataSource() {
        @Override
        public QuestionFragment.QuestionCallback getFragmentConfig() {
            return answerCallback;
        }

        @Override
        public HashMap<String, UserAnswer> getUserAnswers() {
            return userAnswers;
        }

        @Override
        public int getCurrentQuesIndex() {
            // The adapter receives currentMode (256 or 257) through this method.
            return currentMode;
        }

        @Override
        public HashMap<String, ErrorQuestion> getErrorQuestions() {
            return errorQuestions;
        }
    };

    /**
     * The page change is posted so it runs after the current answer callback finishes; past the
     * last page the answer card opens instead.
     */
    private void goToNextQuestion() {
        final int next = viewPager.getCurrentItem() + 1;
        if (next < pagerAdapter.getCount()) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(next, true);
                }
            });
        } else {
            // If current question is latest, show answer card
            showAnswerCard();
        }
    }

    @Override
    public void onBackPressed() {
        // While any loading layout is present Back simply closes, since nothing is built yet.
        if (loadingLayout != null || loadingOverlay != null) {
            finish();
            return;
        }
        // Record viewing: online homework in progress closes or hides the answer card; other
        // records show the solution card first and close on the next Back.
        if (cmd == 1) {
            if (isOnlineHomeworkMode() && 1 == actionStatus) {
                if (isAnswerCardVisible()) {
                    answerCardCallback.hideCard();
                } else {
                    finish();
                }
            } else {
                if (isSolutionCardVisible()) {
                    finish();
                } else {
                    showSolutionCard();
                }
            }
            return;
        }
        // Answering mode asks before leaving: cmd 2 must submit first unless already submitted,
        // other modes offer to save and exit.
        if (currentMode == 256) {
            if (isAnswerCardVisible()) {
                answerCardCallback.hideCard();
            } else {
                if (cmd == 2) {
                    if (submitted) {
                        finish();
                    } else {
                        showSubmitBeforeExitDialog();
                    }
                } else {
                    showExitDialog();
                }
            }
        } else {
            // Solution mode shows the card first and closes when it is already visible; point
            // tests close directly since they have no card.
            if (isSolutionCardVisible() || cmd == 6) {
                finish();
            } else {
                showSolutionCard();
            }
        }
    }

    private void showExitDialog() {
        String message;
        String exit;
        if (cmd != 0 && cmd != 9 && cmd != 5) {
            message = "";
            exit = "";
        } else {
            message = "";
            exit = "";
        }

        // Kept in the dialog field so onDestroy can dismiss it.
        dialog = new ExitDialog(context);
        dialog.show();
        ExitDialog.ExitDialogView exitView = dialog.getContentView();
        exitView.messageView.setText(message);
        exitView.exitButton.setText(exit);

        dialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is saved before finish so the next open can resume it.
                copyDatabaseAndExit();
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setCancelable(true);
    }

    /**
     * 复制数据库 并保存当前作答状态
     */
    public void copyDatabaseAndExit() {
        String origonalDB = getDatabasePath("exam.db")
                .getPath();
        String targetDB = getDatabasePath("copy" + ".db")
                .getPath();
        Logger.info("AAA", "target:::" + targetDB);
        copyFile(origonalDB, targetDB);
        if (ExamTypeChecker.isErrorOrStore(cmd)) {
            finish();
            return;
        }
        // 当用户离开时，保存当前的状态
        saveCurrentAnswer();
        if (userAnswers == null || userAnswers.size() == 0) {
            finish();
            return;
        }
        if (cmd == 0 || cmd == 9) {
            saveRecordHistory();
        } else if (cmd == 5) {
            saveHomeworkRecord();
        }
    }

    /**
     * 保存考试记录
     */
    private void saveRecordHistory() {
        RecordHistoryBean bean = new RecordHistoryBean();
        bean.setRecordCmd(cmd);
        bean.setTotalQuesCount(questionIds.size());
        bean.setUserAnswerHashMap(userAnswers);
        bean.setLeaveIndex(viewPager.getCurrentItem());
        // Used seconds feed the resumed countdown for cmd 0 and the count-up start for other
        // modes.
        bean.setLeaveUseTime((int) titleBar.getSpendTime());
        bean.setNowDate(new Date());
        bean.setUserAnswerSize(userAnswers.size());
        ExamQuestionUtils.saveRecordHistory(context,
                getRecordPath(cmd), bean);
    }

    /**
     * 保存作业历史
     */
    private void saveHomeworkRecord() {
        RecordHistoryBean bean = new RecordHistoryBean();
        bean.setRecordCmd(cmd);
        bean.setTotalQuesCount(questionIds.size());
        bean.setUserAnswerHashMap(userAnswers);
        bean.setLeaveIndex(viewPager.getCurrentItem());
        bean.setLeaveUseTime((int) titleBar.getSpendTime());
        bean.setNowDate(new Date());
        bean.setUserAnswerSize(userAnswers.size());
        bean.setHomeWorkQues(homeWorkQues);
        ExamQuestionUtils.saveRecordHistory(context,
                getRecordPath(cmd), bean);
    }

    /**
     * cmd 5 gives "/<chapter id>/<cwId>-<work id>", cmd 0 and 9 give "/<siteCourseId>/<paper
     * id>-<paper view id>", and any other cmd gives null.
     */
    private String getRecordPath(int cmd) {
        String path = null;
        if (cmd == 5) {
            path = "/" + homework.getChapterID() + "/"
                    + cwId + "-" + homework.getWorkID();
        } else if (cmd == 0
                || cmd == 9) {
            path = "/" + siteCourseId + "/" + paper.getPaperID()
                    + "-" + paper.getPaperViewID();
        }
        return path;
    }

    /**
     * Adds the answer card only when no fragment with its tag exists; point tests have no card.
     * The commit is skipped once finishing, and commitAllowingStateLoss lets it run even after the
     * state was saved.
     */
    private void showAnswerCard() {
        if (cmd == 6) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(
                QuestionAnswerCardFragment.class.getSimpleName()) == null) {
            QuestionAnswerCardFragment fragment = new QuestionAnswerCardFragment();
            answerCardCallback.bind(fragment);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.setCustomAnimations(
                    R.anim.in_from_right, R.anim.out_to_right);
            fragmentTransaction.add(R.id.question_root,
                    fragment,
                    QuestionAnswerCardFragment.class.getSimpleName());
            if (isFinishing()) {
                return;
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * hideCard only hides the solution card, so an existing fragment is shown again with its state
     * instead of being rebuilt.
     */
    private void showSolutionCard() {
        if (cmd == 6) {
            return;
        }
        SolutionAnswerCardFragment fragment = (SolutionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(
                        SolutionAnswerCardFragment.class.getSimpleName());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        if (fragment == null) {
            fragment = new SolutionAnswerCardFragment();
            solutionCardCallback.bindFragment(fragment);
            fragmentTransaction.setCustomAnimations(
                    R.anim.in_from_right, R.anim.out_to_right);
            fragmentTransaction.add(R.id.question_root,
                    fragment,
                    SolutionAnswerCardFragment.class.getSimpleName());
        } else {
            fragmentTransaction.setCustomAnimations(
                    R.anim.in_from_right, R.anim.out_to_right);
            fragmentTransaction.show(fragment);
        }
        if (isFinishing()) {
            return;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same as showSolutionCard, but a newly added card appears without the slide-in animation.
     */
    private void showSolutionCardNoAnim() {
        if (cmd == 6) {
            return;
        }
        SolutionAnswerCardFragment fragment = (SolutionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(
                        SolutionAnswerCardFragment.class.getSimpleName());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        if (fragment == null) {
            fragment = new SolutionAnswerCardFragment();
            solutionCardCallback.bindFragment(fragment);
            fragmentTransaction.add(R.id.question_root,
                    fragment,
                    SolutionAnswerCardFragment.class.getSimpleName());
        } else {
            fragmentTransaction.setCustomAnimations(
                    R.anim.in_from_right, R.anim.out_to_right);
            fragmentTransaction.show(fragment);
        }
        if (isFinishing()) {
            return;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hides rather than removes, so the fragment keeps its state for the next show.
     */
    private void hideFragment(Class clazz) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(0,
                R.anim.out_to_right, 0, 0);
        fragmentTransaction.hide(getSupportFragmentManager()
                .findFragmentByTag(clazz.getSimpleName()));
        if (isFinishing()) {
            return;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The answer card is removed, so the next showAnswerCard builds it again with fresh counts.
     */
    private void removeFragment(Class clazz) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(0,
                R.anim.out_to_right, 0, 0);
        fragmentTransaction.remove(getSupportFragmentManager()
                .findFragmentByTag(clazz.getSimpleName()));
        if (isFinishing()) {
            return;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Callback for answer card scene
     */
    QuestionAnswerCardFragment.AnswerCardCallback answerCardCallback = new QuestionAnswerCardFragment.AnswerCardCallback() {
        @Override
        public void selectItem(int toPage) {
            hideCard();
            viewPager.setCurrentItem(toPage);
        }

        @Override
        public boolean hideCard() {
            removeFragment(QuestionAnswerCardFragment.class);
            return true;
        }

        @Override
        public AnswerItemView.AnswerItemData getCardItem(int index) {
            return getAnswerItemView(index);
        }

        @Override
        public void onSubmit() {
            hideCard();
            confirmSubmit(DoQuestionActivity.this);
        }

        @Override
        public QuesPart[] getQuesParts() {
            return DoQuestionActivity.this.getQuesParts();
        }

        @Override
        public int getDoCount() {
            return userAnswers.size();
        }

        @Override
        public int getUndoCount() {
            // Unanswered count is total ids minus stored answers, e.g. 30 questions with 12
            // answers gives 18.
            return questionIds.size() - userAnswers.size();
        }

        @Override
        public boolean isSubmitVisible() {
            return !submitted;
        }

        @Override
        public boolean isActionVisible() {
            // In-class task modes hide the card actions.
            return !isTaskMode();
        }

        @Override
        public void onDataChanged() {
        }
    };

    /**
     * Callback for solution card scene
     */
    SolutionAnswerCardFragment.SolutionProvider solutionCardCallback = new SolutionAnswerCardFragment.SolutionProvider() {
        @Override
        public void selectItem(int toPage) {
            // Jumping to a question is allowed only when answers may be shown; the filter keeps
            // the chosen page selected.
            if (showAnswer) {
                hideCard();
                pagerAdapter.setPrimaryPosition(toPage);
                filterByKeyword("ALL_QUES", toPage);
            }
        }

        @Override
        public boolean hideCard() {
            hideFragment(SolutionAnswerCardFragment.class);
            return true;
        }

        @Override
        public AnswerItemView.AnswerItemData getCardItem(int index) {
            return getSolutionItemView(index);
        }

        @Override
        public QuesPart[] getQuestions() {
            return DoQuestionActivity.this.getQuesParts();
        }

        @Override
        public void onMistakeAnalysis() {
            hideCard();
            filterByKeyword("", 0);
        }

        @Override
        public void onAllAnalysis() {
            hideCard();
            filterByKeyword("ALL_QUES", 0);
        }

        @Override
        public ExamResultBean getExamResult() {
            return buildExamResult();
        }

        @Override
        public boolean isShowTopDesc() {
            // Paper exams and paper records (types "2" and "5") show the card's top section.
            return cmd == 0
                    || (cmd == 1 && "2"
                            .equals(recordType))
                    || (cmd == 1 && "5"
                            .equals(recordType));
        }

        @Override
        public void onBackClick() {
            finish();
        }

        @Override
        public boolean isBottomVisible() {
            return showAnswer;
        }

        @Override
        public boolean isActionVisible() {
            return !isTaskMode();
        }

        @Override
        public void onDataChanged() {
        }
    };

    /**
     * 题型和题目的数组 配合列表显示
     * 
     * @return
     */
    private QuesPart[] getQuesParts() {
        if (quesParts == null) {
            if (cmd != 0 && cmd != 3 && cmd != 4
                    && (cmd != 1 || !"2".equals(recordType))
                    && (cmd != 1 || !"5".equals(recordType))) {
                if (AppSettings.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher()) {
                    quesParts = ExamQuestionUtils
                            .sortedQuesParts(AppCache.getInstance().filterQuestionArrays(
                                    questionArrayMap,
                                    AppCache.currentPaperId),
                                    null);
                } else {
                    quesParts = ExamQuestionUtils.sortedQuesParts(questionArrayMap,
                            null);
                }
            } else if (AppSettings.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher()) {
                quesParts = ExamQuestionUtils
                        .sortedQuesParts(AppCache.getInstance().filterQuestionArrays(
                                questionArrayMap,
                                AppCache.currentPaperId),
                                null);
            } else {
                quesParts = ExamQuestionUtils.sortedQuesParts(questionArrayMap,
                        null);
            }
        }
        return quesParts;

    }

    /**
     * The item objects are cached, but the status is recomputed on every call: 1 when a non-empty
     * answer is stored, 0 otherwise.
     */
    private AnswerItemView.StatusAnswerItem getAnswerItemView(int i) {
        if (answerItems == null) {
            createAnswerItems();
        }
        UserAnswer answer = userAnswers.get(questionIds.get(i));
        if (answer != null && !StringUtils.isEmpty(answer.getUserAnswer())) {
            answerItems[i].setStatus(1);
        } else {
            answerItems[i].setStatus(0);
        }
        return answerItems[i];
    }

    /**
     * One item per id, built from the question's QuestionArray, so item i matches questionIds
     * index i.
     */
    private void createAnswerItems() {
        int size = questionIds.size();
        answerItems = new AnswerItemView.StatusAnswerItem[size];
        for (int i = 0; i < size; i++) {
            AnswerItemView.StatusAnswerItem item = new AnswerItemView.StatusAnswerItem(
                    questionArrayMap.get(questionIds.get(i)));
            answerItems[i] = item;
        }
    }

    /**
     * Unanswered items get result 2. Subjective questions prefer a stored correction result from
     * ExamDbStore and copy it into the answer so later results see it; other questions use the
     * answer's own result.
     */
    private AnswerItemView.ScoredAnswerItem getSolutionItemView(int i) {
        if (solutionItems == null) {
            createSolutionItems();
        }
        UserAnswer answer = userAnswers.get(questionIds.get(i));
        if (answer != null && !StringUtils.isEmpty(answer.getUserAnswer())) {
            if (ExamPartUtil.isSubjective(answerCallback.getQuestion(questionIds.get(i))
                    .getQuesTypeID())) {
                RecordResult result = ExamDbStore
                        .findRecordResult(recordBean, questionIds.get(i),
                                PageExtra.getUid());

                if (result == null) {
                    // 如果没有纠错记录 直接显示作答结果
                    solutionItems[i].setResult(
                            answer.getUswerAnswerResult(), answer);

                } else {
                    // 主观题 显示纠错记录
                    solutionItems[i].setResult(result.getAnswerResult(), answer);
                    answer.setAnswerResult(result.getAnswerResult());
                    userAnswers.put(questionIds.get(i), answer);
                }
            } else {
                solutionItems[i].setResult(
                        answer.getUswerAnswerResult(), answer);
            }

        } else {
            solutionItems[i].setResult(2, answer);// blank
        }
        return solutionItems[i];
    }

    private void createSolutionItems() {
        int size = questionIds.size();
        solutionItems = new AnswerItemView.ScoredAnswerItem[size];
        for (int i = 0; i < size; i++) {
            AnswerItemView.ScoredAnswerItem item = new AnswerItemView.ScoredAnswerItem(
                    questionArrayMap
                            .get(questionIds.get(i)));
            solutionItems[i] = item;
        }
    }

    private boolean isAnswerCardVisible() {
        QuestionAnswerCardFragment fragment = (QuestionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(
                        QuestionAnswerCardFragment.class.getSimpleName());
        return fragment != null && fragment.isVisible();
    }

    private boolean isSolutionCardVisible() {
        SolutionAnswerCardFragment fragment = (SolutionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(
                        SolutionAnswerCardFragment.class.getSimpleName());
        return fragment != null && fragment.isVisible();
    }

    /**
     * Leaving answering for solution mode stops the clock. The title shows the paper name, the
     * error or store title, or the plain title, and submit is hidden in both modes.
     */
    private void setMode(int mode) {
        if (currentMode == 256
                && mode == 257) {
            titleBar.stopClock();
        }
        currentMode = mode;

        if (paper != null) {
            titleBar.setClockText(paper.getPaperViewName());
        } else {
            if (ExamTypeChecker.isErrorOrStore(cmd)) {
                titleBar.setErrorOrStoreTitle(title);
            } else {
                titleBar.setClockText(title);
            }
        }
        titleBar.getTv_submit().setVisibility(View.INVISIBLE);
    }

    /**
     * Chooses the bar layout from cmd and mode; homework and made papers (cmd 5 and 9) use one
     * layout for both modes, and online homework records use the task layouts.
     */
    private void updateBottomBar(int cmd, int mode) {
        if (cmd == 3) {
            if (mode == 256) {
                actionBar.showPracticeAnswerBar();
            } else {
                actionBar.showPracticeSolutionBar();
            }
        } else if (cmd == 4) {
            if (mode == 256) {
                actionBar.showMockAnswerBar();
            } else {
                actionBar.showMockSolutionBar();
            }
        } else if (cmd == 6) {
            if (mode == 256) {
                actionBar.showPointTestAnswerBar();
            } else {
                actionBar.showPointTestSolutionBar();
            }
        } else if (cmd == 2) {// 课程随堂练习
            if (mode == 256) {
                actionBar.showTaskAnswerBar();
            } else {
                actionBar.showTaskSolutionBar();
            }
        } else if (cmd == 5 || cmd == 9) {
            actionBar.showHomeworkBar();
        } else if (mode == 256) {
            if (isOnlineHomeworkMode()) {
                actionBar.showTaskAnswerBar();
            } else {
                actionBar.showAnswerBar();
            }
        } else {
            if (isOnlineHomeworkMode()) {
                actionBar.showTaskSolutionBar();
            } else {
                actionBar.showSolutionBar();
            }
        }
    }

    /**
     * Filters the pager by keyword and then selects toPage. Asking again for the keyword already
     * stored only moves to the page. The filter result arrives asynchronously; an empty result
     * shows the empty view.
     */
    private void filterByKeyword(String keyword, final int toPage) {
        if (keyword == null) {
            return;
        }
        if (!StringUtils.isEmpty(filterKeyword)
                && keyword.equals(filterKeyword)) {
            if (toPage != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(toPage);
            }
            return;
        }
        if (!TextUtils.isEmpty(keyword)) {
            // Only solution mode remembers the keyword, so in answering mode each call filters
            // again, which is how "REFRESH_QUES" redraws the page.
            if (currentMode == 257) {
                filterKeyword = keyword;
            }
            viewPager.filter(keyword, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int resultSize) {
                    if (pagerAdapter != null
                            && pagerAdapter.getVisibleQuestionIds() != null
                            && pagerAdapter.getVisibleQuestionIds().size() != 0) {
                        hideNoQuestionView();
                        // When the target is already current, setCurrentItem fires no page event,
                        // so the info bar is refreshed by hand.
                        if (toPage == viewPager.getCurrentItem()) {
                            onPageChanged(toPage);
                        }
                        if (viewPager != null) {
                            viewPager.setCurrentItem(toPage);
                        }
                        return;
                    }
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    showNoWrongQuestion();
                }
            });
        }
    }

    /**
     * Only fragments that report hasNoOptions are read here; a blank answer removes the entry so
     * counts stay accurate.
     */
    private void saveCurrentAnswer() {
        QuestionFragment questionFragment = getCurrentFragment();
        if (questionFragment == null) {
            return;
        }
        if (questionFragment.hasNoOptions()) {
            UserAnswer userAnswer = questionFragment.getUserAnswer();
            if (userAnswer == null) {
                return;
            }
            if (ExamPartUtil.isEmptyAnswer(userAnswer)) {
                userAnswers.remove(userAnswer.getQuestionId());
            } else {
                userAnswers.put(userAnswer.getQuestionId(),
                        userAnswer);
            }
        }
    }

    private QuestionFragment getCurrentFragment() {
        // Depends on the adapter existing, so these helpers must not run before setupPager.
        return (QuestionFragment) pagerAdapter
                .getFragment(viewPager.getCurrentItem());
    }

    private String getCurrentQuestionId() {
        return pagerAdapter.getQuestionId(viewPager.getCurrentItem());
    }

    private Question getCurrentQuestion() {
        AppLog.debug("item" + viewPager.getCurrentItem());
        return pagerAdapter.getQuestion(viewPager.getCurrentItem());
    }

    /**
     * 确认提交作答
     */
    public void confirmSubmit(Activity activity) {
        if (cmd == 6) {
            submitAnswers();
            filterByKeyword("ALL_QUES", 0);
            return;
        }
        AppLog.debug(">] cmd=" + cmd + "---paper=" + JsonUtils.toJson(paper));
        if (paper != null && paper.getShowAnswer() == 0) {
            Logger.info("AAA", "paperTTT:" + paper.toString());
            final ExitDialog submitDialog = new ExitDialog(context);
            submitDialog.show();
            submitDialog.getContentView().messageView.setText("请确认是否提交");
            submitDialog.getContentView().exitButton.setText("");

            submitDialog.setExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAnswers();
                    if (submitDialog != null && !isFinishing()) {
                        submitDialog.dismiss();
                    }
                    if (cmd == 2) {
                        finish();
                    }
                }
            });
            submitDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (submitDialog != null && !isFinishing()) {
                        submitDialog.dismiss();
                    }
                }
            });
            submitDialog.setCancelable(true);

        } else if (paper != null && 1 == paper.getShowAnswer()) {
            Logger.info("AAA", "paperPPP:" + paper.toString());
            final ExitConfirmDialog confirmDialog = new ExitConfirmDialog(context);
            confirmDialog.getLayout();
            confirmDialog.show();
            confirmDialog.getLayout().messageView.setText("请确认是否提交");
            confirmDialog.getLayout().exitButton.setText("");

            confirmDialog.setExitListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAnswers();
                    if (confirmDialog != null && !isFinishing()) {
                        confirmDialog.dismiss();
                    }
                    if (cmd == 2) {
                        finish();
                    }

                }
            });
            confirmDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog != null && !isFinishing()) {
                        confirmDialog.dismiss();
                    }

                }
            });
            confirmDialog.setCancelable(true);
        } else {

            Logger.info("AAA", "");
            final ExitDialog submitDialog = new ExitDialog(context);
            submitDialog.show();
            submitDialog.getContentView().messageView.setText("请确认是否提交");
            submitDialog.getContentView().exitButton.setText("");

            submitDialog.setExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAnswers();
                    if (submitDialog != null && !isFinishing()) {
                        submitDialog.dismiss();
                    }
                }
            });
            submitDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (submitDialog != null && !isFinishing()) {
                        submitDialog.dismiss();
                    }

                }
            });
            submitDialog.setCancelable(true);

        }

    }

    /**
     * Requires at least one answer, otherwise it only shows a toast. An in-class test without a
     * task id stays in answering mode with answering disabled and the current page redrawn; every
     * other mode switches to solution mode before uploading.
     */
    private void submitAnswers() {
        if (userAnswers != null && userAnswers.size() != 0) {
            AppLog.debug(">] 做题类型cmd=2---dailyTaskID=" + taskId);
            if (cmd == 2 && TextUtils.isEmpty(taskId)) {
                Logger.info("AAA", "111111111");
                answerable = false;
                pagerAdapter.setPrimaryPosition(viewPager.getCurrentItem());// 刷新视图
                filterByKeyword("REFRESH_QUES",
                        viewPager.getCurrentItem());
                ModelApplication.mobileNo = "";// 提交完停留在本页
                Logger.info("AAA", "222222222");
                uploadAnswers();
                submitted = true;
                return;
            }
            Logger.info("AAA", "3333333333");
            setMode(257);
            updateBottomBar(cmd, 257);
            if (ExamTypeChecker.isErrorOrStore(cmd)) {
                titleBar.setErrorOrStoreTitleWithoutDrawable("");
            } else if (cmd == 6) {
                titleBar.setErrorOrStoreTitleWithoutDrawable(pointTest
                        .getTitle());
            }
            uploadAnswers();
            return;
        }
        Toast.makeText(this, "请先进行作答", Toast.LENGTH_SHORT).show();
    }

    /**
     * Error and store lists are not uploaded and only show the solution card. Other modes show a
     * progress dialog and upload on a new thread by cmd; SubmitSuccessReceiver dismisses the
     * dialog when the result broadcast arrives, and onPause also dismisses it.
     */
    private void uploadAnswers() {
        Logger.warn("", "" + cmd);
        if (cmd == 3 || cmd == 4) {
            showSolutionCard();
            return;
        }
        Logger.info("AAA", "uploadExam:" + cmd);
        showUploadProgress();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 考试
                if (cmd == 0) {
                    Logger.warn("", "QuestionConstant.CMD_EXAM 1");
                    SubmitExamUtil.submitPaperExam(context,
                            questionIds,
                            userAnswers,
                            paper,
                            buildExamResult(),
                            eduSubjectName);
                } else if (cmd == 9) {
                    Logger.warn("", "QuestionConstant.CMD_EXAM_OF_MAKE 9");
                    SubmitExamUtil.submitPaperExamOffline(context,
                            questionIds,
                            userAnswers,
                            paper,
                            buildExamResult(),
                            eduSubjectName);
                }
                // 作业
                else if (cmd == 5) {
                    Logger.warn("", "QuestionConstant.CMD_HOMEWORK_EXAM 3");
                    SubmitExamUtil.uploadHomeworkExamResult(context, questionMap,
                            userAnswers, taskQuestion, homework,
                            buildExamResult());
                } else if (cmd == 2) {
                    Logger.warn("", "QuestionConstant.CMD_JPUSH_EXAM 4 随堂考");
                    SubmitExamUtil.uploadJpushExamResult(
                            context,
                            questionMap,
                            userAnswers,// 作答
                            buildExamResult(),
                            classId,
                            sceneTeachId,
                            cwId,
                            taskId);

                } else if (cmd == 6) {
                    Logger.warn("", "QuestionConstant.CMD_POINT_TEST_EXAM 6");
                    SubmitExamUtil.uploadPointTestExam(
                            ModelApplication.getInstance()
                                    .getApplicationContext(),
                            pointTest, questionMap, userAnswers,
                            cwId);
                }

            }
        }).start();

    }

    private void showUploadProgress() {
        LoadingDialogUtil.show(context, "");
    }

    /**
     * Counts graded answers: result 1 adds one right and its score, -1 adds one wrong, and
     * anything else counts as neither. The rate is rounded to two decimals, e.g. 7 right of 9
     * graded gives 7*100/9 = 77.78. The done count is the number of stored answers, graded or not.
     */
    private ExamResultBean buildExamResult() {
        int rightCount = 0;
        int wrongCount = 0;
        float score = 0.0f;
        int answeredCount = 0;
        for (String questionID : questionIds) {
            UserAnswer answer = userAnswers.get(questionID);
            if (answer == null) {
                continue;
            }
            if (answer.getUswerAnswerResult() == 1) {
                rightCount++;
                score += answer.getUserScore();
            } else if (answer.getUswerAnswerResult() == -1) {
                wrongCount++;
            } else {
                continue;
            }
            answeredCount++;
        }

        ExamResultBean result = new ExamResultBean();
        result.setTotalQuesCount(questionIds.size());
        result.setDoneQuesCount(userAnswers.size());
        result.setRightAnswerCount(rightCount);
        result.setWrongAnswerCount(wrongCount);
        result.setExamScore(score);

        if (wrongCount + rightCount > 0) {
            // 正确率保留两位小数
            double rate = (int) Math.round(rightCount * 100.0 / answeredCount * 100.0);
            result.setRightRate(rate / 100.0);
        }

        try {
            // Record viewing takes the accuracy stored with the record instead of the computed
            // rate.
            if (cmd == 1) {
                String ratio = recordBean.getAccuracy();
                result.setRightRate(Double
                        .parseDouble(TextUtils.isEmpty(ratio) ? "0"
                                : ratio));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            if (cmd == 1) {

                String spendTime = recordBean.getSpendTime();
                // A stored spend time of "0" falls back to the value saved in settings under
                // recordType + "_" + record id.
                if ("0".equals(recordBean.getSpendTime())) {
                    spendTime = AppSettings.getInstance().getString(
                            recordType + "_" + recordBean.getRecordID());
                }
                result.setSpendTimeSecond(Integer
                        .valueOf(TextUtils.isEmpty(spendTime) ? ""
                                : spendTime));

            } else {
                result.setSpendTimeSecond((int) titleBar.getSpendTime());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only the confirm button acts: error lists delete the wrong question, store lists remove it
     * from the store.
     */
    private void showDeleteDialog(Context context,
            final int position, String msg) {
        final ExitDialog deleteDialog = new ExitDialog(context);
        deleteDialog.show();
        ExitDialog.ExitDialogView exitView = deleteDialog.getContentView();
        exitView.messageView.setText(msg);
        exitView.exitButton.setText("");

        deleteDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExamTypeChecker.isError(cmd)) {
                    deleteWrongQuestion(position);
                } else if (ExamTypeChecker.isStore(cmd)) {
                    removeFromStore(position);
                }
                deleteDialog.dismiss();
            }
        });

    }

    /**
     * Drops the question from all local lists and rebuilds the pager, clamping the current page.
     */
    private void removeAndRefresh(int position) {
        removeQuestion(position, questionIds.get(position));
        refreshPager();
    }

    /**
     * The local error record is deleted only when the response code is "1", but the question
     * leaves the screen whenever the response parses as JSON; a network error only shows a toast.
     */
    private void deleteWrongQuestion(final int position) {
        final String questionID = questionIds.get(position);
        String url = new ExamApiClient(context).getRemoveErrorUrl(questionID, courseId);
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        try {
                            if (new JSONObject(json).getString("code").equals("1")) {
                                showToast("移除错题成功");
                                // 更改状态
                                ExamQuestionDao.deleteErrorQuestion(courseId, questionID);
                            } else {
                                ToastUtil.show(context, "");
                            }
                            removeAndRefresh(position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(DoQuestionActivity.this, "");
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * On success the stored flag is deleted locally and the question removed from the screen;
     * failure changes nothing.
     */
    private void removeFromStore(final int position) {
        if (CourseListChecker.isNotEmpty(questionIds)) {
            final String questionID = questionIds
                    .get(position);
            new StoreQuestionManager(context, handler).removeQuestionFromStore(
                    questionID, courseId, position,
                    new ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(
                                Integer objectID) {
                            ExamDao.deleteStoredQuestion(questionID,
                                    PageExtra.getUid());
                            showToast("");
                            removeAndRefresh(position);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
        }
    }

    /**
     * Shown as a MessageDialog held in progressDialog so onDestroy can dismiss it; skipped once
     * finishing.
     */
    protected void showToast(String message) {
        if (!isFinishing()) {
            progressDialog = new MessageDialog(context);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Highlights the current mode in the dialog. Tapping either mode stores it and applySettings
     * applies it and closes the dialog at once; the confirm button applies the stored mode the
     * same way.
     */
    private void showDisplaySettings(Context context) {
        final ThemeDialog themeDialog = new ThemeDialog(context);
        themeDialog.show();
        if (AppSettings.getInstance().isExamMode()) {
            themeDialog.setReciteModeTextColor(getResources().getColor(
                    R.color.c_title_bar_bg_color));
            themeDialog.setExamModeTextColor(getResources().getColor(
                    R.color.c_333333));
            themeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
            themeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
        } else {
            themeDialog.setReciteModeTextColor(getResources().getColor(
                    R.color.c_333333));
            themeDialog.setExamModeTextColor(getResources().getColor(
                    R.color.c_title_bar_bg_color));
            themeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
            themeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
        }
        themeDialog.getExamModeView().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppSettings.getInstance().setExamMode(true);
                        themeDialog.setReciteModeTextColor(getResources()
                                .getColor(R.color.c_333333));
                        themeDialog.setExamModeTextColor(getResources()
                                .getColor(R.color.c_title_bar_bg_color));
                        themeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
                        themeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
                        applySettings(themeDialog);
                    }
                });

        themeDialog.getReciteModeView().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppSettings.getInstance().setExamMode(false);
                        themeDialog.setReciteModeTextColor(getResources()
                                .getColor(R.color.c_title_bar_bg_color));
                        themeDialog.setExamModeTextColor(getResources()
                                .getColor(R.color.c_333333));
                        themeDialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
                        themeDialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
                        applySettings(themeDialog);
                    }
                });

        themeDialog.getConfirmView().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (pagerAdapter != null) {
                            pagerAdapter.setPrimaryPosition(viewPager
                                    .getCurrentItem());
                            if (AppSettings.getInstance().isExamMode()) {
                                pagerAdapter
                                        .setQuesIndex(256);
                                actionBar.showExamModeBar();
                                titleBar.getTv_submit()
                                        .setVisibility(View.VISIBLE);
                            } else {
                                pagerAdapter
                                        .setQuesIndex(257);
                                actionBar.showReciteModeBar();
                                titleBar.getTv_submit()
                                        .setVisibility(View.GONE);
                            }
                            themeDialog.dismiss();
                        }

                    }
                });

    }

    /**
     * Keeps the current page, then switches the adapter's display (256 exam, 257 recite), the
     * bottom bar and the submit button; nothing happens before the adapter exists.
     */
    public void applySettings(ThemeDialog dialog) {
        if (pagerAdapter != null) {
            pagerAdapter.setPrimaryPosition(viewPager
                    .getCurrentItem());
            if (AppSettings.getInstance().isExamMode()) {
                pagerAdapter
                        .setQuesIndex(256);
                actionBar.showExamModeBar();
                titleBar.getTv_submit()
                        .setVisibility(View.VISIBLE);
            } else {
                pagerAdapter
                        .setQuesIndex(257);
                actionBar.showReciteModeBar();
                titleBar.getTv_submit()
                        .setVisibility(View.GONE);
            }
            dialog.dismiss();
        }
    }

    /**
     * Listens for "ACTION_SUBMIT_SUCCESS"; unregisterSubmitReceiver removes it in onDestroy.
     */
    private void registerSubmitReceiver() {
        receiver = new SubmitSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SUBMIT_SUCCESS");
        registerReceiver(receiver, filter);
    }

    private void unregisterSubmitReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void releaseResources() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the upload progress dialog when the screen goes to the background.
        LoadingDialogUtil.dismiss(context);
    }

    /**
     * Receives the in-class scene requested by startSubmitCheck. lessonScene must be set before
     * setupPager runs for cmd 2 because the countdown reads its duration and current time; the
     * question list is passed on as message 201.
     */
    @Subscriber(tag = "evebt_bug_tag_suitangce")
    private void onReponseEventBusSuitangce(LessonTestExamScene lessonScene) {
        this.lessonScene = lessonScene;
        cwId = lessonScene.getCwID();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("questions", lessonScene.getQuestionList());
        if (!params.isEmpty()) {
            Message message = new Message();
            message.what = 201;
            message.obj = params;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so socket and scene events are handled only while
        // the screen is started.
        EventBus.getDefault().register(this);
        // 课堂长连接：老师结束随堂测的消息经它到 onReceiveEventBus
        LessonSocket.join();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        LessonSocket.leave();
    }

    /**
     * 长连接消息：随堂测活动结束时切换到解析
     */
    @Subscriber
    public void onReceiveEventBus(GroupMsg msg) {
        LessonToastUtil.showMessage(this, "监测到长连接消息通知", 0);
        Logger.d(TAG, "onReceiveEventBus: socketMsg = " + msg.getContent());
        SocketActionStateMsg stateMsg = SocketActionStateMsg.checkMsgTypeIsThis(msg.getContent(), sceneTeachId);
        if (stateMsg != null && "0".equals(stateMsg.getState())) {
            if (isAnswerCardVisible()) {
                removeFragment(QuestionAnswerCardFragment.class);
            }
            if (cmd == 1) {
                if (isOnlineHomeworkMode() && 1 == actionStatus) {
                    actionStatus = 3;
                    setMode(257);
                    updateBottomBar(cmd, 257);
                    showSolutionCard();
                }
            } else if ("4".equals(recordType) || cmd == 2) {
                actionStatus = 3;
                int mode = currentMode;
                if (mode == 256) {
                    if (TextUtils.isEmpty(taskId)) {
                        // The status is reported with the task id when one exists.
                        LessonTaskApi.sendLessonStatus(PageExtra.getCurrentLessonPrepareID(), sceneTeachId,
                                PageExtra.getUid());
                    } else {
                        LessonTaskApi.sendLessonStatusWithTask(PageExtra.getCurrentLessonPrepareID(), sceneTeachId,
                                PageExtra.getUid(), taskId);
                    }
                    if (submitted) {
                        setMode(257);
                        updateBottomBar(cmd, 257);
                        showSolutionCard();
                    } else {
                        setMode(257);
                        submitAnswers();
                        showSolutionCard();
                    }
                } else if (mode == 257) {
                    Toast.makeText(this, "随堂测活动已结束", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Receives loader results on the main thread by message code. 0, 9 and 12 mean paper data is
     * ready; 1 and 202 mean record data; 933 and 935 page through error and store lists; 936 reads
     * the local lists directly; 10000 shows an error text and closes; 6, 200 and 201 carry
     * homework, point test or in-class questions; 11, 13 and 14 reload after marking the request;
     * 203 restarts as an in-class test.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            case 9:
            case 12:
                // Restored answers are applied before the pager is built so the fragments show
                // them.
                showQuestionEmptyNotice(context, questionIds);
                refreshBackground();
                refreshPager();
                break;
            case 1:
            case 202:
                loadLocalRecordQuestions();
                // An online homework record in progress without a task id opens in answering mode
                // with answering disabled; every other record opens in solution mode.
                if (TextUtils.isEmpty(taskId)
                        && isOnlineHomeworkMode()
                        && 1 == actionStatus) {
                    currentMode = 256;
                    answerable = false;
                    setMode(256);
                    updateBottomBar(cmd, 256);
                } else {
                    currentMode = 257;
                    setMode(257);
                    updateBottomBar(cmd, 257);
                }
                refreshPager();
                break;
            case 933: {
                Bundle data = msg.getData();
                int endRow = data.getInt("endRow");
                // E.g. a page of 20 rows requests the next page from endRow; a page of 13 ends
                // paging and the list is read from the local database.
                if (data.getInt("arraylenth") >= pageSize) {
                    ExamQuestionUtils.requestErrorQuestions(context,
                            courseId, String.valueOf(endRow),
                            handler);
                } else {
                    loadErrorStoreQuestions(courseId);
                    refreshPager();
                }
                break;
            }
            case 935: {
                Bundle data = msg.getData();
                // Missing paging data is treated as the last page.
                if (data == null) {
                    loadErrorStoreQuestions(courseId);
                    refreshPager();
                    break;
                }
                int endRow = data.getInt("endRow");
                if (data.getInt("arraylenth") >= pageSize) {
                    ExamQuestionUtils.requestStoreList(context,
                            courseId, String.valueOf(endRow),
                            handler);
                } else {
                    loadErrorStoreQuestions(courseId);
                    refreshPager();
                }
                break;
            }
            case 936:
                loadErrorStoreQuestions(courseId);
                refreshPager();
                break;
            case 10000: {
                String info = (String) msg.obj;
                Toast.makeText(
                        BaseApplication.appContext,
                        TextUtils.isEmpty(info) ? "暂无题目信息" : info,
                        Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case 7:
            case 8:
                setupPager(questionIds);
                break;
            case 6:
            case 200:
            case 201:
                // 作业或随堂考的题目和作答
                if (msg.what == 200 && isCache && recordHistory != null) {
                    homeWorkQues = recordHistory.getHomeWorkQues();
                } else {
                    homeWorkQues = (HashMap<String, Object>) msg.obj;
                }
                if (homeWorkQues == null || homeWorkQues.size() == 0) {
                    showEmptyToast(cmd);
                    finish();
                } else {
                    questions = (ArrayList<Question>) homeWorkQues
                            .get("questions");
                    if (questions == null || questions.size() == 0) {
                        showEmptyToast(cmd);
                        finish();
                    } else {
                        questionArrayMap = ExamQuestionUtils
                                .buildQuestionArrayMap(questions);
                        AppLog.debug(">]questionArrays3 排序="
                                + JsonUtils.toJson(questionArrayMap));
                        // 排序
                        questions = ExamQuestionUtils.expandChildQuestions(questions);
                        // 用Id设置数据
                        questionMap = toQuestionMap(questions);
                        taskQuestion = (HomeworkQuestion) homeWorkQues
                                .get("taskQuestion");
                        if (taskQuestion != null) {
                            siteCourseId = taskQuestion
                                    .getSiteCourseID();
                            // For in-class tests the task question also provides the course ware
                            // id and whether answers may be shown.
                            if (cmd == 2) {
                                cwId = taskQuestion.getCwID();
                                showAnswer = taskQuestion
                                        .isShowAnswer();
                            }
                        }
                        refreshBackground();
                        if (questions != null && questions.size() > 0) {
                            questionIds = ExamQuestionUtils
                                    .getQuestionIds(questions);
                        }
                        refreshPager();
                    }
                }
                break;
            case 11: {
                String quesUrl = ExamApiClient.buildUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
                        + paper.getPaperViewID();
                // Marks the paper question URL in RequestCache and runs loadTask again.
                RequestCache.markRequested(quesUrl);
                loadQuestions();
                break;
            }
            case 13:
                // arg1 101 carries a message to show before closing; any other value reloads.
                if (msg.arg1 == 101) {
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }
                loadQuestions();
                break;
            case 14:
                AppLog.debug("");
                if (paper != null && !TextUtils.isEmpty(paper.getPaperViewID())) {
                    String quesUrlnew = ExamApiClient.buildUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW")
                            + paper.getPaperViewID();
                    RequestCache.markRequested(quesUrlnew);
                    loadQuestions();
                }
                break;
            case 203:
                isRestartLoad = true;
                // Switching cmd to 2 makes loadTask load the in-class scene again, and
                // isRestartLoad makes setupPager open in solution mode.
                cmd = 2;
                loadQuestions();
                break;
            default:
                break;
            }
        }
    };

    /**
     * On return to the screen, reads the in-class status saved under the key built from type "4"
     * and sceneTeachId; if it differs from actionStatus, the new status is adopted, the solution
     * card shown and the status reported. A value that fails to parse is ignored.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String active = AppSettings.getInstance().getString(
                LessonTaskStatus.buildKey("4", sceneTeachId));
        try {
            if (StringUtils.isNotEmpty(active)) {
                int status = SocketMessageParser.parseStatusCode(active);
                if (actionStatus != status) {
                    actionStatus = status;
                    showSolutionCard();
                    if (TextUtils.isEmpty(taskId)) {
                        LessonTaskApi
                                .sendLessonStatus(PageExtra
                                        .getCurrentLessonPrepareID(),
                                        sceneTeachId, PageExtra
                                                .getUid());
                    } else {
                        LessonTaskApi
                                .sendLessonStatusWithTask(PageExtra
                                        .getCurrentLessonPrepareID(),
                                        sceneTeachId, PageExtra
                                                .getUid(), taskId);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * && binds tighter than ||, so this is cmd 2, or cmd 1 with a record bean of type "4".
     */
    private boolean isTaskMode() {
        return cmd == 2 || cmd == 1
                && "4".equals(recordBean.getType());
    }

    /**
     * Confirming submits but keeps the screen open; SubmitSuccessReceiver handles what follows.
     */
    private void showSubmitBeforeExitDialog() {
        final ExitDialog exitDialog = new ExitDialog(context);
        exitDialog.show();
        ExitDialog.ExitDialogView exitView = exitDialog.getContentView();
        exitView.messageView.setText("退出做题前请先提交");
        exitView.exitButton.setText("");

        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswers();
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();

            }
        });
        exitDialog.setCancelable(true);

    }

    /**
     * 复制文件
     * 
     * @param path
     * @param destination
     * @return
     */
    private boolean copyFile(String path, String destination) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        int byteRead;
        byte[] data = new byte[7 * 1024];

        try {
            if (StringUtils.isNotEmpty(path)) {
                if (destination.equals(path)) {
                    return false;
                }
                File file = new File(path);
                if (!file.exists()) {
                    return false;
                }
                inputStream = new FileInputStream(path);
                outputStream = new FileOutputStream(destination);
                while ((byteRead = inputStream.read(data)) > 0) {
                    outputStream.write(data, 0, byteRead);
                }
                outputStream.close();
                inputStream.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "");
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Called from outside through getInstance; empties and disables the submit button if the views
     * exist.
     */
    public void clearSubmitButton() {
        try {
            if (titleBar != null && titleBar.getTv_submit() != null) {
                titleBar.getTv_submit().setText("");
                titleBar.getTv_submit().setEnabled(false);
                AppLog.debug("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the static instance, which may be null before any screen is created.
     */
    public static DoQuestionActivity getInstance() {
        DoQuestionActivity activity = instance;
        return activity == null ? null : activity;
    }

    /**
     * 提交结果广播接收器
     */
    class SubmitSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.debug(">] SubmitSuccessReceiver 刷题 cmd=" + cmd);
            boolean result = intent.getBooleanExtra("result", false);
            String notice = intent.getStringExtra("msg");
            Bundle extras = intent.getExtras();
            // Any extras bundle replaces recordBean with the bean it carries, which may be null.
            if (extras != null) {
                recordBean = (RecordBean) extras
                        .getSerializable("recordBean");
            }
            if (result) {
                // 提交成功
                if (cmd == 9) {
                    if (notice == null) {
                        notice = "考试交卷成功";
                    }
                    ToastUtil.showMessage(DoQuestionActivity.this.context, notice);
                    finish();
                }
                if (cmd == 5) {
                    if (notice == null) {
                        notice = "提交作业成功";
                    }
                    ToastUtil.showMessage(DoQuestionActivity.this.context, notice);
                    finish();
                }
                if (cmd != 2 || StringUtils.isNotEmpty(taskId)) {
                    showSolutionCard();
                }
                Logger.d("", "cmd=" + cmd + "---" + notice);
            } else {
                if (notice == null) {
                    notice = "";
                }
                Logger.warn("", "cmd=" + cmd + "--" + notice);
                ToastUtil.showMessage(DoQuestionActivity.this.context, notice);
                titleBar.getTv_submit().setVisibility(View.VISIBLE);
                currentMode = 256;
            }
            if (!isFinishing()) {
                LoadingDialogUtil.dismiss(DoQuestionActivity.this.context);
            }

        }
    }
}
