/*
 * Runs the screen where a user answers or reviews a set of questions, for one of several entry
 * kinds chosen by the "cmd" intent extra (free practice, records, live sessions, homework, point
 * tests, stand-alone papers and others). initData reads the extras for that kind. loadData starts
 * loadTask on a worker thread, whose loaders post results to handler; the handler fills the shared
 * static QuestionCache and calls restoreProgress or refreshPager, which build the ViewPager
 * through QuestionPagerAdapter. Question fragments read questions and answers back through
 * questionCallback and pagerCallback, and every answer collects in userAnswers. answerMode
 * switches between answering (256) and solution review (257). Submission runs persistAnswers on
 * another thread, and its result comes back as an ACTION_SUBMIT_SUCCESS broadcast handled by
 * SubmitResultReceiver.
 */
package com.obdera.jmlpalmtop.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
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
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppCache;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.entity.LessonTestExamScene;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.exam.helper.CollectRequester;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.jmlpalmtop.exam.newexam.common.ExamTypeChecker;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.ExamResultBean;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.RecordHistoryBean;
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
import com.obdera.jmlpalmtop.exam.widget.MessageDialog;
import com.obdera.jmlpalmtop.exam.widget.ThemeDialog;
import com.obdera.jmlpalmtop.golessons.util.CourseListChecker;
import com.obdera.jmlpalmtop.homework.util.HomeworkApi;
import com.obdera.jmlpalmtop.homework.entity.Homework;
import com.obdera.jmlpalmtop.homework.entity.HomeworkQuestion;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.ui.widget.LoadingLayout;
import com.obdera.jmlpalmtop.question.cache.HomeworkQuestionRequest;
import com.obdera.jmlpalmtop.question.cache.LessonTestExamLoader;
import com.obdera.jmlpalmtop.question.cache.PaperQuestionFetcher;
import com.obdera.jmlpalmtop.question.cache.QuestionCache;
import com.obdera.jmlpalmtop.question.cache.QuestionRecordLoader;
import com.obdera.jmlpalmtop.question.cache.QuestionRequests;
import com.obdera.jmlpalmtop.question.cache.SubmitExamUtil;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.sign.view.EmptyStateView;
import com.obdera.jmlpalmtop.store.net.ResultCallback;
import com.obdera.jmlpalmtop.store.request.StoreQuestionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class GBDoQuestionActivity extends BaseFragmentActivity {
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_do_question);
    }

    /**
     * Written in initData from the prepareID extra. Being static, each newly initialized activity
     * overwrites the value left by the previous one.
     */
    public static String prepareId;
    /**
     * Set to the most recently initialized activity in initData and returned by getInstance, so
     * other classes can reach markSubmitted.
     */
    public static GBDoQuestionActivity instance;

    /** 直播id */
    private String sceneTeachId;
    /** 班级id */
    private String classId;
    /** 开始时间 */
    private String beginTime;
    /**
     * Read with a default of 1 for cmd 2 and for record type "4". Combined with isExamRecordMode,
     * a value of 1 makes setupPager, the 202 message and onBackPressed treat the record as already
     * submitted.
     */
    private int actionStatus;
    /** 做题入口类型 */
    private int cmd;

    /**
     * Delivered by the event-bus subscriber near the end of the class. setupPager reads its
     * teaching time and current time for the cmd 2 countdown, so it must be set before the pager
     * is first built.
     */
    private LessonTestExamScene lessonTestScene;

    /** 试卷布置名称 */
    private String viewName;
    /** 章节id */
    public String chapterId;
    /** 点id */
    public String pointId;

    /**
     * Holds homework.getQueFlag() turned into a string, and is passed into the task-exam URL in
     * requestWorkQuestions.
     */
    private String queFlag;
    /**
     * Ordered ids behind the pager; answerItems and solutionItems are index-aligned with it.
     * loadQuestionIds adopts QuestionCache.questionIds itself, not a copy, so removals here also
     * change the cache list, and onDestroy clears it.
     */
    private ArrayList<String> questionIds;
    private ExamApiClient examDataManager;

    /** 课程id */
    private String courseId;
    private String siteCourseId;
    private String siteCwName;
    /** 课件id */
    private String cwId;
    private String eduSubjectName;
    private String examType;

    /**
     * Filled by loadErrorQuestions, keyed by question id, and handed to the adapter through
     * pagerCallback.getErrorQuestions.
     */
    public HashMap<String, ErrorQuestion> errorQuestions;
    /**
     * Keyed by question id and holding only non-empty answers, so its size counts answered
     * questions. loadUserAnswers and restoreAnswers replace the whole map with the cache's or
     * history's map object.
     */
    private HashMap<String, UserAnswer> userAnswers = new HashMap<String, UserAnswer>();
    /**
     * Taken from QuestionCache.questionArrayMap. Each entry carries a question's part index, part
     * name and child index, which the header and card items read.
     */
    private HashMap<String, QuestionArray> questionArrays;

    private QuestionPagerAdapter pagerAdapter;
    /**
     * Built lazily by buildAnswerItems, one item per questionIds entry. removeQuestion nulls it so
     * the next card rebuilds it at the new length.
     */
    private AnswerItemView.StatusAnswerItem[] answerItems;
    /**
     * Built lazily by buildSolutionItems, one item per questionIds entry. getSolutionItem
     * refreshes each item's result every time it is read.
     */
    private AnswerItemView.ScoredAnswerItem[] solutionItems;

    /** 能否作答，如果不允许作答则全部作为解析回显模版体来显示 */
    private boolean canAnswer = true;
    /** 解析、作答模式：256 作答，257 解析 */
    public int answerMode = 256;

    /** 记录每道题开始作答时的计时 */
    private HashMap<String, Integer> questionTimes = new HashMap<String, Integer>();
    /** 试卷所有信息 */
    private Paper paper = null;
    /**
     * Required for cmd 6: initData dereferences it right after reading it from the extras.
     */
    private PointTest pointTest;

    private String cwareId;

    /** 作业 */
    private Homework homework;
    private HomeworkQuestion homeworkQuestion;

    /** 记录 */
    private String recordType;
    private RecordBean record;
    /**
     * Saved progress loaded by getRecordKey for cmd 0, 5 and 9. It supplies the resumed answers,
     * page index and elapsed time, and for cached homework the stored question payload.
     */
    private RecordHistoryBean historyRecord;

    /**
     * Computed lazily by getQuesParts and shared by both cards. removeQuestion nulls it so the
     * grouping is rebuilt.
     */
    private QuesPart[] quesParts;// 题目类型数组

    /**
     * Set only for record type "5", where it serves as record id, paper view id and the URL key in
     * loadRecordQuestions.
     */
    private String paperId;

    private MessageDialog progressDialog;

    /**
     * The last key navigateTo filtered by in solution mode. A repeat request with the same key
     * only moves the page and does not filter again.
     */
    private String filterKey;
    /**
     * Homework task id for live sessions. When it is empty, submitAnswers keeps the screen in
     * place as read-only instead of switching to review.
     */
    private String taskId;

    /**
     * Bridge that each QuestionFragment uses to read questions, answers and part data and to
     * report changes back into userAnswers.
     */
    public QuestionFragment.QuestionCallback questionCallback = new QuestionFragment.QuestionCallback() {

        @Override
        public void onAnswerChanged(UserAnswer answer, boolean showQuestion) {
            if (answer == null) {
                return;
            }
            if (ExamPartUtil.isEmptyAnswer(answer)) {
                userAnswers.remove(answer.getQuestionId());
            } else {
                // In solution mode the stored answer already holds a judged result; it is copied
                // onto the incoming object so that replacing the entry does not lose the result.
                if (answerMode == 257) {
                    UserAnswer umu = userAnswers.get(answer.getQuestionId());
                    if (umu != null) {
                        answer.setAnswerResult(umu.getAnswerResult());
                    }
                }
                userAnswers.put(answer.getQuestionId(), answer);
            }
            if (showQuestion) {
                goNextQuestion();
            }
        }

        @Override
        public void onQuestionSelected(String questionId) {
            questionTimes.put(questionId, (int) titleBar.getClockNowTime());
        }

        @Override
        public Question getQuestion(String questionId) {
            // Questions are looked up in the static QuestionCache, not in a field of this
            // activity.
            return QuestionCache.findQuestionById(questionId);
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
            // Returns a new empty QuestionArray only when the whole map is null. If the map exists
            // but lacks the id, the result is null.
            return questionArrays == null ? new QuestionArray() : questionArrays.get(questionId);
        }

        @Override
        public boolean isTeacher() {
            // Returns canAnswer as it stands, so fragments get false once answering has been
            // locked.
            return canAnswer;
        }

        @Override
        public void onQuestionDeselected(String questionId) {
        }

    };

    /**
     * Point tests (cmd 6) submit at once and jump to the first page of the ALL_QUES filter. Other
     * kinds go to the submit dialog when every question has an answer; otherwise a warning comes
     * first. For example, 10 questions with 7 answers shows the unfinished warning, whose confirm
     * button then opens showSubmitDialog.
     */
    public void confirmSubmit() {
        if (cmd == 6) {
            submitAnswers();
            // 跳转到解析模式
            navigateTo("ALL_QUES", 0);
            return;
        }

        if (userAnswers.size() == questionIds.size()) {
            showSubmitDialog();
        } else {
            final ExitDialog dialog = new ExitDialog(context);
            dialog.show();
            dialog.getContentView().messageView.setText("还有未完成的题目，确定要提交吗");
            dialog.getContentView().exitButton.setText("确定");
            dialog.setExitClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed only while the activity is not finishing, so no
                    // window is touched while the screen is torn down.
                    if (dialog != null && !GBDoQuestionActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                    showSubmitDialog();
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null && !GBDoQuestionActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }

                }
            });
            dialog.setCancelable(true);
        }
    }

    /**
     * 带参数直播入口
     *
     * @param cwID
     *            课件CWID
     * @param sceneTeachID
     *            直播ID
     * @param taskId
     *            作业ID
     * @param siteCourseId
     *            课程站点id
     */
    public static void start(Context context, String sceneTeachID, String cwID,
            int actionStatus, String taskId, String siteCourseId) {
        // Starts a live session as cmd 2. The RecordBean extra carries only the site course id and
        // is read back only by onNoteClick.
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        intent.putExtra("sceneTeachID", sceneTeachID);
        intent.putExtra("cwID", cwID);
        intent.putExtra("cmd", 2);
        intent.putExtra("actionStatus", actionStatus);
        intent.putExtra("taskId", taskId);
        RecordBean rb = new RecordBean();
        rb.setSiteCourseID(siteCourseId);
        intent.putExtra("recordBean", rb);
        context.startActivity(intent);
    }

    /**
     * Same as start, with beginTime and prepareID added. beginTime lets setupPager count down only
     * the time left since the session began.
     */
    public static void startWithPrepare(Context context, String sceneTeachID, String cwID, String beginTime, int actionStatus, String prepareID, String siteCourseId) {
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        intent.putExtra("sceneTeachID", sceneTeachID);
        intent.putExtra("cwID", cwID);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("cmd", 2);
        intent.putExtra("actionStatus", actionStatus);
        intent.putExtra("prepareID", prepareID);
        RecordBean rb = new RecordBean();
        rb.setSiteCourseID(siteCourseId);
        intent.putExtra("recordBean", rb);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        instance = this;
        // ModelApplication.mobileNo is set to "T" here and changed to "F" after a live submit or
        // when a submitted exam record is shown.
        ModelApplication.mobileNo = "T";

        cmd = getIntent().getIntExtra("cmd", 0);

        prepareId = getIntent().getStringExtra("prepareID");
        siteCourseId = getIntent().getStringExtra("siteCourseID");
        courseId = getIntent().getStringExtra("courseID");
        pointId = getIntent().getStringExtra("pointID");
        chapterId = getIntent().getStringExtra("chapterID");
        isCache = getIntent().getBooleanExtra("isCache", false);
        // Each case reads the extras its loader needs later. cmd 5 is handled in resolvePaperInfo,
        // and cmd 7 and 8 only change the title text.
        switch (cmd) {
        case 0: // 自由做题
            paper = (Paper) getIntent().getSerializableExtra("paper");
            cwareId = getIntent().getStringExtra("cwareID");
            if (paper != null) {
                siteCourseId = paper.getSiteCourseID();
                viewName = paper.getPaperViewName();
                eduSubjectName = getIntent().getStringExtra("eduSubjectName");
            }
            break;
        case 1: // 做题记录过来的
            recordType = getIntent().getStringExtra("recordType");
            // Defaults to true, so review stays open unless the caller passes false. For homework,
            // message 200 later overwrites it from the loaded question.
            showAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
            record = (RecordBean) getIntent().getSerializableExtra("recordBean");
            if (record != null) {
                siteCourseId = record.getSiteCourseID();
            }
            initRecordFromType();
            break;
        case 2: // 直播
            classId = PageExtra.getClassId();
            beginTime = getIntent().getStringExtra("beginTime");
            sceneTeachId = getIntent().getStringExtra("sceneTeachID");
            showAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
            cwId = getIntent().getStringExtra("CwID");
            examType = "3";
            // Defaults to 1 when absent, which setupPager and onBackPressed read as already
            // submitted for record type "4".
            actionStatus = getIntent().getIntExtra("actionStatus", 1);
            // 作业Id
            taskId = getIntent().getStringExtra("taskId");
            break;
        case 3:
            courseId = getIntent().getStringExtra("courseID");
            siteCwName = getIntent().getStringExtra("siteCwName");
            viewName = siteCwName;
            break;
        case 4:
            courseId = getIntent().getStringExtra("courseID");
            siteCourseId = getIntent().getStringExtra("siteCourseID");
            siteCwName = getIntent().getStringExtra("siteCwName");
            viewName = siteCwName;
            break;
        case 6: // 点睛测试
            pointTest = (PointTest) getIntent().getSerializableExtra("pointTest");
            // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            examType = "1";
            // Point-test course ids come from the PointTest object, so the pointTest extra must be
            // present for cmd 6.
            cwId = pointTest.getCwId();
            siteCourseId = pointTest.getSiteCourseId();
            break;
        case 9: // 独立试卷
            paper = (Paper) getIntent().getSerializableExtra("paper");
            cwareId = getIntent().getStringExtra("cwareID");
            if (paper != null) {
                siteCourseId = paper.getSiteCourseID();
                viewName = paper.getPaperViewName();
                eduSubjectName = getIntent().getStringExtra("eduSubjectName");
            }
            break;
        default:
            break;
        }

        examDataManager = new ExamApiClient(this);
        // Runs after the switch because it reads paper and cmd, and it turns an empty cwId into ""
        // for later use.
        resolvePaperInfo();
        registerSubmitReceiver();
    }

    /**
     * Listens for the ACTION_SUBMIT_SUCCESS broadcast that reports the outcome of the background
     * submit. onDestroy unregisters the receiver.
     */
    private void registerSubmitReceiver() {
        submitReceiver = new SubmitResultReceiver();
        IntentFilter submitFilter = new IntentFilter();
        submitFilter.addAction("ACTION_SUBMIT_SUCCESS");
        registerReceiver(submitReceiver, submitFilter);
    }

    /**
     * For cmd 0 and 9, examType follows paper.getPaperUse(): "6" gives "4" and anything else gives
     * "5". For cmd 5, the homework is read from the extras and must be present, since its name,
     * flag and cwId are read at once.
     */
    private void resolvePaperInfo() {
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
            Bundle bundle = getIntent().getExtras();
            homework = (Homework) bundle.getSerializable("homework");
            viewName = homework.getWorkName();
            queFlag = homework.getQueFlag() + "";
            cwId = homework.getCwID();
            isCache = bundle.getBoolean("isCache", false);
            break;
        default:
            break;
        }
        // When cwId is empty it becomes "", so a null never reaches getRecordKey or the request
        // builders.
        if (StringUtils.isEmpty(cwId)) {
            cwId = "";
        }
    }

    /**
     * When recordType is given, a new RecordBean replaces the extra one and is filled from the
     * extras for that type. Record type "5" reuses siteCourseId as already read in initData. In
     * every case the title becomes viewName.
     */
    private void initRecordFromType() {
        if (StringUtils.isNotEmpty(recordType)) {
            cwId = getIntent().getStringExtra("cwID");
            // examType is taken from the locationDesc extra and later sent with collect requests.
            examType = getIntent().getStringExtra("locationDesc");
            record = new RecordBean();
            record.setType(recordType);
            switch (recordType) {
            case "2":// 试卷
                record.setRecordID(getIntent().getStringExtra("paperScoreID"));
                record.setPaperViewID(getIntent().getStringExtra("paperViewID"));
                record.setScore(getIntent().getStringExtra("score"));
                record.setSiteCourseID(getIntent().getStringExtra("siteCourseID"));
                record.setTitle(getIntent().getStringExtra("title"));
                record.setSpendTime(getIntent().getStringExtra("spendTime"));
                break;
            case "5":
                paperId = getIntent().getStringExtra("paperID");
                record.setRecordID(paperId);
                record.setTitle(getIntent().getStringExtra("title"));
                record.setPaperViewID(paperId);
                record.setSiteCourseID(siteCourseId);
                break;
            case "3": // 做题曲线
                record.setRecordID(getIntent().getStringExtra("workCurveID"));
                record.setSiteCourseID(getIntent().getStringExtra("siteCourseID"));
                record.setTitle(getIntent().getStringExtra("title"));
                record.setSpendTime(getIntent().getStringExtra("spendTime"));
                record.setAccuracy(getIntent().getStringExtra("accuracy"));
                break;
            case "4":// 直播
                record.setTitle(getIntent().getStringExtra("teacherName"));
                record.setRecordID(getIntent().getStringExtra("SceneTeachUserID"));
                record.setSiteCourseID(getIntent().getStringExtra("siteCourseID"));
                record.setCwID(getIntent().getStringExtra("cwID"));

                actionStatus = getIntent().getIntExtra("actionStatus", 1);
                taskId = getIntent().getStringExtra("taskId");
                record.setTaskId(taskId);

                // For live records the record id doubles as the scene id.
                sceneTeachId = record.getRecordID();
                break;
            case "1":// 点睛测试
                record.setRecordID(getIntent().getStringExtra("pointTestID"));
                record.setTitle(getIntent().getStringExtra("title"));
                record.setSiteCourseID(getIntent().getStringExtra("siteCourseID"));
                record.setPointFlag(getIntent().getStringExtra("pointFlag"));
                break;
            default:
                break;
            }

        }

        if (record != null) {
            viewName = record.getTitle();
        }
    }

    @Override
    protected void loadData() {
        showLoadingStart();
        startLoadTask();
    }

    /**
     * Each call starts a new thread. Message 203 calls it again to reload as a live session.
     */
    private void startLoadTask() {
        new Thread(loadTask).start();
    }

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.question_root);
        titleBar = (QuestionTitleBar) findViewById(R.id.question_title_bar);
        infoBar = (QuestionInfoBar) findViewById(R.id.question_info_bar);
        actionBar = (QuestionActionBar) findViewById(R.id.question_action_bar);
        viewPager = (FilterableViewPager) findViewById(R.id.question_viewpager);
        setTitleForCmd(cmd);
        updateActionBar(cmd, answerMode);
    }

    /**
     * Only cmd 7 and 8 get fixed clock labels here; other kinds set the title later in
     * setAnswerMode.
     */
    private void setTitleForCmd(int cmd) {
        switch (cmd) {
        case 7:
            titleBar.setClockText("全部错题");
            break;
        case 8:
            titleBar.setClockText("全部收藏题");
            break;
        default:
            break;
        }
    }

    /**
     * Chooses the action bar by entry kind first, then by mode. cmd 5 and 9 always get the
     * homework bar. In the fallback, an exam record (cmd 1, record type "4") in answer mode gets
     * the task bar; for example, cmd 1 with record type "4" and mode 256 shows showTaskAnswerBar.
     * Both solution branches show the same bar.
     */
    private void updateActionBar(int cmd, int answerMode) {
        if (cmd == 3) {
            if (answerMode == 256) {
                actionBar.showPracticeAnswerBar();
            } else {
                actionBar.showPracticeSolutionBar();
            }
        } else if (cmd == 4) {
            if (answerMode == 256) {
                actionBar.showMockAnswerBar();
            } else {
                actionBar.showMockSolutionBar();
            }
        } else if (cmd == 6) {
            if (answerMode == 256) {
                actionBar.showPointTestAnswerBar();
            } else {
                actionBar.showPointTestSolutionBar();
            }
        } else if (cmd == 2) {
            if (answerMode == 256) {
                actionBar.showTaskAnswerBar();
            } else {
                actionBar.showSolutionBar();
            }
        } else if (cmd == 5 || cmd == 9) {
            actionBar.showHomeworkBar();
        } else {
            if (answerMode == 256) {
                if (!isExamRecordMode()) {
                    actionBar.showAnswerBar();
                } else {
                    actionBar.showTaskAnswerBar();
                }
            } else {
                if (!isExamRecordMode()) {
                    actionBar.showSolutionBar();
                } else {
                    actionBar.showSolutionBar();
                }
            }
        }
    }

    /**
     * Rebuilds cache-backed state, takes answers from history, and picks where to resume. For
     * example, with 5 questions and answers for the 1st, 2nd and 4th, the leave index becomes 2;
     * with all 5 answered it becomes 4; with none it becomes 0.
     */
    private void restoreProgress() {

        QuestionCache.initQuestionCache();
        loadQuestionIds();
        restoreAnswers();
        if (historyRecord != null) {
            if (userAnswers.size() == questionIds.size()) {
                // 全部作答时停在最后一题
                historyRecord.setLeaveIndex(questionIds.size() - 1);
            } else {
                if (userAnswers.size() == 0) {
                    historyRecord.setLeaveIndex(0);
                } else {
                    // 有答案但未全部完成，停在第一道未作答的题
                    for (int i = 0; i < questionIds.size(); i++) {
                        String questionId = questionIds.get(i);
                        if (!userAnswers.containsKey(questionId)) {
                            historyRecord.setLeaveIndex(i);
                            break;
                        }
                    }
                }
            }
        }
        refreshPager();
    }

    /**
     * isErrorMode is set before initQuestionCache runs and is reset to false in onDestroy.
     */
    private void loadErrorQuestions() {
        QuestionCache.isErrorMode = true;
        QuestionCache.initQuestionCache();
        loadQuestionIds();
        errorQuestions = ExamQuestionUtils.mapErrorQuestionsById(QuestionCache.errorQuestionList);
    }

    /**
     * userAnswers becomes the cache's own map, so later edits land in QuestionCache.userAnswerMap,
     * which onDestroy clears.
     */
    private void loadUserAnswers() {
        QuestionCache.initQuestionCache();
        loadQuestionIds();
        userAnswers = QuestionCache.userAnswerMap;
    }

    /**
     * The cache list is adopted only while the local list is empty, so a list already shortened by
     * removals is kept. questionArrays is refreshed on every call.
     */
    private void loadQuestionIds() {
        if (questionIds == null || questionIds.size() == 0) {
            questionIds = QuestionCache.questionIds;
        }
        loadQuestionArrays();
    }

    private void loadQuestionArrays() {
        questionArrays = QuestionCache.questionArrayMap;

    }

    private void refreshPager() {
        setupPager(questionIds);
    }

    /** 设置ViewPager */
    private void setupPager(ArrayList<String> questionIds) {
        if (questionIds == null || questionIds.size() == 0) {
            if (cmd == 0 || cmd == 9) {
                if (context != null) {
                    ToastUtil.showRes(context, R.string.exam_no_question);
                }
            } else if (context != null) {
                showEmptyMessage(cmd);
            }
            finish();
            return;
        }

        int currItem = 0;
        if (pagerAdapter == null) {
            pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), questionIds, answerMode,
                    pagerCallback, cmd);
            viewPager.setAdapter(pagerAdapter);
            if (answerMode == 256) {
                // When resuming, count-up clocks continue from the saved elapsed time. cmd 9
                // counts down from the lastTime extra (0 if absent), and the pager opens at the
                // saved leave index.
                if (historyRecord != null) {
                    if (cmd == 0) {
                        titleBar.startCountUp(historyRecord.getLeaveUseTime());
                    } else if (cmd == 9) {
                        titleBar.startCountDown(getIntent().getLongExtra("lastTime", 0L));
                    } else {
                        titleBar.startCountUp(historyRecord.getLeaveUseTime());
                    }
                    viewPager.setCurrentItem(historyRecord.getLeaveIndex());
                    currItem = historyRecord.getLeaveIndex();
                } else {
                    if (cmd == 0) {
                        titleBar.startCountUp(0L);
                    } else if (cmd == 9) {
                        titleBar.startCountDown(getIntent().getLongExtra("lastTime", 0L));
                    } else if (ExamTypeChecker.isErrorOrStore(cmd)) {
                        setAnswerMode(answerMode);
                    } else {
                        if (!isExamRecordMode()) { // 不是做过的直播考试记录时计时

                            // Live countdown: the end is beginTime plus sceneTeachTime minutes.
                            // For example, a begin of 10:00:00, 30 minutes and a current time of
                            // 10:20:00 give an end of 10:30:00 and 600 seconds left. If the end
                            // has passed, a toast shows and the activity finishes. Without
                            // beginTime the full 30*60 seconds are counted.
                            if (cmd == 2) {
                                // sceneTeachTime must parse as an integer number of minutes.
                                // lessonTestScene must already have been set by the event-bus
                                // subscriber.
                                int time = Integer.parseInt(lessonTestScene.getSceneTeachTime());
                                long now = lessonTestScene.getCurrentTime();

                                String mBeginTime = beginTime;
                                if (StringUtils.isNotEmpty(mBeginTime)) {
                                    SimpleDateFormat format = new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss");
                                    long start = 0L;
                                    // If parsing fails, start stays 0, which puts endTime in the
                                    // past and ends the activity through the else branch.
                                    try {
                                        start = format.parse(mBeginTime).getTime();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    long endTime = start + time * 60 * 1000;

                                    if (endTime > now) {
                                        long difTime = endTime - now;
                                        titleBar.startCountDown(difTime / 1000L);
                                    } else {
                                        ToastUtil.show(this, "活动已结束");
                                        finish();
                                    }
                                } else {
                                    titleBar.startCountDown(time * 60);
                                }

                                updateActionBar(cmd, answerMode);
                            } else {
                                if (ExamTypeChecker.isErrorOrStore(cmd)) {
                                    setAnswerMode(answerMode);
                                } else {
                                    // 计时归零
                                    titleBar.startCountUp(0L);
                                }
                            }

                        }
                    }
                }

            }

            // The initial overlay is removed only on the first build; later rebuilds keep the
            // pager visible without it.
            hideInitLoading();
            // A submitted exam record (type "4" with actionStatus 1) shows a disabled "already
            // submitted" button and sets submitted, which hides submit on the answer card. Other
            // records hide the button.
            if (cmd == 1) {
                if (isExamRecordMode() && 1 == actionStatus) {
                    titleBar.getTv_submit().setVisibility(View.VISIBLE);
                    titleBar.getTv_submit().setText("已提交");
                    titleBar.getTv_submit().setEnabled(false);
                    submitted = true;

                    ModelApplication.mobileNo = "F";

                } else {
                    titleBar.getTv_submit().setVisibility(View.INVISIBLE);
                }
            } else {
                titleBar.getTv_submit().setVisibility(View.VISIBLE);
            }
        } else {
            // Later builds keep the page the user is on, clamped to the new last index after
            // removals.
            currItem = viewPager.getCurrentItem();
            if (currItem >= questionIds.size()) {
                currItem = questionIds.size() - 1;
            }
            pagerAdapter.setQuestionIds(questionIds);
            // The primary position is set before notifyDataSetChanged, so the adapter knows which
            // page stays in front.
            pagerAdapter.setPrimaryPosition(currItem);
            pagerAdapter.notifyDataSetChanged();
        }
        updateHeader(currItem);

        // Keeps the progress text, collect icon and child-question display in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateHeader(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }
        });

        // Records open with the solution card, except a submitted exam record. The record loading
        // layout is removed one second later.
        if (cmd == 1) {
            if (!isExamRecordMode() || 1 != actionStatus) {
                showSolutionCard();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingLayout();
                }
            }, 1000L);
        }
        // Set by message 203. The live session reloads and is then forced into solution mode with
        // its card.
        if (forceReview) {
            setAnswerMode(257);
            updateActionBar(cmd, 257);
            showSolutionCard();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingLayout();
                }
            }, 1000L);
        }
    }

    /**
     * 显示解析卡片
     */
    private void showSolutionCard() {
        if (cmd == 6) {
            return;
        }
        SolutionAnswerCardFragment fragment =
                (SolutionAnswerCardFragment) getSupportFragmentManager()
                        .findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = new SolutionAnswerCardFragment();
            // The provider is bound before the fragment is added, so the card can read its items
            // as soon as it is created.
            solutionCardCallback.bindFragment(fragment);
            ft.add(R.id.question_root, fragment,
                    SolutionAnswerCardFragment.class.getSimpleName());
        } else {
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
            ft.show(fragment);
        }
        if (isFinishing()) {
            return;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 按入口类型加载题目
     */
    Runnable loadTask = new Runnable() {

        @Override
        public void run() {
            switch (cmd) {
                case 0:
                    if (historyRecord == null) {
                        historyRecord = loadHistoryRecord();
                    }
                    if (NetworkUtil.isConnected(getApplicationContext())) {
                        QuestionRequests.fetchVideoPaperQuestions(getApplicationContext(), handler, paper);
                    } else {
                        showNoNetworkToast();
                        finish();
                    }
                    break;
                case 1:
                    if (NetworkUtil.isConnected(context)) {
                        loadRecordQuestions();
                    } else {
                        showNoNetworkToast();
                        finish();
                    }
                    break;
                case 2: // 加载直播问题列表
                    loadSceneInfo();
                    break;
                case 3:
                    QuestionRequests.fetchMistakeQuestions(context, courseId, "0", pointId, chapterId, handler);
                    break;
                case 4:
                    QuestionRequests.requestStoredQuestions(context, courseId, "0", pointId, chapterId, handler);
                    break;
                case 5: // 加载作业问题列表
                    if (historyRecord == null) {
                        historyRecord = loadHistoryRecord();
                    }
                    // Homework JSON is cached under "GBHomeWork" plus user id plus work id. A
                    // cache hit is parsed and posted without any network access, and the branch
                    // returns.
                    String cachedHomeworkJson = AppCache.getInstance().get("GBHomeWork" +
                            PageExtra.getUid() + homework.getWorkID());

                    if (!TextUtils.isEmpty(cachedHomeworkJson)) {
                        HomeworkQuestionRequest.parseHomeworkJson(cachedHomeworkJson, "" + homework.getWorkID(), handler);
                        return;
                    }
                    if (NetworkUtil.isConnected(context)) {
                        requestWorkQuestions();
                    } else {
                        showNoNetworkToast();
                        finish();
                    }
                    break;
                case 6:
                    new PointTestLoader(context, handler).load(pointTest);
                    break;
                case 9: // 独立试卷
                    if (historyRecord == null) {
                        historyRecord = loadHistoryRecord();
                    }
                    // Paper JSON is cached under "GBExam" plus user id plus paper id, the same
                    // prefix getQuesParts uses to filter part data.
                    String cachedPaperJson = AppCache.getInstance().get("GBExam" +
                            PageExtra.getUid() + paper.getPaperID());
                    if (!TextUtils.isEmpty(cachedPaperJson)) {
                        PaperQuestionFetcher.parseAndCachePaper(handler, paper, cachedPaperJson);
                        return;
                    }
                    if (NetworkUtil.isConnected(context)) {
                        PaperQuestionFetcher.fetchPaperQuestions(getApplicationContext(), handler, paper, cwareId);
                    } else {
                        showNoNetworkToast();
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives loader results. Messages 6, 200 and 201 carry homework questions, 12 only rebuilds
     * the pager, 14 comes from the live-scene subscriber, 933 loads error questions, 202 loads
     * record answers and 203 forces a live reload.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                case 200:
                case 201:
                    // For message 200 with isCache set and a saved history, the HomeworkQuestion
                    // comes from the history's stored map rather than from msg.obj.
                    if (msg.what == 200 && isCache && historyRecord != null) {
                        homeWorkQues = historyRecord.getHomeWorkQues();
                        homeworkQuestion =
                                (HomeworkQuestion) homeWorkQues.get("taskQuestion");

                    } else {
                        // Otherwise msg.obj is stored under "taskQuestion", so saveHomeworkRecord
                        // can persist it with the progress.
                        homeworkQuestion = (HomeworkQuestion) msg.obj;
                        if (null == homeWorkQues) {
                            homeWorkQues = new HashMap<String, Object>();
                        }
                        homeWorkQues.put("taskQuestion", homeworkQuestion);
                    }

                    // This is reached with an empty map only when a cached history carried none;
                    // the user then sees the empty message and the activity closes.
                    if (null == homeWorkQues || homeWorkQues.size() == 0) {
                        showEmptyMessage(cmd);
                        finish();
                        return;
                    }

                    if (null != homeworkQuestion) {
                        siteCourseId = homeworkQuestion.getSiteCourseID();
                        showAnswer = homeworkQuestion.isShowAnswer();
                    }
                    restoreProgress();
                    break;
                case 12:
                    refreshPager();
                    break;
                case 14:
                    restoreProgress();
                    break;
                case 933:
                    loadErrorQuestions();
                    refreshPager();
                    break;
                case 202:
                    loadUserAnswers();
                    // 考试成绩记录，直接启动做题模式
                    if (TextUtils.isEmpty(taskId) && isExamRecordMode() && 1 == actionStatus) {
                        answerMode = 256;
                        canAnswer = false;
                        setAnswerMode(256);
                        updateActionBar(cmd, 256);
                    } else {
                        answerMode = 257;
                        setAnswerMode(257);
                        updateActionBar(cmd, 257);
                    }
                    refreshPager();
                    break;
                case 203: // 直播自动交卷
                    // forceReview must be set before the reload, because setupPager checks it
                    // after building the pager.
                    forceReview = true;
                    cmd = 2;
                    startLoadTask();
                    break;
                default:
                    break;
            }
        }
    };

    QuestionTitleBar.TitleBarCallback titleBarCallback = new QuestionTitleBar.TitleBarCallback() {
        @Override
        public void onBackClick() {
            GBDoQuestionActivity.this.onBackPressed();
        }

        @Override
        public void onSubmitClick() {
            if (NetworkUtil.isConnected(GBDoQuestionActivity.this)) {
                confirmSubmit();
            } else {
                showNoNetworkToast();
            }
        }

        @Override
        public void onTimeTick(long time) {
            if (cmd == 5) {
                long closeTime = TimeUtil.parseTime(homework.getCloseDate());
                if (TimeUtil.currentTime("yyyyMMddHHmmss") >= closeTime) {
                    GBDoQuestionActivity.this.onTimeUp();
                }
            }
        }

        @Override
        public void onTimeUp() {
            if (cmd == 0 || cmd == 2 || cmd == 9) {
                Logger.debug("AAA", "时间到达，自动交卷2");
                GBDoQuestionActivity.this.onTimeUp();
            }
        }
    };

    @Override
    protected void initListeners() {
        titleBar.setQuestionTitleBarCallback(titleBarCallback);
        actionBar.setQuestionActionBarCallback(actionBarCallback);
    }

    /** 显示解答选项 */
    private void showDisplayOptions(Context context) {
        final ThemeDialog dialog = new ThemeDialog(context);
        dialog.show();

        if (AppSettings.getInstance().isExamMode()) {
            dialog.setReciteModeTextColor(getResources().getColor(R.color.c_333333));
            dialog.setExamModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
            dialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
            dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
        } else {

            dialog.setReciteModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
            dialog.setExamModeTextColor(getResources().getColor(R.color.c_333333));
            dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
            dialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
        }
        dialog.getExamModeView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppSettings.getInstance().setExamMode(true);

                dialog.setReciteModeTextColor(getResources().getColor(R.color.c_333333));
                dialog.setExamModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
                dialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
                dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
                applyDisplayOptions(dialog);
            }
        });
        dialog.getReciteModeView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppSettings.getInstance().setExamMode(false);

                dialog.setReciteModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
                dialog.setExamModeTextColor(getResources().getColor(R.color.c_333333));
                dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
                dialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);

                applyDisplayOptions(dialog);
            }
        });
        dialog.getConfirmView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pagerAdapter != null) {
                    pagerAdapter.setPrimaryPosition(viewPager.getCurrentItem());
                    if (AppSettings.getInstance().isExamMode()) {
                        pagerAdapter.setQuesIndex(256);
                        actionBar.showExamModeBar();
                        titleBar.getTv_submit().setVisibility(View.VISIBLE);
                    } else {
                        pagerAdapter.setQuesIndex(257);
                        actionBar.showReciteModeBar();
                        titleBar.getTv_submit().setVisibility(View.GONE);
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Nothing happens and the dialog stays open when the pager has not been built yet. The current
     * page is kept as primary, so switching modes does not jump.
     */
    public void applyDisplayOptions(ThemeDialog dialog) {
        if (pagerAdapter != null) {
            pagerAdapter.setPrimaryPosition(viewPager.getCurrentItem());
            if (AppSettings.getInstance().isExamMode()) {
                pagerAdapter.setQuesIndex(256);
                actionBar.showExamModeBar();
                titleBar.getTv_submit().setVisibility(View.VISIBLE);
            } else {
                pagerAdapter.setQuesIndex(257);
                actionBar.showReciteModeBar();
                titleBar.getTv_submit().setVisibility(View.GONE);
            }
            dialog.dismiss();
        }
    }

    /** 删除错题或取消收藏的确认对话框 */
    private void showConfirmDialog(Context context, final int position, String msg) {
        final ExitDialog dialog = new ExitDialog(context);
        dialog.show();
        ExitDialog.ExitDialogView dView = dialog.getContentView();
        dView.messageView.setText(msg);
        dView.exitButton.setText("确定");
        dialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExamTypeChecker.isError(cmd)) {
                    removeErrorQuestion(position);
                } else if (ExamTypeChecker.isStore(cmd)) {
                    cancelCollect(position);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 移除错题
     */
    private void removeErrorQuestion(final int position) {
        String questionId = questionIds.get(position);
        String url = new ExamApiClient(context).getRemoveErrorUrl(questionId, courseId);
        StringRequest jsonRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject res = new JSONObject(s);
                            String code = res.getString("code");
                            if (code.equals("1")) {
                                showProgress("移除错题成功");
                            } else {
                                ToastUtil.showMessage(context, "移除错题失败");
                            }
                            onItemRemoved(position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(GBDoQuestionActivity.this, "网络异常");
            }
        }
        );
        BaseApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * 取消收藏
     *
     * @param position
     */
    private void cancelCollect(final int position) {
        if (CourseListChecker.isNotEmpty(questionIds)) {
            String questionId = questionIds.get(position);
            new StoreQuestionManager(context, handler).removeQuestionFromStore(questionId, courseId, position, new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    showProgress("取消成功");
                    onItemRemoved(position);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Opens a new MessageDialog on every call, which onPause dismisses. Nothing is shown once the
     * activity is finishing.
     */
    protected void showProgress(String msg) {

        if (!isFinishing()) {
            progressDialog = new MessageDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.show();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        pauseTimeMillis = System.currentTimeMillis();

    }

    /**
     * The id is read before removeQuestion shifts the list. refreshPager then rebinds the ids, or
     * finishes the activity if none are left.
     */
    private void onItemRemoved(int position) {
        String questionId = questionIds.get(position);
        removeQuestion(position, questionId);
        refreshPager();
    }

    /**
     * Keeps the maps and the id list aligned by removing the same question from each. The cached
     * grouping and card items are dropped so they rebuild at the new length.
     */
    private void removeQuestion(int position, String questionId) {
        if (errorQuestions != null) {
            errorQuestions.remove(questionId);
        }
        if (questionArrays != null) {
            questionArrays.remove(questionId);
        }
        if (questionIds != null && questionIds.size() > position) {
            questionIds.remove(position);
        }
        // 清空题型分组和答题卡数据，以便重新生成
        quesParts = null;
        answerItems = null;
    }

    /** 缓存当前的答案 */
    private void saveCurrentAnswer() {
        QuestionFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        if (fragment.hasNoOptions()) {
            UserAnswer ua = fragment.getUserAnswer();
            if (ua == null) {
                return;
            }
            // 空答案也要处理，如果本来有答案，又清空了，此处不可忽略！
            if (ExamPartUtil.isEmptyAnswer(ua)) {
                userAnswers.remove(ua.getQuestionId());
            } else {
                userAnswers.put(ua.getQuestionId(), ua);
            }
        }
    }

    /** 时间到时交卷 */
    private void onTimeUp() {
        if (NetworkUtil.isConnected(context)) {
            if (userAnswers == null || userAnswers.size() == 0) {
                Toast.makeText(this, "作答时间到，自动退出", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                submitAnswers();
            }
        } else {
            showNoNetworkToast();
        }
    }

    /**
     * Both branches confirm before submitting. The "exit" button carries the cancel label and only
     * dismisses, while the "cancel" button carries the submit label and submits. Only the branch
     * for papers whose showAnswer is 0 or 1 also finishes a cmd 2 session.
     */
    private void showSubmitDialog() {
        if (paper != null
                && (paper.getShowAnswer() == 0
                || 1 == paper.getShowAnswer())) {
            final ExitDialog dialog = new ExitDialog(context);
            dialog.show();
            dialog.getContentView().messageView.setText("提交后将不能再次作答，确定提交吗");
            dialog.getContentView().exitButton.setText("取消");
            dialog.getContentView().cancelButton.setText("提交");
            dialog.setExitClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null && !GBDoQuestionActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 提交
                    submitAnswers();

                    if (dialog != null && !GBDoQuestionActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                    if (cmd == 2) {
                        finish();
                    }
                }
            });
            dialog.setCancelable(true);
        } else {
            final ExitDialog dialog = new ExitDialog(context);
            dialog.show();
            dialog.getContentView().messageView.setText("提交后将不能再次作答，确定提交吗");
            dialog.getContentView().exitButton.setText("取消");
            dialog.getContentView().cancelButton.setText("提交");
            dialog.setExitClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null && !GBDoQuestionActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 提交
                    submitAnswers();

                    if (dialog != null && !GBDoQuestionActivity.this.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setCancelable(true);
        }
    }

    /**
     * 直播提交标志
     */
    private boolean submitted = false;

    /**
     * With no answers it only shows a toast. A live session without taskId locks answering in
     * place and re-runs the REFRESH_QUES filter at the current page. Every other kind switches to
     * solution mode 257, which stops the clock, before persisting.
     */
    private void submitAnswers() {
        if (userAnswers == null || userAnswers.size() == 0) {
            Toast.makeText(this, "请先进行作答", Toast.LENGTH_SHORT).show();
            return;
        }
        if (cmd == 2 && TextUtils.isEmpty(taskId)) {
            canAnswer = false;
            pagerAdapter.setPrimaryPosition(viewPager
                    .getCurrentItem());
            navigateTo("REFRESH_QUES",
                    viewPager.getCurrentItem());
            ModelApplication.mobileNo = "F";
            persistAnswers();
            submitted = true;
        } else {
            setAnswerMode(257);// 答题界面切换为解析模式
            updateActionBar(cmd, 257);
            if (ExamTypeChecker.isErrorOrStore(cmd)) {
                titleBar.setErrorOrStoreTitleWithoutDrawable("答案解析");
            } else if (cmd == 6) {
                titleBar.setErrorOrStoreTitleWithoutDrawable(pointTest.getTitle());
            }
            persistAnswers();
        }
    }

    /**
     * cmd 3 and 4 send nothing and open the solution card straight away. Other kinds show a
     * submitting dialog and submit on a worker thread; SubmitResultReceiver later dismisses that
     * dialog.
     */
    private void persistAnswers() {
        if (cmd != 3 && cmd != 4) {
            showSubmittingDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    switch (cmd) {
                        case 5:
                            SubmitExamUtil.submitHomework(context, userAnswers,
                                    homeworkQuestion, homework, buildExamResult());
                            break;
                        case 2:
                            SubmitExamUtil.submitHomeworkAnswers(context, userAnswers,
                                    buildExamResult(), classId, sceneTeachId, cwId, taskId);

                            break;
                        case 0:
                            SubmitExamUtil.submitPaperAnswers(context, questionIds, userAnswers, paper,
                                    buildExamResult(), eduSubjectName);
                            break;
                        case 9:
                            SubmitExamUtil.savePaperAnswers(context, questionIds, userAnswers, paper,
                                    buildExamResult(), eduSubjectName);
                            break;
                        case 6:
                            // The point-test submit uses the application context, not this
                            // activity.
                            SubmitExamUtil.submitPointTest(ModelApplication.getInstance().getApplicationContext(), pointTest, userAnswers, cwId);
                            break;
                        default:
                            break;
                    }

                }
            }).start();
            return;
        }
        showSolutionCardAnimated();
    }

    /** 加载直播问题列表 */
    private void loadSceneInfo() {
        if (NetworkUtil.isConnected(this)) {
            new LessonTestExamLoader().loadLessonTestScene(this, sceneTeachId, handler);
        } else {
            showNoNetworkToast();
            finish();
        }
    }

    /** 加载做题记录的题目 */
    private void loadRecordQuestions() {
        if ((questionIds == null || questionIds.size() == 0) && NetworkUtil.isConnected(context)) {
            String url = "5".equals(recordType) ? new HomeworkApi(context).getMadePaperRecordQuestions(paperId)
                    : new HomeworkApi(context).getRecordQuestions(record, recordType);
            QuestionRecordLoader.loadRecord(context, url, record, recordType, handler);
        }
    }

    /**
     * True for a record opened from the list of live sessions: cmd 1 with record type "4".
     */
    private boolean isExamRecordMode() {
        return cmd == 1 && "4".equals(recordType);
    }

    /**
     * 获取作业问题
     */
    public void requestWorkQuestions() {
        AppLog.log(">]获取作业题目");
        String url = new HomeworkApi(context).getTaskExam(homework.getWorkID() + "", queFlag, cwareId);

        HomeworkQuestionRequest homeworkRequest = new HomeworkQuestionRequest(
                handler, context, url, homework.getWorkID() + "", null);
        BaseApplication.getInstance().addToRequestQueue(homeworkRequest);
    }

    /**
     * 按过滤条件显示题目并跳转到指定位置
     */
    private void navigateTo(String navTo, final int index) {
        if (navTo == null) {
            return;
        }
        if (!StringUtils.isEmpty(filterKey) && navTo.equals(filterKey)) {
            if (index != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(index);
            }
            return;
        }
        if (!TextUtils.isEmpty(navTo)) {
            if (answerMode == 257) {
                filterKey = navTo;
            }
            viewPager.filter(navTo, new Filter.FilterListener() {

                @Override
                public void onFilterComplete(int count) {
                    if (pagerAdapter == null || pagerAdapter.getVisibleQuestionIds() == null
                            || pagerAdapter.getVisibleQuestionIds().size() == 0) {
                        Toast.makeText(context, "没有题目哦", Toast.LENGTH_SHORT).show();
                        showNoErrorView();
                    } else {
                        hideNoErrorView();
                        // setCurrentItem to the page already shown fires no page-selected event,
                        // so the header is refreshed by hand.
                        if (index == viewPager.getCurrentItem()) {
                            updateHeader(index);
                        }
                        if (viewPager != null) {
                            viewPager.setCurrentItem(index);
                        }
                    }
                }

            });
        }
    }

    /**
     * 设置解析模式或者作答模式
     */
    private void setAnswerMode(int mode) {

        if (answerMode == 256 && mode == 257) {
            // 从作答切到解析，停止计时
            titleBar.stopClock();
        }
        answerMode = mode;

        if (paper != null) {
            titleBar.setClockText(paper.getPaperViewName());
        } else {
            if (ExamTypeChecker.isErrorOrStore(cmd)) {
                titleBar.setErrorOrStoreTitle(viewName);
            } else {
                titleBar.setClockText(viewName);
            }
        }
        titleBar.getTv_submit().setVisibility(View.INVISIBLE);
    }

    /**
     * 带动画展示解析卡片
     */
    private void showSolutionCardAnimated() {
        if (cmd == 6) {
            return;
        }
        SolutionAnswerCardFragment fragment =
                (SolutionAnswerCardFragment) getSupportFragmentManager()
                        .findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = new SolutionAnswerCardFragment();
            solutionCardCallback.bindFragment(fragment);
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
            ft.add(R.id.question_root, fragment,
                    SolutionAnswerCardFragment.class.getSimpleName());
        } else {
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
            ft.show(fragment);
        }
        if (isFinishing()) {
            return;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Data source for the solution card. Tapping an item, or choosing all or wrong-only review,
     * hides the card and filters the pager. Item taps do nothing when showAnswer is false.
     */
    SolutionAnswerCardFragment.SolutionProvider solutionCardCallback = new SolutionAnswerCardFragment.SolutionProvider() {

        @Override
        public void selectItem(int position) {
            if (showAnswer) {
                hideCard();
                pagerAdapter.setPrimaryPosition(position);
                navigateTo("ALL_QUES", position);
            }
        }

        @Override
        public void onBackClick() {
            finish();
        }

        @Override
        public AnswerItemView.AnswerItemData getCardItem(int position) {
            return getSolutionItem(position);
        }

        @Override
        public QuesPart[] getQuestions() {
            return getQuesParts();
        }

        @Override
        public boolean hideCard() {
            hideFragment(SolutionAnswerCardFragment.class);
            return true;
        }

        @Override
        public void onDataChanged() {
        }

        /** 错题解析按钮 */
        @Override
        public void onMistakeAnalysis() {
            hideCard();
            navigateTo("MIS_QUES", 0);
        }

        @Override
        public void onAllAnalysis() {
            hideCard();
            navigateTo("ALL_QUES", 0);
        }

        @Override
        public ExamResultBean getExamResult() {
            return buildExamResult();
        }

        @Override
        public boolean isShowTopDesc() {
            // The summary is shown for free practice and for record types "2" and "5".
            return cmd == 0
                    || (cmd == 1 && "2".equals(recordType))
                    || (cmd == 1 && "5".equals(recordType));
        }

        @Override
        public boolean isBottomVisible() {
            return showAnswer;
        }

        @Override
        public boolean isActionVisible() {
            return !isReadOnlyMode();
        }
    };
    private SubmitResultReceiver submitReceiver;
    private RelativeLayout rootLayout;
    private EmptyStateView emptyView;
    private QuestionTitleBar titleBar;
    private QuestionInfoBar infoBar;
    private FilterableViewPager viewPager;
    private QuestionActionBar actionBar;
    /**
     * Non-null while the record loading layout is shown; onBackPressed then just finishes.
     */
    private LoadingLayout startLoading;
    /**
     * Non-null while the initial loading overlay is shown; hideInitLoading nulls it so
     * onBackPressed stops treating the screen as loading.
     */
    private LoadingLayout initLoading;
    private boolean isCache;
    /**
     * Zero means no pause yet, so onRestart changes nothing.
     */
    private long pauseTimeMillis = 0L;

    /** 获取题型分组 */
    private QuesPart[] getQuesParts() {
        if (quesParts == null) {
            if (cmd == 0 || cmd == 3 || cmd == 4
                    || (cmd == 1 && "2".equals(recordType))
                    || (cmd == 1 && "5".equals(recordType))) {
                if (AppSettings.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher()) {
                    if (AppCache.cacheEnabled) {
                        quesParts = QuestionRequests.sortedQuesParts(
                                AppCache.getInstance().filterQuestionArrays(questionArrays, AppCache.currentPaperId), null);
                    } else {
                        quesParts = QuestionRequests.sortedQuesParts(
                                AppCache.getInstance().filterQuestionArrays(questionArrays, "GBExam" +
                                        PageExtra.getUid() + AppCache.currentPaperId), null);
                    }

                } else {
                    quesParts = QuestionRequests.sortedQuesParts(questionArrays, null);
                }
            } else {
                if (AppSettings.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher()) {
                    if (AppCache.cacheEnabled) {
                        quesParts = QuestionRequests.sortedQuesParts(
                                AppCache.getInstance().filterQuestionArrays(questionArrays, AppCache.currentPaperId), null);
                    } else {
                        quesParts = QuestionRequests.sortedQuesParts(
                                AppCache.getInstance().filterQuestionArrays(questionArrays, "GBExam" +
                                        PageExtra.getUid() + AppCache.currentPaperId), null);
                    }


                } else {
                    quesParts = QuestionRequests.sortedQuesParts(questionArrays, null);
                }
            }
        }
        return quesParts;
    }

    /**
     * An answered subjective question takes its result from the local RecordResult when one
     * exists, and that result is written back into the answer. Other answered questions use the
     * answer's own result. Unanswered ones get result 2.
     */
    private AnswerItemView.ScoredAnswerItem getSolutionItem(int position) {
        if (solutionItems == null) {
            buildSolutionItems();
        }

        UserAnswer ua = userAnswers.get(questionIds.get(position));
        if (ua != null && !StringUtils.isEmpty(ua.getUserAnswer())) {
            if (ExamPartUtil.isSubjective(questionCallback.getQuestion(questionIds.get(position))
                    .getQuesTypeID())) {
                // 此类题型需查询记录表中的判题结果
                RecordResult rr = ExamDbStore.findRecordResult(record,
                        questionIds.get(position), PageExtra.getUid());
                if (rr == null) {
                    solutionItems[position].setResult(ua.getUswerAnswerResult(), ua);
                } else {

                    solutionItems[position].setResult(rr.getAnswerResult(), ua);
                    ua.setAnswerResult(rr.getAnswerResult());
                    userAnswers.put(questionIds.get(position), ua);
                }
            } else {
                solutionItems[position].setResult(ua.getUswerAnswerResult(), ua);
            }
        } else {
            solutionItems[position].setResult(2, ua);
        }
        return solutionItems[position];
    }

    /**
     * Sized to questionIds at the moment of the call, with one item per question made from its
     * part data.
     */
    private void buildSolutionItems() {
        int len = questionIds.size();
        solutionItems = new AnswerItemView.ScoredAnswerItem[len];
        for (int i = 0; i < len; i++) {
            AnswerItemView.ScoredAnswerItem item =
                    new AnswerItemView.ScoredAnswerItem(questionArrays.get(questionIds.get(i)));
            solutionItems[i] = item;
        }
    }

    /** 跳到下一题，已是最后一题时显示答题卡 */
    private void goNextQuestion() {
        final int next = viewPager.getCurrentItem() + 1;
        if (next < pagerAdapter.getCount()) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(next, true);
                }
            });
        } else {
            showAnswerCard();
        }
    }

    /**
     * Passed to the adapter. getCurrentQuesIndex returns answerMode, the same 256/257 values the
     * display options pass to setQuesIndex.
     */
    public QuestionPagerAdapter.AdapterDataSource pagerCallback = new QuestionPagerAdapter.AdapterDataSource() {

        @Override
        public QuestionFragment.QuestionCallback getFragmentConfig() {
            return GBDoQuestionActivity.this.questionCallback;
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
            return errorQuestions;
        }

    };
    QuestionActionBar.ActionBarCallback actionBarCallback = new QuestionActionBar.ActionBarCallback() {
        @Override
        public void onCollectClick() {
            // Error and favourites lists ask before removing. Elsewhere the icon is flipped at
            // once from the local ExamDao state before the collect request is sent.
            if (NetworkUtil.isConnected(context)) {
                if (ExamTypeChecker.isError(cmd)) {// 错题
                    showConfirmDialog(context, viewPager.getCurrentItem(), "是否删除错题");
                } else if (ExamTypeChecker.isStore(cmd)) {
                    showConfirmDialog(context, viewPager.getCurrentItem(), "是否取消收藏");
                } else {
                    try {
                        actionBar.setCollected(!ExamDao.hasStoredQuestion(getCurrentQuestionId(), PageExtra.getUid()));
                        new CollectRequester(context).requestCollect(getCurrentQuestionId(), cwId, examType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                showNoNetworkToast();
            }
        }

        @Override
        public void onAnswerCardClick() {
            QuestionFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.toggleSolution();
            }
        }

        /** 提问 */
        @Override
        public void onNoteClick() {
            if (cmd == 6) {
                QuestionRequests.startFaqForQuestion(context, getCurrentQuestion(), pointTest);
                return;
            }
            RecordBean recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
            String quesID = getCurrentQuestion().getId();
            QuestionRequests.startFaqFromRecord(context, recordBean, siteCourseId, quesID, paper,
                    questionCallback.getQuestion(quesID).getContent());
        }

        @Override
        public void onRedoClick() {
            if (answerMode == 256) {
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
            showDisplayOptions(GBDoQuestionActivity.this);
        }

        @Override
        public void onDeleteClick() {
            if (NetworkUtil.isConnected(context)) {
                showConfirmDialog(context, viewPager.getCurrentItem(), "是否删除错题");
            } else {
                showNoNetworkToast();
            }
        }
    };

    /** 退出对话框 */
    private ExitDialog exitDialog;

    /**
     * Holds the HomeworkQuestion under "taskQuestion". saveHomeworkRecord persists it and message
     * 200 reads it back from history.
     */
    private HashMap<String, Object> homeWorkQues;

    /**
     * On success, cmd 9 and 5 show a toast and finish; the later showSolutionCardAnimated call
     * then returns early because the activity is finishing. Other kinds, except a live session
     * without taskId, show the solution card. On failure, the submit button shows again and
     * answerMode is set back to 256. The loading dialog is dismissed in every case.
     */
    class SubmitResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result = intent.getBooleanExtra("result", false);
            String msg = intent.getStringExtra("msg");
            if (result) {
                if (cmd == 9) {
                    msg = (msg == null) ? "考试交卷成功" : msg;
                    ToastUtil.show(GBDoQuestionActivity.this.context, msg);
                    finish();
                }
                if (cmd == 5) {
                    msg = (msg == null) ? "提交作业成功" : msg;
                    ToastUtil.show(GBDoQuestionActivity.this.context, msg);
                    finish();
                }
                if (cmd != 2 || StringUtils.isNotEmpty(taskId)) {
                    showSolutionCardAnimated();
                }
            } else {
                msg = (msg == null) ? "交卷失败，请稍后再试" : msg;
                ToastUtil.show(GBDoQuestionActivity.this.context, msg);
                titleBar.getTv_submit().setVisibility(View.VISIBLE);
                answerMode = 256;
            }
            LoadingDialogUtil.dismiss(GBDoQuestionActivity.this.context);
        }
    }

    /** 是否强制解析 */
    private boolean forceReview = false;
    /** 是否显示答案 */
    private boolean showAnswer = true;

    /**
     * Hiding keeps the fragment, so it can be shown again later. Used for the solution card; the
     * fragment must already exist under its class-name tag.
     */
    private void hideFragment(Class fragmentClass) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        Fragment answerCard = getSupportFragmentManager().
                findFragmentByTag(fragmentClass.getSimpleName());
        ft.hide(answerCard);
        if (isFinishing()) {
            return;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Removing drops the fragment, so showAnswerCard, which only adds a card when none exists,
     * builds a new one. Used for the answer card.
     */
    private void removeFragment(Class fragmentClass) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        Fragment answerCard = getSupportFragmentManager()
                .findFragmentByTag(fragmentClass.getSimpleName());
        ft.remove(answerCard);
        if (isFinishing()) {
            return;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * For cmd 1, record must be non-null, since its type is read directly.
     */
    private boolean isReadOnlyMode() {
        return (cmd == 2 ||
                (cmd == 1 && "4".equals(record.getType())));
    }

    /**
     * Any earlier overlay is removed first, so at most one is attached. It sits below the title
     * bar, and the submit button is hidden.
     */
    private void showNoErrorView() {
        hideNoErrorView();
        emptyView = new EmptyStateView(context);
        emptyView.getActionButton().setVisibility(View.GONE);
        emptyView.setImage(R.drawable.phone_exam_noquestion);
        emptyView.setMessage("没有错题喔，赶紧去做题吧！");
        titleBar.getTv_submit().setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
        rootLayout.addView(emptyView.getView(), lp);
    }

    /**
     * The submit button comes back only in answer mode.
     */
    private void hideNoErrorView() {
        if (emptyView != null) {
            if (answerMode == 256) {
                titleBar.getTv_submit().setVisibility(View.VISIBLE);
            }
            rootLayout.removeView(emptyView.getView());
        }
    }

    /**
     * The adapter maps the visible, possibly filtered position to a question id before the title,
     * collect icon and child display are updated.
     */
    private void updateHeader(int itemIndex) {
        if (pagerAdapter == null) {
            return;
        }
        String questionId = pagerAdapter.getQuestionId(itemIndex);
        updateTitleInfo(itemIndex, questionId);
        updateCollectState(questionId);
        refreshExplainIfChild();
    }

    /**
     * 更新头部的页的信息
     *
     * @param itemIndex  当前页
     * @param questionId 问题id
     */
    private void updateTitleInfo(int itemIndex, String questionId) {
        if (null != paper) {
            AppCache.currentPaperId = paper.getPaperID();
        }
        if (questionArrays != null && questionArrays.get(questionId) != null) {
            String partInfo = ExamPartUtil.toChineseNumber(questionArrays.get(questionId).getPartIndex()) + "、" +
                    questionArrays.get(questionId).getPartName();
            if (AppSettings.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher()) {
                String numInfo = (itemIndex + 1) + "/" + pagerAdapter.getVisibleQuestionIds().size();
                infoBar.setProgressInfo(numInfo, questionArrays.get(questionId));
            } else {
                infoBar.setInfo(partInfo, (itemIndex + 1) + "/" + pagerAdapter.getVisibleQuestionIds().size());
            }
        }
    }

    // 更新收藏按钮的状态
    private void updateCollectState(String questionId) {
        if (ExamTypeChecker.isStore(cmd)) {
            actionBar.setCollected(true);
        } else if (!ExamTypeChecker.isError(cmd)) {
            boolean isCollected = ExamDao.hasStoredQuestion(questionId, PageExtra.getUid());
            actionBar.setCollected(isCollected);
        }
    }

    // 如果是子题再次加载解析
    private void refreshExplainIfChild() {
        if (questionArrays != null && questionArrays.get(getCurrentQuestionId()) != null) {
            if (questionArrays.get(getCurrentQuestionId()).getChildIndex() == 1) {
                QuestionFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.setParentVisible(true);
                }
            }
        }
    }

    /**
     * Returns null before the adapter exists. The cast relies on every page fragment being a
     * QuestionFragment.
     */
    private QuestionFragment getCurrentFragment() {
        if (pagerAdapter != null) {
            return (QuestionFragment) pagerAdapter.getFragment(viewPager
                    .getCurrentItem());
        }
        return null;
    }

    private String getCurrentQuestionId() {
        return pagerAdapter.getQuestionId(viewPager.getCurrentItem());
    }

    private Question getCurrentQuestion() {
        AppLog.log("item" + viewPager.getCurrentItem());
        return pagerAdapter.getQuestion(viewPager.getCurrentItem());
    }

    private void showNoNetworkToast() {
        ToastUtil.showRes(this, R.string.global_no_internet);
    }

    private void showSubmittingDialog() {
        LoadingDialogUtil.show(this, "交卷中...");
    }

    /**
     * 显示加载状态
     */
    private void showLoadingStart() {
        if (cmd == 1) {
            showLoadingLayout();
            return;
        }
        titleBar.getTv_submit().setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
        initLoading = ExamUtils.showLoading(rootLayout, initLoading, lp);
    }

    /**
     * 显示加载状态(做题记录)
     */
    private void showLoadingLayout() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        startLoading = ExamUtils.showLoading(rootLayout, initLoading, lp);
    }

    private void hideLoadingLayout() {
        ExamUtils.hideLoading(rootLayout, startLoading);
        startLoading = null;
    }

    private void hideInitLoading() {
        ExamUtils.hideLoading(rootLayout, initLoading);
        initLoading = null;
    }

    /**
     * 没有题目时的提示
     */
    private void showEmptyMessage(int cmd) {
        if (cmd == 5) {
            Toast.makeText(
                    BaseApplication.appContext,
                    "您已在其他作业中掌握本作业中知识点.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(
                    BaseApplication.appContext,
                    "暂无题目信息", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    // 收到直播卷子的信息
    @Subscriber(tag = "evebt_bug_tag_suitangce")
    private void onReponseEventBusSuitangce(LessonTestExamScene lessonTestExamScene) {
        lessonTestScene = lessonTestExamScene;
        cwId = lessonTestScene.getCwID();
        handler.sendEmptyMessage(14);
    }

    /**
     * Public so other classes holding getInstance() can mark the button; any exception is printed
     * and ignored.
     */
    public void markSubmitted() {
        try {
            if (null != titleBar && null != titleBar.getTv_submit()) {
                titleBar.getTv_submit().setText("已提交");
                titleBar.getTv_submit().setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GBDoQuestionActivity getInstance() {
        if (null == GBDoQuestionActivity.instance) {
            return null;
        }
        return GBDoQuestionActivity.instance;
    }

    @Override
    protected void onDestroy() {
        if (null != submitReceiver) {
            unregisterReceiver(submitReceiver);
        }
        super.onDestroy();

        if (QuestionCache.questionIds != null) {
            QuestionCache.questionIds.clear();
        }
        if (QuestionCache.userAnswerMap != null) {
            QuestionCache.userAnswerMap.clear();
        }
        if (QuestionCache.questionArrayMap != null) {
            QuestionCache.questionArrayMap.clear();
        }
        if (QuestionCache.errorQuestionList != null) {
            QuestionCache.errorQuestionList.clear();
        }
        QuestionCache.isErrorMode = false;
    }

    /** 保存记录并退出 */
    public void exitAndSave() {
        String src = getDatabasePath("exam.db").getPath();
        String dest = getDatabasePath("copy.db").getPath();
        backupDatabase(src, dest);
        if (ExamTypeChecker.isErrorOrStore(cmd)) {
            finish();
            return;
        }

        // 保存当前答案
        saveCurrentAnswer();
        if (userAnswers == null || userAnswers.size() == 0) {
            finish();
            return;
        }
        if (cmd == 0 || cmd == 9) {
            saveExamRecord();
        } else if (cmd == 5) {
            saveHomeworkRecord();
        }

    }

    /**
     * Returns false when the source path is empty, equals the target, or does not exist. Otherwise
     * the file is copied in 7168-byte chunks. The streams are closed in finally as well as in the
     * normal path.
     */
    private boolean backupDatabase(String olddbpath, String newbakpath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (StringUtils.isNotEmpty(olddbpath) && !newbakpath.equals(olddbpath)) {
                if (!new File(olddbpath).exists()) {
                    return false;
                }
                in = new FileInputStream(olddbpath);
                out = new FileOutputStream(newbakpath);
                byte[] buffer = new byte[1024 * 7];
                int len = 0;
                // read returns -1 at end of file, so the loop ends once nothing more is read.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();

                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "备份数据库失败!");
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return false;

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * The snapshot is stored under getRecordKey(cmd), the same key loadHistoryRecord reads. On
     * resume, restoreProgress recomputes the leave index from the answers.
     */
    private void saveExamRecord() {
        RecordHistoryBean record = new RecordHistoryBean();
        record.setRecordCmd(cmd);
        record.setTotalQuesCount(questionIds.size());
        record.setUserAnswerHashMap(userAnswers);
        record.setLeaveIndex(viewPager.getCurrentItem());
        record.setLeaveUseTime((int) titleBar.getSpendTime());
        record.setNowDate(new Date());
        record.setUserAnswerSize(userAnswers.size());

        ExamQuestionUtils.saveRecordHistory(context, getRecordKey(
                        cmd), record);
    }

    /**
     * Same as saveExamRecord plus homeWorkQues, so a cached resume can rebuild the homework
     * through message 200.
     */
    private void saveHomeworkRecord() {
        RecordHistoryBean record = new RecordHistoryBean();
        record.setRecordCmd(cmd);
        record.setTotalQuesCount(questionIds.size());
        record.setUserAnswerHashMap(userAnswers);
        record.setLeaveIndex(viewPager.getCurrentItem());
        record.setLeaveUseTime((int) titleBar.getSpendTime());
        record.setNowDate(new Date());
        record.setUserAnswerSize(userAnswers.size());
        record.setHomeWorkQues(homeWorkQues);
        ExamQuestionUtils.saveRecordHistory(context, getRecordKey(
                        cmd), record);

    }

    /**
     * Homework keys are "/" + chapter id + "/" + cwId + "-" + work id + user id; for example,
     * chapter c1, cwId w9, work 12 and user u5 give "/c1/w9-12u5". Paper keys use the site course,
     * the paper id and the paper view id. Other kinds get null.
     */
    private String getRecordKey(int cmd) {

        if (cmd == 5) {
            return "/" + homework.getChapterID() + "/" + cwId
                    + "-" + homework.getWorkID() + PageExtra.getUid();
        } else if (cmd == 0 || cmd == 9) {
            return "/" + siteCourseId + "/"
                    + paper.getPaperID() + "-" + paper.getPaperViewID() + PageExtra.getUid();
        } else {
            return null;
        }
    }

    /**
     * The history's map object replaces userAnswers; with no history the current map is kept.
     */
    private void restoreAnswers() {
        if (historyRecord != null) {
            userAnswers = historyRecord.getUserAnswerHashMap();
        }
    }

    private RecordHistoryBean loadHistoryRecord() {
        return ExamQuestionUtils.loadRecordHistory(context, getRecordKey(
                cmd));
    }

    @Override
    public void onBackPressed() {
        // 加载中直接退出
        if (initLoading != null || startLoading != null) {
            finish();
        } else if (cmd == 1) { // 做题记录：显示解析卡片，或者退出
            if (isExamRecordMode() && 1 == actionStatus) {
                if (isAnswerCardVisible()) {
                    answerCardCallback.hideCard();
                } else {
                    finish();
                }
            } else {
                if (isSolutionCardVisible()) {
                    finish();
                } else {
                    showSolutionCardAnimated();
                }
            }
        } else if (answerMode == 256) {
            if (isAnswerCardVisible()) {
                answerCardCallback.hideCard();
            } else if (cmd == 2) {
                if (submitted) {
                    finish();
                } else {
                    confirmBeforeSubmit();
                }
            } else {
                confirmExit();
            }
        } else { // 解析模式下，显示解析卡片或退出
            if (isSolutionCardVisible() || cmd == 6) {
                finish();
            } else {
                showSolutionCardAnimated();
            }
        }
    }

    /**
     * isVisible is false for a fragment that is added but hidden.
     */
    private boolean isAnswerCardVisible() {
        QuestionAnswerCardFragment card = (QuestionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());
        return card != null && card.isVisible();
    }

    private boolean isSolutionCardVisible() {
        SolutionAnswerCardFragment card =
                (SolutionAnswerCardFragment) getSupportFragmentManager()
                        .findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());
        return card != null && card.isVisible();
    }

    /**
     * The "exit" button is labelled submit and submits. The screen stays open, so after a submit
     * onBackPressed finishes, since submitted is set.
     */
    private void confirmBeforeSubmit() {
        final ExitDialog dialog = new ExitDialog(context);
        dialog.show();
        ExitDialog.ExitDialogView dView = dialog.getContentView();
        dView.messageView.setText("退出做题前请先提交");
        dView.exitButton.setText("提交");
        dialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitAnswers();
                dialog.dismiss();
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
     * 退出提示
     */
    private void confirmExit() {
        String exitMsg;
        String buttonMsg;
        if (cmd != 0 && cmd != 9 && cmd != 5) {
            exitMsg = "您是否要退出做题?";
            buttonMsg = "确定";
        } else {
            exitMsg = "您是否要停止做题?";
            buttonMsg = "暂停做题";
        }
        exitDialog = new ExitDialog(context);
        exitDialog.show();
        ExitDialog.ExitDialogView dView = exitDialog.getContentView();
        dView.messageView.setText(exitMsg);
        dView.exitButton.setText(buttonMsg);
        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAndSave();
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

    /** 显示答案卡片 */
    private void showAnswerCard() {
        if (cmd == 6) {
            return;
        }
        QuestionAnswerCardFragment card = (QuestionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());
        if (card == null) {
            card = new QuestionAnswerCardFragment();
            answerCardCallback.bind(card);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
            ft.add(R.id.question_root, card, QuestionAnswerCardFragment.class.getSimpleName());
            if (isFinishing()) {
                return;
            }
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Data source for the answer card. Submitting from the card closes it and then runs
     * confirmSubmit.
     */
    QuestionAnswerCardFragment.AnswerCardCallback answerCardCallback =
            new QuestionAnswerCardFragment.AnswerCardCallback() {

                @Override
                public void selectItem(int position) {
                    hideCard();
                    viewPager.setCurrentItem(position);
                }

                @Override
                public boolean hideCard() {
                    removeFragment(QuestionAnswerCardFragment.class);
                    return true;
                }

                @Override
                public AnswerItemView.AnswerItemData getCardItem(int position) {
                    return getAnswerItem(position);
                }

                @Override
                public void onSubmit() {
                    hideCard();
                    confirmSubmit();
                }

                @Override
                public QuesPart[] getQuesParts() {
                    return GBDoQuestionActivity.this.getQuesParts();
                }

                @Override
                public int getDoCount() {
                    return userAnswers.size();
                }

                @Override
                public int getUndoCount() {
                    // For example, 20 questions with 12 answers gives 8 not done.
                    return questionIds.size() - userAnswers.size();
                }

                @Override
                public boolean isSubmitVisible() {
                    return !submitted;
                }

                @Override
                public boolean isActionVisible() {
                    return !isReadOnlyMode();
                }

                @Override
                public void onDataChanged() {
                }

            };

    /**
     * Status 1 means answered, as the comment below states; an answer with empty text counts as
     * unanswered.
     */
    private AnswerItemView.StatusAnswerItem getAnswerItem(int position) {
        if (answerItems == null) {
            buildAnswerItems();
        }
        UserAnswer ua = userAnswers.get(questionIds.get(position));
        // 1 已作答，0 未作答
        if (ua != null && !StringUtils.isEmpty(ua.getUserAnswer())) {
            answerItems[position].setStatus(1);
        } else {
            answerItems[position].setStatus(0);
        }
        return answerItems[position];
    }

    /**
     * 生成答案卡片数据
     */
    private void buildAnswerItems() {
        int len = questionIds.size();
        answerItems = new AnswerItemView.StatusAnswerItem[len];
        for (int i = 0; i < len; i++) {
            AnswerItemView.StatusAnswerItem item = new AnswerItemView.StatusAnswerItem(questionArrays.get(questionIds.get(i)));
            answerItems[i] = item;
        }
    }

    /**
     * Counts results of 1 as right, adding their scores, and results of -1 as wrong; any other
     * result adds to neither count. The done count is the size of userAnswers. Records take
     * accuracy and time from the record; other kinds take the time from the title bar.
     */
    private ExamResultBean buildExamResult() {
        ExamResultBean res = new ExamResultBean();
        int ar = 0, wr = 0, q = 0;
        float score = 0;
        for (String questionId : questionIds) {
            UserAnswer ua = userAnswers.get(questionId);
            if (ua == null) {
                continue;
            }
            if (ua.getUswerAnswerResult() == 1) {
                ar += 1;
                q += 1;
                score += ua.getUserScore();
            } else if (ua.getUswerAnswerResult() == -1) {
                wr += 1;
                q += 1;
            }
        }
        res.setTotalQuesCount(questionIds.size());
        res.setDoneQuesCount(userAnswers.size());
        res.setRightAnswerCount(ar);
        res.setWrongAnswerCount(wr);
        res.setExamScore(score);

        // 正确率只按已判对错的题计算
        if (wr + ar > 0) {
            // q always equals ar + wr. The rate is rounded to two decimals: 2 right and 1 wrong
            // give 66.666..., times 100 is 6666.67, which rounds to 6667 and becomes 66.67.
            res.setRightRate((int) Math.round(ar * 100.0 / q * 100) / 100.0);
        }

        // 做题记录的正确率从记录中取得
        if (cmd == 1) {
            // For records the computed rate is replaced by the stored accuracy; an empty value
            // becomes 0. It must parse as a double.
            String correctRate = record.getAccuracy();
            correctRate = TextUtils.isEmpty(correctRate) ? "0" : correctRate;
            res.setRightRate(Double.parseDouble(correctRate));
        }

        // 花费时间
        if (cmd == 1) {
            // 当时间为零时从本地获取
            String spendTime_tmp = record.getSpendTime();
            // A stored time of "0" falls back to the AppSettings value under recordType + "_" +
            // record id. An empty result becomes 0, and the value must parse as an integer.
            if ("0".equals(record.getSpendTime())) {
                spendTime_tmp = AppSettings.getInstance().getString(
                        recordType + "_"
                                + record.getRecordID());
            }
            spendTime_tmp = TextUtils.isEmpty(spendTime_tmp) ? "0" : spendTime_tmp;
            res.setSpendTimeSecond(Integer.valueOf(spendTime_tmp));
            return res;
        }
        res.setSpendTimeSecond((int) titleBar.getSpendTime());
        return res;
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.currentTimeMillis();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (pauseTimeMillis > 0L) {
            long useTime = (System.currentTimeMillis() - pauseTimeMillis) / 1000L;
            Log.e(GBDoQuestionActivity.class.getSimpleName(), "useTime:" + useTime);
            // 补上离开期间的时间
            if (cmd == 0) {
                titleBar.startCountUp(titleBar.getClockNowTime() + useTime);
            } else if (cmd == 9) {
                titleBar.startCountDown(titleBar.getCountDownRemainTime() - useTime);
            } else if (!ExamTypeChecker.isErrorOrStore(cmd) && !isExamRecordMode()) {
                if (cmd == 2) {
                    titleBar.startCountDown(titleBar.getCountDownRemainTime() - useTime);
                } else if (!ExamTypeChecker.isErrorOrStore(cmd)) {
                    titleBar.startCountUp(titleBar.getClockNowTime() + useTime);
                }
            }
        }
    }
}
