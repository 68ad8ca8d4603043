/*
 * Runs one question session: it loads a question set chosen by the integer `cmd` extra, shows the
 * questions one per page, collects answers, times the session and submits the result. Start-up
 * reads the intent extras, registers the submit-result receiver, shows a loading overlay and runs
 * `loadRunnable` on a new worker thread. That thread reads local tables or calls the network
 * helpers, and the results come back as `handler` messages on the UI thread. Those messages fill
 * the shared maps (`questionIds`, `questionArrays`, `questionMap`, `userAnswers`) and call
 * `setupQuestionPager`, which builds the adapter and starts the clock. The pager fragments and the
 * two answer-card fragments read and write those maps through the callback fields. `submitAnswers`
 * uploads on another thread, and `SubmitResultReceiver` switches the screen to the solution card
 * when the outcome arrives.
 */
package com.obdera.jmlpalmtop.exam.newexam.ui;

import com.obdera.frame.log.Logger;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.extra.RequestCache;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.view.activity.MyBaseActivity;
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
import com.obdera.jmlpalmtop.exam.newexam.data.entity.ExamResultBean;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.RecordHistoryBean;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionAnswerCardFragment;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionFragment;
import com.obdera.jmlpalmtop.exam.newexam.fragment.SolutionAnswerCardFragment;
import com.obdera.jmlpalmtop.exam.newexam.common.ExamTypeChecker;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamUtils;
import com.obdera.jmlpalmtop.exam.newexam.view.answercard.AnswerItemView;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.jmlpalmtop.exam.newexam.widget.FilterableViewPager;
import com.obdera.jmlpalmtop.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.jmlpalmtop.exam.paper.PointTestLoader;
import com.obdera.jmlpalmtop.exam.ui.CalcActivity;
import com.obdera.jmlpalmtop.exam.widget.ExamRecordCache;
import com.obdera.jmlpalmtop.exam.widget.MessageDialog;
import com.obdera.jmlpalmtop.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.jmlpalmtop.golessons.task.LessonTaskApi;
import com.obdera.jmlpalmtop.golessons.task.LessonTaskStatus;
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
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class DoQuestionCompoundActivity extends MyBaseActivity {
    /**
     * PAGE_SIZE is the batch threshold in handler cases 933 and 935: a batch that reports at least
     * 20 rows triggers a request for the next batch, and a shorter batch is treated as the last
     * one.
     */
    public static int MAX_PAGE_SIZE = 200, PAGE_SIZE = 20;

    private String siteCwName;
    private String title;
    private String quesFlag;

    /**
     * Only `switchMode` and a few direct assignments change this value; a change from 256 to 257
     * through `switchMode` also stops `mClock`.
     */
    public int answerMode = 256;// 作答模式：256 作答，257 解析

    public int defaultIndex = 1;

    private String cwareId;

    // 数据资源
    private HashMap<String, UserAnswer> userAnswers = new HashMap();
    /**
     * Written only by `onQuestionSelected`, keyed by question id, with the clock reading taken
     * when that question's page becomes selected.
     */
    private HashMap<String, Integer> answerTimes = new HashMap();

    // 结构
    private ExitDialog exitDialog;
    /**
     * Created on the first `setupQuestionPager` call and reused afterwards. The helpers that read
     * the current fragment or question (`getCurrentFragment`, `saveCurrentAnswer`,
     * `getCurrentQuestion`) assume it already exists.
     */
    private QuestionPagerAdapter pagerAdapter;
    private EmptyStateView noQuestionView;
    /**
     * While either overlay field is non-null, `onBackPressed` finishes at once.
     * `showLoadingLayout` fills `resultLayout` for record reports (cmd 1) and `loadingLayout` for
     * every other cmd; `removeResultLayout` and `removeAdLayout` set them back to null.
     */
    private LoadingLayout loadingLayout;
    private LoadingLayout resultLayout;

    /**
     * Created by `showWaitingDialog` after a delete succeeds, and dismissed in `onDestroy` if it
     * is still showing.
     */
    private MessageDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_question1;
    }

    @BindView(R.id.iv_back)
    ImageView mBack;

    @BindView(R.id.tv_submit)
    TextView mSubmit;

    @BindView(R.id.sac_clock)
    SupportAntiChronometer mClock;

    @BindView(R.id.question_root)
    LinearLayout mLayout;
    @BindView(R.id.qib_show_item)
    QuestionInfoBar mShowItem;
    @BindView(R.id.qab_bottom_set)
    QuestionActionBar mBottomSet;

    @BindView(R.id.question_viewpager)
    FilterableViewPager mViewpager;

    /**
     * Lets `setupQuestionPager` retry the paper request once, for cmd 0 and 9, when no question
     * ids arrived; the second empty result ends the screen.
     */
    private boolean firstLoad = true;
    /**
     * Set by handler message 203. It makes the next `setupQuestionPager` call open analysis mode
     * with the solution card instead of answer mode.
     */
    private boolean needRefresh = false;

    private String eduSubjectName;

    private DoQuestionCompoundActivity.SubmitResultReceiver submitReceiver;

    /**
     * Controls whether the solution card lets the user jump to a question and whether the card's
     * bottom area is visible. In-class tests (cmd 2) may overwrite it from the task payload.
     */
    private boolean isShowAnswer; // 作答模式显示答案和解析

    private ExamApiClient examRequest;

    private String sourceType;
    private String from;
    private String cwId;
    private String courseId;
    private String siteCourseId;
    /**
     * When true, a saved homework record takes priority over a network request (cmd 5), and
     * missing network does not end the screen.
     */
    private boolean isCache; // 是否读取缓存的作业
    private String taskId;
    private String sceneId;
    private PointTest pointTest;
    /**
     * For in-class tests and their reports, 1 keeps answering open. A stop message sets it to 3,
     * and `onRestart` replaces it with the status stored in `AppSettings` when that status
     * differs.
     */
    private int actionStatus;
    private Paper paper;
    private LessonTestExamScene lessonTestScene;
    private Activity context;
    private String recordType;// 报告类型
    private Homework homework;
    /**
     * The three item arrays are built lazily, one entry per position in `questionIds`.
     * `removeQuestionCache` clears them because a deletion shifts every later position.
     */
    private AnswerItemView.StatusAnswerItem[] answerItemViews;
    private AnswerItemView.ScoredAnswerItem[] answerItems;
    private AnswerItemView.StatusAnswerItem[] simpleAnswerItems;
    private boolean isOldWorkRecord;

    private RecordBean recordBean;
    /**
     * Handed to the fragments through `isTeacher()`; `submitAnswers` clears it for in-class tests
     * without a task so the answers can no longer be changed.
     */
    private boolean canEdit = true; // 记录是否可以编辑，用于随堂测
    private boolean submitted = false;
    /**
     * Filter flag last applied in analysis mode; `filterQuestions` compares against it so a
     * repeated flag only moves the page instead of filtering again.
     */
    private String filterKeyword;
    /**
     * -1 until `readIntentExtras` runs, and that method falls back to 0 when the extra is missing.
     * Every branch in loading, submission and back handling switches on this value.
     */
    private int cmd = -1;
    private String classId;

    /**
     * Ordered ids of the questions in the pager. Answer-card positions and the lazily built item
     * arrays index into this list, so they must stay in step with it.
     */
    private ArrayList<String> questionIds;
    /**
     * Homework-style payload; the code reads the keys "questions" and "taskQuestion".
     * `saveHomeworkRecord` stores it so a cached homework can be rebuilt from handler message 200.
     */
    private HashMap<String, Object> homeWorkQues;
    /**
     * Keyed by question id. Each entry supplies the part index and name for the header bar, the
     * child index, and the grouping used to build `quesParts`.
     */
    private HashMap<String, QuestionArray> questionArrays;
    public HashMap<String, ErrorQuestion> wrongQuestions;
    private HashMap<String, Question> questionMap;// 题目集合
    private ArrayList<Question> questions; // 待答题目集合
    private HomeworkQuestion taskQuestion;
    /**
     * Built once by `getQuesParts` and reused until a deletion clears it.
     */
    private QuesPart[] quesParts;
    private ArrayList<SimpleQuestion> simpleQuestions;

    private RecordHistoryBean recordHistory;//记录历史

    /**
     * Created while the activity is constructed on the UI thread, so every message, including
     * those sent from the loader threads, is handled there and may touch views. The codes come
     * from the loaders, from `sendEmptyMessage(cmd)` fallbacks and from the event-bus subscriber.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                case 202:
                    // 加载报告记录数据
                    loadRecordData();

                    // An in-class test report (recordType "4") that is still in progress
                    // (actionStatus 1) and has no task id opens in answer mode with editing
                    // disabled. Every other report opens in analysis mode (257).
                    if (TextUtils.isEmpty(taskId) && cmd == 1
                            && "4".equals(recordType) && 1 == actionStatus) {
                        answerMode = 256;
                        canEdit = false;
                        switchMode(256);
                        ActionBarStateUpdater.getInstance().updateBarState(mBottomSet, cmd, 256, recordType);
                    } else {
                        answerMode = 257;
                        switchMode(257);
                        ActionBarStateUpdater.getInstance().updateBarState(mBottomSet, cmd, 257, recordType);
                    }

                    setupQuestionPager(questionIds);
                    break;
                // Local data path: for cmd 0 and 9 the worker thread has already filled
                // `questionIds` and `questionArrays` from the paper tables. Saved answers are
                // restored before the pager is built so the first fragments can show them.
                case 0:
                case 9:
                case 12:
                    showEmptyHint(context, questionIds);
                    restoreUserAnswers();
                    setupQuestionPager(questionIds);
                    break;
                case 7:
                case 8:
                    setupQuestionPager(questionIds);
                    break;
                case 933://加载错题消息
                    Bundle wrongBundle = msg.getData();
                    // Paging example: endRow 20 with arraylenth 20 requests the next batch
                    // starting at row 20, passing this handler so the reply comes back here. An
                    // arraylenth of 7 means the last batch, so the full list is read from the
                    // local table instead.
                    int endIndex = wrongBundle.getInt("endRow");
                    if (wrongBundle.getInt("arraylenth") >= PAGE_SIZE) {
                        ExamQuestionUtils.requestErrorQuestions(context, courseId, String.valueOf(endIndex), this);
                    } else {
                        loadQuestionData(courseId);
                        setupQuestionPager(questionIds);
                    }
                    break;
                case 935://加载收藏消息
                    Bundle storeBuddle = msg.getData();
                    // A missing bundle is treated like a short final batch.
                    if (storeBuddle == null) {
                        loadQuestionData(courseId);
                        setupQuestionPager(questionIds);
                        break;
                    }
                    int endIndex2 = storeBuddle.getInt("endRow");
                    if (storeBuddle.getInt("arraylenth") >= PAGE_SIZE) {
                        ExamQuestionUtils.requestStoreList(context, courseId, String.valueOf(endIndex2), this);
                    } else {
                        loadQuestionData(courseId);
                        setupQuestionPager(questionIds);
                    }
                    break;
                case 936:
                    loadQuestionData(courseId);
                    setupQuestionPager(questionIds);
                    break;
                case 10000://加载不到消息
                    // The sender may put an error text in `obj`; an empty text falls back to a
                    // fixed message, and the screen then closes.
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(BaseApplication.appContext, TextUtils.isEmpty(errorMsg) ? "\u6682\u65e0\u9898\u76ee\u4fe1\u606f" : errorMsg, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 6:
                case 200:
                case 201:
                    // For a cached homework with a saved record, the payload stored in that record
                    // replaces `msg.obj`, so no network data is needed.
                    if (msg.what == 200 && isCache && recordHistory != null) {
                        homeWorkQues = recordHistory.getHomeWorkQues();
                    } else {
                        homeWorkQues = (HashMap<String, Object>) msg.obj;
                    }
                    // An empty payload, or a payload without questions, ends the screen. Homework
                    // (cmd 5) gets its own message text.
                    if (homeWorkQues == null || homeWorkQues.size() == 0) {
                        if (cmd == 5) {
                            Toast.makeText(BaseApplication.appContext, "\u60a8\u5df2\u5728\u5176\u4ed6\u4f5c\u4e1a\u4e2d\u638c\u63e1\u672c\u4f5c\u4e1a\u4e2d\u77e5\u8bc6\u70b9.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BaseApplication.appContext, "\u6682\u65e0\u9898\u76ee\u4fe1\u606f", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                        return;
                    }
                    questions = (ArrayList<Question>) homeWorkQues.get("questions");
                    if (questions == null || questions.size() == 0) {
                        if (cmd == 5) {
                            Toast.makeText(BaseApplication.appContext, "\u60a8\u5df2\u5728\u5176\u4ed6\u4f5c\u4e1a\u4e2d\u638c\u63e1\u672c\u4f5c\u4e1a\u4e2d\u77e5\u8bc6\u70b9.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BaseApplication.appContext, "\u6682\u65e0\u9898\u76ee\u4fe1\u606f", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                        return;
                    }

                    // The order matters: `questionArrays` is built from the list as received,
                    // before `expandChildQuestions` replaces it. `questionMap` and `questionIds`
                    // are then taken from the replaced list, so every id the pager can show
                    // resolves.
                    questionArrays = ExamQuestionUtils.buildQuestionArrayMap(questions);
                    questions = ExamQuestionUtils.expandChildQuestions(questions);
                    questionMap = mapQuestionsById(questions);

                    taskQuestion = (HomeworkQuestion) homeWorkQues.get("taskQuestion");
                    // The task payload supplies the site course id. Only in-class tests (cmd 2)
                    // also take the courseware id and the show-answer flag from it.
                    if (taskQuestion != null) {
                        siteCourseId = taskQuestion.getSiteCourseID();
                        if (cmd == 2) {
                            cwId = taskQuestion.getCwID();
                            isShowAnswer = taskQuestion.isShowAnswer();
                        }
                    }

                    restoreUserAnswers();

                    if (questions != null && questions.size() > 0) {
                        questionIds = ExamQuestionUtils.getQuestionIds(questions);
                    }
                    setupQuestionPager(questionIds);
                    break;
                case 11:
                    // Records the paper-question URL in `RequestCache` before `loadRunnable` runs
                    // again, so the next `requestPaperQuestions` check sees that this URL was
                    // already requested.
                    RequestCache.markRequested(ExamApiClient.buildUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE") + paper.getPaperViewID());
                    startLoading();
                    break;
                case 14:
                    // Same as case 11, but for the retest endpoint used by
                    // `requestPaperQuestionsNew`.
                    RequestCache.markRequested(ExamApiClient.buildUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW") + paper.getPaperViewID());
                    startLoading();
                    break;
                case 13://随堂测，拿数据失败
                    int msgCode = msg.arg1;
                    // arg1 101 shows the sender's text and closes the screen; any other failure
                    // code simply retries the whole load.
                    if (msgCode == 101) {
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else
                        startLoading();
                    break;
                case 203:
                    // Reloads as an in-class test (cmd 2) and flags `setupQuestionPager` to open
                    // the result view once the questions arrive.
                    needRefresh = true;
                    cmd = 2;
                    startLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on a fresh thread for each `startLoading` call, and may run several times per screen
     * (messages 11, 13, 14, 203). Any view work must therefore go through `handler` or
     * `runOnUiThread`.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            switch (cmd) {
                case 0:
                    // `loadSavedRecord` deletes the record it reads, so it is called only while
                    // nothing is held. A rerun of this runnable keeps the record from the first
                    // run.
                    if (recordHistory == null) {
                        recordHistory = loadSavedRecord();
                    }
                    beginContestExam();
                    break;
                case 1:
                    loadRecordQuestions();
                    break;
                case 2://随堂测调用获得题目
                    loadSceneTest();
                    break;
                case 3:
                    // Error and collection lists start at row "0"; the following batches are
                    // requested from handler cases 933 and 935.
                    ExamQuestionUtils.requestErrorQuestions(context, courseId, "0", handler);
                    break;
                case 4:
                    ExamQuestionUtils.requestStoreList(context, courseId, "0", handler);
                    break;
                case 5:
                    // Without network, only a cached homework can continue.
                    if (!NetworkUtil.isNetworkAvailable(context) && !isCache) {
                        ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
                        finish();
                    } else {
                        if (recordHistory == null) {
                            recordHistory = loadSavedRecord();
                        }
                        // For a cached homework a saved record wins over a fresh request. Questions
                        // that are already in memory only rebuild the pager, and that work is posted
                        // to the UI thread because this runs on a worker thread.
                        if (recordHistory != null && isCache) {
                            handler.sendEmptyMessage(200);
                        } else if (questions == null || questions.size() <= 0 || taskQuestion == null) {
                            loadHomework();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    questionIds = ExamQuestionUtils.getQuestionIds(questions);

                                    setupQuestionPager(questionIds);
                                }
                            });
                        }
                    }
                    break;
                case 6:
                    // The loader receives `handler` so its result is handled on the UI thread.
                    PointTestLoader loader = new PointTestLoader(context, handler);
                    loader.load(pointTest);
                    break;
                case 9:
                    if (recordHistory == null) {
                        recordHistory = loadSavedRecord();
                    }
                    beginRetestExam();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills the lists for the error list or the collection from the local tables, depending on
     * `cmd`. For any other cmd `errorQuestions` is null and `simpleQuestions` keeps its previous
     * value. The id list is then derived from `simpleQuestions`, so its order sets the pager
     * order.
     */
    private void loadQuestionData(String courseId) {
        ArrayList<ErrorQuestion> errorQuestions;
        if (ExamTypeChecker.isError(cmd)) {
            errorQuestions = ExamQuestionDao.getErrorQuestions(courseId);
            simpleQuestions = ExamQuestionDao.getSimpleQuestions(courseId);
        } else if (ExamTypeChecker.isStore(cmd)) {
            errorQuestions = StoreDao.loadErrorQuestions(courseId);
            simpleQuestions = StoreDao.loadSimpleQuestions(courseId);
        } else {
            errorQuestions = null;
        }
        wrongQuestions = ExamQuestionUtils.mapErrorQuestionsById(errorQuestions);
        questionArrays = ExamQuestionUtils.buildSimpleQuestionArrayMap(simpleQuestions);
        questionIds = ExamQuestionUtils.getSimpleQuestionIds(simpleQuestions);
    }

    /**
     * Each call starts a new thread, so loading never blocks the UI thread.
     */
    private void startLoading() {
        new Thread(loadRunnable).start();
    }

    private void loadHomework() {

        // The work id is turned into a string by concatenation; `quesFlag` and `cwareId` may be
        // null when the intent did not carry them.
        String url = examRequest.getHomeworkUrl("" + homework.getWorkID(), quesFlag, cwareId);
        // `WorkQuestionRequest` gets the handler so it can post its result back to the UI thread.
        BaseApplication.getInstance().addToRequestQueue(new WorkQuestionRequest(handler, context,
                url, null));
    }

    private void loadSceneTest() {
        // The questions for this scene come back through the `onReponseEventBusSuitangce`
        // subscriber, which turns them into handler message 201.
        if (NetworkUtil.isNetworkAvailable(this)) {
            LessonTestExamLoader loader = new LessonTestExamLoader();
            loader.loadScene(this, sceneId);
        } else {
            ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
            finish();
        }
    }


    /**
     * 加载报告记录的题目：无网且有缓存时读本地，否则请求网络
     */
    private void loadRecordQuestions() {
        // Runs only while no ids are held. When offline and the saved timestamp for this record is
        // still fresh, message 202 reads the local copy; otherwise a URL is chosen by record type
        // and fetched with the handler as the callback target.
        if (questionIds == null || questionIds.size() == 0) {
            // 判断是否有网和是否缓存
            if (!NetworkUtil.isNetworkAvailable(context)
                    && TimeUtil.isCacheFresh(AppSettings
                    .getInstance().getRecordTimestamp(
                            recordType + recordBean.getRecordID()))) {
                handler.sendEmptyMessage(202);
            } else {
                String url;
                if (isOldWorkRecord) {
                    url = new HomeworkApi(context).getRecordQuestionsWithMode(
                            recordBean, recordType, true);
                } else {
                    // Type "5" uses the paper id that `readRecordBean` stored in
                    // `ModelApplication.accountName`.
                    url = recordType.equals("5") ? new HomeworkApi(context).getMadePaperRecordQuestions(ModelApplication.accountName)
                            : new HomeworkApi(context).getRecordQuestions(
                                    recordBean, recordType);
                }

                ExamSubmitHelper.submitExam(context, url, recordBean, recordType, handler);
            }
        }
    }

    /**
     * 开始考试：保存记录，加载题目
     */
    private void beginContestExam() {
        // Saves the session marker first, then reads ids and groups from the local paper tables,
        // then asks the network. When no request is made, `requestPaperQuestions` falls back to
        // the local ids with message 0.
        saveLastExamRecord();
        loadQuestionKeys(paper.getPaperViewID());
        requestPaperQuestions();
    }

    /**
     * 重测
     */
    private void beginRetestExam() {
        // Same sequence as `beginContestExam`, but the network step uses the retest endpoint,
        // which also takes `cwareId`.
        saveLastExamRecord();
        loadQuestionKeys(paper.getPaperViewID());
        requestPaperQuestionsNew();

    }

    /**
     * 保存刚做过的试卷作答记录
     */
    private void saveLastExamRecord() {
        // Example: uid 42 and subject 7 give the key "lastExam-42-7". The session id joins the
        // site course id, the paper view id and the formatted current date with dashes.
        String className = "lastExam-" + PageExtra.getUid() + "-" + paper.getEduSubjectID();
        String sessionID = siteCourseId + "-" + paper.getPaperViewID() + "-" + TimeUtil.formatDate(new Date());
        ExamRecordCache cache = new ExamRecordCache(getApplicationContext());
        cache.save(className, sessionID);
    }


    /**
     * 获取保存的答题记录，读取后删除
     */
    private RecordHistoryBean loadSavedRecord() {
        // Read and delete, so a saved answer record is used by one session only; leaving through
        // the quit dialog writes a new one.
        RecordHistoryBean recordHistory = ExamQuestionUtils.loadRecordHistory(context, getRecordKey(cmd));
        if (recordHistory != null) {
            ExamQuestionUtils.deleteRecordHistory(context, getRecordKey(cmd));
        }
        return recordHistory;
    }

    /**
     * 本地化保存唯一区分
     */
    private String getRecordKey(int cmd) {
        // Example: chapter 3, courseware 10, work 99 give "/3/10-99". Papers use
        // "/siteCourseId/paperId-paperViewId", and every other cmd gets null.
        if (cmd == 5) {
            return "/" + homework.getChapterID() + "/" + cwId + "-" + homework.getWorkID();
        } else if (cmd == 0 || cmd == 9) {
            return "/" + siteCourseId + "/" + paper.getPaperID() + "-" + paper.getPaperViewID();
        }
        return null;
    }

    /**
     * Returns without doing anything when there are no ids or no context; otherwise it calls
     * `CacheUtils.update`.
     */
    private void showEmptyHint(Context context, ArrayList<String> questionIds) {
        if (questionIds == null || questionIds.size() == 0 || context == null) {
            return;
        }

        // 显示题目加载标识
        CacheUtils.update(context);
    }

    /**
     * 缓存中恢复用户答案
     */
    private void restoreUserAnswers() {
        // Replaces the whole answer map with the saved one; without a saved record the current map
        // is kept.
        if (recordHistory != null) {
            userAnswers = recordHistory.getUserAnswerHashMap();
        }
    }

    /**
     * Types "2" and "5" are paper based: ids and groups come from the paper tables by paper view
     * id, and answers from the local store. Other types read questions and answers together (map
     * keys "0" and "1") and build the same maps as the network path.
     */
    private void loadRecordData() {
        if (recordType.equals("2") || recordType.equals("5")) {
            loadQuestionKeys(recordBean.getPaperViewID());
            userAnswers = ExamDbStore.loadUserAnswers(recordBean, PageExtra.getUid());
        } else {
            HashMap<String, Object> questionData = ExamDbStore
                    .loadQuestionsWithOptions(recordBean, recordType, PageExtra.getUid());
            questions = (ArrayList<Question>) questionData.get("0");
            userAnswers = (HashMap<String, UserAnswer>) questionData.get("1");

            questionArrays = ExamQuestionUtils.buildQuestionArrayMap(questions);
            questions = ExamQuestionUtils.expandChildQuestions(questions);
            questionMap = mapQuestionsById(questions);
            questionIds = ExamQuestionUtils.getQuestionIds(questions);

        }
    }

    /**
     * Keys each question by `getId()`; when two questions share an id, the later one in the list
     * wins.
     */
    private HashMap<String, Question> mapQuestionsById(
            ArrayList<Question> questionList) {
        HashMap<String, Question> map = new HashMap<>();
        for (Question q : questionList) {
            map.put(q.getId(), q);
        }
        return map;
    }


    /**
     * Reads ids only when none are held, so a rerun keeps the current list.
     */
    private void loadQuestionKeys(String paperViewId) {
        if (questionIds == null || questionIds.size() == 0) {
            questionIds = ExamDao.loadPaperQuestionIds(paperViewId);
        }
        loadQuestionArrays(paperViewId);
    }

    private void loadQuestionArrays(String paperViewId) {
        if (questionArrays == null || questionArrays.size() == 0) {
            // `paperViewId` must be numeric; `parseInt` throws `NumberFormatException` on anything
            // else.
            questionArrays = ExamDao.loadPaperQuestions(Integer.parseInt(paperViewId));
        }
    }

    /**
     * Sets `context` to the activity that `MyBaseActivity` reports as current; the dialogs, toasts
     * and helpers below use it. It then sets the title for the list kinds and fits the bottom bar
     * to `cmd` and the mode.
     */
    @Override
    protected void initData() {
        super.initData();
        context = MyBaseActivity.getCurrentActivity();
        setTitleForType(cmd);
        // 初始化底部工具条
        ActionBarStateUpdater.getInstance().updateBarState(mBottomSet, cmd, answerMode, recordType);
        setupListeners();

    }

    /**
     * Checks in order: a loading overlay finishes at once. A report either closes the question
     * card or shows the solution card, and a second press finishes. Answer mode closes the
     * question card first, then asks to submit (cmd 2) or to quit. Analysis mode shows the
     * solution card before finishing, except for cmd 6.
     */
    @Override
    public void onBackPressed() {
        if (resultLayout != null || loadingLayout != null) {
            finish();
            return;
        }
        if (cmd == 1) {
            if (cmd == 1 && "4".equals(recordType) && 1 == actionStatus) {
                if (isQuestionCardVisible()) {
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
        } else if (answerMode == 256) {
            if (isQuestionCardVisible()) {
                answerCardCallback.hideCard();
            } else if (cmd == 2) {
                if (submitted) {
                    finish();
                } else {
                    showSubmitBeforeQuitDialog();
                }
            } else {
                showQuitDialog();
            }
        } else {// 解析模式直接退出
            if (isSolutionCardVisible() || cmd == 6) {
                finish();
            } else {
                showSolutionCard();
            }
        }
    }

    @Override
    protected void onRestart() {
        // Checks the in-class status stored under the scene key when the screen comes back. If it
        // differs from `actionStatus`, the stored value is adopted, the solution card is shown and
        // the lesson status is reported, with or without the task id. A status text that cannot be
        // parsed is logged and ignored.
        super.onRestart();
        String actionKey = LessonTaskStatus.buildKey("4", sceneId);
        String oldAction = AppSettings.getInstance().getString(actionKey);
        int oldActionStatus;
        try {
            if (StringUtils.isNotEmpty(oldAction) && (actionStatus != (oldActionStatus = SocketMessageParser.parseStatusCode(oldAction)))) {
                actionStatus = oldActionStatus;
                showSolutionCard();

                if (TextUtils.isEmpty(taskId)) {
                    LessonTaskApi.sendLessonStatus(PageExtra.getCurrentLessonPrepareID(), sceneId, PageExtra.getUid());
                } else {
                    LessonTaskApi.sendLessonStatusWithTask(PageExtra.getCurrentLessonPrepareID(), sceneId, PageExtra.getUid(), taskId);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and delayed runnables, such as the one-second overlay removal, so
        // they do not run against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (submitReceiver != null) {
            unregisterReceiver(submitReceiver);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }

    }

    /**
     * Record reports (cmd 1) cover the whole root layout; other kinds place the overlay below the
     * title bar and hide the submit button while loading.
     */
    private void showLoadingLayout() {
        if (cmd == 1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            resultLayout = ExamUtils.showLoading(mLayout,
                    loadingLayout, layoutParams);
        } else {
            mSubmit.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
            loadingLayout = ExamUtils.showLoading(mLayout,
                    loadingLayout, layoutParams);
        }
    }

    /**
     * Paper exams, retests and homework (cmd 0, 9 and 5) get the pause wording because their
     * progress is saved. On confirm, error and collection lists simply close. Others first capture
     * the current page's answer, close when nothing was answered, and otherwise save a resumable
     * record before finishing.
     */
    private void showQuitDialog() {
        String title = "\u60a8\u662f\u5426\u8981\u9000\u51fa\u505a\u9898?";
        String confirmText = "\u786e\u5b9a";
        if (cmd == 0 || cmd == 9 || cmd == 5) {
            title = "\u60a8\u662f\u5426\u8981\u505c\u6b62\u505a\u9898?";
            confirmText = "\u6682\u505c\u505a\u9898";
        }
        exitDialog = new ExitDialog(context);
        exitDialog.show();
        final ExitDialog.ExitDialogView contentView = exitDialog.getContentView();
        contentView.messageView.setText(title);
        contentView.exitButton.setText(confirmText);
        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ExamTypeChecker.isErrorOrStore(cmd)) {
                    finish();
                    return;
                }
                //保存历史记录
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
                exitDialog.dismiss();
                finish();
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
     * Stores the answers, the current page index and the seconds spent under `getRecordKey(cmd)`.
     * The next session picks the record up in `loadSavedRecord`, and `setupQuestionPager` uses it
     * to resume the page and the time limit.
     */
    private void saveRecordHistory() {
        RecordHistoryBean recordHistory = new RecordHistoryBean();
        recordHistory.setRecordCmd(cmd);
        recordHistory.setTotalQuesCount(questionIds.size());
        recordHistory.setUserAnswerHashMap(userAnswers);
        recordHistory.setLeaveIndex(mViewpager.getCurrentItem());
        recordHistory.setLeaveUseTime((int) mClock.getSpendTime());
        recordHistory.setNowDate(new Date());
        recordHistory.setUserAnswerSize(userAnswers.size());
        ExamQuestionUtils.saveRecordHistory(context, getRecordKey(cmd), recordHistory);
    }

    /**
     * Same snapshot as `saveRecordHistory`, plus the homework payload, so handler message 200 can
     * rebuild the cached homework without a request.
     */
    private void saveHomeworkRecord() {
        RecordHistoryBean recordHistory = new RecordHistoryBean();
        recordHistory.setRecordCmd(cmd);
        recordHistory.setTotalQuesCount(questionIds.size());
        recordHistory.setUserAnswerHashMap(userAnswers);
        recordHistory.setLeaveIndex(mViewpager.getCurrentItem());
        recordHistory.setLeaveUseTime((int) mClock.getSpendTime());
        recordHistory.setNowDate(new Date());
        recordHistory.setUserAnswerSize(userAnswers.size());
        recordHistory.setHomeWorkQues(homeWorkQues);
        ExamQuestionUtils.saveRecordHistory(context, getRecordKey(cmd), recordHistory);
    }

    /**
     * In-class tests must be submitted before leaving. Confirming submits and closes even when
     * `submitAnswers` found no answers.
     */
    private void showSubmitBeforeQuitDialog() {
        String title = "\u9000\u51fa\u505a\u9898\u524d\u8bf7\u5148\u63d0\u4ea4";
        String confirmText = "\u63d0\u4ea4";
        final ExitDialog dialog = new ExitDialog(context);
        dialog.show();
        final ExitDialog.ExitDialogView contentView = dialog.getContentView();
        contentView.messageView.setText(title);
        contentView.exitButton.setText(confirmText);

        dialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitAnswers();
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
     * Looks the card up by its class simple name, the tag used when it is added. A card that
     * exists but is hidden counts as not visible.
     */
    private boolean isSolutionCardVisible() {
        SolutionAnswerCardFragment fragment = (SolutionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(SolutionAnswerCardFragment.class
                        .getSimpleName());
        if (fragment != null) {
            return fragment.isVisible();
        }
        return false;
    }

    /**
     * Wires the bottom bar actions and the clock tick. The callbacks read
     * `mViewpager.getCurrentItem()` at click time, so they act on whatever page is showing.
     */
    private void setupListeners() {
        mBottomSet.setQuestionActionBarCallback(new QuestionActionBar.ActionBarCallback() {

            @Override
            public void onAnswerCardClick() {
                getCurrentFragment().toggleSolution();
            }

            @Override
            public void onSettingsClick() {
                ExamModeDialog.getInstance().showDialog(context, pagerAdapter, mBottomSet, mSubmit, mViewpager);
            }

            @Override
            public void onDeleteClick() {
                boolean netState = NetworkUtil.isNetworkAvailable(context);
                if (netState) {
                    // Needs network because the delete goes to the server before the local copy is
                    // dropped.
                    showDeleteConfirm(context, mViewpager.getCurrentItem(), "\u662f\u5426\u5220\u9664\u9519\u9898");
                } else {
                    ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
                }
            }

            @Override
            public void onCollectClick() {
                boolean netState = NetworkUtil.isNetworkAvailable(context);
                if (netState) {
                    // On the error list and the collection the collect button removes the question
                    // instead of collecting it.
                    if (ExamTypeChecker.isError(cmd)) {
                        showDeleteConfirm(context, mViewpager.getCurrentItem(), "\u662f\u5426\u5220\u9664\u9519\u9898");
                    } else if (ExamTypeChecker.isStore(cmd)) {

                        showDeleteConfirm(context, mViewpager.getCurrentItem(), "\u662f\u5426\u53d6\u6d88\u6536\u85cf");
                    } else {
                        try {
                            String currentId = pagerAdapter.getQuestionId(mViewpager.getCurrentItem());
                            // The button is flipped before the request is sent, based on the local
                            // collected state; any exception is logged and swallowed.
                            boolean collected = ExamDao.hasStoredQuestion(currentId,
                                    PageExtra.getUid());
                            mBottomSet.setCollected(!collected);
                            CollectRequester requester = new CollectRequester(context);
                            requester.requestCollect(pagerAdapter.getQuestionId(mViewpager.getCurrentItem()), cwId, sourceType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error("DoQuesAct.onCollectClick", e.getMessage());
                        }
                    }
                } else {
                    ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
                }
            }

            @Override
            public void onRedoClick() {
                if (answerMode == 256) {
                    saveCurrentAnswer();
                    showQuestionCard();
                }
            }

            @Override
            public void onCalcClick() {
                startActivity(new Intent(context, CalcActivity.class));
            }

            // Point tests (cmd 6) open the ask form for the current question. Other kinds open
            // related FAQs, using the record bean from the intent and the digest of the current
            // question.
            @Override
            public void onNoteClick() {
                if (cmd == 6) {
                    ExamQuestionUtils.startFaqAskActivity(context, getCurrentQuestion(), pointTest);
                    return;
                }
                RecordBean recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
                String questionId = getCurrentQuestion().getId();
                Question question = fragmentCallback.getQuestion(questionId);
                String questionDigest = question.getContent();
                ExamQuestionUtils.startRelatedFaq(context, recordBean, siteCourseId, questionId, paper, questionDigest);
            }
        });

        // For paper exams, in-class tests and retests (cmd 0, 2 and 9), each tick delivered by
        // `mClock` either closes the screen when nothing was answered or submits the answers.
        // Offline it only shows the no-network toast.
        mClock.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (cmd == 0 || cmd == 2 || cmd == 9) {
                    boolean netState = NetworkUtil.isNetworkAvailable(context);
                    if (netState) {
                        // 用户没有作答即退出
                        if (userAnswers == null || userAnswers.size() == 0) {
                            Toast.makeText(DoQuestionCompoundActivity.this, "\u4f5c\u7b54\u65f6\u95f4\u5230\uff0c\u81ea\u52a8\u9000\u51fa", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        } else {
                            submitAnswers();
                        }
                    } else {
                        ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
                    }

                }
            }
        });
    }

    /**
     * Both helpers look up the adapter entry for the page currently showing.
     */
    private QuestionFragment getCurrentFragment() {
        return (QuestionFragment) pagerAdapter.getFragment(mViewpager.getCurrentItem());
    }

    private Question getCurrentQuestion() {
        return pagerAdapter.getQuestion(mViewpager.getCurrentItem());
    }

    /**
     * 显示删除对话框。
     */
    private void showDeleteConfirm(Context context, final int position, String dialogText) {
        // `position` is captured when the dialog opens; the confirm click passes it on to the
        // matching removal.
        final ExitDialog dialog = new ExitDialog(context);
        dialog.show();
        final ExitDialog.ExitDialogView contentView = dialog.getContentView();
        contentView.messageView.setText(dialogText);
        contentView.exitButton.setText("\u786e\u5b9a");
        dialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExamTypeChecker.isError(cmd)) {
                    removeWrongQuestion(position);
                } else if (ExamTypeChecker.isStore(cmd)) {
                    removeCollectedQuestion(position);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 移除指定位置的错题。
     *
     * @param position
     */
    private void removeWrongQuestion(final int position) {

        // The id is read before the request because `removeQuestionAt` shifts the list. Server
        // code "1" also deletes the local row. Both codes then remove the page from the pager; a
        // JSON error leaves the pager as it is.
        final String questionId = questionIds.get(position);
        ExamApiClient examApiClient = new ExamApiClient(context);
        String deleteUrl = examApiClient.getRemoveErrorUrl(questionId, courseId);
        StringRequest deleteRequest = new StringRequest(deleteUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    if (code.equals("1")) {
                        showWaitingDialog("\u79fb\u9664\u9519\u9898\u6210\u529f");
                        ExamQuestionDao.deleteErrorQuestion(courseId, questionId);
                    } else {
                        ToastUtil.show(context, "\u79fb\u9664\u9519\u9898\u5931\u8d25");
                    }
                    removeQuestionAt(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(DoQuestionCompoundActivity.this, "\u7f51\u7edc\u5f02\u5e38");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(deleteRequest);
    }

    /**
     * Skipped while the activity is finishing. The dialog is kept in `loadingDialog` so
     * `onDestroy` can dismiss it.
     */
    protected void showWaitingDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        loadingDialog = new MessageDialog(context);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * 删除位置为position的项。
     *
     * @param position
     */
    private void removeQuestionAt(int position) {
        // Takes the id at `position` before `removeQuestionCache` removes that entry, then
        // rebuilds the pager from the shortened list.
        String questionId = questionIds.get(position);
        removeQuestionCache(position, questionId);
        setupQuestionPager(questionIds);

    }

    /**
     * 移除本地记录的题目
     *
     * @param position
     * @param questionId
     */
    private void removeQuestionCache(int position, String questionId) {
        // Drops the question from every map and list, then clears the cached parts and item
        // arrays. Their indices no longer match `questionIds`, and they are rebuilt on next use.
        if (wrongQuestions != null) {
            wrongQuestions.remove(questionId);
        }
        if (questionArrays != null) {
            questionArrays.remove(questionId);
        }
        if (questionIds != null && questionIds.size() > position) {
            questionIds.remove(position);
        }
        quesParts = null;
        answerItemViews = null;
        answerItems = null;
        simpleAnswerItems = null;

    }

    /**
     * Central step after any load or deletion. An empty list retries the paper request once for
     * cmd 0 and 9 when online, and otherwise ends the screen with a toast. The first non-empty
     * call creates the adapter, sets up the clock and the submit button; later calls only swap the
     * ids and keep the page within range.
     */
    private void setupQuestionPager(ArrayList<String> questionIds1) {

        //答题卡
        if (questionIds1 == null || questionIds1.size() == 0) {
            //当没加载到试卷内容时，重试试卷内容加载
            if (cmd == 0 || cmd == 9) {
                boolean netState = NetworkUtil.isNetworkAvailable(context);
                if (netState) {
                    if (firstLoad) {
                        if (cmd == 0) {
                            requestPaperQuestions();
                        } else if (cmd == 9) {
                            requestPaperQuestionsNew();
                        }
                        firstLoad = false;
                        return;
                    } else {
                        //加载过就提示无题目
                        if (context != null) {
                            ToastUtil.show(context, R.string.exam_no_question);
                        }
                    }
                }
                finish();
                return;
            } else {
                if (context != null) {
                    if (cmd == 5) {

                        Toast.makeText(BaseApplication.appContext, "\u60a8\u5df2\u5728\u5176\u4ed6\u4f5c\u4e1a\u4e2d\u638c\u63e1\u672c\u4f5c\u4e1a\u4e2d\u77e5\u8bc6\u70b9.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseApplication.appContext, "\u6682\u65e0\u9898\u76ee\u4fe1\u606f", Toast.LENGTH_SHORT).show();
                    }
                }

                finish();
                return;
            }
        }
        int position = 0;
        if (pagerAdapter == null) {
            pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(),
                    questionIds1, answerMode, pagerCallback, cmd);
            // 考试界面
            mViewpager.setAdapter(pagerAdapter);

            // 作答模式开始答题计时器
            if (answerMode == 256) {
                // A saved record resumes the clock and the page where the user left.
                if (recordHistory != null) {

                    if (cmd == 0) {
                        // Example: a 30-minute contest with 300 seconds already used gives 1800 -
                        // 300 = 1500 seconds.
                        int limit = paper.getContestTimeLimit() * 60;
                        //加入中断的时间
                        int leaveUseTime = recordHistory.getLeaveUseTime();
                        limit -= leaveUseTime;
                        mClock.setTimeLimit(limit);
                        mClock.start();
                    } else if (cmd == 9) {
                        // Retests take their remaining seconds from the "lastTime" extra, which
                        // defaults to 0.
                        int lastTime = getIntent().getIntExtra("lastTime", 0);
                        mClock.setTimeLimit(lastTime);
                        mClock.start();
                    } else {
                        mClock.start();
                    }
                    mViewpager.setCurrentItem(recordHistory.getLeaveIndex());
                    position = recordHistory.getLeaveIndex();
                } else {
                    //竞赛试卷
                    if (cmd == 0) {
                        int limit = paper.getContestTimeLimit() * 60;
                        mClock.setTimeLimit(limit);
                        mClock.start();
                    } else if (cmd == 9) {
                        int lastTime = getIntent().getIntExtra("lastTime", 0);
                        mClock.setTimeLimit(lastTime);
                        mClock.start();

                    } else if (cmd == 2) {
                        // The scene time is a minute count held as a string; `parseInt` throws on
                        // non-numeric text. A value of 0 or less runs the clock without a limit.
                        int min = Integer.parseInt(lessonTestScene.getSceneTeachTime());
                        if (min > 0) {
                            mClock.setTimeLimit(min * 60);
                            mClock.start();
                        } else {
                            mClock.start();
                        }
                        ActionBarStateUpdater.getInstance().updateBarState(mBottomSet, cmd, answerMode, recordType);
                    }
                    //移动版错题收藏
                    else if (ExamTypeChecker.isErrorOrStore(cmd)) {
                        switchMode(answerMode);
                    }
                    //随堂测报告时结果在上层展示，底层不计时
                    else if (!(cmd == 1 && "4".equals(recordType))) {
                        mClock.start();
                    }
                }
            }

            removeAdLayout();

            // 作答显示交卷按钮（展示结果等不显示交卷）
            if (cmd == 1) {
                // An in-class report that is still in progress shows the submit button but
                // disabled, and is marked as already submitted.
                if (cmd == 1 && "4".equals(recordType) && 1 == actionStatus) {
                    mSubmit.setVisibility(View.VISIBLE);

                    mSubmit.setText("\u5df2\u63d0\u4ea4");
                    mSubmit.setEnabled(false);
                    submitted = true;
                    ModelApplication.mobileNo = "F";
                } else {
                    mSubmit.setVisibility(View.INVISIBLE);
                }
            } else {
                mSubmit.setVisibility(View.VISIBLE);
            }

        } else {
            // Keeps the current page but clamps it. Example: five questions on page index 4, one
            // deleted, gives page index 3.
            position = mViewpager.getCurrentItem();
            if (position >= questionIds1.size()) {
                position = questionIds1.size() - 1;
            }
            pagerAdapter.setQuestionIds(questionIds1);
            pagerAdapter.setPrimaryPosition(position);
            pagerAdapter.notifyDataSetChanged();
        }

        updatePageInfo(position);
        // Page changes refresh the header bar and the collected state through `updatePageInfo`.
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updatePageInfo(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Reports add the solution card unless the in-class test is still in progress. The result
        // overlay is removed after one second, and `onBackPressed` stops finishing at once from
        // then on.
        if (cmd == 1) {
            if (!(cmd == 1 && "4".equals(recordType) && 1 == actionStatus)) {
                addSolutionCardFragment();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeResultLayout();
                }
            }, 1000);
        }
        // Reload from message 203: switch to analysis mode and show the result card.
        if (needRefresh) {
            switchMode(257);
            ActionBarStateUpdater.getInstance().updateBarState(mBottomSet, cmd, 257, recordType);
            addSolutionCardFragment();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeResultLayout();
                }
            }, 1000);
        }
    }

    /**
     * Point tests (cmd 6) get no card. An existing card is shown again. A new one gets its own
     * provider, written here with the same behaviour as `solutionCardCallback`.
     */
    private void addSolutionCardFragment() {
        if (cmd == 6) {
            return;
        }
        SolutionAnswerCardFragment fragment = (SolutionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(SolutionAnswerCardFragment.class
                        .getSimpleName());
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (fragment == null) {
            SolutionAnswerCardFragment answerCardFragment = new SolutionAnswerCardFragment();
            SolutionAnswerCardFragment.SolutionProvider provider = new SolutionAnswerCardFragment.SolutionProvider() {
                @Override
                public void selectItem(int position) {
                    if (isShowAnswer) {
                        hideCard();
                        pagerAdapter.setPrimaryPosition(position);
                        filterQuestions("ALL_QUES", position);
                    }
                }

                @Override
                public boolean hideCard() {
                    hideFragment(SolutionAnswerCardFragment.class);
                    return true;
                }

                @Override
                public AnswerItemView.AnswerItemData getCardItem(int position) {
                    return getAnswerItem(position);
                }

                @Override
                public QuesPart[] getQuestions() {
                    return getQuesParts();
                }

                @Override
                public void onMistakeAnalysis() {
                    hideCard();
                    filterQuestions("MIS_QUES", 0);
                }

                @Override
                public void onAllAnalysis() {
                    hideCard();
                    filterQuestions("ALL_QUES", 0);
                }

                @Override
                public ExamResultBean getExamResult() {
                    return buildExamResult();
                }

                @Override
                public void onDataChanged() {

                }

                @Override
                public boolean isShowTopDesc() {
                    return cmd == 0
                            || cmd == 1 && "2".equals(recordType) || cmd == 1 && "5".equals(recordType);
                }

                @Override
                public void onBackClick() {
                    finish();
                }

                @Override
                public boolean isBottomVisible() {
                    return isShowAnswer;
                }

                @Override
                public boolean isActionVisible() {
                    if (cmd == 2) {
                        return false;
                    }

                    return !(cmd == 1 && "4".equals(recordBean.getType()));
                }
            };
            provider.bindFragment(answerCardFragment);
            transaction.add(R.id.question_root, answerCardFragment,
                    SolutionAnswerCardFragment.class.getSimpleName());
        } else {
            transaction.setCustomAnimations(R.anim.in_from_right,
                    R.anim.out_to_right);
            transaction.show(fragment);
        }
        // The commit is skipped while finishing. `commitAllowingStateLoss` lets this run from
        // delayed or async paths after the state has been saved.
        if (isFinishing()) {
            return;
        }

        transaction.commitAllowingStateLoss();
    }


    /**
     * Both overlay removals null their field, and from then on `onBackPressed` no longer finishes
     * at once.
     */
    private void removeAdLayout() {
        ExamUtils.hideLoading(mLayout, loadingLayout);
        loadingLayout = null;
    }

    private void removeResultLayout() {
        ExamUtils.hideLoading(mLayout, resultLayout);
        resultLayout = null;
    }


    /**
     * 请求试卷问题。
     */
    private void requestPaperQuestions() {
        // Asks the network only when it is online and `RequestCache` accepts this URL. Otherwise
        // it sends `cmd` (0) as a message, which builds the pager from the locally loaded ids.
        boolean netState = NetworkUtil.isNetworkAvailable(getApplicationContext());
        if (netState && RequestCache.isCacheValid(1, ExamApiClient.buildUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE") + paper.getPaperViewID())) {
            ExamQuestionUtils.requestPaperQuestions(this.getApplicationContext(), handler, paper);
        } else {
            handler.sendEmptyMessage(cmd);
        }
    }

    /**
     * Same decision for retests; the fallback message is 9, handled by the same local path.
     */
    private void requestPaperQuestionsNew() {
        boolean netState = NetworkUtil.isNetworkAvailable(getApplicationContext());
        if (netState && RequestCache.isCacheValid(1, ExamApiClient.buildUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW") + paper.getPaperViewID())) {
            ExamQuestionUtils.requestPaperQuestionsNew(this.getApplicationContext(), handler, paper, cwareId);
        } else {
            //读取本地缓存
            handler.sendEmptyMessage(cmd);
        }
    }

    /**
     * 移除指定位置的收藏。
     *
     * @param position
     */
    private void removeCollectedQuestion(final int position) {
        // Only a successful server call changes local state: the stored row is deleted, a notice
        // is shown and the page is removed. A failure leaves everything as it was.
        final String questionId = questionIds.get(position);
        StoreQuestionManager manager = new StoreQuestionManager(context, handler);
        manager.removeQuestionFromStore(questionId, courseId, position, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                ExamDao.deleteStoredQuestion(questionId, PageExtra.getUid());
                showWaitingDialog("\u53d6\u6d88\u6210\u529f");
                removeQuestionAt(position);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 设置标题
     *
     * @param cmd 模式
     */
    private void setTitleForType(int cmd) {
        // Only cmd 7 and 8 set a fixed title here; the other kinds get theirs from `switchMode` or
        // the layout.
        switch (cmd) {
            case 8: // 全部收藏的题目
                mClock.setText("\u5168\u90e8\u6536\u85cf\u9898");
                break;
            case 7:// 全部错题
                mClock.setText("\u5168\u90e8\u9519\u9898");
                break;
        }
    }

    /**
     * The adapter's data source. It hands out the live maps, so answers changed later are seen
     * without copying.
     */
    private PagerCallback pagerCallback = new PagerCallback() {

        @Override
        public QuestionFragment.QuestionCallback getFragmentConfig() {
            return fragmentCallback;
        }

        @Override
        public HashMap<String, UserAnswer> getUserAnswers() {
            return userAnswers;
        }

        @Override
        public int getCurrentQuesIndex() {
            return answerMode;
        }

        @Override
        public HashMap<String, ErrorQuestion> getErrorQuestions() {
            return wrongQuestions;
        }
    };

    /**
     * Shared by every question fragment: they report page selection and answer changes here, and
     * read questions, answers and grouping from here.
     */
    public QuestionFragment.QuestionCallback fragmentCallback = new QuestionFragment.QuestionCallback() {

        @Override
        public void onQuestionSelected(String id) {
            answerTimes.put(id, (int) mClock.getNowTime());
        }

        @Override
        public void onQuestionDeselected(String id) {

        }

        @Override
        public void onAnswerChanged(UserAnswer answer, boolean moveNext) {

            // An empty answer removes the entry so the done counts (`getDoCount`,
            // `buildExamResult`) skip it. In analysis mode a replacing answer keeps the result
            // judged for the earlier one.
            if (answer == null) {
                return;
            }
            if (ExamPartUtil.isEmptyAnswer(answer)) {
                userAnswers.remove(answer.getQuestionId());
            } else {
                if (answerMode == 257) {
                    UserAnswer useranswerBef = userAnswers.get(answer.getQuestionId());
                    if (useranswerBef != null) {
                        answer.setAnswerResult(useranswerBef.getAnswerResult());
                    }
                }
                userAnswers.put(answer.getQuestionId(), answer);
            }
            // `moveNext` advances one page, or opens the answer card after the last page.
            if (moveNext) {
                goNextQuestion();
            }
        }

        @Override
        public Question getQuestion(String id) {
            // Paper exams, retests, error and collection lists, and paper-based reports (types "2"
            // and "5") read the question from the local paper table by id. Every other kind uses
            // `questionMap`, built from the loaded payload.
            if (cmd == 0 || cmd == 9 || cmd == 3 || cmd == 4
                    || (cmd == 1 && "2".equals(recordType))
                    || (cmd == 1 && "5".equals(recordType))) {
                return ExamDao.loadQuestion(id);
            }
            return questionMap.get(id);
        }

        @Override
        public UserAnswer getUserAnswer(String id) {
            return userAnswers == null ? null : userAnswers.get(id);
        }

        @Override
        public void onQuestionReady() {
            ExamUtils.showScoreTipDialog(context);
        }

        @Override
        public QuestionArray getQuestionArray(String id) {
            // Returns an empty `QuestionArray` only when the whole map is missing; an unknown id
            // still yields null.
            return questionArrays == null ? new QuestionArray()
                    : questionArrays.get(id);
        }

        @Override
        public boolean isTeacher() {
            return canEdit;
        }
    };

    /**
     * Provider bound to the solution card created by `showSolutionCard`. Jumping to a question is
     * allowed only when answers are shown, and jumping resets the filter to all questions.
     */
    private SolutionAnswerCardFragment.SolutionProvider solutionCardCallback = new SolutionAnswerCardFragment.SolutionProvider() {
        @Override
        public void selectItem(int position) {
            if (isShowAnswer) {
                hideCard();
                pagerAdapter.setPrimaryPosition(position);
                filterQuestions("ALL_QUES", position);
            }
        }

        @Override
        public boolean hideCard() {
            hideFragment(SolutionAnswerCardFragment.class);
            return true;
        }

        @Override
        public AnswerItemView.AnswerItemData getCardItem(int position) {
            return getAnswerItem(position);
        }

        @Override
        public QuesPart[] getQuestions() {
            return getQuesParts();
        }

        @Override
        public void onMistakeAnalysis() {
            hideCard();
            filterQuestions("MIS_QUES", 0);
        }

        @Override
        public void onAllAnalysis() {
            hideCard();
            filterQuestions("ALL_QUES", 0);
        }

        @Override
        public ExamResultBean getExamResult() {
            return buildExamResult();
        }

        @Override
        public void onDataChanged() {

        }

        @Override
        public boolean isShowTopDesc() {
            return cmd == 0
                    || cmd == 1 && "2".equals(recordType) || cmd == 1 && "5".equals(recordType);
        }

        @Override
        public void onBackClick() {
            finish();
        }

        @Override
        public boolean isBottomVisible() {
            return isShowAnswer;
        }

        @Override
        public boolean isActionVisible() {
            if (cmd == 2) {
                return false;
            }

            // When cmd is not 1 the right-hand side is not evaluated, so `recordBean` may be null
            // for those kinds.
            return !(cmd == 1 && "4".equals(recordBean.getType()));
        }
    };

    /**
     * Built once and cached. Paper, error, collection and paper-based report kinds sort the parts
     * without `questionMap`; the others also pass `questionMap`.
     */
    private QuesPart[] getQuesParts() {
        if (quesParts == null) {
            // 试卷、错题、收藏不关联题目，其他需要关联题目
            if (cmd == 0 || cmd == 3 || cmd == 4
                    || (cmd == 1 && "2".equals(recordType))
                    || (cmd == 1 && "5".equals(recordType))) {
                quesParts = ExamQuestionUtils
                        .sortedQuesParts(questionArrays, null);
            } else {
                quesParts = ExamQuestionUtils.sortedQuesParts(questionArrays,
                        questionMap);
            }
        }
        return quesParts;
    }

    /**
     * A null flag does nothing. A flag equal to the last analysis filter only moves the page.
     * Because only analysis mode remembers the flag, answer mode filters again on every call.
     */
    private void filterQuestions(String flag, final int position) {
        if (flag == null) {
            return;
        }
        if (!StringUtils.isEmpty(filterKeyword) && flag.equals(filterKeyword)) {
            if (position != mViewpager.getCurrentItem()) {
                mViewpager.setCurrentItem(position);
            }
            return;
        }
        if (!TextUtils.isEmpty(flag)) {
            if (answerMode == 257) {
                filterKeyword = flag;
            }
            mViewpager.filter(flag, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // An empty result shows the empty-state view instead of the pager.
                    if (pagerAdapter.getVisibleQuestionIds() == null || pagerAdapter.getVisibleQuestionIds().size() == 0) {
                        Toast.makeText(context, "\u6ca1\u6709\u9898\u76ee\u54e6", Toast.LENGTH_SHORT).show();
                        showNoWrongQuestion();
                        return;
                    }

                    removeSignView();
                    // `setCurrentItem` to the page already showing does not fire `onPageSelected`,
                    // so the header is refreshed directly.
                    if (position == mViewpager.getCurrentItem()) {
                        updatePageInfo(position);
                    }
                    mViewpager.setCurrentItem(position);
                }
            });
        }
    }

    /**
     * Example: part index 2 with a part name, on page index 4 of 20 visible questions, shows the
     * converted part number and name plus "5/20". The collected mark is forced on for the
     * collection, left alone for the error list, and looked up in the local table for every other
     * kind.
     */
    private void updatePageInfo(int position) {
        String quesId = pagerAdapter.getQuestionId(position);
        String pageInfo = "";
        if (questionArrays != null
                && questionArrays.get(quesId) != null) {
            pageInfo += ExamPartUtil.toChineseNumber(questionArrays.get(quesId)
                    .getPartIndex())
                    + "\u3001" + questionArrays.get(quesId).getPartName();
            mShowItem.setInfo(pageInfo, (position + 1) + "/"
                    + pagerAdapter.getVisibleQuestionIds().size());
        }
        if (ExamTypeChecker.isStore(cmd)) {
            mBottomSet.setCollected(true);
        } else if (!ExamTypeChecker.isError(cmd)) {
            boolean collected = ExamDao.hasStoredQuestion(quesId,
                    PageExtra.getUid());
            mBottomSet.setCollected(collected);
        }

        // 设置父题目可见
        if (questionArrays != null
                && questionArrays.get(pagerAdapter.getQuestionId(mViewpager
                .getCurrentItem())) != null
                && questionArrays.get(
                pagerAdapter.getQuestionId(mViewpager
                        .getCurrentItem())).getChildIndex() == 1) {
            QuestionFragment fragment = (QuestionFragment) pagerAdapter
                    .getFragment(mViewpager.getCurrentItem());
            if (fragment != null) {
                fragment.setParentVisible(true);
            }
        }
    }

    /**
     * Removes the empty-state view and, in answer mode, brings the submit button back.
     */
    private void removeSignView() {
        if (noQuestionView != null) {
            if (answerMode == 256) {
                mSubmit.setVisibility(View.VISIBLE);
            }
            mLayout.removeView(noQuestionView.getView());
        }
    }


    /**
     * Replaces any earlier empty-state view, hides its action button and places it below the title
     * bar with submit hidden.
     */
    private void showNoWrongQuestion() {
        removeSignView();
        noQuestionView = new EmptyStateView(context);
        noQuestionView.getActionButton().setVisibility(View.GONE);
        noQuestionView.setImage(R.drawable.phone_exam_noquestion);
        noQuestionView.setMessage("\u6ca1\u6709\u9519\u9898\u5594\uff0c\u8d76\u7d27\u53bb\u505a\u9898\u5427\uff01");

        mSubmit.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
        mLayout.addView(noQuestionView.getView(), layoutParams);
    }

    /**
     * Hides rather than removes, so `showSolutionCard` can show the same card again.
     */
    private void hideFragment(Class<SolutionAnswerCardFragment> fragmentClass) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                fragmentClass.getSimpleName());
        transaction.hide(fragment);
        if (isFinishing()) {
            return;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Status 1 means a non-empty answer is stored for this position, 0 means none; the item array
     * is built on first use.
     */
    private AnswerItemView.StatusAnswerItem getSimpleAnswerItem(int position) {
        if (simpleAnswerItems == null) {
            initSimpleAnswerItems();
        }
        UserAnswer answer = userAnswers.get(questionIds.get(position));
        if (answer != null && !StringUtils.isEmpty(answer.getUserAnswer())) {
            simpleAnswerItems[position].setStatus(1);
        } else {
            simpleAnswerItems[position].setStatus(0);
        }
        return this.simpleAnswerItems[position];
    }

    /**
     * One item per id, built from its `questionArrays` entry, so the array length follows
     * `questionIds.size()`.
     */
    private void initSimpleAnswerItems() {
        int count = questionIds.size();
        simpleAnswerItems = new AnswerItemView.StatusAnswerItem[count];
        for (int i = 0; i < count; i++) {
            AnswerItemView.StatusAnswerItem si = new AnswerItemView.StatusAnswerItem(questionArrays.get(questionIds.get(i)));
            simpleAnswerItems[i] = si;
        }
    }

    /**
     * Posted to the pager so the page change runs after the current event. After the last page the
     * answer card appears instead.
     */
    private void goNextQuestion() {
        final int current = mViewpager.getCurrentItem() + 1;
        if (current < pagerAdapter.getCount()) {
            mViewpager.post(new Runnable() {
                @Override
                public void run() {
                    mViewpager.setCurrentItem(current, true);
                }
            });
        } else {
            // 显示答题卡
            showQuestionCard();
        }
    }

    /**
     * Adds the card only when none exists under its tag. Point tests (cmd 6) have no card.
     */
    private void showQuestionCard() {
        if (cmd == 6) {
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(
                QuestionAnswerCardFragment.class.getSimpleName()) == null) {
            QuestionAnswerCardFragment fragment = new QuestionAnswerCardFragment();
            answerCardCallback.bind(fragment);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_right,
                    R.anim.out_to_right);
            transaction.add(R.id.question_root, fragment,
                    QuestionAnswerCardFragment.class.getSimpleName());
            if (isFinishing()) {
                return;
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Callback for the question card. Closing removes the card rather than hiding it, so a new one
     * is built next time. The undo count is ids minus answers, for example 20 - 12 = 8.
     */
    private QuestionAnswerCardFragment.AnswerCardCallback answerCardCallback = new QuestionAnswerCardFragment.AnswerCardCallback() {

        @Override
        public void selectItem(int index) {
            hideCard();
            mViewpager.setCurrentItem(index);
        }

        @Override
        public boolean hideCard() {
            removeFragment(QuestionAnswerCardFragment.class);
            return true;
        }

        @Override
        public AnswerItemView.AnswerItemData getCardItem(int index) {
            return getSimpleAnswerItem(index);
        }

        @Override
        public void onSubmit() {
            hideCard();
            confirmSubmit(DoQuestionCompoundActivity.this);
        }

        @Override
        public QuesPart[] getQuesParts() {
            return DoQuestionCompoundActivity.this.getQuesParts();
        }

        @Override
        public int getDoCount() {
            return userAnswers.size();
        }

        @Override
        public int getUndoCount() {
            return questionIds.size() - userAnswers.size();
        }

        @Override
        public void onDataChanged() {
        }

        @Override
        public boolean isSubmitVisible() {
            return !submitted;
        }

        @Override
        public boolean isActionVisible() {
            //随堂测答题卡右上角不显示计时器
            if (cmd == 2) {
                return false;
            }
            return !(cmd == 1 && "4".equals(recordBean.getType()));
        }
    };


    /**
     * Point tests (cmd 6) submit at once and show all questions. Any other submit needs
     * confirmation.
     */
    private void confirmSubmit(DoQuestionCompoundActivity activity) {

        // 答疑直接交卷并展示全部题目
        if (cmd == 6) {
            submitAnswers();
            filterQuestions("ALL_QUES", 0);
            return;
        }

        // 点交卷时暂停的计时：确认框关了而没交卷（取消、返回键、还没作答），交卷按钮还能点时接着走
        DialogInterface.OnDismissListener resumeClock = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mSubmit.isShown() && mSubmit.isEnabled()) {
                    mClock.start();
                }
            }
        };

        // The dialog type follows the paper's showAnswer value, 0 or 1. Without a paper the first
        // dialog is used. With any other value no dialog appears and nothing is submitted.
        if (paper == null || paper.getShowAnswer() == 0) {
            final ExitDialog dialog = new ExitDialog(context);
            dialog.show();
            dialog.setOnDismissListener(resumeClock);
            final ExitDialog.ExitDialogView contentView = dialog.getContentView();
            contentView.messageView.setText("\u8bf7\u786e\u8ba4\u662f\u5426\u63d0\u4ea4");
            contentView.exitButton.setText("\u63d0\u4ea4");
            dialog.setExitClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitAnswers();
                    dialog.dismiss();
                    if (cmd == 2) {
                        finish();
                    }

                }
            });

            dialog.setCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
        } else if (paper != null && 1 == paper.getShowAnswer()) {
            final ExitConfirmDialog dialog = new ExitConfirmDialog(context);
            dialog.getLayout();
            dialog.show();
            dialog.setOnDismissListener(resumeClock);
            dialog.getLayout().messageView.setText("\u8bf7\u786e\u8ba4\u662f\u5426\u63d0\u4ea4");
            dialog.getLayout().exitButton.setText("\u63d0\u4ea4");
            dialog.setExitListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitAnswers();
                    dialog.dismiss();
                    if (cmd == 2) {
                        finish();
                    }
                }
            });

            dialog.setCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
        }
    }

    /**
     * 提交试卷。（1.先保存答案，2.提交试卷）
     */
    private void submitAnswers() {
        // Without answers it only shows a toast, and the confirm dialog's dismiss listener may
        // restart the clock. The current page's answer is captured first. In-class tests without a
        // task lock editing, mark the button as submitted and refresh the pager in place; every
        // other kind switches to analysis mode before uploading.
        if (userAnswers == null || userAnswers.size() == 0) {
            Toast.makeText(this, "\u8bf7\u5148\u8fdb\u884c\u4f5c\u7b54", Toast.LENGTH_SHORT).show();
            return;
        }
        saveCurrentAnswer();
        if (cmd == 2 && TextUtils.isEmpty(taskId)) {
            // 交卷后不能修改并直接展示结果
            canEdit = false;
            pagerAdapter.setPrimaryPosition(mViewpager.getCurrentItem());
            filterQuestions("REFRESH_QUES", mViewpager.getCurrentItem());
            mSubmit.setText("\u5df2\u63d0\u4ea4");
            mSubmit.setEnabled(false);
            ModelApplication.mobileNo = "F";

            submitToServer();
            submitted = true;
            if (actionStatus == 1) {
            }

        } else {
            switchMode(257);
            ActionBarStateUpdater.getInstance().updateBarState(mBottomSet, cmd, 257, recordType);
            if (ExamTypeChecker.isErrorOrStore(cmd)) {// 移动版错题收藏
                mClock.setText("\u7b54\u6848\u89e3\u6790");
            } else if (cmd == 6) {
                // 重设时钟文本
                mClock.setText(pointTest.getTitle());
            }
            submitToServer();
        }
    }

    /**
     * Stops the clock only when leaving answer mode. Shows the paper name, or the screen title
     * when there is no paper, and always hides the submit button.
     */
    private void switchMode(int mode) {
        if (answerMode == 256 && mode == 257) {
            mClock.stop();
        }
        answerMode = mode;
        if (paper != null) {
            mClock.setText(paper.getPaperViewName());
        } else {
            if (ExamTypeChecker.isErrorOrStore(cmd)) {
                Drawable right = getResources().getDrawable(
                        R.drawable.phone_exam_mistake_arrow);
                right.setBounds(0, 0, right.getMinimumWidth(),
                        right.getMinimumHeight());
                mClock.setText(title);
            } else {
                mClock.setText(title);
            }

        }
        mSubmit.setVisibility(View.INVISIBLE);
    }

    /**
     * 提交作答结果到服务器。
     */
    private void submitToServer() {
        // Error and collection lists (cmd 3 and 4) upload nothing and show the solution card
        // directly. Other kinds upload on a worker thread behind a loading dialog, which
        // `SubmitResultReceiver` dismisses. Only cmd 0, 9, 5, 2 and 6 have an upload here.
        if (cmd == 3 || cmd == 4) {
            showSolutionCard();
        } else {
            LoadingDialogUtil.show(context, "\u4ea4\u5377\u4e2d...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (cmd == 0) {
                        SubmitExamUtil.submitPaperExam(context, questionIds, userAnswers,
                                paper, buildExamResult(), eduSubjectName);
                    } else if (cmd == 9) {
                        SubmitExamUtil.submitPaperExamOffline(context, questionIds, userAnswers,
                                paper, buildExamResult(), eduSubjectName);

                    } else if (cmd == 5) { //提交作业
                        SubmitExamUtil.uploadHomeworkExamResult(context, questionMap, userAnswers, taskQuestion, homework, buildExamResult());
                    } else if (cmd == 2) {
                        // In-class tests also report the lesson status, with the task id when
                        // there is one.
                        SubmitExamUtil.uploadJpushExamResult(context, questionMap, userAnswers, buildExamResult(), classId, sceneId, cwId, taskId);
                        if (TextUtils.isEmpty(taskId)) {
                            LessonTaskApi.sendLessonStatus(PageExtra.getCurrentLessonPrepareID(), sceneId, PageExtra.getUid());
                        } else {
                            LessonTaskApi.sendLessonStatusWithTask(PageExtra.getCurrentLessonPrepareID(), sceneId, PageExtra.getUid(), taskId);
                        }
                    } else if (cmd == 6) {
                        SubmitExamUtil.uploadPointTestExam(ModelApplication.getInstance().getApplicationContext(), pointTest, questionMap, userAnswers, cwId);
                    }
                }
            }).start();
        }
    }


    /**
     * 生成试卷结果。
     */
    private ExamResultBean buildExamResult() {
        // Counts only answers for ids in `questionIds`: result 1 is right and adds its score, -1
        // is wrong, and any other result is left out of `allCount`.
        ExamResultBean result = new ExamResultBean();
        int rightCount = 0, wrongCount = 0;
        int allCount = 0;
        float score = 0;
        UserAnswer answer;
        for (String questionId : questionIds) {
            answer = userAnswers.get(questionId);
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
            allCount++;
        }
        result.setTotalQuesCount(questionIds.size());
        result.setDoneQuesCount(userAnswers.size());
        result.setRightAnswerCount(rightCount);
        result.setWrongAnswerCount(wrongCount);
        result.setExamScore(score);
        if ((wrongCount + rightCount) > 0) {
            // Gives a two-decimal percentage. Example: 2 right of 3 gives 66.666… × 100 = 6666.6…,
            // rounded to 6667, divided by 100 to 66.67.
            double rightRate = (int) Math.round(rightCount * 100.0 / allCount * 100.0);
            result.setRightRate(rightRate / 100.0);
        }

        try {
            // 报告模式使用记录中的正确率
            if (cmd == 1) {
                // Record reports replace the computed rate with the record's accuracy; a
                // non-numeric value keeps the computed rate.
                int rate = Integer.parseInt(recordBean.getAccuracy());
                result.setRightRate(rate);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            if (cmd == 1) {
                String spendTime = recordBean.getSpendTime();
                // A spend time of "0" falls back to the value stored under "recordType_recordId".
                // A value that cannot be parsed leaves the time unset.
                if ("0".equals(recordBean.getSpendTime())) {
                    spendTime = AppSettings.getInstance().getString(recordType + "_" + recordBean.getRecordID());
                }
                int seconds = Integer.valueOf(spendTime);
                result.setSpendTimeSecond(seconds);
            } else {
                result.setSpendTimeSecond((int) mClock.getSpendTime());
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存当前题目的用户作答结果
     */
    private void saveCurrentAnswer() {
        // 获取当前题目
        QuestionFragment fragment = (QuestionFragment) pagerAdapter.getFragment(mViewpager.getCurrentItem());
        if (fragment == null) {
            return;
        }
        // Only fragments that report `hasNoOptions` are read here. The answer is pulled from the
        // fragment and stored, or removed when empty, by the same rule as `onAnswerChanged`.
        if (fragment.hasNoOptions()) {
            UserAnswer userAnswer = fragment.getUserAnswer();
            if (userAnswer == null) {
                return;
            }

            if (ExamPartUtil.isEmptyAnswer(userAnswer)) {
                userAnswers.remove(userAnswer.getQuestionId());
            } else {
                userAnswers.put(userAnswer.getQuestionId(), userAnswer);
            }
        }
    }

    /**
     * Removes the answer card entirely, unlike `hideFragment`.
     */
    private void removeFragment(Class<QuestionAnswerCardFragment> fragmentClass) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                fragmentClass.getSimpleName());
        transaction.remove(fragment);
        if (isFinishing()) {
            return;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 随堂测选择题接口返回
     */
    @Subscriber(tag = "evebt_bug_tag_suitangce")
    private void onReponseEventBusSuitangce(LessonTestExamScene lessonTestExamScene) {
        // Keeps the scene for the time limit in `setupQuestionPager`, takes its courseware id, and
        // wraps the question list under "questions". The payload is then posted as message 201 so
        // it is handled on the UI thread.
        lessonTestScene = lessonTestExamScene;
        cwId = lessonTestExamScene.getCwID();
        HashMap<String, Object> gsonHashMap = new HashMap<String, Object>();
        gsonHashMap.put("questions", lessonTestExamScene.getQuestionList());
        // 设置Handler发消息进行更新Ui操作
        if (!gsonHashMap.isEmpty()) {
            Message msg = new Message();
            msg.what = 201;
            msg.obj = gsonHashMap;
            handler.sendMessage(msg);
        }
    }

    /**
     * 随堂测接收长连接消息改变交卷状态
     */
    @Subscriber
    public void onReceiveEventBus(GroupMsg mGroupMsg) {
        // Acts only on messages that `checkMsgTypeIsThis` matches to this scene, and only on state
        // "0". An in-progress report moves to analysis mode. An in-class test still in answer mode
        // reports the status, submits if it has not yet, and shows the result. In analysis mode
        // only a toast appears.
        LessonToastUtil.showMessage(DoQuestionCompoundActivity.this,
                "\u76d1\u6d4b\u5230\u957f\u8fde\u63a5\u6d88\u606f\u901a\u77e5", Toast.LENGTH_SHORT);
        SocketActionStateMsg socketActionStateMsg = SocketActionStateMsg
                .checkMsgTypeIsThis(mGroupMsg.getContent(), sceneId);
        if (socketActionStateMsg != null) {
            String state = socketActionStateMsg.getState();
            if ("0".equals(state)) {  //停止作答

                if (isQuestionCardVisible()) {
                    removeFragment(QuestionAnswerCardFragment.class);
                }
                if (cmd == 1) {
                    if (cmd == 1 && "4".equals(recordType) && 1 == actionStatus) {
                        actionStatus = 3;
                        switchMode(257);
                        ActionBarStateUpdater.getInstance().updateBarState(mBottomSet, cmd, 257, recordType);
                        showSolutionCard();
                    }
                } else {
                    if ("4".equals(recordType) || cmd == 2) { // 解析模式反复切帧不需要重复提交
                        actionStatus = 3;
                        if (answerMode == 256) {
                            if (TextUtils.isEmpty(taskId)) {
                                LessonTaskApi.sendLessonStatus(PageExtra.getCurrentLessonPrepareID(), sceneId, PageExtra.getUid());
                            } else {
                                LessonTaskApi.sendLessonStatusWithTask(PageExtra.getCurrentLessonPrepareID(), sceneId, PageExtra.getUid(), taskId);
                            }
                            if (submitted) {
                                switchMode(257);
                                ActionBarStateUpdater.getInstance().updateBarState(mBottomSet, cmd, 257, recordType);
                                showSolutionCard();
                            } else {
                                switchMode(257);
                                submitAnswers();
                                showSolutionCard();
                            }
                        } else if (answerMode == 257) {
                            Toast.makeText(this, "\u968f\u5802\u6d4b\u6d3b\u52a8\u5df2\u7ed3\u675f", Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            }
        }

    }

    /**
     * Same tag lookup as `isSolutionCardVisible`, for the question card.
     */
    private boolean isQuestionCardVisible() {
        QuestionAnswerCardFragment fragment = (QuestionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(
                        QuestionAnswerCardFragment.class
                                .getSimpleName());
        if (fragment != null) {
            return fragment.isVisible();
        }
        return false;
    }

    /**
     * Turns on exam mode in `AppSettings`, reads the extras (which set `cmd`) and registers the
     * submit receiver.
     */
    @Override
    protected void initViews() {
        super.initViews();

        AppSettings.getInstance().setExamMode(true);
        readIntentExtras();
        registerSubmitReceiver();
    }

    /**
     * Shows the loading overlay and starts `loadRunnable`; the runnable depends on the `cmd` set
     * by `readIntentExtras`.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        examRequest = new ExamApiClient(MyBaseActivity.getCurrentActivity());
        showLoadingLayout();
        startLoading();
    }

    /**
     * Submit pauses the clock before the confirm dialog; the dialog's dismiss listener restarts it
     * when nothing was submitted. Offline, submit only shows a toast.
     */
    @Override
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_submit:
                boolean netState = NetworkUtil.isNetworkAvailable(context);
                if (netState) {
                    mClock.pause();
                    confirmSubmit(this);
                } else {
                    ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
                }
                break;
        }
    }

    /**
     * 读取启动参数
     */
    private void readIntentExtras() {
        // Sets `ModelApplication.mobileNo` to "T" here; the submitted paths set it to "F". Each
        // kind reads only the extras it uses, and a missing "cmd" means 0.
        ModelApplication.mobileNo = "T";
        courseId = getIntent().getStringExtra("courseID");
        siteCourseId = getIntent().getStringExtra("siteCourseID");
        isCache = getIntent().getBooleanExtra("isCache", false);

        cmd = getIntent().getIntExtra("cmd", 0);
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
            paper = (Paper) getIntent().getSerializableExtra("paper");
            cwareId = getIntent().getStringExtra("cwareID");
            if (paper != null) {
                siteCourseId = paper.getSiteCourseID();
                title = paper.getPaperViewName();
                eduSubjectName = getIntent().getStringExtra("eduSubjectName");
            }
        } else if (cmd == 9) {
            paper = (Paper) getIntent().getSerializableExtra("paper");
            cwareId = getIntent().getStringExtra("cwareID");
            if (paper != null) {
                siteCourseId = paper.getSiteCourseID();
                title = paper.getPaperViewName();
                eduSubjectName = getIntent().getStringExtra("eduSubjectName");
            }
        } else if (cmd == 2) {
            classId = PageExtra.getClassId();
            sceneId = getIntent().getStringExtra("sceneTeachID");
            isShowAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
            cwId = getIntent().getStringExtra("CwID");
            sourceType = "3";
            actionStatus = getIntent().getIntExtra("actionStatus", 1);
            taskId = getIntent().getStringExtra("taskId");
        } else if (cmd == 1) {
            isShowAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
            recordType = getIntent().getStringExtra("recordType");
            isOldWorkRecord = getIntent().getBooleanExtra("isOldWorkRecord", false);
            readRecordBean(this);
        } else if (cmd == 6) {
            // Point tests require the "pointTest" extra and switch the screen to landscape.
            pointTest = (PointTest) getIntent().getSerializableExtra("pointTest");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            sourceType = "1";
            cwId = pointTest.getCwId();
            siteCourseId = pointTest.getSiteCourseId();
        }
        from = getIntent().getStringExtra("from");
        quesFlag = getIntent().getStringExtra("quesFlag");

        resolvePaperType();
    }

    /**
     * 根据不同类型界面，设置来源类型和课件ID
     */
    private void resolvePaperType() {
        // Homework (cmd 5) reads its object, flags and source from the extras bundle. For papers,
        // a paper use of "6" gives source type "4" and any other use gives "5". An empty
        // courseware id becomes "".
        switch (cmd) {
            case 5: // 布置作业
                sourceType = "2";
                Bundle bundle = getIntent().getExtras();
                homework = (Homework) bundle.getSerializable("homework");
                title = homework.getWorkName();
                quesFlag = "" + homework.getQueFlag();
                cwId = homework.getCwID();
                isCache = bundle.getBoolean("isCache", false);
                from = bundle.getString("from");
                break;
            case 9:
            case 0:
                if (paper != null) {
                    if ("6".equals(paper.getPaperUse())) {
                        sourceType = "4";
                    } else {
                        sourceType = "5";
                    }
                }
                if (paper != null) {
                    cwId = paper.getCwID();
                }
                break;
        }

        if (StringUtils.isEmpty(cwId)) {
            cwId = "";
        }
    }

    /**
     * Builds a `RecordBean` from the extras that match the record type. Type "4" also takes the
     * action status and task id, and uses the record id as `sceneId` so stop messages and
     * `onRestart` match this scene. Type "5" stores its paper id in `ModelApplication.accountName`
     * for `loadRecordQuestions`.
     */
    private void readRecordBean(DoQuestionCompoundActivity doQuesAct) {
        if (StringUtils.isNotEmpty(recordType)) {
            cwId = doQuesAct.getIntent().getStringExtra("cwID");
            sourceType = doQuesAct.getIntent().getStringExtra("locationDesc");
            recordBean = new RecordBean();
            recordBean.setType(recordType);
            switch (recordType) {
                case "2":
                    recordBean.setRecordID(doQuesAct.getIntent().getStringExtra(
                            "paperScoreID"));
                    recordBean.setPaperViewID(doQuesAct.getIntent()
                            .getStringExtra("paperViewID"));
                    recordBean
                            .setScore(doQuesAct.getIntent().getStringExtra(
                                    "score"));
                    recordBean.setSiteCourseID(doQuesAct.getIntent()
                            .getStringExtra("siteCourseID"));
                    recordBean.setTitle(doQuesAct.getIntent().getStringExtra(
                            "title"));
                    recordBean.setSpendTime(doQuesAct.getIntent()
                            .getStringExtra("spendTime"));
                    break;
                case "3":
                    recordBean
                            .setRecordID(doQuesAct.getIntent().getStringExtra(
                                    "workCurveID"));
                    recordBean.setSiteCourseID(doQuesAct.getIntent()
                            .getStringExtra("siteCourseID"));
                    recordBean.setTitle(doQuesAct.getIntent().getStringExtra(
                            "title"));
                    recordBean.setSpendTime(doQuesAct.getIntent()
                            .getStringExtra("spendTime"));
                    recordBean.setAccuracy(doQuesAct.getIntent()
                            .getStringExtra("accuracy"));
                    break;
                case "1":
                    recordBean
                            .setRecordID(doQuesAct.getIntent().getStringExtra(
                                    "pointTestID"));
                    recordBean
                            .setTitle(doQuesAct.getIntent().getStringExtra(
                                    "title"));
                    recordBean.setSiteCourseID(doQuesAct.getIntent()

                            .getStringExtra("siteCourseID"));
                    recordBean.setPointFlag(doQuesAct.getIntent()
                            .getStringExtra("pointFlag"));
                    break;
                case "4":
                    recordBean.setTitle(doQuesAct.getIntent().getStringExtra(
                            "teacherName"));
                    recordBean.setRecordID(doQuesAct.getIntent().getStringExtra(
                            "SceneTeachUserID"));
                    recordBean.setSiteCourseID(doQuesAct.getIntent()
                            .getStringExtra("siteCourseID"));
                    recordBean.setCwID(doQuesAct.getIntent().getStringExtra(
                            "cwID"));
                    actionStatus = getIntent().getIntExtra("actionStatus", 1);
                    taskId = getIntent().getStringExtra("taskId");
                    recordBean.setTaskId(taskId);
                    sceneId = recordBean.getRecordID();
                    break;
                case "5":// 原版作业报告
                    ModelApplication.accountName = doQuesAct.getIntent()
                            .getStringExtra("paperID");
                    recordBean.setRecordID(ModelApplication.accountName);
                    recordBean.setTitle(doQuesAct.getIntent().getStringExtra(
                            "title"));
                    recordBean.setPaperViewID(ModelApplication.accountName);
                    break;
            }
        }
        title = recordBean.getTitle();
    }

    /**
     * 注册提交结果接收器。
     */
    private void registerSubmitReceiver() {
        // Listens for "ACTION_SUBMIT_SUCCESS"; `onDestroy` unregisters it.
        submitReceiver = new DoQuestionCompoundActivity.SubmitResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SUBMIT_SUCCESS");
        registerReceiver(submitReceiver, filter);
    }

    /**
     * 提交结果接收器。
     */
    class SubmitResultReceiver extends BroadcastReceiver {

        /**
         * Replaces `recordBean` when the broadcast carries one. On success retests and homework
         * close, and other kinds show the solution card, except in-class tests without a task. On
         * failure the submit button returns and answer mode is set again. The loading dialog is
         * dismissed in both cases.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isSuccess = intent.getBooleanExtra("result", false);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                recordBean = (RecordBean) extras.getSerializable("recordBean");
            }
            if (isSuccess) {
                if (cmd == 9) {
                    ToastUtil.show(DoQuestionCompoundActivity.this.context, "\u4ea4\u5377\u6210\u529f");

                    finish();
                }
                if (cmd == 5) {
                    ToastUtil
                            .show(DoQuestionCompoundActivity.this.context, "\u63d0\u4ea4\u4f5c\u4e1a\u6210\u529f");

                    finish();
                }
                if (cmd != 2 || StringUtils.isNotEmpty(taskId)) {
                    showSolutionCard();
                }
            } else {
                if (cmd == 2) { //随堂测交卷
                    String msg = intent.getStringExtra("msg");
                    Toast.makeText(DoQuestionCompoundActivity.this.context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DoQuestionCompoundActivity.this.context, "\u4ea4\u5377\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                }
                mSubmit.setVisibility(View.VISIBLE);
                answerMode = 256;
            }
            LoadingDialogUtil.dismiss(DoQuestionCompoundActivity.this.context);
        }

    }

    /**
     * Point tests have no card. An existing card is shown again; otherwise a new one is bound to
     * `solutionCardCallback` and added under its class simple name.
     */
    private void showSolutionCard() {
        if (cmd == 6) {
            return;
        }
        SolutionAnswerCardFragment fragment = (SolutionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(
                        SolutionAnswerCardFragment.class
                                .getSimpleName());
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (fragment == null) {
            fragment = new SolutionAnswerCardFragment();
            solutionCardCallback.bindFragment(fragment);
            transaction.setCustomAnimations(R.anim.in_from_right,
                    R.anim.out_to_right);
            transaction.add(R.id.question_root, fragment,
                    SolutionAnswerCardFragment.class.getSimpleName());
        } else {
            transaction.setCustomAnimations(R.anim.in_from_right,
                    R.anim.out_to_right);
            transaction.show(fragment);
        }
        if (isFinishing()) {
            return;
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * No answer gives result 2. A subjective question takes the result stored in the local record
     * when one exists, and also copies it into the answer. Every other case uses the answer's own
     * result.
     */
    private AnswerItemView.AnswerItemData getAnswerItem(int position) {
        if (answerItems == null) {
            initAnswerItems();
        }
        UserAnswer answer = userAnswers.get(questionIds.get(position));
        if (answer == null || StringUtils.isEmpty(answer.getUserAnswer())) {
            answerItems[position].setResult(2, answer);
        } else {
            if (ExamPartUtil.isSubjective(fragmentCallback.getQuestion(
                    questionIds.get(position)).getQuesTypeID())) {
                RecordResult recordResult = ExamDbStore
                        .findRecordResult(recordBean,
                                questionIds.get(position),
                                PageExtra.getUid());
                if (recordResult == null) {
                    answerItems[position].setResult(
                            answer.getUswerAnswerResult(), answer);
                } else {
                    answerItems[position].setResult(
                            recordResult.getAnswerResult(), answer);

                    answer.setAnswerResult(recordResult.getAnswerResult());
                    userAnswers.put(questionIds.get(position), answer);
                }
            } else {
                answerItems[position].setResult(
                        answer.getUswerAnswerResult(), answer);
            }
        }
        return answerItems[position];
    }

    /**
     * One scored item per id, built from its `questionArrays` entry.
     */
    private void initAnswerItems() {
        int count = questionIds.size();
        answerItems = new AnswerItemView.ScoredAnswerItem[count];
        for (int i = 0; i < count; i++) {
            AnswerItemView.ScoredAnswerItem si = new AnswerItemView.ScoredAnswerItem(questionArrays
                    .get(questionIds.get(i)));
            answerItems[i] = si;
        }
    }

    /**
     * 题目分页适配器回调
     */
    private abstract static class PagerCallbackHolder {
    }

    /**
     * Gives `pagerCallback` a local name for the adapter's data-source type.
     */
    private interface PagerCallback extends QuestionPagerAdapter.AdapterDataSource {
    }

    private interface QuestionCallback extends QuestionFragment.QuestionCallback {
    }

}
