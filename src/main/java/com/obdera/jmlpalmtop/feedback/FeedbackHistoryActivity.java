/*
 * Hosts FeedbackHistoryFragment as the whole screen, placed in the window's content view.
 */
package com.obdera.jmlpalmtop.feedback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdera.jmlpalmtop.feedback.fragment.FeedbackHistoryFragment;

/**
 * 反馈历史：整页放 FeedbackHistoryFragment（问题反馈页的“历史记录”打开）
 */
public class FeedbackHistoryActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation: after recreation the fragment manager restores the earlier
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FeedbackHistoryFragment()).commit();
        }
    }
}
