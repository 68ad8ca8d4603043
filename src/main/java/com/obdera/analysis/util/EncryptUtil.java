/*
 * Delegates to EncryptUtils.encrypt, so its output matches SignUtil.sign for equal input.
 */
package com.obdera.analysis.util;

import com.obdera.frame.crypto.EncryptUtils;

/**
 * MD5 小写十六进制（与服务端下发的 verifycode 算法相同）
 */
public class EncryptUtil {

    public static String encrypt(String s) {
        return EncryptUtils.encrypt(s);
    }
}
