package com.obdera.jmlpalmtop.exam.ui;

/**
 * 班级、课程等筛选弹窗的选中回调
 */
public class ClassCallbacks {

    public interface ClassCallback {
        /** 选中一项：value 为它的值（如班级 id），name 为显示的名字 */
        void onItemSelected(String value, String name);
    }
}
