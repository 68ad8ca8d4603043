/*
 * Checks user-entered profile fields chosen by an int type code and reports the outcome through
 * the callback: onError with a Chinese message, or onSuccess with the accepted value. Each path
 * calls at most one callback method, and some paths call none. Codes 12 to 16 each check only the
 * first parameter. Code 17 hands the whole array to validatePasswordChange. That method checks the
 * old and new passwords against length rules and against the stored password, which is read from
 * UserInfoService with a key.
 */
package com.obdera.jmlpalmtop.phone.util;

import android.text.TextUtils;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.util.PathUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.service.UserInfoService;

/**
 * Description：表单验证 <br/>
 * 
 */
public abstract class FormValidator {

	/**
	 * 验证用户输入的信息
*/
	public static void validateInput(int type, DataCallback<String> dataCallback, String... params) {
		if (dataCallback == null) {
			return;
		}
		// Empty parameters, like a null callback, end the call without any callback, so the caller
		// gets no answer at all.
		if (params == null || params.length == 0) {
			return;
		}
		// Only the first value is read here; code 17 ignores this variable and passes the whole
		// array on.
		String param = params[0];
		switch (type) {
		// 修改邮箱
		case 12:
			if (TextUtils.isEmpty(param)) {
				dataCallback.onError("请输入您的邮箱");
				return;
			}
			if (!StringUtils.isEmail(param)) {
				dataCallback.onError("邮箱格式错误");
				return;
			}
			dataCallback.onSuccess(param);
			break;
		// 修改姓名
		case 13:
			if (TextUtils.isEmpty(param)) {
				dataCallback.onError("请输入您的姓名");
				return;
			}
			dataCallback.onSuccess(param);
			break;
		// 修改昵称
		case 14:
			if (TextUtils.isEmpty(param)) {
				dataCallback.onError("请输入您的昵称");
				return;
			}
			dataCallback.onSuccess(param);
			break;
		// 修改手机
		case 15:
			if (TextUtils.isEmpty(param)) {
				dataCallback.onError("请输入您的手机号");
				return;
			}
			// The number is accepted only with exactly 11 characters and a leading "1"; a
			// 10-character value starting with "1" still gets the format error.
			if (param.length() == 11 && param.startsWith("1")) {
				dataCallback.onSuccess(param);
			} else {
				dataCallback.onError("手机号码格式错误");
				return;
			}
			break;
		// 修改签名
		case 16:
			if (TextUtils.isEmpty(param)) {
				dataCallback.onError("请输入您的签名");
				return;
			}
			// The check uses length(), so exactly 30 characters passes and 31 is rejected.
			if (30 < param.length()) {
				dataCallback.onError("内容字数不能大于30个");
				return;
			}
			dataCallback.onSuccess(param);
			break;
		case 17:
			validatePasswordChange(dataCallback, params);
			break;

		// Unknown type codes fall through silently, so the callback is never invoked.
		default:
			break;
		}
	}

	/**
	 * 验证修改密码是否正确
*/
	public static void validatePasswordChange(DataCallback<String> dataCallback,
			String... params) {
		if (dataCallback == null) {
			return;
		}
		// At least two entries are needed: the old password at index 0 and the new one at index 1;
		// a single entry returns with no callback.
		if (params == null || params.length <= 1) {
			return;
		}
		String renderPassword = params[0];
		String newPassword = params[1];
		if (TextUtils.isEmpty(renderPassword)) {
			dataCallback.onError("请输入您的原密码");
			return;
		}
		if (TextUtils.isEmpty(newPassword)) {
			dataCallback.onError("请输入您的新密码");
			return;
		}
		// Both bounds are inclusive, so lengths 6 through 15 pass, for example 6 passes and 16
		// fails.
		if (newPassword.length() < 6 || newPassword.length() > 15) {
			dataCallback.onError("新密码由6～15位数字或字母组成");
			return;
		}
		// 原密码是否正确
		String key = AppConfig.key;
		// The key comes from AppConfig and falls back to PathUtil.getKey only when it is empty; an
		// exception there is printed and the key is left as it was.
		try {
			if (TextUtils.isEmpty(key)) {
				key = PathUtil.getKey(BaseApplication.context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String password = UserInfoService.getPassword(
				PageExtra.getUid(), key);
		// When no stored password is found (empty result), the old-password match is skipped and
		// only the equality check below still applies.
		if (!TextUtils.isEmpty(password)) {
			if (!renderPassword.equals(password)) {
				dataCallback.onError("原密码输入错误");
				return;
			}
		}

		// A new password equal to the old one is rejected; only the new password reaches
		// onSuccess.
		if (renderPassword.equals(newPassword)) {
			dataCallback.onError("新密码不能和原密码一致");
			return;
		}
		dataCallback.onSuccess(newPassword);
	}

}
