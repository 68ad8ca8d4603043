/*
 * Describes the prepared items of one lesson as parsed from JSON. The nested ActivityListEntity is
 * a mutable bean with a getter and setter for every field. Gson can fill it through its fields and
 * fastjson through its setters. Every field is a String, even codes, times and minute counts, so
 * callers compare or parse them themselves.
 */
package com.obdera.jmlpalmtop.prepare.entity.gson;

import java.io.Serializable;

/**
 * 一节课的备课详情（Gson / fastjson 解析）：activityList 的每一项为一个活动或资源
 */
public class GsonLesson {

    /**
     * Serializable, so a single item can travel as an Intent or Bundle extra.
     */
    public static class ActivityListEntity implements Serializable {
        private String detailID;//活动/资源的编号
        private String detailType;//2 为互动活动，其余为资源
        private String type;//活动类型 1 投票问答 2 头脑风暴 3 组内任务 4 随堂测；资源时为资源类型
        private String theme;//名称
        private String curState;//0 未开始 1 进行中 2 已结束待查看 3 已结束
        private String prepareID;//备课编号
        /**
         * Kept as text. A null or non-numeric value reaches whoever converts it unchanged, since
         * nothing here checks it.
         */
        private String limitMinute;//限时（分钟）
        private String currentTime;//服务器当前时间
        private String beginTime;//开始时间
        private String linkPath;//外链地址（有时直接打开）
        /**
         * The underscore name matches the JSON key. Gson maps by field name by default and
         * fastjson by setter name, so renaming the field or its setter would leave this value
         * unset.
         */
        private String rsc_type_id;//资源类型
        private String filePath;//资源在盒子上的路径
        private String suffix;//资源文件后缀

        public String getDetailID() {
            return detailID;
        }

        public void setDetailID(String detailID) {
            this.detailID = detailID;
        }

        public String getDetailType() {
            return detailType;
        }

        public void setDetailType(String detailType) {
            this.detailType = detailType;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getCurState() {
            return curState;
        }

        public void setCurState(String curState) {
            this.curState = curState;
        }

        public String getPrepareID() {
            return prepareID;
        }

        public void setPrepareID(String prepareID) {
            this.prepareID = prepareID;
        }

        public String getLimitMinute() {
            return limitMinute;
        }

        public void setLimitMinute(String limitMinute) {
            this.limitMinute = limitMinute;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getLinkPath() {
            return linkPath;
        }

        public void setLinkPath(String linkPath) {
            this.linkPath = linkPath;
        }

        public String getRsc_type_id() {
            return rsc_type_id;
        }

        public void setRsc_type_id(String rsc_type_id) {
            this.rsc_type_id = rsc_type_id;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }
}
