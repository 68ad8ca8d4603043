/*
 * Adds and removes a LoadingLayout overlay on a caller-supplied root, and shows the
 * subjective-score hint. The caller owns the overlay: showLoading returns the instance to keep,
 * and hideLoading must get that same instance and root.
 */
package com.obdera.jmlpalmtop.exam.newexam.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obdera.jmlpalmtop.phone.ui.widget.LoadingLayout;

/**
 * 做题页的公共操作：加载中遮罩、评分说明
 */
public class ExamUtils {

    /**
     * 在 root 上盖一层加载中；已有的遮罩直接返回
     */
    public static LoadingLayout showLoading(ViewGroup root, LoadingLayout loadingLayout, ViewGroup.LayoutParams params) {
        // A new overlay is created only when none is passed in, so the caller must store the
        // returned value.
        if (loadingLayout == null) {
            loadingLayout = new LoadingLayout(root.getContext());
        }
        // Attaching only when it has no parent avoids the IllegalStateException ViewGroup.addView
        // throws for a view that already has one, so repeated calls are harmless.
        if (loadingLayout.getParent() == null) {
            root.addView(loadingLayout, params);
        }
        return loadingLayout;
    }

    public static void hideLoading(ViewGroup root, LoadingLayout loadingLayout) {
        // Null is ignored, so hiding before any show does nothing; stopLoading runs before the
        // view is detached.
        if (loadingLayout != null) {
            loadingLayout.stopLoading();
            root.removeView(loadingLayout);
        }
    }

    /**
     * 主观题的评分说明
     */
    public static void showScoreTipDialog(Context context) {
        String tip = "主观题请对照参考答案给自己打分：点击“打分”，拖动滑块选择得分。";
        // Without an Activity there is no window for AlertDialog, so the hint goes to a Toast
        // instead.
        if (!(context instanceof Activity)) {
            // 没有页面可依附（应用的 Context）时用短提示
            Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("评分说明")
                .setMessage(tip)
                .setPositiveButton("知道了", null)
                .show();
    }
}
