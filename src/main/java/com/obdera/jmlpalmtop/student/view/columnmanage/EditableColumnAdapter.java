/*
 * Adapts an editable list of ColumnItem objects into text rows and changes the caller's list in
 * place. addItem, moveItem and deleteSelected edit that list, set the modified flag and call
 * notifyDataSetChanged. getView then styles each row from several flags. The first row is
 * disabled, a row just moved into place is blanked and highlighted once, and the last row or the
 * selected row can be blanked.
 */
package com.obdera.jmlpalmtop.student.view.columnmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

import java.util.List;

/**
 * Description 可编辑的栏目适配器
 */
public class EditableColumnAdapter extends BaseAdapter {

    private Context context;

    public List<ColumnItem> items;
    private TextView textView;
    private ImageView deleteIcon;

    /**
     * When true, getView skips the one-time highlight of the row where a move ended.
     */
    private boolean suppressSelect = false;
    /**
     * moveItem sets this, and the getView call that draws targetPosition clears it, so the
     * highlight appears on a single draw.
     */
    private boolean pendingMove = false;
    private int targetPosition;
    /**
     * Becomes true on any add, move or delete and is never reset in this class. Callers read it
     * through isModified.
     */
    private boolean modified = false;
    boolean showLastItem = true;

    public int selectedPosition = -1; // 选中的位置

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public EditableColumnAdapter(Context context, List<ColumnItem> items) {
        super();
        this.context = context;
        this.items = items;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    public boolean isEditing(){
        return editing;
    }

    /**
     * Read only through isEditing; setEditing stores it and redraws the list.
     */
    private boolean editing = false;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public ColumnItem getItemAt(int position) {
        // Returns null for a null or empty list. Positions out of range throw from List.get.
        return items == null || items.size() == 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.text_item, null);
        textView = (TextView) view.findViewById(R.id.text_item);
        deleteIcon = (ImageView) view.findViewById(R.id.ivDelete);

        ColumnItem item = getItemAt(position);

        textView.setText(item.getName());

        // The delete icon stays visible only on row 0, and that row's text is disabled.
        if (position != 0)
            deleteIcon.setVisibility(View.GONE);

        if (position == 0)
            textView.setEnabled(false);

        // While suppressSelect is true this branch does not run and pendingMove stays set. The
        // first draw of targetPosition without suppression clears it.
        if (pendingMove && position == targetPosition && !suppressSelect) {
            textView.setText("");
            textView.setSelected(true);
            textView.setEnabled(true);
            pendingMove = false;
        }
        // 不显示最后一个栏目时，清空其文字并置为选中状态
        if (!showLastItem && position == items.size() - 1) {
            textView.setText("");
            textView.setSelected(true);
            textView.setEnabled(true);
        }
        if (selectedPosition == position) {
            textView.setText("");
        }
        return view;
    }

    /**
     * <p>Description: 添加投下栏目 </p>
     */
    public void addItem(ColumnItem channelItem) {
        items.add(channelItem);
        modified = true;
        notifyDataSetChanged();
    }

    /**
     * <p>
     * Description: 移动项目
     * </p>
     *
     * @param oldPosition 最初的位置
     * @param newPostion 最终的位置
     */
    public void moveItem(int oldPosition, int newPostion) {
        targetPosition = newPostion;
        ColumnItem item = getItemAt(oldPosition);
        if (oldPosition < newPostion) {
            // Moving forward inserts the item after the target first and then removes the
            // original. For example, [A,B,C,D] moved from 1 to 3 becomes [A,B,C,D,B] and then
            // [A,C,D,B].
            items.add(newPostion + 1, item);
            items.remove(oldPosition);
        } else {
            // Moving backward inserts first, which shifts the original one place right, so it is
            // removed at oldPosition+1. For example, [A,B,C,D] moved from 3 to 1 becomes
            // [A,D,B,C,D] and then [A,D,B,C].
            items.add(newPostion, item);
            items.remove(oldPosition + 1);
        }
        pendingMove = true;
        modified = true;
        notifyDataSetChanged();
    }

    /**
     * <p>
     * Description: 返回栏目实体对象集合
     * </p>
     */
    public List<ColumnItem> getItems() {
        return items;
    }

    /**
     * <p>
     * Description: 设置选中栏目的位置
     * </p>
     */
    public void setSelectedPosition(int pst) {
        selectedPosition = pst;
        notifyDataSetChanged();
    }

    /**
     * <p>
     * Description: 删除选中栏目数据
     * </p>
     */
    public void deleteSelected() {
        // selectedPosition must name a row in the list. With -1, List.remove(int) throws
        // IndexOutOfBoundsException.
        items.remove(selectedPosition);
        selectedPosition = -1;
        modified = true;
        notifyDataSetChanged();
    }

    /**
     * <p>
     * Description: 获取是否修改栏目的状态值
     * </p>
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * <p>
     * Description: 设置是否显示最后的栏目
     * </p>
     */
    public void setShowLastItem(boolean showLastItem) {
        // No notifyDataSetChanged follows, so the flag takes effect on the next redraw.
        this.showLastItem = showLastItem;
    }

    /**
     * 设置是否压制移动后目标位置的选中显示
     */
    public void setSuppressSelect(boolean ss) {
        this.suppressSelect = ss;
    }
}
