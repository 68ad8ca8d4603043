package com.obdera.jmlpalmtop.ts.lesson;

/**
 * 底部按钮与弹窗选中项的SP存储键
 */
public class SelectionKeys {
    /**
     * 弹窗选中项的存储键
     */
    public static String popSelectedKey = "PopSelected";

    /**
     * 底部按钮选中项的存储键，值为"1"到"5"
     */
    public static String bottomSelectedKey = "BottomSelected";
}
