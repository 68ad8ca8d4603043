/*
 * Binds one list row per item for a chooser that can hold chapters, points or question types,
 * picking the row's label, check icon and arrangement text by the item's runtime type. Which row
 * is marked is decided by comparing each item's id with three static id fields shared by every
 * instance, so callers set those fields and then refresh the list to move the mark. Rows are
 * recycled through a holder stored in the view's tag.
 */
package com.obdera.jmlpalmtop.exam.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.teacher.entity.Chapter;
import com.obdera.jmlpalmtop.exam.teacher.entity.PointData;
import com.obdera.jmlpalmtop.exam.teacher.entity.QuesTypeData;

import java.util.List;

/**
 * 布置考试 --- 选择章节/考点/题型 adapter
 */
public class ArrangeChapterAdapter<T> extends BaseAdapter {

    /**
     * Static, so every instance and every list type reads the same chapter selection; it must not
     * be null, because updateCheckIcon calls equals on it.
     */
    public static String selectedChapterId = "";

    public static String selectedPointId = "";

    public static String selectedQuesTypeId = "";

    private Context context = null;

    /**
     * Held by reference; getCount treats null as an empty list, but getView indexes it directly.
     */
    private List<T> items = null;

    class ChapterViewHolder {
        TextView nameView = null;
        TextView arrangeView = null;// 是否布置信息
        ImageView checkedView = null;// 是否选中
    }

    public ArrangeChapterAdapter(Context context, List<T> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the element, so callers needing the object must read
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChapterViewHolder holder;
        // A new row is inflated once and its three child views are cached in the tag; recycled
        // rows reuse that holder, so each branch below must reset every view it may change, such
        // as arrangeView's visibility.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.class_dialog_item, null);
            holder = new ChapterViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.arrangeView = (TextView) convertView.findViewById(R.id.tv_is_arrangement);
            holder.checkedView = (ImageView) convertView.findViewById(R.id.iv_checked);
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        String name = "";
        T item = items.get(position);
        // An item of any other type leaves the name empty and keeps the check icon and arrangement
        // text that the recycled row already had.
        if (item instanceof Chapter) {
            holder.arrangeView.setVisibility(View.GONE);
            Chapter chapter = (Chapter) item;
            name = chapter.getChapterName();
            updateCheckIcon(ArrangeChapterAdapter.selectedChapterId, chapter.getChapterID(), holder.checkedView);
        } else if (item instanceof PointData) {
            holder.arrangeView.setVisibility(View.VISIBLE);
            PointData point = (PointData) item;
            name = point.getPointName();
            updateCheckIcon(selectedPointId, point.getPointID(), holder.checkedView);
            // The first point row hides the counts; every other point row shows arranged and
            // not-arranged counts, e.g. 3 and 5 give 已布置3   未布置5.
            if (position == 0) {
                holder.arrangeView.setVisibility(View.GONE);
            } else {
                holder.arrangeView.setVisibility(View.VISIBLE);
                holder.arrangeView.setText("已布置" + point.getArrangedCount() + "   未布置" + point.getNoArrangedCount());
            }
        } else if (item instanceof QuesTypeData) {
            holder.arrangeView.setVisibility(View.GONE);
            QuesTypeData questType = (QuesTypeData) item;
            name = questType.getQuesTypeName();
            updateCheckIcon(selectedQuesTypeId, questType.getQuesTypeID(), holder.checkedView);
        }
        holder.nameView.setText(name);
        return convertView;
    }

    /**
     * Calls equals on selectedId, so a null item id just fails to match; a matching id gets one
     * checkbox drawable and any other id gets the other.
     */
    private void updateCheckIcon(String selectedId, String itemId, ImageView view) {
        if (selectedId.equals(itemId)) {
            view.setImageResource(R.drawable.list_btn_checkbox_unselected);
        } else {
            view.setImageResource(R.drawable.list_btn_checkbox_selected);
        }
    }

}
