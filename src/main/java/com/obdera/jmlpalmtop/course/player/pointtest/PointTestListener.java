/*
 * Callbacks the test page receives when the user chooses redo or exit.
 */
package com.obdera.jmlpalmtop.course.player.pointtest;

public interface PointTestListener {

    /**
     * 点击重做按钮时调用。
     */
    void onRedo();

    /**
     * 点击退出按钮时调用。
     */
    void onExit();
}
