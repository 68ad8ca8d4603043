/*
 * Registers the activity question bank as a home module with its name, path and icon. start
 * records an EventStat event and then opens ResourceAndActionBankAct with the argument "2"; the
 * check and install hooks do nothing.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.prepare.ui.ResourceAndActionBankAct;
import com.analytics.event.EventStat;

/**
 * @ClassName: ActionBankPluger
 * @Description: 活动题库模块
 */

public class ActionBankPluger extends Pluger {

	public ActionBankPluger(String modelName, String modelPath) {
		super();
		// 模块名称
		this.name = modelName;
		// 模块路径
		this.path = modelPath;
		// 默认图片
		this.imageResource = R.drawable.home_hdk;
	}

	@Override
	public void CheckHasNew() {
	}

	@Override
	public void Install() {
	}


	@Override
	public void start(Context context) {
		
		EventStat.record(context,"t103");
		ResourceAndActionBankAct.start(context, "2");
	}

}
