/*
 * Lists playback lines as centered text rows, showing the line whose PlayerState reports playing
 * in a highlight color and every other line in dark gray. setData replaces the whole list and
 * redraws every row. A click reports the row position through an IntCallback, so the caller can
 * look up the line in the list it passed in.
 */
package com.obdera.webcastgb.livemodule.live.chat.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.webcastgb.livemodule.base.view.IntCallback;
import com.obdera.webcastgb.livemodule.entity.PlayerState;

import java.util.ArrayList;

/**
 * 线路切换弹框的线路列表：正在播放的线路高亮
 */
public class LineCutAdapter extends RecyclerView.Adapter<LineCutAdapter.LineHolder> {
    /**
     * Owned by the adapter and filled only through setData; no getter exposes it.
     */
    private final ArrayList<PlayerState> lines = new ArrayList<>();
    private IntCallback onItemClickListener;

    public void setData(ArrayList<PlayerState> data) {
        // 传入的可能就是当前列表本身，先复制再替换
        ArrayList<PlayerState> copy = new ArrayList<>(data);
        // Clearing before copying would empty the source if the caller passed this same list, so
        // the copy must be made first.
        lines.clear();
        lines.addAll(copy);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(IntCallback onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // Padding is given in raw pixels, not dp.
        view.setPadding(20, 20, 20, 20);
        return new LineHolder(view);
    }

    @Override
    public void onBindViewHolder(LineHolder holder, final int position) {
        PlayerState line = lines.get(position);
        holder.titleView.setText(line.getTitle());
        // The playing flag is read only at bind time, so a change of the playing line shows only
        // after setData rebinds the rows.
        holder.titleView.setTextColor(line.isPlaying() ? Color.parseColor("#FF1E9FFF") : Color.DKGRAY);
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The bound position stays correct because the list changes only through
                    // setData, which rebinds every row.
                    onItemClickListener.accept(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        LineHolder(TextView itemView) {
            super(itemView);
            titleView = itemView;
        }
    }
}
