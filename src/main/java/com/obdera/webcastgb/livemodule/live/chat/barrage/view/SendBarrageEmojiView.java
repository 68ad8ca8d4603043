/*
 * An input bar with a text field capped at 32 characters, a send button, an emoji grid and a
 * barrage on/off toggle. initViews inflates the layout, finds the views and wires every listener.
 * The emojiVisible and barrageOff flags track the panel and toggle state and are reported to an
 * optional SendBarrageEmojiCallback. Sending goes straight to the live SDK's public chat, after
 * which initHandler resets the field, the panel and the keyboard. updateBarrageIcon lets the host
 * sync the toggle with LiveManager's state.
 */
package com.obdera.webcastgb.livemodule.live.chat.barrage.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.obdera.baseui.widget.DLGridLayoutManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.base.view.BaseLinearLayout;
import com.obdera.webcastgb.livemodule.base.view.IntCallback;
import com.obdera.webcastgb.livemodule.live.LiveManager;
import com.obdera.webcastgb.livemodule.live.chat.adapter.EmojiAdapter;
import com.obdera.webcastgb.livemodule.live.chat.emoji.EmojiUtils;

/**
 * 描述：弹幕与键盘控件
 */

public class SendBarrageEmojiView extends BaseLinearLayout {
    private EditText inputEdit;
    private ImageView barrageToggleButton;
    private ImageView emojiButton;
    private RecyclerView emojiList;
    private InputMethodManager inputMethodManager;
    private TextView sendButton;
    private EmojiAdapter emojiAdapter;
    /**
     * True when the toggle shows the off icon; clicks flip it, and updateBarrageIcon overwrites it
     * from outside.
     */
    private boolean barrageOff;
    private boolean emojiVisible;
    private final String TAG = SendBarrageEmojiView.class.getSimpleName();
    private SendBarrageEmojiCallback callback;


    public SendBarrageEmojiView(Context context) {
        super(context);

    }

    public SendBarrageEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendBarrageEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnISendBarrageEmojiViewCallBack(SendBarrageEmojiCallback callback){
        this.callback = callback;
    }

    @Override
    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.live_send_barrage_emoji_view_layout, this, true);
        inputEdit = (EditText) findViewById(R.id.new_live_send_barrage_et);
        emojiButton = (ImageView) findViewById(R.id.new_live_send_emoji_iv);
        barrageToggleButton = (ImageView) findViewById(R.id.new_live_show_hide_barrage_iv);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        emojiList = (RecyclerView) findViewById(R.id.chat_emoji_recyclerView);
        sendButton = (TextView) findViewById(R.id.new_live_chat_send_tv);

        emojiList.setLayoutManager(new DLGridLayoutManager(context, 7));
        emojiAdapter = new EmojiAdapter(context);
        emojiList.setAdapter(emojiAdapter);

        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emojiVisible) {
                    // The keyboard is closed before the grid opens, and touching the field closes
                    // the grid, so only one of them is up at a time.
                    hideKeyboard();
                    emojiList.setVisibility(VISIBLE);
                    emojiVisible = true;
                    if(callback != null) {
                        callback.onEmojiPanelShow();
                    }
                } else {
                    emojiList.setVisibility(GONE);
                    emojiVisible = false;
                    if(callback != null) {
                        callback.onEmojiPanelHide();
                    }
                }
            }
        });

        barrageToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host callback runs first; the icon, toast and flag change even when no
                // callback is set.
                if (barrageOff) {
                    if(callback != null) {
                        callback.onBarrageShow();
                    }
                    ToastUtil.show(context, R.string.live_barrage_open);
                    barrageToggleButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zhibo_tanmu_kaiqi));
                    barrageOff = false;
                } else {
                    if(callback != null){
                        callback.onBarrageHide();
                    }
                    barrageToggleButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zhibo_tanmu_guanbi));
                    barrageOff = true;
                    ToastUtil.show(context, R.string.live_barrage_close);
                }
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = inputEdit.getText().toString().trim();
                // Whitespace-only input trims to empty and only shows a toast, and the text that
                // is sent is the trimmed string.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.show(context, R.string.live_barrage_send_empty);
                } else {
                    DWLive.getInstance().sendPublicChatMsg(msg);
                }
                // This runs after both outcomes, so an empty send also clears the field and closes
                // the panel and keyboard.
                initHandler();
            }
        });

        // Filters apply to typed text and to setText, so text put in through the emoji grid or
        // setSendMsg is also cut at 32 chars.
        InputFilter[] f = new InputFilter[]{new InputFilter.LengthFilter(32)};
        inputEdit.setFilters(f);
        bindEmojiCallback();
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This checks the untrimmed length, so spaces alone enable the button and the
                // click handler's trim then rejects them.
                if (inputEdit.getText().toString().length() <= 0) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emojiList.setVisibility(GONE);
                emojiVisible = false;
                if(callback != null) {
                    callback.onEmojiPanelShow();
                }
                // Returning false leaves the touch to the EditText, so focus, cursor and keyboard
                // behave as usual after the grid is hidden.
                return false;
            }
        });

        // The icon starts from LiveManager's current flag, which BarrageSwitch sets from the
        // stored preference when it is constructed.
        updateBarrageIcon(LiveManager.getInstance().isBarrageOn());
    }

    public void updateBarrageIcon(boolean barrageOn){
        Logger.debug(TAG, "showAndHideBarrage barrageOn: " + barrageOn);
        // Both the icon and barrageOff are set, so the next toggle click goes the opposite way.
        if (barrageOn) {
            barrageToggleButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zhibo_tanmu_kaiqi));
            barrageOff = false;
        } else {
            barrageToggleButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zhibo_tanmu_guanbi));
            barrageOff = true;
        }
    }


    private void bindEmojiCallback() {
        emojiAdapter.setItemClickListener(new IntCallback() {
            @Override
            public void accept(int index) {
                // The last index of EmojiUtils.EMOJIS acts as delete, and any other index inserts
                // that emoji into the field.
                if (index == EmojiUtils.EMOJIS.length - 1) {
                    // 删除
                    EmojiUtils.deleteEmoji(inputEdit);
                } else {
                    // 输入
                    EmojiUtils.insertEmoji(context, inputEdit, index);
                }
            }
        });
    }


    public void initHandler() {
        inputEdit.setText("");
        emojiList.setVisibility(GONE);
        emojiVisible = false;
        if(callback != null) {
            callback.onEmojiPanelHide();
        }
        hideKeyboard();
    }

    private void hideKeyboard() {
        if (inputMethodManager != null && inputEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    /**
     * Returns the raw, untrimmed text and clears the field, or an empty string if initViews has
     * not run.
     */
    public String getSendMsg() {
        String msg = "";
        if (inputEdit != null) {
            msg = inputEdit.getText().toString();
            inputEdit.setText("");
        }
        return msg;
    }

    public void setSendMsg(String msg) {
        if (inputEdit != null) {
            SpannableString spannableString = new SpannableString(msg);
            // Emoji codes in msg are parsed into spans by EmojiUtils, as showDanmaku does for
            // overlay text.
            spannableString = EmojiUtils.parseEmoji(context, spannableString);
            inputEdit.setText(spannableString);
        }
    }
}
