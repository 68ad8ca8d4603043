/*
 * Sends the two bill-detail requests through CourseApi and routes each outcome to one of a
 * BillDetailView's four callbacks. Both requests start from userParams, the uid/sid pair that
 * CompanyListActivity also reuses. Each passes its raw response through errorOf, which decides
 * success from the JSON "code" field. On success the view gets the unparsed response string. A
 * code other than "1", unparseable JSON or a network error reaches the view as a message instead.
 * The view is held only by the callbacks and is not stored in the presenter.
 */
package com.obdera.jmlpalmtop.bill.ui;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 票据详情的请求：取一家公司某年某月按类别分组的票据（BILL_DETAIL），
 * 把一张票据整理到某一类别（BILL_RECLASSIFY）。应答 code 为 1 时把原文交给页面，否则交出 msg
 */

public class BillDetailPresenter {
    private static final String TAG = "BillDetailPresenter";

    public void loadBills(final BillDetailView view, String companyID, String year, String month) {
        Map<String, String> params = userParams();
        params.put("companyID", companyID);
        params.put("year", year);
        params.put("month", month);
        // TAG is passed as the request tag, and both methods use the same value.
        CourseApi.send(Request.Method.GET, "BILL_DETAIL", params, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String error = errorOf(response, "获取票据失败");
                if (error == null) {
                    view.onBillsLoaded(response);
                } else {
                    view.onBillsError(error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures ignore the VolleyError details and always show the same text.
                view.onBillsError("网络连接失败");
            }
        });
    }

    public void reclassify(final BillDetailView view, String billId, String categoryId) {
        Map<String, String> params = userParams();
        params.put("billID", billId);
        params.put("categoryID", categoryId);
        CourseApi.send(Request.Method.POST, "BILL_RECLASSIFY", params, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String error = errorOf(response, "整理失败");
                if (error == null) {
                    view.onReclassified(response);
                } else {
                    view.onReclassifyError(error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.onReclassifyError("网络连接失败");
            }
        });
    }

    /**
     * Package-visible so other screens send the same session parameters. Each call returns a new
     * map, so callers can add their own keys to it.
     */
    static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        return params;
    }

    /** code 不为 1 时的提示（服务器的 msg，没有时用 fallback）；成功时为 null */
    static String errorOf(String response, String fallback) {
        try {
            JSONObject o = new JSONObject(response);
            // optString gives "" for a missing code, so a response without a code counts as a
            // failure.
            if ("1".equals(o.optString("code"))) {
                return null;
            }
            String msg = o.optString("msg");
            // A missing or empty msg falls back to the caller's text. For example, {"code":"0"} in
            // loadBills yields "获取票据失败".
            return msg.length() > 0 ? msg : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    public interface BillDetailView {
        void onBillsLoaded(String result);

        void onBillsError(String error);

        void onReclassified(String result);

        void onReclassifyError(String error);
    }
}
