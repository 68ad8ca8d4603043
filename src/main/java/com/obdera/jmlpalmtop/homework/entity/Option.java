/*
 * Serializable bean for one choice of a question, read and written only through plain getters and
 * setters.
 */
package com.obdera.jmlpalmtop.homework.entity;

import java.io.Serializable;

/**
 * 试题选项
 */
public class Option implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized options readable for as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String option;// 选项标号，如 A
    private String value;// 选项内容
    private int sequence;
    private int status;// 0 未选，其他 已选

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getStatus() {
        return status;
    }

    /**
     * There is no range check: any int is stored exactly as given.
     */
    public void setStatus(int status) {
        this.status = status;
    }

}
