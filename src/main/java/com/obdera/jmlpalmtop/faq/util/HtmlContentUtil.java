package com.obdera.jmlpalmtop.faq.util;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.faq.ui.TouchNewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 作答、答疑内容里的图片：找出 img 标签的地址，点开大图
 */
public class HtmlContentUtil {

    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"[^>]*>");

    private final Context context;

    public HtmlContentUtil(Context context) {
        this.context = context;
    }

    public static boolean containsImage(String html) {
        return html != null && IMG_SRC.matcher(html).find();
    }

    /**
     * 把作答文字里的图片地址放进 answer 的 askImages
     */
    public void loadAskImages(UserAnswer answer) {
        if (answer == null || answer.getUserAnswer() == null) {
            return;
        }
        List<String> images = new ArrayList<String>();
        Matcher matcher = IMG_SRC.matcher(answer.getUserAnswer());
        while (matcher.find()) {
            images.add(matcher.group(1));
        }
        answer.setAskImages(images);
    }

    /**
     * 大图查看，从第 position 张开始
     */
    public void showImagePreview(List<String> images, int position) {
        Intent intent = new Intent(context, TouchNewActivity.class);
        intent.putStringArrayListExtra("pathList", new ArrayList<String>(images));
        intent.putExtra("position", position);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
