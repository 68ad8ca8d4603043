/*
 * Supplies drawables for img tags when question HTML is parsed with Html.fromHtml. The src value
 * is treated as a local file path: a readable file is shown at its intrinsic size, and anything
 * else as a light grey square.
 */
package com.obdera.jmlpalmtop.exam.newexam.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.File;

/**
 * 题目 HTML 里的图片：本地已有的图片直接显示，其余显示为占位
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        // A null or non-existent path skips decoding, and createFromPath itself returns null for a
        // file it cannot decode.
        if (source != null && new File(source).exists()) {
            drawable = Drawable.createFromPath(source);
        }
        if (drawable == null) {
            drawable = new ColorDrawable(Color.LTGRAY);
            // The colour placeholder has no intrinsic size, so explicit bounds are needed or it
            // draws nothing: 24dip at density 2 gives a 48px square.
            int size = DensityUtil.dip2px(context, 24f);
            drawable.setBounds(0, 0, size, size);
        } else {
            // Html lays images out by their bounds; intrinsic size keeps the bitmap at its decoded
            // dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
