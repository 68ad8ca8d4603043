/*
 * Renders handout HTML in a WebView and keeps the section state beside it. request fills content,
 * paperInfo and timelist from a JSON reply and then calls show, which rebuilds the whole page and
 * re-marks divID. Clicks in the page reach DivClick through the JavaScript bridge named paper and
 * are posted to the main thread before the listener sees them. The caller moves between sections
 * with showDiv, increments stayCount, and calls init before a new video so that old content, times
 * and the current section are dropped.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * 讲义：随视频播放显示讲义，当前播到的一节高亮；点一节时回调PaperListener跳到该节的时间。
 * 讲义内容和各节的时间点从服务器取：新接口（学校版）一次给出内容和时间点，旧接口分两次给。
 * 同一节停留的秒数记在stayCount，换节时生成一条学习行为（createRecord）。
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class PaperPlayer extends WebView {

    private static final String TAG = "PaperPlayer";
    /** 当前节停留的秒数，播放页每秒加一 */
    public int stayCount = 0;
    private String cwareID;
    private String cwareUrl;
    private String videoid;
    // Endpoints chosen by load: newUrl is used only when school is true; otherwise oldUrl supplies
    // content and oldTimeUrl supplies times, and an empty one is skipped.
    private String newUrl;
    private String oldUrl;
    private String oldTimeUrl;
    private boolean school;
    private String paperInfo = "";// 讲义的网页地址
    private String content = "";
    private String divID;// 当前显示的节
    private String backgroundColor = "#ecedee";
    private int fontSize = 100;
    // Replaced as a whole once a times reply parses, so a reader never sees a half-filled list.
    private PaperTimeList timelist = new PaperTimeList();
    private PaperListener listener;
    // Bridge calls arrive on a WebView background thread, so DivClick uses this handler to reach
    // the listener on the main thread.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PaperPlayer(Context context, String cwareID, String cwareUrl, String videoid) {
        super(context);
        this.cwareID = cwareID;
        this.cwareUrl = cwareUrl;
        this.videoid = videoid;
        // The page script calls paper.onDiv, so JavaScript must be on and the bridge registered
        // under that name before any content loads.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new DivClick(), "paper");
    }

    public void setBasePaperListener(PaperListener listener) {
        this.listener = listener;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public void setOldTimeUrl(String oldTimeUrl) {
        this.oldTimeUrl = oldTimeUrl;
    }

    /** 学校版：用新接口 */
    public void setSchool(boolean school) {
        this.school = school;
    }

    /** 换视频时清空上一个视频的讲义 */
    public void init() {
        divID = null;
        stayCount = 0;
        content = "";
        timelist = new PaperTimeList();
        // Rebuilding with empty content blanks the page, and because divID is already null no
        // highlight is applied.
        show();
    }

    /**
     * 取讲义
     *
     * @param paperUrl 视频的讲义地址
     */
    public void load(String paperUrl, String siteId, String cwareId, String videoId) {
        // A null paperUrl becomes an empty string, so getPaperInfo never returns null before a
        // reply arrives.
        this.paperInfo = paperUrl == null ? "" : paperUrl;
        this.cwareID = cwareId;
        this.videoid = videoId;
        // School mode makes one request that reads both parts; otherwise two separate requests may
        // finish in either order, and each calls show when it arrives.
        if (school && StringUtils.isNotEmpty(newUrl)) {
            request(newUrl, true, true);
        } else {
            if (StringUtils.isNotEmpty(oldUrl)) {
                request(oldUrl, true, false);
            }
            if (StringUtils.isNotEmpty(oldTimeUrl)) {
                request(oldTimeUrl, false, true);
            }
        }
    }

    private void request(String url, final boolean readContent, final boolean readTimes) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply whose code is not 1 leaves the current content and times untouched.
                    if (json.optInt("code") != 1) {
                        Logger.error(TAG, "讲义获取失败" + json.optString("msg"));
                        return;
                    }
                    if (readContent) {
                        content = json.optString("content");
                        if (StringUtils.isNotEmpty(json.optString("paperUrl"))) {
                            paperInfo = json.optString("paperUrl");
                        }
                    }
                    if (readTimes) {
                        JSONArray list = json.optJSONArray("timeList");
                        PaperTimeList times = new PaperTimeList();
                        // A missing timeList yields an empty list, which still replaces any
                        // earlier times.
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            times.add(item.optString("divID"), item.optInt("time"));
                        }
                        timelist = times;
                    }
                    show();
                } catch (Exception e) {
                    // A malformed reply skips show, but fields assigned before the error keep
                    // their new values.
                    Logger.error(TAG, "讲义解析失败" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "讲义获取失败" + error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, TAG);
    }

    private void show() {
        // Each call replaces the entire document. The inline script climbs from the clicked node
        // to the nearest ancestor with an id, so a click on nested text still reports the
        // enclosing section.
        String html = "<html><head><meta charset=\"utf-8\"><style>body{background:" + backgroundColor
                + ";} .cur{background:#fff3c4;}</style></head><body>" + content
                + "<script>document.body.onclick=function(e){var n=e.target;while(n&&!n.id){n=n.parentNode;}"
                + "if(n&&n.id){paper.onDiv(n.id);}};</script></body></html>";
        // Using cwareUrl as the base lets relative paths in content resolve against the courseware
        // address.
        loadDataWithBaseURL(cwareUrl, html, "text/html", "utf-8", null);
        getSettings().setTextZoom(fontSize);
        if (divID != null) {
            highlight(divID);
        }
    }

    // Moves the single cur class to the element with this id and scrolls it into view; an unknown
    // id only clears the old mark. Single quotes are removed so the id stays inside the script's
    // string literal.
    private void highlight(String divId) {
        loadUrl("javascript:(function(){var c=document.querySelector('.cur');if(c){c.className='';}"
                + "var d=document.getElementById('" + divId.replace("'", "") + "');"
                + "if(d){d.className='cur';d.scrollIntoView();}})()");
    }

    /** 显示并高亮某一节，停留计数从0开始 */
    public void showDiv(String divId) {
        // createRecord reads divID and stayCount, so take the previous section's record before
        // calling this.
        divID = divId;
        stayCount = 0;
        highlight(divId);
    }

    /** 当前显示的节 */
    public String getDivID() {
        return divID;
    }

    public PaperTimeList getTimelist() {
        return timelist;
    }

    /** 讲义的网页地址 */
    public String getPaperInfo() {
        return paperInfo;
    }

    public void setIBackgroundColor(String color) {
        backgroundColor = color;
        show();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        getSettings().setTextZoom(fontSize);
    }

    /**
     * 当前这一节的学习行为：停留了几秒（stayCount），讲义节id为jyId；还没有显示过节时为null
     *
     * @param position 播放位置（秒）
     * @param mode     播放方式
     */
    public TeacherHomeworkContract createRecord(int position, String uid, String mode) {
        // Callers must handle null when no section has been shown yet.
        if (divID == null) {
            return null;
        }
        TeacherHomeworkContract record = new TeacherHomeworkContract();
        record.uid = uid;
        record.cwareId = cwareID;
        record.videoId = videoid;
        record.jyId = divID;
        record.studyTime = TimeUtil.format(new Date());
        record.videoPlayPosition = String.valueOf(position);
        record.duration = String.valueOf(stayCount);
        return record;
    }

    public void destroy() {
        // Clearing the listener first means a click still queued on mainHandler finds null and is
        // dropped.
        listener = null;
        super.destroy();
    }

    /** 讲义网页里点了一节 */
    private class DivClick {
        @JavascriptInterface
        public void onDiv(final String divId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDivSelected(divId);
                    }
                }
            });
        }
    }
}
