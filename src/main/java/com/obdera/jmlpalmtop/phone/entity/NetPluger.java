/*
 * Network-added module that keeps the given Bundle, returns a null icon, and whose start, check
 * and install hooks do nothing.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 1、功能：网络模块
 * 2、描述：网络模块，动态添加
 */

public class NetPluger extends Pluger {
	private Bundle bd;

	public NetPluger(Bundle bd) {
		this.bd = bd;
	}

	@Override
	public void CheckHasNew() {
	}

	@Override
	public void Install() {

	}

	public Bitmap getIcon() {
		return null;
	}

	@Override
	public void start(Context context) {

	}

}
