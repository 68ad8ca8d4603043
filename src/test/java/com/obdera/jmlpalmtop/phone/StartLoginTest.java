/*
 * Tests start and login from the launcher: normal login to the home page, role flags, a stored
 * login skipping the login screen, and errors. The errors are a wrong password, an empty user name
 * and an unknown user. Results are read from the screens, from toasts and from PageExtra's session
 * flags.
 */
package com.obdera.jmlpalmtop.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.widget.PasswordErrorDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Start, login and the home page, from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest extends ServerTestBase {
    @Test
    public void launcherOpensLoginThenHomeWithSchoolAndTiles() {
        Activity main = AppDriver.follow(AppDriver.typeAndLogin(AppDriver.loginScreen(), "zhangsan", "zs123456"));
        assertTrue(main instanceof MainActivity);
        AppDriver.waitForTiles(main);
        assertTrue(AppDriver.texts(main).contains("示例第一中学"));
        assertTrue(AppDriver.texts(main).contains("扫一扫"));
        assertTrue(PageExtra.isLogin());
        assertTrue(!PageExtra.isTeacher());
    }

    @Test
    public void loginKeepsThePasswordOutOfTheAddress() {
        // The list is taken before the login and read after it.
        List<String> sent = AppDriver.addressesSent();
        assertTrue(AppDriver.follow(AppDriver.typeAndLogin(AppDriver.loginScreen(), "zhangsan", "zs123456")) instanceof MainActivity);
        assertTrue(sent.toString(), sent.toString().contains("mobile/login"));
        // The password must appear in no address sent, while the login path must.
        assertFalse(sent.toString(), sent.toString().contains("zs123456"));
    }

    @Test
    public void storedLoginOpensHomeStraightAway() {
        // A stored login plus a school name make the launcher go straight home.
        PageExtra.setLogin(true);
        PageExtra.setSchoolName("示例第一中学");
        assertTrue(AppDriver.follow(AppDriver.launch()) instanceof MainActivity);
    }

    @Test
    public void teacherGetsTeacherRole() {
        AppDriver.waitForTiles(AppDriver.logIn("ysls01", "123456"));
        assertTrue(PageExtra.isTeacher());
    }

    @Test
    public void wrongPasswordShowsTheLockWarning() {
        Activity login = AppDriver.typeAndLogin(AppDriver.loginScreen(), "zhangsan", "wrong-pass");
        Dialog dialog = AppDriver.waitForDialog(PasswordErrorDialog.class);
        // The dialog's title carries the server's lock warning.
        assertEquals("账号或密码错误，连续错误5次后锁定", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(!login.isFinishing());
        // A failed login leaves the login screen open and the session flag off.
        assertTrue(!PageExtra.isLogin());
        // its 确定 shows and a tap on it closes the dialog; the right password then logs in
        AppDriver.tapOnScreen(dialog.findViewById(R.id.sure_tv));
        assertTrue(!dialog.isShowing());
        assertTrue(AppDriver.follow(AppDriver.typeAndLogin(login, "zhangsan", "zs123456")) instanceof MainActivity);
    }

    @Test
    public void emptyUserNameAsksForIt() {
        Activity login = AppDriver.typeAndLogin(AppDriver.loginScreen(), "", "zs123456");
        // The toast is read without waiting, since the empty name is rejected at once.
        assertEquals(login.getString(R.string.login_input_username), ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void unknownUserIsTold() {
        AppDriver.typeAndLogin(AppDriver.loginScreen(), "nobody", "x1234567");
        // The server's answer for an unknown name comes back as a toast.
        AppDriver.waitForLatestToast("用户名不存在");
    }
}
