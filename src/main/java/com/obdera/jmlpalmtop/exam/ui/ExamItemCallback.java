/*
 * Declares an empty nested Listener interface with no methods.
 */
package com.obdera.jmlpalmtop.exam.ui;

/**
 * 试卷行的回调（页面只持有一个空的监听）
 */
public interface ExamItemCallback {

    interface Listener {
    }
}
