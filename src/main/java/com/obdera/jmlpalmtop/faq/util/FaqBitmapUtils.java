/*
 * Reads an image file for display, shrinking large images by powers of two. It decodes twice: once
 * for the size only, and once with the chosen sample size.
 */
package com.obdera.jmlpalmtop.faq.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读本地图片：边长超过 1280 时按 2 的倍数缩小读入，读不出时为 null
 */
public class FaqBitmapUtils {

    private static final int MAX_SIDE = 1280;

    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The longest side is divided by the sample until it is 1280 or less. For 4000×3000:
        // 4000/1 and 4000/2 are too big, 4000/4 = 1000 fits, so the sample is 4. If the size
        // cannot be read, the sides are not above 1280, the sample stays 1, and the second decode
        // returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
