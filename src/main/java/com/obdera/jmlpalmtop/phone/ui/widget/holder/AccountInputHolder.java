/*
 * Builds in code a vertical panel with an account input box and a "next" text button below it, and
 * returns that panel from getRootView. The constructor calls buildContainer, which assigns a fresh
 * LinearLayout to container and fills it, so the root view is that grey, padded layout. Callers
 * attach behaviour through getNextButton and getAccountEdit, and read the entry with
 * getAccountText.
 */
package com.obdera.jmlpalmtop.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.R;

public class AccountInputHolder extends BaseHolder<Object,Object> {
	private LinearLayout container;
	private EditText accountEdit;
	private TextView nextButton;
	private String accountLabel = "账号";
	public AccountInputHolder(Context context) {
		super(null);
		container = HolderLayouts.createContainer(context);
		container.setBackgroundColor(Color.WHITE);
		buildContainer(context);
	}
	
	protected void buildContainer(Context context){
		container = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Margins are in pixels, so dp values are multiplied by DensityUtil.density; at density 2,
		// 50 becomes 100 px.
		params.topMargin=(int)(50*DensityUtil.density);
		container.setLayoutParams(params);
		int pading = (int)(10*DensityUtil.density);
		container.setPadding(pading, 0, pading, 0);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.parseColor("#ededed"));
		buildAccountInput(context);
		buildNextButton(context);
	}
	
	private void buildAccountInput(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		accountEdit = new EditText(context);
		accountEdit.setHint(accountLabel);
		accountEdit.setBackgroundResource(R.drawable.check_phone_edit);
		accountEdit.setTextSize(scaleSize(19));
		// setPadding takes raw pixels, so this 25 is not scaled by density, unlike the margins.
		accountEdit.setPadding(25, 25, 25, 25);
		accountEdit.setLayoutParams(params);
		container.addView(accountEdit);
	}
	
	private void buildNextButton(Context context) {
		nextButton = new TextView(context);
		nextButton.setText("下一步");
		nextButton.setTextSize(scaleSize(19));
		nextButton.setPadding(25, 25, 25, 25);
		nextButton.setTextColor(Color.WHITE);
		nextButton.setBackgroundResource(R.drawable.btn_circle_green);
		nextButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int)(180*DensityUtil.density);
		nextButton.setLayoutParams(params);
		// Starts non-clickable; a later setOnClickListener on the view from getNextButton makes it
		// clickable again.
		nextButton.setClickable(false);
		container.addView(nextButton);
	}
	
	/**
	 * setTextSize(float) reads its argument as sp, which Android multiplies by scaledDensity, so
	 * dividing by it here cancels the user's font scale and leaves size in dp. Example: density 2,
	 * scaledDensity 2.4, size 19 gives 15.83 sp, which renders as 38 px, the same as 19 dp.
	 */
	private float scaleSize(int size) {
		return size * DensityUtil.density / DensityUtil.scaledDensity;
	}
	
	@Override
	public View getRootView() {
		return container;
	}
	
	public TextView getNextButton() {
		return nextButton;
	}
	
	public EditText getAccountEdit() {
		return accountEdit;
	}
	
	/**
	 * Trimmed, so input of only spaces comes back as an empty string.
	 */
	public String getAccountText() {
		return accountEdit.getText().toString().trim();
	}
}
