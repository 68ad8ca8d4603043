package com.obdera.jmlpalmtop.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.LoginActivity;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.fragment.PersonalFragment;
import com.obdera.jmlpalmtop.phone.ui.widget.PasswordErrorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.SchoolServer;

/** Start, login and the home page, from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    @Before
    public void startServer() {
        SchoolServer.start();
        PersonalFragment.clearLoginData(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        AppDriver.settle();
        SchoolServer.stop();
    }

    private static Activity typeAndLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_pw)).setText(password);
        login.findViewById(R.id.login_btn_submit).performClick();
        return login;
    }

    private static void waitForTiles(final Activity main) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = (GridView) main.findViewById(R.id.gridview);
                return grid != null && grid.getCount() > 0;
            }
        });
    }

    @Test
    public void launcherOpensLoginThenHomeWithSchoolAndTiles() {
        Activity login = AppDriver.follow(AppDriver.launch());
        assertEquals(LoginActivity.class, login.getClass());
        Activity main = AppDriver.follow(typeAndLogin(login, "zhangsan", "zs123456"));
        assertTrue(main instanceof MainActivity);
        waitForTiles(main);
        assertTrue(AppDriver.texts(main).contains("示例第一中学"));
        assertTrue(AppDriver.texts(main).contains("扫一扫"));
        assertTrue(PageExtra.isLogin());
        assertTrue(!PageExtra.isTeacher());
    }

    @Test
    public void storedLoginOpensHomeStraightAway() {
        PageExtra.setLogin(true);
        PageExtra.setSchoolName("示例第一中学");
        assertTrue(AppDriver.follow(AppDriver.launch()) instanceof MainActivity);
    }

    @Test
    public void teacherGetsTeacherRole() {
        Activity main = AppDriver.follow(typeAndLogin(AppDriver.follow(AppDriver.launch()), "ysls01", "123456"));
        waitForTiles(main);
        assertTrue(PageExtra.isTeacher());
    }

    @Test
    public void wrongPasswordShowsTheLockWarning() {
        final Activity login = typeAndLogin(AppDriver.follow(AppDriver.launch()), "zhangsan", "wrong-pass");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PasswordErrorDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号或密码错误，连续错误5次后锁定", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(!login.isFinishing());
        assertTrue(!PageExtra.isLogin());
    }

    @Test
    public void emptyUserNameAsksForIt() {
        Activity login = typeAndLogin(AppDriver.follow(AppDriver.launch()), "", "zs123456");
        assertEquals(login.getString(R.string.login_input_username), ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void unknownUserIsTold() {
        typeAndLogin(AppDriver.follow(AppDriver.launch()), "nobody", "x1234567");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "用户名不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
