// Stand-in for the group message class of the classroom long-connection client (com.cdeledu.websocketclient),
// which can't be had. Only what this app's callers use: the message text that the long connection delivers
// through EventBus to the question screens (DoQuestionActivity, DoQuestionCompoundActivity).
package com.cdeledu.websocketclient.websocket.domain;

public class GroupMsg {

    private String content;

    public GroupMsg(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
