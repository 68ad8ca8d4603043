/*
 * Shows a homework's questions read-only, one per ViewPager page, with solution toggle, collect,
 * Q&A and calculator actions. initData reads the workID, cwareID and title extras and sets up the
 * action bar. initListeners queues a WorkQuestionRequest, and its response reaches handler as
 * message 200. handler fills questionArrayMap, questionMap and questionIds, then builds the pager
 * once. Each page selection refreshes the part header, counter, collect state and child-question
 * display. fragmentCallback and pagerCallback serve questions from these maps to the pages and
 * supply no user answers or error records.
 */
package com.obdera.jmlpalmtop.exam.newexam.ui;

import com.obdera.jmlpalmtop.common.AppLog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.view.activity.MBaseActivity;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.helper.CollectRequester;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.jmlpalmtop.exam.newexam.common.ExamTypeChecker;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionFragment;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamUtils;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.jmlpalmtop.exam.newexam.widget.FilterableViewPager;
import com.obdera.jmlpalmtop.exam.ui.CalcActivity;
import com.obdera.jmlpalmtop.homework.entity.HomeworkQuestion;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.request.WorkQuestionRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.question.cache.QuestionRequests;
import com.obdera.jmlpalmtop.record.entity.RecordBean;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeWorkDetailActivity extends MBaseActivity {
    @BindView(R.id.question_info_bar)
    QuestionInfoBar questionInfoBar;
    @BindView(R.id.question_viewpager)
    FilterableViewPager questionViewPager;
    @BindView(R.id.question_action_bar)
    QuestionActionBar question_action_bar;


    private QuestionPagerAdapter pagerAdapter;


    /**
     * This is keyed by question id and built from the expanded list; it is filled only after the
     * response arrives.
     */
    private HashMap<String, Question> questionMap;
    /**
     * The adapter receives this as its page mode, and pagerCallback also returns it as the current
     * index.
     */
    public int pageMode = 257;

    private HashMap<String, Object> responseData;
    /**
     * This is built from the list before expansion and is looked up by the current question id to
     * get the part index, part name and child index.
     */
    private HashMap<String, QuestionArray> questionArrayMap;
    private ArrayList<Question> questionList;
    /**
     * This stays null until a non-empty response arrives, and createPager does nothing while it is
     * null.
     */
    private ArrayList<String> questionIds;
    //是否显示解析标记
    private boolean showAnswer = true;
    private String cwareId;
    private String workId;
    private HomeworkQuestion taskQuestion;
    private String cwId;
    /**
     * The pager adapter receives this, and refreshCollectState and onNoteClick branch on it.
     */
    private int questionType;
    /**
     * Created during construction, so the callback runs on the thread that built the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any message code other than 200 is ignored.
            if (msg.what == 200) {
                responseData = (HashMap<String, Object>) msg.obj;
                questionList = (ArrayList<Question>) responseData.get("questions");
                // Order matters: the array map is built from the list as received, and only then
                // is the list replaced by the expanded one.
                questionArrayMap = ExamQuestionUtils.buildQuestionArrayMap(questionList);
                questionList = ExamQuestionUtils.expandChildQuestions(questionList);
                // Built from the expanded list so that fragments can look up every question by id.
                questionMap = buildQuestionMap(questionList);
                taskQuestion = (HomeworkQuestion) responseData.get("taskQuestion");
                if (taskQuestion != null) {
                    //获得siteCourseId
                    String siteCourseID = taskQuestion.getSiteCourseID();
                    // cwId and showAnswer are updated only when questionType is 2.
                    if (questionType == 2) {
                        //获得作业工作单的ID
                        cwId = taskQuestion.getCwID();
                        showAnswer = taskQuestion.isShowAnswer();
                    }
                }
                //获得所有的id
                if (questionList != null && questionList.size() > 0) {
                    // A null or empty list leaves questionIds unchanged (null on a first
                    // response), so no pager is created.
                    questionIds = ExamQuestionUtils.getQuestionIds(questionList);
                }
                bindLeftButton();
            }
            // Returning false lets the Handler's own handleMessage run as well, and that method
            // does nothing by default.
            return false;
        }
    });
    private QuestionFragment.QuestionCallback fragmentCallback = new QuestionFragment.QuestionCallback() {
        @Override
        public Question getQuestion(String id) {
            // An unknown id gives null.
            return questionMap.get(id);
        }

        @Override
        public void onQuestionSelected(String questionId) {

        }

        @Override
        public void onQuestionDeselected(String questionId) {

        }

        @Override
        public void onAnswerChanged(UserAnswer userAnswer, boolean ress) {

        }

        @Override
        public UserAnswer getUserAnswer(String questionId) {
            // This view shows no user answers and always reports a non-teacher user.
            return null;
        }

        @Override
        public boolean isTeacher() {
            return false;
        }

        @Override
        public void onQuestionReady() {
            // Shows the score tip dialog through the application context when a page reports that
            // it is ready.
            ExamUtils.showScoreTipDialog(BaseApplication.context);
        }

        @Override
        public QuestionArray getQuestionArray(String questionId) {
            // An empty QuestionArray comes back only when the whole map is null; an id missing
            // from the map gives null.
            return questionArrayMap == null? new QuestionArray(): questionArrayMap.get(questionId);
        }
    };
    private QuestionPagerAdapter.AdapterDataSource pagerCallback = new QuestionPagerAdapter.AdapterDataSource() {


        @Override
        public QuestionFragment.QuestionCallback getFragmentConfig() {
            return fragmentCallback;
        }

        @Override
        public int getCurrentQuesIndex() {
            return pageMode;
        }

        @Override
        public HashMap<String, UserAnswer> getUserAnswers() {
            // The adapter gets null for both the answer map and the error map.
            return null;
        }

        @Override
        public HashMap<String, ErrorQuestion> getErrorQuestions() {
            return null;
        }
    };

    /**
     * 将question集合转为hashmap,key为id value为Question类
     */
    private HashMap<String, Question> buildQuestionMap(ArrayList<Question> list) {
        // Also assigns the field. With duplicate ids, the question put last wins.
        questionMap = new HashMap<>();
        for (Question question : list) {
            this.questionMap.put(question.getId(), question);
        }
        return questionMap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // An absent extra gives null.
        workId = getIntent().getStringExtra("workID");
        cwareId = getIntent().getStringExtra("cwareID");
        String workTitle = getIntent().getStringExtra("title");
        setTitle(workTitle);
        question_action_bar.showSolutionBar();
        question_action_bar.setQuestionActionBarCallback(actionBarCallback);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ExamApiClient examApiClient = new ExamApiClient(this);
        String url = examApiClient.getHomeworkUrl(workId + "", "1", cwareId);
        // The request is queued with handler. Its result arrives later, so the pager stays empty
        // until then.
        BaseApplication.getInstance().addRequest(new WorkQuestionRequest(handler, this, url, null));
    }

    private void bindLeftButton() {
        createPager(questionIds);
    }

    /**
     * 初始化
     *
     * @param questionIds
     */
    private void createPager(ArrayList<String> questionIds) {
        // This guard builds the pager only once, so later responses do not rebuild it.
        if (pagerAdapter == null && questionIds != null) {
            pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), questionIds, pageMode, pagerCallback, questionType);
            questionViewPager.setAdapter(pagerAdapter);
            int position = questionViewPager.getCurrentItem();
            // Clamps the position to the last page. For example, a current item of 4 with 3 ids
            // becomes 2.
            if (position >= questionIds.size()) {
                position = questionIds.size() - 1;
            }
            pagerAdapter.setQuestionIds(questionIds);
            pagerAdapter.setPrimaryPosition(position);
            pagerAdapter.notifyDataSetChanged();
            // The listener added below fires only on later changes, so the first page is selected
            // here by hand.
            selectPage(position);

            questionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    selectPage(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * 切换页的时候
     *
     * @param position
     */
    private void selectPage(int position) {
        // Runs the part header first, then the collect state, then the child-question display.
        String currentQuestionId = pagerAdapter.getQuestionId(position);
        showPartInfo(position, currentQuestionId);
        refreshCollectState(currentQuestionId);
        applyChildIndexState();
    }

    private void showPartInfo(int position, String currentQuestionId) {
        if (questionArrayMap == null || questionArrayMap.get(currentQuestionId) == null)
            return;
        String str = ExamPartUtil.toChineseNumber(questionArrayMap.get(currentQuestionId).getPartIndex()) + "、" + questionArrayMap.get(currentQuestionId).getPartName();
        // The counter is the position plus 1 over the visible id count. For example, position 0 of
        // 12 visible questions shows "1/12".
        questionInfoBar.setInfo(str, (position + 1) + "/" + pagerAdapter.getVisibleQuestionIds().size());
    }

    /**
     * 子问题显示
     */
    private void applyChildIndexState() {
        if (questionArrayMap == null || questionArrayMap.get(getCurrentQuestionId()) == null)
            return;
        // Uses the pager's current item, not the position passed to selectPage. A child index of 1
        // makes the parent visible in the current fragment, and any other value leaves the
        // fragment unchanged.
        if (questionArrayMap.get(getCurrentQuestionId()).getChildIndex() == 1) {
            QuestionFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.setParentVisible(true);
            }
        }
    }

    private String getCurrentQuestionId() {
        int position = questionViewPager.getCurrentItem();
        return pagerAdapter.getQuestionId(position);
    }

    private QuestionFragment getCurrentFragment() {
        return (QuestionFragment) pagerAdapter.getFragment(questionViewPager.getCurrentItem());
    }

    private Question getCurrentQuestion() {
        AppLog.debug("item" + questionViewPager.getCurrentItem());
        return pagerAdapter.getQuestion(questionViewPager.getCurrentItem());
    }

    /**
     * 刷新收藏状态
     */
    private void refreshCollectState(String questionId) {

        // Store types always show as collected, and error types leave the icon unchanged. Every
        // other type asks the local DAO whether this user has stored the question.
        if (ExamTypeChecker.isStore(questionType)) {
            question_action_bar.setCollected(true);
        } else if (!ExamTypeChecker.isError(questionType)) {
            question_action_bar.setCollected(ExamDao.hasStoredQuestion(questionId, PageExtra.getUid()));
        }
    }

    QuestionActionBar.ActionBarCallback actionBarCallback = new QuestionActionBar.ActionBarCallback() {
        @Override
        public void onCollectClick() { //点击收藏
            // With no network, only a toast appears and nothing is requested.
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.context)) {
                showNoNetwork();
                return;
            }
            try {
                String locationDesc = getIntent().getStringExtra("locationDesc");
                // cwId is overwritten from the "cwID" extra, replacing any value taken from the
                // response.
                cwId = getIntent().getStringExtra("cwID");
                // The icon is set to the opposite of the locally stored state before the request
                // is sent, without waiting for the request's result.
                question_action_bar.setCollected(!ExamDao.hasStoredQuestion(getCurrentQuestionId(), PageExtra.getUid()));
                CollectRequester collectRequester = new CollectRequester(BaseApplication.context);
                collectRequester.requestCollect(getCurrentQuestionId(), cwId, locationDesc);
            } catch (Exception e) {
                // Any exception in this block is printed and the click ends.
                e.printStackTrace();
            }
        }

        @Override
        public void onAnswerCardClick() {//点击显示或隐藏试题
            if (pagerAdapter == null) {
                return;
            }
            QuestionFragment fragment = getCurrentFragment();
            if (fragment != null) {
                // Shows or hides the solution on the current page only.
                fragment.toggleSolution();
            }
        }

        @Override
        public void onNoteClick() {//点击问答
            if (pagerAdapter == null) {
                return;
            }
            // Type 6 opens Q&A for the question directly. Every other type opens it from the
            // recordBean extra, passing the bound phone, the question id and the question content.
            if (questionType == 6) {
                QuestionRequests.startFaqForQuestion(BaseApplication.context, getCurrentQuestion(), null);
            } else {
                RecordBean recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
                String questionId = getCurrentQuestion().getId();
                // Looks the question up again in questionMap by id to get its content.
                Question question = fragmentCallback.getQuestion(questionId);
                QuestionRequests.startFaqFromRecord(BaseApplication.context, recordBean, ModelApplication.bindPhone, questionId, null, question.getContent());
            }
        }

        @Override
        public void onRedoClick() {

        }

        @Override
        public void onCalcClick() {
            // Starts the calculator through the application context.
            startActivity(new Intent(BaseApplication.context, CalcActivity.class));
        }

        @Override
        public void onSettingsClick() {

        }

    };


    /**
     * 没有网络
     */
    private void showNoNetwork() {
        ToastUtil.show(this, R.string.global_no_internet);
    }

}
