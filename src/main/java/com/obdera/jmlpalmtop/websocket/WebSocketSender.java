/*
 * Logs a message body, then sends it on the class socket and posts it on EventBus under TAG.
 */
package com.obdera.jmlpalmtop.websocket;

import com.obdera.frame.log.Logger;

import org.simple.eventbus.EventBus;

/**
 * 课堂消息的发送：交卷等消息体经课堂长连接（LessonSocket，已加入班级群组时）发给老师，
 * 同时交给订阅了 TAG 的课堂页面（EventBus）；都没有时消息只记日志
 */
public class WebSocketSender {

    public static final String TAG = "websocket_send";

    public static void sendMessage(String messageBody, String description) {
        Logger.info("WebSocketSender", description + " " + messageBody);
        // The result is ignored: if no socket is joined, the message is still posted locally.
        LessonSocket.send(messageBody);
        EventBus.getDefault().post(messageBody, TAG);
    }
}
