/*
 * A vertical panel with a question list above an input bar. It registers itself with LiveManager
 * in its constructor to receive questions and answers. Each question becomes a QuestionRecord
 * appended to records, and each answer is attached to the record whose question id matches; the
 * adapter then redraws. The send button trims the input, rejects empty text with a toast, and
 * sends the question through the live SDK. The list shows the new question only once onQuestion
 * delivers it.
 */
package com.obdera.webcastgb.livemodule.live.qa;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.webcastgb.livemodule.live.LiveManager;
import com.obdera.webcastgb.livemodule.live.qa.model.QuestionRecord;
import com.obdera.webcastgb.livemodule.live.qa.widget.QaDividerDecoration;

import java.util.ArrayList;

/**
 * 问答区：列出直播间的提问和老师的回答（回答挂在对应的提问下），底部输入框向老师提问
 */
public class LiveQAComponent extends LinearLayout implements LiveManager.QaListener {
    /**
     * The listener callbacks write this list and the adapter reads it directly, so every change
     * must be followed by a notify call.
     */
    private final ArrayList<QuestionRecord> records = new ArrayList<>();
    private final RecordAdapter adapter = new RecordAdapter();
    private EditText questionInput;

    public LiveQAComponent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new QaDividerDecoration(context));
        list.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list take all the space the input bar leaves.
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        questionInput = new EditText(context);
        questionInput.setHint("向老师提问");
        // Weight 1 lets the input fill the row beside the button.
        inputBar.addView(questionInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("提问");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = questionInput.getText().toString().trim();
                // Input that is only whitespace counts as empty after trimming.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(getContext(), "请输入问题内容");
                    return;
                }
                DWLive.getInstance().sendQuestionMsg(content);
                // The input is cleared only after the send call has been made.
                questionInput.setText("");
            }
        });
        inputBar.addView(sendButton);
        addView(inputBar);

        // Registers during construction, so callbacks can arrive as soon as the view exists.
        LiveManager.getInstance().setQaListener(this);
    }

    @Override
    public void onQuestion(Question question) {
        // Questions stay in arrival order, and no duplicate check is made, so a repeated question
        // gets its own row.
        records.add(new QuestionRecord(question));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAnswer(Answer answer) {
        for (QuestionRecord record : records) {
            // The first record with a matching question id takes the answer; an answer whose
            // question is not yet listed is dropped.
            if (record.getQuestion().getId().equals(answer.getQuestionId())) {
                record.addAnswer(answer);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Returns the list itself, not a copy, so a change made by a caller does not notify the
     * adapter.
     */
    public ArrayList<QuestionRecord> getRecords() {
        return records;
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setPadding(20, 16, 20, 16);
            // An anonymous holder is enough because the row is a bare TextView, which the bind
            // step casts back.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            QuestionRecord record = records.get(position);
            StringBuilder text = new StringBuilder();
            // For example, asker A asking "Q" and teacher T answering "X" produce two lines: "A：Q"
            // and "T 回答：X".
            text.append(record.getQuestion().getQuestionUserName()).append("：")
                    .append(record.getQuestion().getContent());
            for (Answer answer : record.getAnswers()) {
                text.append("\n").append(answer.getAnswerUserName()).append(" 回答：").append(answer.getContent());
            }
            ((TextView) holder.itemView).setText(text);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
