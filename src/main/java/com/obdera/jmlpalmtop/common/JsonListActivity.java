/*
 * Shows a list of JSON items fetched from a server, with an empty hint, and opens one item's
 * detail in a dialog. A subclass passes the layouts and the id and time keys to the constructor,
 * and implements loadItems and openDetail. onCreate wires up the list and then calls loadItems;
 * the subclass answers with showList. A tap calls openDetail with the item's id, and the answer
 * comes back through showDetail. The items list is the adapter's only data, so each change to it
 * must be followed by showList() to refresh the view.
 */
package com.obdera.jmlpalmtop.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器取来的一列条目（JSON）的列表页，通知列表和消息中心共用：页面有空提示 empty_desc 和列表 lv_list，
 * 每条显示标题 tv_title 和时间 tv_sj；点开一条按它的编号取详情，在对话框里显示
 */
public abstract class JsonListActivity extends Activity {

    /**
     * Backing store the adapter reads directly; only showList(JSONArray) clears and refills it.
     */
    private final List<JSONObject> items = new ArrayList<JSONObject>();
    private final int layoutId;
    private final int itemLayoutId;
    /** 条目里的编号、时间字段 */
    private final String idKey;
    /**
     * Key read from each item for the row's time text; the title always comes from the fixed key
     * "title".
     */
    private final String timeKey;
    private ItemAdapter adapter;
    private TextView emptyView;

    /**
     * The four values fix the page layout, the row layout, and the keys used for every row and
     * every tap.
     */
    protected JsonListActivity(int layoutId, int itemLayoutId, String idKey, String timeKey) {
        this.layoutId = layoutId;
        this.itemLayoutId = itemLayoutId;
        this.idKey = idKey;
        this.timeKey = timeKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        emptyView = (TextView) findViewById(R.id.empty_desc);
        ListView listView = (ListView) findViewById(R.id.lv_list);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into items; optString gives the id as text whatever
                // its JSON type.
                openDetail(items.get(position).optString(idKey));
            }
        });
        // Runs last, so emptyView and adapter already exist even if the subclass calls showList
        // synchronously.
        loadItems();
    }

    /** 向服务器取列表，取到后 showList(list)，取不到时 showList() */
    protected abstract void loadItems();

    /** 向服务器取编号为 id 的一条，取到后 showDetail */
    protected abstract void openDetail(String id);

    /** 换成取到的条目（没有时为 null）后显示 */
    protected void showList(JSONArray list) {
        items.clear();
        // A null list leaves items empty, so the empty hint shows; a 3-element array adds indexes
        // 0, 1 and 2.
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(list.optJSONObject(i));
        }
        showList();
    }

    /** 显示现有的条目，没有时显示空提示 */
    protected void showList() {
        // GONE rather than INVISIBLE, so the hint takes no room while rows are shown.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** 在对话框里显示一条的标题、内容和时间（页面已关闭时不显示） */
    protected void showDetail(String title, String content, String time) {
        // The detail arrives after a request, when the user may already have left, and a dialog
        // cannot be shown on a closing activity.
        if (isFinishing()) {
            return;
        }
        // Content and time are joined by a blank line, so they show as two paragraphs; the OK
        // button has no listener and just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content + "\n\n" + time)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates only otherwise; both
            // text fields are set every time, so no stale text remains.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(itemLayoutId, parent, false);
            }
            JSONObject item = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.optString("title"));
            ((TextView) convertView.findViewById(R.id.tv_sj)).setText(item.optString(timeKey));
            return convertView;
        }
    }
}
