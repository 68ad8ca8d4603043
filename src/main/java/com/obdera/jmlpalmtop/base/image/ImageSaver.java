/*
 * Writes the given JPEG bytes to a new timestamp-named file in an images folder. It returns the
 * file's absolute path, or an empty string on failure.
 */
package com.obdera.jmlpalmtop.base.image;

import android.content.Context;

import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把相机拍下的 JPEG 数据存成应用目录下的图片文件
 */
public class ImageSaver {

    /**
     * @return 图片文件的完整路径；保存失败时为空串
     */
    public static String saveImage(byte[] data, Context context) {
        File dir = context.getExternalFilesDir("images");
        // getExternalFilesDir returns null when shared storage is unavailable, so the folder falls
        // back to internal app storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        // Returns "" here only when the folder does not exist and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // The file name comes from the current millisecond, so two saves in the same millisecond
        // write to the same file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error("ImageSaver", e.toString());
            return "";
        } finally {
            // Closing in finally releases the stream after both success and a write failure. A
            // close error is ignored, and the path computed earlier is still returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
