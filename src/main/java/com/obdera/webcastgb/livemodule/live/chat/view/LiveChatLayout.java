/*
 * Chat panel for a live session: a message list, a text field capped at 32 characters, an emoji
 * grid and a send button. initViews inflates the layout, wires both adapters and registers every
 * listener, and until it has run the view fields are null, which the null checks in getEtChatMsg,
 * setSendMsg and the hide helpers allow for. Sending trims the text and passes it to DWLive as a
 * public chat message, then initHandler clears the field and closes the keyboard and emoji grid.
 * The emojiShowing flag is the one record of panel state.
 */
package com.obdera.webcastgb.livemodule.live.chat.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.obdera.baseui.widget.DLGridLayoutManager;
import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.base.view.BaseLinearLayout;
import com.obdera.webcastgb.livemodule.base.view.IntCallback;
import com.obdera.webcastgb.livemodule.live.chat.adapter.ChatMessageAdapter;
import com.obdera.webcastgb.livemodule.live.chat.adapter.EmojiAdapter;
import com.obdera.webcastgb.livemodule.live.chat.emoji.EmojiUtils;

import java.util.ArrayList;

public class LiveChatLayout extends BaseLinearLayout {
    private RelativeLayout rootLayout;
    private RecyclerView messageList;
    private RecyclerView emojiList;
    private ChatMessageAdapter messageAdapter;
    private EmojiAdapter emojiAdapter;
    private InputMethodManager inputMethodManager;

    private EditText etChat;
    private ImageView emojiButton;
    private TextView sendButton;
    /**
     * True while the emoji grid is visible; showEmojiPanel sets it and hideEmojiPanel clears it,
     * and every toggle decision reads it instead of the view's visibility.
     */
    private boolean emojiShowing;

    public LiveChatLayout(Context context) {
        super(context);
    }

    public LiveChatLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public LiveChatLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.live_chat_layout, this, true);

        rootLayout = (RelativeLayout) findViewById(R.id.chat_layout_rootView);
        messageList = (RecyclerView) findViewById(R.id.new_live_chat_recyclerView);
        emojiList = (RecyclerView) findViewById(R.id.chat_emoji_recyclerView);
        messageList.setLayoutManager(new DLLinearLayoutManager(context));
        emojiList.setLayoutManager(new DLGridLayoutManager(context, 7));
        messageAdapter = new ChatMessageAdapter(context);
        messageList.setAdapter(messageAdapter);
        emojiAdapter = new EmojiAdapter(context);
        emojiList.setAdapter(emojiAdapter);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        etChat = (EditText) findViewById(R.id.chat_et);
        emojiButton = (ImageView) findViewById(R.id.chat_emoji_iv);
        sendButton = (TextView) findViewById(R.id.chat_send_tv);

        etChat.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        setOnClick(context);
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; text of only spaces still enables the
                // button, and the send handler then rejects it after trimming.
                String etSendid = etChat.getText().toString();
                if (etSendid.length() >0){
                    sendButton.setEnabled(true);
                }else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void addMessages(ArrayList<ChatMessage> messages) {
        if (this.messageAdapter != null) {
            this.messageAdapter.addMessages(messages);
            // Scrolls to the last adapter position so the newest message stays in view.
            messageList.scrollToPosition(this.messageAdapter.getItemCount() - 1);
        }
    }

    /**
     * Replaces the list contents instead of appending; unlike addMessages it has no null check, so
     * initViews must have run first.
     */
    public void setMessages(ArrayList<ChatMessage> messages) {
        messageAdapter.setMessages(messages);
        messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    private void setOnClick(final Context context){
        etChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field while the emoji grid is open closes the grid, leaving the
                // field for keyboard input.
                if (emojiShowing){
                    hideEmojiPanel();
                }
            }
        });

        messageAdapter.setItemClickListener(new IntCallback() {
            @Override
            public void accept(int index) {
                // Tapping any chat message closes both input surfaces.
                hideKeyboard();
                hideEmojiPanel();

            }
        });

        emojiAdapter.setItemClickListener(new IntCallback() {
            @Override
            public void accept(int index) {
                // The last entry of EmojiUtils.EMOJIS acts as the delete key: with, say, 21
                // entries, index 20 removes an emoji from the field and indexes 0 to 19 insert
                // one.
                if (index == EmojiUtils.EMOJIS.length - 1) {
                    EmojiUtils.deleteEmoji(etChat);
                } else {
                    EmojiUtils.insertEmoji(context, etChat, index);
                }
            }
        });
        //发送
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input of only spaces counts as empty and shows a toast instead of
                // sending.
                String msg = etChat.getText().toString().trim();
                if (TextUtils.isEmpty(msg)){
                    ToastUtil.showMessage(context,context.getString(R.string.live_barrage_send_empty));
                }else{
                    // 发送聊班聊
                    DWLive.getInstance().sendPublicChatMsg(msg);
                }
                // Runs in both branches, so the field is cleared and the keyboard and grid closed
                // even when nothing was sent.
                initHandler();
            }
        });
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!emojiShowing)
                    showEmojiPanel();
                else
                    hideEmojiPanel();
            }
        });
    }

    private void showEmojiPanel() {
        // The keyboard is hidden first so the grid and the soft keyboard are not shown together.
        hideKeyboard();
        if (emojiList != null)
            emojiList.setVisibility(View.VISIBLE);
        emojiShowing = true;
        if (emojiButton != null)
            emojiButton.setImageDrawable(getResources().getDrawable(R.drawable.zhibo_keyboard));
    }

    private void resetState() {
    }

    public void initHandler() {
        etChat.setText("");
        hideKeyboard();
        hideEmojiPanel();
    }
    /**
     * Returns the raw, untrimmed text and clears the field in the same call; returns an empty
     * string before initViews.
     */
    public String getEtChatMsg(){
        if (etChat!=null){
            String sendTxt = etChat.getText().toString();
            etChat.setText("");
            return sendTxt;
        }
        return "";
    }
    public void setSendMsg(String data){
        if (etChat!=null){
          SpannableString spannableString = new SpannableString(data);
          // The result of EmojiUtils.parseEmoji on the wrapped text replaces whatever the field
          // held.
          etChat.setText(EmojiUtils.parseEmoji(etChat.getContext(),spannableString));
        }
    }

    /**
     * Returns true, consuming the back press, only when it closed the emoji grid; otherwise false
     * so the caller handles back itself.
     */
    public boolean handleBackPressed() {
        if (emojiShowing) {
            hideEmojiPanel();
            resetState();
            return true;
        }
        return false;
    }

    public void hideEmojiPanel(){
        // Guarded by the flag, so repeated calls are no-ops and the icon is reset to the
        // expression drawable only once.
        if (emojiShowing) {
            emojiShowing = false;
            if (emojiList != null)
                emojiList.setVisibility(View.GONE);
            if (emojiButton != null)
                emojiButton.setImageDrawable(getResources().getDrawable(R.drawable.zhibo_expression));
        }
    }

    private void hideKeyboard() {
        if (inputMethodManager != null && etChat != null)
            inputMethodManager.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
    }

    public EditText getEtChat() {
        return etChat;
    }
}
