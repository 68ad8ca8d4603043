/*
 * Shows a link taken from the launching intent and asks for a name and a description. Confirm
 * forwards all three to TeaAddLinkCollectActivity, and cancel calls ActivityUtil.exit and
 * finishes. On destroy it sets linkCollectClosed on ModelApplication.
 */
package com.obdera.jmlpalmtop.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.util.ActivityUtil;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.util.StatisticsReporter;
import com.obdera.jmlpalmtop.base.activity.ZSGXBaseActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

public class TeaLinkCollectActivity extends ZSGXBaseActivity{

	TextView linkText;
	EditText descEdit,nameEdit;
	
	String link ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure during setup is only printed, so the screen can stay open with some views
		// not yet bound.
		try {
			setContentView(R.layout.activity_link_collect_tea);
			
			Intent intent = getIntent();
			link = intent.getStringExtra("");
			AppLog.log(">] TeaLinkCollectActivity " + link);
			StatisticsReporter.report("", "", link);
			
			
			linkText = (TextView) findView(R.id.tv_nr);
			linkText.setText(link);
			
			findViewById(R.id.tv_fq).setOnClickListener(this);
			findViewById(R.id.tv_qr).setOnClickListener(this);
			
			descEdit = (EditText) findView(R.id.et_ms);
			nameEdit = (EditText) findView(R.id.et_mc);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ModelApplication) getApplication()).linkCollectClosed = true;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			switch (v.getId()) {
				case R.id.tv_fq:
					ActivityUtil.exit((Context) this);
					finish();
					break;
				
				// Checks the name first and the description second, returning at the first empty
				// field, so only one toast appears. This screen stays open under the next one.
				case R.id.tv_qr:
					if( TextUtils.isEmpty(nameEdit.getText())){
						ToastUtil.show(context, "");
						return ;
					}
					
					if( TextUtils.isEmpty(descEdit.getText())){
						ToastUtil.show(context, "");
						return ;
					}
					Intent intent = new Intent(TeaLinkCollectActivity.this , TeaAddLinkCollectActivity.class);
					intent.putExtra("", descEdit.getText().toString());
					intent.putExtra("", nameEdit.getText().toString());
					intent.putExtra("link", link);
					startActivity(intent);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
