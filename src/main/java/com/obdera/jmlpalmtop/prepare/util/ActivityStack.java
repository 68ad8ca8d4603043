/*
 * Keeps a lazily created singleton list of registered activities behind synchronized methods,
 * alongside helpers for pages. adjustListView sizes a ListView to the total height of its rows,
 * getPopupLocation returns an anchor's screen position, and openResource builds a view intent for
 * a file under a server address. addActivity skips an activity that is already registered;
 * removeActivity and release both remove it from the list.
 */
package com.obdera.jmlpalmtop.prepare.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 备课模块的页面登记与几件页面上的杂事：嵌在滚动页里的 ListView 按内容定高、弹窗位置、
 * 打开教室盒子上的资源
 */
public class ActivityStack {

    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // contains compares with equals, which is identity for Activity, so each activity is
        // listed at most once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 从登记中去掉（可重复调用）
     */
    public synchronized void removeActivity(Activity activity) {
        // List.remove returns false when the activity is absent, so repeated calls change nothing.
        activities.remove(activity);
    }

    /**
     * 页面销毁：去掉登记，不再持有它
     */
    public synchronized void release(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 打开盒子上的资源：地址为 serverUrl/filePath，按后缀（或资源类型）选打开它的程序
     */
    public void openResource(String rscTypeId, String serverUrl, String filePath, String suffix,
                             String detailID, Activity activity) {
        if (activity == null || serverUrl == null || filePath == null) {
            return;
        }
        // A leading slash is added when missing, so a filePath of res/a.pdf is appended to
        // serverUrl as /res/a.pdf.
        String path = filePath.startsWith("/") ? filePath : "/" + filePath;
        Uri uri = Uri.parse(serverUrl + path);
        // Dots are removed and the text is lowercased before the lookup, so ".PDF" becomes "pdf",
        // which MimeTypeMap resolves to application/pdf.
        String ext = suffix == null ? "" : suffix.replace(".", "").toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            mime = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.putExtra("detailID", detailID);
        intent.putExtra("rscTypeId", rscTypeId);
        // When no app can handle the intent, the exception is only logged and nothing opens.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 嵌在滚动页里的 ListView：高度设为各行高度之和加分隔线
     */
    public static void adjustListView(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built fresh with a null convertView, and measure(0, 0) is UNSPECIFIED in
        // both directions, so each row reports its natural height.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Layout params are null until the list is attached to a parent; in that case the height
        // is left unchanged.
        if (params == null) {
            return;
        }
        // Dividers appear only between rows: three rows of 40 with a divider of 2 give 120 + 2 × 2
        // = 124, and no rows give 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 数据变了以后按新内容重新定高
     */
    public static void resetListView(ListView listView) {
        adjustListView(listView);
    }

    /**
     * 弹窗显示位置：锚点视图在屏幕上的左上角
     */
    public static int[] getPopupLocation(View anchor, View contentView) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        return location;
    }
}
