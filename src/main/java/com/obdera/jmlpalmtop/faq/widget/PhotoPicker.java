/*
 * Handles adding images to a question. openPicker starts either the camera or a gallery pick.
 * addImage copies the picture behind a URI into files/faq and leaves the new path in getImagePath.
 * loadImages and removeImage keep the question's image list and the AskView row in step. The
 * picker and the save-draft prompt share one dialog field, so reset and release dismiss whichever
 * of them was created last.
 */
package com.obdera.jmlpalmtop.faq.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 提问的图片：拍照（请求码 1）或从相册选择（请求码 2），选中的图片复制到应用的 faq 目录；
 * 以及关闭提问界面时的保存草稿提示。
 */
public class PhotoPicker {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    /** 保存草稿提示的选择 */
    public interface SubmitCallback {
        void onSave();

        void onDiscard();
    }

    private final Context context;
    private final AskView askView;
    private Uri cameraUri;
    private String imagePath;
    private AlertDialog dialog;

    public PhotoPicker(Context context, AskView askView) {
        this.context = context;
        this.askView = askView;
    }

    private File dir() {
        // files/faq in the app's private storage, created when missing.
        File dir = new File(context.getFilesDir(), "faq");
        dir.mkdirs();
        return dir;
    }

    /** 选择拍照或相册 */
    public void openPicker() {
        // Closes a dialog that is still open before the new one is created.
        reset();
        dialog = new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == 0) {
                            File file = new File(dir(), "camera_" + System.currentTimeMillis() + ".jpg");
                            // The authority is the package name plus .fileprovider and must match
                            // a provider declared for this app; the camera app writes its photo to
                            // this URI.
                            cameraUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            // Lets the camera app write to the app-private file behind the URI.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            ((Activity) context).startActivityForResult(intent, REQUEST_GALLERY);
                        }
                    }
                }).create();
        dialog.show();
    }

    public Uri getCameraUri() {
        return cameraUri;
    }

    /** 最近一张加入的图片的本地路径 */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * 把图片复制到 faq 目录，getImagePath 给出复制后的路径
     */
    public void addImage(Uri uri, FaqQuestion question) {
        // Cleared first, so a null URI or a failed copy leaves getImagePath null instead of
        // pointing at the previous image.
        imagePath = null;
        if (uri == null) {
            return;
        }
        // Each copy gets a new timestamped name, so adding the same picture twice creates two
        // files.
        File file = new File(dir(), "ask_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            imagePath = file.getAbsolutePath();
        } catch (Exception e) {
            Logger.error("PhotoPicker", "copy " + uri + ": " + e);
        }
    }

    /** 草稿里的图片（imagePath 以 # 分隔）放回问题并显示 */
    public void loadImages(FaqQuestion question) {
        if (question.getImagePath() == null || question.getImagePath().length() == 0) {
            return;
        }
        // For example, a.jpg#b.jpg gives [a.jpg, b.jpg]; the result is wrapped in a LinkedList
        // because Arrays.asList is fixed-size and removeImage removes items from this list.
        List<String> images = new java.util.LinkedList<String>(java.util.Arrays.asList(question.getImagePath().split("#")));
        question.setImages(images);
        askView.setImages(images);
    }

    /** 删除问题的第 index 张图片 */
    public void removeImage(FaqQuestion question, int index) {
        List<String> images = question.getImages();
        // An out-of-range index is ignored; otherwise the question's own list is changed in place
        // and the row is redrawn.
        if (images != null && index >= 0 && index < images.size()) {
            images.remove(index);
            askView.setImages(images);
        }
    }

    /** 关掉还开着的选择框或提示框 */
    public void reset() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** 提示是否保存草稿 */
    public void setSubmitCallback(final SubmitCallback callback) {
        // Replaces dialog without dismissing any earlier one, so a later reset closes only this
        // prompt.
        dialog = new AlertDialog.Builder(context).setMessage("是否保存到草稿箱？")
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onSave();
                    }
                })
                .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onDiscard();
                    }
                }).create();
        dialog.show();
    }

    public void release() {
        reset();
    }
}
