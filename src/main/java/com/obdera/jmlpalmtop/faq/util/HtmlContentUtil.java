/*
 * Holds static helpers for the img tags and voice tags in answer and question HTML, plus instance
 * helpers that keep one MediaPlayer and start the image viewer from the stored Context. The same
 * src pattern drives detection, extraction and loadAskImages, so they agree on what counts as an
 * image.
 */
package com.obdera.jmlpalmtop.faq.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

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

    /**
     * Only a double-quoted src attribute that follows whitespace is captured, with group 1 holding
     * the address.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"[^>]*>");

    private final Context context;
    /** 正在放的答疑语音 */
    private MediaPlayer player;

    public HtmlContentUtil(Context context) {
        this.context = context;
    }

    public static boolean containsImage(String html) {
        return html != null && IMG_SRC.matcher(html).find();
    }

    /**
     * 内容里各图片的地址，按出现的顺序
     */
    public static List<String> extractImages(String html) {
        List<String> images = new ArrayList<String>();
        // null is treated as an empty string, so null gives an empty list.
        Matcher matcher = IMG_SRC.matcher(html == null ? "" : html);
        while (matcher.find()) {
            images.add(matcher.group(1));
        }
        return images;
    }

    /**
     * 去掉内容里的 img 标签
     */
    public static String removeImages(String html) {
        // This removes every img tag, including ones without a src that IMG_SRC would not match.
        return html == null ? null : html.replaceAll("<img[^>]*>", "");
    }

    /**
     * 内容里是否有语音（<cdel_voice>地址</cdel_voice>）
     */
    public static boolean hasVoice(String html) {
        // Only the presence of both the opening and the closing tag is checked, not their order.
        return html != null && html.contains("<cdel_voice>") && html.contains("</cdel_voice>");
    }

    /**
     * 显示用的 html：换行变成 <br>，null 为空串
     */
    public static String formatHtml(String html) {
        return html == null ? "" : html.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * 放 path 处的语音；正在放时点击为停止。text 显示语音的秒数，img 在放的时候为选中状态
     */
    public void playAudio(final ImageView img, String path, final TextView text) {
        // A tap while playing acts as a toggle: it stops, frees the player and clears the selected
        // state, and does not start the new path.
        if (isRunning()) {
            stop();
            release();
            img.setSelected(false);
            return;
        }
        // Any finished or stopped player still held is freed before a new one is made.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare is synchronous, so the duration is known right after it returns.
            player.prepare();
        } catch (Exception e) {
            // If the path cannot be set or prepared, the player is freed and nothing on screen
            // changes.
            release();
            return;
        }
        // Whole seconds, rounded down: 12500 ms shows as 12".
        text.setText(player.getDuration() / 1000 + "\"");
        img.setSelected(true);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                img.setSelected(false);
                // After playback ends, player becomes null, so isRunning is false and the next
                // call starts fresh.
                release();
            }
        });
        player.start();
    }

    public boolean isRunning() {
        // This is false once the player is released or has stopped.
        return player != null && player.isPlaying();
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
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
        // The existing list is replaced, in the order the images appear. A null answer or answer
        // text leaves it untouched.
        answer.setAskImages(images);
    }

    /**
     * 大图查看，从第 position 张开始
     */
    public void showImagePreview(List<String> images, int position) {
        Intent intent = new Intent(context, TouchNewActivity.class);
        // A copy is made because the extra needs an ArrayList, whatever List was passed in.
        intent.putStringArrayListExtra("pathList", new ArrayList<String>(images));
        intent.putExtra("position", position);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
