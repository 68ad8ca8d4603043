/*
 * Tests password reset from the login screen and daily sign-in from the home header. Each test
 * drives the real screens through AppDriver against the stub SchoolServer. The helpers walk the
 * whole view tree of an activity to find labelled buttons and the input fields currently shown.
 * resetPageFor must run before waitForResetPage, and waitForResetPage before submit, because the
 * code and password fields only appear once the server has answered 下一步.
 */
package com.obdera.jmlpalmtop.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.daysign.StudentSignActivity;
import com.obdera.jmlpalmtop.phone.ui.RetrievePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.SchoolServer;

/** 忘记密码 from the login screen, and 签到 from the home page's header. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordAndSignTest extends ServerTestBase {

    /**
     * Depth-first walk that adds a view before its children, so the list keeps on-screen order.
     */
    private static void views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<View> views(Activity activity) {
        List<View> out = new ArrayList<View>();
        views(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static View withText(Activity activity, String text) {
        for (View v : views(activity)) {
            // EditText extends TextView, so it is excluded; otherwise a field whose typed text
            // equals the label would be returned instead of the button.
            if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private static List<EditText> edits(Activity activity) {
        List<EditText> out = new ArrayList<EditText>();
        for (View v : views(activity)) {
            // Only shown fields count, so index 0 is the account field on the first step and the
            // code field once the reset step appears.
            if (v instanceof EditText && v.isShown()) {
                out.add((EditText) v);
            }
        }
        return out;
    }

    /** 忘记密码 on the login screen, the account typed, 下一步: the reset page once the code is sent. */
    private static Activity resetPageFor(String account) {
        Activity login = AppDriver.loginScreen();
        AppDriver.tap(login, R.id.login_retrePsw);
        final Activity page = AppDriver.follow(login);
        assertEquals(RetrievePasswordActivity.class, page.getClass());
        edits(page).get(0).setText(account);
        assertTrue(withText(page, "下一步").performClick());
        return page;
    }

    private static void waitForResetPage(final Activity page) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                View code = page.findViewById(R.id.retrieve_code);
                // The null check covers the time before the code field exists in the window.
                return code != null && code.isShown();
            }
        });
    }

    private static void submit(Activity page, String code, String password, String confirm) {
        List<EditText> fields = edits(page);
        fields.get(0).setText(code);
        fields.get(1).setText(password);
        fields.get(2).setText(confirm);
        assertTrue(withText(page, "保存").performClick());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToThePhone() {
        Activity page = resetPageFor("zhangsan");
        waitForResetPage(page);
        // Reads the stub server's last code for that phone number, so the test types exactly what
        // was sent.
        submit(page, SchoolServer.lastCode("13800000001"), "newpass88", "newpass88");
        AppDriver.waitForToast("密码已重置，请用新密码登录");
        // A successful reset closes the page; logging in with the new password then proves the
        // server stored it.
        assertTrue(page.isFinishing());
        AppDriver.loginToHome("zhangsan", "newpass88");
    }

    @Test
    public void resetChecksTheCodeAndTheTwoPasswords() {
        Activity page = resetPageFor("zhangsan");
        waitForResetPage(page);
        String code = SchoolServer.lastCode("13800000001");
        submit(page, code, "newpass88", "newpass89");
        AppDriver.waitForLatestToast("两次输入的密码不一致");
        submit(page, code, "abc", "abc");
        AppDriver.waitForLatestToast("新密码由6～15位数字或字母组成");
        // Picks a code that surely differs from the sent one: if the server sent 000000 this
        // submits 111111, otherwise 000000.
        submit(page, "000000".equals(code) ? "111111" : "000000", "newpass88", "newpass88");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // After the two toasts awaited above, a third means the wrong-code submit got its
                // answer.
                return AppDriver.toasts().size() > 2;
            }
        });
        // None of the three failures may close the page.
        assertFalse(page.isFinishing());
    }

    @Test
    public void unknownAccountGetsNoCode() {
        Activity page = resetPageFor("nobody");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !AppDriver.toasts().isEmpty();
            }
        });
        // The code field must be absent or hidden, since no code was sent.
        assertFalse(page.findViewById(R.id.retrieve_code) != null && page.findViewById(R.id.retrieve_code).isShown());
    }

    @Test
    public void signInIconOnTheHomePageSignsToday() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.tap(main, R.id.right_iv2);
        final Activity sign = AppDriver.follow(main);
        assertEquals(StudentSignActivity.class, sign.getClass());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the button to read 签到 so the tap comes after the page has loaded
                // today's state.
                return "签到".equals(((TextView) sign.findViewById(R.id.sign_button)).getText().toString());
            }
        });
        AppDriver.tap(sign, R.id.sign_button);
        AppDriver.waitForToast("签到成功");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // After success the same button changes its text to 今日已签到.
                return "今日已签到".equals(((TextView) sign.findViewById(R.id.sign_button)).getText().toString());
            }
        });
    }
}
