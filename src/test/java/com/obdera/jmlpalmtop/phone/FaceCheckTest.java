package com.obdera.jmlpalmtop.phone;

import static com.obdera.jmlpalmtop.AppDriver.tap;
import static com.obdera.jmlpalmtop.AppDriver.toasts;
import static com.obdera.jmlpalmtop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.face.FaceView;
import com.obdera.jmlpalmtop.face.activity.FaceDetectActivity;
import com.obdera.jmlpalmtop.face.activity.FaceIntroduceActivity;
import com.obdera.jmlpalmtop.face.activity.FaceVerifyActivity;
import com.obdera.jmlpalmtop.face.dialog.FaceRetryDialog;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.LoginIDNumberActivity;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The face check a school can ask for at login (school 102): after the ID number page, the notes, the
 * start screen and the photo. The camera is a device: FaceView stands in for it, its "拍摄" button takes
 * the picture (native graphics, so the picture is a real JPEG the server can check).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCheckTest extends ServerTestBase {
    /** Logs in (the school asks for the face check), fills in the ID number page that follows and sends it. */
    private static Activity loginAndIdNumber(String user, String password, String name, String idNumber) {
        Activity id = AppDriver.logIn(user, password);
        assertEquals(LoginIDNumberActivity.class, id.getClass());
        assertTrue(PageExtra.getIsNeedFace());
        // Nobody skips the ID number when the face check is needed.
        assertEquals(View.GONE, id.findViewById(R.id.tv_skip).getVisibility());
        type(id, R.id.et_user_name, name);
        type(id, R.id.et_id_number, idNumber);
        tap(id, R.id.btn_submit);
        return AppDriver.follow(id);
    }

    /** From the notes (ticked "我已知悉") to the start screen. */
    private static Activity startScreen(Activity intro) {
        assertEquals(FaceIntroduceActivity.class, intro.getClass());
        tap(intro, R.id.ll_i_know);
        tap(intro, R.id.btn_start_rlyz);
        Activity verify = AppDriver.follow(intro);
        assertEquals(FaceVerifyActivity.class, verify.getClass());
        return verify;
    }

    /** The user lets the app use the camera, taps 开始验证 and gets the photo screen. */
    private static Activity photoScreen(Activity verify) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(verify, R.id.bt_start_verify);
        Activity detect = AppDriver.follow(verify);
        assertEquals(FaceDetectActivity.class, detect.getClass());
        return detect;
    }

    private static void takePhoto(Activity detect) {
        shadowOf(Looper.getMainLooper()).idle();
        FaceView face = (FaceView) detect.findViewById(R.id.fv_face_detect);
        View button = null;
        for (int i = 0; i < face.getChildCount(); i++) {
            View child = face.getChildAt(i);
            if (child instanceof TextView && "拍摄".contentEquals(((TextView) child).getText())) {
                button = child;
            }
        }
        assertTrue(button.performClick());
    }

    @Test
    public void schoolWithFaceCheckGoesFromIdNumberThroughThePhotoToHome() {
        Activity intro = loginAndIdNumber("zhouba", "zb123456", "周八", "110101200903030033");
        Activity detect = photoScreen(startScreen(intro));
        takePhoto(detect);
        Activity main = AppDriver.follow(detect);
        assertTrue(main instanceof MainActivity);
        assertEquals("20004", PageExtra.getUid());
        assertEquals("示例实验学校", PageExtra.getSchoolName());
    }

    @Test
    public void notesMustBeTickedBeforeStarting() {
        Activity intro = loginAndIdNumber("zhouba", "zb123456", "周八", "110101200903030033");
        tap(intro, R.id.btn_start_rlyz);
        assertTrue(toasts().contains("请阅读验证须知,并勾选'我已知悉'"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(intro).getNextStartedActivity());
        assertFalse(PageExtra.getFaceIntroduceNotAgain());
    }

    @Test
    public void cameraRefusedStaysOnTheStartScreen() {
        Activity verify = startScreen(loginAndIdNumber("zhouba", "zb123456", "周八", "110101200903030033"));
        tap(verify, R.id.bt_start_verify);
        // The app explains why it needs the camera first; the user says no.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AlertDialog && ask.isShowing());
        assertTrue(((AlertDialog) ask).getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toasts().contains("打开相机失败"));
        assertEquals(null, shadowOf(verify).getNextStartedActivity());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void faceNotMatchingMayBeRetriedThenLeadsBackToTheIdNumber() {
        // wujiu's school asks for the face check, but no face photo is on file for wujiu.
        Activity detect = photoScreen(startScreen(loginAndIdNumber("wujiu", "wj123456", "吴九", "110101200906060066")));
        for (int left = 2; left > 0; left--) {
            takePhoto(detect);
            Dialog dialog = AppDriver.waitForDialog(FaceRetryDialog.class);
            assertEquals("人脸与档案照片不一致", ((TextView) dialog.findViewById(R.id.tv_face_title)).getText().toString());
            assertTrue(dialog.findViewById(R.id.tv_face_retry).performClick());
            assertFalse(dialog.isShowing());
        }
        // The third miss uses up the day's tries: back to the ID number page.
        takePhoto(detect);
        Activity id = AppDriver.follow(detect);
        assertEquals(LoginIDNumberActivity.class, id.getClass());
        assertTrue(toasts().contains("人脸与档案照片不一致"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Sent again, the ID number leads straight to the start screen: the notes were ticked as read.
        type(id, R.id.et_user_name, "吴九");
        type(id, R.id.et_id_number, "110101200906060066");
        tap(id, R.id.btn_submit);
        assertEquals(FaceVerifyActivity.class, AppDriver.follow(id).getClass());
    }
}
