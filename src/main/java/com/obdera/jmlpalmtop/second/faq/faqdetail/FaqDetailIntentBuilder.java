/*
 * Collects an FAQ entry's ids and turns them into an Intent for FaqTopicActivity; questionId is
 * optional and is set by chaining before build.
 */
package com.obdera.jmlpalmtop.second.faq.faqdetail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obdera.jmlpalmtop.faq.ui.FaqTopicActivity;

/**
 * 打开一条答疑：针对试题的（faqFlag 0，有 questionId）看这道题的相关答疑，其他的看这门课（答疑板）自己的答疑与老师的回答
 * （FaqTopicActivity）
 */
public class FaqDetailIntentBuilder {
    private final String faqId;
    private final String boardId;
    private final String topicId;
    private final int faqFlag;
    private String questionId;

    public FaqDetailIntentBuilder(String faqId, String boardId, String topicId, int faqFlag) {
        this.faqId = faqId;
        this.boardId = boardId;
        this.topicId = topicId;
        this.faqFlag = faqFlag;
    }

    public FaqDetailIntentBuilder setQuestionId(String questionId) {
        this.questionId = questionId;
        return this;
    }

    public Intent build(Activity activity) {
        Intent intent = new Intent(activity, FaqTopicActivity.class);
        intent.putExtra("siteCourseID", boardId);
        // The question number is sent only for faqFlag 0 with a non-empty questionId; e.g. faqFlag
        // 1 with "q7", or faqFlag 0 with null, both send "".
        intent.putExtra("QNo", faqFlag == 0 && !TextUtils.isEmpty(questionId) ? questionId : "");
        intent.putExtra("faqID", faqId);
        intent.putExtra("topicID", topicId);
        return intent;
    }
}
