/*
 * Shows a drawable resource to the left of a TextView's text at its minimum size, 5 dp from the
 * text.
 */
package com.obdera.jmlpalmtop.ts.lesson;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;

/**
 * Drawable相关工具类
 */
public class DrawableUtil {
    public static void applyLeftDrawable(Context context, TextView textView, int drawableResId) {
        Drawable leftDrawable = ResourcesCompat.getDrawable(context.getResources(), drawableResId, context.getTheme());
        // setCompoundDrawables draws with these bounds, so without them the icon would have zero
        // size; the nulls also remove any top, right or bottom drawable.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        textView.setCompoundDrawables(leftDrawable, null, null, null);
    }
}
