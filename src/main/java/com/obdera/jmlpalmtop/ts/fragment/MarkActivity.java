/*
 * Hosts MarkFragment. It inflates activity_mark and places a new MarkFragment, built with this
 * activity as its context, into the ll_fragmemt container.
 */
package com.obdera.jmlpalmtop.ts.fragment;

import android.os.Bundle;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.activity.ZSGXBaseActivity;

public class MarkActivity extends ZSGXBaseActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mark);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_fragmemt, new MarkFragment(this)).commit();

	}

}
