package com.obdera.jmlpalmtop.websocket;

import com.obdera.frame.log.Logger;

import org.simple.eventbus.EventBus;

/**
 * 课堂消息的发送：交卷等消息体交给订阅了 TAG 的课堂页面（EventBus），由它经课堂连接发给老师；
 * 没有页面订阅时消息只记日志
 */
public class WebSocketSender {

    public static final String TAG = "websocket_send";

    public static void sendMessage(String messageBody, String description) {
        Logger.info("WebSocketSender", description + " " + messageBody);
        EventBus.getDefault().post(messageBody, TAG);
    }
}
