package com.obdera.jmlpalmtop.phone.ui;

import android.os.Bundle;
import android.view.View;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.fragment.PersonalFragment;

/**
 * 个人中心: hosts PersonalFragment, whose own header (back, scan) replaces the title bar. Opened from
 * the school name on the home page's header.
 */
public class PersonalActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ll_top).setVisibility(View.GONE);
        getTitleBar().setVisibility(View.GONE);
        showFragment(new PersonalFragment());
    }
}
