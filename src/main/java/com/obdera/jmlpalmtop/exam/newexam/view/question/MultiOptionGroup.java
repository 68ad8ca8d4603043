/*
 * Multiple-choice variant of OptionPanel. On every check change, each enabled item reports the
 * letters of all checked items, joined in child order.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import android.content.Context;
import android.view.View;

/**
 * 多选题选项布局
 */
public class MultiOptionGroup extends OptionPanel {

    public MultiOptionGroup(Context context) {
        super(context);
    }

    public MultiOptionGroup(Context context, boolean simple) {
        super(context, simple);
    }

    /**
     * Disabled items are switched off and get no listener. Enabled ones report the whole checked
     * set, with false as the second argument.
     */
    @Override
    protected void onBindItem(final OptionItem item, int position, boolean disabled) {
        super.onBindItem(item, position, disabled);
        if (disabled) {
            item.setEnabled(false);
        } else {
            item.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {
                @Override
                public void onCheckStateChanged(boolean checked) {
                    if (listener != null) {
                        listener.onOptionChecked(getCheckedAnswer(item), false);
                    }
                }
            });
        }
    }

    /**
     * Scans every OptionItem child in layout order and appends each checked button's text, so
     * checking A and C gives "AC" and checking none gives "".
     */
    public String getCheckedAnswer(OptionItem item) {
        String answer = null;
        int childCount = getChildCount();
        StringBuilder builder=new StringBuilder();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof OptionItem) {
                final OptionItem optionItem = (OptionItem) view;
                if (optionItem.isOptionChecked()) {
                    builder.append(optionItem.getOptionButtonText());
                }
            }
        }
       answer=builder.toString();
        return answer;
    }

    @Override
    public String getOptionType() {
        return "MULTI";
    }
}
