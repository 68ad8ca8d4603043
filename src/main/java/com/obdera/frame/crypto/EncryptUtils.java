package com.obdera.frame.crypto;

import java.security.MessageDigest;

/**
 * 摘要：MD5，小写十六进制（请求参数 pkey 等签名用）
 */
public class EncryptUtils {

    public static String encrypt(String s) {
        if (s == null) {
            s = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
