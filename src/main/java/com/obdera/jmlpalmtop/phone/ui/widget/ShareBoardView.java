/*
 * Hands one local image file to the system share chooser as an ACTION_SEND stream, with nothing
 * kept between calls.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 分享面板：把一张图片交给系统的分享选择框（type 0 为图片）
 */
public class ShareBoardView {

    public static void show(Activity activity, String imagePath, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
