package com.obdera.jmlpalmtop.phone.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * The title bar of a screen (layout ui_title_bar): its title, and its back button that closes the screen.
 */
public final class TitleBar {

    private TitleBar() {
    }

    public static void show(final Activity activity, CharSequence title) {
        ((TextView) activity.findViewById(R.id.bar_title)).setText(title);
        activity.findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
