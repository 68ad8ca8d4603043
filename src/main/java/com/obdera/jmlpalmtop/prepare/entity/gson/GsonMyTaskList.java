/*
 * Models a task list parsed from JSON. The outer object holds one page of TaskListEntity items
 * under taskList, and each entity carries its own code, so the same type also fits a single-task
 * response. Every field except isRead is a String, so flags and states are compared as text such
 * as "1". TaskResultListFragment receives one entity through a Bundle and reads courseID from it.
 */
package com.obdera.jmlpalmtop.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * 任务列表（Gson / fastjson 解析）：备课详情的 dailyTaskList 与单个任务的返回都是这些键
 */
public class GsonMyTaskList {

    /**
     * Stays null when the key is absent, because the parser leaves missing fields unset. Test for
     * null before iterating.
     */
    private List<TaskListEntity> taskList;//学生的任务列表（一页）

    public List<TaskListEntity> getTaskList() {
        return taskList;
    }

    /**
     * TaskResultListFragment.newInstance stores an entity with putSerializable, so every field
     * must stay serializable. All current fields are String or int.
     */
    public static class TaskListEntity implements Serializable {
        private String code;//返回码，"1" 为成功
        private String dailyTaskID;//任务ID
        private String detailID;//任务内容（活动/资源）ID
        private String courseID;//课程ID
        private String cwID;//课件ID
        private String boardID;//版块ID
        private String theme;//任务主题
        private String instructions;//任务说明
        private String taskTypeID;//任务类型 1：资源 2：活动 3：其他
        private String type;//活动类型
        private String itemType;//1：课中资料 3：课后任务
        /**
         * These codes differ from ActivityListEntity.curState, where 0 means not started. Here 0
         * means ended, so mixing the two would invert the state.
         */
        private String curStatus;//0：已结束 1：未开始 2：进行中
        private String isScore;//是否已评分 1：是
        /**
         * The only numeric flag: compare it as an int rather than with "1".equals. When the key is
         * missing it stays at the default 0, meaning unread.
         */
        private int isRead;//1：已读
        private String isRecord;//0：未作答
        /**
         * The doubled prefix in getGetCoins and setGetCoins comes from the key name getCoins.
         * Setter-based parsing needs setGetCoins to keep that exact name.
         */
        private String getCoins;//得到的金豆数
        private String accessory;//1：有附件
        private String startDate;//开始时间
        private String endDate;//结束时间

        public String getCode() {
            return code;
        }

        public String getDailyTaskID() {
            return dailyTaskID;
        }

        public String getDetailID() {
            return detailID;
        }

        public String getCourseID() {
            return courseID;
        }

        public String getCwID() {
            return cwID;
        }

        public void setCwID(String cwID) {
            this.cwID = cwID;
        }

        public String getBoardID() {
            return boardID;
        }

        public void setBoardID(String boardID) {
            this.boardID = boardID;
        }

        public String getTheme() {
            return theme;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getTaskTypeID() {
            return taskTypeID;
        }

        public String getType() {
            return type;
        }

        public String getItemType() {
            return itemType;
        }

        public String getCurStatus() {
            return curStatus;
        }

        public String getIsScore() {
            return isScore;
        }

        public void setIsScore(String isScore) {
            this.isScore = isScore;
        }

        /**
         * Returns 0 when the reply had no isRead key.
         */
        public int getIsRead() {
            return isRead;
        }

        public String getIsRecord() {
            return isRecord;
        }

        public String getGetCoins() {
            return getCoins;
        }

        public String getAccessory() {
            return accessory;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    
        public void setCode(String code) {
            this.code = code;
        }

        public void setDailyTaskID(String dailyTaskID) {
            this.dailyTaskID = dailyTaskID;
        }

        public void setDetailID(String detailID) {
            this.detailID = detailID;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public void setTaskTypeID(String taskTypeID) {
            this.taskTypeID = taskTypeID;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public void setCurStatus(String curStatus) {
            this.curStatus = curStatus;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public void setIsRecord(String isRecord) {
            this.isRecord = isRecord;
        }

        public void setGetCoins(String getCoins) {
            this.getCoins = getCoins;
        }

        public void setAccessory(String accessory) {
            this.accessory = accessory;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
