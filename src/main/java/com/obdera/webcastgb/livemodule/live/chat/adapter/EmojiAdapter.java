/*
 * Fills a grid of emoji cells from EmojiUtils.EMOJIS, one cell per array entry in array order, so
 * the last cell shows the delete symbol. A click on a cell passes that cell's position to the
 * registered IntCallback. The caller then decides whether the position inserts an emoji or deletes
 * a character, for example through EmojiUtils.insertEmoji or deleteEmoji.
 */
package com.obdera.webcastgb.livemodule.live.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.base.view.IntCallback;
import com.obdera.webcastgb.livemodule.live.chat.emoji.EmojiUtils;

/**
 * 表情面板：EmojiUtils.EMOJIS 一格一个，最后一格是删除键
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {
    private final Context context;
    /**
     * Optional; while it is null, clicks do nothing.
     */
    private IntCallback itemClickListener;

    public EmojiAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(IntCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_item_emoji, parent, false);
        return new EmojiHolder(view);
    }

    @Override
    public void onBindViewHolder(EmojiHolder holder, final int position) {
        // The position indexes EMOJIS directly, and it stays in range because getItemCount returns
        // the array's length.
        holder.emojiView.setText(EmojiUtils.EMOJIS[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position captured at bind time; the adapter never signals an
                    // insert or a move, so each cell keeps its position.
                    itemClickListener.accept(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return EmojiUtils.EMOJIS.length;
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        final TextView emojiView;

        EmojiHolder(View itemView) {
            super(itemView);
            // The live_item_emoji layout must contain a TextView with id tv_desc, because
            // onBindViewHolder writes the emoji into it.
            emojiView = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
