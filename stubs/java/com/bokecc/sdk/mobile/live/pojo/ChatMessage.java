// Stand-in for the live-class SDK's chat message (com.bokecc.sdk.mobile.live.pojo.ChatMessage).
package com.bokecc.sdk.mobile.live.pojo;

public class ChatMessage {
    private String userId;
    private String userName;
    private String message;
    private String time;
    private boolean publicChat;

    public ChatMessage(String userId, String userName, String message, String time, boolean publicChat) {
        this.userId = userId;
        this.userName = userName;
        this.message = message;
        this.time = time;
        this.publicChat = publicChat;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public boolean isPublic() {
        return publicChat;
    }
}
