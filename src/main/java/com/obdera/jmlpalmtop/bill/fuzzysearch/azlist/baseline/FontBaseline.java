/*
 * Works out the y at which to draw text so that its font box, from metrics top to bottom, is
 * centred on the given y point. One overload first sets the text size on the paint.
 */
package com.obdera.jmlpalmtop.bill.fuzzysearch.azlist.baseline;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * 字体基线计算：
 * y = baseline + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
 */
public class FontBaseline {

    /**
     * 计算字体垂直方向对称下移距离
     *
     * @param baseline 坐标系统中期望的某一点
     */
    public static float baselineOffset(float baseline, TextPaint paint, int textSize) {
        // Changes the caller's paint in place, so later drawing with that paint also uses this
        // size.
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return baseline + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    /**
     * 计算字体垂直方向对称下移距离
     *
     * @param baseline 坐标系统中期望的某一点
     */
    public static float baselineOffset(float baseline, TextPaint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return baseline + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

}
