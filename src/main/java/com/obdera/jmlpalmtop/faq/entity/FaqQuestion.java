/*
 * Carries one question through the ask flow. FaqApiUrls reads courseID, categoryID, faqType, qNo,
 * title, content, topicId, chapterName and questionNum into request fields. FaqDbHelper stores a
 * subset of the fields under uid and time. Fields such as answer, teacher, hasAnswer and
 * floorNumber are read by neither class and are only carried here. Because it is Serializable, the
 * whole object can move between screens.
 */
package com.obdera.jmlpalmtop.faq.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 答疑问题：提问界面填写、上传后提交到答疑服务器，也作为草稿存入本地数据库（FaqDbHelper）。
 * content 里图片以 &lt;img .../&gt;、语音以 &lt;cdel_voice&gt;...&lt;/cdel_voice&gt; 标签拼接。
 */
public class FaqQuestion implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable after compatible field changes, instead
     * of relying on a computed id that shifts with the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * FaqDbHelper never writes this column; the table assigns it on insert, and every save gets a
     * new value because the old row is deleted first.
     */
    private int _id;// 本地数据库行号
    /**
     * Stored in the faqID column; it stays 0 until it is set.
     */
    private int id;// 服务器答疑ID
    private String uid;
    private String userName;// 提问人姓名
    private String title;
    private String content;
    private String answer;
    private int hasAnswer;
    private String teacher;
    /**
     * Together with uid, this is the key FaqDbHelper saves and updates by; changing it after a
     * save creates a new row instead of replacing the old one.
     */
    private String time;// 提问时间，也是草稿的键
    /**
     * When null, saveQuestion stores its isSubmit argument instead.
     */
    private String isSubmit;// 1 已提交，2 草稿
    private String courseID;
    private String categoryID;
    private String majorID;
    private String topicId;
    private String boardName;
    private String faqType;
    private String floorNumber;
    /**
     * Sent as QNo by buildParams and stored in the qNo column; getDayibanParams takes it from
     * here.
     */
    private String qNo;
    private String qNoName;
    private String imagePath;// 本地图片路径，以 # 分隔
    private String armPath;// 本地录音路径
    private String time_yuyin;// 录音时长
    /**
     * Not written by FaqDbHelper, which keeps only imagePath.
     */
    private List<String> images;
    /**
     * chapterName and questionNum reach the homework request through getHomeworkParams;
     * chapterNum, pageNum and measureNumber are not read by FaqApiUrls.
     */
    private String chapterName;
    private String chapterNum;
    private String pageNum;
    private String questionNum;
    private String measureNumber;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getHasAnswer() {
        return hasAnswer;
    }

    public void setHasAnswer(int hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getMajorID() {
        return majorID;
    }

    public void setMajorID(String majorID) {
        this.majorID = majorID;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getFaqType() {
        return faqType;
    }

    public void setFaqType(String faqType) {
        this.faqType = faqType;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getqNo() {
        return qNo;
    }

    public void setqNo(String qNo) {
        this.qNo = qNo;
    }

    public String getqNoName() {
        return qNoName;
    }

    public void setqNoName(String qNoName) {
        this.qNoName = qNoName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getArmPath() {
        return armPath;
    }

    public void setArmPath(String armPath) {
        this.armPath = armPath;
    }

    public String getTime_yuyin() {
        return time_yuyin;
    }

    public void setTime_yuyin(String time_yuyin) {
        this.time_yuyin = time_yuyin;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public String getMeasureNumber() {
        return measureNumber;
    }

    public void setMeasureNumber(String measureNumber) {
        this.measureNumber = measureNumber;
    }

    /**
     * Shows only id, courseID, qNo and title, so log lines stay short and the content text does
     * not appear in them.
     */
    @Override
    public String toString() {
        return "FaqQuestion[id=" + id + ", courseID=" + courseID + ", qNo=" + qNo + ", title=" + title + "]";
    }
}
