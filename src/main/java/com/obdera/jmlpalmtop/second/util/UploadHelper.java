/*
 * Uploads a question's images and optional voice recording to the FAQ server and returns the
 * markup that is appended to the question text. The image tags come from ImageUploader first. The
 * voice is uploaded inside the map step only after the images succeed, and its tag goes last. A
 * failure at either stage ends the Observable with an error, so no partial result is emitted.
 */
package com.obdera.jmlpalmtop.second.util;

import android.text.TextUtils;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.util.ImageUploader;
import com.obdera.jmlpalmtop.phone.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 提问的图片和录音上传到答疑服务器，得到接在提问内容后面的标签：各图片的 img 标签，再加录音的
 * &lt;cdel_voice&gt;地址&lt;/cdel_voice&gt;。任一个失败则出错。
 */
public class UploadHelper {

    public static Observable<String> upload(List<String> imagePaths, final String voicePath) {
        // The voice upload runs inside map, so it only runs after the image Observable emits its
        // tags, and an exception there turns into an error event.
        return ImageUploader.uploadImages(imagePaths, "").map(new Function<String, String>() {
            @Override
            public String apply(String imageTags) throws Exception {
                return imageTags + voiceTag(voicePath);
            }
        });
    }

    /**
     * Makes a blocking HTTP call, so it runs on whatever thread the image upload emits on.
     */
    private static String voiceTag(String voicePath) throws Exception {
        // With no recording the tag is empty, and the result is just the image tags.
        if (TextUtils.isEmpty(voicePath)) {
            return "";
        }
        FaqApiUrls urls = new FaqApiUrls();
        // The same time value is both sent as a parameter and mixed into securecode, so it is
        // fetched once and reused.
        String time = urls.getTime();
        Map<String, String> params = new HashMap<String, String>();
        params.put("origin", "MEDIA");
        params.put("time", time);
        params.put("securecode", EncryptUtils.encrypt("{APP_KEY}MEDIA" + time, 16));
        String result = HttpUtil.uploadVoice(urls.getUploadUrl(), params, voicePath);
        // A null reply or a missing "result" both give an empty URL, which is then treated as a
        // failure.
        String url = result == null ? "" : new JSONObject(result).optString("result");
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("voice upload failed");
        }
        return "<cdel_voice>" + url + "</cdel_voice>";
    }
}
