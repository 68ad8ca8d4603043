/*
 * Single app-wide object that attach() registers as the DWLive listener. It fans each SDK event
 * out to whichever module listeners are set at that moment, and it also holds per-room state: chat
 * and doc modes, barrage switches, the jumping-out flag, the live intro and the last line count.
 * Chat, Q&A and line-count events go through runOnMain; the other events are forwarded on the
 * calling thread. Each listener is one plain field: a later setter replaces the earlier one, null
 * means the event is dropped, and destroy() stops the SDK and clears them all.
 */
package com.obdera.webcastgb.livemodule.live;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.obdera.frame.log.Logger;
import com.obdera.webcastgb.livemodule.live.doc.LiveDocListener;
import com.obdera.webcastgb.livemodule.live.function.voteresult.VoteResultParser;
import com.obdera.webcastgb.livemodule.popup.announce.AnnounceListener;
import com.obdera.webcastgb.livemodule.popup.vote.bean.VoteResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间管理：接收 SDK（DWLive）推来的直播间事件，分发给页面上的各个模块（控制层、聊天、弹幕、问答、
 * 点名/投票等互动功能、公告、直播状态），并保存本场直播的模式与弹幕开关。
 */
public class LiveManager implements DWLiveListener {
    private static final String TAG = "LiveManager";
    /**
     * Created once, eagerly. The same object serves every room, so any state that destroy() does
     * not reset carries over to the next room.
     */
    private static final LiveManager instance = new LiveManager();

    /**
     * 聊天区接收公聊消息
     */
    public interface ChatListener {
        void onChatMessage(ChatMessage message);
    }

    /**
     * 问答区接收提问与回答
     */
    public interface QaListener {
        void onQuestion(Question question);

        void onAnswer(Answer answer);
    }

    /**
     * Bound to the main looper; runOnMain and setLiveRoomListener post to it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private boolean chatMode;
    private boolean docMode;
    /**
     * Starts true, so barrage counts as on until the user turns it off.
     */
    private boolean barrageOn = true;
    private boolean barrageShowSaved;
    private boolean jumpingOut;
    private LiveEventListener eventListener;
    private LiveRoomListener roomListener;
    private LiveStatusListener statusListener;
    private BarrageCallback barrageCallback;
    private AnnounceListener announceListener;
    private ChatListener chatListener;
    private QaListener qaListener;
    private DocView docView;
    private LiveDocListener docListener;
    private String liveIntro;
    /**
     * The last line count from the SDK, or 0 when none is known. It is kept so that a control
     * layer registered later can still be given the count.
     */
    private int lineCount;

    public static LiveManager getInstance() {
        return instance;
    }

    /**
     * 直播页建好后接入直播间，从此 SDK 的事件交给本类分发
     */
    public void attach(Activity activity) {
        // SDK events reach this class only after this call.
        this.activity = activity;
        DWLive.getInstance().setDWLiveListener(this);
    }

    /**
     * 退出直播间：断开 SDK，清掉各模块的引用
     */
    public void destroy() {
        // Leaves chatMode, docMode, barrageOn, barrageShowSaved and liveIntro as they are, so they
        // stay until set again. lineCount goes back to 0, so a new control layer is not handed the
        // old room's count.
        DWLive.getInstance().stop();
        activity = null;
        eventListener = null;
        roomListener = null;
        statusListener = null;
        barrageCallback = null;
        announceListener = null;
        chatListener = null;
        qaListener = null;
        docView = null;
        docListener = null;
        jumpingOut = false;
        lineCount = 0;
    }

    /**
     * 点名签到
     */
    public void signIn() {
        DWLive.getInstance().sendRollCall();
    }

    public void setChatMode(boolean chatMode) {
        this.chatMode = chatMode;
    }

    public boolean isChatMode() {
        return chatMode;
    }

    public void setDocMode(boolean docMode) {
        this.docMode = docMode;
    }

    public boolean isDocMode() {
        return docMode;
    }

    /**
     * 1 为直播（不是回放）
     */
    public int getRoomMode() {
        // Always 1, whatever was set.
        return 1;
    }

    /**
     * 弹幕随聊天开放
     */
    public boolean isBarrageEnabled() {
        // Tied to chatMode, so turning chat off also reports barrage as unavailable.
        return chatMode;
    }

    /**
     * 有文档时才能在视频与文档间切换
     */
    public boolean isVideoCutEnabled() {
        // Tied to docMode.
        return docMode;
    }

    public boolean isQaEnabled() {
        return true;
    }

    /**
     * 本直播间没有连麦，音视频互动不会开始
     */
    public boolean isRtcStarted() {
        // Both RTC checks are fixed false, whatever the room state.
        return false;
    }

    public boolean isRtcConnected() {
        return false;
    }

    public boolean isJumpingOut() {
        // Set by callers; destroy() resets it to false.
        return jumpingOut;
    }

    public void setJumpingOut(boolean jumpingOut) {
        this.jumpingOut = jumpingOut;
    }

    public void setBarrageOn(boolean barrageOn) {
        this.barrageOn = barrageOn;
    }

    public boolean isBarrageOn() {
        return barrageOn;
    }

    public void setBarrageShowSaved(boolean barrageShowSaved) {
        this.barrageShowSaved = barrageShowSaved;
    }

    public boolean isBarrageShowSaved() {
        // Only stored here, and it survives destroy().
        return barrageShowSaved;
    }

    /**
     * 用户在控制层关掉/打开弹幕：记下开关，交给弹幕模块隐藏或显示并保存
     */
    public void setBarrageHidden(boolean hidden) {
        // The flag changes first, then the barrage module and the control layer are told; either
        // may be missing, and then only the flag changes. For example, hidden true sets barrageOn
        // to false, calls onBarrageHide and sends setBarrageVisible(false).
        barrageOn = !hidden;
        if (barrageCallback != null) {
            if (hidden) {
                barrageCallback.onBarrageHide();
            } else {
                barrageCallback.onBarrageShow();
            }
        }
        if (roomListener != null) {
            roomListener.setBarrageVisible(!hidden);
        }
    }

    public void setEventListener(LiveEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 控制层注册：直播间已给出线路数时也交给它（控制层在构造时注册，等它建好再交）
     */
    public void setLiveRoomListener(final LiveRoomListener roomListener) {
        this.roomListener = roomListener;
        if (roomListener != null && lineCount > 0) {
            // lineCount is read when the posted task runs, not at registration, so a count that
            // changed in between is the one delivered.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // If another listener, or null, was set before the post ran, only the newest
                    // registration counts and this stale one is skipped.
                    if (LiveManager.this.roomListener == roomListener) {
                        roomListener.setLineCount(lineCount);
                    }
                }
            });
        }
    }

    public void setLiveStatusListener(LiveStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setBarrageCallback(BarrageCallback barrageCallback) {
        this.barrageCallback = barrageCallback;
    }

    public void setAnnounceManager(AnnounceListener announceListener) {
        this.announceListener = announceListener;
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    public void setQaListener(QaListener qaListener) {
        this.qaListener = qaListener;
    }

    public void setDocView(DocView docView) {
        this.docView = docView;
    }

    /**
     * 本场直播的课程纲要（html）
     */
    public void setLiveIntro(String liveIntro) {
        // Stored until replaced, and it is not cleared by destroy().
        this.liveIntro = liveIntro;
    }

    public String getLiveIntro() {
        return liveIntro;
    }

    public void registerDocListener(LiveDocListener docListener) {
        // Stored, and cleared again in destroy().
        this.docListener = docListener;
    }

    public DocView getDocView() {
        return docView;
    }

    // ---- SDK 推来的直播间事件 ----

    @Override
    public void onPublicChatMessage(final ChatMessage message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Each public message goes both to the chat list and to the barrage as a danmaku.
                if (chatListener != null) {
                    chatListener.onChatMessage(message);
                }
                if (barrageCallback != null) {
                    // 自己发的弹幕带边框
                    boolean own = message.getUserName() != null
                            && message.getUserName().equals(DWLive.getInstance().getViewerName());
                    barrageCallback.addDanmaku(message.getMessage(), own);
                }
            }
        });
    }

    @Override
    public void onQuestion(final Question question) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (qaListener != null) {
                    qaListener.onQuestion(question);
                }
            }
        });
    }

    @Override
    public void onAnswer(final Answer answer) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (qaListener != null) {
                    qaListener.onAnswer(answer);
                }
            }
        });
    }

    @Override
    public void onVoteStart(int voteCount, int voteType) {
        if (eventListener != null) {
            eventListener.showVoteSummary(voteCount, voteType);
        }
    }

    @Override
    public void onVoteStop() {
        if (eventListener != null) {
            eventListener.dismissVote();
        }
    }

    @Override
    public void onVoteResult(String resultJson) {
        // If parsing throws, the error is logged, result stays null and no listener is called.
        VoteResult result = null;
        try {
            result = VoteResultParser.parse(new JSONObject(resultJson));
        } catch (JSONException e) {
            Logger.error(TAG, "onVoteResult " + e.getMessage());
        }
        if (result != null && eventListener != null) {
            eventListener.showVoteResult(result);
        }
    }

    @Override
    public void onRollCall(int duration) {
        if (eventListener != null) {
            eventListener.showPopup(duration);
        }
    }

    @Override
    public void onAnnouncement(boolean isRemove, final String announcement) {
        if (announceListener != null) {
            // Runs on the calling thread, unlike the chat events.
            announceListener.showAnnounce(isRemove, announcement);
        }
        if (roomListener != null) {
            // The control layer gets "" when the announcement is removed and the text otherwise.
            roomListener.onNoticeChanged(isRemove ? "" : announcement);
        }
    }

    @Override
    public void onLineCount(final int count) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Written inside the main-thread task, the same thread on which
                // setLiveRoomListener's posted task reads it.
                lineCount = count;
                if (roomListener != null) {
                    roomListener.setLineCount(count);
                }
            }
        });
    }

    @Override
    public void onLiveStatus(DWLive.PlayStatus status) {
        // Three receivers get the same status, in the order status listener, event listener,
        // control layer.
        if (statusListener != null) {
            statusListener.onLiveStatus(status);
        }
        if (eventListener != null) {
            eventListener.onLiveStatus(status);
        }
        if (roomListener != null) {
            roomListener.onPlayStatus(status);
        }
    }

    @Override
    public void onStreamEnd(boolean isNormal) {
        if (statusListener != null) {
            // Passes chatMode as isChatEnable, not isNormal, so the reason the stream ended is not
            // forwarded.
            statusListener.onStreamEnd(chatMode);
        }
    }

    @Override
    public void onInformation(String message) {
        if (eventListener != null) {
            eventListener.onSystemMessage(message);
        }
    }

    @Override
    public void onKickOut() {
        if (roomListener != null) {
            // A kick-out reaches only the control layer.
            roomListener.onRoomStateChanged();
        }
    }

    private void runOnMain(Runnable runnable) {
        // Already on the main thread, the task runs inline and in order with the caller. From any
        // other thread it is posted and runs later, and listeners are checked at that time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
