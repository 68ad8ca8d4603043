/*
 * Player settings screen: each checkbox, chooser and dialog writes its choice straight into
 * AppSettings or PlayModeConfig as soon as it changes, and initOther reads the same stores back to
 * set initial checks and labels. findViews must run before setListeners and initOther, since both
 * use the views it binds. Several checkboxes show the inverse of the stored flag, and font size
 * and paper colour use fixed value-label pairs that initOther and the two item dialogs must keep
 * in step.
 */
package com.obdera.jmlpalmtop.course.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.lplayer.utils.CPUUtils;
import com.obdera.classroom.cdelplayer.PlayModeConfig;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.player.utils.SettingItemDialog;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.util.TipsUtil;

public class PlayerSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private CheckBox playCheck;
	private TextView playModeText;
	private CheckBox videoTypeCheck;
	private CheckBox useSystemPlayerCheck;
	private CheckBox useExamCheck;
	private TextView titleText;

	private TextView leftBarText;

	private TextView rightBarText;
	private TextView tv_jiangyi_text_size, tv_jiangyi_background_color,
			player_info;
	private CheckBox use_rgb_display;
	private RelativeLayout playerSelectLayout, rl_jiangyi_background_color,
			rl_chrominance;
	private RelativeLayout rl_jiangyi_text_size;
	private View speedup_rl_line;

	@Override
	protected void init() {
	}

	@Override
	protected void findViews() {
		titleText = (TextView) this.findViewById(R.id.bar_title);
		leftBarText = (TextView) this.findViewById(R.id.bar_left);
		rightBarText = (TextView) this.findViewById(R.id.bar_right);

		// 加大点击范围
		DensityUtil.adjustView(leftBarText, 80, 80, 80, 80);
		// The right title text is moved into a new full-width RelativeLayout pinned to the right
		// and vertically centred, then given the same enlarged touch area; it is hidden right
		// afterwards.
		RelativeLayout parent = (RelativeLayout) rightBarText.getParent();
		parent.removeView(rightBarText);
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.setLayoutParams(layoutParams);
		layout.addView(rightBarText);
		parent.addView(layout);
		DensityUtil.adjustView(rightBarText, 80, 80, 80, 80);
		rightBarText.setVisibility(View.GONE);
		playCheck = (CheckBox) findViewById(R.id.play_check);
		playModeText = (TextView) findViewById(R.id.play_model);
		videoTypeCheck = (CheckBox) findViewById(R.id.play_video_isType);
		useExamCheck = (CheckBox) findViewById(R.id.use_exam);
		useSystemPlayerCheck = (CheckBox) findViewById(R.id.use_system_player);
		tv_jiangyi_text_size = (TextView) findViewById(R.id.tv_jiangyi_text_size);
		tv_jiangyi_background_color = (TextView) findViewById(R.id.tv_jiangyi_background_color);
		player_info = (TextView) findViewById(R.id.use_player_info);
		playerSelectLayout = (RelativeLayout) this
				.findViewById(R.id.player_select_layout);
		rl_chrominance = (RelativeLayout) findViewById(R.id.rl_chrominance);
		speedup_rl_line = findViewById(R.id.speedup_rl_line);
		use_rgb_display = (CheckBox) findViewById(R.id.use_rgb_display);
		rl_jiangyi_background_color = (RelativeLayout) findViewById(R.id.rl_jiangyi_background_color);
		// The background colour and text size rows are hidden, though their click listeners and
		// labels are still set up below.
		rl_jiangyi_background_color.setVisibility(View.GONE);
		rl_jiangyi_text_size = (RelativeLayout) findViewById(R.id.rl_jiangyi_text_size);
		rl_jiangyi_text_size.setVisibility(View.GONE);
	}

	@Override
	protected void setListeners() {
		// The right title text uses this activity as its click handler, though findViews has
		// already hidden it.
		rightBarText.setOnClickListener(this);
		leftBarText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerSettingActivity.this.finish();
				// Applies the exit animation to this finish.
				PlayerSettingActivity.this.overridePendingTransition(
						R.anim.course_major_anim, R.anim.course_activity_left_out);
			}
		});
		useSystemPlayerCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							AppSettings.getInstance().setUseSystemPlayer(true);
						} else {
							AppSettings.getInstance().setUseSystemPlayer(false);
						}
					}
				});
		videoTypeCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stored as the strings 1 and 0; initOther treats only 1 as checked.
						if (isChecked) {
							// Devices failing CPUUtils.checkFeature get a warning, but video type
							// 1 is still saved.
							if (!CPUUtils.checkFeature()) {
								TipsUtil.showTips(PlayerSettingActivity.this.context,
										TipsUtil.TipsType.WARNING,
										R.string.setting_not_support_hd);
							}
							AppSettings.getInstance().setVideoType("1");
						} else {
							AppSettings.getInstance().setVideoType("0");
						}

					}
				});
		playCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Inverted: a checked box means the play check is not skipped.
				if (isChecked) {
					AppSettings.getInstance().setSkipPlayCheck(false);
				} else {
					AppSettings.getInstance().setSkipPlayCheck(true);
				}
			}
		});
		useExamCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					AppSettings.getInstance().setUseExam(true);
				} else {
					AppSettings.getInstance().setUseExam(false);
				}
			}
		});
		rl_jiangyi_text_size.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTextSizeDialog();
			}
		});
		rl_jiangyi_background_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBackgroundColorDialog();
			}
		});
		playModeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Preselects the stored mode, 0 for video and 1 for audio; the labels here are
				// literal text, while initOther uses string resources for the same modes.
				new AlertDialog.Builder(context)
						.setTitle("请选择默认播放模式")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(
								new String[] { "视频", "音频" },
								AppSettings.getInstance().getPlayMode(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {
											AppSettings.getInstance().setPlayMode(0);
											playModeText.setText("视频");
										}
										if (which == 1) {
											AppSettings.getInstance().setPlayMode(1);
											playModeText.setText("音频");
										}
										// The dialog closes after either choice.
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
			}
		});
		use_rgb_display
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Inverted: checked means RGB display is on, so rgbDisplayOff is saved as
						// false.
						if (isChecked) {
							AppSettings.getInstance().setRgbDisplayOff(false);
						} else {
							AppSettings.getInstance().setRgbDisplayOff(true);
						}
					}
				});
	}

	@Override
	protected void initOther() {
		titleText.setText("播放设置");
		// The system player toggle is shown only where CPUUtils.isCdelPlayerSupport holds;
		// elsewhere it is hidden and the info text says variable-speed playback is unavailable.
		if (CPUUtils.isCdelPlayerSupport()) {
			if (AppSettings.getInstance().isUseSystemPlayer()) {
				useSystemPlayerCheck.setChecked(true);
			} else {
				useSystemPlayerCheck.setChecked(false);
			}
		} else {
			player_info.setText("您的设备不支持变速播放");
			useSystemPlayerCheck.setVisibility(View.GONE);
		}
		// Any stored mode other than 0 is shown as audio.
		int i = AppSettings.getInstance().getPlayMode();
		if (i == 0) {
			playModeText.setText(R.string.setting_play_video);
		} else {
			playModeText.setText(R.string.setting_play_audio);
		}
		// Inverse of the stored off flag, mirroring the listener.
		if (AppSettings.getInstance().isRgbDisplayOff()) {
			use_rgb_display.setChecked(false);
		} else {
			use_rgb_display.setChecked(true);
		}
		// Inverse of the skip flag: skipping unchecks the box.
		if (AppSettings.getInstance().isSkipPlayCheck()) {
			playCheck.setChecked(false);
		} else {
			playCheck.setChecked(true);
		}
		// Only the string 1 counts as checked; null or any other value unchecks.
		if ("1".equals(AppSettings.getInstance().getVideoType())) {
			videoTypeCheck.setChecked(true);
		} else {
			videoTypeCheck.setChecked(false);
		}
		// The hasCdelPlayer property must exist, since equals is called on its value; the exact
		// string false hides the player chooser, chrominance row and divider.
		if (BaseConfig.getInstance().getConfig().getProperty("hasCdelPlayer")
				.equals("false")) {
			playerSelectLayout.setVisibility(View.GONE);
			rl_chrominance.setVisibility(View.GONE);
			speedup_rl_line.setVisibility(View.GONE);
		}
		// 70, 100, 130 and 160 map to the four size labels, matching showTextSizeDialog; e.g. a
		// stored 130 shows 大, and any other value leaves the layout's label.
		int fontSize = PlayModeConfig.getFontSize();
		if (70 == fontSize) {
			tv_jiangyi_text_size.setText("小");
		}
		if (100 == fontSize) {
			tv_jiangyi_text_size.setText("中");
		}
		if (130 == fontSize) {
			tv_jiangyi_text_size.setText("大");
		}
		if (160 == fontSize) {
			tv_jiangyi_text_size.setText("超大");
		}
		// Colours are matched as exact lowercase strings against the four values that
		// showBackgroundColorDialog saves; anything else keeps the layout's label.
		String colorType = PlayModeConfig.getPaperColor();
		if ("#ecedee".equals(colorType)) {
			tv_jiangyi_background_color.setText("白色");
		}
		if ("#ffdbbd".equals(colorType)) {
			tv_jiangyi_background_color.setText("橙色");
		}
		if ("#e5ffae".equals(colorType)) {
			tv_jiangyi_background_color.setText("浅绿色");
		}
		if ("#baffee".equals(colorType)) {
			tv_jiangyi_background_color.setText("浅蓝色");
		}
		if (AppSettings.getInstance().isUseExam()) {
			useExamCheck.setChecked(true);
		} else {
			useExamCheck.setChecked(false);
		}
	}

	@Override
	protected void release() {
	}


	@Override
	protected void initContentView() {
		setContentView(R.layout.player_setting_layout);
	}

	/**
	 * Shows the item dialog and assigns the four size labels; each of the four item ids saves its
	 * size and relabels the row before cancelling, while the cancel id only closes it.
	 */
	private void showTextSizeDialog() {
		final SettingItemDialog dialog = new SettingItemDialog(context,
				R.style.MyDialogStyle);
		dialog.show();
		dialog.setItems(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_one_one:
					tv_jiangyi_text_size.setText("小");
					// These sizes are the ones initOther maps back to labels, so both places must
					// change together.
					PlayModeConfig.setFontSize(70);
					dialog.cancel();
					break;
				case R.id.item_two_two:
					tv_jiangyi_text_size.setText("中");
					PlayModeConfig.setFontSize(100);
					dialog.cancel();
					break;
				case R.id.item_three_three:
					tv_jiangyi_text_size.setText("大");
					PlayModeConfig.setFontSize(130);
					dialog.cancel();
					break;
				case R.id.item_four_four:
					tv_jiangyi_text_size.setText("超大");
					PlayModeConfig.setFontSize(160);
					dialog.cancel();
					break;
				case R.id.item_setting_cancel:
					dialog.cancel();
					break;
				default:
					break;
				}
			}
		}, "小", "中", "大", "超大");
	}

	/**
	 * Same pattern as showTextSizeDialog, saving one of four paper colours by item id.
	 */
	private void showBackgroundColorDialog() {
		final SettingItemDialog dialog = new SettingItemDialog(context,
				R.style.MyDialogStyle);
		dialog.show();
		dialog.setItems(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_one_one:
					tv_jiangyi_background_color.setText("白色");
					// These colour strings must match initOther's comparisons exactly, or the
					// label is not restored on reopening.
					PlayModeConfig.setPaperColor("#ecedee");
					dialog.cancel();
					break;
				case R.id.item_two_two:
					tv_jiangyi_background_color.setText("橙色");
					PlayModeConfig.setPaperColor("#ffdbbd");
					dialog.cancel();
					break;
				case R.id.item_three_three:
					tv_jiangyi_background_color.setText("浅绿色");
					PlayModeConfig.setPaperColor("#e5ffae");
					dialog.cancel();
					break;
				case R.id.item_four_four:
					tv_jiangyi_background_color.setText("浅蓝色");
					PlayModeConfig.setPaperColor("#baffee");
					dialog.cancel();
					break;
				case R.id.item_setting_cancel:
					dialog.cancel();
					break;
				default:
					break;
				}
			}
		}, "白色", "橙色", "浅绿色", "浅蓝色");
	}

}
