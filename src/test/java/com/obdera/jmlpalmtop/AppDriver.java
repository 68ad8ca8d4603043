package com.obdera.jmlpalmtop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Drives the app on Robolectric as a user would: starts screens the way the app does and waits for them. */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another one, and starts that. */
    public static Activity follow(final Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                if (next[0] == null) {
                    next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        return start(next[0]);
    }

    /** Runs the main looper (and lets background work and the server answer) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app finish its talk with the school server: waits until the server has been quiet for a second. */
    public static void settle() {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stubs.server.SchoolServer.idleMillis() > 1000;
            }
        });
    }

    /** The texts of the visible text views in the activity's window, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window to a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
