/*
 * A full-width popup that lists name/value rows inside a scroll view. The row whose value equals
 * the selected value gets green text and a visible check icon. Rows are inflated once in the
 * constructor in list order, so child i of `container` matches `items.get(i)`. `setSelectedValue`
 * and `setOnItemClickListener` both depend on that index match. Clicking a row dismisses the popup
 * and then reports the item and its index.
 */
package com.obdera.jmlpalmtop.phone.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.second.views.HalfScreenScrollView;

import java.util.ArrayList;

public class CommonListPopupWindow extends PopupWindow {
    private HalfScreenScrollView contentView;
    private LinearLayout container;

    private String selectedValue;
    private LayoutInflater inflater;
    private ArrayList<ListItem> items;
    private Resources resources;

    public CommonListPopupWindow(Context context, ArrayList<ListItem> items, String selectedValue) {
        super(context);
        // A null selection becomes "", so no row is marked unless an item's value is exactly "".
        this.selectedValue = selectedValue == null ? "" : selectedValue;
        this.items = items;
        inflater = LayoutInflater.from(context);
        contentView = (HalfScreenScrollView) View.inflate(context, R.layout.view_common_list_popu, null);
        setContentView(contentView);
        container = contentView.findViewById(R.id.ll_container);
        resources = context.getResources();
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);

        // Only a non-empty list gets rows, the touch listener, the background, outside-touch
        // dismissal and focus. A null or empty list yields an empty popup without them.
        if (items != null && items.size() != 0) {
            for (ListItem item : items) {
                View child = inflater.inflate(R.layout.view_common_list_item_popu, null);
                TextView tvItemName = child.findViewById(R.id.tv_item_name);
                tvItemName.setText(item.getName());
                tvItemName.setTag(item.getValue());
                if (item.getValue().equals(this.selectedValue)) {
                    tvItemName.setTextColor(ResourcesCompat.getColor(resources, R.color.common_gb_green, context.getTheme()));
                    child.findViewById(R.id.iv_is_selected).setVisibility(View.VISIBLE);
                }
                container.addView(child, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            // Returning false leaves the touch unconsumed while still dismissing the popup.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return false;
                }
            });
            update();

            // A background drawable is set together with outside touchability and focus, so a
            // touch outside the content dismisses the popup.
            setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans_eight)));
            setOutsideTouchable(true);
            setFocusable(true);
        }
    }

    /**
     * Recolors every row, not just the new one, so the previous selection is cleared. The
     * comparison uses the raw argument, so passing null marks no row.
     */
    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue == null ? "" : selectedValue;
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            TextView tvItemName = item.findViewById(R.id.tv_item_name);
            if (items.get(i).getValue().equals(selectedValue)) {
                tvItemName.setTextColor(ResourcesCompat.getColor(resources, R.color.common_gb_green, getContentView().getContext().getTheme()));
                item.findViewById(R.id.iv_is_selected).setVisibility(View.VISIBLE);
            } else {
                tvItemName.setTextColor(ResourcesCompat.getColor(resources, R.color.text_black_public, getContentView().getContext().getTheme()));
                item.findViewById(R.id.iv_is_selected).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call replaces every row's listener. `index` is a per-row final copy, so each click
     * reports its own position.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        for (int i = 0; i < container.getChildCount(); i++) {
            final int index = i;
            container.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the listener runs, so the listener may open
                    // another popup or screen.
                    dismiss();

                    AppLog.debug(">]CommonListPopuWindow onItemClick");
                    if (listener != null) {
                        listener.onItemClick(items.get(index), index);
                    }
                }
            });
        }
    }

    /**
     * Pairs names and values by index, and `values` must be at least as long as `names`. For
     * example, names {"A","B"} with values {"1","2"} give (A,1) and (B,2).
     */
    public static ArrayList<ListItem> buildItems(String[] names, String[] values) {
        ArrayList<ListItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            ListItem item = new ListItem();
            item.setValue(values[i]);
            item.setName(names[i]);
            items.add(item);
        }
        return items;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and up, the height becomes the screen height minus the anchor's visible
        // bottom. For example, a 1920-pixel screen with an anchor bottom at 300 gives 1620. Older
        // versions keep the height they already had, which is `WRAP_CONTENT` unless `setHeight`
        // was called again.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Holds the display name shown in a row and the value used for selection matching.
     */
    public static class ListItem {
        private String value;
        private String name;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Receives the clicked `ListItem` and its row index.
     */
    public interface OnItemClickListener {
        void onItemClick(ListItem itemName, int index);
    }
}
