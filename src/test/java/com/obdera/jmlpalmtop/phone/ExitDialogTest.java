/*
 * Drives the app under Robolectric to check the exit confirmation dialog that the back key raises
 * on the home page and on the login screen. Each test reaches a screen through AppDriver and
 * presses back with pressBack. It then takes the dialog through shownExitDialog and clicks its
 * buttons, checking whether the activity finishes and whether Robolectric recorded a kill of this
 * process's pid. The @Before step clears that kill record, so a kill recorded earlier cannot
 * satisfy the wasKilled checks. One test first stores an unsent study record in the local
 * database, then expects the dialog's hint and a queued SyncService start.
 */
package com.obdera.jmlpalmtop.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.DatabaseManager;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.player.service.SyncService;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The exit dialog that back opens on the home page and on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest extends ServerTestBase {
    @Before
    public void forgetKilledProcesses() {
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void backOnHomeAsksThenExitEndsTheApp() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        pressBack(main);
        ExitDialog dialog = shownExitDialog();
        assertEquals("您确定退出应用吗?", dialog.getContentView().messageView.getText().toString());
        // With no unsent study records the hint line stays hidden; compare the record test, where
        // it is visible.
        assertEquals(View.GONE, dialog.getContentView().hintView.getVisibility());
        dialog.getContentView().exitButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        // The exit button both finishes the activity and kills the current process, as recorded by
        // ShadowProcess.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void cancelKeepsTheHomePage() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        pressBack(main);
        ExitDialog dialog = shownExitDialog();
        // Back does not close it; only its buttons do.
        dialog.onBackPressed();
        // The dialog is still showing after its own back press.
        assertTrue(dialog.isShowing());
        dialog.getContentView().cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        // Cancel only hides the dialog: the home page stays open and no kill is recorded.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void unsentStudyRecordsAreSentBeforeLeaving() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        ContentValues record = new ContentValues();
        record.put("uid", PageExtra.getUid());
        record.put("cwareID", "c1");
        record.put("videoID", "v1");
        // One row in user_study_action_new for the logged-in uid is what makes the app treat study
        // data as unsent.
        DatabaseManager.getInstance().insert("user_study_action_new", null, record);
        pressBack(main);
        ExitDialog dialog = shownExitDialog();
        assertEquals(View.VISIBLE, dialog.getContentView().hintView.getVisibility());
        boolean syncStarted = false;
        // Drains the queue of started services one by one until it returns null, so every start
        // since login is looked at.
        for (Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                started != null; started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            // The |= keeps the flag true once any start targets SyncService with the isNew extra
            // set; later, unrelated starts cannot reset it.
            syncStarted |= SyncService.class.getName().equals(started.getComponent().getClassName())
                    && started.getBooleanExtra("isNew", false);
        }
        assertTrue(syncStarted);
    }

    @Test
    public void backOnLoginScreenAsksToo() {
        Activity login = AppDriver.loginScreen();
        pressBack(login);
        ExitDialog dialog = shownExitDialog();
        assertEquals("您确定退出应用吗?", dialog.getContentView().messageView.getText().toString());
        dialog.getContentView().exitButton.performClick();
        assertTrue(login.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // ---- helpers

    /** The back key, pressed and let go, as the system hands it to the activity. */
    private static void pressBack(Activity activity) {
        // Both the down and the up event are sent, in that order, as the system would deliver a
        // full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Running the main looper's pending tasks lets a dialog posted by the back handling
        // actually show before the caller looks for it.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ExitDialog shownExitDialog() {
        // The newest dialog must be an ExitDialog; checking first gives a failed assertion instead
        // of a ClassCastException.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
