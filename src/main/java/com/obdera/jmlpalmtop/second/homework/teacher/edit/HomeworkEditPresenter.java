/*
 * Drives the teacher's homework edit screen. It loads a homework's questions, reduces them to
 * top-level questions sorted by display serial number with their child questions attached, groups
 * them into per-type parts, and pushes the questions and a summary line to the view. Saving
 * scores, swapping a question and saving the question set are separate requests that report
 * through the view. Every request runs on the IO scheduler, delivers on the main thread and is
 * added to one CompositeDisposable that unsubscribe clears. questionCount, totalMinute, summary,
 * parts and typeEndIndexes are filled by a successful loadQuestions; until then they hold 0 or
 * null.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.text.TextUtils;

import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.second.api.BaseBean;
import com.obdera.jmlpalmtop.second.homework.QuesTypeNames;
import com.obdera.jmlpalmtop.second.homework.api.HomeworkApi;
import com.obdera.jmlpalmtop.second.module.ChangeQuestionResultBean;
import com.obdera.jmlpalmtop.second.module.HomeworkQuestionsBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class HomeworkEditPresenter implements HomeworkEditContract.EditPresenter {

    /**
     * Identifiers passed unchanged into the request parameters; none of them is validated here.
     */
    private String paperId;
    private String cwareId;
    private String workId;
    private String classId;
    private String subjectId;
    private String userWorkId;

    /**
     * Set from the size of the show list on load, and reused unchanged when a question is swapped.
     */
    private int questionCount;
    /**
     * First taken from the static work info on load, then replaced by the minutes returned from
     * each successful swap.
     */
    private int totalMinute;
    /**
     * Per-type text such as "X6道 Y4道 " without the count prefix or time suffix, so changeQuestion
     * can rebuild the full line with a new time.
     */
    private String summary;

    private HomeworkEditContract.EditView view;
    private CompositeDisposable disposables = new CompositeDisposable();
    private HomeworkApi api;
    private ArrayList<QuesPart> parts;
    /**
     * Cumulative top-level question counts per shown type, starting at 0; for example 3 questions
     * of one type then 2 of another give [0, 3, 5].
     */
    private ArrayList<Integer> typeEndIndexes;

    HomeworkEditPresenter(String paperId, String cwareId, String workId,
                          String classId, String subjectId, String userWorkId, HomeworkEditContract.EditView view) {
        super();
        this.view = view;
        api = new HomeworkApi();
        this.paperId = paperId;
        this.cwareId = cwareId;
        this.workId = workId;
        this.classId = classId;
        this.subjectId = subjectId;
        this.userWorkId = userWorkId;
    }

    @Override
    public void loadQuestions() {
        Disposable disposable = api.getHomeworkQuestions(PageExtra.getUid(),
                paperId, cwareId, workId, classId, subjectId, "1", userWorkId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HomeworkQuestionsBean>() {
                    @Override
                    public void accept(HomeworkQuestionsBean beans) throws Exception {
                        AppLog.log(">] accept");
                        // processQuestions runs before showQuestions, so the view receives the
                        // bean with its question list already replaced by the sorted top-level
                        // list, and parts and typeEndIndexes are ready.
                        if (beans.getCode() == 1) {
                            processQuestions(beans);
                            totalMinute = beans.getQuesTypeMap().getStaticWorkInfo().getTotalTimes();
                            questionCount = beans.getQuesShowList().size();
                            view.showQuestions(beans);
                        } else {
                            AppLog.log(">] 请求题目信息失败1");
                            view.showLoadError("请求题目信息失败：" + beans.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppLog.log(">] 请求题目信息失败2==" + throwable.getMessage());
                        view.showLoadError("请求题目信息失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void unsubscribe() {
        // clear disposes the pending requests but keeps the container usable, so later calls can
        // still add new subscriptions.
        disposables.clear();
    }

    @Override
    public void saveScores(LinkedHashMap<Integer, Float> resultMap, String questionIds, int createType) {
        // Scores are joined in the map's iteration order, and the keys are not sent; for example
        // values 2.0 and 1.5 give "2.0,1.5", and an empty map sends an empty string.
        StringBuilder scores = new StringBuilder();
        for (Float score : resultMap.values()) {
            scores.append(scores.length() == 0 ? "" : ",").append(score);
        }
        Disposable disposable = api.saveScores(PageExtra.getUid(), workId, userWorkId, questionIds,
                scores.toString(), createType + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // A successful save is silent; only failures reach the view.
                        if (baseBean.getCode() != 1) {
                            view.showMessage("保存分数失败：" + baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage("保存分数失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void changeQuestion(final int questionId, final int questionType, final int position) {
        Disposable disposable = api.changeQuestion(PageExtra.getUid(),
                workId, userWorkId, questionId + "", questionType + "", totalMinute + "", position + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChangeQuestionResultBean>() {
                    @Override
                    public void accept(ChangeQuestionResultBean changeQuestionResultBean) throws Exception {
                        if (changeQuestionResultBean.getCode() == 1) {
                            // A flag of 1 means no replacement exists, and nothing else is
                            // updated.
                            if (changeQuestionResultBean.getIsLastQues() == 1) {
                                view.showMessage("此知识点已经没有题目可以更换了");
                            } else {

                                // An empty or missing replacement list counts as a failure and
                                // returns before totalMinute or the summary change.
                                if (changeQuestionResultBean.getQuesList() == null || changeQuestionResultBean.getQuesList().size() == 0) {
                                    view.showMessage("换题失败,请稍后重试");
                                    return;
                                }

                                totalMinute = changeQuestionResultBean.getTotalMinute();
                                // Rebuilds the same line processQuestions produced, with only the
                                // time changed; for example 10 questions, summary "X6道 Y4道 " and
                                // 20 minutes give "共10题: X6道 Y4道 建议用时20分钟".
                                String info = "共" + questionCount + "题: " + summary + "建议用时" + totalMinute + "分钟";
                                view.showSummary(info);
                                view.onQuestionChanged(changeQuestionResultBean, questionId, view, questionCount, summary);
                            }
                        } else {
                            view.showMessage("换题失败：" + changeQuestionResultBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage("换题失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void saveQuestions() {
        Disposable disposable = api.saveQuestions(PageExtra.getUid(), workId, userWorkId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // onSaveSuccess is called only when the code is 1.
                        if (baseBean.getCode() == 1) {
                            view.onSaveSuccess();
                        } else {
                            view.showMessage("保存题目信息失败：" + baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage("保存题目信息失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }


    @Override
    public ArrayList<Integer> getTypeEndIndexes() {
        return typeEndIndexes;
    }

    @Override
    public ArrayList<QuesPart> getQuesParts() {
        return parts;
    }

    /**
     * Child questions (parentID > 0) are skipped here, and so is any top-level question without a
     * matching show entry. The rest get their serial number and, when they have children, their
     * child list.
     */
    private void processQuestions(HomeworkQuestionsBean bean) {
        ArrayList<HomeworkQuestionsBean.QuestionListBean> questionsList = new ArrayList<>();
        for (HomeworkQuestionsBean.QuestionListBean questionBean : bean.getQuestionList()) {
            if (questionBean.getParentID() > 0) {
                continue;
            }
            HomeworkQuestionsBean.QuesShowListBean showBean = null;
            for (HomeworkQuestionsBean.QuesShowListBean showBean2 : bean.getQuesShowList()) {
                if (showBean2.getQuesitonID() == questionBean.getQuestionID()) {
                    showBean = showBean2;
                    break;
                }
            }
            if (showBean != null) {
                // A non-empty child ID string only marks the question as a parent; the children
                // themselves are found by scanning for a matching parentID.
                if (!TextUtils.isEmpty(showBean.getChildQuesIDs())) {
                    ArrayList<HomeworkQuestionsBean.QuestionListBean> childrenQuestions = new ArrayList<>();
                    for (HomeworkQuestionsBean.QuestionListBean question : bean.getQuestionList()) {
                        if (question.getParentID() == questionBean.getQuestionID()) {
                            childrenQuestions.add(question);
                        }
                    }
                    questionBean.setParentQuestion(true);
                    questionBean.setChildrenQuestion(childrenQuestions);
                }
                questionBean.setShowSerialNum(showBean.getSerialNum());
                questionsList.add(questionBean);
            }
        }

        // 按显示序号排序
        for (int i = questionsList.size() - 1; i >= 0; i--) {
            for (int j = 0; j < i; j++) {
                if (questionsList.get(j).getShowSerialNum() > (questionsList.get(j + 1).getShowSerialNum())) {
                    HomeworkQuestionsBean.QuestionListBean tmp = questionsList.get(j + 1);
                    questionsList.remove(j + 1);
                    questionsList.add(j, tmp);
                }
            }
        }
        bean.setQuestionList(questionsList);

        // Rebuilt on every load, so repeated loads do not accumulate parts or indexes.
        parts = new ArrayList<>();
        typeEndIndexes = new ArrayList<>();
        typeEndIndexes.add(0);
        StringBuilder questionType = new StringBuilder();
        int currentTypeQuestions = 0;
        for (HomeworkQuestionsBean.QuesTypeMapBean.QuesTypeListBean typeListBean : bean.getQuesTypeMap().getQuesTypeList()) {
            QuesPart part = new QuesPart();
            // The part's score comes from the first show entry of this type; if there is none,
            // firstQuestionId stays 0 and no score is set.
            long firstQuestionId = 0l;
            for (HomeworkQuestionsBean.QuesShowListBean quesShowListBean : bean.getQuesShowList()) {
                if (typeListBean.getQuesTypeID() == quesShowListBean.getQuesTypeID()) {
                    firstQuestionId = quesShowListBean.getQuesitonID();
                    break;
                }
            }
            if (firstQuestionId > 0) {
                for (HomeworkQuestionsBean.QuestionListBean questionListBean : bean.getQuestionList()) {
                    if (firstQuestionId == questionListBean.getQuestionID()) {
                        // For a parent question the part uses its first child's score.
                        if (questionListBean.isParentQuestion()) {
                            part.setScore(questionListBean.getChildrenQuestion().get(0).getScore());
                        } else {
                            part.setScore(questionListBean.getScore());
                        }
                    }
                }
            }
            part.setName(typeListBean.getViewTypeName());

            // Collected from the sorted list, so the questions of a type keep display order.
            ArrayList<HomeworkQuestionsBean.QuestionListBean> questionListBeans = new ArrayList<>();
            for (HomeworkQuestionsBean.QuestionListBean questionListBean : bean.getQuestionList()) {
                if (questionListBean.getQuesType() == typeListBean.getQuesTypeID()) {
                    questionListBeans.add(questionListBean);
                }
            }
            ArrayList<QuestionArray> generatedArrays = new ArrayList<>();
            QuestionArray array;
            // One entry per answerable item, with 1-based indexes: a plain question gives (i, 0),
            // and a parent gives (i, j) for each child. For example, a plain question followed by
            // a parent with two children gives (1,0), (2,1), (2,2), a part count of 3.
            for (int i = 0; i < questionListBeans.size(); i++) {
                if (questionListBeans.get(i).isParentQuestion()) {
                    for (int j = 0; j < questionListBeans.get(i).getChildrenQuestion().size(); j++) {
                        array = new QuestionArray();
                        array.setQuestionIndex(i + 1);
                        array.setChildIndex(j + 1);
                        generatedArrays.add(array);
                    }
                } else {
                    array = new QuestionArray();
                    array.setQuestionIndex(i + 1);
                    array.setChildIndex(0);
                    generatedArrays.add(array);
                }
            }

            // A type with no items adds no part, no summary text and no end index, so parts and
            // typeEndIndexes stay aligned.
            if (generatedArrays.size() > 0) {
                if (typeListBean.getQuesTypeID() < 4) {
                    questionType.append(QuesTypeNames.getName(typeListBean.getQuesTypeID()));
                } else {
                    questionType.append(typeListBean.getViewTypeName());
                }
                // The summary and typeEndIndexes count top-level questions, while the part's count
                // above counts answerable items including children.
                questionType.append(questionListBeans.size()).append("道 ");
                currentTypeQuestions = currentTypeQuestions + questionListBeans.size();
                typeEndIndexes.add(currentTypeQuestions);

                part.setQuestionCount(generatedArrays.size());
                part.setQuestionArrays(generatedArrays);
                parts.add(part);
            }
        }
        // The summary is captured before the time is appended. The three inserts at index 0 go in
        // reverse order, giving "共" + show-list size + "题: " + types + "建议用时" + minutes + "分钟".
        summary = questionType.toString();
        questionType.append("建议用时").append(bean.getQuesTypeMap().getStaticWorkInfo().getTotalTimes()).append("分钟");
        questionType.insert(0, "题: ");
        questionType.insert(0, bean.getQuesShowList().size());
        questionType.insert(0, "共");
        view.showSummary(questionType.toString());
    }
}
