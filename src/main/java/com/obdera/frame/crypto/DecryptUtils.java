/*
 * Decrypts server-sent ciphertext by passing it to UrlCipher.decrypt, using the PERSONAL_KEY value
 * from the loaded BaseConfig properties as the key.
 */
package com.obdera.frame.crypto;

import com.obdera.frame.extra.BaseConfig;

/**
 * 服务器加密传来的数据（如课件视频列表的 ret）的解密：与 UrlCipher 同一算法，密钥为配置里的 PERSONAL_KEY
 */
public class DecryptUtils {

    public static String decrypt(String encrypted) throws Exception {
        return UrlCipher.decrypt(BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY"), encrypted);
    }
}
