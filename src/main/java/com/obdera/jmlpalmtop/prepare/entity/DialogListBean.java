/*
 * Serializable holder of the one display name for a dialog list entry.
 */
package com.obdera.jmlpalmtop.prepare.entity;

import java.io.Serializable;

/**
 * 弹框列表的一项：显示的名称
 */
public class DialogListBean implements Serializable {

    public String name;
}
