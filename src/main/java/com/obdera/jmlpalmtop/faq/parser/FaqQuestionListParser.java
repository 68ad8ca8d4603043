/*
 * Turns a question list response into FaqQuestion objects. Each item's text fields are copied as
 * strings, and hasAnswer and the answer are kept apart so display code can tell an unanswered
 * question from an empty answer. A code other than "1" gives null, and a missing faqList gives an
 * empty list.
 */
package com.obdera.jmlpalmtop.faq.parser;

import android.content.Context;

import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表：{"code":"1","faqList":[{faqID, uid, userName, courseID, courseName, QNo, title, content, createTime,
 * hasAnswer, answer, teacher}]}；code 不是 "1" 时为 null
 */
public class FaqQuestionListParser {

    public FaqQuestionListParser() {
    }

    public FaqQuestionListParser(Context context) {
    }

    public List<FaqQuestion> parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        if (!"1".equals(obj.optString("code"))) {
            return null;
        }
        List<FaqQuestion> list = new ArrayList<FaqQuestion>();
        JSONArray array = obj.optJSONArray("faqList");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            FaqQuestion question = new FaqQuestion();
            question.setId(item.optInt("faqID"));
            question.setUid(item.optString("uid"));
            question.setCourseID(item.optString("courseID"));
            question.setBoardName(item.optString("courseName"));
            question.setqNo(item.optString("QNo"));
            question.setUserName(item.optString("userName"));
            // categoryID is read as well; like the other optString fields, it becomes an empty
            // string when absent.
            question.setCategoryID(item.optString("categoryID"));
            question.setTitle(item.optString("title"));
            question.setContent(item.optString("content"));
            question.setTime(item.optString("createTime"));
            // hasAnswer is 0 when absent, which FaqTopicActivity.answerText treats as "not
            // answered yet".
            question.setHasAnswer(item.optInt("hasAnswer"));
            // answer is null only when the key is absent, unlike the other text fields, which
            // default to an empty string.
            question.setAnswer(item.has("answer") ? item.optString("answer") : null);
            question.setTeacher(item.optString("teacher"));
            // Every question that comes from the server is marked as submitted ("1").
            question.setIsSubmit("1");
            list.add(question);
        }
        return list;
    }
}
