/*
 * Moves a given view into a small frame that is pinned to the top-right corner of a root
 * ViewGroup. setContent reparents the view into the frame, show attaches the frame with a size
 * taken from the screen width, and dismiss detaches it. refresh detaches and re-attaches the frame
 * so its size is computed again. The showing flag keeps show from adding the frame twice.
 */
package com.obdera.webcastgb.livemodule.live.floating;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮小窗：文档模式下把视频（或文档）放进页面顶部视频/文档区右上角的小窗里，不挡下面的标签、列表和输入行
 */
public class FloatingDocManager {
    private final Activity activity;
    private final FrameLayout container;
    /**
     * True from a successful show until the next dismiss.
     */
    private boolean showing;

    public FloatingDocManager(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
    }

    public void setContent(View content) {
        container.removeAllViews();
        // A view can have only one parent, so the content is detached from its current parent
        // before it is added here.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void clearContent() {
        container.removeAllViews();
    }

    /**
     * 在 root（页面的内容区）上显示小窗：宽为屏宽的 1/3，高宽比 3:4，竖屏时落在高为屏宽 1/3 的顶部区里
     */
    public void show(View root) {
        // A repeated call while showing is ignored, and so is a root that cannot hold children.
        if (showing || !(root instanceof ViewGroup)) {
            return;
        }
        // For example, a screen 1080 pixels wide gives a window of 360 by 270 pixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 3 / 4,
                Gravity.TOP | Gravity.END);
        ((ViewGroup) root).addView(container, params);
        showing = true;
    }

    public void refresh(View root) {
        if (showing) {
            // dismiss clears the showing flag first; without that, show would return at once and
            // the frame would stay detached.
            dismiss();
            show(root);
        }
    }

    public void dismiss() {
        // Detaches through the frame's current parent, so no root is needed, and a call while
        // nothing is showing only resets the flag.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
