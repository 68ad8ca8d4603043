/*
 * Reads an InputStream to its end into memory and decodes it as UTF-8, closing the stream whether
 * or not the read succeeds.
 */
package com.obdera.frame.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class StreamUtil {

    /**
     * 把流读完成UTF-8文本并关闭流
     */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The whole buffer is decoded once at the end, so a multi-byte character split across
            // two reads still comes out intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
