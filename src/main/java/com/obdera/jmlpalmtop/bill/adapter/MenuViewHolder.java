/*
 * Item holder that looks up each child view by id once and caches it, so later getView calls for
 * the same id return the cached view.
 */
package com.obdera.jmlpalmtop.bill.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Description : 类别菜单项的 ViewHolder，按 id 找到的控件缓存起来
 */

public class MenuViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public MenuViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        // An id that is not found stores null, so a later call for that id searches the layout
        // again.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
