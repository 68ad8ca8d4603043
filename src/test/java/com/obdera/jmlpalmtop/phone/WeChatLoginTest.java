/*
 * Tests login through WeChat. Tapping a WeChat icon makes the app send an authorization request,
 * which `WXAPIFactory.SENT` records. `sentAuth` checks that exactly one `SendAuth.Req` with the
 * user-info scope was sent. `weChatAnswers` builds a `SendAuth.Resp` carrying the request's state
 * and starts `WXEntryActivity` with it under `WXAPIFactory.EXTRA_RESP`. Results are read from the
 * activity the entry screen starts, the login state in `PageExtra` and the toasts shown. `SENT` is
 * static, so it is cleared before each test.
 */
package com.obdera.jmlpalmtop.phone;

import static com.obdera.jmlpalmtop.AppDriver.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.PhoneumberLoginActivity;
import com.obdera.jmlpalmtop.phone.ui.SelectSchoolActivity;
import com.obdera.jmlpalmtop.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * WeChat login: the login screen's WeChat icon asks WeChat (the SDK's stand-in) for an authorization; WeChat
 * answers by starting the app's wxapi.WXEntryActivity with its response, which the test plays here.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest extends ServerTestBase {
    /**
     * `SENT` is static and survives from one test to the next. Without clearing it, the
     * single-request check in `sentAuth` would fail after the first test.
     */
    @Before
    public void forgetWhatWasSentToWeChat() {
        WXAPIFactory.SENT.clear();
    }

    /** Taps the login screen's WeChat icon; returns the authorization request the app sent to WeChat. */
    private static SendAuth.Req askWeChatFromLoginScreen() {
        Activity login = AppDriver.loginScreen();
        assertTrue(login.findViewById(R.id.iv_login_wechat).performClick());
        return sentAuth();
    }

    private static SendAuth.Req sentAuth() {
        // Exactly one request is expected. A second call in the same test returns the same request
        // again, because nothing clears the list in between.
        assertEquals(1, WXAPIFactory.SENT.size());
        BaseReq req = WXAPIFactory.SENT.get(0);
        assertTrue(req instanceof SendAuth.Req);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) req).scope);
        return (SendAuth.Req) req;
    }

    /** WeChat's answer: it starts the app's entry activity with the response. */
    private static Activity weChatAnswers(SendAuth.Req req, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The response echoes the request's state, which the first test asserts is "login", so the
        // entry screen can match the answer to its request.
        resp.state = req.state;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtra(WXAPIFactory.EXTRA_RESP, resp);
        // Returns the started entry activity, which handles the response as it is created.
        return AppDriver.start(intent);
    }

    private static void waitFor(final Activity entry, final String toast) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are polled because these outcomes depend on the server's reply
                // to the code. The denied and cancelled cases are checked at once.
                return entry.isFinishing() && toasts().contains(toast);
            }
        });
    }

    @Test
    public void weChatIconThenWeChatsConsentLogsIn() {
        SendAuth.Req req = askWeChatFromLoginScreen();
        assertEquals("login", req.state);
        // The code is one the server maps to user 20001, as the uid check below shows.
        Activity entry = weChatAnswers(req, BaseResp.ErrCode.ERR_OK, "wx_zhangsan");
        Activity main = AppDriver.follow(entry);
        assertTrue(main instanceof MainActivity);
        assertTrue(entry.isFinishing());
        assertEquals("20001", PageExtra.getUid());
        assertTrue(PageExtra.isLogin());
        // A WeChat login is marked as third-party, and the union id comes back from the server for
        // that code.
        assertTrue(PageExtra.isThird());
        assertEquals("union_zhangsan", PageExtra.getUnionID());
    }

    @Test
    public void teacherOfTwoSchoolsGoesOnToChooseTheSchool() {
        // This code belongs to a teacher linked to two schools. Instead of the main screen, the
        // login continues to school selection.
        Activity entry = weChatAnswers(askWeChatFromLoginScreen(), BaseResp.ErrCode.ERR_OK, "wx_wang");
        Activity next = AppDriver.follow(entry);
        assertEquals(SelectSchoolActivity.class, next.getClass());
        assertTrue(PageExtra.isTeacher());
    }

    @Test
    public void deniedOrCancelledInWeChatLogsNobodyIn() {
        Activity denied = weChatAnswers(askWeChatFromLoginScreen(), BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertTrue(denied.isFinishing());
        assertTrue(toasts().contains("登录失败"));
        // This reuses the request from the first tap, since `SENT` still holds only that one.
        Activity cancelled = weChatAnswers(sentAuth(), BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(cancelled.isFinishing());
        assertTrue(toasts().contains("取消登录"));
        assertFalse(PageExtra.isLogin());
        // Runs the main looper's queued work first, so any activity start it would post is
        // recorded before checking that none happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(denied).getNextStartedActivity());
        assertEquals(null, shadowOf(cancelled).getNextStartedActivity());
    }

    @Test
    public void weChatWithoutSchoolAccountIsTold() {
        Activity entry = weChatAnswers(askWeChatFromLoginScreen(), BaseResp.ErrCode.ERR_OK, "wx_lisi");
        // A code whose WeChat account has no school account ends the entry screen with a message
        // and no next screen.
        waitFor(entry, "该微信未绑定学校账号");
        assertFalse(PageExtra.isLogin());
        assertEquals(null, shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void codeWeChatDoesNotKnowLogsNobodyIn() {
        Activity entry = weChatAnswers(askWeChatFromLoginScreen(), BaseResp.ErrCode.ERR_OK, "not-a-wechat-code");
        // For an unknown code, the failure message reports that no openId came back.
        waitFor(entry, "登录失败+没有openId");
        assertFalse(PageExtra.isLogin());
    }

    @Test
    public void phoneLoginScreenHasTheWeChatWayInToo() {
        Activity login = AppDriver.loginScreen();
        // The SMS button opens the phone-number login, whose own WeChat icon sends the same kind
        // of request.
        assertTrue(login.findViewById(R.id.login_sms).performClick());
        Activity phone = AppDriver.follow(login);
        assertEquals(PhoneumberLoginActivity.class, phone.getClass());
        assertTrue(phone.findViewById(R.id.iv_wx_login).performClick());
        Activity entry = weChatAnswers(sentAuth(), BaseResp.ErrCode.ERR_OK, "wx_zhangsan");
        assertTrue(AppDriver.follow(entry) instanceof MainActivity);
    }
}
