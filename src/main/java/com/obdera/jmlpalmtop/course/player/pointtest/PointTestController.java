/*
 * Runs a one-page practice test: it shows one question at a time in questionIds order, records
 * option taps per question while answering is allowed, and on submit scores every answered
 * question and switches to a read-only review. Button taps arrive through onClick, and option taps
 * arrive through onItemClick or the adapter callback onOptionSelected. selectedAnswers is the
 * shared answer state: onOptionSelected writes it, bindQuestion reads it for progress and option
 * states, and collectResults turns it into results, records and error uploads. collectResults must
 * run before the review render, because review binding finds each result through answeredIds.
 */
package com.obdera.jmlpalmtop.course.player.pointtest;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.CourseDataHelper;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.exam.helper.FavoriteHelper;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.jmlpalmtop.homework.util.HomeworkApi;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointTestController implements View.OnClickListener, AdapterView.OnItemClickListener,
        OptionClickListener {

    private Activity activity;
    /**
     * Handed to every ExamView created for rich stem, analysis or answer content, so those views
     * report touches to this one listener.
     */
    ExamView.ExamViewTouchListener examTouchListener;
    private ViewHolder views;
    /**
     * Question lookup by id; showQuestion and collectResults use the lookup without a null check,
     * so every id in questionIds and selectedAnswers needs an entry here.
     */
    private HashMap<String, QuestionItem> itemsById;
    /**
     * Display order of questions; currentIndex indexes this list, and the previous and next
     * buttons keep it within 0 to size-1.
     */
    private ArrayList<String> questionIds;
    private PointTest testInfo;
    /**
     * Scored results appended by collectResults in the same order as answeredIds, so position i of
     * each list belongs to the same question.
     */
    private ArrayList<QuestionResult> results;
    /**
     * Per-question answer records, rebuilt by collectResults and passed to resultSubmitter on
     * submit.
     */
    private ArrayList<RecordResult> records;
    /**
     * 做错的题的结果。
     */
    private ArrayList<QuestionResult> wrongResults;
    private String courseId;
    private FavoriteHelper favManager;
    /**
     * Told about exit and redo; both calls are skipped when it is null.
     */
    public PointTestListener pageListener;
    private int currentIndex;

    /**
     * 每道题已选中的选项位置，以题目ID为键。
     */
    public HashMap<String, ArrayList<Integer>> selectedAnswers;
    /**
     * True while options may be selected; the submit button sets it false, after which taps change
     * nothing and bindQuestion shows marked results.
     */
    private boolean answerable;
    /**
     * Ids in the order collectResults scored them; bindQuestion uses indexOf here to pick the
     * matching entry in results.
     */
    private ArrayList<String> answeredIds;
    ResultSubmitter resultSubmitter;
    public boolean popupShown;
    private ViewGroup popupContainer;
    private View popupView;
    private TextView favView;
    /**
     * Supplies images to Html.fromHtml whenever stem, analysis or answer HTML is shown in a plain
     * TextView.
     */
    private Html.ImageGetter imageGetter;
    /**
     * Question last bound by showQuestion; onItemClick and the ask button read it, so it stays
     * null until showQuestion first runs.
     */
    private QuestionItem currentItem;

    /**
     * 加载当前题的内容。
     */
    private void showQuestion(ViewHolder views1) {
        // currentIndex must already be within questionIds; the navigation buttons check the bounds
        // before calling this method.
        String qid = questionIds.get(currentIndex);
        currentItem = itemsById.get(qid);
        bindQuestion(views1, qid, currentItem);

        // Before submission the analysis and answer headings are hidden; after submission they are
        // shown next to the marked options.
        if (answerable) {
            bindAnalysis(views1, currentItem, false);
        } else {
            bindAnalysis(views1, currentItem, true);
        }
    }

    /**
     * 移除弹出层。
     */
    public void dismissPopup() {

        // The container is touched only when a popup view exists, but popupShown is reset either
        // way, so the exit, redo and ask buttons can all call this method without checking first.
        if (popupView != null) {
            popupContainer.removeView(popupView);
        }
        popupShown = false;
    }

    /**
     * Builds the question area for one item. To set option states it reads the fields answerable,
     * selectedAnswers, answeredIds and results, not its arguments, and it numbers the stem from
     * currentIndex, so callers must update those fields first.
     */
    public void bindQuestion(ViewHolder views, String qid, QuestionItem item) {
        // 显示答题进度
        views.progressText
                .setText(selectedAnswers.size() + "" + "/" + questionIds.size() + "");

        // 显示题目得分
        views.resultView.setVisibility(View.GONE);
        // Type 5 (material) questions skip all stem, option and title binding; for them only the
        // rootView visibility at the end is updated.
        if (item.getType() != 5) {
            // 显示题干
            String parentTitle = item.getParentTitle();
            String parentContent = item.getParentContent();
            // The stem section and its toggle button are shown only when both the parent title and
            // the parent content are present.
            if (parentTitle == null || parentContent == null) {
                views.stemLayout.setVisibility(View.GONE);
                views.showTitleButton.setVisibility(View.GONE);
            } else {

                // Content with a table or image tag, in all-lower or all-upper case, is rendered
                // by a new ExamView; other content goes through Html.fromHtml into the reused
                // contentView.
                if (parentContent.contains("<table") || parentContent.contains("<img")
                        || parentContent.contains("<TABLE") || parentContent.contains("<IMG")) {

                    ExamView contentView = new ExamView(activity);
                    contentView.setOnExamViewTouchEvent(examTouchListener);
                    // currentIndex + 1 is added before the string is joined, so index 0 gives the
                    // prefix "1." and then the stem content.
                    contentView.loadParent(currentIndex + 1 + "." + parentContent);
                    views.stemLayout.removeAllViews();
                    views.stemLayout.addView(contentView);

                } else {
                    views.contentView.setText(Html.fromHtml(currentIndex + 1 + "."
                                    + parentContent,
                            imageGetter, null));
                    views.stemLayout.removeAllViews();
                    views.stemLayout.addView(views.contentView);
                }
                views.stemLayout.setVisibility(View.VISIBLE);
                views.showTitleButton.setVisibility(View.VISIBLE);
            }

            // Short-answer questions (type 4) show the material container and get an adapter with
            // an empty list, so no options appear.
            if (item.getType() == 4) {
                // 不显示选项，显示材料容器
                views.fractionLayout.setVisibility(View.GONE);
                views.inputView.setVisibility(View.GONE);
                views.optionsLayout.setVisibility(View.GONE);
                views.materialLayout.setVisibility(View.VISIBLE);
                OptionAdapter adapter = new OptionAdapter(activity,
                        new ArrayList<OptionItem>(), item, PointTestController.this);
                views.optionList.setAdapter(adapter);
            } else {
                // 显示选项内容
                ArrayList<OptionItem> options = (ArrayList<OptionItem>) item.getOptions();
                // While answering, option states follow selectedAnswers: an index in the
                // question's list gets state 3 and every other option gets 0, and a question with
                // no entry gets 0 for all options.
                if (answerable) {
                    for (int ai = 0; ai < options.size(); ai++) {
                        OptionItem selectOption = options.get(ai);
                        if (selectedAnswers.get(qid) != null) {
                            if (selectedAnswers.get(qid).contains(ai)) {
                                selectOption.setState(3);
                            } else {
                                selectOption.setState(0);
                            }
                        } else {
                            selectOption.setState(0);
                        }
                    }
                } else {
                    // In review, idx is -1 for a question that was never answered, and its options
                    // keep the states they already had.
                    int idx = answeredIds.indexOf(qid);

                    if (idx >= 0) {
                        // 显示选项对错

                        QuestionResult result = results.get(idx);
                        // 显示做题结果
                        for (int ai = 0; ai < options.size(); ai++) {
                            OptionItem selectOption = options.get(ai);

                            // An option counts as chosen when its value occurs in the stored user
                            // answer, which collectResults built by joining the values of the
                            // chosen options.
                            if (result.getUserAnswer()
                                    .contains(selectOption.getValue())) {
                                selectOption.setState(3);
                            } else {
                                selectOption.setState(0);
                            }

                        }


                        views.resultView.setVisibility(View.VISIBLE);
                        // 1正确 0错误或部分正确
                        if (result.getStatus() == 1) {
                            views.resultView.setText("回答正确");
                            views.resultView.setTextColor(0xff36791a);
                        } else if (result.getStatus() == 0) {
                            // Status 0 covers both wrong and partly right answers: a score that
                            // parses above zero, such as "2.0", gets the partial label, while
                            // "0.0" or a score that cannot be parsed gets the wrong label.
                            float f;
                            try {
                                f = Float.valueOf(result.getScore());
                            } catch (Exception e) {
                                e.printStackTrace();
                                f = 0;
                            }
                            if (f > 0) {
                                views.resultView.setText("回答部分正确");
                                views.resultView.setTextColor(0xffe0431c);
                            } else {
                                views.resultView.setText("回答错误");
                                views.resultView.setTextColor(0xffe0431c);
                            }
                        } else {
                            // 其它状态显示用户答案和得分
                            if (result.getUserAnswer() != null) {
                                // Any other status shows the user's answer and the score text
                                // instead of the result label.
                                views.answerText.setText(result.getUserAnswer());
                                views.scoreText.setText(result.getScore() + "分");
                            }
                            views.resultView.setVisibility(View.GONE);
                        }
                    }
                }
                // 隐藏其它控件

                views.materialLayout.setVisibility(View.GONE);
                // Choice questions hide the material, fraction and input areas and show their
                // options through a new OptionAdapter that reports clicks back to this controller.
                views.optionsLayout.setVisibility(View.GONE);
                views.fractionLayout.setVisibility(View.GONE);
                views.inputView.setVisibility(View.GONE);
                OptionAdapter adapter = new OptionAdapter(activity, options, item, this);
                views.optionList.setAdapter(adapter);
            }

            // 显示题号
            views.titleView.setText(item.getTitle());
            // The label text comes from typeName, so unknown type codes show its fallback label.
            views.typeLabel.setText("(" + typeName(item.getType()) + ")");
        }
        // 可作答时，单项选择题和判断题显示该区域
        if (answerable && (item.getType() == 1 || item.getType() == 3)) {
            // rootView appears only while answering, and only for single-choice (1) and true/false
            // (3) questions.
            views.rootView.setVisibility(View.VISIBLE);
        } else {
            views.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示解析答案
     */
    private void bindAnalysis(ViewHolder views, QuestionItem item, boolean visible) {
        // visible is false before submission; hiding the sections also hides the result label.
        if (visible) {
            views.analysisTitle.setVisibility(View.VISIBLE);
            views.answerTitle.setVisibility(View.VISIBLE);
        } else {
            views.resultView.setVisibility(View.GONE);
            views.analysisTitle.setVisibility(View.GONE);
            views.answerTitle.setVisibility(View.GONE);
        }
        // With a null item only the visibility changes above apply, and the section contents stay
        // as they were.
        if (item != null) {
            // The analysis section shows the item's getAnswer text and the answer section below
            // shows getAnalysis; an empty value or the literal "null" becomes "无".
            String analysis = item.getAnswer();
            if (TextUtils.isEmpty(analysis) || "null".equals(analysis)) {
                analysis = "无";
            }
            if (analysis.contains("<table") || analysis.contains("<img")
                    || analysis.contains("<TABLE") || analysis.contains("<IMG")) {
                ExamView contentView = new ExamView(activity);
                contentView.setOnExamViewTouchEvent(examTouchListener);
                contentView.loadContent(analysis);
                views.analysisLayout.removeAllViews();
                views.analysisLayout.addView(contentView);
            } else {
                views.analysisView.setText(Html.fromHtml(analysis,imageGetter, null));
                views.analysisLayout.removeAllViews();
                views.analysisLayout.addView(views.analysisView);
                // Clearing analysis here means the answer section can fall back to the analysis
                // text only when that text was sent to an ExamView.
                analysis = null;
            }
            String answer = item.getAnalysis();
            // Example: if getAnalysis is empty and the analysis HTML contained "<img", both
            // sections render that same HTML; if the analysis was plain text, the answer section
            // shows "无".
            if (TextUtils.isEmpty(answer) || "null".equals(answer)) {
                if (analysis != null) {
                    answer = analysis;
                } else {
                    answer = "无";
                }

            }
            if (answer.contains("<table") || answer.contains("<img")
                    || answer.contains("<TABLE") || answer.contains("<IMG")) {
                ExamView contentView = new ExamView(activity);
                contentView.setOnExamViewTouchEvent(examTouchListener);
                contentView.loadContent(answer);
                views.answerLayout.removeAllViews();
                views.answerLayout.addView(contentView);
            } else {
                views.answerView.setText(Html.fromHtml(answer,imageGetter, null));
                views.answerLayout.removeAllViews();
                views.answerLayout.addView(views.answerView);
            }

        }
    }

    /**
     * 为选项列表添加响应点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until showQuestion has bound a question.
        QuestionItem item = currentItem;
        if (item == null) {
            return;
        }
        // A tap on the header itself becomes -1 here, and the range check in onOptionSelected then
        // rejects it.
        position = position - 1;// 列表带有一个header，位置需减1
        try {
            // The list adapter must be a HeaderViewListAdapter wrapping an OptionAdapter; if a
            // cast fails, the exception is caught and the tap is ignored.
            OptionAdapter adapter = (OptionAdapter) ((HeaderViewListAdapter) parent.getAdapter())
                    .getWrappedAdapter();
            onOptionSelected(adapter, item, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选中某个选项
     */
    @Override
    public void onOptionSelected(OptionAdapter adapter, QuestionItem item, int position) {
        // Positions outside the option list are ignored, including -1 from a header tap.
        if (position < 0 || position >= item.getOptions().size()) {
            return;
        }

        // After submission taps leave both the answers and the option states unchanged.
        if (answerable) {
            // 更新选中状态
            if (selectedAnswers.get(item.getId()) != null) {

                // Tapping a selected option deselects it; for a multiple-choice list [0, 2], a tap
                // on option 2 leaves [0].
                if (selectedAnswers.get(item.getId()).contains(position)) {
                    // Integer.valueOf makes this remove(Object), which removes the value;
                    // remove(int) would remove whatever sits at that list index.
                    selectedAnswers.get(item.getId()).remove(Integer.valueOf(position));
                    ((OptionItem) item.getOptions().get(position)).setState(0);

                    // 如果删除一项后，没有选项被选中，则重置其为没有做过的题。
                    if (selectedAnswers.get(item.getId()).isEmpty()) {
                        // Dropping the empty entry keeps selectedAnswers.size() equal to the
                        // number of answered questions, which the progress text relies on.
                        selectedAnswers.remove(item.getId());
                    }
                } else {
                    // 单选题和判断题之前如果有选中，清空之前的选中，在标记新的选择
                    if (((item.getType() == 1 || item.getType() == 3))
                            && !selectedAnswers.get(item.getId()).isEmpty()) {

                        ((OptionItem) item.getOptions()
                                .get(selectedAnswers.get(item.getId()).get(0)))
                                .setState(0);
                        // Single-choice and true/false lists hold at most one index, so resetting
                        // element 0 and then clearing leaves no option marked.
                        selectedAnswers.get(item.getId()).clear();
                    }
                    selectedAnswers.get(item.getId()).add(position);
                    ((OptionItem) item.getOptions().get(position)).setState(3);
                }
            } else {
                // The first selection for a question creates its list.
                ArrayList<Integer> selecteds = new ArrayList<Integer>();
                selecteds.add(position);
                selectedAnswers.put(item.getId(), selecteds);
                ((OptionItem) item.getOptions().get(position)).setState(3);
            }

            // Progress reads answered/total, for example "3/10" when 3 of 10 questions have
            // selections; bindQuestion writes the same format.
            views.progressText.setText(selectedAnswers.size() + "" + "/" + questionIds.size()
                    + "");
            // 更新显示
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightButton:
                // 退出
                dismissPopup();
                if (pageListener != null) {
                    pageListener.onExit();
                }
                break;

            case R.id.Button_previous:// 上一题
                // Navigation stays within 0 to size-1; at either end a toast is shown and the
                // question is not bound again.
                if (currentIndex <= 0) {
                    ToastUtil.show(activity, "已是第一题");
                    break;
                } else {
                    currentIndex--;
                }
                showQuestion(views);
                break;

            case R.id.Button_next:// 下一题
                if (currentIndex >= questionIds.size() - 1) {
                    ToastUtil.show(activity, "已是最后一题");
                    break;
                } else {
                    currentIndex++;
                }
                showQuestion(views);
                break;

            case R.id.Button_post: {// 交卷
                // Submitting requires at least one question with a selection.
                if (selectedAnswers.size() == 0) {
                    ToastUtil.show(activity, "您还没有做题");
                    break;
                }

                // answerable is switched off and collectResults fills results and answeredIds
                // before showQuestion, so the first question is drawn in review mode with its
                // result.
                answerable = false;

                // 统计作答结果
                collectResults();
                // 显示第一道题
                currentIndex = 0;
                showQuestion(views);
                views.optionList.setSelection(views.optionList.getBottom());

                // 显示按钮
                views.summaryButton.setVisibility(View.VISIBLE);
                // Submit is replaced by the review and summary buttons. Then the results converted
                // by ResultSubmitter.convertResults, the per-question records and the question map
                // go to resultSubmitter.
                views.reviewButton.setVisibility(View.VISIBLE);
                views.submitButton.setVisibility(View.GONE);
                // 提交结果
                resultSubmitter.submit(testInfo, ResultSubmitter.convertResults(results),
                        records, itemsById);
                break;
            }
            case R.id.Button_continue:
                // 提问
                dismissPopup();
                // The ask page opens only when CourseDataHelper returns a non-empty course id for
                // courseId. The intent carries the current item's parent content, a FaqQuestion
                // for that course, and parameters built from the logged-in user and the current
                // question id.
                if (!TextUtils.isEmpty(CourseDataHelper.getCourseId(courseId))) {
                    Intent goString = new Intent(activity, FaqAskLandscapeNewActivity.class);
                    goString.putExtra("qNoName", currentItem.getParentContent());

                    FaqQuestion question = new FaqQuestion();
                    question.setCategoryID("16");
                    question.setCourseID(CourseDataHelper.getCourseId(courseId));
                    question.setFaqType("0");
                    goString.putExtra("question", question);
                    goString.putExtra("maps", new FaqApiUrls().buildParams(PageExtra
                            .getUid(), PageExtra.getUserName(), question,
                            20, currentItem.getId() + "", ""));
                    goString.putExtra("type", 2);
                    activity.startActivity(goString);
                }
                break;
            case R.id.Button_redo:
                // 重新做题
                dismissPopup();
                if (pageListener != null) {
                    pageListener.onRedo();
                }
                break;
            case R.id.btnFraction:
                // The fraction area and the input box open and close together; on opening, the
                // list jumps to position 1, the first row after the header.
                if (views.fractionLayout.isShown()) {
                    views.fractionLayout.setVisibility(View.GONE);
                    views.inputView.setVisibility(View.GONE);
                } else {
                    views.fractionLayout.setVisibility(View.VISIBLE);
                    views.inputView.setVisibility(View.VISIBLE);
                    views.optionList.setSelection(1);
                }
                break;
            case R.id.btn_fav: // 收藏
                try {
                    // Online, a logged-in user's favorite is toggled and anyone else is sent to
                    // login. Offline, the local store decides: a question not yet stored is marked
                    // favorited, and a stored one is shown as not favorited. Any exception is
                    // printed and ignored.
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        if (PageExtra.isLogin()) {
                            favManager.toggleFavorite(questionIds.get(currentIndex), courseId,
                                    "1", favView);
                        } else {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }
                    } else if (!ExamDao.hasStoredQuestion(questionIds.get(currentIndex),
                            PageExtra.getUid())) {
                        favManager.markFavorited("1", courseId, questionIds.get(currentIndex),
                                favView);
                    } else {
                        favManager.showUnfavorited(questionIds.get(currentIndex), favView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.showParentTitle:
                // Toggles the stem section and changes the button text to match the new state.
                if (views.stemLayout.isShown()) {
                    views.stemLayout.setVisibility(View.GONE);
                    views.showTitleButton.setText("显示题干");
                } else {
                    views.stemLayout.setVisibility(View.VISIBLE);
                    views.showTitleButton.setText("隐藏题干");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views that bindQuestion, bindAnalysis and onClick update. contentView, analysisView and
     * answerView are reused for plain HTML and take their container's place whenever that content
     * does not need an ExamView.
     */
    class ViewHolder {
        public LinearLayout optionsLayout;// 选项容器
        public LinearLayout stemLayout;// 题目的题干容器
        public View rootView;// 可作答的单选题、判断题显示的区域
        public TextView titleView;// 题目的序号
        public TextView contentView;// 题目的题干
        public TextView analysisView;// 题目的解析
        public TextView answerView;// 题目的答案
        public LinearLayout analysisLayout;// 题目的解析容器
        public LinearLayout answerLayout;// 题目的答案容器
        public View analysisTitle;// 题目解析标题
        public View answerTitle;// 题目答案标题
        public ListView optionList;// 题目选项列表
        public EditText inputView;// 题目的输入框
        public TextView typeLabel;// 题目的类型

        public TextView progressText;// 做过的题/所有题的数量显示
        public View submitButton;// 交卷按钮
        public View reviewButton;// 交卷后显示的按钮
        public View summaryButton;// 交卷后显示的按钮
        public TextView resultView;// 题目是否正确显示

        public TextView answerText;// 用户答案
        public TextView scoreText;// 得分
        public View materialLayout;// 材料容器
        public Button showTitleButton;// 显示题干按钮
        public LinearLayout fractionLayout;// 分式容器
    }

    /**
     * An exact match with the item's key gives status 1 and full score. Anything else gives status
     * 0 with the score from computeScore, so a partly right multiple-choice answer still has
     * status 0.
     */
    public static QuestionResult buildResult(String qid, String answer, QuestionItem item) {
        QuestionResult result = new QuestionResult();
        if (item.getAnswer().equals(answer)) {
            result.setStatus(1);
            result.setScore(item.getFullScore() + "");
        } else {
            result.setStatus(0);
            float score = computeScore(item.getType(), item.getAnswer(), answer, item.getFullScore(),
                    item.getPartScore());
            result.setScore(score + "");
        }

        return result;
    }

    /**
     * 得出最后得分
     *
     * @param mode        题型
     * @param key         正确答案
     * @param userAnswer  用户答案
     * @param fullScore   满分
     * @param partlyScore 每个选对选项的得分
     * @return 得分
     */
    public static float computeScore(int mode, String key, String userAnswer,
                                     float fullScore, float partlyScore) {
        // key and userAnswer must be non-null, because both are compared with equals and scanned
        // character by character.
        float score = 0;
        switch (mode) {
            case 1:
            case 2:
                if (userAnswer.equals(key)) {
                    score = fullScore;
                } else if (partlyScore > 0) {
                    int count = 0;
                    // 匹配正确的选项
                    for (int i = 0; i < userAnswer.length(); i++) {
                        // Each user character is counted once for every matching key character;
                        // for example, key "ABC" and answer "AB" give count 2.
                        String s = userAnswer.substring(i, i + 1);
                        for (int j = 0; j < key.length(); j++) {
                            if (s.equals(key.substring(j, j + 1))) {
                                count++;
                            }
                        }
                    }
                    // 用户选的都正确，才能给分
                    if (count == userAnswer.length()) {
                        // Example: count 2, partlyScore 2 and fullScore 5 give 4. An answer of
                        // "AD" against "ABC" matches 1 of 2 characters and scores 0.
                        score = count * partlyScore;
                        // With partlyScore 3, the same "AB" answer would give 6, which is capped
                        // to fullScore 5.
                        score = score > fullScore ? fullScore : score;
                    } else {
                        score = 0;
                    }
                } else {
                    // Without a positive partial score, a mismatch returns partlyScore itself,
                    // which is 0 when the partial score is 0.
                    score = partlyScore;
                }
                break;
            case 3:
                if (userAnswer.equals(key)) {
                    score = fullScore;
                } else if (partlyScore > 0) {
                    // A true/false mismatch scores 0 when partlyScore is positive; otherwise it
                    // scores partlyScore, as in the choice case above.
                    score = 0;
                } else {
                    score = partlyScore;
                }
                break;
            default:
                // Types 4, 5 and unknown codes score 0.
                score = 0;
                break;
        }
        return score;
    }

    /**
     * 按服务器的格式分类保存题目
     */
    private void collectResults() {
        // records is emptied on each call, while results, answeredIds and wrongResults are only
        // added to.
        records.clear();
        List<ErrorQuestion> errorQuestions = new ArrayList<ErrorQuestion>();
        // Entries come in HashMap order, not questionIds order; answeredIds is what lets review
        // binding find each result by id.
        for (Map.Entry<String, ArrayList<Integer>> entry : this.selectedAnswers.entrySet()) {
            final ErrorQuestion errorQuestion = new ErrorQuestion();
            ArrayList<Integer> optionList = entry.getValue();
            // 如果没有选择任何选项的话，就认为这道题是没做过的。
            if (optionList.isEmpty()) {
                continue;
            }

            String qid = entry.getKey();
            StringBuffer userAnswerSb = new StringBuffer();
            // Sorting lists option values in option order whatever order they were tapped in: taps
            // on index 2 then 0 give option 0's value and then option 2's, e.g. "AC" when those
            // values are A and C. The sort also reorders the list inside selectedAnswers.
            Collections.sort(optionList);
            QuestionItem item = itemsById.get(qid);
            for (int i : optionList) {
                userAnswerSb.append(((OptionItem) item.getOptions().get(i)).getValue());
            }
            String answer = userAnswerSb.toString();
            // buildResult compares this joined string with the item's key, so the key must use the
            // same option values in the same order to count as correct.
            QuestionResult result = buildResult(qid, answer, item);
            result.setQuestionId(qid);
            result.setUserAnswer(answer);
            result.setAnswer(item.getAnswer());
            result.setFullScore(item.getFullScore());
            result.setPartScore(item.getPartScore());
            result.setType(item.getType());

            // A status below 1 means wrong or partly right, and each such question is queued for
            // the error-question upload that runs once after the loop.
            if (result.getStatus() < 1) {// 未答对的题上传错误记录
                errorQuestion.setQuestionID(qid);
                errorQuestion.setUserAnswer(answer);
                errorQuestion.setLocationDesc("1");
                errorQuestions.add(errorQuestion);

            }
            try {
                Float.parseFloat(result.getScore());
            } catch (Exception e) {
                e.printStackTrace();
            }
            RecordResult record = new RecordResult();
            record.setUserID(PageExtra.getUid());
            record.setQuestionID(qid);
            record.setUserAnswer(answer);

            records.add(record);

            // Adding the result and its qid together keeps results and answeredIds lined up by
            // position.
            results.add(result);
            answeredIds.add(qid);
            if (result.getStatus() <= 0) { // 错题，错误记录才做保存
                wrongResults.add(result);
            }
        }
        // 上传错题
        new HomeworkApi(activity).submitErrorQuestions(errorQuestions, courseId);

    }

    /**
     * Maps question type codes to the labels shown in typeLabel; codes outside 1 to 5 get the
     * unknown-type label.
     */
    public static String typeName(int type) {
        switch (type) {
            case 1:
                return "单项选择题";
            case 2:
                return "多项选择题";
            case 3:
                return "判断题";
            case 4:
                return "简答题";
            case 5:
                return "材料题";
            default:
                return "未知题型";
        }
    }
}
