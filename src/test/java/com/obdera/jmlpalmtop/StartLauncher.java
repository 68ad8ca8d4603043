package com.obdera.jmlpalmtop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.obdera.jmlpalmtop.phone.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.SchoolServer;

/**
 * The README's start command runs this: the school server's replacement, then the manifest's launcher on
 * Robolectric (the host). It prints the first screen's texts and draws it to target/screen.png. Given
 * -Dstart.user and -Dstart.password it logs in on the login screen and shows the screen the login opens (the home page,
 * or the step the account still needs, such as choosing the school); a login the app refuses leaves the login screen,
 * printed with the message the app shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
    @Test
    public void start() throws Exception {
        SchoolServer.start();
        try {
            Activity screen = AppDriver.follow(AppDriver.launch());
            String user = System.getProperty("start.user", "");
            if (user.length() > 0) {
                final Activity login = AppDriver.typeAndLogin(screen, user, System.getProperty("start.password", ""));
                // The app answers with another screen, or stays with a message: a toast, or a dialog other than the
                // one showing while it logs in.
                final Dialog busy = ShadowDialog.getLatestDialog();
                AppDriver.waitUntil(new Callable<Boolean>() {
                    public Boolean call() {
                        Dialog latest = ShadowDialog.getLatestDialog();
                        return shadowOf(login).peekNextStartedActivity() != null
                                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                                || !AppDriver.toasts().isEmpty()
                                || (latest != null && latest != busy && latest.isShowing());
                    }
                });
                AppDriver.settle();
                if (shadowOf(login).peekNextStartedActivity() != null
                        || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                    screen = AppDriver.follow(login);
                    if (screen instanceof MainActivity) {
                        AppDriver.waitForTiles(screen);
                    } else {
                        AppDriver.settle();
                    }
                }
            }
            System.out.println("SCREEN " + screen.getClass().getSimpleName());
            for (String text : AppDriver.texts(screen)) {
                System.out.println("  " + text);
            }
            // What the app told the user on that screen (a refused login stays on the login screen with its message).
            for (String text : AppDriver.toasts()) {
                System.out.println("MESSAGE " + text);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                List<String> texts = new ArrayList<String>();
                AppDriver.collect(dialog.getWindow().getDecorView(), texts);
                System.out.println("DIALOG " + texts);
            }
            AppDriver.screenshot(screen, "target/screen.png");
        } finally {
            SchoolServer.stop();
        }
    }
}
