package com.obdera.frame.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 可还原的加密：AES，密钥取 key 的 MD5，密文为 Base64。用于本地保存的密码、地址等
 */
public class UrlCipher {

    public static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes("UTF-8"));
        return new SecretKeySpec(k, "AES");
    }
}
