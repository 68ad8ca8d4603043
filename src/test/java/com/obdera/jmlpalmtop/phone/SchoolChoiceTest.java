package com.obdera.jmlpalmtop.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.SelectSchoolActivity;
import com.obdera.jmlpalmtop.phone.ui.fragment.PersonalFragment;
import com.obdera.jmlpalmtop.phone.ui.widget.EditSelectSchoolDialog;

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

/** Choosing the school: a teacher of two schools logs in, picks one, and the home page shows it. */
@RunWith(RobolectricTestRunner.class)
public class SchoolChoiceTest {
    @Before
    public void startServer() {
        SchoolServer.start();
        PersonalFragment.clearLoginData(RuntimeEnvironment.getApplication());
        // TokenManager is a static singleton: the callback an earlier test's login screen left in it
        // would log that screen in again when this app's start-up fetches a token.
        TokenManager.getInstance().setTokenCallback(null);
    }

    @After
    public void stopServer() {
        AppDriver.settle();
        SchoolServer.stop();
    }

    @Test
    public void teacherOfTwoSchoolsPicksOneAndHomeShowsIt() {
        Activity select = loginAsTeacher();
        assertEquals(SelectSchoolActivity.class, select.getClass());
        ListView list = (ListView) select.findViewById(R.id.school_list);
        assertEquals("示例第一中学", list.getItemAtPosition(0));
        assertEquals("示例实验学校", list.getItemAtPosition(1));
        assertEquals(0, list.getCheckedItemPosition());

        pick(list, 1);
        EditSelectSchoolDialog dialog = waitForChoiceDialog();
        dialog.findViewById(R.id.sure_tv).performClick();
        Activity main = AppDriver.follow(select);
        assertTrue(main instanceof MainActivity);
        assertEquals("示例实验学校", ((TextView) main.findViewById(R.id.personal_header_name)).getText().toString());
        assertEquals("102", PageExtra.getSchoolId());
        assertTrue(PageExtra.isSelectSchoolHint());
    }

    @Test
    public void dontAskAgainGoesStraightHomeOnTheNextLogin() {
        Activity select = loginAsTeacher();
        pick((ListView) select.findViewById(R.id.school_list), 1);
        EditSelectSchoolDialog dialog = waitForChoiceDialog();
        dialog.findViewById(R.id.next_click_tip_layout).performClick();
        dialog.findViewById(R.id.sure_tv).performClick();
        AppDriver.follow(select);
        assertFalse(PageExtra.isSelectSchoolHint());

        // The next login (same app, the session ends) goes home with the school chosen last time.
        PageExtra.setLogin(false);
        // Drops what the first home page started through the system (its permission request).
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        Activity main = AppDriver.follow(typeAndLogin(AppDriver.follow(AppDriver.launch()), "wanglaoshi", "wl123456"));
        assertTrue(main instanceof MainActivity);
        assertEquals("示例实验学校", ((TextView) main.findViewById(R.id.personal_header_name)).getText().toString());
    }

    @Test
    public void leavingWithoutChoiceKeepsTheLoginSchool() {
        Activity select = loginAsTeacher();
        select.findViewById(R.id.bar_left).performClick();
        Activity main = AppDriver.follow(select);
        assertTrue(main instanceof MainActivity);
        assertEquals("示例第一中学", ((TextView) main.findViewById(R.id.personal_header_name)).getText().toString());
    }

    @Test
    public void unreachableServerKeepsTheChoiceOpen() {
        Activity select = loginAsTeacher();
        AppDriver.settle();
        SchoolServer.stop();
        try {
            pick((ListView) select.findViewById(R.id.school_list), 1);
            AppDriver.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            SchoolServer.start();
        }
        assertFalse(select.isFinishing());
        assertEquals("101", PageExtra.getSchoolId());
    }

    // ---- helpers

    private static Activity typeAndLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_pw)).setText(password);
        login.findViewById(R.id.login_btn_submit).performClick();
        return login;
    }

    /** Logs wanglaoshi in from the launcher and waits for the school list. */
    private static Activity loginAsTeacher() {
        final Activity select = AppDriver.follow(typeAndLogin(AppDriver.follow(AppDriver.launch()), "wanglaoshi", "wl123456"));
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) select.findViewById(R.id.school_list);
                return list != null && list.getCount() == 2;
            }
        });
        return select;
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static EditSelectSchoolDialog waitForChoiceDialog() {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof EditSelectSchoolDialog && dialog.isShowing();
            }
        });
        return (EditSelectSchoolDialog) ShadowDialog.getLatestDialog();
    }
}
