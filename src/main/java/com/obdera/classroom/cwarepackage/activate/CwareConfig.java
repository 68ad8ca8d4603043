/*
 * Holds the three attributes read from one cware element of a package's config.xml; toString shows
 * only the id and the folder.
 */
package com.obdera.classroom.cwarepackage.activate;

/**
 * 课件包里一个课件的配置（包内config.xml的一个cware节点）
 */
public class CwareConfig {

    /**
     * Values are set by CwareConfigParser through getAttribute, which returns an empty string for
     * a missing attribute, so none of these is null after parsing.
     */
    private String cwareId;// 课件ID
    private String courseDir;// 解压到的课程文件夹名
    private String keyPrefix;// 保存激活用户时key的前缀

    public String getCwareId() {
        return cwareId;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public String getCourseDir() {
        return courseDir;
    }

    public void setCourseDir(String courseDir) {
        this.courseDir = courseDir;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    @Override
    public String toString() {
        return "CwareConfig[" + cwareId + "," + courseDir + "]";
    }
}
