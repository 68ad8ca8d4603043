/*
 * Recognizes image chat messages by their bracketed form; null counts as not an image.
 */
package com.obdera.webcastgb.livemodule.util;

/**
 * 聊天消息内容判断
 */
public class ChatMessageUtils {

    /**
     * 图片消息的内容形如 [img_图片地址]
     */
    public static boolean isImgChatMessage(String content) {
        // For example, "[img_x]" passes, while "[img_x" fails the end check.
        return content != null && content.startsWith("[img_") && content.endsWith("]");
    }
}
