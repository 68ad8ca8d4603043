/*
 * Backs the teacher's exam-editing screen. It loads a paper's questions and arranges them into
 * sorted top-level questions with nested children and per-type sections. It also lets the teacher
 * swap a question, change scores and submit the homework. Each request runs through ExamApi on the
 * io scheduler, reports to the EditView on the Android main thread, and is held in one
 * CompositeDisposable that dispose() clears. A successful loadExamQuestions must come first:
 * organizeQuestions fills quesParts, sectionOffsets and summary, and the load stores timeLimit and
 * questionCount, which changeQuestion and updateScores later read.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.text.TextUtils;

import com.a.a.e_2;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.second.api.BaseBean;
import com.obdera.jmlpalmtop.second.data.remote.ExamApi;
import com.obdera.jmlpalmtop.second.homework.QuesTypeNames;
import com.obdera.jmlpalmtop.second.module.ChangeQuestionResultBean;
import com.obdera.jmlpalmtop.second.module.ExamQuestionsBean;
import com.obdera.jmlpalmtop.util.AppLog;
import com.obdera.jmlpalmtop.util.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class ExamQuestionPresenter implements EditContract.EditPresenter {
    private String paperId;
    private String moduleId;
    private String chapterId;
    /**
     * Holds every request subscription so dispose() can cancel them together; after dispose(),
     * RxJava disposes any newly added subscription at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private ExamApi api;
    private EditContract.EditView view;
    /**
     * Minutes sent with each change request; taken first from the paper info, then replaced by the
     * total minutes returned after each successful change.
     */
    private int timeLimit;
    /**
     * Size of the show list from the last successful load; changes and score updates do not alter
     * it.
     */
    private int questionCount;
    /**
     * Plain per-type text such as a type name, its question count and "道 ", built by
     * organizeQuestions without the colored total prefix, so later summaries can prepend a fresh
     * count.
     */
    private String summary;
    /**
     * Cumulative top-level question counts per shown section, starting with 0, so it has one more
     * entry than quesParts; null until organizeQuestions runs.
     */
    private ArrayList<Integer> sectionOffsets;
    private ArrayList<QuesPart> quesParts;
    ExamQuestionPresenter(String paperId, String moduleId, String chapterId, EditContract.EditView view) {
        this.view = view;
        this.paperId = paperId;
        this.moduleId = moduleId;
        this.chapterId = chapterId;
        api = new ExamApi();
    }

    @Override
    public void loadExamQuestions() {
        AppLog.log(">] 试卷subscribe");
        Disposable b = api.getExamQuestions(PageExtra.getUid(), paperId, moduleId, chapterId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ExamQuestionsBean>() {
                    @Override
                    public void accept(ExamQuestionsBean examQuestionsBean) throws Exception {
                        e_2.a(examQuestionsBean);
                        AppLog.log(">] examQuestions=" + e_2.a(examQuestionsBean));
                        if (examQuestionsBean.getCode() == 1) {
                            // Must run before showExamQuestions so the bean the view receives
                            // already holds the sorted, nested question list and the section data
                            // is ready.
                            organizeQuestions(examQuestionsBean);
                            timeLimit = examQuestionsBean.getPaperInfo().getTimeLimit();
                            questionCount = examQuestionsBean.getQuesShowList().size();
                            view.showExamQuestions(examQuestionsBean);
                        } else {
                            view.showLoadError("请求题目信息失败：" + examQuestionsBean.getMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showLoadError("请求题目信息失败：" + throwable.getMessage());
                    }
                });
        disposables.add(b);
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void changeQuestion(int sectionQuesTypeID, int quesType, int storedCount) {

        Disposable b = api.changeQuestion(PageExtra.getUid(), paperId, "" + sectionQuesTypeID, "" + quesType, "" + timeLimit, "" + storedCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChangeQuestionResultBean>() {
                    @Override
                    public void accept(ChangeQuestionResultBean changeQuestionResultBean) throws Exception {
                        if (changeQuestionResultBean.getCode() == 1) {
                            // The last-question flag is checked before the list, so a
                            // final-question reply shows its own message even if it carries
                            // questions.
                            if (changeQuestionResultBean.getIsLastQues() == 1) {
                                view.showMessage("此知识点已经没有题目可以更换了");
                            } else if (changeQuestionResultBean.getQuesList() == null || changeQuestionResultBean.getQuesList().size() == 0) {
                                view.showMessage("换题失败,请稍后重试");
                            } else {
                                changeQuestionResultBean.toString();
                                // Later change requests send this updated value as their time
                                // parameter.
                                timeLimit = changeQuestionResultBean.getTotalMinute();
                                // This local shadows the field, so the cached field is reached
                                // through ExamQuestionPresenter.this.
                                String summary = "共" + questionCount + "题: " + ExamQuestionPresenter.this.summary;
                                view.showSummary(summary);
                                view.onQuestionChanged(changeQuestionResultBean, sectionQuesTypeID, view, questionCount, ExamQuestionPresenter.this.summary);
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
        disposables.add(b);
    }

    @Override
    public void submitHomework() {

        Disposable b = api.submitHomework(PageExtra.getUid(), paperId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        if (baseBean.getCode() == 1) {
                            view.onHomeworkSubmitted();
                        } else {
                            view.showMessage("请求题目信息失败：" + baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage("请求题目信息失败：" + throwable.getMessage());
                    }
                });
        disposables.add(b);
    }

    @Override
    public ArrayList<Integer> getSectionOffsets() {
        return sectionOffsets;
    }

    @Override
    public ArrayList<QuesPart> getQuesParts() {
        return quesParts;
    }

    @Override
    public void updateScores(final LinkedHashMap<Integer, Float> scores, final String sectionId, int quesType) {
        String ids = "";
        for (Map.Entry<Integer, Float> entry : scores.entrySet()) {
            // Builds "id_score," pairs; for ids 12 and 15 this gives "12_<score>,15_<score>,"
            // before the trailing comma is cut.
            ids = ids + entry.getKey() + "_" + JsonUtils.formatNumber(entry.getValue()) + ",";
        }
        // An empty map leaves ids empty, and substring(0, -1) then throws
        // StringIndexOutOfBoundsException, so callers must pass at least one entry.
        ids = ids.substring(0, ids.length() - 1);

        Disposable b = api.updateScores(PageExtra.getUid(), paperId, ids, "" + quesType, sectionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChangeQuestionResultBean>() {
                    @Override
                    public void accept(ChangeQuestionResultBean changeQuestionResultBean) throws Exception {
                        if (changeQuestionResultBean.getCode() == 1) {
                            // Reuses the summary text from the last organizeQuestions, since a
                            // score change does not alter the question count or type breakdown.
                            String summary1 = "共" + questionCount + "题: " + summary;
                            view.showSummary(summary1);
                            view.onScoresUpdated(scores, view, questionCount, summary, sectionId);
                        } else {
                            view.showMessage("分数修改失败：" + changeQuestionResultBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage("分数修改失败：" + throwable.getMessage());
                    }
                });
        disposables.add(b);
    }


    /**
     * Rewrites the bean's question list in place and replaces quesParts, sectionOffsets and
     * summary, then sends the colored summary to the view.
     */
    public void organizeQuestions(ExamQuestionsBean examInfo) {
        ArrayList<ExamQuestionsBean.QuestionListBean> arrayResult = new ArrayList<>();
        ArrayList<ExamQuestionsBean.QuestionListBean> arrayTemp = new ArrayList<>();
        for (ExamQuestionsBean.QuestionListBean qBean : examInfo.getQuestionList()) {
            // Child questions are skipped here; they are only reached through their parent's
            // children list.
            if (qBean.getParentID() > 0) {
                continue;
            }
            ExamQuestionsBean.QuesShowListBean mBean = null;
            for (ExamQuestionsBean.QuesShowListBean showBean : examInfo.getQuesShowList()) {
                if (showBean.getQuesitonID() == qBean.getQuestionID()) {
                    mBean = showBean;
                    break;
                }
            }
            // A top-level question with no matching show entry is dropped from the result.
            if (mBean != null) {
                String childQuesID = mBean.getChildQuesIDs();
                if (!TextUtils.isEmpty(childQuesID)) {
                    ArrayList<ExamQuestionsBean.QuestionListBean> childQuestion = new ArrayList<>();
                    // Children are matched by parent id across the full list, in that list's
                    // order.
                    for (ExamQuestionsBean.QuestionListBean qBean2 : examInfo.getQuestionList()) {
                        if (qBean2.getParentID() == qBean.getQuestionID()) {
                            childQuestion.add(qBean2);
                        }
                    }
                    qBean.setParentQuestion(true);
                    qBean.setChildrenQuestion(childQuestion);
                }
                qBean.setShowSerialNum(mBean.getSerialNum());
                arrayResult.add(qBean);
            }
        }
        arrayTemp.addAll(arrayResult);
        int i, j, temp;
        //排序 升序
        for (i = arrayResult.size() - 1; i >= 0; i--) {
            for (j = 0; j < i; j++) {
                temp = arrayTemp.get(j).getShowSerialNum();
                if (temp > arrayTemp.get(j + 1).getShowSerialNum()) {
                    ExamQuestionsBean.QuestionListBean moveBean = arrayTemp.get(j + 1);
                    arrayTemp.remove(j + 1);
                    arrayTemp.add(j, moveBean);
                }
            }
        }
        arrayResult.clear();
        arrayResult.addAll(arrayTemp);
        examInfo.setQuestionList(arrayResult);

        quesParts = new ArrayList<>();
        sectionOffsets = new ArrayList<>();
        // The leading 0 lets section k span offsets k to k+1 in top-level question positions.
        sectionOffsets.add(0);
        int count = 0;
        //得到所有大题类型
        StringBuilder sBuffer = new StringBuilder();
        for (ExamQuestionsBean.QuesTypeMapBean.QuesTypeListBean quesTypeBean : examInfo.getQuesTypeMap().getQuesTypeList()) {
            QuesPart part = new QuesPart();
            float maxScore = 0;
            int quesType = 0;
            for (ExamQuestionsBean.QuesShowListBean qShowBean : examInfo.getQuesShowList()) {
                if (quesTypeBean.getQuesTypeID() == qShowBean.getQuesTypeID()) {
                    quesType = qShowBean.getQuesTypeID();
                    break;
                }
            }
            // Only types that appear in the show list get a name and a score; the question list
            // now holds top-level questions only, so child scores are not added.
            if (quesType > 0) {
                for (ExamQuestionsBean.QuestionListBean qListBean : examInfo.getQuestionList()) {
                    if (quesType == qListBean.getQuesType()) {
                        maxScore += qListBean.getScore();
                        part.setName(quesTypeBean.getViewTypeName());
                    }
                }
                part.setScore(JsonUtils.formatNumber(maxScore));
            }
            ArrayList<ExamQuestionsBean.QuestionListBean> lists = new ArrayList<>();
            for (ExamQuestionsBean.QuestionListBean qListBean : examInfo.getQuestionList()) {
                if (qListBean.getQuesType() == quesTypeBean.getQuesTypeID()) {
                    lists.add(qListBean);
                }
            }

            ArrayList<QuestionArray> indexList = new ArrayList<>();
            // Each child gets its own entry, with its parent's 1-based position and its own
            // 1-based index; a plain question uses child index 0. Questions plain,
            // parent-with-two-children give (1,0),(2,1),(2,2).
            for (int i2 = 0; i2 < lists.size(); i2++) {
                if (lists.get(i2).isParentQuestion()) {
                    for (int i3 = 0; i3 < lists.get(i2).getChildrenQuestion().size(); i3++) {
                        QuestionArray sq = new QuestionArray();
                        sq.setQuestionIndex(i2 + 1);
                        sq.setChildIndex(i3 + 1);
                        indexList.add(sq);
                    }
                } else {
                    QuestionArray sq = new QuestionArray();
                    sq.setQuestionIndex(i2 + 1);
                    sq.setChildIndex(0);
                    indexList.add(sq);
                }
            }
            // Types with no questions are skipped, so they add nothing to the summary, quesParts
            // or sectionOffsets.
            if (indexList.size() > 0) {
                if (quesTypeBean.getQuesTypeID() < 4) {
                    sBuffer.append(QuesTypeNames.getName(quesTypeBean.getQuesTypeID()));

                } else {
                    sBuffer.append(quesTypeBean.getViewTypeName());
                }
                // The summary counts top-level questions, while the part's question count on the
                // next lines counts entries, with children expanded.
                sBuffer.append(lists.size());
                sBuffer.append("道 ");

                count += lists.size();
                sectionOffsets.add(count);
                part.setQuestionCount(indexList.size());
                part.setQuestionArrays(indexList);
                quesParts.add(part);
            }
        }
        summary = sBuffer.toString();
        // Prepended in reverse, these inserts yield "共", the colored show-list size, "题，", the
        // colored total score, "分：", then the per-type text.
        sBuffer.insert(0, "分：");
        sBuffer.insert(0, String.format("<font color= '#21c4ce'>%s</font>",
                examInfo.getPaperInfo().getTotalScore()));
        sBuffer.insert(0, "题，");
        sBuffer.insert(0, String.format("<font color= '#21c4ce'>%s</font>", "" + examInfo.getQuesShowList().size()));
        sBuffer.insert(0, "共");
        view.showSummary(sBuffer.toString());
    }
}
