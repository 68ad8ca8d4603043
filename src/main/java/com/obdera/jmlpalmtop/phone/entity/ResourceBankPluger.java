/*
 * Home module for the resource bank: on start it records an analytics event and passes the given
 * context to ResourceAndActionBankAct.start with the argument "1".
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.prepare.ui.ResourceAndActionBankAct;
import com.analytics.event.EventStat;

/**
 * 资源库
 */
public class ResourceBankPluger extends Pluger {

	public ResourceBankPluger(String clzName, String path) {
		this.name = clzName;
		this.path = path;
		// Assigns the field directly, which has the same effect as setImageResource.
		imageResource = R.drawable.home_zyk;
	}

	@Override
	public void Install() {
	}

	@Override
	public void start(Context con) {
		EventStat.record(con, "t102");
		ResourceAndActionBankAct.start(con, "1");
	}

	@Override
	public void CheckHasNew() {
	}

}
