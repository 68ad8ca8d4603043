/*
 * Deletes stored verification records whose expiry is earlier than the current time in
 * milliseconds.
 */
package com.obdera.jmlpalmtop.phone.checkphone;

import android.content.Context;

import com.obdera.jmlpalmtop.phone.checkphone.data.PhoneVerifyStore;

/**
 * 核对验证码前的准备：清掉已过期的本地验证码记录
 */
public class PhoneCheckUtil {

    public static void init(Context context) {
        PhoneVerifyStore.deleteExpired(System.currentTimeMillis());
    }
}
