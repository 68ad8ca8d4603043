/*
 * Converts dip sizes to pixels with the system display metrics and reaches app resources through
 * BaseApplication.appContext. It also finds an activity's layout root, enlarges a view's touch
 * area, and checks free space on the first path that FileChecker returns.
 */
package com.obdera.frame.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.frame.activity.BaseApplication;

/**
 * 屏幕密度与尺寸换算
 */
public class DensityUtil {
    /**
     * Read once, when the class loads.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    public static float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;

    public static int dip2px(float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 11 dip at density 1.5 is 16.5,
        // plus 0.5 gives 17.
        return (int) (dip * density + 0.5f);
    }

    public static int dipToPx(float dip) {
        return dip2px(dip);
    }

    /** 应用的资源 */
    public static Resources getResources() {
        return BaseApplication.appContext.getResources();
    }

    public static int getColor(int colorResId) {
        return BaseApplication.appContext.getResources().getColor(colorResId);
    }

    /**
     * 页面布局的根 View（setContentView 放进去的那个）
     */
    public static View getRootView(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // If no content has been set yet, the content frame itself is returned.
        return content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    /**
     * 把 view 的点击区域向四周各扩大若干像素（在父布局排好后设置 TouchDelegate）
     */
    public static void adjustView(final View view, final int top, final int bottom, final int left,
                                  final int right) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        // The hit rect is read in a posted runnable so that it reflects the view's position after
        // the parent has laid it out; read now, it could still be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                // A view holds a single TouchDelegate, so a later call for another child of the
                // same parent replaces this one.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * 外部存储（默认下载位置所在的 SD 卡）可用空间不足 300 兆，或没有可写的外部存储
     */
    public static boolean isSdCardSpaceLow() {
        String[] paths = FileChecker.getStoragePaths();
        // paths[0] is the external storage root, and 300 is in megabytes, the unit
        // FileChecker.check expects.
        return paths.length == 0 || !FileChecker.check(paths[0], 300);
    }
}
