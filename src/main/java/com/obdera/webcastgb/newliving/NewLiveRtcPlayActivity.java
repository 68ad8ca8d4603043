/*
 * Runs a live-class playback screen that combines a video area, an optional document view, an RTC
 * video layer, a barrage overlay and a tabbed message pager with outline, chat and Q&A pages.
 * Intent extras set chat and doc mode flags on the shared LiveManager singleton, and those flags
 * decide which tabs and content modules are built. In doc mode, the video and the document swap
 * between the top container and a floating window whenever the room layout reports a switch or the
 * live status changes. Touch gestures on the room layout drive screen brightness and music volume
 * through AudioPowerController, while lifecycle callbacks pause and restart video unless
 * LiveManager reports the user is jumping out.
 */
package com.obdera.webcastgb.newliving;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.obdera.lib.core.util.MainLooperHandler;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.control.AudioPowerController;
import com.obdera.webcastgb.livemodule.control.TouchGestureDetector;
import com.obdera.webcastgb.livemodule.util.DeviceUtil;
import com.obdera.webcastgb.livemodule.live.floating.FloatingDocManager;
import com.obdera.webcastgb.livemodule.live.LiveManager;
import com.obdera.webcastgb.livemodule.live.LiveStatusListener;
import com.obdera.webcastgb.livemodule.live.RtcListener;
import com.obdera.webcastgb.livemodule.live.chat.barrage.BarrageSwitch;
import com.obdera.webcastgb.livemodule.live.function.LiveFunctionManager;
import com.obdera.webcastgb.livemodule.live.morefunction.rtc.RTCVideoLayout;
import com.obdera.webcastgb.livemodule.live.doc.LiveDocComponent;
import com.obdera.webcastgb.livemodule.live.qa.LiveQAComponent;
import com.obdera.webcastgb.livemodule.live.room.LiveRoomLayout;
import com.obdera.webcastgb.livemodule.live.video.LiveVideoLoadView;
import com.obdera.webcastgb.livemodule.live.video.LiveVideoView;
import com.obdera.webcastgb.livemodule.popup.announce.AnnounceClickListener;
import com.obdera.webcastgb.livemodule.popup.announce.manager.AnnounceManager;
import com.obdera.webcastgb.newliving.util.OrientationUtil;
import com.obdera.jmlpalmtop.ts.lesson.ScreenUtil;
import com.obdera.webcastgb.newliving.adapter.NewLiveMessagePagerAdapter;
import com.obdera.webcastgb.newliving.base.BaseModelFragmentActivity;
import com.obdera.webcastgb.newliving.fragment.LiveChatFragment;
import com.obdera.webcastgb.newliving.fragment.LiveIntroduceFragment;
import com.obdera.webcastgb.newliving.fragment.LiveQAFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 直播页，包含rtc，文档与视频切换，课程纲要，聊天
 */
public class NewLiveRtcPlayActivity extends BaseModelFragmentActivity implements View.OnClickListener, TouchGestureDetector.GestureListener, RtcListener {

    /**
     * Height of the top video area in portrait, set in initVideoArea to one third of the screen
     * width; for example, 1080 px gives 360 px.
     */
    private int topLayoutHeight;

    /**
     * Read from the intent and stored; nothing else in this class reads it.
     */
    private boolean hasPaper;
    private String chatType;
    private String docType;
    private String courseCode;
    private String roomId;
    private String startTime;
    private View contentView;
    private MainLooperHandler mainHandler;
    private FloatingDocManager floatingDocLayout;
    private RelativeLayout topLayout;
    private RelativeLayout videoContainer;
    private LiveVideoView videoView;
    private LiveVideoLoadView videoLoadView;//loading view
    private LiveRoomLayout roomLayout;
    private RelativeLayout msgLayout;//消息部分
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> fragments;
    private LiveIntroduceFragment introduceFragment;
    private LiveChatFragment chatFragment;
    private LiveQAFragment qaFragment;
    private ArrayList<String> titles = new ArrayList<>();
    private ViewPager viewPager;
    private List<View> components = new ArrayList<>();
    private LiveQAComponent qaComponent;
    private LiveDocComponent docComponent;
    private RTCVideoLayout rtcVideoLayout;
    private RelativeLayout expendLayout;
    private AnnounceManager announcePopup;
    private BarrageSwitch barrageManager;
    //弹幕控件
    private DanmakuView barrageView;

    /**
     * Created in initLiveModules; its view is attached in onResume and detached in onPause.
     */
    private LiveFunctionManager functionManager;

    // 手势操作
    private TouchGestureDetector touchHandler;
    /**
     * Shows the brightness and volume panels and supplies the AudioManager; its canShow gate
     * decides whether any gesture callback acts at all.
     */
    private AudioPowerController gestureController;
    /**
     * True between onGestureBegin and onGestureEnd of a gesture that passed the canShow gate.
     */
    private boolean gestureInProgress = false;

    // 屏幕亮度和音量
    private int originalBrightness;
    /**
     * Brightness on a 0–255 scale and music-stream volume captured when a gesture starts; gesture
     * percentages are added to these baselines.
     */
    private int originalVolume;

    // 标识是否被暂停过
    private boolean wasPaused = false;
    /**
     * Together with LiveManager.isJumpingOut, this makes onResume and onPause skip their video and
     * function-view handling.
     */
    private boolean chatJump = false;

    /**
     * The extra keys must match those read in readIntentExtras; note the room ID is stored under
     * "roomID".
     */
    public static void launch(Context ctx, String chatType, String docType, String startTime, String courseCode, String roomID, boolean hasPaper) {
        Intent intent = new Intent(ctx, NewLiveRtcPlayActivity.class);
        intent.putExtra("chatType", chatType);
        intent.putExtra("docType", docType);
        intent.putExtra("startTime", startTime);
        intent.putExtra("courseCode", courseCode);
        intent.putExtra("roomID", roomID);
        intent.putExtra("hasPaper", hasPaper);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // creation runs.
        defaultSetupEnabled = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Keeps the screen awake for the whole session; the flag belongs to this window only.
        setContentView(R.layout.activity_live_rtc_play);
        touchHandler = new TouchGestureDetector(this);
        gestureController = new AudioPowerController(this);
        // Gesture services are switched on in initViews and switched off in onDestroy.
        gestureController.setState(true, 10);
        //防止屏幕休眠
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData() {
        readIntentExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Re-reads the extras and the LiveManager mode flags; views and tabs that were already
        // built are not rebuilt here.
        readIntentExtras(intent);
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            chatType = intent.getStringExtra("chatType");
            docType = intent.getStringExtra("docType");
            startTime = intent.getStringExtra("startTime");
            courseCode = intent.getStringExtra("courseCode");
            roomId = intent.getStringExtra("roomID");
            hasPaper = intent.getBooleanExtra("hasPaper", false);
            // Chat and doc modes are true only on an exact match, so a missing or null extra turns
            // the mode off. Both flags are read later by initViewPager, initContentModules and the
            // doc switching code.
            LiveManager.getInstance().setChatMode("isChat".equals(chatType));
            LiveManager.getInstance().setDocMode("isDocView".equals(docType));
        }
    }

    @Override
    protected void initComponents() {
        // Order matters: initViews creates videoView, floatingDocLayout and roomLayout, and
        // initViewPager creates qaFragment. initContentModules relies on all of them.
        initViews();
        initTabLayout();
        initBarrage();
        initViewPager();
        //内容区
        initContentModules();
    }

    private void initBarrage() {
        barrageView = findViewById(R.id.live_barrage);
        barrageManager = new BarrageSwitch(this);
        // Barrage display starts at once; on a switch to landscape, adjustForOrientation calls
        // applyStatus again.
        barrageManager.start(this, barrageView);
    }

    @Override
    protected void initLiveModules() {
        // roomLayout is only assigned in initViews, so the listener is attached only if
        // initComponents has already run; otherwise bindRoomListener returns silently.
        bindRoomListener();
        functionManager = new LiveFunctionManager();
        functionManager.init(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        Logger.debug(tag, "onResume isChatJump: " + chatJump);

        // When the user is jumping out, the function view and video are left alone so that leaving
        // and returning does not restart them.
        if (!isChatJumpOrLive()) {
            functionManager.attachView(contentView);
            // The one-second delay gives the views time to settle. After a pause the video is
            // restarted; on the first resume the floating doc window is shown instead. wasPaused
            // is cleared either way.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wasPaused) {
                        videoView.start();
                        Logger.debug(tag, "onResume start");
                    } else {
                        Logger.debug(tag, "onResume showFloatingDocLayout");
                        showFloatingDoc();
                    }
                    wasPaused = false;
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.debug(tag, "onPause isChatJump: " + chatJump);
        // Mirrors onResume: wasPaused is set only when the pause handling ran, so only those
        // resumes restart the video.
        if (!isChatJumpOrLive()) {
            wasPaused = true;

            functionManager.detachView();

            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private boolean isChatJumpOrLive() {
        return chatJump || LiveManager.getInstance().isJumpingOut();
    }

    @Override
    protected void onDestroy() {

        Logger.debug(tag, "onDestroy");
        super.onDestroy();

        // Tears down the floating window, the video, the LiveManager session and the gesture
        // services. The announce popup is released and its reference cleared.
        floatingDocLayout.dismiss();
        videoView.destroy();
        LiveManager.getInstance().destroy();
        gestureController.setServicesEnabled(false);

        if (announcePopup != null) {
            announcePopup.release();
        }

        announcePopup = null;

    }


    @Override
    public void onBackPressed() {
        // Back is handled in order: landscape first returns to portrait; an open chat input
        // consumes the press; otherwise a confirmation dialog decides whether to finish.
        if (!OrientationUtil.isPortrait()) {
            restorePortrait();
            return;
        }
        if (chatFragment != null && chatFragment.isChatShowing()) {
            return;
        }
        NewLiveRtcPlayActivity.showFinishDialog(NewLiveRtcPlayActivity.this, "您确认结束观看吗？");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On rotation, the top area is resized, the emoji panel is refitted and an open floating
        // window is refreshed. Barrage status is reapplied only for landscape.
        adjustTopLayoutHeight();
        roomLayout.fitEmojiPanel();

        updateFloatingLayout();

        adjustForOrientation(newConfig);
    }

    private void adjustForOrientation(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                barrageManager.applyStatus();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    @Override
    protected void release() {
    }

    private void initViews() {
        // contentView is the root that the floating doc window and the function manager attach to.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        mainHandler = new MainLooperHandler(Looper.getMainLooper());
        pageHelper.init();
        topLayout = (RelativeLayout) findViewById(R.id.rl_pc_live_top_layout);
        videoContainer = (RelativeLayout) findViewById(R.id.rl_video_container);
        videoView = new LiveVideoView(this);
        //视频加载层
        videoLoadView = (LiveVideoLoadView) findViewById(R.id.live_video_load_view);
        // Uses startTime, so the intent extras must already have been read by initData.
        videoLoadView.setLiveStartTime(startTime);
        roomLayout = (LiveRoomLayout) findViewById(R.id.live_room_layout);
        // The room layout learns the doc mode and that RTC is shown; it then receives touch events
        // through touchHandler, which calls back into the gesture methods below.
        roomLayout.setVideoDocShowStatus(LiveManager.getInstance().isDocMode());
        roomLayout.setRtcShowStatus(true);
        gestureController.setServicesEnabled(true);
        //把手势识别的触摸事件传过去
        roomLayout.setHandleTouchEvent(touchHandler);
        msgLayout = (RelativeLayout) findViewById(R.id.ll_pc_live_msg_layout);
        viewPager = (ViewPager) findViewById(R.id.live_portrait_container_viewpager);
        //浮动控制层
        floatingDocLayout = new FloatingDocManager(this);
        rtcVideoLayout = (RTCVideoLayout) findViewById(R.id.live_rtc_view);
        expendLayout = (RelativeLayout) findViewById(R.id.relative_expend);
        LiveManager mLiveManager = LiveManager.getInstance();
        // The activity is attached as the RTC listener host, and the announce manager is shared
        // with LiveManager so live events can reach the popup.
        if (mLiveManager != null) {
            mLiveManager.attach(this);
        }
        //公告模块的引用
        announcePopup = new AnnounceManager(this, expendLayout);
        announcePopup.setAnnounceClickListener(new AnnounceClickListener() {
            @Override
            public void onAnnounceClick(String url) {
                onUrlClicked(url);
            }
        });
        LiveManager.getInstance().setAnnounceManager(announcePopup);
    }


    /**
     * Clicked announcement links are only logged, whether or not the URL is empty.
     */
    private void onUrlClicked(String url) {
        if (!TextUtils.isEmpty(url)) {
            Logger.error(tag, "onUrlClicked url: " + url);
        } else {
            Logger.error(tag, "onUrlClicked url is empty");
        }
    }

    private void updateFloatingLayout() {
        // Only a showing window is refreshed, and the function manager is re-anchored to
        // contentView at the same time.
        if (floatingDocLayout != null && floatingDocLayout.isShowing()) {
            floatingDocLayout.refresh(contentView);
            functionManager.onViewReady(contentView);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Swapping happens only in doc mode and always on the UI thread. true puts the video in the
     * top container and the document in the floating window; false does the reverse.
     */
    private void switchVideoDoc(final boolean switchToDoc) {
        if (LiveManager.getInstance().isDocMode()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (switchToDoc) {
                        showVideoWithDoc();
                    } else {
                        showDocWithVideo();
                    }
                }
            });
        }
    }

    private void showVideoWithDoc() {
        // Each view is detached from its current parent before being re-added, because Android
        // throws IllegalStateException when a view that already has a parent is added again.
        videoView.removeFromParent();
        videoContainer.removeAllViews();
        floatingDocLayout.clearContent();
        floatingDocLayout.setContent(docComponent);
        videoContainer.addView(videoView);
    }

    private void showDocWithVideo() {
        videoView.removeFromParent();
        videoContainer.removeAllViews();
        floatingDocLayout.clearContent();

        floatingDocLayout.setContent(videoView);
        // The document is reset to MATCH_PARENT both ways so it fills the top container, whatever
        // size it had while in the floating window.
        ViewGroup.LayoutParams params = docComponent.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        docComponent.setLayoutParams(params);
        videoContainer.addView(docComponent);
    }


    private void bindRoomListener() {
        if (roomLayout == null) {
            return;
        }
        roomLayout.setLiveRoomStatusListener(roomStatusListener);
    }

    /**
     * Used by back and close in landscape: forces portrait, shows the message tabs again and tells
     * the room layout to leave its landscape state.
     */
    private void restorePortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        msgLayout.setVisibility(View.VISIBLE);
        roomLayout.exitPortraitCut();
    }

    /**
     * Callbacks from the room layout. Each one that touches views is posted to the UI thread, so
     * the room layout may call them from any thread.
     */
    LiveRoomLayout.LiveRoomStatusListener roomStatusListener = new LiveRoomLayout.LiveRoomStatusListener() {
        @Override
        public void onVideoDocSwitched(boolean isShowingDoc) {
            switchVideoDoc(isShowingDoc);
        }

        @Override
        public void onCloseRequested() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Close confirms before leaving in portrait, but in landscape it only rotates
                    // back.
                    if (OrientationUtil.isPortrait()) {
                        NewLiveRtcPlayActivity.showFinishDialog(NewLiveRtcPlayActivity.this, "您确认结束观看吗？");
                    } else {
                        restorePortrait();
                    }
                }
            });
        }

        @Override
        public void onPortraitCutEntered() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Entering this state forces landscape and hides the message tabs;
                    // restorePortrait undoes both.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    msgLayout.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onRoomResumed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows a toast and finishes the activity right away, with no confirmation
                    // dialog.
                    ToastUtil.show(NewLiveRtcPlayActivity.this, "您已被踢出直播间");
                    finish();
                }
            });
        }

    };

    /**
     * rtc事件回调
     */
    @Override
    public void onRtcStatusChanged(final boolean videoJoin, final boolean audioJoin, final String isOver) {

        // RTC events are forwarded on the UI thread. The null checks skip views that have not been
        // created yet.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    videoView.onRtcJoined(videoJoin);
                }
                if (rtcVideoLayout != null) {
                    rtcVideoLayout.onRtcStatusChanged(videoJoin, audioJoin, isOver);
                }
            }
        });
    }

    @Override
    public void onRtcStopped() {
        // Both a stop and an error tell the video view that RTC has been left, so its state after
        // either event is the same.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rtcVideoLayout != null) {
                    rtcVideoLayout.onRtcStopped();
                }

                if (videoView != null) {
                    videoView.onRtcLeft();
                }
            }
        });
    }

    @Override
    public void onRtcError(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rtcVideoLayout != null) {
                    rtcVideoLayout.onRtcError(e);
                }

                if (videoView != null) {
                    videoView.onRtcLeft();
                }
            }
        });
    }


    private void initTabLayout() {
        this.tabLayout = (SlidingTabLayout) findViewById(R.id.newLive_tablayout_view);
    }

    private void initViewPager() {
        // Titles and fragments are appended in parallel, so title i labels fragment i. The outline
        // page is always first, and chat and Q&A are added only when enabled, giving one to three
        // pages.
        fragments = new ArrayList<>();

        titles.add("课程纲要");
        introduceFragment = LiveIntroduceFragment.newInstance();
        fragments.add(introduceFragment);

        if (LiveManager.getInstance().isChatMode()) {
            titles.add("互动聊天");
            chatFragment = LiveChatFragment.newInstance();
            fragments.add(chatFragment);
        }

        if (LiveManager.getInstance().isQaEnabled()) {
            titles.add("问答");
            qaFragment = LiveQAFragment.newInstance();
            fragments.add(qaFragment);
        }

        NewLiveMessagePagerAdapter activePagerAdapter = new NewLiveMessagePagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(activePagerAdapter);
        // An offscreen limit of 3 covers every page this pager can have, so no page fragment is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        bindPageListener();
        tabLayout.setViewPager(viewPager);
        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        // The tab strip's width grows with the page count. The cast applies to the dimension
        // before multiplying, so 120.5 px with 3 pages gives 120 * 3 = 360 px.
        layoutParams.width = (int) getResources().getDimension(R.dimen.live_msg_tab_item_width) * activePagerAdapter.getCount();
        tabLayout.setLayoutParams(layoutParams);
    }

    private void bindPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any open soft keyboard is closed when the user changes tabs.
                hideKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initContentModules() {
        //内容区视图，文档模式下加载doc
        if (LiveManager.getInstance().isDocMode()) {
            // The doc component must exist before initVideoArea, which adds it to the container in
            // doc mode.
            initDocComponent();
        }

        initVideoArea();

        if (LiveManager.getInstance().isQaEnabled()) {
            // qaFragment was created in initViewPager under the same isQaEnabled check, which is
            // why initComponents runs initViewPager first.
            initQAComponent();
        }
    }

    private void initVideoArea() {
        // Computed once from the portrait screen width; adjustTopLayoutHeight reapplies it after
        // each rotation.
        topLayoutHeight = ScreenUtil.getScreenWidth(context) / 3;
        adjustTopLayoutHeight();
        if (LiveManager.getInstance().isDocMode()) {
            videoContainer.addView(docComponent);
            // In doc mode the document takes the top container and the video starts in the
            // floating window; otherwise only the video is placed.
            floatingDocLayout.setContent(videoView);
        } else {
            videoContainer.addView(videoView);
        }

        // The switch status passed to the room layout is the inverse of doc mode.
        roomLayout.setVideoDocSwitchStatus(!LiveManager.getInstance().isDocMode());
    }

    private void adjustTopLayoutHeight() {
        boolean isPortrait = DeviceUtil.isPortrait(context);
        // In portrait the top area keeps its fixed one-third-width height; in landscape it fills
        // the screen height.
        if (isPortrait) {
            ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
            layoutParams.height = topLayoutHeight;
            topLayout.setLayoutParams(layoutParams);
        } else {

            ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            topLayout.setLayoutParams(layoutParams);
        }
    }


    private void initQAComponent() {
        qaComponent = new LiveQAComponent(this);
        components.add(qaComponent);
        qaFragment.setComponent(qaComponent);
    }


    private void initDocComponent() {
        docComponent = new LiveDocComponent(this);

        // This status listener exists only in doc mode, because it only shows and hides the
        // floating window.
        LiveManager.getInstance().setLiveStatusListener(new LiveStatusListener() {
            @Override
            public void onStreamEnd(boolean isChatEnable) {
                Logger.debug(tag, "onStreamEnd " + isChatEnable);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideFloatingDoc();
                    }
                });
            }

            @Override
            public void onLiveStatus(final DWLive.PlayStatus status) {
                Logger.debug(tag, "onLiveStatus " + status);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // PLAYING shows the floating window and PREPARING hides it; other
                                // statuses leave it unchanged.
                                switch (status) {
                                    case PLAYING:
                                        showFloatingDoc();
                                        break;

                                    case PREPARING:
                                        hideFloatingDoc();
                                        break;
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    private void showFloatingDoc() {
        if (floatingDocLayout == null) {
            return;
        }
        // Doc mode and showing state are checked so repeated calls from onResume and from live
        // status events neither show the window twice nor show it outside doc mode.
        if (LiveManager.getInstance().isDocMode() && !floatingDocLayout.isShowing()) {
            floatingDocLayout.show(contentView);
            Logger.debug(tag, "showFloatingDocLayout ");
        }
    }

    private void hideFloatingDoc() {
        if (floatingDocLayout == null) {
            return;
        }
        if (LiveManager.getInstance().isDocMode() && floatingDocLayout.isShowing()) {
            floatingDocLayout.dismiss();
            Logger.debug(tag, "hideFloatingDocLayout ");
        }
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // topLayout's window token is used, which closes the keyboard for this window whichever
        // view has focus.
        if (imm != null && topLayout != null) {
            imm.hideSoftInputFromWindow(topLayout.getWindowToken(), 0);
        }
    }

    @Override
    public void onGestureBegin(int gestureType, MotionEvent e) {
        // If the controller cannot show its panels, the whole gesture is ignored and no baseline
        // is captured.
        if (!gestureController.canShow()) {
            return;
        }

        gestureInProgress = true;

        // 左侧竖滑：亮度
        if (gestureType == 2) {

            // screenBrightness is a 0–1 window override. Its default of -1 (no override) becomes
            // -255 here, which triggers a fallback to the system brightness setting on the same
            // 0–255 scale, or 0 if that setting is missing.
            originalBrightness = (int) (getWindow().getAttributes().screenBrightness * 255);

            if (originalBrightness < 0) {
                try {
                    originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e1) {
                    e1.printStackTrace();
                    originalBrightness = 0;
                }
            }
        }

        // 右侧竖滑：音量
        if (gestureType == 3) {
            // The volume baseline is taken from the music stream, the same stream adjustVolume
            // changes.
            originalVolume = gestureController.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onGestureChange(int gestureType, float percentage, MotionEvent e) {
        if (!gestureController.canShow()) {
            return;
        }

        adjustBrightness(gestureType, percentage);

        adjustVolume(gestureType, percentage);
    }

    @Override
    public void onGestureEnd(int gestureType, float percentage, MotionEvent e) {
        if (!gestureController.canShow()) {
            return;
        }

        // The panel shown by the gesture is closed according to its type; type 5 is passed to the
        // room layout as a screen tap instead.
        gestureInProgress = false;

        switch (gestureType) {
            case 4:
                break;

            case 3:
                gestureController.dismissPanel();
                break;

            case 2:
                gestureController.dismissWindow();
                break;

            case 5:
                roomLayout.onTapScreen();
                break;
        }
    }

    private void adjustBrightness(int gestureType, float percentage) {
        if (gestureType != 2) {
            return;
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The percentage is added to the baseline as a share of 255 and then clamped. For example,
        // baseline 128 with 0.2 gives 128 + 51 = 179, a rate of about 0.70, shown as 70 out of
        // 100. With -0.6 it gives 128 - 153 = -25, which is clamped to 0.
        int curBr = originalBrightness + (int) (percentage * 255);

        if (curBr < 0) {
            curBr = 0;
        }

        if (curBr > 255) {
            curBr = 255;
        }

        float rate = (float) curBr / (float) 255;

        // The window brightness is applied only when the controller agreed to show the brightness
        // window.
        if (gestureController.showWindow((int) (rate * 100), 100)) {
            lp.screenBrightness = rate;

            getWindow().setAttributes(lp);
        }
    }

    private void adjustVolume(int gestureType, float percentage) {

        if (gestureType != 3) {
            return;
        }

        AudioManager audiomanager = gestureController.getAudioManager();

        int maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The percentage is scaled by the stream maximum and added to the baseline, then clamped.
        // For example, max 15, baseline 5 and 0.4 give 5 + 6 = 11; with -0.5 the result is 5 - 7 =
        // -2, clamped to 0.
        int curVolume = originalVolume + (int) (maxVolume * percentage);

        if (curVolume < 0) {
            curVolume = 0;
        }

        if (curVolume > maxVolume) {
            curVolume = maxVolume;
        }

        if (gestureController.showPanel(curVolume, maxVolume)) {
            // Flag 0 sets the volume without the system volume UI, because the controller's own
            // panel is shown instead.
            audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
        }
    }


    /**
     * Static so that both the back button and the room close callback can show the same dialog.
     * Cancel only dismisses it; OK dismisses it and finishes the given activity. Any exception
     * while building or showing the dialog is caught and printed, so no dialog appears.
     */
    public static void showFinishDialog(final Activity activity, String title) {
        if (activity == null) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = View.inflate(activity, R.layout.new_live_finish_dialog_layout, null);
            TextView titleView = view.findViewById(R.id.new_live_title);
            titleView.setText(title);
            final TextView cancelView = view.findViewById(R.id.new_live_dialog_cancel);
            final TextView okView = view.findViewById(R.id.new_live_dialog_ok);
            builder.setView(view);
            final AlertDialog dialog = builder.show();
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }
}
