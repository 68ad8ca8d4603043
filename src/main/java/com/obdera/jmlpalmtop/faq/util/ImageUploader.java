/*
 * Uploads local images one by one and builds a string of img tags from the returned addresses. The
 * work is wrapped in an Observable that stops with an error at the first failed upload.
 */
package com.obdera.jmlpalmtop.faq.util;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.phone.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * 把作答图片逐张传到答疑的图片服务器，得到拼好的 img 标签（按顺序），任一张失败则出错
 */
public class ImageUploader {

    public static Observable<String> uploadImages(final List<String> imagePaths, final String origin) {
        // fromCallable does nothing until subscribed. It then runs on the subscribing thread
        // unless a scheduler is applied, and delivers one string or one error.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                FaqApiUrls faqApiUrls = new FaqApiUrls();
                String url = faqApiUrls.getUploadUrl();
                String time = faqApiUrls.getTime();
                // An empty or null origin falls back to "FAQ".
                String from = StringUtils.isEmpty(origin) ? "FAQ" : origin;
                Map<String, String> params = new HashMap<String, String>();
                params.put("origin", from);
                params.put("time", time);
                // The same origin, time and securecode are sent with every image in this batch.
                params.put("securecode", EncryptUtils.encrypt("{APP_KEY}" + from + time, 16));
                StringBuilder tags = new StringBuilder();
                for (int i = 0; i < imagePaths.size(); i++) {
                    String path = imagePaths.get(i).replace("file://", "");
                    String result = HttpUtil.uploadImage(url, params, path);
                    // An empty response or an empty "result" field counts as failure. A response
                    // that is not JSON throws JSONException, which also ends the Observable with
                    // an error.
                    String picUrl = StringUtils.isEmpty(result) ? null : new JSONObject(result).optString("result");
                    if (StringUtils.isEmpty(picUrl)) {
                        throw new IllegalStateException("upload failed: " + path);
                    }
                    // The id is the image's index. Two images give <img id="0" src="a"/><img
                    // id="1" src="b"/>.
                    tags.append("<img id=\"").append(i).append("\" src=\"").append(picUrl).append("\"/>");
                }
                // An empty path list produces an empty string without any upload.
                return tags.toString();
            }
        });
    }
}
