/*
 * Single-choice panel: wires each row so that checking it unchecks the others and reports the
 * chosen option's button text to the listener; in analysis mode it disables the rows instead.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import android.content.Context;
import android.view.View;

public class SingleOptionPanel extends OptionPanel {

    public SingleOptionPanel(Context context) {
        super(context);
    }

    public SingleOptionPanel(Context context, boolean compact) {
        super(context, compact);
    }

    /**
     * Analysis mode disables the row and adds no listener; otherwise checking a row reports
     * selectExclusive's text with true, and unchecking reports null with false.
     */
    @Override
    protected void onBindItem(OptionItem item, int index, boolean analysisMode) {
        super.onBindItem(item, index, analysisMode);
        if (analysisMode) {
            item.setEnabled(false);
        } else {
            item.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {

                @Override
                public void onCheckStateChanged(boolean checked) {
                    if (checked) {
                        if (listener != null) {
                            listener.onOptionChecked(selectExclusive(item), true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onOptionChecked(null, false);
                        }
                    }
                }
            });
        }

    }

    /**
     * Walks the child views, takes the given item's button text and unchecks every other checked
     * OptionItem; returns "" when the item is not a child.
     */
    public String selectExclusive(OptionItem item) {
        int childCount = getChildCount();
        String option = "";
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof OptionItem) {
                OptionItem optionItem = (OptionItem) view;
                if (optionItem == item) {
                    option = optionItem.getOptionButtonText();
                } else {
                    if (optionItem.isOptionChecked()) {
                        optionItem.setChecked(false);
                    }
                }
            }
        }
        return option;
    }

    @Override
    public String getOptionType() {
        return "SINGLE";
    }
}
