/*
 * Serializable holder for one item added to a lesson: its id, category code and type code, all
 * strings, with plain getters and setters and no checks; being Serializable lets it go into an
 * Intent extra or a Bundle.
 */
package com.obdera.jmlpalmtop.prepare.entity;

import java.io.Serializable;

/**
 * 加到备课里的一项：detailID 资源或活动的编号，detailType 类别（3 课中资料，5 课后任务，2 互动活动），type 资源或活动的类型
 */
public class DetailEntity implements Serializable {

    private String detailID;
    private String detailType;
    private String type;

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
}
