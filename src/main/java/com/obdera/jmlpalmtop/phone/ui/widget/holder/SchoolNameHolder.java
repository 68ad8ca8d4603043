package com.obdera.jmlpalmtop.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * The school name in the home page's title, with a "new" badge shown when an app update is found.
 */
public class SchoolNameHolder extends BaseHolder<Object, Object> {

    private LinearLayout layout;
    public TextView nameView;
    private ImageView updateTip;

    public SchoolNameHolder(Context context) {
        super(null);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Takes the header's free width, so the icons after it sit at the right edge.
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        nameView = new TextView(context);
        nameView.setId(R.id.personal_header_name);
        nameView.setTextSize(18);
        nameView.setTextColor(Color.WHITE);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = DensityUtil.dipToPx(10);
        nameView.setPadding(padding, 0, DensityUtil.dipToPx(4), 0);
        layout.addView(nameView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        updateTip = new ImageView(context);
        updateTip.setImageResource(R.drawable.my_ico_new);
        updateTip.setVisibility(View.GONE);
        layout.addView(updateTip, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return layout;
    }

    @Override
    public View getRootView() {
        return layout;
    }

    /**
     * An empty name keeps the text as it is.
     */
    public void setSchoolName(String schoolName) {
        if (!TextUtils.isEmpty(schoolName)) {
            nameView.setText(schoolName);
        }
    }

    /**
     * Shows the badge telling that a newer version can be installed.
     */
    public void showUpdateTip() {
        updateTip.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the current school again, it may have been changed on another screen.
     */
    public void refresh() {
        setSchoolName(PageExtra.getSchoolName());
    }
}
