package com.obdera.jmlpalmtop.phone.ui.widget.holder;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Containers shared by the holders.
 */
public class HolderLayouts {

    /**
     * A vertical LinearLayout filling its parent, the holders stack their rows in it.
     */
    public static LinearLayout createContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return container;
    }
}
