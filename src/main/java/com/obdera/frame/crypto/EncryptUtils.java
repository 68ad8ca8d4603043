/*
 * Computes MD5 digests of UTF-8 text as 32 lowercase hex characters, and a shortened form cut from
 * that same string.
 */
package com.obdera.frame.crypto;

import java.security.MessageDigest;

/**
 * 摘要：MD5，小写十六进制（请求参数 pkey 等签名用）
 */
public class EncryptUtils {

    public static String encrypt(String s) {
        if (s == null) {
            // A null input is hashed as the empty string instead of throwing.
            s = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first; the 0xf mask removes the
                // sign extension of negative bytes.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 截取长度的摘要：16 位取 32 位摘要的中间 16 位（第 9 到 24 位），其他长度取前 length 位
     */
    public static String encrypt(String s, int length) {
        String md5 = encrypt(s);
        if (length == 16) {
            return md5.substring(8, 24);
        }
        // Math.min keeps a length above 32 within the string, so the whole digest comes back.
        return md5.substring(0, Math.min(length, md5.length()));
    }
}
