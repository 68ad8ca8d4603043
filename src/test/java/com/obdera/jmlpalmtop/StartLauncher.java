package com.obdera.jmlpalmtop;

import android.app.Activity;

import com.obdera.jmlpalmtop.phone.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.SchoolServer;

/**
 * The README's start command runs this: the school server's replacement, then the manifest's launcher on
 * Robolectric (the host). It prints the first screen's texts and draws it to target/screen.png. Given
 * -Dstart.user and -Dstart.password it logs in on the login screen and shows the screen the login opens (the home page,
 * or the step the account still needs, such as choosing the school).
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
                screen = AppDriver.follow(AppDriver.typeAndLogin(screen, user, System.getProperty("start.password", "")));
                if (screen instanceof MainActivity) {
                    AppDriver.waitForTiles(screen);
                } else {
                    AppDriver.settle();
                }
            }
            System.out.println("SCREEN " + screen.getClass().getSimpleName());
            for (String text : AppDriver.texts(screen)) {
                System.out.println("  " + text);
            }
            AppDriver.screenshot(screen, "target/screen.png");
        } finally {
            SchoolServer.stop();
        }
    }
}
