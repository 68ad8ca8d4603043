/*
 * Plain value object for one category menu entry, with every field public and filled by the
 * constructor.
 */
package com.obdera.jmlpalmtop.bill.bean;

/**
 * Description : 票据类别菜单项：类别编号、已整理张数、图标与名称
 */

public class BillMenuBean {
    public int id;
    public int num;
    /**
     * picUrl is an int, not a URL string.
     */
    public int picUrl;
    public String name;

    public BillMenuBean(int id, int num, int picUrl, String name) {
        this.id = id;
        this.num = num;
        this.picUrl = picUrl;
        this.name = name;
    }
}
