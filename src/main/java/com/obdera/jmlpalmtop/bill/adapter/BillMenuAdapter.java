/*
 * Generic adapter for a horizontal menu that inflates one layout for every item. Binding is handed
 * to convert together with the current scroll state. Taps and long presses are forwarded with the
 * item's current position. The RecyclerView is stored on attach and passed to the listeners, and
 * its scroll events keep isScrolling up to date.
 */
package com.obdera.jmlpalmtop.bill.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Description : 票据类别菜单（横向 RecyclerView）的通用适配器，子类在 convert 里填每一项；
 * 点击与长按交给 OnMenuClickListener / OnMenuLongClickListener，位置为菜单中的位置
 */

public abstract class BillMenuAdapter<T> extends RecyclerView.Adapter<MenuViewHolder> {
    private final Context context;
    private final int layoutId;
    private List<T> data;
    private RecyclerView recyclerView;
    /**
     * True while the attached list is dragging or settling. convert receives it, for example to
     * skip heavy work during a fling.
     */
    private boolean isScrolling;
    private OnMenuClickListener clickListener;
    private OnMenuLongClickListener longClickListener;

    public BillMenuAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    /**
     * Fills one item. isScrolling is the value at bind time and is not updated for items that are
     * already bound when scrolling stops.
     */
    public abstract void convert(MenuViewHolder holder, T item, int position, boolean isScrolling);

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnMenuLongClickListener(OnMenuLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so listeners receive the list the menu sits in. It stays null until the adapter
        // is attached.
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // DRAGGING and SETTLING both count as scrolling; only IDLE clears the flag.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, int position) {
        convert(holder, data.get(position), position, isScrolling);
        // Listeners are set again on every bind and read the position at click time through
        // getAdapterPosition, so they follow items that have moved. That value can be NO_POSITION
        // (-1) while an update is pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMenuClick(recyclerView, v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a long-press listener this returns false, so the long press is not
                // consumed.
                return longClickListener != null
                        && longClickListener.onMenuLongClick(recyclerView, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty menu.
        return data == null ? 0 : data.size();
    }

    public interface OnMenuClickListener {
        void onMenuClick(RecyclerView parent, View view, int position);
    }

    public interface OnMenuLongClickListener {
        boolean onMenuLongClick(RecyclerView parent, View view, int position);
    }
}
