/*
 * Writes a Bitmap to a file path as a JPEG at the given quality, closing the file even if
 * compression throws.
 */
package com.obdera.frame.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 把图片按给定质量（0-100）存成JPEG文件
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            // The boolean returned by compress is not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
