/*
 * Adds no behaviour of its own: the activity and tag go straight to PrepareDialog, which does all
 * the work.
 */
package com.obdera.jmlpalmtop.dialog;

import android.app.Activity;

import com.obdera.jmlpalmtop.prepare.view.PrepareDialog;

/**
 * 备课详情里“考勤 / 课后任务”图标的添加框：tag 为图标的标签（作标题）；
 * 打开前由详情页填好课次、课程、课件和备课编号。选“投票问答”在 AddVoteActivity 里添加。
 */
public class ActionDialog extends PrepareDialog {

    public ActionDialog(Activity activity, String tag) {
        super(activity, tag);
    }
}
