/*
 * Links the chat layout to LiveManager. The constructor registers this object as the single chat
 * listener, replacing any earlier one. Each message, delivered on the main thread, is wrapped in a
 * one-item list and appended through the layout.
 */
package com.obdera.webcastgb.livemodule.live.chat;

import android.content.Context;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.obdera.webcastgb.livemodule.live.LiveManager;
import com.obdera.webcastgb.livemodule.live.chat.view.LiveChatLayout;

import java.util.ArrayList;

/**
 * 聊天区：把直播间的公聊消息交给聊天布局显示
 */
public class LiveChatPresenter implements LiveManager.ChatListener {
    private final Context context;
    private final LiveChatLayout chatLayout;

    public LiveChatPresenter(Context context, LiveChatLayout chatLayout) {
        this.context = context;
        this.chatLayout = chatLayout;
        // Registers from inside the constructor; both fields are already assigned by then, so a
        // message that arrives at once can be shown.
        LiveManager.getInstance().setChatListener(this);
    }

    @Override
    public void onChatMessage(ChatMessage message) {
        // A new single-item list is made per message, because the layout only takes lists.
        ArrayList<ChatMessage> messages = new ArrayList<>();
        messages.add(message);
        chatLayout.addMessages(messages);
    }
}
