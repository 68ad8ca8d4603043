/*
 * Holds the emoji table and edits an EditText around its cursor. insertEmoji puts one entry's
 * characters at the selection start, and deleteEmoji removes one code point before it. parseEmoji
 * returns its text unchanged, because emoji are plain characters that need no conversion.
 */
package com.obdera.webcastgb.livemodule.live.chat.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.widget.EditText;

/**
 * 聊天/弹幕的表情：表情是普通的 Unicode 字符，直接插进输入框，随文字一起发送和显示；
 * EMOJIS 的最后一项是删除键。
 */
public class EmojiUtils {

    public static final String DELETE = "⌫";

    public static final String[] EMOJIS = {
            "😀", "😂", "😊", "😍", "😎", "😭", "😡",
            "👍", "👏", "🙏", "💪", "🌹", "❤", "🎉",
            "🤔", "😮", "😴", "😅", "👌", "🙂", DELETE
    };

    /**
     * 在光标处插入第 index 个表情
     */
    public static void insertEmoji(Context context, EditText editText, int index) {
        // The last index is the delete key, so that index and any out-of-range index insert
        // nothing; for example, with 21 entries, index 20 returns here.
        if (index < 0 || index >= EMOJIS.length - 1) {
            return;
        }
        Editable editable = editText.getText();
        // getSelectionStart returns -1 when there is no selection; clamping it to 0 makes the
        // emoji go in at the start of the text.
        int start = Math.max(editText.getSelectionStart(), 0);
        editable.insert(start, EMOJIS[index]);
    }

    /**
     * 删除光标前的一个字符（表情按一个字符删除）
     */
    public static void deleteEmoji(EditText editText) {
        Editable editable = editText.getText();
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        // Steps back one whole code point, so a surrogate pair such as 😀 (two chars) is removed in
        // one go; for example, a cursor at 2 after "😀" gives start 0.
        int start = Character.offsetByCodePoints(editable, end, -1);
        editable.delete(start, end);
    }

    /**
     * 表情本身就是字符，原样显示
     */
    public static SpannableString parseEmoji(Context context, SpannableString text) {
        return text;
    }
}
