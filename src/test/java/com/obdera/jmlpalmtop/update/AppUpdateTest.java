/*
 * Drives the app under Robolectric against the school server to check its upgrade flow. The server
 * publishes a release, the user logs in, and the home page shows a dialog offering the new
 * version. Accepting it starts UpdateDownAppService, which the test then builds and starts by
 * hand. The download itself runs through the DeviceDownloads shadow, and the test checks the
 * progress notification, the install intent and the fetched file. The @Before hook resets that
 * shadow's static state, because the state would otherwise carry over from one test to the next.
 */
package com.obdera.jmlpalmtop.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.obdera.frame.jpush.update.UpdateDownAppService;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.server.SchoolServer;

/** The upgrade check on the home page and the download of a newer release by UpdateDownAppService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDownloads.class)
public class AppUpdateTest extends ServerTestBase {
    /**
     * Id under which the test looks up the download's progress notification, both while the
     * download runs and after it ends.
     */
    private static final int NOTIFICATION = 123123120;

    @Before
    public void forgetDownloads() {
        // DeviceDownloads keeps its downloads and its held flag in static fields that outlive a
        // test; clearing them here makes all() list only this test's downloads and stops a hold
        // left by an earlier test from blocking fetches.
        DeviceDownloads.forget();
    }

    @Test
    public void newerReleaseIsOfferedDownloadedWithNotificationAndInstalled() throws Exception {
        // Publishes version 1.2.0, build 120, so the home page's check finds a newer release;
        // sameVersionOffersNothing leaves this out and expects no dialog.
        SchoolServer.release("1.2.0", 120);
        AppDriver.loginToHome("zhangsan", "zs123456");
        AlertDialog offer = waitForOffer();
        AppDriver.dropSystemIntents();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper so the click's handler has started the service
        // before its intent is read from the queue.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = startedUpdateService();
        assertTrue(started.getStringExtra("url").endsWith("files/app/palmtop-1.2.0.apk"));
        // Set before the service starts, so the fetch thread waits before its first byte and the
        // notification can be checked while its progress is still indeterminate.
        DeviceDownloads.hold();
        // Robolectric only records started services; building this one from the recorded intent
        // and calling startCommand runs it, which enqueues one download through the shadow.
        UpdateDownAppService service = Robolectric.buildService(UpdateDownAppService.class, started)
                .create().startCommand(0, 1).get();
        assertEquals(1, DeviceDownloads.all().size());

        // The progress notification is up while the package downloads.
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(NOTIFICATION);
        assertTrue(shown.extras.getString(Notification.EXTRA_TITLE).endsWith(" 1.2.0"));
        assertTrue(shown.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        // Releases the held fetch; when it ends, the shadow posts a content change and then
        // ACTION_DOWNLOAD_COMPLETE on the main thread.
        DeviceDownloads.letGo();

        Intent install = waitForStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The shadow marks a download successful only when the bytes received equal the length the
        // server announced, so the file's full 65536 bytes are here.
        assertEquals(65536, apk.length());
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith(
                "stand-in apk of the school server, release 1.2.0 (120)"));
        // Done: the progress notification is gone.
        assertNull(shadowOf(nm).getNotification(NOTIFICATION));
    }

    @Test
    public void sameVersionOffersNothing() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.waitForTiles(main);
        AppDriver.settle();
        // Nothing was published, so after the tiles load and the app settles, no offer dialog is
        // showing.
        assertNull(offer());
    }

    @Test
    public void downloadFailingWhenTheServerIsDownInstallsNoFile() {
        SchoolServer.release("1.2.0", 120);
        AppDriver.loginToHome("zhangsan", "zs123456");
        AlertDialog offer = waitForOffer();
        AppDriver.settle();
        // The server is stopped after the offer is shown but before the click, so the fetch gets
        // no answer and the shadow's catch marks the download STATUS_FAILED.
        SchoolServer.stop();
        AppDriver.dropSystemIntents();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = startedUpdateService();
        Robolectric.buildService(UpdateDownAppService.class, started).create().startCommand(0, 1);

        // An activity is started on failure too; its intent carries no data, which is checked
        // below.
        Intent install = waitForStartedActivity();
        // Index 0 is this test's only download, because forget() ran before the test.
        assertEquals(DownloadManager.STATUS_FAILED, DeviceDownloads.all().get(0).status);
        assertNull(install.getData());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(NOTIFICATION));
    }

    /** The shown dialog offering a new version, or null. */
    private static AlertDialog offer() {
        // getShownDialogs also returns dialogs already dismissed, hence the isShowing check; only
        // the title's prefix is matched, so any version's offer is found, and the first match is
        // returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).startsWith("发现新版本 ")) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static AlertDialog waitForOffer() {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return offer() != null;
            }
        });
        // The full title names the version the server published.
        assertEquals("发现新版本 1.2.0", String.valueOf(shadowOf(offer()).getTitle()));
        return offer();
    }

    /** The download service's start among the services the app started (the home page starts others). */
    private static Intent startedUpdateService() {
        // Each call pops one intent off the started-services queue, so the intents skipped here
        // are consumed; if the queue runs out, the AssertionError below is thrown.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (UpdateDownAppService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("UpdateDownAppService not started");
    }

    private static Intent waitForStartedActivity() {
        // One-element array because the anonymous Callable can write only through a final local.
        final Intent[] next = new Intent[1];
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll pops one intent, and the first non-null one is returned.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
