/*
 * Builds the addresses and form fields for every request to the answer server. Each address is the
 * configured base plus a path stored under a per-request key. Reads go out as a single URL, with
 * the fields merged in by StringUtils.buildUrl, while posts get the address and a separate field
 * map from paired methods. Every field map starts from signedParams, so all of them share uid,
 * time, pkey and ltime. The question builders stack on each other: getHomeworkParams extends
 * getDayibanParams, which extends buildParams.
 */
package com.obdera.jmlpalmtop.faq.api;

import android.content.Context;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 答疑服务器（配置 faqapi）的地址与提问参数。每个请求带 time 与签名 pkey
 * （md5(uid + time + PERSONAL_KEY3)），以及 GET_TOKEN 取得的 ltime。
 */
public class FaqApiUrls {

    /**
     * Read for the base address, every path key and the signing key.
     */
    private final Properties config = BaseConfig.getInstance().getConfig();
    /**
     * Captured once at construction, so all URLs and maps from one instance carry the same time
     * and signature; an instance kept for a long time keeps sending its first time, and a fresh
     * instance gives a current one.
     */
    private final String time = TimeUtil.format(new Date());

    /**
     * 请求时间（同一对象的各个参数共用一个时间）
     */
    public String getTime() {
        return time;
    }

    /**
     * Joins the faqapi base and the path stored under key with no separator, so the configured
     * values must already fit together.
     */
    private String url(String key) {
        return config.getProperty("faqapi") + config.getProperty(key);
    }

    /** 提问（带附加参数的相关答疑） */
    public String getSubmitUrl() {
        return url("FAQ_SUBMIT");
    }

    /** 教研答疑提问（参数里带 Jy_url） */
    public String getJySubmitUrl() {
        return url("FAQ_JY_SUBMIT");
    }

    /** 答疑板提问 */
    public String getDayibanSubmitUrl() {
        return url("FAQ_DAYIBAN_SUBMIT");
    }

    /** 作业提问 */
    public String getHomeworkSubmitUrl() {
        return url("FAQ_HOMEWORK_SUBMIT");
    }

    /** 图片、语音上传 */
    public String getUploadUrl() {
        return url("FAQ_UPLOAD");
    }

    /** 课程是否可以提问，code "1" 可以 */
    public String getAskStateUrl(String courseId) {
        Map<String, String> params = signedParams(PageExtra.getUid());
        // A null course id becomes an empty string, so the field is always present in the query.
        params.put("courseID", courseId == null ? "" : courseId);
        return StringUtils.buildUrl(url("FAQ_ASK_STATE"), params);
    }

    /** 问题列表：courseID、qNo 可为空（为空时不按其筛选） */
    public String getQuestionListUrl(String courseId, String qNo) {
        Map<String, String> params = signedParams(PageExtra.getUid());
        params.put("courseID", courseId == null ? "" : courseId);
        params.put("QNo", qNo == null ? "" : qNo);
        return StringUtils.buildUrl(url("FAQ_LIST"), params);
    }

    /** 用户的答疑课程 */
    public String getCourseListUrl() {
        // No extra fields: only the signed ones for the current user.
        return StringUtils.buildUrl(url("FAQ_COURSE_LIST"), signedParams(PageExtra.getUid()));
    }

    /** 课程的答疑类型 */
    public String getCategoryListUrl(String courseId) {
        Map<String, String> params = signedParams(PageExtra.getUid());
        params.put("courseID", courseId == null ? "" : courseId);
        return StringUtils.buildUrl(url("FAQ_CATEGORY_LIST"), params);
    }

    /** 答疑类型提问前要填的项与课程的章节 */
    public String getChapterUrl(String courseId, String categoryId) {
        Map<String, String> params = signedParams(PageExtra.getUid());
        params.put("courseID", courseId == null ? "" : courseId);
        params.put("categoryID", categoryId == null ? "" : categoryId);
        return StringUtils.buildUrl(url("FAQ_CHAPTER_INFO"), params);
    }

    /** 更新课程的答疑信息 */
    public String getUpdateFaqUrl(String courseId) {
        Map<String, String> params = signedParams(PageExtra.getUid());
        params.put("courseID", courseId == null ? "" : courseId);
        return StringUtils.buildUrl(url("FAQ_UPDATE"), params);
    }

    /** 课程的章节与知识点 */
    public String getPointListUrl() {
        return url("FAQ_POINT_LIST");
    }

    /**
     * Paired with getPointListUrl: the address and the fields come back separately, for a post.
     */
    public Map<String, String> getPointListParams(String courseId, String cwId) {
        Map<String, String> params = signedParams(PageExtra.getUid());
        params.put("courseID", courseId == null ? "" : courseId);
        params.put("cwID", cwId == null ? "" : cwId);
        return params;
    }

    /** 按知识点提问 */
    public String getPointSubmitUrl() {
        return url("FAQ_POINT_SUBMIT");
    }

    /**
     * Unlike the other builders, these values go in as given, null included.
     */
    public Map<String, String> getPointSubmitParams(String title, String content, String hasVoice, String chapterId,
            String pointId, String courseId, String categoryId) {
        Map<String, String> params = signedParams(PageExtra.getUid());
        params.put("title", title);
        params.put("content", content);
        params.put("hasVoice", hasVoice);
        params.put("chapterID", chapterId);
        params.put("pointID", pointId);
        params.put("courseID", courseId);
        params.put("categoryID", categoryId);
        return params;
    }

    /** 学生自己的答疑（我的任务的问答页） */
    public String getMyListUrl() {
        return url("FAQ_MY_LIST");
    }

    /** boardId 为 "0" 或空时为全部课程；startIndex 到 endIndex 条（从 1 起） */
    public Map<String, String> getMyListParams(String boardId, String cwareId, int startIndex, int endIndex) {
        // Both bounds are sent as decimal strings; for example, startIndex 1 and endIndex 20 send
        // "1" and "20", asking for the first twenty rows.
        Map<String, String> params = signedParams(PageExtra.getUid());
        params.put("boardID", boardId == null ? "" : boardId);
        params.put("cwareID", cwareId == null ? "" : cwareId);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("endIndex", String.valueOf(endIndex));
        return params;
    }

    /** 删除自己还没有被回答的答疑 */
    public String getDeleteUrl() {
        return url("FAQ_DELETE");
    }

    public Map<String, String> getDeleteParams(String faqId) {
        Map<String, String> params = signedParams(PageExtra.getUid());
        params.put("faqID", faqId == null ? "" : faqId);
        return params;
    }

    /** 老师回答问题 */
    public String getAnswerUrl() {
        return url("FAQ_ANSWER");
    }

    /** 老师回答问题的参数 */
    public Map<String, String> getAnswerParams(String uid, int faqID, String content) {
        // Signs with the uid passed in rather than PageExtra's, so the signature belongs to
        // whichever user is answering.
        Map<String, String> params = signedParams(uid);
        params.put("faqID", String.valueOf(faqID));
        params.put("content", content);
        return params;
    }

    /**
     * Shared base for every map builder: uid (empty when null), the instance time, pkey built from
     * uid, time and the PERSONAL_KEY3 setting, and ltime from AppSettings. A change here changes
     * every request.
     */
    private Map<String, String> signedParams(String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid == null ? "" : uid);
        params.put("time", time);
        // pkey depends on the exact time string sent beside it, so both must come from the same
        // field.
        params.put("pkey", EncryptUtils.encrypt(uid + time + config.getProperty("PERSONAL_KEY3")));
        params.put("ltime", AppSettings.getInstance().getLongTime());
        return params;
    }

    /**
     * 相关答疑的提问参数（试题、知识点测试）：source 是提问来源，qNo 是试题号
     */
    public HashMap<String, String> buildParams(String uid, String userName, FaqQuestion question, int source,
            String qNo, String url) {
        // Copied into a new HashMap so the declared HashMap type holds. question must not be null,
        // since its getters are called directly.
        HashMap<String, String> params = new HashMap<String, String>(signedParams(uid));
        params.put("userName", userName == null ? "" : userName);
        params.put("courseID", question.getCourseID() == null ? "" : question.getCourseID());
        params.put("categoryID", question.getCategoryID() == null ? "" : question.getCategoryID());
        params.put("faqType", question.getFaqType() == null ? "" : question.getFaqType());
        params.put("source", String.valueOf(source));
        params.put("QNo", qNo == null ? "" : qNo);
        params.put("url", url == null ? "" : url);
        return params;
    }

    /**
     * 听课时提问的参数：url 是讲义当前位置，from 是课程和视频名
     */
    public HashMap<String, String> buildExtraMap(String uid, String userName, String courseId, String qNo, String url,
            String from, String categoryId) {
        HashMap<String, String> params = new HashMap<String, String>(signedParams(uid));
        params.put("userName", userName == null ? "" : userName);
        params.put("courseID", courseId == null ? "" : courseId);
        params.put("categoryID", categoryId == null ? "" : categoryId);
        params.put("QNo", qNo == null ? "" : qNo);
        params.put("url", url == null ? "" : url);
        params.put("from", from == null ? "" : from);
        return params;
    }

    /** 答疑板提问参数 */
    public Map<String, String> getDayibanParams(String uid, String userName, FaqQuestion question) {
        // Uses source 0 and the question's own qNo. The null url becomes an empty string inside
        // buildParams.
        Map<String, String> params = buildParams(uid, userName, question, 0, question.getqNo(), null);
        params.put("title", question.getTitle() == null ? "" : question.getTitle());
        params.put("content", question.getContent() == null ? "" : question.getContent());
        params.put("topicID", question.getTopicId() == null ? "" : question.getTopicId());
        return params;
    }

    /** 作业提问参数 */
    public Map<String, String> getHomeworkParams(Context context, FaqQuestion question) {
        // Takes the uid and user name from PageExtra rather than from parameters.
        Map<String, String> params = getDayibanParams(PageExtra.getUid(), PageExtra.getUserName(), question);
        params.put("chapterName", question.getChapterName() == null ? "" : question.getChapterName());
        params.put("questionNum", question.getQuestionNum() == null ? "" : question.getQuestionNum());
        return params;
    }
}
