/*
 * Lets a teacher edit one stored marking setting, chosen by mode: "3" edits the deduction score
 * through a text field and plus/minus buttons, and "5" chooses the split flag through a radio
 * group. onCreate loads both values from AppSettings and tracks them in fields while the user
 * edits. Confirm writes back only the value for the current mode, and only after the score passes
 * the maxScore check in mode "3". The buttons change the field text, and the TextWatcher parses it
 * back into score.
 */
package com.obdera.jmlpalmtop.exam.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.util.JsonUtils;

/**
 * @说明 设置分数
 */

public class WrongScoreDialog extends Dialog {
	private ImageView reduceView, addView;
	private TextView titleView;
	private TextView cancelView; // 取消按钮
	private TextView confirmView; // 确认按钮
	private LinearLayout modifyLayout, radioLayout; // 修改分数布局和Radio布局
	private RadioGroup radioGroup;
	private RadioButton firstRadio; // 第一个选项按钮 1---分拆
	private RadioButton secondRadio;
	private TextView panduanDesc, comprehensiveDesc; // 两处说明
	private Context context;
	/**
	 * Working value, loaded from settings in onCreate and then kept in step with the text field by
	 * the TextWatcher.
	 */
	private double score = 0;
	private double maxScore;// 最大分数
	private DecimalEditText scoreEdit;
	private String mode;// 3--倒扣分 5--容错分
	/**
	 * Holds "1" or "0"; saved as isSplitScore only in mode "5".
	 */
	private String splitFlag = "1";// 默认为分拆

	public WrongScoreDialog(Context context, String mode, double maxScore) {
		super(context, R.style.commonDialogStyle);
		this.context = context;
		this.mode = mode;
		this.maxScore = maxScore;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wrong_score);

		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		reduceView = (ImageView) findViewById(R.id.iv_reduce);
		scoreEdit = (DecimalEditText) findViewById(R.id.et_mark_number);
		titleView = (TextView) findViewById(R.id.tv_title);
		scoreEdit.setPOINT_LENGHT(1);
		addView = (ImageView) findViewById(R.id.iv_add);
		modifyLayout = (LinearLayout) findViewById(R.id.linear_modify);
		panduanDesc = (TextView) findViewById(R.id.tv_desc_panduan);
		cancelView = (TextView) findViewById(R.id.tv_cancle);
		confirmView = (TextView) findViewById(R.id.tv_confim);
		radioLayout = (LinearLayout) findViewById(R.id.linear_radiogroup);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		comprehensiveDesc = (TextView) findViewById(R.id.tv_desc_zonghe);
		firstRadio = (RadioButton) findViewById(R.id.radiobutton_first);
		secondRadio = (RadioButton) findViewById(R.id.radiobutton_second);

		// When nothing has been saved, the defaults are score "0" and split flag "1".
		String scoreStr = AppSettings.getInstance().getString("reduceScore", "0");
		String isSplitScore = AppSettings.getInstance().getString("isSplitScore", "1");
		this.score = Double.parseDouble(scoreStr);

		// splitFlag is set by hand here because the radio listener is attached only after this
		// initial check.
		if ("0".equals(isSplitScore)) {
			secondRadio.setChecked(true);
			splitFlag = "0";
		} else {
			firstRadio.setChecked(true);
		}

		// This setText comes before the TextWatcher is added, so it does not parse score again.
		scoreEdit.setText(JsonUtils.formatDouble(score));

		// Mode "5" shows only the split choice, mode "3" only the score editor; any other mode
		// keeps the layout's own visibility.
		if ("5".equals(mode)) {
			titleView.setText("设置容错分");
			radioLayout.setVisibility(View.VISIBLE); // 这个要显示
			comprehensiveDesc.setVisibility(View.VISIBLE); // 这个要显示
			modifyLayout.setVisibility(View.GONE);
			panduanDesc.setVisibility(View.GONE);
		} else if ("3".equals(mode)) {
			titleView.setText("设置倒扣分");
			radioLayout.setVisibility(View.GONE);
			comprehensiveDesc.setVisibility(View.GONE);
			modifyLayout.setVisibility(View.VISIBLE);
			panduanDesc.setVisibility(View.VISIBLE);
		}

		// 添加监听事件
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取变更后的选中项的ID
				int radioButtonId = group.getCheckedRadioButtonId();
				switch (radioButtonId) {
					case R.id.radiobutton_first:
						splitFlag = "1";
						break;
					case R.id.radiobutton_second:
						splitFlag = "0";
						break;
				}
			}
		});

		// 监视edit
		scoreEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text counts as 0; any other text is parsed as a double into score.
				if (!TextUtils.isEmpty(s.toString())) {
					score = Double.parseDouble(s.toString());
				} else {
					score = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// 取消
		cancelView.setOnClickListener(v -> {
			dismiss();
		});

		// 确认
		confirmView.setOnClickListener(v -> {
			// The maximum applies only in mode "3", e.g. maxScore 5 and score 6 shows a toast and
			// keeps the dialog open. Mode "5" saves only the split flag, mode "3" only the
			// formatted score, and any other mode closes without saving.
			if (score > maxScore && "3".equals(mode)) {
				ToastUtil.show(context, "倒扣分不能大于题目分数");
			} else {
				dismiss();
				if ("5".equals(mode)) {
					AppSettings.getInstance().putString("isSplitScore", splitFlag);
				} else if ("3".equals(mode)) {
					AppSettings.getInstance().putString("reduceScore", JsonUtils.formatDouble(score));
				}
			}
		});

		reduceView.setOnClickListener(v -> {
			// Steps down by 1 while the score is positive, stopping at 0.
			if (score > 0) { // 小于0的情况不成立
				// Example: 0.5 becomes max(0, -0.5) = 0, so a fractional score also stops at zero.
				score = Math.max(0, score - 1);
				setScoreDisplay(score);
			}
		});

		addView.setOnClickListener(v -> {
			// There is no upper limit here; a value above maxScore is rejected only on confirm.
			score++;
			setScoreDisplay(score);
		});
	}

	private void setScoreDisplay(double score) {
		if (scoreEdit != null) {
			// Setting the text fires the TextWatcher, which parses the formatted string back into
			// score.
			scoreEdit.setText(JsonUtils.formatDouble(score));
		}
	}
}
