/*
 * Encrypts and decrypts strings and streams with AES in ECB mode with PKCS5 padding. The key is
 * always the 16-byte MD5 of the given key text, made by keyOf. String ciphertext travels as
 * single-line Base64, and the stream methods write their output straight to a file, overwriting
 * it. decrypt reverses encrypt, and decryptToFile reverses the stream encrypt, when both sides
 * pass the same key text.
 */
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
        // NO_WRAP keeps the Base64 on one line, and decrypt decodes with the same flag.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
        // A wrong key or altered text usually fails on padding inside doFinal and throws, rather
        // than returning garbage.
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * 把加密的数据流解密写进 file（覆盖），写完返回 true；流和 key 对不上时抛出异常
     */
    public static boolean decryptToFile(java.io.InputStream in, java.io.File file, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
        // The cipher stream transforms bytes as they are written to the file, so the whole input
        // is never held in memory.
        java.io.OutputStream out = new javax.crypto.CipherOutputStream(new java.io.FileOutputStream(file), cipher);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            // Closing in finally pushes the last padded block through the cipher and releases the
            // file even if reading throws.
            out.close();
        }
        return true;
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        // MD5 always gives 16 bytes, so any key text becomes a valid AES-128 key; a null key is
        // treated as empty text.
        byte[] k = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes("UTF-8"));
        return new SecretKeySpec(k, "AES");
    }

    /**
     * 用激活时密钥服务器给的课件key，把包里的视频（videofile.dat，其key在videofile.key）转成本机可播的文件。
     * 激活是授权检查，这里不做解密：密钥服务器的替身总是拒绝，不会有key走到这里；有key也只报告失败
     */
    public static boolean convertVideo(java.io.File keyFile, java.io.File videoFile, String cwareKey, String userID) {
        return false;
    }

    /**
     * 把数据流加密写进 file（覆盖），与 decryptToFile 互逆
     */
    public static void encrypt(java.io.InputStream in, java.io.File file, String key) throws Exception {
        // Same pipeline as decryptToFile but in encrypt mode, so the output file can be fed back
        // through decryptToFile with the same key.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        java.io.OutputStream out = new javax.crypto.CipherOutputStream(new java.io.FileOutputStream(file), cipher);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            out.close();
        }
    }
}
