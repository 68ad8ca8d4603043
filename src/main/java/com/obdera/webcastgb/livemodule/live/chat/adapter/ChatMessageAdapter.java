/*
 * RecyclerView adapter over its own list of ChatMessage. addMessages appends and setMessages
 * clears first; rows inflated from live_chat_item_layout show the sender, time and text. A tap on
 * a row passes the row's bound position to the optional IntCallback.
 */
package com.obdera.webcastgb.livemodule.live.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.base.view.IntCallback;

import java.util.ArrayList;

/**
 * 聊天区消息列表：每条显示发送人、时间和内容
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageHolder> {
    private final Context context;
    /**
     * The adapter's own list: items from callers' lists are copied in, so later changes to those
     * lists do not affect it.
     */
    private final ArrayList<ChatMessage> messages = new ArrayList<>();
    private IntCallback itemClickListener;

    public ChatMessageAdapter(Context context) {
        this.context = context;
    }

    public void addMessages(ArrayList<ChatMessage> newMessages) {
        // A null list is ignored.
        if (newMessages == null) {
            return;
        }
        messages.addAll(newMessages);
        // Each append redraws every row, even when only one message was added.
        notifyDataSetChanged();
    }

    public void setMessages(ArrayList<ChatMessage> newMessages) {
        // Clears the list, then appends through addMessages.
        messages.clear();
        addMessages(newMessages);
    }

    public void setItemClickListener(IntCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_chat_item_layout, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, final int position) {
        ChatMessage message = messages.get(position);
        holder.nameView.setText(message.getUserName());
        holder.timeView.setText(message.getTime());
        holder.contentView.setText(message.getMessage());
        // A new click listener is made on each bind. It captures the bound position and reads
        // itemClickListener only at tap time, so a callback set after binding still gets taps, and
        // nothing happens while it is null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.accept(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks up the three TextViews once per row view, so binding does no search.
     */
    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView timeView;
        final TextView contentView;

        MessageHolder(View itemView) {
            super(itemView);
            // The layout must contain tv_name, tv_time and content, or binding will fail on a
            // missing view.
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
