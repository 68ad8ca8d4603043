/*
 * Checks the personal page and the screens it opens, reached by tapping the school name on the
 * home page after a login. Helpers log in, open the personal and info pages, find rows by their
 * visible label and collect a screen's edit fields by walking its view tree. Edit pages are
 * started for a result, so Modify starts them by hand from the recorded intent and later passes
 * their result back to the info page. Changes are confirmed twice, on screen and through
 * serverGet, which queries the server with the current uid and sid. Password, logout, update
 * check, feedback and e-book tests use the same helpers.
 */
package com.obdera.jmlpalmtop.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.feedback.FeedbackActivity;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.AboutActivity;
import com.obdera.jmlpalmtop.phone.ui.LoginActivity;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.PersonalActivity;
import com.obdera.jmlpalmtop.phone.ui.PersonalInfoActivity;
import com.obdera.jmlpalmtop.phone.ui.PersonalModifyActivity;
import com.obdera.jmlpalmtop.phone.ui.ScanMainActivity;
import com.obdera.jmlpalmtop.phone.ui.SettingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The personal page and the screens it opens, reached from the school name on the home page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest extends ServerTestBase {
    // ---- the job from the start

    @Test
    public void schoolNameOnHomeOpensPersonalPage() {
        // openPersonalPage also keeps the home page in the home field for later tests.
        Activity personal = openPersonalPage("zhangsan", "zs123456");
        assertEquals(PersonalActivity.class, personal.getClass());
        List<String> texts = AppDriver.texts(personal);
        assertTrue(texts.contains("张三"));
        assertTrue(texts.contains("好好学习"));
        // Every menu label must appear; the label is the failure message, so a miss names the
        // missing item.
        for (String item : new String[] {"电子书", "问题反馈", "关于我们", "给个好评", "检测更新", "设置", "退出当前账号"}) {
            assertTrue(item, texts.contains(item));
        }
        // The left bar button closes the personal page.
        personal.findViewById(R.id.tv_left_btn).performClick();
        assertTrue(personal.isFinishing());
    }

    // ---- the screens the page opens

    @Test
    public void menuAndHeaderOpenTheirScreens() {
        Activity personal = openPersonalPage("zhangsan", "zs123456");
        // row gives the clickable parent of each label, so each menu entry is clicked as a whole
        // row.
        assertEquals(FeedbackActivity.class, clickAndFollow(personal, row(personal, "问题反馈")).getClass());
        Activity about = clickAndFollow(personal, row(personal, "关于我们"));
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(AppDriver.texts(about).contains("关于"));
        assertTrue(AppDriver.texts(about).contains("掌上课堂"));
        assertEquals(SettingMainActivity.class, clickAndFollow(personal, row(personal, "设置")).getClass());
        // The right bar button opens the scan screen and the header's info area opens the info
        // page.
        assertEquals(ScanMainActivity.class, clickAndFollow(personal, personal.findViewById(R.id.tv_right_btn)).getClass());
        assertEquals(PersonalInfoActivity.class, clickAndFollow(personal, personal.findViewById(R.id.real_info)).getClass());
    }

    @Test
    public void infoPageShowsWhatTheServerHolds() {
        Activity info = openInfoPage(openPersonalPage("zhangsan", "zs123456"));
        List<String> texts = AppDriver.texts(info);
        // Each value the server holds for the account must appear as a whole text on the info
        // page.
        for (String value : new String[] {"zhangsan", "小张", "男", "13800000001", "zhangsan@school.example", "示例第一中学", "高一(1)班"}) {
            assertTrue(value, texts.contains(value));
        }
    }

    @Test
    public void newSignIsSavedCutTo30AndShownOnPersonalPage() throws Exception {
        Activity personal = openPersonalPage("zhangsan", "zs123456");
        Activity info = openInfoPage(personal);
        Modify modify = openModify(info, "个性签名");
        EditText input = edits(modify.activity).get(0);
        // The text is 35 characters, three runs of ten plus five more; the field keeps the first
        // 30, so the sign is the three runs of ten.
        input.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来的字");
        assertEquals(30, input.getText().length());
        String sign = input.getText().toString();
        modify.save();
        // The info page only updates once the edit page's result is passed back to it.
        modify.returnTo(info);
        assertTrue(AppDriver.texts(info).contains(sign));
        // The server copy holds the cut 30-character sign too.
        assertTrue(serverGet("PERSONAL_INFO").contains(sign));
        // The personal page, opened again from the home page, shows the new sign.
        Activity again = clickAndFollow(home, home.findViewById(R.id.personal_header_name));
        // The personal page opened afresh from the home page shows the new sign in its description
        // line.
        assertEquals(sign, ((TextView) again.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void emptyNicknameIsAskedFor() {
        Modify modify = openModify(openInfoPage(openPersonalPage("zhangsan", "zs123456")), "昵称");
        // Saving with the nickname field left empty is stopped with a toast and the edit page
        // stays open.
        modify.save();
        assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.activity.isFinishing());
    }

    @Test
    public void phoneOfAnotherUserIsRefusedByTheServer() throws Exception {
        Modify modify = openModify(openInfoPage(openPersonalPage("zhangsan", "zs123456")), "手机号");
        // The entered number differs from the account's own and, per the toast checked below, is
        // refused by the server.
        edits(modify.activity).get(0).setText("13900000001");
        modify.activity.findViewById(R.id.bar_right).performClick();
        AppDriver.waitForLatestToast("手机号已被绑定");
        assertFalse(modify.activity.isFinishing());
        // The server still holds the original phone number.
        assertTrue(serverGet("PERSONAL_INFO").contains("13800000001"));
    }

    @Test
    public void staleSessionIsToldOnInfoPage() {
        Activity personal = openPersonalPage("zhangsan", "zs123456");
        // Replacing the session id before opening the info page makes its server request fail with
        // the log-in-again toast.
        PageExtra.setSid("ended-session");
        clickAndFollow(personal, personal.findViewById(R.id.real_info));
        AppDriver.waitForLatestToast("请重新登录");
    }

    @Test
    public void sexIsChosenInTheBottomSheet() throws Exception {
        Activity info = openInfoPage(openPersonalPage("zhangsan", "zs123456"));
        row(info, "性别").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        findButton(sheet.getWindow().getDecorView(), "女").setChecked(true);
        findText(sheet.getWindow().getDecorView(), "确定").performClick();
        // Waits until the info page shows the chosen value, which happens after the change has
        // gone through.
        waitForText(info, "女");
        assertFalse(PageExtra.isMen());
        // The server stores the female choice as sex "0".
        assertTrue(serverGet("PERSONAL_INFO").contains("\"sex\":\"0\""));
    }

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        Activity info = openInfoPage(openPersonalPage("zhangsan", "zs123456"));
        // Storage permission is granted first so the picture chooser is offered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(info, "头像").performClick();
        ((View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").getParent()).performClick();
        // Picking from the album starts an ACTION_GET_CONTENT request for a result, which the test
        // answers itself.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 40 by 30 solid blue PNG is written to the cache dir to serve as the picked picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Hands the file URI back as a successful pick result, as a gallery app would.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppDriver.waitForLatestToast("头像已更新");
        String iconUrl = AppSettings.getInstance().getIconUrl(PageExtra.getUid());
        assertTrue(iconUrl, iconUrl.startsWith("http://127.0.0.1:18080/files/avatar/"));
        assertTrue(serverGet("PERSONAL_INFO").contains(iconUrl));
    }

    // ---- the password

    @Test
    public void newPasswordEndsTheLoginAndOpensTheNextOne() {
        // A saved password change ends the login, and the app starts the login screen.
        Activity modify = savePasswords("zs123456", "zs654321");
        Activity login = AppDriver.follow(modify);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(PageExtra.isLogin());
        // The new password logs in and reaches the home page.
        assertTrue(AppDriver.follow(AppDriver.typeAndLogin(login, "zhangsan", "zs654321")) instanceof MainActivity);
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        // A wrong old password is refused with a toast; the page stays open and the login stays
        // active.
        Activity modify = savePasswords("zs000000", "zs654321");
        assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertTrue(PageExtra.isLogin());
    }

    @Test
    public void tooShortNewPasswordIsRefused() {
        // A four-character new password is below the six-to-fifteen range.
        Activity modify = savePasswords("zs123456", "zs12");
        assertEquals("新密码由6～15位数字或字母组成", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
    }

    @Test
    public void emptyOldPasswordIsAskedFor() {
        // An empty old password is the first thing asked for.
        savePasswords("", "zs654321");
        assertEquals("请输入您的原密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameNewPasswordIsRefused() {
        // A new password equal to the old one is refused.
        savePasswords("zs123456", "zs123456");
        assertEquals("新密码不能和原密码一致", ShadowToast.getTextOfLatestToast());
    }

    // ---- logging out, update check, feedback, e-book

    @Test
    public void logoutAsksFirstThenEndsTheSessionAndShowsLogin() throws Exception {
        Activity personal = openPersonalPage("zhangsan", "zs123456");
        row(personal, "退出当前账号").performClick();
        // The logout row raises the same ExitDialog class; cancel leaves the login active.
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        dialog.getContentView().cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PageExtra.isLogin());

        // The uid and sid are taken while the login is still active, to check after logout that
        // the server no longer accepts them.
        String query = "?uid=" + PageExtra.getUid() + "&sid=" + PageExtra.getSid();
        row(personal, "退出当前账号").performClick();
        ((ExitDialog) ShadowDialog.getLatestDialog()).getContentView().exitButton.performClick();
        Activity login = AppDriver.follow(personal);
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(PageExtra.isLogin());
        assertTrue(personal.isFinishing());
        // Lets pending work, such as the logout request, finish before asking the server.
        AppDriver.settle();
        // The old uid and sid now get code -1 from the server.
        assertTrue(AppDriver.httpGet(AppDriver.api("SCHOOL_LIST") + query).contains("\"code\":\"-1\""));
    }

    @Test
    public void updateCheckSaysLatestWhenNothingNewer() {
        Activity personal = openPersonalPage("zhangsan", "zs123456");
        // The app reports 1.1.0, the release the server offers in the test below, so there is
        // nothing newer.
        setVersionName("1.1.0");
        row(personal, "检测更新").performClick();
        AppDriver.waitForLatestToast("当前已是最新版本");
        assertFalse(AppSettings.getInstance().hasNewVersion());
    }

    @Test
    public void updateCheckOffersNewerRelease() {
        Activity personal = openPersonalPage("zhangsan", "zs123456");
        // An older version name makes the server's 1.1.0 a newer release.
        setVersionName("1.0.0");
        row(personal, "检测更新").performClick();
        // The home page's own loading dialog may still be up: wait for the offer itself.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && String.valueOf(org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())
                        .equals("发现新版本 1.1.0"));
        // The offer also sets the stored new-version flag.
        assertTrue(AppSettings.getInstance().hasNewVersion());
    }

    @Test
    public void feedbackIsSentAndEmptyOneAskedFor() {
        Activity personal = openPersonalPage("zhangsan", "zs123456");
        Activity feedback = clickAndFollow(personal, row(personal, "问题反馈"));
        // An empty feedback is refused with a toast before any send.
        findText(feedback, "提交").performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        edits(feedback).get(0).setText("视频播放有时卡顿");
        findText(feedback, "提交").performClick();
        // Once the feedback is accepted the page closes.
        AppDriver.waitForLatestToast("反馈已提交，谢谢！");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void ebookOffersTheDownloadWhenNoReaderIsInstalled() {
        Activity personal = openPersonalPage("zhangsan", "zs123456");
        row(personal, "电子书").performClick();
        // The e-book row reuses ExitDialog with its own message.
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertEquals("电子书可以用示例学堂账号登录哦!", dialog.getContentView().messageView.getText().toString());
        dialog.getContentView().exitButton.performClick();
        // Its confirm button starts an ACTION_VIEW intent whose address ends in .apk.
        Intent browser = shadowOf(personal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith(".apk"));
    }

    // ---- helpers

    /** The home page of the last openPersonalPage. */
    private Activity home;

    /** Logs in from the launcher and taps the school name on the home page's header. */
    private Activity openPersonalPage(String user, String password) {
        // Each call overwrites home, so it refers to the most recent login.
        home = AppDriver.loginToHome(user, password);
        // The home page asks for permissions through the system (an intent with no component): drop it.
        AppDriver.dropSystemIntents();
        return clickAndFollow(home, home.findViewById(R.id.personal_header_name));
    }

    private static Activity openInfoPage(Activity personal) {
        final Activity info = clickAndFollow(personal, personal.findViewById(R.id.real_info));
        // The school name appearing means the info page has shown what the server returned.
        waitForText(info, "示例第一中学");
        return info;
    }

    /** From the personal page's 设置 to 修改密码: types the old and the new password and taps 保存. */
    private Activity savePasswords(String oldPassword, String newPassword) {
        Activity personal = openPersonalPage("zhangsan", "zs123456");
        Activity settings = clickAndFollow(personal, row(personal, "设置"));
        Activity modify = clickAndFollow(settings, row(settings, "修改密码"));
        assertEquals(PersonalModifyActivity.class, modify.getClass());
        // The first edit field in view-tree order is the old password, the second the new one.
        List<EditText> fields = edits(modify);
        fields.get(0).setText(oldPassword);
        fields.get(1).setText(newPassword);
        findText(modify, "保存").performClick();
        return modify;
    }

    /** The edit page of one row of the info page, started for a result as the app does. */
    private static final class Modify {
        /**
         * The recorded start-for-result request, kept so the result can be delivered back under
         * its intent.
         */
        ShadowActivity.IntentForResult request;
        Activity activity;

        void save() {
            // The right bar button saves the edit.
            activity.findViewById(R.id.bar_right).performClick();
        }

        void returnTo(Activity info) {
            // Waits until the edit page has finished, by which time its result code and intent are
            // set.
            AppDriver.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.isFinishing();
                }
            });
            // Delivers the edit page's result to the info page as the system would for the
            // recorded request.
            shadowOf(info).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
    }

    private static Modify openModify(Activity info, String label) {
        row(info, label).performClick();
        Modify modify = new Modify();
        modify.request = shadowOf(info).getNextStartedActivityForResult();
        // The recorded intent is not launched by Robolectric, so the edit activity is started here
        // from it.
        modify.activity = AppDriver.start(modify.request.intent);
        return modify;
    }

    private static Activity clickAndFollow(Activity from, View view) {
        view.performClick();
        // follow returns the activity that the click started from the given screen.
        return AppDriver.follow(from);
    }

    private static void setVersionName(String name) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Changing the version name in Robolectric's package info changes what the app reads as
        // its own version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
    }

    private static void waitForText(final Activity activity, final String text) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // True only once some text on the screen equals the given one.
                return AppDriver.texts(activity).contains(text);
            }
        });
    }

    /** The clickable row (menu item, info row, logout button) that shows the label. */
    private static View row(Activity activity, String label) {
        // The label's parent is taken as the clickable row.
        return (View) findText(activity, label).getParent();
    }

    private static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static TextView findText(View view, String text) {
        // Depth-first search: a view whose text equals the given one exactly matches, and the
        // first match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view in the tree has the text.
        return null;
    }

    private static RadioButton findButton(View root, String text) {
        // The matching view is cast to a RadioButton.
        return (RadioButton) findText(root, text);
    }

    private static List<EditText> edits(Activity activity) {
        List<EditText> out = new ArrayList<EditText>();
        collectEdits(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectEdits(View view, List<EditText> out) {
        // An EditText is collected without looking inside it; other groups are searched in child
        // order, so the list follows screen order.
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEdits(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** What the server answers the logged-in user for a config key's path (uid and sid of the current login). */
    private static String serverGet(String key) throws Exception {
        // The server path comes from the config key, with the current uid and sid as query
        // parameters.
        return AppDriver.httpGet(AppDriver.api(key) + "?uid=" + PageExtra.getUid() + "&sid=" + PageExtra.getSid());
    }
}
