/*
 * Builds one question's option rows for a list view, each a horizontal LinearLayout made in code
 * with a letter TextView and an HTML content TextView. Recycled rows are reused by reading those
 * two children back by index. The letter's tag holds the row position, so its click listener can
 * pass the tapped option's position, this adapter and the question to the OptionClickListener.
 * Rows whose option state is 3 get a highlight background and text colour; others get a
 * transparent background and the plain text colour.
 */
package com.obdera.jmlpalmtop.course.player.pointtest;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 题目的选项列表：每行是选项字母和选项内容，选中（状态3）的行高亮。
 * 点选项字母时回调OptionClickListener，点整行由列表的OnItemClickListener处理。
 */
public class OptionAdapter extends BaseAdapter {

    private final Context context;
    private final List<OptionItem> options;
    private final QuestionItem question;
    private final OptionClickListener callback;

    public OptionAdapter(Context context, List<OptionItem> options, QuestionItem question,
                         OptionClickListener callback) {
        this.context = context;
        this.options = options;
        this.question = question;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView letter;
        TextView content;
        if (convertView == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 10 dp converted to pixels for the screen density, e.g. 20 px at density 2.0; used
            // for the row padding and the gap after the letter.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            letter = new TextView(context);
            letter.setPadding(0, 0, pad, 0);
            // The listener is attached once per new row and reads the position from the view tag
            // at click time, so a recycled row reports the option it shows now, not the one it was
            // built for.
            letter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onOptionSelected(OptionAdapter.this, question, (Integer) v.getTag());
                    }
                }
            });
            content = new TextView(context);
            row.addView(letter);
            row.addView(content);
        } else {
            // A recycled row is taken to be one built above, so child 0 is the letter and child 1
            // the content; changing the order of the addView calls breaks these casts.
            row = (LinearLayout) convertView;
            letter = (TextView) row.getChildAt(0);
            content = (TextView) row.getChildAt(1);
        }
        OptionItem option = options.get(position);
        // The tag is refreshed on every bind, which the click listener depends on.
        letter.setTag(position);
        letter.setText(option.getValue());
        // A null content is shown as empty text instead of being passed to Html.fromHtml.
        content.setText(Html.fromHtml(option.getContent() == null ? "" : option.getContent()));
        boolean selected = option.getState() == 3;
        row.setBackgroundColor(selected ? 0xffdff0d8 : 0x00000000);
        letter.setTextColor(selected ? 0xff36791a : 0xff3e3e3e);
        content.setTextColor(selected ? 0xff36791a : 0xff3e3e3e);
        return row;
    }
}
