/*
 * Shows one exam question per page. onCreate reads the id, position, mode and source from the
 * arguments that newInstance builds. onActivityCreated then loads the question, its QuestionArray
 * and the stored answer through QuestionCallback and stacks panels into a LinearLayout in this
 * order: the parent stem with a toggle button, the numbered content, an option panel or a
 * free-answer panel, and a solution panel. Option clicks and leaving the page report answers back
 * through the callback. The callback is kept only in a field, so without it loadData exits early
 * and no panel is added.
 */
package com.obdera.jmlpalmtop.exam.newexam.fragment;

import com.obdera.frame.log.Logger;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.newexam.common.ExamTypeChecker;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;
import com.obdera.jmlpalmtop.exam.newexam.view.question.DiansuanQuesSolutionPanel;
import com.obdera.jmlpalmtop.exam.newexam.view.question.FenluQuesExamPanel;
import com.obdera.jmlpalmtop.exam.newexam.view.question.OptionPanel;
import com.obdera.jmlpalmtop.exam.newexam.view.question.QuestionContentPanel;
import com.obdera.jmlpalmtop.exam.newexam.view.question.SolutionPanel;
import com.obdera.jmlpalmtop.exam.newexam.view.question.SubjectiveQuestionPanel;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.jmlpalmtop.question.cache.QuestionCache;

import java.util.ArrayList;

/**
 * 试题Fragment
 */
@SuppressLint("ValidFragment")
public class QuestionFragment extends ExamBaseFragment {

    /**
     * 试题ID
     */
    private String questionId;
    /**
     * 第几页
     */
    private int position;
    /**
     * 是否显示解析
     */
    private boolean showSolution = false;


    /**
     * 做题模式
     */
    private int doMode;

    /**
     * Every panel is appended here in call order, so the order of the add steps in setQuestion is
     * the vertical order on screen.
     */
    private LinearLayout panelContainer;
    private QuestionContentPanel parentPanel;
    private QuestionContentPanel contentPanel;
    private OptionPanel optionPanel;
    private SolutionPanel solutionPanel;
    private RelativeLayout rootView;
    private TextView toggleButton;

    /**
     * 题目
     */
    private Question question;


    /**
     * 套题的小题信息
     */
    private QuestionArray questionArray;

    private String typeId;

    private UserAnswer userAnswer;
    /**
     * 是否为精讲
     */
    private boolean inPractice;

    /**
     * The answer is stored on the question first, so buildUserAnswer reads and scores the new
     * value before it is reported.
     */
    private OptionPanel.OptionCheckedListener optionListener = new OptionPanel.OptionCheckedListener() {
        @Override
        public void onOptionChecked(String userAnswer, boolean animated) {
            question.setUserAnswer(userAnswer);
            callback.onAnswerChanged(buildUserAnswer(question), animated);
            boolean isExam = AppSettings.getInstance().getBoolean("isExam", false);
            boolean isHomeWork = AppSettings.getInstance().getBoolean("isHomeWork", false);
            // Saving on every answer applies only to a non-teacher, in exam or homework mode,
            // inside GBDoQuestionActivity.
            if (!PageExtra.isTeacher()) {
                // Only the GB question screen saves on every answer; DoQuestionActivity (the exam list's) keeps
                // the answers itself.
                if ((isExam || isHomeWork) && getActivity() instanceof GBDoQuestionActivity) {
                    GBDoQuestionActivity.getInstance().exitAndSave();
                }
            }

        }
    };
    /**
     * Passed to isSubQuestion and ExamTypeChecker, where it decides which rule marks a
     * sub-question and how the content is numbered.
     */
    private int fromSource;
    private SubjectiveQuestionPanel zhuguanPanel;
    private FenluQuesExamPanel fenluPanel;
    private QuestionCallback callback;
    /**
     * 判断是否有选项
     */
    private boolean hasNoOptions = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionId = getArguments().getString("questionId");
        doMode = getArguments().getInt("doQuestionMode");
        position = getArguments().getInt("position");
        fromSource = getArguments().getInt("fromSource");

        // Mode 257 turns on the practice flag and shows the solution from the start. This changes
        // the option margins, skips the fenlu panel and makes the solution panel visible.
        if (doMode == 257) {
            inPractice = true;
            showSolution = true;
        }

    }

    /**
     * The callback goes onto the instance, not into the Bundle, so an instance rebuilt from its
     * arguments alone has no callback until setCallback is called.
     */
    public static QuestionFragment newInstance(String questionId, int position,
                                               int doQuestionMode, int fromSource, QuestionCallback callback) {
        QuestionFragment f = new QuestionFragment();
        Bundle args = new Bundle();

        args.putString("questionId", questionId);
        args.putInt("position", position);
        args.putInt("doQuestionMode", doQuestionMode);
        args.putInt("fromSource", fromSource);

        f.setArguments(args);

        f.setCallback(callback);

        return f;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 显示或者隐藏解析
     */
    public void toggleSolution() {
        // Only the non-diansuan path creates solutionPanel, so for that type, or before the panels
        // are built, this does nothing.
        if (solutionPanel == null) {
            return;
        }
        if (solutionPanel.getVisibility() == View.VISIBLE) {
            solutionPanel.setVisibility(View.GONE);
            showSolution = false;
        } else {
            solutionPanel.setVisibility(View.VISIBLE);
            showSolution = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes the root view id to the hook; ExamBaseFragment's version of onPageChanged does
        // nothing with it.
        onPageChanged(R.id.frag_ques_rootview);
        // loadData must come first: setQuestion and the add steps read question, questionArray,
        // typeId and userAnswer from fields that loadData fills.
        loadData();
        setQuestion(question);
        onLoadData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        panelContainer = (LinearLayout) view.findViewById(R.id.ll_question_panel);
        // The layout root must be a RelativeLayout for this cast to succeed.
        rootView = (RelativeLayout) view;
        return view;
    }


    /**
     * 初始化数据
     */
    private void loadData() {
        if (callback == null) {
            return;
        }
        // A null question leaves every later field unset, and setQuestion then returns without
        // adding panels.
        question = callback.getQuestion(questionId);
        AppLog.debug(">] 初始化数据");
        if (question == null) {
            return;
        }
        AppLog.debug("questionArray--" + question.toString());
        // The array is looked up by the question's own id, while the stored answer below is looked
        // up by the page's questionId.
        questionArray = callback.getQuestionArray(question.getId());
        // An id the callback's map does not hold is shown like a map not yet loaded, with an empty
        // QuestionArray, so the question text and stem are still shown.
        if (questionArray == null) {
            questionArray = new QuestionArray();
        }
        // Kept as a string; addOptions parses it back to an int, which always succeeds because it
        // comes from an int here.
        typeId = String.valueOf(question.getQuesTypeID());
        userAnswer = callback.getUserAnswer(questionId);
        // A stored answer fills in only when the question has none, so an answer already on the
        // question takes precedence.
        if (userAnswer != null && StringUtils.isEmpty(question.getUserAnswer())) {
            question.setUserAnswer(userAnswer.getUserAnswer());
        }
    }

    public void setQuestion(Question question) {
        if (question == null) {
            return;
        }
        AppLog.debug(">] 初始化界面各个区域的UI和数据 ");
        // The add steps only append views, so this must run once per view; a second call would add
        // a second set of panels.
        initPlaceholder();
        // 1. 添加题干
        addParentContent(question, questionArray);
        // 2. 添加题目
        addContentPanel(question, questionArray);
        // 3. 添加选项
        addOptions(question);
        // 4. 添加解析
        addSolution(question);

        checkSubQuestion(question);

    }

    /**
     * 添加题干
     */
    private void addParentContent(Question question, QuestionArray questionArray) {
        // Stem panels exist only for sub-questions; see isSubQuestion for the rule.
        boolean isSubQuestion = isSubQuestion(fromSource, question);
        if (!isSubQuestion) { // 不是小题
            return;
        }
        parentPanel = new QuestionContentPanel(getActivity());
        if (StringUtils.isEmpty(question.getParentContent())) { // 需要单独去读取题干
            // The stem is looked up in the question cache first, then through ExamDao; if neither
            // finds the parent, nothing is added to the container.
            Question parentQuestion = QuestionCache.findQuestionById(question.getParentID());
            if (parentQuestion == null) {
                parentQuestion = ExamDao.loadQuestion(question.getParentID());
            }
            if (parentQuestion == null) {
                return;
            }
            question.setParentContent(parentQuestion.getContent());
            if (questionArray != null) {
                Logger.log("448", questionArray.toString()+question.toString());
                // Prefixes the stem with the question index; for example, index 3 gives "3. "
                // followed by the stem text.
                parentPanel.setContent(questionArray.getQuestionIndex() + ". "
                        + question.getParentContent());
            }
        } else {
            if (questionArray != null) {
                parentPanel.setContent(questionArray.getQuestionIndex() + ". "
                        + question.getParentContent());
            }
        }

        // The stem starts hidden, so the toggle label below starts as "显示题干".
        parentPanel.setVisibility(View.GONE);
        panelContainer.addView(parentPanel);

        toggleButton = new TextView(context);

        // Padding, margins and the 16sp size are set in code because the button is built here
        // rather than inflated.
        toggleButton.setPadding(40, 20, 40, 20);
        LinearLayout.LayoutParams tbParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tbParams.setMargins(20, 20, 20, 20);
        toggleButton.setLayoutParams(tbParams);
        toggleButton.setBackgroundResource(R.drawable.exam_undo_button);
        toggleButton.setTextColor(getResources().getColor(R.color.exam_text_color));
        toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click flips the stem's visibility and sets the label to the opposite
                // action.
                if (parentPanel.getVisibility() == View.VISIBLE) {
                    parentPanel.setVisibility(View.GONE);
                    toggleButton.setText("显示题干");
                } else {
                    parentPanel.setVisibility(View.VISIBLE);
                    toggleButton.setText("隐藏题干");
                }
            }
        });

        toggleButton.setText(parentPanel.getVisibility() == View.VISIBLE ? "隐藏题干" : "显示题干");
        panelContainer.addView(toggleButton);
    }

    public void setParentVisible(boolean visible) {
        // Does nothing when no stem panel was created, which is the case for questions that are
        // not sub-questions.
        if (parentPanel != null) {
            parentPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            toggleButton.setText(visible ? "隐藏题干" : "显示题干");
        }
    }

    private void initPlaceholder() {
    }

    /**
     * 添加题目
     */
    private void addContentPanel(Question question, QuestionArray questionArray) {
        // Any exception while building is only printed, and the content panel is then left out of
        // the container.
        try {
            contentPanel = new QuestionContentPanel(getActivity());
            boolean isSubQuestion = isSubQuestion(fromSource, question);
            // Sub-questions from an exam source take the normal-question branch and are numbered
            // by question index, not child index.
            if (isSubQuestion && !ExamTypeChecker.isExamSource(fromSource)) { // 小题
                AppLog.debug(">] 套题小题");
                AppSettings appSettings = AppSettings.getInstance();
                if (appSettings.getBoolean("isExam", false)) {
                    if (!PageExtra.isTeacher()) {
                        if (questionArray != null) {
                            // Example: exam mode, a student, child index 2 and a score of 5 give
                            // "2.(5分)" followed by the content; teachers and non-exam mode omit
                            // the score.
                            contentPanel.setContent(questionArray.getChildIndex() + ".(" + question.getScore() + "分)" + question.getContent());
                        }
                    } else {
                        contentPanel.setContent(questionArray.getChildIndex() + "." + question.getContent());
                    }

                } else {
                    contentPanel.setContent(questionArray.getChildIndex() + "." + question.getContent());
                }
            } else {
                AppLog.debug(">] 正常题");
                AppSettings appSettings = AppSettings.getInstance();
                if (appSettings.getBoolean("isExam", false)) {
                    if (!PageExtra.isTeacher()) {
                        contentPanel.setContent(questionArray.getQuestionIndex() + ".(" + question.getScore() + "分)" + question.getContent());
                    } else {
                        contentPanel.setContent(questionArray.getQuestionIndex() + "." + question.getContent());
                    }

                } else {
                    contentPanel.setContent(questionArray.getQuestionIndex() + "." + question.getContent());
                }
            }
            panelContainer.addView(contentPanel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UserAnswer getUserAnswer() {
        // Free-answer panels are checked first, then fenlu; option questions return null because
        // their answers flow through optionListener.
        if (zhuguanPanel != null) {
            AppLog.debug("44--" + zhuguanPanel.getZhuGuanUserAnswer().toString());
            return zhuguanPanel.getZhuGuanUserAnswer();
        } else if (fenluPanel != null) {
            UserAnswer fenluAnswer = fenluPanel.getFenluAnswer();
            return fenluAnswer;
        } else {
            return null;
        }
    }

    /**
     * 判断是否没有选项
     */
    public boolean hasNoOptions() {
        return hasNoOptions;
    }

    /**
     * 添加选项
     */
    private void addOptions(Question question) {
        AppLog.debug(">] 加载显示选项区域");
        // A null option list counts as 0, so the question is then handled as having no options.
        int count = question.getOptions() == null ? 0 : question.getOptions()
                .size();
        if (count > 0) {
            optionPanel = OptionPanel.create(context,
                    Integer.parseInt(typeId));
            optionPanel.setOptions((ArrayList) question.getOptions(),
                    typeId, question.getUserAnswer(), question.getAnswer(),
                    inPractice, callback.isTeacher());
            optionPanel.setOptionPanelListener(optionListener);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sub-questions (parent id other than "0") outside practice get the larger
            // parent_little_panel_height bottom margin; all other cases get option_bottom_margin.
            if (!"0".equals(question.getParentID()) && !inPractice) {
                params.bottomMargin = getResources().getDimensionPixelSize(
                        R.dimen.parent_little_panel_height);
                panelContainer.addView(optionPanel, params);
            } else {
                params.bottomMargin = getResources().getDimensionPixelSize(
                        R.dimen.option_bottom_margin);
                panelContainer.addView(optionPanel, params);
            }
        } else if (count == 0) {
            hasNoOptions = true;
            // The fenlu panel is used only outside practice; in practice a fenlu question falls
            // through to the subjective panel, and diansuan questions get no answer panel here.
            if (ExamPartUtil.isFenluType(question.getQuesTypeID()) && !inPractice) {
                fenluPanel = new FenluQuesExamPanel(context);
                fenluPanel.bindQuestion(question, callback.getUserAnswer(questionId));
                LinearLayout.LayoutParams params;
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = 10;
                panelContainer.addView(fenluPanel, params);
            } else if (!ExamPartUtil.isDiansuanType(question.getQuesTypeID())) {
                zhuguanPanel = new SubjectiveQuestionPanel(context, this);
                zhuguanPanel.initView(doMode, callback);
                zhuguanPanel.bindQuestion(question, callback.getUserAnswer(questionId));
                LinearLayout.LayoutParams params;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = 10;

                panelContainer.addView(zhuguanPanel, params);
            }

        }
    }

    /**
     * 添加解析
     */
    private void addSolution(Question question) {
        // Diansuan questions get their own panel, filled only when showSolution is set and cleared
        // otherwise. It returns early without setting solutionPanel, so toggleSolution does
        // nothing for them.
        if (ExamPartUtil.isDiansuanType(question.getQuesTypeID())) {
            DiansuanQuesSolutionPanel panel = new DiansuanQuesSolutionPanel(
                    context);
            if (showSolution) {
                panel.bindQuestion(question);
            } else {
                panel.clearContent();
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = getResources().getDimensionPixelSize(
                    R.dimen.parent_little_panel_height);
            panelContainer.addView(panel, params);

            boolean hasAnswered = showSolution;

            return;
        }

        solutionPanel = new SolutionPanel(context);
        // The stored answer from loadData is used here, not any answer entered later on this page.
        solutionPanel.showResult(question, userAnswer);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = getResources().getDimensionPixelSize(
                R.dimen.parent_little_panel_height);

        boolean isSubQuestion = isSubQuestion(fromSource, question);
        // Sub-questions add the panel with a bottom margin; other questions use the container's
        // default params.
        if (isSubQuestion) { // 小题是需要设置margin
            panelContainer.addView(solutionPanel, params);
        } else {
            panelContainer.addView(solutionPanel);
        }
        if (showSolution) {
            solutionPanel.setVisibility(View.VISIBLE);
        } else {
            solutionPanel.setVisibility(View.GONE);
        }
    }

    private void checkSubQuestion(Question question) {
        boolean isSubQuestion = isSubQuestion(fromSource, question);
        if (isSubQuestion) {
        }
    }

    public void setCallback(QuestionCallback callback) {
        this.callback = callback;
    }

    /**
     * 判断当前Fragment是否被用户可见，如果切换Fragment，该方法方法会被提前调用 如果是左右滑动切换Fragment
     * ，该方法会调用两次，切换前会调用isVisibleToUser为false的逻辑
     */
    private boolean shownToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Without a callback, visibility changes are not reported and no answer is saved.
        if (callback == null) {
            return;
        }

        if (isVisibleToUser) {
            shownToUser = true;
            callback.onQuestionSelected(questionId);
        } else {
            if (shownToUser) {
                // 未选中
                callback.onQuestionDeselected(questionId);
                shownToUser = false;

                // 模式为256且无选项时，切换离开需要将用户作答保存
                if (doMode == 256 && hasNoOptions) {
                    UserAnswer answer = null;
                    if (zhuguanPanel != null) {
                        answer = zhuguanPanel.getZhuGuanUserAnswer();
                    } else if (fenluPanel != null) {
                        answer = fenluPanel.getFenluAnswer();
                    }
                    if (answer != null) {
                        if (StringUtils.isNotEmpty(answer.getUserAnswer())) {
                            question.setUserAnswer(answer.getUserAnswer());
                            callback.onAnswerChanged(answer, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Host contract: it supplies question data by id and receives selection and answer events.
     */
    public static interface QuestionCallback {
        /**
         * 答案改变
         */
        void onAnswerChanged(UserAnswer userAnswer, boolean animated);

        void onQuestionSelected(String quesId);

        void onQuestionDeselected(String quesId);

        boolean isTeacher();

        Question getQuestion(String questionId);


        UserAnswer getUserAnswer(String questionId);

        QuestionArray getQuestionArray(String questionId);


        void onQuestionReady();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Scores only a non-empty answer, using ExamDao.calculatePartialScore with the type, key,
     * answer, full score and split score; an empty answer leaves the user score unset.
     */
    private UserAnswer buildUserAnswer(Question question) {
        UserAnswer userAnswer = new UserAnswer(question.getId(),
                question.getAnswer(), question.getUserAnswer(), hasNoOptions);
        if (StringUtils.isNotEmpty(question.getUserAnswer())) {
            float z = ExamDao.calculatePartialScore(question.getQuesTypeID(),
                    question.getAnswer(), question.getUserAnswer(),
                    question.getScore(), question.getSplitScore());
            userAnswer.setUserScore(z);
        }
        return userAnswer;
    }

    public Question getQuestion() {
        return question;
    }

    /**
     * 判断是否是小题
     *
     * @param fromSource 试题来源
     * @param question   试题
     * @return 是否是小题
     */
    public boolean isSubQuestion(int fromSource, Question question) {
        if (ExamTypeChecker.isExamSource(fromSource)) {
            return StringUtils.isNotEmpty(question.getParentContent());

        } else {
            return StringUtils.isNotEmpty(question.getParentID()) && !"0".equals(question.getParentID());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the subjective panel, together with the activity.
        zhuguanPanel.onActivityResult(requestCode, resultCode, data, getActivity());
    }
}
