/*
 * decrypt returns false for every input and reads or writes no file, so each caller takes its
 * failure path.
 */
package com.obdera.classroom.cdelplayer.util;

import android.content.Context;

import java.io.IOException;

import javax.crypto.BadPaddingException;

/**
 * 旧版加密课件的解密。解密用的密钥由本机的编码库给出，这里没有编码库（见com.obdera.encode.Encode），
 * 所以不解密：报告失败，播放器不会播放旧版加密课件。
 */
public class FileDecryptor {

    /**
     * @param path        课件目录（内有videofile.mp4）
     * @param decryptPath 解密文件存放的目录
     * @return 解密成功并可以播放
     */
    public static boolean decrypt(Context context, String path, String decryptPath)
            throws BadPaddingException, IOException {
        return false;
    }
}
