/*
 * Loads one paper's questions from the exam API and lets the user page through them in solution
 * view. initData reads the courseware id and Paper from the intent and sets up the action bar.
 * initListeners then builds a signed request URL and queues a PaperQuestionRequest2, whose result
 * arrives at the handler as message 14. The handler flattens child questions, builds the id lookup
 * maps and creates the pager once. Each page change then refreshes the info bar, the collect
 * button and the current fragment, while action-bar clicks handle collecting, toggling the
 * solution, opening a question FAQ and launching a calculator.
 */
package com.obdera.jmlpalmtop.exam.newexam.ui;

import com.obdera.jmlpalmtop.common.AppLog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.view.activity.MBaseActivity;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionFragment;
import com.obdera.jmlpalmtop.exam.newexam.common.ExamTypeChecker;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamUtils;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.jmlpalmtop.exam.newexam.widget.FilterableViewPager;
import com.obdera.jmlpalmtop.exam.paper.PaperQuestionRequest2;
import com.obdera.jmlpalmtop.exam.helper.CollectRequester;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.exam.ui.CalcActivity;
import com.obdera.jmlpalmtop.homework.entity.HomeworkQuestion;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.question.cache.QuestionRequests;
import com.obdera.jmlpalmtop.record.entity.RecordBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StuExamDetailActivity extends MBaseActivity {

    @BindView(R.id.question_info_bar)
    QuestionInfoBar questionInfoBar;
    @BindView(R.id.question_viewpager)
    FilterableViewPager questionViewPager;
    @BindView(R.id.question_action_bar)
    QuestionActionBar question_action_bar;
    /**
     * Passed to the pager adapter and returned to it through getCurrentQuesIndex; 257 is the same
     * value ExamModeDialog sends for its non-wrong-only option.
     */
    public int displayMode = 257;
    /**
     * Overwritten from the task question only when examType is 2.
     */
    private boolean showAnswer = true;
    private int examType;


    private String cwId;
    private String cwareId;
    private HomeworkQuestion taskQuestion;
    /**
     * Map delivered with message 14; only its "questions" and "taskQuestion" keys are read.
     */
    private HashMap<String, Object> responseData;
    private ArrayList<String> questionIds;
    /**
     * Id-to-question lookup over the expanded list, used by fragmentCallback.getQuestion; null
     * until questions arrive.
     */
    private HashMap<String, Question> questionMap;
    /**
     * Per-question part and child-position data, built from the list before child questions are
     * flattened into it.
     */
    private HashMap<String, QuestionArray> questionArrayMap;
    public Paper paper = null;
    //question列表
    private ArrayList<Question> questions;

    private QuestionPagerAdapter pagerAdapter;


    /**
     * Replaces the field with a fresh map instead of merging, so each load drops earlier entries,
     * and a later question with a duplicate id overwrites the earlier one. A null list throws.
     */
    private HashMap<String, Question> buildQuestionMap(ArrayList<Question> questions) {
        questionMap = new HashMap<>();
        for (Question question : questions) {
            questionMap.put(question.getId(), question);
        }
        return questionMap;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_stu_exam_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        cwareId = getIntent().getStringExtra("cwareID");
        paper = (Paper) this.getIntent().getSerializableExtra("paper");
        setTitle(getIntent().getStringExtra("title"));
        question_action_bar.showSolutionBar();
        question_action_bar.setQuestionActionBarCallback(actionBarCallback);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        String url = buildQuestionRequestUrl();
        // On success the request reaches the handler as message 14. On error a toast is shown and
        // message 12 is sent, which falls to the handler's default branch.
        BaseApplication.getInstance().addToRequestQueue(new PaperQuestionRequest2(handler, StuExamDetailActivity.this, url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(StuExamDetailActivity.this, "出现一个未知错误，请重试下");
                handler.sendEmptyMessage(12);
            }
        }, paper.getPaperViewID()));
    }

    /**
     * pkey is the encryption of uid + "1" + version name + today's date + the PERSONAL_KEY3 config
     * value + token, joined in that order. The date is computed once, so the same string goes into
     * pkey and the time parameter.
     */
    private String buildQuestionRequestUrl() {
        Map<String, String> map = new HashMap<String, String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = TimeUtil.formatDate(new Date());
        map.put("pkey",
                EncryptUtils.encrypt(PageExtra.getUid() + "1" + AppInfo.getVersionName(BaseApplication.context) + time
                        + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
                        + AppSettings.getInstance().getToken()));
        map.put("ltime", AppSettings.getInstance().getLtime());
        map.put("platformSource", "1");
        map.put("time", time);
        map.put("version", AppInfo.getVersionName(BaseApplication.context));
        map.put("userID", PageExtra.getUid());
        map.put("paperID", paper.getPaperID());
        map.put("cwID", paper.getCwID());
        map.put("cwareID", cwareId);
        map.put("isSet", "2");
        // The base URL is the examapi property followed by the interface-path property, with the
        // parameter map appended by StringUtils.buildUrl.
        String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW"), map);
        AppLog.debug(">] 考试请求题url=" + url);
        return url;
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * activity and handles messages there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 14:
                    //题目
                    AppLog.debug(">] 获取题目");
                    responseData = (HashMap<String, Object>) msg.obj;
                    // questionArrayMap is built from the original list before the list is replaced
                    // by its expanded form. questionMap and questionIds then come from the
                    // expanded list, so this order has to be kept.
                    questions = (ArrayList<Question>) responseData.get("questions");
                    questionArrayMap = ExamQuestionUtils.buildQuestionArrayMap(questions);
                    questions = ExamQuestionUtils.expandChildQuestions(questions);
                    buildQuestionMap(questions);
                    taskQuestion = (HomeworkQuestion) responseData.get("taskQuestion");
                    if (taskQuestion != null) {
                        String siteCourseID = taskQuestion.getSiteCourseID();
                        // Only for type 2 does the task question set cwId and showAnswer;
                        // otherwise cwId is set only by a collect click.
                        if (examType == 2) {
                            cwId = taskQuestion.getCwID();
                            showAnswer = taskQuestion.isShowAnswer();
                        }
                    }
                    // A null or empty list leaves questionIds unset, so bindLeftButton builds no
                    // pager.
                    if (questions != null && questions.size() > 0) {
                        questionIds = ExamQuestionUtils.getQuestionIds(questions);
                    }
                    bindLeftButton();
                    break;

                default:
                    break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    /**
     * 有题目时初始化翻页
     */
    private void bindLeftButton() {
        if (questionIds != null && questionIds.size() > 0) {
            setupPager(questionIds);
        }
    }

    private void setupPager(ArrayList<String> questionIds) {
        // The pager is built only once; a second message 14 keeps the existing adapter and its old
        // ids.
        if (pagerAdapter != null) return;
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(),
                questionIds, displayMode, pagerCallback, examType);
        questionViewPager.setAdapter(pagerAdapter);
        // Clamps the view pager's current item to the last valid index. For example, a current
        // item of 7 with 5 ids becomes 4.
        int target = questionViewPager.getCurrentItem();
        if (target >= questionIds.size()) {
            target = questionIds.size() - 1;
        }
        pagerAdapter.setQuestionIds(questionIds);
        pagerAdapter.setPrimaryPosition(target);
        pagerAdapter.notifyDataSetChanged();
        // The page listener is added only after this call, so the initial page is handled directly
        // here.
        onPageChanged(target);
        questionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //A 选中page
                onPageChanged(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onPageChanged(int currentPosition) {
        // 更新当前题信息、收藏状态，并刷新当前题页面
        String currentQuestionId = pagerAdapter.getQuestionId
                (currentPosition);
        updateQuestionInfo(currentPosition,
                currentQuestionId);
        updateCollectState(currentQuestionId);
        refreshFragmentAnswer();
    }

    private void updateQuestionInfo(int currentPosition, String currentQuestionId) {
        if (questionArrayMap != null && questionArrayMap.get(currentQuestionId) != null) {
            int partIndex = questionArrayMap.get(currentQuestionId).getPartIndex();
            String partName = questionArrayMap.get(currentQuestionId).getPartName();
            String questionLabel = ExamPartUtil.toChineseNumber(partIndex) + "、" + partName;
            // The counter is 1-based over the adapter's visible ids, so position 0 of 20 shows
            // "1/20". A question missing from questionArrayMap leaves the bar unchanged.
            questionInfoBar.setInfo(questionLabel, currentPosition + 1 + "/" + pagerAdapter.getVisibleQuestionIds().size());
        }
    }

    private void refreshFragmentAnswer() {
        // Makes the parent visible only when the current question's child index is 1. It reads the
        // pager's current item rather than the position passed to onPageChanged.
        if (questionArrayMap != null && questionArrayMap.get(getCurrentQuestionId()) != null && questionArrayMap.get(getCurrentQuestionId()).getChildIndex() == 1) {
            final QuestionFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.setParentVisible(true);
            }
        }
    }

    private String getCurrentQuestionId() {
        return pagerAdapter.getQuestionId(questionViewPager.getCurrentItem());
    }

    private QuestionFragment getCurrentFragment() {
        // The fragment may be null; both callers check before using it.
        return (QuestionFragment) pagerAdapter.getFragment(questionViewPager.getCurrentItem());
    }


    private Question getCurrentQuestion() {
        AppLog.debug("item" + questionViewPager.getCurrentItem());
        return pagerAdapter.getQuestion(questionViewPager.getCurrentItem());
    }

    /**
     * Store-type exams always show the button as collected and error-type exams leave it
     * untouched. All others ask ExamDao whether this user has stored the question.
     */
    private void updateCollectState(String currentQuestionId) {
        if (ExamTypeChecker.isStore(examType)) {
            question_action_bar.setCollected(true);
        } else if (ExamTypeChecker.isError(examType)) {

        } else {
            question_action_bar.setCollected(ExamDao.hasStoredQuestion(currentQuestionId,
                    PageExtra.getUid()));
        }

    }


    /**
     * Supplies the adapter with the fragment callback and the current displayMode; it provides no
     * user answers or error questions and returns null for both.
     */
    private QuestionPagerAdapter.AdapterDataSource pagerCallback =
            new QuestionPagerAdapter.AdapterDataSource() {
                @Override
                public QuestionFragment.QuestionCallback getFragmentConfig() {
                    return fragmentCallback;
                }

                @Override
                public int getCurrentQuesIndex() {
                    return displayMode;
                }

                @Override
                public HashMap<String, UserAnswer> getUserAnswers() {
                    return null;
                }

                @Override
                public HashMap<String, ErrorQuestion> getErrorQuestions() {
                    return null;
                }

            };

    /**
     * Read-only data source for question fragments: selection and answer-change events are ignored
     * and isTeacher is always false.
     */
    private QuestionFragment.QuestionCallback fragmentCallback = new QuestionFragment.QuestionCallback() {

        @Override
        public void onQuestionSelected(String questionid) {

        }

        @Override
        public void onQuestionDeselected(String questionid) {

        }

        @Override
        public void onQuestionReady() {
            ExamUtils.showScoreTipDialog(BaseApplication.context);
        }

        @Override
        public boolean isTeacher() {
            return false;
        }

        @Override
        public UserAnswer getUserAnswer(String questionid) {
            return null;
        }

        @Override
        public Question getQuestion(String questionid) {
            // Returns null for an id not in questionMap, and throws if questions have not loaded
            // yet because questionMap is still null.
            return questionMap.get(questionid);
        }

        @Override
        public QuestionArray getQuestionArray(String questionid) {
            // Before questions load this returns an empty QuestionArray; after loading, an unknown
            // id returns null.
            return questionArrayMap == null ? new QuestionArray() : questionArrayMap.get(questionid);
        }

        @Override
        public void onAnswerChanged(UserAnswer answer, boolean saveRecord) {

        }
    };

    QuestionActionBar.ActionBarCallback actionBarCallback = new QuestionActionBar.ActionBarCallback() {
        @Override
        public void onCollectClick() {
            // The button flips at once to the opposite of the local ExamDao state, before the
            // request is sent. cwId is re-read from the "cwID" extra on every click, overwriting
            // any value taken from the task question.
            if (NetworkUtil.isNetworkAvailable(BaseApplication.context)) {
                try {
                    String exampointText = getIntent().getStringExtra("locationDesc");
                    cwId = getIntent().getStringExtra("cwID");
                    question_action_bar.setCollected(!ExamDao.hasStoredQuestion(getCurrentQuestionId(), PageExtra.getUid()));
                    CollectRequester collectRequester = new CollectRequester(BaseApplication.context);

                    collectRequester.requestCollect(getCurrentQuestionId(), cwId, exampointText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                showNoInternet();
            }
        }

        @Override
        public void onAnswerCardClick() {
            QuestionFragment fragment = pagerAdapter == null ? null : getCurrentFragment();
            if (fragment != null) {
                fragment.toggleSolution();
            }
        }


        @Override
        public void onNoteClick() {
            if (pagerAdapter == null) {
                return;
            }

            // Type 6 opens the FAQ for the current question directly. Other types open it from the
            // "recordBean" intent extra, with the course id and the question's content.
            if (examType == 6) {
                QuestionRequests.startFaqForQuestion(BaseApplication.context, getCurrentQuestion(), null);
                return;
            }
            RecordBean recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
            String currentQuestionId = getCurrentQuestion().getId();
            QuestionRequests.startFaqFromRecord(BaseApplication.context, recordBean, ModelApplication.courseId, currentQuestionId,
                    null, fragmentCallback.getQuestion(currentQuestionId).getContent());


        }

        @Override
        public void onCalcClick() {
            startActivity(new Intent(BaseApplication.context, CalcActivity.class));
        }


    };
    private void showNoInternet() {
        ToastUtil.show(this, R.string.global_no_internet);
    }
}
