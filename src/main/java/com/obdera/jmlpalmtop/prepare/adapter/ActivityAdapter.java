/*
 * Backs a ListView of a lesson's activities and resources, drawing each row from the
 * item_prepare_activity layout and passing row taps to an OnItemClickListener along with the
 * entity and its position. Rows whose detailType is "2" show an activity type name and a state;
 * all other rows show a fixed resource label and no state. setData resizes whatever list
 * setListView stored, through ActivityStack.adjustListView.
 */
package com.obdera.jmlpalmtop.prepare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonLesson;
import com.obdera.jmlpalmtop.prepare.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 备课详情的活动与资源列表：每行为名称、类型和状态；点一行交给 OnItemClickListener。
 * state 为页面的显示状态（0 已结束，1 未开始，2 上课中）。
 */
public class ActivityAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(GsonLesson.ActivityListEntity activity, int activityPosition);
    }

    public String prepareID;
    public int state;

    private final Context context;
    private List<GsonLesson.ActivityListEntity> activities;
    private ListView listView;
    private OnItemClickListener onItemClickListener;

    public ActivityAdapter(Context context, List<GsonLesson.ActivityListEntity> activities, int state) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never see null.
        this.activities = activities == null ? new ArrayList<GsonLesson.ActivityListEntity>() : activities;
        this.state = state;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        // The tap handler reads activities when the tap happens, so it sees the list set by the
        // latest setData.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that come before setOnItemClickListener is called are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(activities.get(position), position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 换成新列表（null 为空），并按内容重定列表高度
     */
    public void setData(List<GsonLesson.ActivityListEntity> activities) {
        this.activities = activities == null ? new ArrayList<GsonLesson.ActivityListEntity>() : activities;
        notifyDataSetChanged();
        // The list is resized after notifyDataSetChanged, once the adapter reports the new rows.
        ActivityStack.adjustListView(listView);
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; all three text fields are set below, so no text
            // from its old item remains.
            convertView = View.inflate(context, R.layout.item_prepare_activity, null);
        }
        GsonLesson.ActivityListEntity activity = activities.get(position);
        // Only detailType "2" marks an activity; any other value, null included, is shown as a
        // resource with an empty state.
        boolean action = "2".equals(activity.getDetailType());
        ((TextView) convertView.findViewById(R.id.prepare_item_title)).setText(activity.getTheme());
        ((TextView) convertView.findViewById(R.id.prepare_item_sub)).setText(action ? typeName(activity.getType()) : "资源");
        ((TextView) convertView.findViewById(R.id.prepare_item_state)).setText(action ? stateName(activity.getCurState()) : "");
        return convertView;
    }

    private static String typeName(String type) {
        // Type codes 1 to 4 map to activity kinds; any other code, or null, gets the generic
        // activity label.
        if ("1".equals(type)) {
            return "投票问答";
        } else if ("2".equals(type)) {
            return "头脑风暴";
        } else if ("3".equals(type)) {
            return "组内任务";
        } else if ("4".equals(type)) {
            return "随堂测";
        }
        return "活动";
    }

    private static String stateName(String curState) {
        // Codes 2 and 3 both show as ended, 0 as not started and 1 as in progress; any other value
        // gives an empty state, e.g. "3" shows 已结束.
        if ("0".equals(curState)) {
            return "未开始";
        } else if ("1".equals(curState)) {
            return "进行中";
        } else if ("2".equals(curState) || "3".equals(curState)) {
            return "已结束";
        }
        return "";
    }
}
