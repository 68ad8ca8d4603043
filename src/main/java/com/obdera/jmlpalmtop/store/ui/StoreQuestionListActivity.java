/*
 * Question-list screen opened with a command code left in StoreExtra. onCreate reads cmd and, for
 * 6 or 7, the exam question ID list, clears both so they are used once, and hands them to
 * StoreQuestionListPresenter; other codes create no presenter. Back actions return result 1036 to
 * the caller. The action button saves a share image to external storage and opens a share board.
 * The BaseActivity lifecycle hooks are empty, and all setup happens in onCreate.
 */
package com.obdera.jmlpalmtop.store.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.LoadErrLayout;
import com.obdera.jmlpalmtop.phone.ui.widget.LoadingLayout;
import com.obdera.jmlpalmtop.phone.ui.widget.ShareBoardView;
import com.obdera.jmlpalmtop.phone.util.ShareUtil;
import com.obdera.jmlpalmtop.store.entity.StoreExtra;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

public class StoreQuestionListActivity extends BaseActivity implements View.OnClickListener{

	private StoreQuestionListPresenter questionLoader;
	/**网络请求结果错误类型*/
	public LoadErrLayout errLayout;
	/**加载试题等待框*/
	private LoadingLayout loadingLayout;
	public Button shareButton;
	
	private int cmd;
	private String emptyText = "";

	@Override
	protected void init() {
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void release() {
	}

	@Override
	protected void loadData() {
	}

	protected void onPrepare() {

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_questionlist_layout);

		/** 初始化页面组件 */
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		loadingLayout.setVisibility(View.GONE);

		errLayout = (LoadErrLayout) findViewById(R.id.LoadErrLayout);
		shareButton = (Button) findViewById(R.id.actionButton);
		shareButton.setOnClickListener(this);

		cmd = StoreExtra.getCmd();

		// Because cmd is reset right after reading, a later onCreate with no new setCmd falls to
		// the default case and builds no presenter.
		StoreExtra.setCmd(0);
		
		TextView title = (TextView) findViewById(R.id.titlebarTextView);
		switch (cmd) {
		case 6:
		case 7:
			title.setText("做题概况");
			ArrayList<String> questionids = StoreExtra
					.getAllExamQuestionIds();
			StoreExtra.setAllExamQuestionIds(null);

			questionLoader = new StoreQuestionListPresenter(this, cmd,
					questionids);
			break;
		default:
			break;
		}

		Button backButton = (Button) this.findViewById(R.id.backButton);
		DensityUtil.adjustView(backButton, 20, 20, 80, 80);
		ImageButton backButton2 = (ImageButton) this
				.findViewById(R.id.backButton2);

		backButton.setOnClickListener(this);

		backButton2.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// System back and both back buttons finish with the same result 1036.
		this.setResult(1036);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
		case R.id.backButton2:
			this.setResult(1036);
			finish();
			break;
		case R.id.actionButton:
			Properties prop = BaseConfig.getInstance().getConfig();
			// The image path is the external storage root plus the imagenomediapath config
			// property. The share board opens only if saveShareImage left a file there; otherwise
			// a failure toast is shown.
			String imgFileRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + prop.getProperty("imagenomediapath");
			File shareImgFile = new File(imgFileRoot, ShareUtil.getShareImageName());
			ShareUtil.saveShareImage(context, shareImgFile);
			if (shareImgFile.exists()) {
				ShareBoardView.show(StoreQuestionListActivity.this,
						shareImgFile.getAbsolutePath(), 0);
			} else {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
