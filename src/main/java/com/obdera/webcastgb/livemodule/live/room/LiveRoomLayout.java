/*
 * Overlay of player controls for a live room: it inflates its layout, wires the video/document,
 * line, orientation, RTC and close buttons, and registers itself with LiveManager as the room
 * listener so play status, line count and barrage state flow in. Closing, switching video and
 * document, and entering landscape are reported through the LiveRoomStatusListener set by the
 * host, and the video switch and close button do nothing until one is set. The bars fade in when
 * playback reaches PLAYING (in room mode 1 only) and fade out on PREPARING. hideTask hides them 5
 * seconds after a show finishes unless the RTC or emoji panel cancels it. The fields playing,
 * controlsHidden, layoutMode and videoDocSwitch tie taps, timers and SDK callbacks together.
 */
package com.obdera.webcastgb.livemodule.live.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.obdera.baseui.widget.DLGridLayoutManager;
import com.obdera.frame.log.Logger;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.base.view.IntCallback;
import com.obdera.webcastgb.livemodule.constant.LayoutMode;
import com.obdera.webcastgb.livemodule.control.TouchGestureDetector;
import com.obdera.webcastgb.livemodule.live.LiveManager;
import com.obdera.webcastgb.livemodule.live.LiveRoomListener;
import com.obdera.webcastgb.livemodule.live.chat.adapter.LineCutAdapter;
import com.obdera.webcastgb.livemodule.live.chat.barrage.view.SendBarrageEmojiCallback;
import com.obdera.webcastgb.livemodule.live.chat.barrage.view.SendBarrageEmojiView;
import com.obdera.webcastgb.livemodule.live.morefunction.rtc.RTCControlLayout;
import com.obdera.webcastgb.livemodule.entity.PlayerState;
import com.obdera.webcastgb.livemodule.util.DeviceUtil;
import com.obdera.webcastgb.livemodule.view.BaseRelativeLayout;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * 直播详情页。
 *
 */
public class LiveRoomLayout extends BaseRelativeLayout implements LiveRoomListener {

    public static final String TAG = LiveRoomLayout.class.getSimpleName();
    private RelativeLayout pcPortraitLayout;// 视频/课件全屏显示布局
    private LinearLayout optionLayout;
    private TextView videoCutView;// 视频切换
    private LinearLayout bottomLayout;
    private SendBarrageEmojiView barrageEmojiView;// 弹幕布局
    private TextView portraitCutView;// 横竖屏
    private TextView circuitCutView;// 线路
    private TextView rtcCutView;// 视频通话
    private ImageView closeView;// 关闭视频播放
    private RTCControlLayout rtcLayout;
    private PopupWindow popupWindow;// 线路弹框
    /**
     * Number of playback lines last reported through setLineCount; buildLineItems makes one entry
     * per line.
     */
    private int lineCount;
    /**
     * The index in this list is the source index passed to DWLive.changePlaySource.
     */
    private ArrayList<PlayerState> lineItems = new ArrayList<>();// 线路集合
    private LiveRoomStatusListener statusListener;
    private boolean videoDocSwitch = true;// 默认是显示视频
    private int layoutMode = LayoutMode.PORTRAIT;// 横竖屏切换标识
    private TouchGestureDetector touchHandler; //点击事件
    /**
     * Set only from onPlayStatus; while it is false, screen taps are ignored.
     */
    private boolean playing = false; //视频播放状态
    private boolean hidden = false;
    /**
     * True after the bars were hidden by hideTask or by a tap; the next tap shows them again.
     */
    private boolean controlsHidden = false; //顶部底部隐藏控制开关
    /**
     * Zero means the top area is not enlarged for the emoji panel; otherwise it holds the height
     * to restore.
     */
    private int heightBeforeEmoji; //竖屏打开表情面板前顶部区域的高度

    public LiveRoomLayout(Context context) {
        super(context);
    }

    public LiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_room_layout, this, true);
        pcPortraitLayout = (RelativeLayout) findViewById(R.id.rl_pc_portrait_layout);
        barrageEmojiView = (SendBarrageEmojiView) findViewById(R.id.live_send_barrage_emoji_view);
        optionLayout = (LinearLayout) findViewById(R.id.portrait_option_layout);
        videoCutView = (TextView) findViewById(R.id.portrait_tv_video_cut);
        portraitCutView = (TextView) findViewById(R.id.portrait_tv_portrait_cut);
        circuitCutView = (TextView) findViewById(R.id.portrait_tv_circuit_cut);
        rtcCutView = (TextView) findViewById(R.id.portrait_tv_rtc_cut);
        bottomLayout = (LinearLayout) findViewById(R.id.rl_portrait_live_bottom_layout);
        closeView = (ImageView) findViewById(R.id.iv_portrait_live_close);
        rtcLayout = (RTCControlLayout) findViewById(R.id.rtc_layout);
        // Once RTC reports ready, a document view is switched back to video; setVideoDocSwitch
        // only acts when a status listener is set.
        rtcLayout.setLiveRTCPrepareListener(new RTCControlLayout.OnLiveRTCPrepareListener() {
            @Override
            public void onPrepared(boolean rtcReady) {
                if (!rtcReady) {
                    return;
                }

                if (!videoDocSwitch) {
                    setVideoDocSwitch(true);
                }
            }
        });
        initBarrageCallback();
        // The video/document button follows the LiveManager setting read once here;
        // setVideoDocShowStatus can change it later.
        if (!LiveManager.getInstance().isVideoCutEnabled()) {
            videoCutView.setVisibility(GONE);
        } else {
            videoCutView.setVisibility(VISIBLE);
        }

        // An empty click listener makes the layout clickable, so its own touch handling claims the
        // gesture and the touch listener below keeps receiving the events after ACTION_DOWN even
        // though it returns false.
        pcPortraitLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //触摸事件监听
        pcPortraitLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchHandler != null) {
                    touchHandler.handleTouch(v, event);
                }
                // Returning false leaves the event to the view's default handling after the
                // gesture detector has seen it.
                return false;
            }
        });

        videoCutView.setOnClickListener(new OnClickListener() {// 视频课件切换
            @Override
            public void onClick(View v) {
                LiveManager manager = LiveManager.getInstance();
                // While an RTC call is connected, the switch is refused with a toast.
                if (manager != null && manager.isRtcConnected()) {
                    showToast(context.getString(R.string.live_rtc_connect_video_cut));
                    return;
                }

                // The flag flips only when a listener can be told, so it stays matched with what
                // the host shows.
                if (statusListener != null) {
                    videoDocSwitch = !videoDocSwitch;
                    statusListener.onVideoDocSwitched(videoDocSwitch);
                }
            }
        });

        circuitCutView.setOnClickListener(new OnClickListener() {// 线路
            @Override
            public void onClick(View v) {
                // Line changes are refused the same way while RTC is connected.
                if (LiveManager.getInstance().isRtcConnected()) {
                    showToast(context.getString(R.string.live_rtc_connect_line_cut));
                    return;
                }
                showLineCutPopup();
            }
        });

        portraitCutView.setOnClickListener(new OnClickListener() {// 横竖屏
            @Override
            public void onClick(View v) {
                onPortraitCutClick();
            }
        });

        closeView.setOnClickListener(new OnClickListener() {// 退出直播
            @Override
            public void onClick(View v) {
                if (statusListener != null) {
                    statusListener.onCloseRequested();
                }
            }
        });

        initRtcButton();
        registerLiveListener();
    }

    /**
     * 处理触摸事件传入
     */
    public void setHandleTouchEvent(TouchGestureDetector touchHandler) {
        this.touchHandler = touchHandler;
    }

    /**
     * 切换线路的弹框
     */
    private void showLineCutPopup() {
        // Builds a fresh content view and adapter on every call, filled from the current
        // lineItems.
        View contentView = LayoutInflater.from(context).inflate(R.layout.live_line_cut_popup_layout, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.new_live_line_cut_popup_recyclerView);
        ImageView ivClosePopup = (ImageView) contentView.findViewById(R.id.iv_close_popup);
        // Lines are laid out three per row.
        recyclerView.setLayoutManager(new DLGridLayoutManager(getContext(), 3));

        final LineCutAdapter lineItemAdapter = new LineCutAdapter();
        recyclerView.setAdapter(lineItemAdapter);
        ivClosePopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        lineItemAdapter.setOnItemClickListener(new IntCallback() {
            @Override
            public void accept(int position) {
                // Makes the tapped line the only playing one and asks the SDK for that source.
                // With three lines and a tap on position 2, items 0 and 1 become false, item 2
                // becomes true, and changePlaySource(2) is called.
                for (int i = 0; i < lineItems.size(); i++) {
                    lineItems.get(i).setPlaying(false);
                }

                lineItems.get(position).setPlaying(true);
                lineItemAdapter.setData(lineItems);
                if (DWLive.getInstance() != null) {
                    DWLive.getInstance().changePlaySource(position);
                }
                // A failing dismiss is printed and ignored; the new selection has already been
                // applied.
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        lineItemAdapter.setData(lineItems);
        // The window is created on the first call and reused afterwards; the fourth argument makes
        // it focusable.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        ColorDrawable cd = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(cd);
        // Errors while showing are printed and ignored, so the touch settings below still run.
        try {
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }

    /**
     * 初始化音视频/连麦 控制
     */
    private void initRtcButton() {
        rtcCutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRtcLayout();
            }
        });

        // The RTC button starts hidden until setRtcShowStatus(true) is called.
        setRtcShowStatus(false);
    }

    /**
     * Only hides the panel; unlike toggleRtcLayout, it does not restart the auto-hide timer.
     */
    public void hideRtcLayout() {
        if (rtcLayout.getVisibility() == View.VISIBLE) {
            rtcLayout.setVisibility(GONE);
        }
    }

    /**
     * Closing the panel restarts the 5-second auto-hide. Opening it needs LiveManager to report
     * RTC started, and it cancels the timer so the bars stay while the panel is up.
     */
    private void toggleRtcLayout() {
        if (rtcLayout.getVisibility() == View.VISIBLE) {
            hideRtcLayout();
            scheduleAutoHide();
        } else {
            if (LiveManager.getInstance().isRtcStarted()) {
                rtcLayout.setVisibility(View.VISIBLE);
                cancelAutoHide();
            } else {
                showToast(context.getString(R.string.live_rtc_not_start));
            }
        }
    }

    /**
     * 【音视频/连麦】按钮显示状态
     *
     * @param show true 显示，false 隐藏
     */
    public void setRtcShowStatus(boolean show) {
        rtcCutView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 【视频/课件】按钮显示状态
     *
     * @param show true 显示，false 隐藏
     */
    public void setVideoDocShowStatus(boolean show) {
        videoCutView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 【视频/课件】状态
     *
     * @param videoDocSwitch true 显示视频
     */
    public void setVideoDocSwitchStatus(boolean videoDocSwitch) {
        // Stores the flag without notifying the listener, unlike setVideoDocSwitch.
        this.videoDocSwitch = videoDocSwitch;
    }

    /**
     * The listener is told before the mode changes; the zoom-out icon marks landscape, and the
     * barrage input follows the LiveManager barrage setting.
     */
    public void enterPortraitCut() {// 竖屏转横屏
        if (statusListener != null) {
            statusListener.onPortraitCutEntered();
        }

        layoutMode = LayoutMode.LANDSCAPE;
        portraitCutView.setVisibility(VISIBLE);
        portraitCutView.setBackgroundResource(R.drawable.zhibo_zoomout);
        bottomLayout.setVisibility(VISIBLE);
        if (!LiveManager.getInstance().isBarrageEnabled()) {
            barrageEmojiView.setVisibility(View.GONE);
        } else {
            barrageEmojiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the portrait state and hides the bottom bar without notifying the listener.
     */
    public void exitPortraitCut() {// 横屏转竖屏
        layoutMode = LayoutMode.PORTRAIT;
        portraitCutView.setVisibility(VISIBLE);
        portraitCutView.setBackgroundResource(R.drawable.zhibo_zoomin);
        bottomLayout.setVisibility(GONE);
    }

    /**
     * 监听直播间状态
     */
    private void registerLiveListener() {
        // From here on, LiveManager delivers the LiveRoomListener callbacks below to this view.
        LiveManager.getInstance().setLiveRoomListener(this);
    }

    @Override
    public void setVideoDocSwitch(boolean videoDocSwitch) {
        // Acts only on a real change and only with a listener set. With no listener the flag stays
        // unchanged, so a later identical call can still notify.
        if (this.videoDocSwitch != videoDocSwitch) {
            if (statusListener != null) {
                this.videoDocSwitch = videoDocSwitch;
                statusListener.onVideoDocSwitched(videoDocSwitch);
            }
        }
    }

    @Override
    public void setLineCount(int count) {
        // Each new count rebuilds the list and resets the selection to the first line.
        this.lineCount = count;
        buildLineItems();
    }

    @Override
    public void setBarrageVisible(boolean visible) {
        barrageEmojiView.updateBarrageIcon(visible);
    }

    @Override
    public void onPlayStatus(final DWLive.PlayStatus status) {
        Logger.log(TAG, "onLiveStatus " + status);
        // The UI work is posted with runOnUiThread; statuses other than PREPARING and PLAYING
        // leave the bars as they are.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case PREPARING:
                        playing = false;
                        hideBottomBar();
                        break;
                    case PLAYING:
                        playing = true;
                        showBottomBar();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onNoticeChanged(String notice) {
    }

    @Override
    public void onRoomStateChanged() { // 直播间状态恢复
        if (statusListener != null) {
            statusListener.onRoomResumed();
        }
    }

    @Override
    public void onLineChanged(int index) {
    }

    private void buildLineItems() {
        if (lineItems != null) {
            lineItems.clear();
        }

        for (int i = 0; i < lineCount; i++) {
            PlayerState lineItem = new PlayerState();
            // Titles number lines from 1: a count of 3 fills the format string with 1, 2 and 3,
            // with only the first line marked playing.
            lineItem.setTitle(String.format(context.getString(R.string.live_line_item), (i + 1)));
            if (i == 0) {
                lineItem.setPlaying(true);
            } else {
                lineItem.setPlaying(false);
            }

            lineItems.add(lineItem);
        }
    }

    private void onPortraitCutClick() {
        // In portrait this button enters landscape; in landscape the same button asks the listener
        // to close, and exitPortraitCut is not called here.
        if (LayoutMode.PORTRAIT == layoutMode) {// 竖屏切横屏
            enterPortraitCut();
        } else {
            if (statusListener != null) {
                statusListener.onCloseRequested();
            }
        }
    }

    /**
     * 设置直播状态改变监听者。
     */
    public void setLiveRoomStatusListener(LiveRoomStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * 弹幕回调监听
     */
    private void initBarrageCallback() {
        // Both panel callbacks refit the top area after changing the timer; the barrage toggles
        // only record the hidden state in LiveManager.
        barrageEmojiView.setOnISendBarrageEmojiViewCallBack(new SendBarrageEmojiCallback() {
            @Override
            public void onEmojiPanelShow() {
                //弹层显示，不要隐藏
                cancelAutoHide();
                fitEmojiPanel();
            }

            @Override
            public void onEmojiPanelHide() {//弹层隐藏
                scheduleAutoHide();
                fitEmojiPanel();
            }

            @Override
            public void onBarrageHide() {//弹幕隐藏
                LiveManager.getInstance().setBarrageHidden(true);
            }

            @Override
            public void onBarrageShow() {//弹幕显示
                LiveManager.getInstance().setBarrageHidden(false);
            }
        });
    }

    /**
     * 竖屏的顶部区域放不下弹幕栏和表情面板：面板打开时区域加高一个面板，关上后复原（横屏时区域已占满屏幕）；
     * 转屏后页面重设区域高度，再调用这里
     */
    public void fitEmojiPanel() {
        // Reads the panel by id from inside barrageEmojiView and resizes the parent view, so the
        // parent needs layout params.
        View emojiPanel = barrageEmojiView.findViewById(R.id.chat_emoji_recyclerView);
        View topArea = (View) getParent();
        ViewGroup.LayoutParams params = topArea.getLayoutParams();
        // For example, with a top area of 600 px and a panel of 300 px, opening in portrait saves
        // 600 and sets 900; closing restores 600 and clears the saved value. The zero check stops
        // a second open callback from growing the area twice, and height > 0 skips MATCH_PARENT
        // and WRAP_CONTENT, which are negative.
        boolean open = emojiPanel.getVisibility() == VISIBLE && layoutMode == LayoutMode.PORTRAIT;
        if (open && heightBeforeEmoji == 0 && params.height > 0) {
            heightBeforeEmoji = params.height;
            params.height += emojiPanel.getLayoutParams().height;
            topArea.setLayoutParams(params);
        } else if (!open && heightBeforeEmoji != 0) {
            // When the height is not a fixed size, only the saved value is cleared, so the next
            // portrait open starts from the current height.
            if (params.height > 0) {
                params.height = heightBeforeEmoji;
                topArea.setLayoutParams(params);
            }
            heightBeforeEmoji = 0;
        }
    }

    /**
     * 直播间状态监听。
     */
    public interface LiveRoomStatusListener {

        void onCloseRequested();

        void onVideoDocSwitched(boolean videoDocFragment);

        void onPortraitCutEntered();

        void onRoomResumed();

    }

    /**
     * 隐藏底部栏。
     */
    private void hideBottomBar() {
        // Slides the bottom bar down by its own height while fading the options out over 500 ms;
        // the views become GONE only when the animation ends. Unlike showBottomBar, it runs in any
        // room mode.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getHeight());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(optionLayout, "alpha", 1.0f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimator).with(slideAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();
        // onAnimationEnd comes after the 500 ms run, so a listener added right after start() still
        // receives it.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                bottomLayout.setVisibility(GONE);
                optionLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * 展现底部栏。
     */
    private void showBottomBar() {
        if (1 == LiveManager.getInstance().getRoomMode()) {//直播，不是回放
            boolean isPad = DeviceUtil.isPad(context);
            // The options are made visible before fading in from alpha 0. The bottom bar slides
            // back to translationY 0 only on non-pad devices with barrage enabled; otherwise only
            // the options fade in.
            optionLayout.setVisibility(VISIBLE);
            ObjectAnimator slideAnimator = null;
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(optionLayout, "alpha", 0, 1f);
            if (!isPad && LiveManager.getInstance().isBarrageEnabled()) {
                bottomLayout.setVisibility(VISIBLE);
                slideAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            AnimatorSet.Builder builder = animatorSet.play(alphaAnimator);
            if (slideAnimator != null) {
                builder.with(slideAnimator);
            }
            animatorSet.setDuration(500);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Every completed show queues the auto-hide, so the bars vanish 5 seconds
                    // later unless something cancels it.
                    scheduleAutoHide();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
    }

    /**
     * 隐藏任务。
     */
    private Runnable hideTask = new Runnable() {
        // Hides the bars with animation, marks them hidden, and clears any other queued copy of
        // this task.
        @Override
        public void run() {
            hideBottomBar();
            controlsHidden = true;
            cancelAutoHide();
        }
    };

    /**
     * 调度自动隐藏任务。
     */
    private void scheduleAutoHide() {
        // Repeated calls queue the same runnable more than once; cancelAutoHide removes every
        // pending copy.
        postDelayed(hideTask, 5000);
    }

    /**
     * 取消自动隐藏任务。
     */
    private void cancelAutoHide() {
        removeCallbacks(hideTask);
    }

    /**
     * 点击屏幕。
     */
    public void onTapScreen() {
        // Taps do nothing until playback has reached PLAYING. Hidden bars are shown with
        // animation, and visible ones are hidden at once without animation. While the RTC panel is
        // open, a tap only stops the timer.
        if (playing) {
            if (controlsHidden) {
                controlsHidden = false;
                showBottomBar();
            } else {
                //如果当前是RTC布局
                if (rtcLayout.getVisibility() == View.VISIBLE) {
                    cancelAutoHide();
                    return;
                }

                bottomLayout.setVisibility(GONE);
                optionLayout.setVisibility(GONE);
                controlsHidden = true;
                cancelAutoHide();
            }
        }
    }
}
