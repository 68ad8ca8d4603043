/*
 * Grows a view's tappable area by the given pixels per side: once the parent has laid out, the
 * view's hit rectangle is widened and set as the parent's touch delegate.
 */
package com.obdera.jmlpalmtop.syllabus.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 视图工具
 */
public class ViewUtil {

    /**
     * 扩大控件的点击区域（像素）：在父布局排好后，把四边各向外扩的区域交给父布局的 TouchDelegate
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left,
                                       final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Deferred to the parent's message queue so getHitRect runs after layout; before layout
        // the rectangle would still be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
