/*
 * Turns a socket message into an activity state. It returns null for text that is not JSON, for
 * any other msgType, and for a message about another activity.
 */
package com.obdera.jmlpalmtop.golessons.entity.socket;

import org.json.JSONObject;

/**
 * 长连接的活动状态消息：{"msgType":"actionState","sceneTeachID":...,"state":"0"}，state 为 "0" 表示老师结束了活动
 */
public class SocketActionStateMsg {

    public static final String MSG_TYPE = "actionState";

    private String sceneTeachID;
    private String state;

    /**
     * content 是活动 sceneTeachId 的状态消息时解析出来，否则为 null
     */
    public static SocketActionStateMsg checkMsgTypeIsThis(String content, String sceneTeachId) {
        try {
            JSONObject json = new JSONObject(content);
            if (!MSG_TYPE.equals(json.optString("msgType"))) {
                return null;
            }
            String id = json.optString("sceneTeachID");
            // A null sceneTeachId accepts any activity; otherwise the IDs must match exactly. For
            // example, asking for "12" when the message carries "13" gives null.
            if (sceneTeachId != null && !sceneTeachId.equals(id)) {
                return null;
            }
            SocketActionStateMsg msg = new SocketActionStateMsg();
            msg.sceneTeachID = id;
            // optString gives an empty string when state is absent, so a caller comparing with "0"
            // sees no end.
            msg.state = json.optString("state");
            return msg;
        } catch (Exception e) {
            return null;
        }
    }

    public String getState() {
        return state;
    }
}
