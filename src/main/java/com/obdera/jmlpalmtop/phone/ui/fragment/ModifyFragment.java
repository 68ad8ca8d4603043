/*
 * Lets the user edit one profile field, or change the password, inside the host activity.
 * onCreateView asks the host which mode applies. Password mode builds a two-field form with its
 * own save button. Single-field mode uses initHint to pick a numeric fieldType, hint, height and
 * limits from personalInfo. Either save click passes trimmed text to submit, which runs
 * FormValidator, then ProfileUpdater, then stores the result locally and reports to the host
 * through callback, which must be set in onAttach first.
 */
package com.obdera.jmlpalmtop.phone.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.crypto.UrlCipher;
import com.obdera.frame.callback.Callback;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.store.UserProfileStore;
import com.obdera.jmlpalmtop.phone.service.UserInfoService;
import com.obdera.jmlpalmtop.phone.ui.PersonalModifyActivity;
import com.obdera.jmlpalmtop.phone.ui.widget.holder.ModifyPasswordHolder;
import com.obdera.jmlpalmtop.phone.ui.widget.holder.SingleInputHolder;
import com.obdera.jmlpalmtop.phone.util.FormValidator;
import com.obdera.jmlpalmtop.phone.util.ProfileUpdater;

public class ModifyFragment extends Fragment {

	/**
	 * This is the host's own personalInfo object. After a successful update its value is
	 * overwritten and it is handed back to the host.
	 */
	PersonalInfoFragment.PersonalInfo personalInfo;

	SingleInputHolder inputHolder;

	ModifyPasswordHolder listHolder;

	EditText inputView;

	/**
	 * Field code passed to both the validator and the updater; 17 also selects the password branch
	 * in submit.
	 */
	int fieldType;

	Callback<PersonalInfoFragment.PersonalInfo> callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement Callback, otherwise this cast throws ClassCastException when the
		// fragment attaches.
		callback = (Callback<PersonalInfoFragment.PersonalInfo>) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a PersonalModifyActivity, since its personalInfo and mode decide which
		// form is built.
		PersonalModifyActivity context = ((PersonalModifyActivity) getActivity());
		personalInfo = context.personalInfo;
		if (context.isModifyPassword()) {
			// 17: 修改密码
			fieldType = 17;
			listHolder = new ModifyPasswordHolder(context);
			listHolder.getSaveButton().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Indexes 0 and 1 follow the order of the holder's two password items.
							String[] values = new String[2];
							values[0] = listHolder.getPasswordItem(0).passwordEdit
									.getEditableText().toString().trim();
							values[1] = listHolder.getPasswordItem(1).passwordEdit
									.getEditableText().toString().trim();

							submit(values);
						}
					});

			for (int i = 0; i < 2; i++) {
				ModifyPasswordHolder.PasswordItem it = listHolder
						.getPasswordItem(i);
				it.bindEyeToggle(null);
				it.bindFocusListener(null);
				it.setDeleteClickListener(null);
				it.bindTextWatcher(null);
			}

			return listHolder.getRootView();
		} else {
			inputHolder = new SingleInputHolder(context);
			// Must follow the holder's creation, because initHint reads the edit view from it and
			// sets fieldType before any save can run.
			initHint();
			TextView rightView = context.getRightButton();
			rightView.setText("保存");
			rightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String value = inputView.getEditableText().toString()
							.trim();
					String[] values = { value };
					submit(values);
				}
			});
			return inputHolder.getRootView();
		}

	}

	/**
	 * 修改密码成功之后将密码加密保存到本地
	 */
	private void saveInfo(String value) {
		String uid = PageExtra.getUid();
		// An empty value is skipped. Any failure while encrypting or saving is only printed, so
		// the user-changed flag may stay unset.
		if (StringUtils.isNotEmpty(value)) {
			try {
				value = UrlCipher.encrypt(com.obdera.frame.extra.Session.getLoginKey(), value);
				AppSettings.getInstance().setUserChanged(uid, true);
				UserInfoService.saveUserInfo(uid, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 校验输入后提交修改
	 * @param values
	 */
	private void submit(final String[] values) {
			Callback<String> updateCallback = new Callback<String>() {
				@Override
				public void onSuccess(final String validated) {

					// Runs only after validation succeeds. values are the raw trimmed inputs,
					// while validated is the string the validator returns, and that string is what
					// the password branch stores.
					ProfileUpdater.update(getActivity(), fieldType, values,
							new Callback<ProfileUpdater.UpdateResult>() {
								@Override
								public void onSuccess(
										ProfileUpdater.UpdateResult result) {
									String value = result.values[0];
									personalInfo.value = value;

									// For a password change, the validated password is stored
									// encrypted and the local login data is then cleared.
									if (fieldType == 17) {
										saveInfo(validated);
										PersonalFragment.clearLoginData(getActivity());
									} else {
										// Other fields are saved under the type the updater
										// reports, with the first value it returned.
										UserProfileStore.save(result.type, value);
									}
									callback.onSuccess(personalInfo);
								}

								@Override
								public void onCancel() {
									callback.onCancel();
								}

								@Override
								public void onFailure(String message) {
									callback.onFailure(message);
								}
							});
				}
				// A cancelled validation ends silently, without notifying the host.
				@Override
				public void onCancel() {
				}
				@Override
				public void onFailure(String message) {
					callback.onFailure(message);
				}
			};

			FormValidator.validateInput(fieldType, updateCallback, values);
	}
	/**
	 * 提示文字设置
	 */
	private void initHint() {
		inputView = inputHolder.getInputEdit();
		StringBuilder hintBuilder = new StringBuilder();
		hintBuilder.append("请输入您的");
		int code = personalInfo.fieldCode;
		int type = personalInfo.inputType;
		// These are the parent's params, the same object that later cases reach through getParent
		// again.
		ViewGroup.LayoutParams layoutParams = ((LinearLayout) inputView
				.getParent()).getLayoutParams();
		switch (code) {
		// Code 17 is split by inputType. 1 gives fieldType 13, 2 gives 15 with a numeric keyboard,
		// and 4 gives 12; any other inputType leaves fieldType unchanged.
		case 17:
			switch (type) {
			case 1:
				hintBuilder.append("真实姓名");
				((LinearLayout) inputView.getParent()).getLayoutParams().height = DensityUtil
						.dip2px(80);
				fieldType = 13;
				break;
			case 2:
				hintBuilder.append("手机号");
				fieldType = 15;
				inputView.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
				break;
			case 4:
				hintBuilder.append("邮箱");
				((LinearLayout) inputView.getParent()).getLayoutParams().height = DensityUtil
						.dip2px(80);
				fieldType = 12;
				break;

			}
			break;
		case 48:
			hintBuilder.append("昵称");
			layoutParams.height = DensityUtil.dip2px(80);
			fieldType = 14;
			break;
		// The signature field is taller and top-aligned, and the filter below caps it at 30
		// characters.
		case 80:
			fieldType = 16;
			hintBuilder.append("签名,不能大于30个字");
			((LinearLayout) inputView.getParent()).getLayoutParams().height = DensityUtil
					.dip2px(150);
			((LinearLayout.LayoutParams) inputView.getLayoutParams()).gravity = Gravity.TOP;

			inputView.setMaxEms(120);
			InputFilter inputFilter = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					// Measures the whole current text, not just the replaced range. Example: with
					// 25 characters present and 10 pasted, 30 - 25 = 5, so only the first 5 are
					// kept; with more than 30 already present, the insertion is dropped.
					int destLen = dest.length();
					int sourceLen = source.length();

					if (destLen > 30) {
						return "";
					}

					if (destLen + sourceLen > 30) {
						return source.subSequence(0, 30 - destLen);
					}

					return source;
				}
			};
			inputView.setFilters(new InputFilter[] { inputFilter });

			int paddingLeftAndRight = DensityUtil.dip2px(15);
			inputView
					.setPadding(paddingLeftAndRight, DensityUtil.dip2px(20),
							paddingLeftAndRight, paddingLeftAndRight);
			break;
		// An unknown field code still gets a generic hint but keeps the earlier fieldType.
		default:
			hintBuilder.append("信息");
			break;
		}
		inputView.setHint(hintBuilder.toString());
	}

}
