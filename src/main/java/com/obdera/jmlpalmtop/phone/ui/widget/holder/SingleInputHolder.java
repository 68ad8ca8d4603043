/*
 * Builds in code a gray container filling its parent, with one white row 50 dp high and 15 dp
 * below the top. The row holds an EditText that fills it. Callers reach the field through
 * getInputEdit and the page through getRootView; no text, hint or input type is set here.
 */
package com.obdera.jmlpalmtop.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.DensityUtil;

/**
 * One-field edit page: a white row holding a single EditText, on a gray background. The row is the
 * EditText's parent, so callers may change its height.
 */
public class SingleInputHolder extends BaseHolder<Object, Object> {

    private LinearLayout container;
    private EditText inputEdit;

    public SingleInputHolder(Context context) {
        super(null);
        container = HolderLayouts.createContainer(context);
        container.setBackgroundColor(Color.parseColor("#ededed"));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(50));
        rowParams.topMargin = DensityUtil.dipToPx(15);
        row.setLayoutParams(rowParams);

        inputEdit = new EditText(context);
        // Replacing the EditText's background removes its default underline, so only the white row
        // shows.
        inputEdit.setBackgroundColor(Color.TRANSPARENT);
        inputEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        int padding = DensityUtil.dipToPx(15);
        inputEdit.setPadding(padding, 0, padding, 0);
        inputEdit.setTextSize(16);
        // MATCH_PARENT both ways makes the EditText fill the row, so the row's height sets the
        // field's height.
        inputEdit.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        row.addView(inputEdit);
        container.addView(row);
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    @Override
    public View getRootView() {
        return container;
    }
}
