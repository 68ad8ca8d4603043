package com.obdera.jmlpalmtop.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.bill.fuzzysearch.azlist.AZSideBar;
import com.obdera.jmlpalmtop.bill.view.BillTipDialog;
import com.obdera.jmlpalmtop.bill.view.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** 票据整理 from the personal page: the company list with its fuzzy search and A-Z index, and sorting one company's bills. */
@RunWith(RobolectricTestRunner.class)
public class BillTest extends ServerTestBase {

    @Test
    public void companiesAreSearchedByNameOrPinyinAndIndexedAToZ() {
        final Activity list = openCompanies("zhangsan", "zs123456");
        final ListView companies = (ListView) list.findViewById(R.id.lv_company);
        // zhangsan's seven companies, A to Z by pinyin; another user's company is not listed.
        assertEquals(7, companies.getAdapter().getCount());
        assertEquals("安达物流有限公司", name(companies, 0));
        assertEquals("正泰文具有限公司", name(companies, 6));
        assertFalse(AppDriver.texts(list).contains("南方食品有限公司"));
        // Fuzzy search: initials, full pinyin, or part of the name.
        AppDriver.type(list, R.id.et_search, "hxsm");
        assertEquals(1, companies.getAdapter().getCount());
        assertEquals("华兴商贸有限公司", name(companies, 0));
        AppDriver.type(list, R.id.et_search, "jinpeng");
        assertEquals("金鹏餐饮管理有限公司", name(companies, 0));
        AppDriver.type(list, R.id.et_search, "物流");
        assertEquals("安达物流有限公司", name(companies, 0));
        // No match: the list gives way to a message.
        AppDriver.type(list, R.id.et_search, "qqq");
        assertEquals(0, companies.getAdapter().getCount());
        assertTrue(AppDriver.texts(list).contains("没有找到相关公司"));
        AppDriver.type(list, R.id.et_search, "");
        assertEquals(7, companies.getAdapter().getCount());
        // The index: holding "Z" shows the letter and scrolls to its company; letting go hides the letter.
        AZSideBar bar = (AZSideBar) list.findViewById(R.id.az_sidebar);
        TextView letter = (TextView) list.findViewById(R.id.tv_letter);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() - 2 * bar.getHeight() / 27 + 2);
        assertEquals("Z", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return companies.getFirstVisiblePosition() > 0;
            }
        });
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() - 2 * bar.getHeight() / 27 + 2);
        assertEquals(View.GONE, letter.getVisibility());
    }

    @Test
    public void aCompanysBillsAreSortedIntoCategories() {
        Activity list = openCompanies("zhangsan", "zs123456");
        ListView companies = (ListView) list.findViewById(R.id.lv_company);
        AppDriver.type(list, R.id.et_search, "华兴");
        companies.performItemClick(companies.getChildAt(0), 0, 0);
        final Activity detail = AppDriver.follow(list);
        // The tip shows first; ticked and confirmed, it is not shown again.
        BillTipDialog tip = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BillTipDialog) {
                tip = (BillTipDialog) d;
            }
        }
        ((android.widget.CheckBox) tip.findViewById(R.id.cb_no_tip)).setChecked(true);
        tip.findViewById(R.id.tv_confirm).performClick();
        final TextView num = (TextView) detail.findViewById(R.id.bar_num);
        waitForText(num, "未整理3张");
        assertEquals("华兴商贸有限公司", ((TextView) detail.findViewById(R.id.bar_title)).getText().toString());
        assertEquals("销售办公用品，含税", pageMark(detail));

        // Tap 销售 and confirm: the bill leaves the unsorted ones and 销售 counts one.
        RecyclerView menu = (RecyclerView) detail.findViewById(R.id.recyclerview);
        menu.getChildAt(0).performClick();
        ConfirmDialog confirm = AppDriver.waitForDialog(ConfirmDialog.class);
        assertEquals("整理到  销售类", confirm.getViews().messageText.getText().toString());
        confirm.getViews().confirmButton.performClick();
        waitForText(num, "未整理2张");
        assertEquals("1", ((TextView) menu.getChildAt(0).findViewById(R.id.num)).getText().toString());

        // Long-press 销售 to see what was sorted there: the server kept it.
        menu.getChildAt(0).performLongClick();
        confirm = AppDriver.waitForDialog(ConfirmDialog.class);
        assertEquals("查看已整理到销售类的票据", confirm.getViews().messageText.getText().toString());
        confirm.getViews().confirmButton.performClick();
        waitForText(num, "1/1");
        assertEquals("销售类", ((TextView) detail.findViewById(R.id.bar_left)).getText().toString());
        assertEquals("销售办公用品，含税", pageMark(detail));
        // Back leaves the category for the unsorted bills, then the screen.
        detail.onBackPressed();
        waitForText(num, "未整理2张");
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aUserWithoutBillsHasNoEntry() throws Exception {
        // zhaoliu's login says no bills (isBill 0): no entry, and the server lists nothing even when asked.
        Activity personal = openPersonal("zhaoliu", "zl123456");
        assertFalse(AppDriver.texts(personal).contains("票据整理"));
        assertTrue(AppDriver.texts(personal).contains("问题反馈"));
        String answer = AppDriver.httpGet(AppDriver.api("BILL_COMPANY_LIST") + "?uid=20003");
        assertTrue(answer.contains("\"code\":\"0\""));
        assertFalse(answer.contains("南方食品有限公司"));
    }

    private static Activity openPersonal(String user, String password) {
        Activity home = AppDriver.loginToHome(user, password);
        AppDriver.dropSystemIntents();
        home.findViewById(R.id.personal_header_name).performClick();
        return AppDriver.follow(home);
    }

    /** Logs in, opens the personal page, taps 票据整理 and waits for the companies. */
    private static Activity openCompanies(String user, String password) {
        Activity personal = openPersonal(user, password);
        ((View) findText(personal.getWindow().getDecorView(), "票据整理").getParent()).performClick();
        final Activity list = AppDriver.follow(personal);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) list.findViewById(R.id.lv_company)).getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    private static String name(ListView list, int position) {
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(R.id.tv_company_name)).getText().toString();
    }

    /** The remark of the bill on the current page, as the remark button shows it. */
    private static String pageMark(Activity detail) {
        detail.findViewById(R.id.bar_image).performClick();
        String mark = ((TextView) detail.findViewById(R.id.tv_mark)).getText().toString().trim();
        detail.findViewById(R.id.bar_image).performClick();
        return mark;
    }

    private static void waitForText(final TextView view, final String text) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
