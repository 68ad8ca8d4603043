/*
 * Only holds the listener interface that a detail page implements to hear taps on an activity or
 * on one of its questions.
 */
package com.obdera.jmlpalmtop.prepare.view;

import com.obdera.jmlpalmtop.prepare.entity.Question;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonLesson;

/**
 * 备课详情里的一个活动
 */
public class ActivityView {

    /**
     * 点活动（删除它）或点它的一道问题
     */
    public interface OnActivityListener {
        void onActivityClick(GsonLesson.ActivityListEntity activity, int position);

        void onQuestionClick(Question question, int position, int questionPosition);
    }
}
