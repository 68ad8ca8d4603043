/*
 * Opens the system content picker for one image from an Activity or Fragment, then reads the
 * picked image back in onActivityResult. Both start methods use the same request code, and
 * getResult returns a result only for that code.
 */
package com.obdera.jmlpalmtop.second.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * 从相册选一张图片：start 打开相册，getResult 在 onActivityResult 里取出所选图片的路径
 */
public class ImagePicker {

    /**
     * Request code shared by both start methods; getResult ignores any result with another code.
     */
    public static final int REQUEST_PICK_IMAGE = 0x1201;
    /**
     * Single shared instance; the class keeps no per-call state, so sharing it is harmless.
     */
    private static final ImagePicker INSTANCE = new ImagePicker();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void start(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Starting from the Fragment routes the result to the Fragment's own onActivityResult.
        fragment.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * 所选图片的路径（本地文件为文件路径，其余为地址），没有选时为 null
     */
    public String getResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Returns null on any other request code, on cancel, or when no URI came back.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file URI becomes a plain filesystem path; any other scheme, such as content, is
        // returned as the full URI string.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }
}
