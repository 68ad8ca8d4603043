/*
 * Contract between the homework edit screen and its presenter. The presenter loads, swaps and
 * saves questions and reports results to the view. The view reads the part list and boundary
 * indexes from the presenter to split the questions into groups.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.second.module.ChangeQuestionResultBean;
import com.obdera.jmlpalmtop.second.module.HomeworkQuestionsBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 编辑一份作业的题目：取题、换题、保存
 */
interface HomeworkEditContract {

    /**
     * Callbacks the presenter uses to report loaded data, errors, swap results and a successful
     * save.
     */
    interface EditView {
        void showQuestions(HomeworkQuestionsBean bean);

        void showLoadError(String message);

        /** 如 "共5题: 单选题3道 多选题2道 建议用时20分钟" */
        void showSummary(String summary);

        void showMessage(String message);

        /**
         * Gives the swap result with the id of the question being replaced.
         */
        void onQuestionChanged(ChangeQuestionResultBean result, int questionId, EditView view, int questionCount, String summary);

        void onSaveSuccess();
    }

    /**
     * The activity calls saveScores just before saveQuestions and calls unsubscribe when it is
     * released.
     */
    interface EditPresenter {
        void loadQuestions();

        void unsubscribe();

        /**
         * The edit screen passes 1 for auto scoring and 0 otherwise, with questionIds being the
         * keys of resultMap joined by commas.
         */
        void saveScores(LinkedHashMap<Integer, Float> resultMap, String questionIds, int createType);

        void changeQuestion(int questionId, int questionType, int position);

        void saveQuestions();

        /**
         * The activity uses entry i as the start of part i and entry i+1 as its end.
         */
        ArrayList<Integer> getTypeEndIndexes();

        /**
         * The activity treats this as null until the questions have loaded.
         */
        ArrayList<QuesPart> getQuesParts();
    }
}
