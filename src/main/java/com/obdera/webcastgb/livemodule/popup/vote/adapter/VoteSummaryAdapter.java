/*
 * Binds per-option vote statistics to RecyclerView rows, each showing a label, a percentage bar
 * and a two-coloured count and percent text. setData replaces the row list, stores the user's
 * answer indices and refreshes the list. onBindViewHolder reads both, and uses isSelected to pick
 * the highlighted bar drawable for options the user chose that got at least one vote. The label
 * set depends on list size: more than two rows use letter labels, two or fewer use the tick and
 * cross labels.
 */
package com.obdera.webcastgb.livemodule.popup.vote.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.lib.core.util.CollectionUtils;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.popup.vote.bean.VoteSingleStatistics;

import java.util.ArrayList;

/**
 * 答题结果列表
 */
public class VoteSummaryAdapter extends RecyclerView.Adapter<VoteSummaryAdapter.SummaryViewHolder> {
    /**
     * Indexed by VoteSingleStatistics.getOption() when the list has three or more rows, so options
     * must lie in 0–4 to find a label.
     */
    String[] optionLabels = {"A：", "B：", "C：", "D：", "E："};
    /**
     * Used when the list has two or fewer rows, so option 0 shows the tick label and option 1 the
     * cross.
     */
    String[] judgeLabels = {"√：", "X："};
    private ArrayList<VoteSingleStatistics> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Answer indices as decimal strings, such as {"0","2"}; isSelected compares them with each
     * option's index, so letters stored here would never match.
     */
    private String[] selectedAnswers;
    private Context context;

    public VoteSummaryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given rows into the adapter's own list, so null or empty input just leaves it
     * empty; selectedAnswers is kept as given and may be null, which turns highlighting off.
     */
    public void setData(ArrayList<VoteSingleStatistics> datas, String[] selectedAnswers) {
        this.items.clear();
        if (!CollectionUtils.isEmpty(datas)) {
            items.addAll(datas);
        }
        this.selectedAnswers = selectedAnswers;
        notifyDataSetChanged();
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.qs_summary_single, parent, false);
        return new SummaryViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        if (position > CollectionUtils.size(items)) return;
        VoteSingleStatistics item = items.get(position);
        // Percent is parsed as a float and truncated against a max of 100, so "37.9" fills 37; if
        // parsing throws, both the progress and the drawable change are skipped.
        holder.progressBar.setMax(100);
        try {
            holder.progressBar.setProgress((int) Float.parseFloat(item.getPercent()));
            if (isSelected(item)) {
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.qs_progress_right_bg));
            } else {
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.qs_progress_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label set follows row count, not vote type: a three-row list shows A, B, C, and a
        // two-row list shows the tick and cross.
        if (items.size() > 2) {
            holder.orderText.setText(optionLabels[item.getOption()]);
        } else {
            holder.orderText.setText(judgeLabels[item.getOption()]);
        }
        // countText is kept separate before joining so the first colour span covers exactly the
        // count part and the second span the percent part.
        String countText = String.format(context.getString(R.string.live_vote_single_count), item.getCount());
        String countAndPercent = countText + String.format(context.getString(R.string.live_vote_single_percent), item.getPercent());
        SpannableString spannableString = new SpannableString(countAndPercent);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_answer_single_count_color)), 0, countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_answer_single_percent_color)), countText.length(), countAndPercent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.countText.setText(spannableString);
    }

    /**
     * True only when the option has a positive count and its index string is in selectedAnswers;
     * option 2 with count 5 and answers {"2"} is selected, the same option with count 0 is not.
     */
    private boolean isSelected(VoteSingleStatistics item) {
        boolean isSelected = false;
        if (item == null || item.getCount() <= 0 || selectedAnswers == null) {
            return isSelected;
        }
        for (int i = 0; i < selectedAnswers.length; i++) {
            if (String.valueOf(item.getOption()).equals(selectedAnswers[i])) {
                isSelected = true;
            }
        }
        return isSelected;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    /**
     * Finds the three child views once per inflated row so each bind can reuse them.
     */
    final class SummaryViewHolder extends RecyclerView.ViewHolder {
        TextView orderText;
        ProgressBar progressBar;
        TextView countText;

        SummaryViewHolder(View convertView) {
            super(convertView);
            orderText = (TextView) convertView.findViewById(R.id.qs_summary_order);
            progressBar = (ProgressBar) convertView.findViewById(R.id.qs_summary_progressBar);
            countText = (TextView) convertView.findViewById(R.id.qs_summary_count);
        }
    }


}
