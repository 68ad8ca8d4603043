/*
 * Wraps the four requests behind the live-detail page. Each request adds its ids to the user's uid
 * and sid, parses the JSON reply with Gson and reports to one DetailCallback. loadDetail gives the
 * detail. addFreeLive reports onPayFinished so the caller can reload the detail. buyLive returns
 * an order for payment. enterLive returns the room to join. Every failure, from any of the four,
 * goes to onLoadFailed with a message.
 */
package com.obdera.jmlpalmtop.webcast.ui;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.pay.bean.OrderInfo;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.webcast.bean.LiveDetailBean;
import com.obdera.jmlpalmtop.webcast.bean.LiveRoomInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：直播详情的数据：详情、添加免费直播、下单购买、进入直播间时的房间信息（都是登录用户的）
 */
public class DetailPresenter {

    public interface DetailCallback {
        void onDetailLoaded(LiveDetailBean detailBean);

        void onOrderCreated(OrderInfo orderInfo);

        /** 添加（免费直播）或购买完成，详情要重新加载 */
        void onPayFinished();

        void onRoomInfoLoaded(LiveRoomInfoBean roomInfo);

        void onLoadFailed(String msg);
    }

    private static final String NET_ERROR = "网络异常，请稍后重试";

    /**
     * A new map each call, so each request can add its own keys without affecting others.
     */
    private static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        return params;
    }

    /**
     * Falls back to def when the server's msg is null or empty.
     */
    private static String msgOr(String msg, String def) {
        return TextUtils.isEmpty(msg) ? def : msg;
    }

    public void loadDetail(final DetailCallback callback, String courseId, String liveRankId) {
        Map<String, String> params = userParams();
        // Null ids are sent as empty strings so the keys are always present.
        params.put("courseID", courseId == null ? "" : courseId);
        params.put("liveRankID", liveRankId == null ? "" : liveRankId);
        HttpRequest.send(CourseApi.url("WEBCAST_DETAIL", params), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LiveDetailBean bean = null;
                try {
                    bean = new Gson().fromJson(response, LiveDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a parsed reply whose code is not "1" is a failure; a null bean from an
                // unparseable reply goes to onDetailLoaded, so that method must accept null.
                if (bean != null && !"1".equals(bean.code)) {
                    callback.onLoadFailed(msgOr(bean.msg, "直播详情获取失败"));
                } else {
                    callback.onDetailLoaded(bean);
                }
            }

            @Override
            public void onFailure() {
                callback.onLoadFailed(NET_ERROR);
            }
        });
    }

    public void addFreeLive(final DetailCallback callback, String courseId) {
        Map<String, String> params = userParams();
        params.put("courseID", courseId == null ? "" : courseId);
        HttpRequest.send(CourseApi.url("WEBCAST_ADD_FREE", params), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Parsed as LiveDetailBean only to read code and msg; the body is not passed on.
                LiveDetailBean result = null;
                try {
                    result = new Gson().fromJson(response, LiveDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && "1".equals(result.code)) {
                    // Success carries no data; the caller reloads the detail to see that the user
                    // now has the course.
                    callback.onPayFinished();
                } else {
                    // A null result gives msgOr a null msg, so the default text is shown.
                    callback.onLoadFailed(msgOr(result == null ? null : result.msg, "添加直播失败"));
                }
            }

            @Override
            public void onFailure() {
                callback.onLoadFailed(NET_ERROR);
            }
        });
    }

    public void buyLive(final DetailCallback callback, String courseId) {
        Map<String, String> params = userParams();
        params.put("courseID", courseId == null ? "" : courseId);
        HttpRequest.send(CourseApi.url("WEBCAST_BUY", params), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                OrderInfo order = null;
                try {
                    order = new Gson().fromJson(response, OrderInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a code "1" order reaches onOrderCreated; anything else, including an
                // unparseable reply, is an error.
                if (order != null && "1".equals(order.code)) {
                    callback.onOrderCreated(order);
                } else {
                    callback.onLoadFailed(msgOr(order == null ? null : order.msg, "下单失败"));
                }
            }

            @Override
            public void onFailure() {
                callback.onLoadFailed(NET_ERROR);
            }
        });
    }

    public void enterLive(final DetailCallback callback, String liveCourseId, String roomId) {
        Map<String, String> params = userParams();
        params.put("liveCourseID", liveCourseId == null ? "" : liveCourseId);
        params.put("roomID", roomId == null ? "" : roomId);
        HttpRequest.send(CourseApi.url("WEBCAST_ROOM", params), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LiveRoomInfoBean info = null;
                try {
                    info = new Gson().fromJson(response, LiveRoomInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Requiring room to be present means onRoomInfoLoaded can read info.room directly,
                // though room.cc may still be null.
                if (info != null && info.code == 1 && info.room != null) {
                    callback.onRoomInfoLoaded(info);
                } else {
                    // As with the other requests, a failure goes to the same onLoadFailed, so the
                    // callback cannot tell which request failed.
                    callback.onLoadFailed(msgOr(info == null ? null : info.msg, "未获取到直播间信息"));
                }
            }

            @Override
            public void onFailure() {
                callback.onLoadFailed(NET_ERROR);
            }
        });
    }
}
