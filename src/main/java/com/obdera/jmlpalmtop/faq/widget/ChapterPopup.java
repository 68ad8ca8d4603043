/*
 * Shows the chapters in a plain ListView inside a full-width popup, with each row showing the
 * item's toString.
 */
package com.obdera.jmlpalmtop.faq.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.jmlpalmtop.faq.entity.ChapterInfo;

import java.util.List;

/**
 * 章节列表弹窗：点一章交给监听（parent.getItemAtPosition 是那一章的 ChapterInfo）
 */
public class ChapterPopup extends PopupWindow {

    public ChapterPopup(Context context, List<ChapterInfo> chapters, AdapterView.OnItemClickListener listener) {
        super(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<ChapterInfo>(context, android.R.layout.simple_list_item_1, chapters));
        // A click does not dismiss the popup; the listener has to do that.
        list.setOnItemClickListener(listener);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Opaque white background; together with the focusable and outside-touchable flags, this
        // lets a tap outside the popup or the Back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
