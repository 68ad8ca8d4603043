/*
 * Shows a two-row list asking whether answers are shown after submission, and reports the choice
 * through AnswerDisplayListener. The constructor inflates the layout, wires the row click handler
 * and attaches the adapter, in that order, because the later two steps use the list view created
 * by the first. A row tap maps position 0 to true and position 1 to false, records the position as
 * selectedIndex, refreshes the rows and dismisses. A back press reports onCancel instead.
 */
package com.obdera.jmlpalmtop.exam.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * 选择提交后是否显示答案的弹窗
 */
@SuppressLint("ViewHolder")
public class AnswerDisplayDialog extends com.obdera.frame.widget.BaseDialog implements AdapterView.OnItemClickListener {

    /**
     * May be set after construction. With no listener, a tap still updates the selection and
     * dismisses, and a back press is still passed to the base class.
     */
    public void setListener(AnswerDisplayListener listener) {
        this.listener = listener;
    }

    public interface AnswerDisplayListener {
        /**
         * 选项回调
         *
         * @param show 是否显示
         */
        void onOptionSelected(boolean show);

        /**
         * 返回按钮回调
         */
        void onCancel();
    }

    private AnswerDisplayListener listener;

    private Context context;

    private OptionAdapter adapter;

    private ListView listView;

    private boolean[] checkStates = {false, false};
    /**
     * Row position that getView draws as chosen. It starts at 0, so the "show answers" row is
     * highlighted the first time.
     */
    private int selectedIndex = 0;

    public AnswerDisplayDialog(Context context) {
        super(context);
        this.context = context;
        this.initView();
        this.bindListeners();
        this.updateAdapter();
    }

    /**
     * The first call creates the adapter and binds it to the list. Later calls only ask the list
     * to redraw, which picks up a new selectedIndex.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new OptionAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
    }

    private void initView() {
        View view = View.inflate(this.context, R.layout.answer_dialog, null);
        listView = (ListView) view.findViewById(R.id.lv_class_list);
        listView.setDividerHeight(0);
        setContentView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getView stores the row's ImageView as its tag, so a null tag means the view did not come
        // from OptionAdapter and the tap is ignored.
        ImageView iv = (ImageView) view.getTag();
        if (iv != null) {
            if (listener != null) {
                if (position == 0) {
                    listener.onOptionSelected(true);
                } else {
                    listener.onOptionSelected(false);
                }

            }
            selectedIndex = position;
            this.updateAdapter();
            dismiss();
        }
    }

    /**
     * Fixed two-row adapter. getItem and getItemId carry no data because rows are built only from
     * position and selectedIndex.
     */
    class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row
            // reflects the current selectedIndex.
            View view = View.inflate(context, R.layout.class_dialog_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_class_name);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_checked);
            switch (position) {
                case 0:
                    tv.setText("提交后显示答案");
                    break;
                case 1:
                    tv.setText("提交后不显示答案");
                    break;
            }
            // The row whose position equals selectedIndex gets a different text color and the
            // other checkbox drawable than the remaining row.
            if (selectedIndex == position) {
                tv.setTextColor(0xff6eca40);
                iv.setImageResource(R.drawable.list_btn_checkbox_unselected);
            } else {
                tv.setTextColor(0xff333333);
                iv.setImageResource(R.drawable.list_btn_checkbox_selected);
            }
            view.setTag(iv);
            return view;
        }
    }

    @Override
    public void onBackPressed() {
        // The listener is told before the base class handles the back press.
        if (listener != null) {
            listener.onCancel();
        }
        super.onBackPressed();
    }
}
