/*
 * Holds a bundle of resources: a code, a tag, a resourceCount and a list of ResourceListEntity
 * rows. Each row is a flat record of twenty-nine String properties, reached only through getters
 * and setters. Both classes implement Serializable, and the nested class is static, so a whole
 * item with its list can go through Java serialization. No method computes or checks anything, and
 * every value stays a String exactly as set. Parsing, null handling and keeping fields consistent
 * with each other are left to the callers.
 */
package com.obdera.jmlpalmtop.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * renaming a field changes it, and copies serialized before the change no longer deserialize.
 */
public class GsonResourceItem implements Serializable {
    /**
     * resourceCount is plain text and is never compared with the size of resourceList here. The
     * two can disagree, for example "10" next to a list of three rows.
     */
    private String resourceCount;
    private String tag;
    /**
     * Null until setResourceList is called. The setter stores the caller's list and the getter
     * hands back that same reference, so a change made through either side shows up in this item.
     */
    private List<ResourceListEntity> resourceList;

    public void setResourceCount(String resourceCount) {
        this.resourceCount = resourceCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * code is a String here, unlike the int code in IBoxContent and ResTaskConCntBean, so a status
     * test on this class must compare text.
     */
    private String code;


    public String getResourceCount() {
        return resourceCount;
    }

    public String getTag() {
        return tag;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setResourceList(List<ResourceListEntity> resourceList) {
        this.resourceList = resourceList;
    }

    public List<ResourceListEntity> getResourceList() {
        return resourceList;
    }

    /**
     * Static, so a row carries no hidden reference to a GsonResourceItem and can be built on its
     * own. It must stay Serializable for the outer list field to serialize.
     */
    public static class ResourceListEntity implements Serializable {
        private String courseID;
        private String useCnt;
        private String resourceDate;
        private String description;
        private String praiseCnt;
        private String resourceState;
        private String fullname;
        private String imgUrl;
        /**
         * resourceTypeID and rsc_type_id, declared further down, are independent fields. No code
         * copies one into the other, so a value written to one is never seen through the other.
         */
        private String resourceTypeID;
        /**
         * rsc_swf_path and rsc_swf_pathNew are likewise separate values with their own accessors;
         * setting one leaves the other unchanged.
         */
        private String rsc_swf_path;
        private String rsc_swf_pathNew;
        private String isPraise;
        private String cwareID;
        private String filePath;
        private String limitMinute;
        private String resourceType;
        private String isFavor;
        private String size;
        private String resourceName;
        private String rsc_type_id;
        private String previewCnt;
        private String detailTypeName;
        private String suffix;
        private String resourceID;
        private String isSchool;
        /**
         * accessory, linkPath, hourFlag and schoolName are the four fields that toString below
         * leaves out.
         */
        private String accessory;
        private String linkPath;
        private String hourFlag;
        private String schoolName;

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getHourFlag() {
            return hourFlag;
        }

        public void setHourFlag(String hourFlag) {
            this.hourFlag = hourFlag;
        }

        public String getLinkPath() {
            return linkPath;
        }

        public void setLinkPath(String linkPath) {
            this.linkPath = linkPath;
        }

        public String getAccessory() {
            return accessory;
        }

        public void setAccessory(String accessory) {
            this.accessory = accessory;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public void setUseCnt(String useCnt) {
            this.useCnt = useCnt;
        }

        public void setResourceDate(String resourceDate) {
            this.resourceDate = resourceDate;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPraiseCnt(String praiseCnt) {
            this.praiseCnt = praiseCnt;
        }

        public void setResourceState(String resourceState) {
            this.resourceState = resourceState;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setResourceTypeID(String resourceTypeID) {
            this.resourceTypeID = resourceTypeID;
        }

        public void setRsc_swf_path(String rsc_swf_path) {
            this.rsc_swf_path = rsc_swf_path;
        }

        public void setIsPraise(String isPraise) {
            this.isPraise = isPraise;
        }

        public void setCwareID(String cwareID) {
            this.cwareID = cwareID;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setLimitMinute(String limitMinute) {
            this.limitMinute = limitMinute;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public void setIsFavor(String isFavor) {
            this.isFavor = isFavor;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public void setRsc_type_id(String rsc_type_id) {
            this.rsc_type_id = rsc_type_id;
        }

        public void setPreviewCnt(String previewCnt) {
            this.previewCnt = previewCnt;
        }

        public void setDetailTypeName(String detailTypeName) {
            this.detailTypeName = detailTypeName;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public void setResourceID(String resourceID) {
            this.resourceID = resourceID;
        }

        public void setIsSchool(String isSchool) {
            this.isSchool = isSchool;
        }

        public String getCourseID() {
            return courseID;
        }

        public String getUseCnt() {
            return useCnt;
        }

        public String getResourceDate() {
            return resourceDate;
        }

        public String getDescription() {
            return description;
        }

        public String getPraiseCnt() {
            return praiseCnt;
        }

        public String getResourceState() {
            return resourceState;
        }

        public String getFullname() {
            return fullname;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getResourceTypeID() {
            return resourceTypeID;
        }

        public String getRsc_swf_path() {
            return rsc_swf_path;
        }

        public String getRsc_swf_pathNew() {
            return rsc_swf_pathNew;
        }

        public void setRsc_swf_pathNew(String rsc_swf_pathNew) {
            this.rsc_swf_pathNew = rsc_swf_pathNew;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public String getCwareID() {
            return cwareID;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getLimitMinute() {
            return limitMinute;
        }

        public String getResourceType() {
            return resourceType;
        }

        public String getIsFavor() {
            return isFavor;
        }

        public String getSize() {
            return size;
        }

        public String getResourceName() {
            return resourceName;
        }

        public String getRsc_type_id() {
            return rsc_type_id;
        }

        public String getPreviewCnt() {
            return previewCnt;
        }

        public String getDetailTypeName() {
            return detailTypeName;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getResourceID() {
            return resourceID;
        }

        public String getIsSchool() {
            return isSchool;
        }

        /**
         * Prints the other twenty-five fields in declaration order as name='value' pairs. A null
         * field prints as 'null' between the quotes, so it looks the same as the literal text
         * null. A new field must be appended here by hand if it should appear.
         */
        @Override
        public String toString() {
            return "ResourceListEntity{" +
                    "courseID='" + courseID + '\'' +
                    ", useCnt='" + useCnt + '\'' +
                    ", resourceDate='" + resourceDate + '\'' +
                    ", description='" + description + '\'' +
                    ", praiseCnt='" + praiseCnt + '\'' +
                    ", resourceState='" + resourceState + '\'' +
                    ", fullname='" + fullname + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", resourceTypeID='" + resourceTypeID + '\'' +
                    ", rsc_swf_path='" + rsc_swf_path + '\'' +
                    ", rsc_swf_pathNew='" + rsc_swf_pathNew + '\'' +
                    ", isPraise='" + isPraise + '\'' +
                    ", cwareID='" + cwareID + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", limitMinute='" + limitMinute + '\'' +
                    ", resourceType='" + resourceType + '\'' +
                    ", isFavor='" + isFavor + '\'' +
                    ", size='" + size + '\'' +
                    ", resourceName='" + resourceName + '\'' +
                    ", rsc_type_id='" + rsc_type_id + '\'' +
                    ", previewCnt='" + previewCnt + '\'' +
                    ", detailTypeName='" + detailTypeName + '\'' +
                    ", suffix='" + suffix + '\'' +
                    ", resourceID='" + resourceID + '\'' +
                    ", isSchool='" + isSchool + '\'' +
                    '}';
        }
    }
}
