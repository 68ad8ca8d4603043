package com.obdera.jmlpalmtop.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.phone.sence.db.SenceDataOps;
import com.obdera.jmlpalmtop.sign.iview.activity.NumberSignActivity;
import com.obdera.jmlpalmtop.phone.sence.entity.SyllabusInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

/** 签到 tile for a student: signing into the lesson going on now once its teacher has opened its sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTestBase {

    /**
     * zhangsan logs in; s9101 (today's lesson of class 301 in the timetable) is put into the scene store as the
     * lesson going on now (the test can't choose the hour it runs at), and the 签到 tile is tapped.
     */
    private static Activity openSignIn() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.waitForTiles(main);
        AppDriver.settle();
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        SyllabusInfo lesson = new SyllabusInfo();
        lesson.setSyllabusID("s9101");
        lesson.setCourse("高中物理（必修一）");
        lesson.setLessonDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)));
        lesson.setStartTime(minute.format(new Date(now - 5 * 60000)));
        lesson.setEndTime(minute.format(new Date(now + 40 * 60000)));
        lesson.setCourseID("502");
        SenceDataOps.notifyChange(RuntimeEnvironment.getApplication(), lesson, 0);

        final Activity page = AppDriver.openTile(main, "签到");
        assertEquals(SignInActivity.class, page.getClass());
        waitForList(page);
        return page;
    }

    /** The page shows its sign button once the list of who signed has come. */
    private static void waitForList(final Activity page) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.sign).getVisibility() == View.VISIBLE
                        && ((android.view.ViewGroup) page.findViewById(R.id.sign_list)).getChildCount() > 0;
            }
        });
    }

    private static String get(String key, String query) throws Exception {
        return AppDriver.httpGet(AppDriver.api(key) + "?" + query);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void studentSignsIntoTheLessonHisTeacherOpened() throws Exception {
        // wanglaoshi opens today's sign-in of s9101; lisi signs first.
        assertTrue(get("TEACHER_SIGN_ACTION", "userID=10001&syllabusID=s9101&type=1").contains("签到已开始"));
        assertTrue(get("STUDENT_SIGN_IN", "userID=20002&syllabusID=s9101").contains("签到成功"));

        final Activity page = openSignIn();
        AppDriver.waitForToast("老师已发起签到，请签到");
        // the sign type was asked through the app's HTTP client, with its common parameters
        boolean common = false;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("OkHttp")) {
            common |= item.msg.contains(AppDriver.setting("SIGN_TYPE")) && item.msg.contains("appFlag=1");
        }
        assertTrue(common);
        assertTrue(AppDriver.texts(page).contains("李四"));
        assertEquals("签到", ((TextView) page.findViewById(R.id.sign)).getText().toString());

        AppDriver.tap(page, R.id.sign);
        AppDriver.waitForToast("签到成功");

        // The teacher's page of the lesson shows him signed, second.
        String info = get("TEACHER_SIGN_INFO", "userID=10001&syllabusID=s9101");
        assertTrue(info, info.contains("\"fullname\":\"张三\",\"rn\":2"));

        // The page itself changes at once: he is in the list and can't sign again.
        waitForSigned(page);
        assertFalse(page.findViewById(R.id.sign).isEnabled());
        TextView desc = (TextView) page.findViewById(R.id.tv_sign_desc);
        assertEquals("今天居然抢到了椅子，炫耀下", desc.getText().toString());
        // its white text reads on what is drawn behind it
        Bitmap drawn = Bitmap.createBitmap(desc.getWidth(), desc.getHeight(), Bitmap.Config.ARGB_8888);
        desc.draw(new Canvas(drawn));
        float behind = Color.luminance(drawn.getPixel(desc.getPaddingLeft() / 2, desc.getHeight() / 2));
        assertTrue((Color.luminance(desc.getCurrentTextColor()) + 0.05f) / (behind + 0.05f) >= 3);
        assertTrue(AppDriver.texts(page).containsAll(java.util.Arrays.asList("李四", "张三")));
    }

    /** The page's button says 已签到 once the list it reloads shows the student. */
    private static void waitForSigned(final Activity page) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "已签到".equals(((TextView) page.findViewById(R.id.sign)).getText().toString());
            }
        });
    }

    @Test
    public void beforeTheTeacherOpensItSigningIsRefused() throws Exception {
        Activity page = openSignIn();
        AppDriver.waitForToast("老师还未发起签到");
        assertTrue(AppDriver.texts(page).contains("今天还没有人签到"));

        AppDriver.tap(page, R.id.sign);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Collections.frequency(AppDriver.toasts(), "老师还未发起签到") == 2;
            }
        });
        String info = get("TEACHER_SIGN_INFO", "userID=10001&syllabusID=s9101");
        assertTrue(info, info.contains("\"status\":\"0\"") && info.contains("\"signList\":[]"));
    }

    @Test
    public void aNumberSignInNeedsTheTeachersCode() throws Exception {
        assertTrue(get("TEACHER_SIGN_ACTION", "userID=10001&syllabusID=s9101&type=1&signType=2&signPwd=4721")
                .contains("签到已开始"));
        Activity page = openSignIn();
        AppDriver.waitForToast("老师已发起签到，请签到");
        AppDriver.tap(page, R.id.sign);
        Activity number = AppDriver.follow(page);
        assertEquals(NumberSignActivity.class, number.getClass());
        AppDriver.type(number, R.id.et_sign_number, "4712");
        AppDriver.tap(number, R.id.tv_sign_submit);
        AppDriver.waitForToast("签到码不正确");
        assertTrue(get("SIGN_LIST", "userID=20001&syllabusID=s9101").contains("\"signList\":[]"));
        AppDriver.type(number, R.id.et_sign_number, "4721");
        AppDriver.tap(number, R.id.tv_sign_submit);
        AppDriver.waitForToast("签到成功");
        assertTrue(number.isFinishing());
        assertTrue(get("SIGN_LIST", "userID=20001&syllabusID=s9101").contains("\"fullname\":\"张三\",\"rn\":1"));
        // the sign-in page behind it shows him at once
        waitForSigned(page);
        assertTrue(AppDriver.texts(page).contains("张三"));
    }
}
