/*
 * Keeps at most one classroom socket client for the whole app. join connects it with the class id
 * and user id. leave disconnects it and clears it. send writes content only while a client exists.
 * All three are synchronized on the class, so a join, leave or send never sees a half-set client.
 */
package com.obdera.jmlpalmtop.websocket;

import com.cdeledu.websocketclient.WebSocketClient;
import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * 课堂长连接：加入当前用户所在班级的群组，群组里别人发的消息（老师结束随堂测等）以 GroupMsg 经 EventBus 交给课堂页面；
 * send 把消息（学生交卷等）发到群组
 */
public class LessonSocket {

    /**
     * Null means not joined; it is shared by every caller in the process.
     */
    private static WebSocketClient client;

    /** 已加入时不再加入 */
    public static synchronized void join() {
        if (client != null) {
            return;
        }
        // The client is built with two endpoints, one for sending and one for polling.
        client = new WebSocketClient(CourseApi.url("LESSON_SOCKET_SEND"), CourseApi.url("LESSON_SOCKET_POLL"));
        client.connect(PageExtra.getClassId(), PageExtra.getUid());
    }

    public static synchronized void leave() {
        if (client != null) {
            client.disconnect();
            // Cleared so that a later join creates a new connection.
            client = null;
        }
    }

    /** 没有加入群组时不发 */
    public static synchronized boolean send(String content) {
        if (client == null) {
            return false;
        }
        // Returns true once the content is handed to the client, not when it is delivered.
        client.send(content);
        return true;
    }
}
