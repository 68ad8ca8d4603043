/*
 * Builds the personal-data page and handles its three kinds of results: an edited item, a gallery
 * picture or a camera picture. The fragment is created in initViews and kept, so that later
 * results can be passed to it. Each result goes through onActivityResult. A picture is first read
 * into a Bitmap, then scaled and uploaded by uploadAvatar. The server's answer updates the stored
 * icon address and the fragment's avatar.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.fragment.PersonalInfoFragment;
import com.obdera.jmlpalmtop.phone.util.ServerCall;
import com.obdera.jmlpalmtop.phone.util.TitleBar;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料 page: hosts PersonalInfoFragment, takes the new avatar (camera or gallery, request 28 as
 * PhotoPickerDialog uses) and uploads it (UPLOAD_AVATAR), and shows values changed on
 * PersonalModifyActivity.
 */
public class PersonalInfoActivity extends BaseActivity {

    private static final int REQUEST_GALLERY = 28;
    /**
     * Separate from REQUEST_GALLERY so onActivityResult can tell a camera result from a gallery
     * one.
     */
    private static final int REQUEST_CAMERA = 29;
    /** Longest side of the uploaded avatar, in pixels. */
    private static final int AVATAR_SIZE = 300;

    /**
     * Set in initViews and used by later results; results from before initViews would find it
     * null.
     */
    private PersonalInfoFragment infoFragment;

    @Override
    protected void init() {
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    protected void initViews() {
        TitleBar.show(this, "个人资料");
        infoFragment = new PersonalInfoFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.personal_info_container, infoFragment).commit();
    }

    /**
     * Opens the camera app for a new avatar (PhotoPickerDialog calls it once the camera may be used).
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles the capture intent; starting it anyway
        // would throw ActivityNotFoundException, so the user gets a toast instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(context, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without an Intent are ignored, so every branch below can
        // read data without a null check.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PersonalInfoFragment.REQUEST_MODIFY) {
            // PersonalModifyActivity puts the changed item into its result under the same
            // "personalInfo" key.
            infoFragment.updateInfo((PersonalInfoFragment.PersonalInfo) data.getSerializableExtra("personalInfo"));
        } else if (requestCode == REQUEST_GALLERY) {
            // The gallery returns a content Uri, not pixels, so the image is decoded first; a
            // failed read gives null, which uploadAvatar reports.
            uploadAvatar(readImage(data.getData()));
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // Without EXTRA_OUTPUT the camera app returns a small Bitmap under the "data" extra;
            // the getExtras check keeps a missing bundle from throwing.
            uploadAvatar((Bitmap) data.getExtras().get("data"));
        }
    }

    /**
     * Returns null for a null Uri, for any exception while opening or decoding, or when
     * BitmapFactory cannot decode the stream.
     */
    private Bitmap readImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            Logger.error(tag, "read image: " + e);
            return null;
        }
    }

    /**
     * Scales the picture down, sends it as Base64 JPEG and shows it once the server has stored it.
     */
    private void uploadAvatar(Bitmap picture) {
        if (picture == null) {
            Toast.makeText(context, "无法读取图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // The scale is capped at 1 so small pictures are never enlarged: 1200x800 gives min(1,
        // 300/1200) = 0.25, so 300x200; a 200x100 picture keeps scale 1.
        float scale = Math.min(1f, (float) AVATAR_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
        // Math.max(1, ...) keeps a very thin picture from rounding to zero: 3000x2 at scale 0.1
        // gives 300 x round(0.2) = 0, raised to 1. avatar is final so the answer callback can show
        // it.
        final Bitmap avatar = Bitmap.createScaledBitmap(picture,
                Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.JPEG, 85, out);

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        // NO_WRAP keeps the Base64 text on one line, with no inserted line breaks in the form
        // value.
        params.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        new ServerCall(context).post("UPLOAD_AVATAR", params, new ServerCall.Answer("头像上传失败") {
            @Override
            protected void onSuccess(JSONObject json) {
                // The returned address is stored per user id; the fragment then shows the local
                // scaled bitmap rather than reloading it from that address.
                AppSettings.getInstance().setIconUrl(PageExtra.getUid(), json.optString("iconUrl"));
                infoFragment.showAvatar(avatar);
                Toast.makeText(context, "头像已更新", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
