/*
 * Serializable value object for one column, holding an id, display name, sort order and selection
 * flag as public fields with getters and setters. ColumnManager builds these and writes them
 * through its DAO, and the adapters show their names.
 */
package com.obdera.jmlpalmtop.student.view.columnmanage;

import java.io.Serializable;

/**
 * Description  表格数据项对象类
 */
public class ColumnItem implements Serializable{
    /** 序列号id*/
    public int id;
    /** 标题*/
    public String name;
    /**排列的顺序*/
    public Integer orderId;
    /**是否选中*/
    public Integer selected;

    /**
     * Leaves orderId and selected null. getOrderId unboxes orderId, so it throws
     * NullPointerException until setOrderId is called.
     */
    public ColumnItem() {
    }

    public ColumnItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * Returns the boxed value, so it can be null on an item built with the empty constructor.
     */
    public Integer getSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // orderId is left out of this text.
        return "ColumnItem [id=" + id + ", name=" + name + ", selected="
                + selected + "]";
    }

}
