/*
 * Backs a ListView of per-course scores, one row per CoinDetailsBen, showing the course name, the
 * score with a 分 suffix and how many ratings it came from.
 */
package com.obdera.jmlpalmtop.ts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.CoinDetailsBen;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人成绩列表：每门课一行，课程名与得分
 */
public class ScoreAdapter extends BaseAdapter {

    private final Context context;
    private List<CoinDetailsBen> data = new ArrayList<CoinDetailsBen>();

    public ScoreAdapter(Context context) {
        this.context = context;
    }

    /** null 视为空列表 */
    public void setData(List<CoinDetailsBen> list) {
        // A non-null list is kept by reference, not copied, so later edits to it show up on the
        // next redraw.
        data = list == null ? new ArrayList<CoinDetailsBen>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is, and only its three texts are rewritten.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score, parent, false);
        }
        // For a score of 90 from 3 ratings, the row reads "90分" and "共3次评分".
        CoinDetailsBen item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_score_course)).setText(item.getCourseName());
        ((TextView) convertView.findViewById(R.id.tv_score_value)).setText(item.getScore() + "分");
        ((TextView) convertView.findViewById(R.id.tv_score_count)).setText("共" + item.getMarkCount() + "次评分");
        return convertView;
    }
}
