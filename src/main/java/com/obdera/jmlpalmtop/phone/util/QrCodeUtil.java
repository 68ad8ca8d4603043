/*
 * Encodes text as a QR code with zxing and paints it into a black and white bitmap of the
 * requested size.
 */
package com.obdera.jmlpalmtop.phone.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片（zxing 编码）
 */
public class QrCodeUtil {

    /**
     * 把内容编成 width x height 的黑白二维码；内容为空或编码失败时为 null
     */
    public static Bitmap createQrBitmap(String content, int width, int height) {
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII text be encoded; a margin of 1 module keeps a quiet zone narrower
        // than zxing's default of 4.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // The matrix is copied cell by cell into a row-major array at index y*width+x; a
            // 200x200 code fills 40,000 ints.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // RGB_565 has no alpha and takes 2 bytes per pixel, which is enough for two colours.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is printed and gives null, as empty content does.
            e.printStackTrace();
            return null;
        }
    }
}
