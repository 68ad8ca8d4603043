package com.obdera.jmlpalmtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.jmlpalmtop.ts.tealesson.TeaGoLessonActivity;
import com.obdera.jmlpalmtop.ts.tealesson.TeaGoLessonFragment;
import com.obdera.jmlpalmtop.phone.ui.LoginActivity;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.SelectSchoolActivity;
import com.obdera.jmlpalmtop.phone.ui.widget.EditSelectSchoolDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        return start(next(from));
    }

    /** Waits for the activity to start another one, and returns the intent (the app's screen it names). */
    public static Intent next(final Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                if (next[0] == null) {
                    next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                // what goes to the system (no screen of the app) is passed over
                return next[0] != null && next[0].getComponent() != null;
            }
        });
        return next[0];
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
        // the second counts from now too: what the app has just asked may not have reached the server yet
        final long from = System.currentTimeMillis();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Math.min(stubs.server.SchoolServer.idleMillis(), System.currentTimeMillis() - from) > 1000;
            }
        });
    }

    // ---- the user's hands

    /** Types the text into the EditText with that id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view with that id once the screen has settled; it must react. */
    public static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Pulls the list down from its top row past its header and lets go, as a finger does. */
    public static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 50; y <= 450; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 450, 0));
    }

    /** Taps the view at its middle where the screen shows it, as a finger does: it (or its inside) must be drawn topmost there. */
    public static void tapOnScreen(View view) {
        View root = view.getRootView();
        for (int frame = 0; frame < 2; frame++) {     // the screen draws its frames: a scroll under way ends
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View drawn = drawnAt(root, x, y);
        while (drawn != null && drawn != view) {
            drawn = drawn.getParent() instanceof View ? (View) drawn.getParent() : null;
        }
        assertSame(view, drawn);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view drawn topmost at the window's point: of the shown views holding it, the last drawn that shows something. */
    private static View drawnAt(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View drawn = drawnAt(((ViewGroup) view).getChildAt(i), x, y);
            if (drawn != null) {
                return drawn;
            }
        }
        return view instanceof ViewGroup && view.getBackground() == null ? null : view;
    }

    /** The login screen the launcher leads to when nobody is logged in. */
    public static Activity loginScreen() {
        Activity login = follow(launch());
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** Types the user and the password on the login screen and taps 登录; returns the login screen. */
    public static Activity typeAndLogin(Activity login, String user, String password) {
        type(login, R.id.et_user_name, user);
        type(login, R.id.et_pw, password);
        tap(login, R.id.login_btn_submit);
        return login;
    }

    /** Logs in from the launcher; returns the screen the login opens. */
    public static Activity logIn(String user, String password) {
        return follow(typeAndLogin(loginScreen(), user, password));
    }

    /** Logs in from the launcher; the login must open the home page. */
    public static Activity loginToHome(String user, String password) {
        Activity main = logIn(user, password);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Waits until the home page shows its module tiles. */
    public static void waitForTiles(final Activity main) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = (GridView) main.findViewById(R.id.gridview);
                // and the class panel's loading dialog gone, so that it isn't taken for a dialog the test waits for
                Dialog loading = ShadowDialog.getLatestDialog();
                return grid != null && grid.getCount() > 0
                        && !(loading instanceof android.app.ProgressDialog && loading.isShowing());
            }
        });
    }

    /**
     * Logs the teacher wanglaoshi in from the launcher and picks the first of his two schools, 示例第一中学 (101);
     * returns the home page with its tiles.
     */
    public static Activity teacherHome() {
        Activity select = logIn("wanglaoshi", "wl123456");
        assertEquals(SelectSchoolActivity.class, select.getClass());
        final ListView list = (ListView) select.findViewById(R.id.school_list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitForDialog(EditSelectSchoolDialog.class).findViewById(R.id.sure_tv).performClick();
        Activity main = follow(select);
        waitForTiles(main);
        return main;
    }

    /** The 上课 tile tapped on the home page, then the course at this position of the title's course list picked. */
    public static Activity lessonOfCourse(Activity main, int position) {
        final Activity lesson = openTile(main, "上课");
        assertEquals(TeaGoLessonActivity.class, lesson.getClass());
        final TeaGoLessonFragment fragment = ((TeaGoLessonActivity) lesson).getLessonFragment();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getField(fragment, "lessonDetails") != null;
            }
        });
        tap(lesson, R.id.bar_title);
        PopupWindow courses = ReflectionHelpers.getField(fragment, "popupWindow");
        ViewGroup items = (ViewGroup) courses.getContentView().findViewById(R.id.ll_container);
        items.getChildAt(position).performClick();
        return lesson;
    }

    /** Taps the home page's tile whose texts hold name, once the tiles show; returns the screen it opens. */
    public static Activity openTile(Activity main, String name) {
        waitForTiles(main);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            List<String> texts = new ArrayList<String>();
            collect(tile, texts);
            if (texts.contains(name)) {
                grid.performItemClick(tile, i, i);
                return follow(main);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** Drops what the app started through the system (intents with no screen of the app, e.g. permission requests). */
    public static void dropSystemIntents() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    // ---- what the app tells

    /** The texts of every toast shown so far (plain toasts, and the visible texts of toasts with their own view). */
    public static List<String> toasts() {
        List<String> out = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            if (text != null) {
                out.add(text);
            } else if (toast.getView() != null) {
                collect(toast.getView(), out);
            }
        }
        return out;
    }

    /** Waits until a toast with the text has been shown. */
    public static void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return toasts().contains(text);
            }
        });
    }

    /** Waits until the latest toast is the text. */
    public static void waitForLatestToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the latest dialog is one of the type and shows; returns it. */
    public static <T extends Dialog> T waitForDialog(final Class<T> type) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return type.isInstance(dialog) && dialog.isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    // ---- the settings and the school server

    /** A setting of config.properties as the app reads it. */
    public static String setting(String key) {
        return BaseConfig.getInstance().getConfig().getProperty(key);
    }

    /** The address the app calls for a config key: courseapi + its path. */
    public static String api(String key) {
        return setting("courseapi") + setting(key);
    }

    /** GETs the address (the server must answer 200); the answer as text. */
    public static String httpGet(String address) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        assertEquals(200, c.getResponseCode());
        return read(c.getInputStream());
    }

    /** POSTs the form (name=value&...) to the address; the answer as text. */
    public static String httpPost(String address, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes(StandardCharsets.UTF_8));
        out.close();
        return read(c.getInputStream());
    }

    /** The addresses of the requests the app's queue finishes from now on. */
    public static List<String> addressesSent() {
        final List<String> sent = new ArrayList<String>();
        BaseApplication.getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                sent.add(request.getUrl());
            }
        });
        return sent;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- what the screen shows

    /** The texts of the visible text views in the activity's window, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View view, List<String> out) {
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
