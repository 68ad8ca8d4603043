/*
 * Draws an activity's whole window into an ARGB bitmap and writes it as a PNG file;
 * getShareImageName supplies the fixed file name for these images.
 */
package com.obdera.jmlpalmtop.phone.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享用的截图：把当前页面画成 PNG 存到给定文件
 */
public class ShareUtil {

    /** 分享截图的文件名 */
    public static String getShareImageName() {
        return "share_image.png";
    }

    /** 把页面（context 为 Activity 时）画进 file；失败时不留文件 */
    public static void saveShareImage(Context context, File file) {
        // Only an Activity has a window to draw; any other context writes nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        View root = ((Activity) context).getWindow().getDecorView();
        // A window not yet laid out, with zero width or height, writes nothing.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File parent = file.getParentFile();
            // Missing parent directories are created first so FileOutputStream can open the file.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partly written file is deleted.
            file.delete();
        }
    }
}
