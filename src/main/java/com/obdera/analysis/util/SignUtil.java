/*
 * Same call as EncryptUtil.encrypt, so both give equal results for the same input string.
 */
package com.obdera.analysis.util;

import com.obdera.frame.crypto.EncryptUtils;

/**
 * 请求签名 pkey：拼好的串取 MD5 小写十六进制
 */
public class SignUtil {

    public static String sign(String s) {
        return EncryptUtils.encrypt(s);
    }
}
