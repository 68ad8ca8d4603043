/*
 * Runs the course playback screen: it picks a player backend, plays the current entry of a
 * PlaylistNavigator, and keeps a PaperPlayer of lecture notes in step with the playback time.
 * init() builds the shared state in a fixed order: the playlist, the handler, the paper view, the
 * lists, the play mode, the listener and then the player. Surface creation calls startPlay, and
 * onPrepared restores the saved position, loads the paper and reports analytics. Each progress
 * tick counts tickCount, moves the seek bar, switches paper divs and checks point tests. The
 * shared fields studyRecord, tickCount, currentPosition and speedMode are turned into stored study
 * records on pause, on seek, on a track switch and on exit, and SyncService uploads them. Handler
 * messages, local broadcasts for downloads and the speed plugin, and popups for speed, font,
 * colour and exit complete the screen.
 */
package com.obdera.jmlpalmtop.course.player;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.AnalysisAgent;
import com.obdera.analysis.constant.ActionType;
import com.obdera.baseplayer.BasePlayer;
import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.classroom.cdelplayer.ClassroomPlayerBase;
import com.obdera.classroom.cdelplayer.PlayModeConfig;
import com.obdera.classroom.cdelplayer.paper.PaperListener;
import com.obdera.classroom.cdelplayer.paper.PaperPlayer;
import com.obdera.classroom.cdelplayer.paper.TeacherHomeworkContract;
import com.obdera.classroom.cdelplayer.paper.PaperUrlBuilder;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.classroom.cwarepackage.download.DownloadUrlUtil;
import com.obdera.download.down.DownloadController;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.site.SiteConfig;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeFormatter;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.adapter.PlayerVideoListAdapter;
import com.obdera.jmlpalmtop.course.adapter.TimeTrackAdapter;
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.data.CourseDataHelper;
import com.obdera.jmlpalmtop.course.entity.StudyRecord;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.course.entity.VideoChapter;
import com.obdera.jmlpalmtop.course.player.dialog.ExitPopup;
import com.obdera.jmlpalmtop.course.player.dialog.FontSizePopup;
import com.obdera.jmlpalmtop.course.player.dialog.HelpGuideDialog;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.player.dialog.PhoneVerifyDialog;
import com.obdera.jmlpalmtop.course.player.dialog.SeekTipDialog;
import com.obdera.jmlpalmtop.course.player.dialog.SpeedPopupWindow;
import com.obdera.jmlpalmtop.course.player.dialog.VideoSettingPopup;
import com.obdera.jmlpalmtop.course.player.playlist.PlaylistNavigator;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTestListener;
import com.obdera.jmlpalmtop.course.player.pointtest.ResultSubmitter;
import com.obdera.jmlpalmtop.course.player.service.PlayerDataHelper;
import com.obdera.jmlpalmtop.course.player.service.StudyActionStore;
import com.obdera.jmlpalmtop.course.player.service.SyncService;
import com.obdera.jmlpalmtop.course.player.utils.Buffer;
import com.obdera.jmlpalmtop.course.player.utils.ControlVisibilityHelper;
import com.obdera.jmlpalmtop.course.player.utils.DownloadCallbackImpl;
import com.obdera.jmlpalmtop.course.player.utils.PlayerBusinessUtil;
import com.obdera.jmlpalmtop.course.player.utils.PlayerRequest;
import com.obdera.jmlpalmtop.course.ui.VideoListCache;
import com.obdera.jmlpalmtop.face.activity.FaceDetectActivity;
import com.obdera.jmlpalmtop.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.jmlpalmtop.faq.widget.CenterToast;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.SplashActivity;
import com.obdera.jmlpalmtop.phone.util.ClickThrottle;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.analysis.util.SignUtil;
import com.tracking.event.EventTracker;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 播放容器
 */
public class PlayerController extends BasePlayerActivity {
    private PlayerListener playerListener;
    /**
     * Volume gesture range as percentages of the maximum: slot 0 is the level at the first change
     * (-1 means unset) and slot 1 is the latest level. onVolumeChanged fills it and onTouchEnd
     * reports it as "start-end".
     */
    private int[] volumeRange = { -1, -1 };
    /**
     * Brightness counterpart of volumeRange, filled by onBrightnessChanged and reported by
     * onTouchEnd as "start-end".
     */
    private int[] brightnessRange = { -1, -1 };
    private double[] doubleRange = { -1, -1 };
    private ListView timeTrackView;
    private TimeTrackAdapter timeTrackAdapter;
    /**
     * Holds the "startSecond,endSecond" rows built by updateTimeTrack; the same list instance is
     * handed to TimeTrackAdapter, so clearing and refilling it here changes what the list view
     * shows.
     */
    private ArrayList<String> timeTrackItems = new ArrayList<String>();
    private RelativeLayout timeTrackLayout;// 听课和听课轨迹
    private LocalBroadcastManager localBroadcastManager;
    private View volumeBrightnessView;
    private ImageView operationBg;
    private TextView fastTextView;
    private Buffer loadingView;
    /**
     * Target of the current swipe seek in milliseconds, clamped to [0, duration] by seekByPercent;
     * onTouchEnd performs the seek only when it is above 0 and then resets it to 0.
     */
    private int seekTargetPosition;// 滑动到指定的播点
    private String cwareId;// 课件Id
    private String courseId;// 课程Id
    private String totalTime;
    private String popupId;
    private String cNameExtra;
    private String cwId;
    private TextView sysBatteryText;
    private ImageView sysBatteryImageView;
    private TextView sysTimeText;
    private LinearLayout videoLayout;// 播放布局
    private ImageView videoFullImage;// 全屏播放
    private Button videoSettingButton;// 视频设置
    private VideoSettingPopup videoSettingPopup = null;// 视频播放设置弹出布局
    private FontSizePopup fontSizePopup = null;// 视频字体弹出布局
    protected ArrayList videoItems;
    private PlayerVideoListAdapter videoListAdapter;// 视频列表数据适配器
    private BatteryReceiver batteryReceiver;// 电池广播接收
    private DownloadController downloadController;// 下载管理
    private DownloadReceiver downloadReceiver;
    private Button jiangyiSettingButton;
    private Button zihaoSettingButton;
    private ImageView helpImageView;
    private RelativeLayout titleLayout;// 视频标题布局
    private boolean useVitamio;// 是否使用vitamio播放器
    private LinearLayout controlLayout;// 视频播放控制布局
    private LinearLayout toolsLayout;// 配置布局
    private TextView videoListButton;// 视频列表按钮
    private TextView downloadButton;// 视频下载按钮
    private TextView faqButton;// 提问按钮
    private ListView videoListView;// 视频列表
    private LinearLayout videoListLayout;// 视频列表布局
    private TextView translucentButton;// 透明布局按钮
    private AddonDownloadReceiver addonReceiver;// 加速插件下载广播
    private ExitPopup exitPopup;// 退出对话框
    private PlaylistNavigator playlist;
    private ControlVisibilityHelper controlVisibilityHelper;// 播放控制栏显示的helper
    private Button paperButton;// 讲义按钮
    private String cName;
    private TextView titleTextView;
    private TextView listenTextView;// 听课轨迹按钮
    private RelativeLayout paperLayout;// 讲义布局
    private FrameLayout noteRelative;// 笔记布局
    private PlayerDataHelper playerDataHelper;// 播放数据存储类
    private boolean isPaused = false;
    private String boardId;// 板块Id
    private ClassroomPlayerBase player;// 播放器,对AvPlayerView,VitamioPlayer两个类又封装
    private PaperPlayer paperPlayer;// 讲义播放控件
    private StudyRecord studyRecord;// 学习记录
    private String cwareUrl;// 课件URL
    private String timebaseTrack;// 听课轨迹
    private String learnProgress = "0";
    private Dialog pointDialog = null;// 点考提示对话框
    private FrameLayout operationVolumeBrightnessLayout;// 音量亮度布局
    private SpeedPopupWindow speedPopupWindow;
    // 跟音量、亮度相关的
    private TextView playerTxtInfo, playerTxtValue;
    private ResultSubmitter pointTest;
    /**
     * Current playback second, refreshed by updateTimeDisplay on every progress tick;
     * saveStudyProgress and saveStudyRecord use it as the end point of the stretch being recorded.
     */
    public int currentPosition = 0;
    protected boolean autoResume = true;
    /**
     * Player position in ms captured at the first move of a swipe seek; -1 means no drag is in
     * progress, and resetSeek puts it back to -1 when the touch ends.
     */
    private int dragStartPosition = -1;
    /**
     * Local copy of the speed-plugin download flag; AddonDownloadReceiver clears it and writes it
     * to AppSettings whenever a download ends, fails or installs.
     */
    private boolean speedPluginPending = false;
    /**
     * Ticks once a second on the Timer thread to refresh the clock text; startClock schedules it
     * and onDestroy cancels it.
     */
    Timer clockTimer = new Timer();
    private String logTag = "PlayController";
    /**
     * Number of progress callbacks seen while playing since the last study-progress save;
     * saveStudyProgress turns it into a seconds window and then resets it to 0.
     */
    private int tickCount = 0;
    /**
     * Playlist start index; getIntentData overwrites it with the "index" extra before initData
     * builds the PlaylistNavigator.
     */
    protected int startIndex = 1;
    protected String urlExtra = "";

    /**
     * Turns ACTION_BATTERY_CHANGED extras into a percentage and a bucketed icon. For example,
     * level 37 and scale 50 give 37*100/50 = 74, which falls in the 60..75 bucket and selects
     * icon_electricity70.
     */
    class BatteryReceiver extends BroadcastReceiver {
        /* 接收通知 */
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            int level = arg1.getIntExtra("level", -1);
            int scale = arg1.getIntExtra("scale", -1);
            int status = arg1.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int batteryX = -1;
            // A missing level or a zero scale leaves batteryX at -1, which avoids a division by
            // zero; the text then reads "-1%".
            if (level >= 0 && scale > 0) {
                batteryX = level * 100 / scale;
            }
            // The icon changes only for the four known status values; any other status leaves the
            // old icon, but the percentage text below is still updated.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_DISCHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL
                    || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {

                // The buckets are uneven: 61..75 maps to the 70 icon and 76..85 to the 80 icon. A
                // value of 0 matches no branch, so the previous icon stays.
                if (batteryX > 0 && batteryX <= 10) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity10);
                } else if (10 < batteryX && batteryX <= 20) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity20);
                } else if (20 < batteryX && batteryX <= 30) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity30);
                } else if (30 < batteryX && batteryX <= 40) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity40);
                } else if (40 < batteryX && batteryX <= 50) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity50);
                } else if (50 < batteryX && batteryX <= 60) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity60);
                } else if (60 < batteryX && batteryX <= 75) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity70);
                } else if (75 < batteryX && batteryX <= 85) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity80);
                } else if (85 < batteryX && batteryX <= 99) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity90);
                } else if (batteryX == 100) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity100);
                }
            }
            sysBatteryText.setText(batteryX + "%");
        }
    }

    /**
     * Toggles the screen lock. In audio mode (isAudioPlay) the player must be prepared; locking
     * hides the controls and schedules message 999 to hide the lock icon 3 s later. Otherwise a
     * lock takes effect only while the controls are visible, and a tap with hidden controls just
     * reveals them.
     */
    private View.OnClickListener lockClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isAudioPlay) {
                if (!player.isPrepared()) {
                    return;
                }
                // While playing, hideControls can hide at once; when paused, the branch below uses
                // hideControlsNow, because hideControls only re-arms its timer when playback is
                // not running.
                if (player.isPlaying()) {
                    if (isAudioHidden()) {
                        CenterToast.show(context, "已解锁");
                        lockImageView.setImageResource(R.drawable.player_lock_selector);
                        setAudioHidden(false);
                        toggleControls();
                    } else {
                        CenterToast.show(context, "已锁屏");
                        lockImageView.setImageResource(R.drawable.player_unlock_selector);
                        setAudioHidden(true);
                        hideControls();
                        // Message 999 sets the lock icon to GONE, so a locked audio screen ends up
                        // showing no controls at all.
                        handler.sendEmptyMessageDelayed(999, 3000);
                    }
                } else if (isAudioHidden()) {
                    CenterToast.show(context, "已解锁");
                    lockImageView.setImageResource(R.drawable.player_lock_selector);
                    setAudioHidden(false);
                    toggleControls();
                } else {
                    CenterToast.show(context, "已锁屏");
                    lockImageView.setImageResource(R.drawable.player_unlock_selector);
                    setAudioHidden(true);
                    hideControlsNow();
                    handler.sendEmptyMessageDelayed(999, 3000);
                }
            } else if (isHidden()) {
                CenterToast.show(context, "已解锁");
                lockImageView.setImageResource(R.drawable.player_lock_selector);
                setHidden(false);
                toggleControls();
            } else if (controlsVisible) {
                CenterToast.show(context, "已锁屏");
                lockImageView.setImageResource(R.drawable.player_unlock_selector);
                setHidden(true);
                hideControls();
            } else {
                toggleControls();
            }
        }
    };
    /**
     * Hides the controls; hideControls only hides them while playback runs and is not buffering,
     * and otherwise re-arms the 10 s auto-hide timer.
     */
    private View.OnClickListener fullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideControls();
        }
    };
    /**
     * Bound to the paper-settings button (jiangyiSettingButton) in setListeners; it toggles the
     * colour popup that videoSettingListener serves.
     */
    private View.OnClickListener videoSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoSettingPopup != null && videoSettingPopup.isShowing()) {
                hideVideoSettingPopup();
            } else {
                showVideoSettingPopup();
            }
        }
    };
    /**
     * Bound to the font-size button; showSpeedPopup and hideSpeedPopup manage fontSizePopup, not
     * the playback speed window.
     */
    private View.OnClickListener fontClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fontSizePopup != null && fontSizePopup.isShowing()) {
                hideSpeedPopup();
            } else {
                showSpeedPopup();
            }
        }
    };

    /**
     * 听课轨迹按钮点击事件
     */
    private View.OnClickListener networkClickListener = new View.OnClickListener() {
        // Requires a connection; without one it hides the track list and stops. Otherwise it
        // toggles the list, and when the list opens it starts a 5 s auto-hide through message 996.
        // It then either syncs locally stored study actions or requests the track for the current
        // video, passing the handler so results can be posted back.
        @Override
        public void onClick(View v) {
            if (!NetworkUtil.isConnected(context)) {
                ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
                timeTrackLayout.setVisibility(View.GONE);
                return;
            }
            if (timeTrackLayout.getVisibility() != View.VISIBLE) {
                timeTrackLayout.setVisibility(View.VISIBLE);
                // The pending 996 is removed before a new one is posted, so repeated taps restart
                // the 5 s window instead of stacking hides.
                handler.removeMessages(996);
                handler.sendEmptyMessageDelayed(996, 5000);
            } else {
                timeTrackLayout.setVisibility(View.GONE);
            }
            String studyAction = StudyActionStore.getPlayPoints(PageExtra.getUid(), cwareId,
                    playlist.getCurrentVideo().getVideoID());
            // A non-empty stored action string for this user, course ware and video is synced
            // first; the direct track request is used only when nothing is stored.
            if (pointTest != null && !"".equals(studyAction)) {
                Logger.debug(logTag, "开始同步学习行为数据");
                pointTest.syncStudyAction(true, handler);
            } else if (pointTest != null && playlist != null) {
                pointTest.requestTimeTrack(cwareId, playlist.getCurrentVideo().getVideoID(), handler);
            }
        }
    };

    /**
     * 听课轨迹列表项点击事件
     */
    private AdapterView.OnItemClickListener timeTrackItemClickListener = new AdapterView.OnItemClickListener() {
        // Each row is "start,end" in seconds, as built by updateTimeTrack. For example, a row
        // "120,245" seeks the player to 120000 ms and moves the bar there. The list is hidden
        // before the network check, so it closes even when offline.
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            timeTrackLayout.setVisibility(View.GONE);
            if (!NetworkUtil.isConnected(context)) {
                ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
                return;
            }
            String value = (String) arg0.getItemAtPosition(position);
            if (value != null && value.length() > 0) {
                // The part before the first comma is parsed as whole seconds; a row without a
                // comma would make indexOf return -1 and substring throw.
                int startTime = Integer.valueOf(value.substring(0, value.indexOf(",")));
                if (player != null) {
                    player.seekTo(startTime * 1000);
                    updateSeekBar(startTime * 1000);
                }
            }
        }
    };
    /**
     * 播放设置点击事件
     */
    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        // Bound to videoSettingButton in setListeners. It pauses before opening
        // PlayerSettingActivity so playback does not continue behind the settings screen.
        @Override
        public void onClick(View v) {
            pausePlayback();
            Intent intent = new Intent(context, PlayerSettingActivity.class);
            startActivity(intent);
        }
    };
    /**
     * 视频设置的监听事件
     */
    private View.OnClickListener videoSettingListener = new View.OnClickListener() {
        // Handles clicks inside VideoSettingPopup. Each colour swatch applies its colour to the
        // paper, stores it in PlayModeConfig, clears all four swatches and then marks the clicked
        // one. The popup background id only closes the popup, but the analytics report below still
        // runs for it.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.video_setting_lin:
                    hideVideoSettingPopup();
                    break;
                case R.id.video_backSecond:
                    paperPlayer.setIBackgroundColor("#ffdbbd");
                    PlayModeConfig.setPaperColor("#ffdbbd");
                    resetVideoSettingBackground();
                    v.setBackgroundResource(R.drawable.second_pressed);
                    break;
                case R.id.video_backDefault:
                    paperPlayer.setIBackgroundColor("#ecedee");
                    PlayModeConfig.setPaperColor("#ecedee");
                    resetVideoSettingBackground();
                    v.setBackgroundResource(R.drawable.default_press);
                    break;
                case R.id.video_backFourth:
                    paperPlayer.setIBackgroundColor("#baffee");
                    PlayModeConfig.setPaperColor("#baffee");
                    resetVideoSettingBackground();
                    v.setBackgroundResource(R.drawable.fourth_pressed);
                    break;
                case R.id.video_backThrid:
                    paperPlayer.setIBackgroundColor("#e5ffae");
                    resetVideoSettingBackground();
                    v.setBackgroundResource(R.drawable.third_pressed);
                    PlayModeConfig.setPaperColor("#e5ffae");
                    break;
            }
            // The report carries "fontSize_colour", for example "100_#ecedee", together with the
            // current playback second.
            String videoColorMode = PlayModeConfig.getPaperColor();
            String fontSize = paperPlayer.getFontSize() + "";
            // Analytics is wrapped so that a missing current video or a player failure only logs
            // and does not break the colour change.
            try {

                AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                        ActionType.CHANGE_VIDEO_EFFECT, player.getCurrentPosition() / 1000 + "", "", "",
                        fontSize + "_" + videoColorMode, "", getPlayerMode());

            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        }
    };
    /**
     * 字体设置的监听事件
     */
    private View.OnClickListener fontSettingListener = new View.OnClickListener() {
        // Each size button sets the paper font to one of 70, 100, 130 or 160, stores the same
        // value in PlayModeConfig and relabels the size button; initFontSize reads the stored
        // value back on every paper load.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.player_txt_smaller:
                    zihaoSettingButton.setText("小");
                    paperPlayer.setFontSize(70);
                    PlayModeConfig.setFontSize(70);
                    break;
                case R.id.player_txt_middle:
                    zihaoSettingButton.setText("中");
                    paperPlayer.setFontSize(100);
                    PlayModeConfig.setFontSize(100);
                    break;
                case R.id.player_txt_biger:
                    zihaoSettingButton.setText("大");
                    paperPlayer.setFontSize(130);
                    PlayModeConfig.setFontSize(130);
                    break;
                case R.id.player_txt_subiger:
                    zihaoSettingButton.setText("超大");
                    paperPlayer.setFontSize(160);
                    PlayModeConfig.setFontSize(160);
                    break;
                case R.id.video_setting_lin:
                    hideSpeedPopup();
                    break;
            }
        }
    };

    /**
     * 视频列表显示/隐藏
     */
    private View.OnClickListener videoListToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoListLayout.getVisibility() == View.GONE) {
                videoListLayout.setVisibility(View.VISIBLE);
                translucentButton.setVisibility(View.VISIBLE);
                videoListView.smoothScrollToPosition(playlist.getCurrentPosition());
            } else {
                videoListLayout.setVisibility(View.GONE);
                translucentButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 提问按钮点击事件
     */
    private View.OnClickListener faqClickListener = new View.OnClickListener() {
        // The board id is read fresh from AppSettings on each click; an empty id means questions
        // are not supported for this chapter. Otherwise playback pauses and the question screen
        // opens.
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(context, "212");
            boardId = AppSettings.getInstance().getString("boardID", "");
            if (TextUtils.isEmpty(boardId)) {
                ToastUtil.showMessage(context, "该章节不支持提问");
                return;
            }
            pausePlayback();
            startFaqAsk();
        }
    };

    /**
     * 下载按钮点击事件
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        // Acts on the current video's download status: 0 starts a download, 1 reports that it is
        // already downloaded, and 4 (the value DownloadReceiver writes on failure) continues it.
        // Off Wi-Fi with the download check enabled, a confirmation is shown first. A video whose
        // index the controller already holds is reported as in progress.
        @Override
        public void onClick(View v) {
            final Video video = playlist.getCurrentVideo();
            // The index is built from course ware id and video id; findVideoByIndex builds the
            // same pair to match broadcasts back to list entries.
            DownloadIndex downloadIndex = new DownloadIndex(video.getCwareID(), video.getVideoID());
            final int mediaType = DownloadPathHelper.getMediaType(video);
            video.setDownloadIndex(downloadIndex);
            if (downloadController.getDownloadIndexes().contains(downloadIndex)) {
                ToastUtil.showTip(context, "正在下载中");
            } else if (video.getDownloadStatus() == 0) {
                if (NetworkUtil.isWifi(context)) {
                    startDownload(video, mediaType);
                } else if (DownloadConfig.isDownloadCheck()) {
                    // The mobile-data confirmation for a new download is built here with
                    // ExitDialog; continuing a download uses PlayerBusinessUtil's dialog instead.
                    final ExitDialog dialog = new ExitDialog(context);
                    dialog.show();
                    ExitDialog.ExitDialogView holder = dialog.getContentView();
                    holder.messageView.setText("当前在移动网络下，可能会产生流量费用");
                    holder.exitButton.setText("继续用流量下载");
                    dialog.setExitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startDownload(video, mediaType);
                        }
                    });
                    dialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(true);
                } else {
                    startDownload(video, mediaType);
                }
            } else if (video.getDownloadStatus() == 1) {
                ToastUtil.showTip(context, "已下载");
            } else if (video.getDownloadStatus() == 4) {
                if (NetworkUtil.isWifi(context)) {
                    continueDownload(video);
                } else if (DownloadConfig.isDownloadCheck()) {
                    PlayerBusinessUtil.showMobileDataDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            continueDownload(video);
                        }
                    });
                } else {
                    continueDownload(video);
                }
            }
        }
    };

    /**
     * 视频列表项点击事件
     */
    private AdapterView.OnItemClickListener videoListItemClickListener = new AdapterView.OnItemClickListener() {
        // Stores the tapped index under "video_index" and saves position, study progress and the
        // paper record for the current video before any switch. Chapter rows are not playable:
        // they return early and show a toast only when their open flag is not "1". Offline, only a
        // video with download status 1 may be chosen.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppSettings.getInstance().putInt("video_index", position);
            savePlayPosition();
            saveStudyProgress(currentPosition);
            saveStudyRecord();
            Object item = parent.getItemAtPosition(position);
            if (item instanceof VideoChapter) {
                if (!"1".equals(((VideoChapter) item).getOpenStart())) {
                    ToastUtil.showTip(context, "暂未开通");
                }
                return;
            }
            if (!NetworkUtil.isConnected(context) && (playlist.getVideoAt(position) == null
                    || playlist.getVideoAt(position).getDownloadStatus() != 1)) {
                ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
                return;
            }
            if (player != null) {
                player.stop();
            }
            // Clearing pointTest lets onPrepared's initPointTest load a fresh ResultSubmitter for
            // the new video.
            pointTest = null;
            int lastIndex = playlist.getCurrentPosition();
            // If playVideo fails, the playlist goes back to the previous index; the list closes
            // only on success.
            if (playlist.jumpToPosition(position)) {
                if (!playVideo(0)) {
                    playlist.jumpToPosition(lastIndex);
                } else {
                    videoListLayout.setVisibility(View.GONE);
                    translucentButton.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 讲义/视频切换按钮点击事件
     */
    private View.OnClickListener paperClickListener = new View.OnClickListener() {
        // Switches between the paper view and the media view. If isAudioPlay is set, it shows the
        // paper layout and loads the paper. For media type 1 it stops and replays with manual type
        // 3 under the Wi-Fi-only rule. Otherwise it switches to the course-ware layout. Offline,
        // only media type 0 may switch.
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(context, "214");
            if (!player.isPrepared()) {
                return;
            }
            if (!NetworkUtil.isConnected(context) && playlist.getMediaType() != 0) {
                ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
                return;
            }
            if (isAudioPlay) {
                showVideoLayout();
                progressTextView.setTextColor(getResources().getColor(R.color.player_paper_time_text));
                loadPaper();
            } else if (playlist.getMediaType() == 1) {
                if (player.isPrepared()) {
                    savePlayPosition();
                    pausePlayback();
                    player.stop();
                }
                if (NetworkUtil.isConnected(context)) {
                    if (NetworkUtil.isWifi(context) || !AppSettings.getInstance().isOnlyWifi()) {
                        // The mode-switch flag makes startPlay treat a last position of 1 as
                        // online; playNext clears it again.
                        player.setModeSwitch(true);
                        try {
                            AnalysisAgent.onAction(PageExtra.getUid(), cwareId,
                                    playlist.getCurrentVideo().getVideoID(), ActionType.CHANGE_VIDEO_EFFECT,
                                    player.getCurrentPosition() / 1000 + "", "", "", "flash_b", "",
                                    getPlayerMode());
                        } catch (Exception e) {
                            Logger.error(logTag, e.toString());
                        }
                        playVideo(3);
                    }
                } else {
                    // Offline, the stopped player is resumed if it still reports prepared, and a
                    // no-network toast is shown.
                    if (player.isPrepared()) {
                        resumePlayback();
                    }
                    ToastUtil.showRes(context.getApplicationContext(), R.string.global_no_internet);
                }
                // Runs on both the online and offline branches so the player is not left marked as
                // interrupted.
                player.setInterrupted(false);
            } else {
                showCourseWareLayout();
            }
        }
    };

    private View.OnClickListener translucentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            videoListLayout.setVisibility(View.GONE);
            translucentButton.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener showToolsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleControls();
        }
    };

    /**
     * 讲义点击后跳转到对应的播放时间
     */
    private PaperListener paperListener = new PaperListener() {
        // Saves progress before jumping so that the ticks counted so far belong to the old
        // position. The div's time is in seconds and is multiplied to ms; for example, a div at 95
        // s seeks to 95000.
        @Override
        public void onDivSelected(String divId) {
            saveStudyProgress(currentPosition);
            int position = paperPlayer.getTimelist().getTime(divId) * 1000;
            player.seekTo(position);
            updateSeekBar(position);
        }
    };

    /**
     * 点考结束后的回调
     */
    private PointTestListener pointTestListener = new PointTestListener() {
        // Callbacks from the point test's result view: onExit resumes, and onRedo seeks back so
        // the segment can be heard again.
        @Override
        public void onExit() {
            resumePlayback();
        }

        @Override
        public void onRedo() {
            try {
                // divId is the paper div recorded when the test started in checkPointTest or
                // showPointTestPrompt; if it is null, the paper's current div is used instead. Any
                // failure is only printed.
                String divId = pointTest.divId;
                String target = divId == null ? paperPlayer.getDivID() : divId;
                int position = paperPlayer.getTimelist().getTime(target) * 1000;
                player.seekTo(position);
                updateSeekBar(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 初始化视频播放页数据,创建定时器
     */
    @Override
    protected void init() {
        // studyRecord must exist before any save path runs, because saveStudyProgress and
        // updateStudyRecord write into it.
        studyRecord = new StudyRecord();
        // initData creates the playlist, helpers and download controller; the calls after it
        // (initPaperPlayer, initVideoList, initPlayMode) dereference the playlist.
        initData();
        setListeners();
        startClock();
        checkGuide();
        // The handler must exist before the player listener or any click path posts messages to
        // it.
        initHandler();
        initPaperPlayer();
        initVideoList();
        if (playlist != null && playlist.getCurrentVideo() != null && playlist.getCurrentVideo().getVideoName() != null) {
            setTitleText(playlist.getCurrentVideo().getVideoName());
        }
        initTimeTrackList();
        initTimeTrack();
        initPlayMode();
        // The listener is built before initMediaPlayer, which registers it on the new player.
        initPlayerListener();
        initControlHelper();
        initMediaPlayer();
    }

    /**
     * 初始化播放控制管理数据
     */
    private void initControlHelper() {
        // The helper receives the title, tools and control bars, which it shows and hides together
        // for toggleControls and hideControls.
        controlVisibilityHelper.setViews(titleLayout, toolsLayout, controlLayout);
    }

    /**
     * 初始化播放监听事件
     */
    private void initPlayerListener() {
        playerListener = new PlayerListener() {
            // 缓冲时间结束监听
            @Override
            public void onBufferEnd() {
                // Resumes through resumePlayback, which still pauses if a point test or prompt is
                // on screen, then restarts the study record at the current second and speed.
                resumePlayback();
                int playprogress = player.getCurrentPosition() / 1000;
                updateStudyRecord(playprogress, player.getSpeed() + "");
            }

            // 底层播放器准备好播放监听
            @Override
            public void onPrepared() {
                // Runs once the backend can play. The speed is applied first, so speedText is
                // ready for the reports; the stored position (in ms) is then read, reported,
                // handed to setStartPosition and used to start a new study record.
                Logger.error(logTag, "onPrepared=" + "onPrepared");
                hideLoading();
                String speedText = applySpeedToButton(speedView, player);
                if (playlist != null && playerDataHelper != null) {
                    // Creates a stored entry for the video only if none exists, so getStudyTime on
                    // the next line has a value to return.
                    playerDataHelper.saveIfMissing(playlist.getVideoId());
                    int vitamioPlayerPosition = playerDataHelper.getStudyTime(playlist.getVideoId());
                    reportStartPlay(speedText, vitamioPlayerPosition);
                    if (paperPlayer != null) {
                        // The paper is reinitialized and reloaded for every prepared video, so the
                        // notes follow track switches.
                        paperPlayer.init();
                        loadPaper();
                    }
                    player.setStartPosition(vitamioPlayerPosition);
                    updateStudyRecord(vitamioPlayerPosition / 1000, speedText);
                    playButton.setBackgroundResource(R.drawable.player_pause_button);
                    videoListAdapter.setSelectedPosition(playlist.getCurrentPosition());
                    player.getVideoView().invalidate();
                    // A point-test result popup still on screen keeps the current submitter;
                    // otherwise a new one may be loaded.
                    if (!isPointTestShowing()) {
                        initPointTest();
                    }
                    updateTimeTrack(playlist.getCurrentVideo().getTimebaseTrack());
                }

            }

            // 底层播放器播放一次结束监听
            @Override
            public void onCompletion() {
                // The duration is captured before anything else so reportAutoNext can send it; at
                // that point the playlist has already moved to the next video.
                int time = player.getDuration();
                // Because the player is completed, savePlayPosition stores 0, so replaying this
                // video starts from the beginning.
                savePlayPosition();
                saveStudyProgress(currentPosition);
                saveStudyRecord();
                pointTest = null;
                syncStudyRecord();
                // On the last video, an audio lock is released so the user can leave; onKeyDown
                // also lets back through when the last video is completed.
                if (playlist.isLast()) {
                    if (isAudioHidden()) {
                        lockImageView.setImageResource(R.drawable.player_lock_selector);
                        setAudioHidden(false);
                        toggleControls();
                    }
                    ToastUtil.showRes(context, R.string.player_last_video);
                } else {
                    hideTimeTrack();
                    // If the next entry cannot be selected, selectPrevious runs and a "not open
                    // yet" toast is shown.
                    if (playlist.selectNext()) {
                        if (player != null)
                            player.stop();
                        reportAutoNext(time);
                        // 尝试自动播放下一个
                        if (!playVideo(0)) {
                            playlist.selectPrevious();
                        }
                        // 将课件id,播放Url,视频id重置
                        if (paperPlayer != null && playlist != null && playlist.getCurrentVideo() != null) {
                            // The paper player is pointed at the same course ware and URL but the
                            // new video id, so its records and lookups follow the new track.
                            paperPlayer.setCwareID(cwareId);
                            paperPlayer.setCwareUrl(cwareUrl);
                            paperPlayer.setVideoid(playlist.getCurrentVideo().getVideoID());
                        }
                    } else {
                        playlist.selectPrevious();
                        ToastUtil.showTip(context, "暂未开通");
                    }
                }
            }

            // 底层播放器播放器发生错误监听
            @Override
            public boolean onError(int nerrortype) {
                // Error codes -2 and -3 are also sent by onSurfaceDestroyed and onSurfaceCreated
                // to save the position. -5 and -6 fall back to online play through reloadVideo.
                // For unlisted codes, a local source that was not mode-switched shows a file
                // error, anything else a connection error, and the position is saved. The result
                // is always false.
                if (nerrortype == -1) {
                    // 该资源暂无视频
                    ToastUtil.showRes(context, R.string.player_no_url);
                    hideLoading();
                    loadPaper();
                } else if (nerrortype == -2) {
                    if (player != null && player.isPrepared())
                        savePlayPosition();
                } else if (nerrortype == -3) {
                    if (player != null && player.isPrepared())
                        savePlayPosition();
                } else if (nerrortype == -4) {
                    // 此文件已损坏
                    ToastUtil.showRes(context, R.string.player_error_file);
                } else if (nerrortype == -5) {
                    ToastUtil.showRes(context, R.string.player_sdcard_notexists);
                    reloadVideo();
                } else if (nerrortype == -6) {
                    ToastUtil.showRes(context, R.string.player_file_notexists);
                    reloadVideo();
                } else if (nerrortype == 4099) {
                    // 该资源暂无视频
                    ToastUtil.showRes(context, R.string.player_no_video);
                    hideLoading();
                } else if (nerrortype == 4097) {
                    // 无网络连接
                    ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
                    hideLoading();
                } else if (nerrortype == 4099) {
                    ToastUtil.showRes(getApplicationContext(), R.string.player_error_connection);
                    hideLoading();
                } else {
                    if (playlist.getSourceType() == 1 && !player.isModeSwitch()) {
                        ToastUtil.showRes(PlayerController.this, R.string.player_error_file);
                    } else {
                        // 连接错误
                        ToastUtil.showRes(PlayerController.this, R.string.player_error_connection);
                    }
                    savePlayPosition();
                }
                return false;
            }

            @Override
            public void onStarted() {
                // When the popup check is enabled, every start schedules message 995
                // (requestPopup) 1.5 s later; removing the pending one first means a quick restart
                // triggers only one request.
                if (PageExtra.isPlayerPopup()) {
                    handler.removeMessages(995);
                    handler.sendEmptyMessageDelayed(995, 1500);
                }
            }

            @Override
            public void onBuffering(int what) {
                // The handler is null after onDestroy, so late buffering callbacks are ignored.
                // what == 0 posts 998 to show the loading view and any other value posts 997 to
                // hide it.
                if (handler == null)
                    return;
                if (what == 0) {
                    handler.sendEmptyMessage(998);
                } else {
                    handler.sendEmptyMessage(997);
                }
            }

            /*
             * 播放进度回调
             */
            @Override
            public boolean onProgress() {
                onPlayProgress();
                return false;
            }
        };
    }

    /**
     * 请求弹出框的数据
     */
    private void requestPopup() {
        // Sends a signed GET asking whether a verification popup is due for this course. The
        // response can pause playback and open phone verification (isPopup 2) or face detection
        // (isPopup 1), or close the screen (isPopup 3). Without a network only a toast is shown.
        if (NetworkUtil.isConnected(this)) {
            String pkey = null;
            String userId = PageExtra.getUid();
            String time = TimeUtil.format(new Date());
            String version = AppInfo.getVersionName(this);
            String personalKey = properties.getProperty("PERSONAL_KEY3");
            String token = PageExtra.getToken();
            // The signature input is uid + time + courseId + "1" + version + key + token in
            // exactly this order; any change of order or value changes pkey.
            String temp = userId + time + courseId + "1" + version + personalKey + token;
            pkey = SignUtil.sign(temp);
            Map params = new HashMap<String, String>();
            params.put("ltime", AppSettings.getInstance().getLoginTime());
            // A random long is added to every request, so two requests never carry the same
            // parameter set.
            params.put("random", String.valueOf(new Random().nextLong()));
            params.put("flag", "2");
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("platformSource", "1");
            params.put("version", version);
            params.put("courseID", courseId);
            params.put("userID", userId);
            String courseApi = properties.getProperty("courseapi");
            String remainingAll = properties.getProperty("GET_COURSE_POPUP");
            String url = StringUtils.buildUrl(courseApi + remainingAll, params);
            StringRequest request = new StringRequest(
                    Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.info(logTag, "response = " + response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                int code = obj.optInt("code");
                                // Only code 1 is acted on; any other code, or a parse failure
                                // caught below, leaves playback as it is.
                                if (code == 1) {
                                    int isPopup = obj.optInt("isPopup");
                                    popupId = obj.optString("popupId");
                                    if (isPopup == 2) { //手机
                                        // totalTime is kept in the field so the event-bus
                                        // subscriber can reopen the same dialog later.
                                        totalTime = obj.optString("totalTime", "");
                                        showPointTestDialog(totalTime);
                                        // Playback is paused only if it is running, and the
                                        // controls are shown so the paused state is visible; the
                                        // dialog's onVerified resumes it.
                                        if (player.isPlaying()) {
                                            showControls();
                                            pausePlayback();
                                        }
                                    } else if (isPopup == 1) {    //人脸
                                        if (player.isPlaying()) {
                                            showControls();
                                            pausePlayback();
                                        }
                                        FaceDetectActivity.start(context, 2, 2, popupId);
                                    } else if (isPopup == 3) {
                                        ToastUtil.showMessage(getApplication(), "您的验证次数已全部用尽，请30分钟后再尝试");
                                        finish();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Logger.info(logTag, "url = " + volleyError.getMessage());
                        }
                    });
            Logger.info(logTag, "url = " + url);
            BaseApplication.getInstance().addRequest(request);
        } else {
            ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
        }
    }

    /**
     * Event-bus entry for reopening the phone verification dialog. It needs a totalTime from an
     * earlier popup response; while that is empty, nothing happens.
     */
    @Subscriber(tag = "PlayerPhoneVerifyDialog")
    private void showPlayerPhoneVerifyDialog(String type) {
        if (TextUtils.isEmpty(totalTime))
            return;
        showPointTestDialog(totalTime);
    }

    /**
     * Non-cancelable verification dialog: cancel finishes the activity, success resumes playback,
     * and failure leaves the dialog in control.
     */
    private void showPointTestDialog(String totalTime) {
        PhoneVerifyDialog dialog = new PhoneVerifyDialog(context, R.style.MyDialogStyle,
                new PhoneVerifyDialog.PhoneVerifyCallback() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onVerified() {
                        resumePlayback();
                    }

                    @Override
                    public void onFailed() {
                    }

                }, courseId, totalTime, popupId);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Called after the playlist has already advanced, so the video id belongs to the next video
     * while playprogress is the duration of the finished one.
     */
    private void reportAutoNext(int playprogress) {
        try {
            AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                    ActionType.NEXT_LECTURE_AUTO, playprogress + "", "", "", "", "",
                    getPlayerMode());
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Builds the mode tag sent with analytics: "video_" for media type 0 and "audio_" otherwise,
     * followed by the play URL when online or "local" offline. For example, type 1 played offline
     * gives "audio_local". Any exception yields "".
     */
    protected String getPlayerMode() {
        String modeStr = "";
        try {
            modeStr = playlist.getMediaType() == 0 ? "video_" : "audio_";
            modeStr = modeStr + (player.isOnline() ? playlist.getPlayUrl() : "local");
        } catch (Exception e) {
            e.printStackTrace();
            modeStr = "";
        }
        return modeStr;
    }

    /**
     * Loads point tests only when exams are enabled in settings and none are loaded yet; cwId (the
     * intent's "cwID") is separate from cwareId.
     */
    private void initPointTest() {
        if (AppSettings.getInstance().isUseExam() && pointTest == null) {
            pointTest = new ResultSubmitter(this, cwId);
            pointTest.load(cwareId, playlist.getVideoId());
        }
    }

    /**
     * Sends three events for the same start second: the speed in use, the play event with the
     * purchase flag, and the start-play action. The stored position in ms is divided down to
     * seconds.
     */
    private void reportStartPlay(String speed, int vitamioPlayerPosition) {
        try {
            AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                    ActionType.CHANGE_SPEED, vitamioPlayerPosition / 1000 + "", "",
                    speed, "", "", getPlayerMode());
            AnalysisAgent.onPlay(PageExtra.getUid(), cwareId, playlist.getVideoId(), PageExtra.isBuy(),
                    vitamioPlayerPosition / 1000 + "", getPlayerMode());
            // 发送播放
            AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                    ActionType.START_PLAY_VIDEO,
                    vitamioPlayerPosition / 1000 + "", "", "",
                    "", "", getPlayerMode());
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * Maps speedMode to a label and player speed: 1 is 1.0, 2 is 1.2, 5 is 1.3, 3 is 1.5, 4 is 1.8
     * and 6 is 2.0. The returned string feeds the study record. Mode 7 (0.8, set by
     * speedSettingListener) is not matched, so the label stays and "1.0" is returned; a null
     * player also keeps "1.0".
     */
    private String applySpeedToButton(View button, BasePlayer btnPlayer) {
        String btnPlayIcon = "1.0";
        Button speedButton = (Button) button;
        switch (speedMode) {
            case 1:
                speedButton.setText("1.0X");
                if (btnPlayer != null) btnPlayer.setSpeed(1.0f);
                break;
            case 2:
                speedButton.setText("1.2X");
                if (btnPlayer != null) {
                    btnPlayer.setSpeed(1.2f);
                    btnPlayIcon = "1.2";
                }
                break;
            case 3:
                speedButton.setText("1.5X");
                if (btnPlayer != null) {
                    btnPlayer.setSpeed(1.5f);
                    btnPlayIcon = "1.5";
                }
                break;
            case 4:
                speedButton.setText("1.8X");
                if (btnPlayer != null) {
                    btnPlayer.setSpeed(1.8f);
                    btnPlayIcon = "1.8";
                }
                break;
            case 5:
                speedButton.setText("1.3X");
                if (btnPlayer != null) {
                    btnPlayer.setSpeed(1.3f);
                    btnPlayIcon = "1.3";
                }
                break;
            case 6:
                speedButton.setText("2.0X");
                if (btnPlayer != null) {
                    btnPlayer.setSpeed(2.0f);
                    btnPlayIcon = "2.0";
                }
                break;

            default:
                break;
        }
        return btnPlayIcon;
    }

    /**
     * 设置当前播放模式:音乐/视频
     */
    private void initPlayMode() {
        // Reads the media type stored for this video and prepares the play URL with manual type 0;
        // type 0 shows the course-ware layout, any other type the paper layout. Exceptions are
        // only printed, which leaves the layout as the XML defines it.
        try {
            if (playlist == null)
                return;
            int playMode = CourseDataDao.getMediaType(cwareId, playlist.getVideoId());
            playlist.preparePlayUrl(playMode, 0);
            if (playlist.getMediaType() == 0) {
                showCourseWareLayout();
            } else {
                showVideoLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加听课和听课轨迹
     */
    private void initTimeTrack() {
        // The listen-track button appears only when the video is not at "100" learn progress, has
        // a non-empty track, and has a local record in playerDataHelper.
        boolean isTimebaseTrack = playlist != null && playerDataHelper != null && playerDataHelper.hasRecord(playlist.getVideoId());
        if (playlist != null && playlist.getCurrentVideo() != null && playlist.getCurrentVideo().getTimebaseTrack() != null) {
            timebaseTrack = playlist.getCurrentVideo().getTimebaseTrack();
        }
        if (playlist != null && playlist.getCurrentVideo() != null) {
            learnProgress = playlist.getCurrentVideo().getLearnProgress();
        }
        if (!"100".equals(learnProgress)) {
            if (timebaseTrack != null && timebaseTrack.length() > 0 && isTimebaseTrack) {
                listenTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTitleText(String titleValue) {
        if (titleTextView != null) {
            titleTextView.setText(titleValue);
        }
    }

    private void initTimeTrackList() {
        // The adapter keeps the timeTrackItems list; updateTimeTrack refills that same list and
        // then calls setData.
        timeTrackAdapter = new TimeTrackAdapter(context, timeTrackItems);
        timeTrackView.setAdapter(timeTrackAdapter);
    }

    private void initVideoList() {
        // 加载视频
        videoListAdapter = new PlayerVideoListAdapter(context, playlist.getItems());
        videoListView.setAdapter(videoListAdapter);
    }

    /**
     * 初始化讲义控件
     */
    private void initPaperPlayer() {
        // The paper player starts with the first video's id; switching tracks updates it through
        // setVideoid.
        paperPlayer = new PaperPlayer(context, cwareId, cwareUrl, playlist.getVideoId());
        paperPlayer.setBasePaperListener(paperListener);
        paperView.addView(paperPlayer);
    }

    /**
     * 初始化视频播放控件
     */
    private void initMediaPlayer() {
        // Chooses the backend. If the "hasVitamio" property is "false", the system player is used
        // and the speed button is hidden. If the user prefers the system player, it is used. If
        // the CPU supports Vitamio, a VitamioPlayer with the saved pixel format and speed mode is
        // used; otherwise the system player is used.
        if (properties.getProperty("hasVitamio").equals("false")) {
            // Vitamio(播放器)库是否存在
            useVitamio = false;
            // Below Honeycomb, the system-player path sets the push-buffers surface type before
            // the player is attached.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            player = new AvPlayerView(context, 0, playlist);
            speedView.setVisibility(View.GONE);
        } else {
            setVitamioSupported(CPUUtils.isVitamioSupport());
            if (AppSettings.getInstance().isUseSystemPlayer()) {
                useVitamio = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                player = new AvPlayerView(context, 0, playlist);
            } else {
                if (isVitamioSupported()) {
                    useVitamio = true;
                    // A negative stored pixel format lets CPUUtils pick one; 1 selects RGBA_8888,
                    // and any other value RGB_565.
                    if (AppSettings.getInstance().getPixelFormat() < 0) {
                        CPUUtils.setPixelFormat(surfaceHolder);
                    } else {
                        surfaceHolder.setFormat(AppSettings.getInstance().getPixelFormat() == 1 ? PixelFormat.RGBA_8888 : PixelFormat.RGB_565);
                    }

                    Vitamio.isInitialized(this);
                    player = new VitamioPlayer(context, 0, playlist);
                    // Only the Vitamio path restores the saved speed mode; the system-player paths
                    // keep whatever speedMode already holds.
                    speedMode = AppSettings.getInstance().getSpeedMode();
                } else {
                    useVitamio = false;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    }
                    player = new AvPlayerView(context, 0, playlist);
                }
            }
        }
        // The base class's basePlayer field receives the same instance as player.
        basePlayer = player;
        player.setPlayerListener(playerListener);
        player.setSchoolId(PageExtra.getSchoolId());
        player.setUserId(PageExtra.getUid());
    }

    /**
     * Starts a new study record at the given second with the given speed; starts under 3 s are
     * stored as "0". For example, 2 becomes "0" and 47 becomes "47". The study time is the current
     * wall-clock time.
     */
    protected void updateStudyRecord(int currentPlaypositon, String vitamioPlayerCutDown) {
        studyRecord.setStartPoint(currentPlaypositon < 3 ? "0" : ("" + currentPlaypositon));
        studyRecord.setCwareId(cwareId);
        studyRecord.setVideoId(playlist.getCurrentVideo().getVideoID());
        studyRecord.setUserId(PageExtra.getUid());
        studyRecord.setSpeed("" + vitamioPlayerCutDown);
        String startPoint = TimeUtil.format(new Date());
        studyRecord.setStudyTime(startPoint);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.player_layout);
    }

    @Override
    protected void onStart() {
        Logger.info(logTag, "onStart");
        // onForeground runs before super.onStart and resumes playback only if the player is
        // already prepared.
        onForeground();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The download controller is fetched again from DownloadManager on each resume. The
        // receivers registered here are removed in onPause.
        Logger.info(logTag, "onResume");
        // The time-track list is closed on every return to the screen. The receivers registered
        // here are paired with unregister calls in onPause.
        hideTimeTrack();
        downloadController = DownloadManager.getController();
        registerBatteryReceiver();
        registerReceivers();
        super.onResume();
        // For online courses, message 994 is sent at once; its handler re-posts itself every 60 s
        // while the course stays online.
        if (PageExtra.getIsOnLineCourse() && handler != null) {
            handler.removeMessages(994);
            handler.sendEmptyMessage(994);
        }
    }

    private void hideTimeTrack() {
        if (timeTrackLayout.getVisibility() == View.VISIBLE) {
            timeTrackLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // While a point-test popup or prompt is up, playback is only paused and no progress is
        // saved, since the test interrupts the play. Otherwise position, paper record and study
        // progress are saved. The sync, receiver cleanup and a 994 one minute later always run.
        super.onPause();
        Logger.info(logTag, "onPause");
        if (player != null && player.isPrepared()) {
            if (isPointTestShowing()) {
                pausePlayback();
            } else {
                if (pointDialog != null && pointDialog.isShowing()) {
                    pausePlayback();
                } else {
                    savePlayPosition();
                    saveStudyRecord();
                    saveStudyProgress(currentPosition);
                }
            }
        }
        syncStudyRecord();
        unregisterReceivers();
        unregisterBatteryReceiver();
        if (handler != null) {
            handler.removeMessages(994);
            handler.sendEmptyMessageDelayed(994, 1000 * 60);
        }
    }

    /**
     * True only while a result submitter exists and its result view reports its popup as shown;
     * both null checks guard the field access.
     */
    private boolean isPointTestShowing() {
        return pointTest != null && pointTest.resultView != null && pointTest.resultView.popupShown;
    }

    @Override
    protected void onStop() {
        Logger.info(logTag, "onStop");
        super.onStop();
    }

    /**
     * 同步学习记录
     *
     */
    private void syncStudyRecord() {
        // SyncService uploads the stored records with "isNew" set; offline, nothing starts and the
        // records stay stored until a later sync.
        if (NetworkUtil.isConnected(this)) {
            Intent intent = new Intent(this, SyncService.class);
            intent.putExtra("isNew", true);
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Saving comes before super.onDestroy and before player release, so the last paper record
        // and progress are written while the paper and studyRecord are still there.
        Logger.info(logTag, "onDestroy");
        saveStudyRecord();
        saveStudyProgress(currentPosition);
        super.onDestroy();
        BaseApplication.getInstance().cancelPendingRequests(logTag);
        if (clockTimer != null) clockTimer.cancel();
        if (paperPlayer != null) paperPlayer.destroy();
        if (player != null) {
            player.release();
            player.destroy();
        }
        // All pending messages are removed and the handler is set to null; callbacks such as
        // onBuffering check for null and stop early.
        if (handler != null) {
            handler.removeMessages(994);
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        pointTest = null;
        playlist = null;
        downloadController = null;
        player = null;
        paperPlayer = null;
        clockTimer = null;
        playerListener = null;
        localBroadcastManager = null;
        controlVisibilityHelper = null;
    }

    /**
     * 处理其他Activity返回时的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 with result 1 seeks to the "position" extra in ms, resumes and toggles the
        // controls. Request 4097 is the one startFaqAsk uses, and returning from it clears the
        // player's interrupted flag. Request 131074 with result 131075 closes this screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            Logger.error(logTag, "position=" + data.getIntExtra("position", 0));
            player.seekTo(data.getIntExtra("position", 0));
            updateSeekBar(data.getIntExtra("position", 0));
            resumePlayback();
            toggleControls();
        }
        if (requestCode == 4097) {
            if (player != null) player.setInterrupted(false);
        }
        if (requestCode == 131074 && resultCode == 131075) {
            finish();
        }
    }

    /**
     * 下载广播接收
     */
    private void registerReceivers() {
        // The speed-plugin receiver is registered on every call. unregisterReceivers sets
        // downloadReceiver to null, so each resume after a pause creates a new download receiver
        // together with its own filter.
        addonReceiver = new AddonDownloadReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.obdera.libarm.downlaod");
        localBroadcastManager.registerReceiver(addonReceiver, filter2);
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            filter2 = new IntentFilter();
            filter2.addAction("com.obdera.frame.downloadUpdate");
        }
        localBroadcastManager.registerReceiver(downloadReceiver, filter2);
    }

    private void unregisterReceivers() {
        if (addonReceiver != null) {
            localBroadcastManager.unregisterReceiver(addonReceiver);
        }
        if (downloadReceiver != null) {
            localBroadcastManager.unregisterReceiver(downloadReceiver);
        }
        addonReceiver = null;
        downloadReceiver = null;
    }

    /**
     * 保存学习数据
     */
    private void saveStudyProgress(int currentPlayTime) {
        // Turns the ticks counted since the last save into a watched window in seconds and stores
        // it. For example, currentPlayTime 300, tickCount 60 and speed "1.5" give start 300 - 90 -
        // 3 = 207 and end 305. tickCount is reset even when nothing was saved.
        try {
            if (studyRecord == null)
                return;
            if (tickCount > 0) {
                double videoSpeed = 1.0;
                try {
                    // The speed comes from the string set by updateStudyRecord; if it cannot be
                    // parsed, 1.0 is used.
                    videoSpeed = Double.valueOf(studyRecord.getSpeed());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Each tick counts as one second of wall time, scaled by speed into media seconds;
                // 3 s are subtracted as a lead-in margin.
                int startPoint = currentPlayTime - (int) (tickCount * videoSpeed) - 3;// 整理后的数据开始播放时间点
                // A window that would start before 0 is clamped, so an early save still records
                // from the start of the video.
                startPoint = startPoint < 0 ? 0 : startPoint;
                int endPoint = currentPlayTime + 5;// 整理后的数据结束播放时间点
                if (endPoint > startPoint) {
                    studyRecord.setStartPoint("" + startPoint);
                    studyRecord.setEndPoint("" + endPoint);
                    studyRecord.setLastPoint("" + endPoint);
                    StudyActionStore.insertStudyRecord(studyRecord);
                }
            }
            tickCount = 0;
        } catch (Exception e2) {
            Logger.error(logTag, e2.toString());
        }
    }

    /**
     * Asks the paper player for a record ending at currentPosition; null means there is nothing to
     * store. The record's duration is scaled by the speedMode factor and 3 is added. For example,
     * duration "40" with mode 3 gives (int)(40*1.5+3) = 63.
     */
    private void saveStudyRecord() {
        TeacherHomeworkContract paperRecord = paperPlayer.createRecord(currentPosition, PageExtra.getUid(), getPlayerMode());
        if (paperRecord != null) {
            float speed = 1;
            switch (speedMode) {
                case 2:
                    speed = 1.2f;
                    break;
                case 3:
                    speed = 1.5f;
                    break;
                case 4:
                    speed = 1.8f;
                    break;
                case 5:
                    speed = 1.3f;
                    break;
                case 6:
                    speed = 2;
                    break;
                case 7:
                    speed = 0.8f;
                    break;
            }
            // duration is a string field; a value that is not an integer throws
            // NumberFormatException from Integer.valueOf.
            paperRecord.duration = (int) (Integer.valueOf(paperRecord.duration) * speed + 3) + "";
            StudyActionStore.saveStudyAction(paperRecord);
        }
    }

    /**
     * 初始化界面数据，如listview等
     */
    private void initData() {
        // Creates the shared helpers used by the rest of init; playerDataHelper is keyed by user
        // id and cwareId, so stored positions are per user and per course ware.
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        playerDataHelper = new PlayerDataHelper(context, PageExtra.getUid(), cwareId);
        controlVisibilityHelper = new ControlVisibilityHelper();
        // videoItems and startIndex come from getIntentData; if no current video is found, the
        // screen toasts and calls finish.
        playlist = new PlaylistNavigator(startIndex, videoItems);
        if (playlist == null || playlist.getCurrentVideo() == null) {
            ToastUtil.showMessage(this, "未获取到视频信息");
            finish();
        }
        // The download controller uses 4 threads when the thread check is on and 2 otherwise.
        int threadNum = DownloadConfig.isDownloadThreadCheck() ? 4 : 2;
        downloadController = new DownloadController(context.getApplicationContext(), threadNum,
                SplashActivity.class, new DownloadCallbackImpl(getApplicationContext()));
        cName = getIntent().getStringExtra("cName");
    }

    /**
     * 初始化播放页消息处理
     */
    protected void initHandler() {
        // Dispatches internal message codes. 131072 is auto-hide of controls and popups, 999 and
        // 131076 hide the lock icon, and 131077 steps the speed down one level. 4101 applies a
        // fetched track, 4099 requests one, 994 is the repeating video request, 995 is the popup
        // request, 996 hides the track list, and 997/998 hide or show loading.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 131072:
                        hideControls();// 自动隐藏
                        hideVideoSettingPopup();// 自动隐藏视频设置布局
                        hideSpeedWindow();// 自动隐藏播放速度设置布局
                        hideSpeedPopup();
                        // In audio mode the lock icon hides with the other controls; elsewhere it
                        // stays.
                        if (lockImageView.getVisibility() == View.VISIBLE && isAudioPlay) {
                            lockImageView.setVisibility(View.GONE);
                        }
                        break;
                    case 999:
                        lockImageView.setVisibility(View.GONE);
                        break;
                    case 131077:
                        // Progress is saved under the old speed before the change, and the study
                        // record restarts with the new speed afterwards.
                        saveStudyProgress(currentPosition);
                        Button buttonAgainListen = ((Button) speedView);
                        // Steps down in speed order 2.0 → 1.8 → 1.5 → 1.3 → 1.2 → 1.0, using the
                        // mode numbers 6, 4, 3, 5, 2 and 1. Modes 1 and 7 have no lower step and
                        // stay as they are.
                        if (speedMode == 2) {
                            AppSettings.getInstance().setSpeedMode(1);
                            speedMode = 1;
                            player.setSpeed(1.0f);
                            buttonAgainListen.setText("1.0x");
                        } else if (speedMode == 5) {
                            AppSettings.getInstance().setSpeedMode(2);
                            speedMode = 2;
                            player.setSpeed(1.2f);
                            buttonAgainListen.setText("1.2X");
                        } else if (speedMode == 3) {
                            AppSettings.getInstance().setSpeedMode(5);
                            speedMode = 5;
                            player.setSpeed(1.3f);
                            buttonAgainListen.setText("1.3X");
                        } else if (speedMode == 4) {
                            AppSettings.getInstance().setSpeedMode(3);
                            speedMode = 3;
                            player.setSpeed(1.5f);
                            buttonAgainListen.setText("1.5X");
                        } else if (speedMode == 6) {
                            AppSettings.getInstance().setSpeedMode(4);
                            speedMode = 4;
                            player.setSpeed(1.8f);
                            buttonAgainListen.setText("1.8X");
                        }
                        updateStudyRecord(currentPosition, player.getSpeed() + "");
                        break;
                    case 4101:
                        // 设置听课轨迹
                        String timeBaseTrack = (String) msg.obj;
                        // An empty or null track is ignored; otherwise it is stored on the current
                        // video so later onPrepared calls reuse it.
                        if (timeBaseTrack != null && timeBaseTrack.length() > 0) {
                            if (playlist != null && playlist.getCurrentVideo() != null) {
                                playlist.getCurrentVideo().setTimebaseTrack(timeBaseTrack);
                                updateTimeTrack(timeBaseTrack);
                            }
                        }
                        break;
                    case 4100:
                        break;
                    case 4099:
                        if (pointTest != null && playlist != null) {
                            pointTest.requestTimeTrack(cwareId, playlist.getCurrentVideo().getVideoID(),
                                    handler);
                        }
                        break;
                    case 131076:
                        if (lockImageView != null && isAudioPlay) {
                            lockImageView.setVisibility(View.GONE);
                        }
                        break;
                    case 994:
                        if (playlist != null && playlist.getCurrentVideo() != null && playlist.getCurrentVideo().getVideoName() != null) {
                            PlayerRequest.sendVideoRequest(cwareId, playlist.getCurrentVideo().getVideoID(), playlist.getCurrentVideo().getVideoName());
                        }
                        // The request repeats once a minute only while the course is online; the
                        // remove before the send keeps one pending copy at most.
                        if (PageExtra.getIsOnLineCourse()) {
                            removeMessages(994);
                            sendEmptyMessageDelayed(994, 1000 * 60);
                        }
                        break;
                    case 995:
                        requestPopup();
                        break;
                    case 996:
                        hideTimeTrack();
                        break;
                    case 997:
                        loadingView.setVisibility(View.GONE);//隐藏加载的圈圈
                        break;
                    case 998:
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.startLoading();
                        break;
                }
                // Every message, handled or not, is also passed to the Handler base
                // implementation.
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void findViews() {
        // The surface holder is taken here because initMediaPlayer sets its type or pixel format
        // before playback starts.
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        paperButton = (Button) findViewById(R.id.paper_btn);
        paperLayout = (RelativeLayout) findViewById(R.id.paperLayout);
        noteRelative = (FrameLayout) findViewById(R.id.noteRelative);
        paperView = (LinearLayout) findViewById(R.id.paperView);
        videoListButton = (TextView) findViewById(R.id.videolist_btn);
        downloadButton = (TextView) findViewById(R.id.download_btn);
        faqButton = (TextView) findViewById(R.id.faq_btn);
        trackSeekBar = (SeekBar) findViewById(R.id.trackSeekbar);
        progressTextView = (TextView) findViewById(R.id.progressTextView);
        videoListLayout = (LinearLayout) findViewById(R.id.videoListLayout);
        translucentButton = (TextView) findViewById(R.id.translucentButton);
        videoListView = (ListView) findViewById(R.id.videoListView);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        toolsLayout = (LinearLayout) findViewById(R.id.tools_layout);
        helpImageView = (ImageView) findViewById(R.id.helpImageView);
        volumeBrightnessView = (View) findViewById(R.id.operation_volume_brightness);
        operationBg = (ImageView) findViewById(R.id.operation_bg);
        fastTextView = (TextView) findViewById(R.id.fast_textview);
        loadingView = (Buffer) findViewById(R.id.loadingView2);
        speedView = (View) findViewById(R.id.speed_btn);
        playButton = (View) findViewById(R.id.playButton);
        previousButton = (View) findViewById(R.id.previousButton);
        nextButton = (View) findViewById(R.id.nextButton);
        backButton = (View) findViewById(R.id.backButton);
        // Both adjustView calls resize the back and listen buttons to the same 80-unit box.
        DensityUtil.adjustView(backButton, 80, 80, 80, 80);
        showToolButton = (View) findViewById(R.id.player_show_tool);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        listenTextView = (TextView) findViewById(R.id.linsten_tview);
        DensityUtil.adjustView(listenTextView, 80, 80, 80, 80);
        sysTimeText = (TextView) findViewById(R.id.sysTimeText);
        sysBatteryText = (TextView) findViewById(R.id.sysBatteryText);
        sysBatteryImageView = (ImageView) findViewById(R.id.sysBatteryImageView);
        // 获得视频播放布局
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        videoFullImage = (ImageView) findViewById(R.id.video_full);
        videoSettingButton = (Button) findViewById(R.id.video_setting);
        lockImageView = (ImageView) findViewById(R.id.imageLock);
        operationVolumeBrightnessLayout = (FrameLayout) findViewById(R.id.player_operation_volume_brightness);
        playerTxtInfo = (TextView) findViewById(R.id.player_txt_info);
        playerTxtValue = (TextView) findViewById(R.id.player_txt_value);
        jiangyiSettingButton = (Button) findViewById(R.id.jiangyi_setting);
        zihaoSettingButton = (Button) findViewById(R.id.zihao_setting);
        timeTrackLayout = (RelativeLayout) findViewById(R.id.timetracklayout);
        timeTrackView = (ListView) findViewById(R.id.timetrackview);

        // In seek-popup mode the speed button is hidden from the start.
        if (PageExtra.IsSeekPlayerPopup()) {
            speedView.setVisibility(View.GONE);
        }
    }

    // 显示新手指导的帮助页面
    private void checkGuide() {
        // A guide state of 0 means the guide has not been dismissed; showGuideDialog also requires
        // the player-popup flag.
        if (AppSettings.getInstance().getGuideState() == 0) {
            showGuideDialog();
        }
    }

    /**
     * Binding is not one-to-one by name: videoSettingButton opens PlayerSettingActivity,
     * jiangyiSettingButton opens the paper colour popup, zihaoSettingButton the font popup, and
     * listenTextView the time-track list.
     */
    protected void setListeners() {
        paperButton.setOnClickListener(paperClickListener);
        videoListButton.setOnClickListener(videoListToggleListener);
        faqButton.setOnClickListener(faqClickListener);
        downloadButton.setOnClickListener(downloadClickListener);
        videoListView.setOnItemClickListener(videoListItemClickListener);
        translucentButton.setOnClickListener(translucentClickListener);
        showToolButton.setOnClickListener(showToolsListener);
        videoFullImage.setOnClickListener(fullScreenClickListener);
        videoSettingButton.setOnClickListener(settingClickListener);
        lockImageView.setOnClickListener(lockClickListener);
        jiangyiSettingButton.setOnClickListener(videoSettingClickListener);
        zihaoSettingButton.setOnClickListener(fontClickListener);
        timeTrackView.setOnItemClickListener(timeTrackItemClickListener);
        listenTextView.setOnClickListener(networkClickListener);
    }

    /**
     * 新手引导
     */
    private void showGuideDialog() {
        if (PageExtra.isPlayerPopup()) {
            HelpGuideDialog helpGuideDialog = new HelpGuideDialog(this, R.style.MyDialogStyle, new HelpGuideDialog.HelpGuideListener() {
                @Override
                public void onChecked(boolean isChecked) {
                    // The guide is marked as shown only when the user ticks the box; without it
                    // the guide appears again on the next start.
                    if (!isChecked)
                        return;
                    AppSettings.getInstance().setGuideShown();
                }
            });
            helpGuideDialog.show();
        }
    }

    private void showSeekTip() {
        // 防抖
        if (ClickThrottle.isFastClick(3000)) {
            return;
        }
        // The tip appears only in seek-popup mode and only until the user ticks its "shown" box.
        if (PageExtra.IsSeekPlayerPopup()) {
            if (AppSettings.getInstance().getSeekTipState() == 0) {
                SeekTipDialog helpGuideDialog = new SeekTipDialog(this, R.style.MyDialogStyle, new SeekTipDialog.SeekTipListener() {
                    @Override
                    public void onChecked(boolean isChecked) {
                        if (!isChecked)
                            return;
                        AppSettings.getInstance().setSeekTipShown();
                    }
                });
                helpGuideDialog.show();
            }
        }
    }

    /**
     * 初始化讲义连接数据
     */
    protected void loadPaper() {
        // Builds three signed URLs that share one parameter set: new paper, old paper and time
        // list. It then loads the paper from the playlist's paper URL and reapplies the stored
        // font size. The signature covers the formatted video id, cwareId, "1", version, time and
        // key in that order.
        String enCwareVideoId = StringUtils.formatId(playlist.getVideoId());
        String time = TimeUtil.format(new Date());
        String personalKey = properties.getProperty("PERSONAL_KEY");
        String version = AppInfo.getVersionName(this);
        String pkey = SignUtil.sign(enCwareVideoId + cwareId + "1" + version + time + personalKey);
        Map params = new HashMap<String, String>();
        params.put("cwareID", cwareId);
        params.put("videoId", enCwareVideoId);
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("pkey", pkey);
        String newUrlGet = StringUtils.buildUrl(
                BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/course/getNewKcjy.shtm",
                params);
        String oldUrlGet = StringUtils.buildUrl(
                BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/course/getKcjy.shtm",
                params);
        String timeUrl = StringUtils.buildUrl(
                BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/course/getTime.shtm",
                params);
        // Without a paper player the URLs are built but not used; initFontSize still runs.
        if (paperPlayer != null) {
            paperPlayer.setNewUrl(newUrlGet);
            paperPlayer.setOldUrl(oldUrlGet);
            paperPlayer.setOldTimeUrl(timeUrl);
            paperPlayer.setSchool(true);
            paperPlayer.load(playlist.getPaperUrl(), SiteConfig.getSiteId(), playlist.getCurrentVideo().getCwareID(), playlist.getVideoId());
        }
        initFontSize();
        PlayModeConfig.getPaperColor();
    }

    /**
     * 讲义字体的设置
     */
    private void initFontSize() {
        // Normalizes the stored font size and applies it to the paper. A stored 40 is raised to
        // 70, the other four values are applied as they are, and any other value changes nothing.
        switch (PlayModeConfig.getFontSize()) {
            // 小
            case 40:
                zihaoSettingButton.setText("小");
                paperPlayer.setFontSize(70);
                PlayModeConfig.setFontSize(70);
                break;
            case 70:
                zihaoSettingButton.setText("小");
                paperPlayer.setFontSize(70);
                PlayModeConfig.setFontSize(70);
                break;
            // 中
            case 100:
                zihaoSettingButton.setText("中");
                paperPlayer.setFontSize(100);
                PlayModeConfig.setFontSize(100);
                break;
            // 大
            case 130:
                zihaoSettingButton.setText("大");
                paperPlayer.setFontSize(130);
                PlayModeConfig.setFontSize(130);
                break;
            // 超大
            case 160:
                zihaoSettingButton.setText("超大");
                paperPlayer.setFontSize(160);
                PlayModeConfig.setFontSize(160);
                break;
        }
    }

    /**
     * Rebuilds the list of unlistened gaps from a track of listened ranges "[s,e][s,e]...".
     * "[0,30][50,80][100,120]" with a 200 s duration becomes "30,50", "80,100" and "120,200". A
     * single range "[10,60]" with 100 s gives "0,10" and "60,100".
     */
    private void updateTimeTrack(String newTimeTrack) {
        learnProgress = playlist.getCurrentVideo().getLearnProgress();
        // The listen button hides at 100% learn progress or for an empty track and shows
        // otherwise.
        if ("100".equals(learnProgress)
                || (newTimeTrack == null || newTimeTrack.length() <= 0)) {
            listenTextView.setVisibility(View.GONE);
        } else {
            listenTextView.setVisibility(View.VISIBLE);
        }
        // The duration is converted to seconds to match the track. It stays 0 while the player is
        // not prepared, so no tail gap after the last range is added.
        int playPosition = 0;
        if (player != null && player.isPrepared()) {
            playPosition = player.getDuration() / 1000;
        }
        if (newTimeTrack != null && newTimeTrack.length() > 0) {
            // Removing "[" and turning "]" into ";" produces "s,e;s,e;"; split drops the trailing
            // empty string.
            String value = newTimeTrack.replace("[", "");
            value = value.replace("]", ";");
            String[] valueArray = value.split(";");
            timeTrackItems.clear();
            String valueItem = null;
            String temp = null;
            String startTime = null;
            for (int i = 0; i < valueArray.length; i++) {
                valueItem = valueArray[i];
                startTime = valueItem.substring(0, valueItem.indexOf(","));
                // The first range contributes a leading gap only when it does not start at 0; temp
                // carries its end to close the next gap.
                if (i == 0) {
                    temp = valueItem.substring(valueItem.indexOf(",") + 1);
                    if (!"0".equals(startTime)) {
                        timeTrackItems.add("0," + startTime);
                    }
                    // When the track has only one range, the first branch also adds the tail gap,
                    // since no later iteration will.
                    if (i == valueArray.length - 1 && Integer.valueOf(temp) < playPosition) {
                        timeTrackItems.add(temp + "," + playPosition);
                    }
                } else if (i > 0 && i < valueArray.length - 1) {
                    timeTrackItems.add(temp + "," + startTime);
                    temp = valueItem.substring(valueItem.indexOf(",") + 1);
                } else if (i == valueArray.length - 1) {
                    timeTrackItems.add(temp + "," + startTime);
                    int endTime = Integer.valueOf(valueItem.substring(valueItem.indexOf(",") + 1));
                    if (endTime < playPosition) {
                        timeTrackItems.add(endTime + "," + playPosition);
                    }
                }
            }
            timeTrackAdapter.setData(timeTrackItems);
        }
    }

    /**
     * 点击显示字体大小设置窗口
     */
    private void showSpeedPopup() {
        // Created lazily; hideSpeedPopup sets the field to null after dismissing, so each show
        // builds a new popup anchored bottom-left on the player layout.
        if (fontSizePopup == null) {
            fontSizePopup = new FontSizePopup(context, fontSettingListener);
        }
        if (!fontSizePopup.isShowing()) {
            View parent = findViewById(R.id.fl_player_layout);
            fontSizePopup.showAtLocation(parent, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 隐藏字体大小窗口
     */
    private void hideSpeedPopup() {
        // Dismiss failures are only printed; the field is set to null only after a successful
        // dismiss.
        try {
            if (fontSizePopup != null && fontSizePopup.isShowing()) {
                fontSizePopup.dismiss();
                fontSizePopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击显示视频设置布局
     */
    private void showVideoSettingPopup() {
        // Same lazy pattern as the font popup; resetVideoSettingBackground depends on this
        // instance being non-null while its listener runs.
        if (videoSettingPopup == null) {
            videoSettingPopup = new VideoSettingPopup(context, videoSettingListener);
        }
        if (!videoSettingPopup.isShowing()) {
            View parent = findViewById(R.id.fl_player_layout);
            videoSettingPopup.showAtLocation(parent, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 隐藏视频设置布局
     */
    private void hideVideoSettingPopup() {
        try {
            if (videoSettingPopup != null && videoSettingPopup.isShowing()) {
                videoSettingPopup.dismiss();
                videoSettingPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始背景设置为默认背景 然后只把背景默认为选中
     */
    public void resetVideoSettingBackground() {
        // Puts all four swatches back to their unselected drawables so the caller can then mark
        // only the one clicked.
        videoSettingPopup.findView(R.id.video_backSecond).setBackgroundResource(R.drawable.second);
        videoSettingPopup.findView(R.id.video_backFourth).setBackgroundResource(R.drawable.fourth);
        videoSettingPopup.findView(R.id.video_backThrid).setBackgroundResource(R.drawable.third);
        videoSettingPopup.findView(R.id.video_backDefault).setBackgroundResource(R.drawable.defaut);
    }

    /**
     * 打开提问页面
     */
    private void startFaqAsk() {
        // autoResume is cleared before the question screen opens. The "url" extra points at the
        // paper div for the current playback second, and the activity is started with request code
        // 4097, which onActivityResult handles.
        autoResume = false;
        Intent intent = new Intent(context, FaqAskLandscapeNewActivity.class);
        intent.putExtra("siteCourseID", boardId);
        intent.putExtra("QNo", StringUtils.formatId(playlist.getVideoId()));
        String imageApi = BaseConfig.getInstance().getConfig().getProperty("imageapi");
        String divId = paperPlayer.getTimelist().getDivId(player.getCurrentPosition() / 1000);
        intent.putExtra("url", PaperUrlBuilder.build(paperPlayer.getPaperInfo(), imageApi, cwareUrl, divId, cwareId,
                playlist.getVideoId()));
        intent.putExtra("type", 3);
        // "from" is the course name in double angle brackets followed by the video name; "qNoName"
        // leaves out a null course name.
        intent.putExtra("from", "<<" + cName + ">>" + playlist.getCurrentVideo().getVideoName());
        if (StringUtils.isNotNull(cName)) {
            intent.putExtra("qNoName", cName + " " + playlist.getCurrentVideo().getVideoName());
        } else {
            intent.putExtra("qNoName", playlist.getCurrentVideo().getVideoName());
        }
        startActivityForResult(intent, 4097);
    }

    /**
     * 继续下载
     */
    private void continueDownload(Video video) {
        // An empty download root means no usable storage, and the call does nothing.
        String downloadRoot = DownloadPathHelper.getDownloadPath(context);
        if (StringUtils.isNotNull(downloadRoot)) {
            doContinueDownload(video, downloadRoot);
        }
    }

    /**
     * 开始下载
     */
    private void startDownload(Video video, int mediaType) {
        String downloadRoot = DownloadPathHelper.getDownloadPath(context);
        if (StringUtils.isNotNull(downloadRoot)) {
            doStartDownload(video, downloadRoot, mediaType);
        }
    }

    /**
     * Builds the URL for the media type; an empty URL means the file is not ready yet. A ".zip"
     * URL makes the file name end in ".zip". A new path root/cwareId/formattedVideoId is stored in
     * CourseDataDao only when the video has no path yet. The analytics report and startTask
     * follow.
     */
    private void doStartDownload(Video video, String downloadRoot, int mediaType) {
        video.setMediaType(mediaType);
        String downloadUrl = DownloadUrlUtil.buildDownloadUrl(video, mediaType, PageExtra.getSid());
        if (StringUtils.isNull(downloadUrl)) {
            ToastUtil.showTip(context, "您要下载的文件正在制作中，暂不提供下载！");
            return;
        }
        if (downloadUrl.contains(".zip")) {
            video.setFileName(video.getVideoName() + ".zip");
        } else {
            video.setFileName(video.getVideoName());
        }
        fillDownloadInfo(video);
        // When the new-download setting is on, the URL is converted to the new format before it is
        // stored on the video.
        if (DownloadConfig.isDownloadIsNew()) {
            video.setDownloadUrl(StringUtils.convertToNewUrl(downloadUrl));
        } else {
            video.setDownloadUrl(downloadUrl);
        }
        if (StringUtils.isNull(video.getDownloadPath())) {
            String path = downloadRoot + File.separator + video.getCwareID() + File.separator
                    + StringUtils.formatId(video.getVideoID());
            CourseDataDao.saveDownload(cwareId, video.getVideoID(), mediaType, PageExtra.getUid(), path);
            video.setDownloadPath(path);
        }
        try {
            AnalysisAgent.onDownload(PageExtra.getUid(), cwareId, video.getVideoID());
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        downloadController.startTask(video);
        ToastUtil.showTip(context, "开始下载");
    }

    private void fillDownloadInfo(Video video) {
        video.setSpecialSubject(true);
        video.setSchoolID(PageExtra.getSchoolId());
        video.setSiteID(SiteConfig.getSiteId());
    }

    /**
     * Continues with the media type stored on the video. If FileChecker rejects the folder that
     * holds the existing path (for example "/sd/root/123" for "/sd/root/123/456"), the path is
     * rebuilt under the current root and updated in the DAO before the task restarts.
     */
    private void doContinueDownload(Video video, String downloadRoot) {
        String downloadUrl = DownloadUrlUtil.buildDownloadUrl(video, video.getMediaType(), PageExtra.getSid());
        if (StringUtils.isNull(downloadUrl)) {
            ToastUtil.showTip(context, "您要下载的文件正在制作中，暂不提供下载！");
            Logger.info(logTag, "启动继续下载时downloadUrl=" + downloadUrl);
            return;
        }
        if (downloadUrl.contains(".zip")) {
            video.setFileName(video.getVideoName() + ".zip");
        } else {
            video.setFileName(video.getVideoName());
        }
        fillDownloadInfo(video);
        if (!FileChecker.check(video.getDownloadPath().substring(0, video.getDownloadPath().lastIndexOf("/")), 300)) {
            String path = downloadRoot + File.separator + video.getCwareID() + File.separator
                    + StringUtils.formatId(video.getVideoID());
            CourseDataDao.updateDownloadPath(cwareId, video.getVideoID(), PageExtra.getUid(), path);
            video.setDownloadPath(path);
        }
        if (DownloadConfig.isDownloadIsNew()) {
            video.setDownloadUrl(StringUtils.convertToNewUrl(downloadUrl));
        } else {
            video.setDownloadUrl(downloadUrl);
        }
        downloadController.startTask(video);
        ToastUtil.showTip(context, "继续下载");
    }

    /**
     * 保存当前播放断点
     */
    private void savePlayPosition() {
        // Stores the position in ms. A completed player stores 0, so the next play starts from the
        // beginning. A non-positive position on an unfinished player stores nothing and keeps the
        // earlier value. Failures, such as a null player, are only logged.
        try {
            if (playlist.getCurrentVideo() != null && (player.isPrepared() || player.isCompleted())) {
                int position = 0;
                if (!player.isCompleted()) {
                    position = player.getCurrentPosition();
                    if (position <= 0) {
                        return;
                    }
                }
                playerDataHelper.savePlayPosition(playlist.getVideoId(), position);
            }
        } catch (Exception e) {
            Logger.info(logTag, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Paper mode: isAudioPlay is cleared, the paper layout and lock are shown, the switch button
     * is labelled "视频", and the paper colour and font buttons replace the settings button.
     */
    private void showVideoLayout() {
        isAudioPlay = false;
        paperLayout.setVisibility(View.VISIBLE);
        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("视频");
        progressTextView.setTextColor(getResources().getColor(R.color.player_paper_time_text));
        showToolButton.setVisibility(View.VISIBLE);
        lockImageView.setVisibility(View.VISIBLE);
        videoSettingButton.setVisibility(View.GONE);
        jiangyiSettingButton.setVisibility(View.VISIBLE);
        zihaoSettingButton.setVisibility(View.VISIBLE);
    }

    /**
     * Course-ware mode: isAudioPlay is set, the paper is hidden, the button is labelled "讲义", and
     * only the settings button stays among the three setting buttons.
     */
    private void showCourseWareLayout() {
        isAudioPlay = true;
        paperLayout.setVisibility(View.GONE);
        paperButton.setVisibility(View.VISIBLE);
        paperButton.setText("讲义");
        progressTextView.setTextColor(getResources().getColor(R.color.player_time_text));
        showToolButton.setVisibility(View.GONE);
        jiangyiSettingButton.setVisibility(View.GONE);
        zihaoSettingButton.setVisibility(View.GONE);
        videoSettingButton.setVisibility(View.VISIBLE);
    }

    /**
     * A stored media type of -1 means nothing local, so a network is required. When Wi-Fi-only is
     * on and the device is on mobile data, it returns true without playing, so callers keep the
     * new selection. Otherwise it prepares the URL, starts playback and chooses the layout from
     * the video's media type. It returns false with no video or when startPlay fails.
     */
    private boolean playVideo(int manualType) {
        Video video = playlist.getCurrentVideo();
        if (video != null) {
            int playMode = CourseDataDao.getMediaType(cwareId, playlist.getVideoId());
            if (playMode == -1) {
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
                    return false;
                } else if (AppSettings.getInstance().isOnlyWifi() && !NetworkUtil.isWifi(context)) {
                    ToastUtil.showRes(getApplicationContext(), R.string.global_open_only_wifi);
                    return true;
                }
            }
            setTitleText(video.getVideoName());
            playlist.preparePlayUrl(playMode, manualType);
            if (startPlay()) {
                if (video.getMediaType() == 0) {
                    showCourseWareLayout();
                } else {
                    showVideoLayout();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void hideControls() {
        // Hides only while playback runs and is not buffering; otherwise it re-arms the 10 s timer
        // so the controls stay until playback resumes.
        if (controlsVisible) { // 只有状态为显示才隐藏
            if (player.isPlaying() && !player.isBuffering()) {
                // Outside audio mode, the tool button follows the lock: hidden when locked,
                // visible otherwise.
                if (!isAudioPlay) {
                    if (isHidden()) {
                        showToolButton.setVisibility(View.GONE);
                    } else {
                        showToolButton.setVisibility(View.VISIBLE);
                    }
                }
                controlsVisible = false;
                controlVisibilityHelper.hide();
                videoListLayout.setVisibility(View.GONE);// 视频列表布局隐藏
                translucentButton.setVisibility(View.GONE);// 透明布局按钮隐藏
            } else {
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(131072, 10000); // 10秒之后还是没有点或划才隐藏
            }
        }
    }

    /**
     * Hides at once whatever the player state; when paused or buffering the 10 s timer is re-armed
     * as well, so a later 131072 still clears the popups.
     */
    private void hideControlsNow() {
        if (controlsVisible) { // 只有状态为显示才隐藏
            if (!player.isPlaying() || player.isBuffering()) {
                handler.removeMessages(131072);
                handler.sendEmptyMessageDelayed(131072, 10000); // 10秒之后还是没有点或划才隐藏
            }
            controlsVisible = false;
            controlVisibilityHelper.hide();
            videoListLayout.setVisibility(View.GONE);// 视频列表布局隐藏
            translucentButton.setVisibility(View.GONE);// 透明布局按钮隐藏
        }
    }

    @Override
    public void toggleControls() {
        // 显示或者隐藏
        if (!controlsVisible) { // 显示
            controlsVisible = true;
            if (!isAudioPlay) {
                if (isHidden()) {
                    showToolButton.setVisibility(View.GONE);
                } else {
                    showToolButton.setVisibility(View.VISIBLE);
                }
            }
            controlVisibilityHelper.show();
            if (isAudioPlay) {
                lockImageView.setVisibility(View.VISIBLE);
            }
            handler.removeMessages(131072);
            handler.sendEmptyMessageDelayed(131072, 10000); // 10秒之后还是没有点或划才隐藏
        } else {
            handler.removeMessages(131072);
            hideControls();
        }
    }

    /**
     * 显示控制栏
     *
     */
    public void showControls() {
        // Same visibility steps as the show branch of toggleControls but without the auto-hide
        // timer, so the controls stay until the user acts.
        if (!controlsVisible) {
            controlsVisible = true;
            if (!isAudioPlay) {
                if (isHidden()) {
                    showToolButton.setVisibility(View.GONE);
                } else {
                    showToolButton.setVisibility(View.VISIBLE);
                }
            }
            controlVisibilityHelper.show();
            if (isAudioPlay) {
                lockImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The stop report and the saves sit in separate try blocks, so a failed report still lets the
     * paper record, study progress and position be saved before finish.
     */
    private void stopAndExit() {
        // 关闭视频
        try {
            AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                    ActionType.STOP_PLAY_VIDEO, player.getCurrentPosition() / 1000 + "", "", "", "",
                    "", getPlayerMode());
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        try {
            saveStudyRecord();
            saveStudyProgress(currentPosition);
            savePlayPosition();
            finish();
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
    }

    /**
     * A duration of 0 (unknown) uses a 180000 ms placeholder maximum. Progress is set only within
     * [0, max), so 200000 against that placeholder leaves the bar where it is. Each call installs
     * a touch listener that shows the seek tip and, in seek-popup mode, consumes touches and turns
     * seeking off.
     */
    private void updateSeekBar(int playProgress) {
        int max = player.getDuration();
        max = (max == 0) ? 3 * 60 * 1000 : max;
        trackSeekBar.setMax(max);
        if (playProgress >= 0 && playProgress < trackSeekBar.getMax()) {
            trackSeekBar.setProgress(playProgress);
        }
        trackSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSeekTip();
                return PageExtra.IsSeekPlayerPopup();
            }
        });
        if (PageExtra.IsSeekPlayerPopup()) {
            seekEnabled = false;
        }
    }

    /**
     * 继续播放
     */
    private void resumePlayback() {
        // Does nothing without a player. An online source needs a connection, or only a toast is
        // shown. A point-test popup or the point prompt forces a pause instead of a start. The
        // play button is then set to its pause icon.
        if (player == null) {
            return;
        }
        if (player.isOnline()) {//在线播放
            if (NetworkUtil.isConnected(context)) {
                if (isPointTestShowing()) {
                    pausePlayback();
                } else {
                    if (pointDialog != null && pointDialog.isShowing()) {
                        pausePlayback();
                    } else {
                        player.start();
                    }
                }
                playButton.setBackgroundResource(R.drawable.player_pause_button);
            } else {
                ToastUtil.showRes(context, R.string.global_no_internet);
            }
        } else {//本地播放
            if (isPointTestShowing()) {
                pausePlayback();
            } else {
                if (pointDialog != null && pointDialog.isShowing()) {
                    pausePlayback();
                } else {
                    player.start();
                }
            }
            playButton.setBackgroundResource(R.drawable.player_pause_button);
        }
    }

    /**
     * 暂停播放
     *
     */
    private void pausePlayback() {
        // The play icon is reset even with no player, so the button state matches a stopped
        // screen.
        if (player != null) {
            player.pause();
        }
        playButton.setBackgroundResource(R.drawable.play_button);
    }

    /**
     * 滑动seek
     *
     * @param percent
     */
    private void seekByPercent(float percent) {
        // Adds percent of the duration to the drag start and clamps to [0, duration]. With
        // duration 600000, start 120000 and percent 0.1 the target is 180000. onSeekGesture
        // divides the raw gesture by 5, so a full-width swipe moves 20% of the duration.
        if (dragStartPosition == -1) { // 开始拖拽
            dragStartPosition = player.getCurrentPosition();
            if (dragStartPosition < 0) dragStartPosition = 0;
            volumeBrightnessView.setVisibility(View.VISIBLE);
        }
        try {
            // The icon follows the sign of the move; OutOfMemoryError while decoding the drawable
            // is caught, so the seek itself still goes on.
            if (player.getDuration() * percent > 0) {
                operationBg.setImageResource(R.drawable.fast_rewind);
            } else {
                operationBg.setImageResource(R.drawable.fast_foward);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        seekTargetPosition = (int) (percent * player.getDuration()) + dragStartPosition;
        if (seekTargetPosition > player.getDuration()) {
            seekTargetPosition = player.getDuration();
        } else if (seekTargetPosition < 0) {
            seekTargetPosition = 0;
        }
        updateSeekBar(seekTargetPosition);
        String currentTime = TimeFormatter.format(seekTargetPosition / 1000);
        String totalTime = TimeFormatter.format(player.getDuration() / 1000);
        progressTextView.setText(currentTime + "/" + totalTime);
        progressTextView.invalidate();
        fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>" + currentTime + "</font>" + "/" + totalTime));
        fastTextView.invalidate();
    }

    /**
     * Progress is saved before seeking so ticks from the old position are not attributed to the
     * new one; the report carries both seconds, before and after.
     */
    private void endSeek() {
        saveStudyProgress(currentPosition);
        try {
            AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                    ActionType.DRAG, player.getCurrentPosition() / 1000 + "", seekTargetPosition / 1000 + "",
                    "", "", "", getPlayerMode());
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        player.seekTo(seekTargetPosition);
    }

    /**
     * touchStartValue belongs to the base class; resetting it together with the drag start ends
     * the gesture on both sides.
     */
    private void resetSeek() {
        touchStartValue = -1;
        dragStartPosition = -1;
        volumeBrightnessView.setVisibility(View.INVISIBLE);
    }

    /**
     * 播放过程中轮询监听
     */
    private void onPlayProgress() {
        // Ticks count only while playing; each one advances the bar, syncs the paper div, updates
        // the time text and checks for a due point test.
        if (player.isPlaying()) {// 是否播放状态
            tickCount = tickCount + 1;
            updateSeekBar(player.getCurrentPosition());
            updateTimeDisplay();
            int curPosition = player.getCurrentPosition() / 1000;
            String currentTime = TimeFormatter.format(curPosition);
            String totalTime = TimeFormatter.format(player.getDuration() / 1000);
            progressTextView.setText(currentTime + "/" + totalTime);
            checkPointTest(curPosition);
        }
    }

    /**
     * pointTimes and pointTests are parallel lists. The first test not yet done whose time window
     * [t, t+3] s contains the current second is chosen, for example times [60, 300] at second 62
     * choose index 0. cooldown counts down once per tick and must reach 0 first.
     */
    private void checkPointTest(int curPosition) {
        if (AppSettings.getInstance().isUseExam() && pointTest != null && pointTest.pointTimes != null && !pointTest.pointTimes.isEmpty()) {
            int curIndex = -1;
            if (pointTest.cooldown > 0) {
                pointTest.cooldown--;
            }
            boolean found = false;
            for (Integer time : pointTest.pointTimes) {
                curIndex++;
                if (!pointTest.pointTests.get(curIndex).isDone() && (curPosition >= time && curPosition <= time + 3)) {
                    found = true;
                    break;
                }
            }
            if (pointTest.cooldown <= 0 && found) {
                PointTest pointTestResult = pointTest.pointTests.get(curIndex);
                if (!pointTestResult.isDone()) {
                    // Online, the test starts and is marked done at once. Offline, the prompt only
                    // asks, and the test is marked done only when the user later chooses to take
                    // it.
                    if (NetworkUtil.isConnected(context)) {
                        pointTest.setListener(pointTestListener);
                        startPointTest(pointTestResult);
                        pointTest.divId = paperPlayer.getDivID();
                        pointTest.pointTests.get(curIndex).setDone(true);
                    } else {
                        showPointTestPrompt(pointTestResult);
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the pointTest field, so this.pointTest names the submitter whose cwId
     * is used to look up the paper id.
     */
    private void startPointTest(PointTest pointTest) {
        Intent intent = new Intent(PlayerController.this, GBDoQuestionActivity.class);
        String paperID = CourseDataHelper.getPaperId(this.pointTest.getCwId());
        pointTest.setPaperId(paperID);
        pointTest.setCwId(this.pointTest.getCwId());
        intent.putExtra("pointTest", pointTest);
        intent.putExtra("cmd", 6);
        startActivity(intent);
    }

    /**
     * 展示考试提示
     */
    private void showPointTestPrompt(final PointTest pointTest) {
        // Pauses first; an existing prompt that is still showing returns at once, so only one
        // prompt is ever up. resumePlayback checks this dialog and stays paused while it is open.
        pausePlayback();
        if (pointDialog == null) {
            pointDialog = new Dialog(context, R.style.ShopDialogStyle);
        } else if (pointDialog.isShowing()) {
            return;
        }
        pointDialog.setContentView(R.layout.custom_point_dialog);
        pointDialog.setCancelable(false);
        pointDialog.findViewById(R.id.dailog_dowork).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The test can be taken only with a connection; otherwise the dialog stays
                        // and a toast is shown.
                        if (NetworkUtil.isConnected(context)) {
                            pointDialog.dismiss();
                            PlayerController.this.pointTest.setListener(pointTestListener);
                            startPointTest(pointTest);
                            PlayerController.this.pointTest.divId = paperPlayer.getDivID();
                            pointTest
                                    .setDone(true);
                        } else {
                            ToastUtil.showRes(context, R.string.global_no_internet);
                        }
                    }
                });
        pointDialog.findViewById(R.id.dailog_listen).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pointDialog.dismiss();
                        resumePlayback();
                    }
                });

        pointDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.info(logTag, "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isAudioHidden()) {
                CenterToast.show(context, "已锁屏");
                return false;
            }
            toggleControls();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isAudioHidden()) {
                if (!playlist.isLast() || !player.isCompleted()) {
                    CenterToast.show(context, "已锁屏");
                    return false;
                }
            }
            if (isPointTestShowing()) {
                pointTest.resultView.dismissPopup();
                resumePlayback();
                return true;
            }
            if (player.isPrepared()) {
                pausePlayback();
                if (exitPopup != null && exitPopup.isShowing()) {
                    stopAndExit();
                } else {
                    showExitDialog();
                }
            } else {
                stopAndExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created lazily and anchored bottom-centre; dismissExitDialog sets the field to null, so each
     * opening builds a new popup.
     */
    private void showExitDialog() {
        Logger.info("", "打开关闭对话");
        if (exitPopup == null) {
            exitPopup = new ExitPopup(context, exitDialogListener);
        }
        if (!exitPopup.isShowing()) {
            View parent = findViewById(R.id.fl_player_layout);
            exitPopup
                    .showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }

    //退出窗口的监听事件
    private View.OnClickListener exitDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before acting, so the back-key check sees it closed on the
            // next press.
            dismissExitDialog();
            int id = v.getId();
            if (id == R.id.bt_exit) {
                stopAndExit();
            } else if (id == R.id.bt_cancel) {
                resumePlayback();
            }
        }
    };

    private void dismissExitDialog() {
        if (exitPopup != null && exitPopup.isShowing()) {
            exitPopup.dismiss();
            exitPopup = null;
        }
    }

    /**
     * When the timeline maps the current second to a new div, the record for the previous div is
     * saved and the new div shown; otherwise the paper's stay counter grows by one per tick.
     * saveStudyRecord runs before currentPosition is updated, so it closes at the previous tick's
     * second.
     */
    private void updateTimeDisplay() {
        int curPosition = player.getCurrentPosition() / 1000;
        String divid = paperPlayer.getTimelist().getDivId(curPosition);
        if (StringUtils.isNotNull(divid) && !divid.equals(paperPlayer.getDivID())) { // 页面数据发生更新
            saveStudyRecord();
            paperPlayer.showDiv(divid);
        } else {
            paperPlayer.stayCount = paperPlayer.stayCount + 1;
        }
        currentPosition = curPosition;
    }

    /**
     * 从后台转到前台显示
     */
    @Override
    protected void onForeground() {
        // Called by the base class. It resumes only a prepared player and then starts the
        // auto-hide of the controls.
        if (player.isPrepared()) {
            resumePlayback();
            hideControls();
        }
    }

    /**
     * 前台转移后台
     */
    @Override
    protected void onBackground() {
        // Pauses a prepared player and toggles the controls, which shows them if they were hidden.
        if (player.isPrepared()) {
            pausePlayback();
            toggleControls();
        }
    }

    /**
     * 设置耳机点击事件为继续
     */
    @Override
    protected void onHeadsetPlay() {
        // Headset play and pause act only on online playback; with a local source these calls do
        // nothing.
        if (player != null && player.isOnline()) {
            resumePlayback();
        }
    }

    /**
     * 设置耳机点击事件为暂停
     */
    @Override
    protected void onHeadsetPause() {
        if (player != null && player.isOnline()) {
            pausePlayback();
        }
    }

    /**
     * The Timer thread fills the shared Calendar and posts the text update to the UI thread
     * through the view. Minutes under 10 are padded and hours are not, so 9:05 reads "9:05".
     */
    private void startClock() {
        final Calendar calendar = Calendar.getInstance();
        clockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                calendar.setTimeInMillis(time);
                sysTimeText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (calendar.get(Calendar.MINUTE) < 10) {
                            sysTimeText.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":0"
                                    + calendar.get(Calendar.MINUTE));
                        } else {
                            sysTimeText.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":"
                                    + calendar.get(Calendar.MINUTE));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * A new receiver is registered on each resume; ACTION_BATTERY_CHANGED is sticky, so the first
     * update arrives right after registration.
     */
    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);
    }

    /**
     * The field is set to null after unregistering, so a second call in a row does not unregister
     * twice.
     */
    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        batteryReceiver = null;
    }

    /**
     * 取得intent传递过来的数据
     */
    @Override
    protected void getIntentData() {
        // Video items come from the VideoListCache singleton, not from the bundle. Bundle.getInt
        // returns 0 when "index" is missing, while a missing bundle keeps the default 1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cwId = bundle.getString("cwID");
            cwareId = bundle.getString("cwareID");
            courseId = bundle.getString("courseID");
            cwareUrl = bundle.getString("cwareUrl");
            cNameExtra = bundle.getString("cName");
            startIndex = bundle.getInt("index");// 游标
            videoItems = VideoListCache.getInstance().getVideoList();
            urlExtra = bundle.getString("url");
        }
        Logger.info(logTag, "cwID=" + cwId + " cwareID=" + cwareId + " cwareUrl=" + cwareUrl
                + " videoIndex=" + startIndex + " url=" + urlExtra);
    }

    /**
     * Ignored until prepared. A pause reports PAUSE; a resume reports CONTINUE and posts the 10 s
     * auto-hide, with the current second in both reports.
     */
    @Override
    protected void togglePlay() {
        if (!player.isPrepared()) {
            return;
        }
        if (player.isPlaying()) {
            pausePlayback();
            try {
                AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                        ActionType.PAUSE, player.getCurrentPosition() / 1000 + "", "", "", "", "",
                        getPlayerMode());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        } else {
            resumePlayback();
            try {
                AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                        ActionType.CONTINUE, player.getCurrentPosition() / 1000 + "", "", "", "", "",
                        getPlayerMode());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            handler.sendEmptyMessageDelayed(131072, 10000);
        }
    }

    /**
     * 返回上一节，判断网络上一节是否可用
     */
    @Override
    protected void playPrevious() {
        // Saves and syncs the outgoing video first and clears pointTest. Offline, the previous
        // entry must exist and be downloaded. After the switch, a failed playVideo selects the
        // next entry again, and the paper player is pointed at the now-current video.
        saveStudyRecord();// 切换上一个时保存并清空数据
        saveStudyProgress(currentPosition);
        syncStudyRecord();
        pointTest = null;
        if (!NetworkUtil.isConnected(context)
                && (playlist.peekPrevious() == null || playlist.peekPrevious().getDownloadStatus() != 1)) {
            if (playlist.peekPrevious() == null) {
                ToastUtil.showRes(getApplicationContext(), R.string.player_first_video);
            } else {
                ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
            }
            return;
        }
        savePlayPosition();
        if (playlist.isFirst()) {
            ToastUtil.showRes(context, R.string.player_first_video);
            return;
        }
        hideTimeTrack();
        if (playlist.selectPrevious()) {
            if (player != null)
                player.stop();
            try {
                AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                        ActionType.LAST_LECTURE, player.getCurrentPosition() / 1000 + "", "", "", "",
                        "", getPlayerMode());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            if (!playVideo(0)) {
                playlist.selectNext();
            }
            if (paperPlayer != null && playlist != null && playlist.getCurrentVideo() != null) {
                paperPlayer.setCwareID(cwareId);
                paperPlayer.setCwareUrl(cwareUrl);
                paperPlayer.setVideoid(playlist.getCurrentVideo().getVideoID());
            }
        }
    }

    @Override
    protected void playNext() {
        saveStudyRecord();// 切换下一个时保存并清空数据
        saveStudyProgress(currentPosition);
        syncStudyRecord();
        pointTest = null;
        if (!NetworkUtil.isConnected(context)
                && (playlist.peekNext() == null || playlist.peekNext().getDownloadStatus() != 1)) {
            if (playlist.peekNext() == null) {
                ToastUtil.showRes(context, R.string.player_last_video);
            } else {
                ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
            }
            return;
        }
        savePlayPosition();// 保存断点
        if (playlist.isLast()) {
            ToastUtil.showRes(context, R.string.player_last_video);
            return;
        }
        hideTimeTrack();
        if (playlist.selectNext()) {
            if (player != null)
                player.stop();
            try {
                AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                        ActionType.NEXT_LECTURE, player.getCurrentPosition() / 1000 + "", "", "", "",
                        "", getPlayerMode());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            if (player != null && player.isModeSwitch()) {
                player.setModeSwitch(false);
            }
            if (!playVideo(0)) {
                playlist.selectPrevious();
            }
            if (paperPlayer != null && playlist != null && playlist.getCurrentVideo() != null) {
                paperPlayer.setCwareID(cwareId);
                paperPlayer.setCwareUrl(cwareUrl);
                paperPlayer.setVideoid(playlist.getCurrentVideo().getVideoID());
            }
        } else {
            playlist.selectPrevious();
            ToastUtil.showTip(context, "暂未开通");
        }
    }

    /**
     * 本地文件不可用时改为在线播放
     */
    protected void reloadVideo() {
        // Used when a local file is missing: with a connection that the Wi-Fi-only rule allows,
        // the current URL is played online; otherwise the loading view is hidden with a toast.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
            hideLoading();
        } else if (AppSettings.getInstance().isOnlyWifi() && !NetworkUtil.isWifi(context)) {
            ToastUtil.showRes(getApplicationContext(), R.string.global_open_only_wifi);
            hideLoading();
        } else {
            player.play(playlist.getCurrentVideo(), true, playlist.getPlayUrl(), PageExtra.getSid());
        }
    }

    /**
     * 开始播放当前视频
     */
    protected boolean startPlay() {
        // The playlist's last position acts as the mode. Online, a video not yet downloaded
        // (status != 1) needs a play URL and plays online, while a downloaded one plays locally.
        // Mode 1 with the mode switch on always plays online. Offline, mode -1 fails, and other
        // modes play locally.
        try {
            showLoading(getResources().getString(R.string.player_load_rtsp));
            int playMode = playlist.getLastPosition();
            boolean isOnline = false;
            if (NetworkUtil.isConnected(context)) {
                if (playMode != 1
                        || !player.isModeSwitch()) {
                    if (playlist.getCurrentVideo() == null) {
                        finish();
                        ToastUtil.showMessage(this, "未获取到视频信息");
                        return false;
                    }
                    if (playlist.getCurrentVideo().getDownloadStatus() != 1) {
                        if (!StringUtils.isNotNull(playlist
                                .getPlayUrl())) {
                            ToastUtil.showRes(getApplicationContext(), R.string.player_no_url);
                            hideLoading();
                            return false;
                        }
                        // 在线视频播放
                        isOnline = true;
                    }
                } else {
                    isOnline = true;
                }
            } else if (playMode == -1) {
                // 无网络连接
                ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
                hideLoading();
                return false;
            }
            player.play(playlist.getCurrentVideo(), isOnline, playlist.getPlayUrl(),
                    PageExtra.getSid());
        } catch (Resources.NotFoundException e) {
            // A missing loading string is only printed, and true is still returned.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onBackClick() {
        // The on-screen back button always asks before leaving, unlike the hardware key, which may
        // exit directly.
        pausePlayback();
        showExitDialog();
    }

    @Override
    protected void onSpeedClick() {
        EventTracker.onEvent(context, "215");
        // 打开播放速度设置窗口
        if (!player.isPrepared())
            return;
        // 设备是否支持速度变换
        if (!CPUUtils.isVitamioSupport()) {
            ToastUtil.showRes(getApplicationContext(), R.string.player_device_not_support_speed);
            return;
        }
        if (player.getClass().equals(AvPlayerView.class) && !AppSettings.getInstance().isUseSystemPlayer()) {
            ToastUtil.showRes(getApplicationContext(), R.string.player_download_speed_off);
            return;
        }
        if (player.getClass().equals(AvPlayerView.class)) {
            return;
        }
        if (isVitamioSupported()) {
            if (null == speedPopupWindow || !speedPopupWindow.isShowing()) {
                showSpeedWindow();
            } else {
                hideSpeedWindow();
            }
        } else {
            ToastUtil.showRes(getApplicationContext(), R.string.player_device_not_support_speed);
        }

    }

    /**
     * Created lazily and anchored bottom-right; hideSpeedWindow sets the field to null, so each
     * show builds a new window.
     */
    private void showSpeedWindow() {
        if (speedPopupWindow == null) {
            speedPopupWindow = new SpeedPopupWindow(context, speedSettingListener);
        }
        if (!speedPopupWindow.isShowing()) {
            View parent = findViewById(R.id.fl_player_layout);
            speedPopupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
        }
    }

    private void hideSpeedWindow() {
        try {
            if (speedPopupWindow != null && speedPopupWindow.isShowing()) {
                speedPopupWindow.dismiss();
                speedPopupWindow = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The outgoing stretch is saved under the old speed before the change. Each button stores the
     * speed mode, sets the player speed and relabels the button. The background id only closes the
     * window. speedValue stays "1.0" for buttons that set no other value, and the study record and
     * report use it.
     */
    private View.OnClickListener speedSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveStudyRecord();
            saveStudyProgress(currentPosition);
            Button buttonAgainListen = ((Button) speedView);
            String speedValue = "1.0";
            switch (v.getId()) {
                case R.id.speed_btn_five: {
                    AppSettings.getInstance().setSpeedMode(4);
                    player.setSpeed(1.8f);
                    buttonAgainListen.setText("1.8x");
                    speedMode = 4;
                    hideSpeedWindow();
                    speedValue = "1.8";
                    break;
                }
                case R.id.speed_btn_four: {
                    AppSettings.getInstance().setSpeedMode(3);
                    player.setSpeed(1.5f);
                    buttonAgainListen.setText("1.5x");
                    speedMode = 3;
                    hideSpeedWindow();
                    speedValue = "1.5";
                    break;
                }
                case R.id.speed_btn_three: {
                    AppSettings.getInstance().setSpeedMode(5);
                    player.setSpeed(1.3f);
                    speedMode = 5;
                    buttonAgainListen.setText("1.3x");
                    hideSpeedWindow();
                    speedValue = "1.3";
                    break;
                }
                case R.id.speed_btn_two: {
                    AppSettings.getInstance().setSpeedMode(2);
                    player.setSpeed(1.2f);
                    buttonAgainListen.setText("1.2x");
                    speedMode = 2;
                    hideSpeedWindow();
                    speedValue = "1.2";
                    break;
                }
                case R.id.speed_btn_one: {
                    AppSettings.getInstance().setSpeedMode(1);
                    player.setSpeed(1.0f);
                    buttonAgainListen.setText("1.0x");
                    speedMode = 1;
                    hideSpeedWindow();
                    break;
                }
                case R.id.speed_btn_half: {
                    AppSettings.getInstance().setSpeedMode(7);
                    player.setSpeed(0.8f);
                    buttonAgainListen.setText("0.8x");
                    speedMode = 7;
                    hideSpeedWindow();
                    speedValue = "0.8";
                    break;
                }
                case R.id.speedbutton_layout: { // 布局
                    hideSpeedWindow();
                    break;
                }
            }

            updateStudyRecord(currentPosition, speedValue);
            try {
                if (player != null) {
                    AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                            ActionType.CHANGE_SPEED, player.getCurrentPosition() / 1000 + "", "", speedValue,
                            "", "", getPlayerMode());
                }
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        }
    };

    @Override
    protected void onTouchEnd(BasePlayerActivity.TouchType videoTouchEnum) {// 结束音量亮度操作,包括seek
        operationVolumeBrightnessLayout.setVisibility(View.GONE);
        timeTrackLayout.setVisibility(View.GONE);
        if (videoTouchEnum == BasePlayerActivity.TouchType.VolumeTouch) {
            String voulumeChanges = volumeRange[0] + "-" + volumeRange[1];
            try {
                AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                        ActionType.VOLUME, player.getCurrentPosition() / 1000 + "", "", "", voulumeChanges,
                        "", getPlayerMode());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        } else if (videoTouchEnum == BasePlayerActivity.TouchType.BrightTouch) {
            String brightChanges = brightnessRange[0] + "-" + brightnessRange[1];
            try {
                AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                        ActionType.SET_COLOR, player.getCurrentPosition() / 1000 + "", "", "", "",
                        brightChanges, getPlayerMode());
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
        }
        if (seekTargetPosition > 0) {
            endSeek();
            seekTargetPosition = 0;
        }
        resetSeek();
    }

    @Override
    protected void onSeekGesture(float percentToMove) {
        hideTimeTrack();
        // The raw gesture fraction is divided by 5 before seeking, which damps swipes.
        seekByPercent(percentToMove / 5);
    }

    @Override
    protected void onVolumeChanged(int newVolume, int maxVolume) {
        hideTimeTrack();
        operationVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        playerTxtInfo.setText("声音");
        playerTxtValue.setText(newVolume + "/" + maxVolume);
        if (volumeRange[0] == -1) {
            volumeRange[0] = newVolume * 100 / maxVolume;
            volumeRange[1] = newVolume * 100 / maxVolume;
        } else {
            volumeRange[1] = newVolume * 100 / maxVolume;
        }

    }

    @Override
    protected void onBrightnessChanged(int newBright, int maxBright) {
        hideTimeTrack();
        operationVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        playerTxtInfo.setText("亮度");
        playerTxtValue.setText(newBright + "/" + maxBright);
        if (brightnessRange[0] == -1) {
            brightnessRange[0] = newBright * 100 / maxBright;
            brightnessRange[1] = newBright * 100 / maxBright;
        } else {
            brightnessRange[1] = newBright * 100 / maxBright;
        }
    }

    @Override
    protected void onSeekStop(SeekBar seekBar) {
        if (!player.isPrepared())
            return;
        try {
            AnalysisAgent.onAction(PageExtra.getUid(), cwareId, playlist.getCurrentVideo().getVideoID(),
                    ActionType.DRAG, player.getCurrentPosition() / 1000 + "",
                    seekBar.getProgress() / 1000 + "", "", "", "", getPlayerMode());
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        saveStudyProgress(currentPosition);
        player.seekTo(seekBar.getProgress());
        if (!"100".equals(learnProgress)) {
            listenTextView.setVisibility(View.VISIBLE);
        }
        timeTrackLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onSeekStart(SeekBar seekBar) {
        // Saving at drag start closes the stretch watched before the bar was touched.
        saveStudyProgress(currentPosition);
    }

    @Override
    protected void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the text is updated while dragging; any exception, such as a missing player, is
        // ignored.
        try {
            progressTextView.setText(TimeFormatter.format(progress / 1000) + "/" + TimeFormatter.format(player.getDuration() / 1000));
            progressTextView.invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    protected void onSurfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        player.setSurfaceView(surfaceView);
        player.setSurfaceHolder(this.surfaceHolder);
        Logger.info(logTag, "surfaceCreated............");
        if (playerListener != null)
            playerListener.onError(-3);
        startPlay();
    }

    @Override
    protected void onSurfaceDestroyed(SurfaceHolder holder) {
        Logger.info(logTag, "surfaceDestroyed..........");
        if (playerListener != null)
            this.playerListener.onError(-2);
        if (player != null)
            player.stop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseActivity();
    }

    public void releaseActivity() {
        ((BaseApplication) getApplication()).getActivityManager().onExit(this);
    }

    @Override
    public void finish() {
        // When the activity manager intercepts this screen, only releaseActivity runs; otherwise
        // the normal finish proceeds.
        if (((BaseApplication) getApplication()).getActivityManager().shouldIntercept(this)) {
            releaseActivity();
        } else {
            super.finish();
        }
    }

    /**
     * 下载栏-视频下载通知处理类
     *
     */
    public class DownloadReceiver extends BroadcastReceiver {
        /**
         * Applies download broadcasts to the list entries. cmd 0 marks every video above status 1
         * as failed (4). For the other commands a matching video must be found first. cmd -1
         * stores 3 for error type 12 and 4 for the rest, and cmd 8 marks the video downloaded with
         * its stored path.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int cmd = intent.getIntExtra("cmd", -1);// 获取当前状态码
                DownloadIndex downloadIndex = (DownloadIndex) intent
                        .getSerializableExtra("downloadIndex");
                // The controller is fetched again from DownloadManager on every broadcast, which
                // keeps the field on the shared instance.
                downloadController = DownloadManager.getController();
                Video video = null;
                if (cmd != 0) {
                    if (downloadIndex == null || videoItems == null
                            || videoItems.isEmpty())
                        return;
                    video = findVideoByIndex(downloadIndex);
                    if (video == null)
                        return;
                }
                switch (cmd) {
                    // 错误
                    case -1:
                        // The extra is unboxed from Integer; a missing "errorType" throws, and the
                        // catch below swallows it.
                        int errorType = (Integer) intent.getSerializableExtra("errorType");// 获取错误的状态码
                        switch (errorType) {
                            case 11:
                                ToastUtil.showTip(context, "下载完成处理异常");
                                video.setDownloadStatus(4);// 下载失败
                                break;
                            case 12:
                                ToastUtil.showTip(context, "下载超时");
                                video.setDownloadStatus(3);
                                break;
                            case 13:
                                ToastUtil.showTip(context, "下载失败");
                                video.setDownloadStatus(4);// 下载失败
                                break;
                            case 14:
                                ToastUtil.showTip(context, "下载地址或存储路径为空");
                                video.setDownloadStatus(4);// 下载失败
                                break;
                            case 15:
                                ToastUtil.showTip(context, "默认下载路径所在SD卡空间不足");
                                video.setDownloadStatus(4);// 下载失败
                                break;
                            default:
                                video.setDownloadStatus(4);
                                break;
                        }
                        break;
                    case 0:
                        if (!NetworkUtil.isConnected(context)) {
                            ToastUtil.showTip(context, "网络异常，取消全部下载");
                        }
                        if (videoItems != null) {
                            for (Object item : videoItems) {
                                if (item instanceof Video && ((Video) item).getDownloadStatus() > 1) {
                                    ((Video) item).setDownloadStatus(4);
                                }
                            }
                        }
                        break;
                    case 5:
                        break;
                    // 下载完成
                    case 8:
                        // On completion the downloaded size is set to the full file size, and the
                        // path is read from CourseDataDao.
                        video.setDownloadSize(video.getFileSize());// 设置文件大小
                        video.setDownloadStatus(1);// 设置为已下载
                        video.setDownloadPath(CourseDataDao.getDownloadPath(cwareId,
                                video.getVideoID()));// 获取下载文件的视频存储路径
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过downloadIndex获取Video实体
     */
    private Video findVideoByIndex(DownloadIndex downloadIndex) {
        // Linear scan that rebuilds each Video's DownloadIndex from course ware id and video id
        // and compares it with equals; null entries and non-Video rows such as chapters are
        // skipped. Returns null when nothing matches.
        int index = -1;
        for (int i = 0, length = videoItems.size(); i < length; i++) {
            Object temp = videoItems.get(i);
            if (temp != null) {
                if (!(temp instanceof Video)) {
                    continue;
                }
                Video video = (Video) temp;
                DownloadIndex index2 = new DownloadIndex(video.getCwareID(), video.getVideoID());
                if (index2.equals(downloadIndex)) {
                    index = i;
                    break;
                }
            }
        }
        Video video = null;
        if (index != -1) {
            Object atempObj = videoItems.get(index);
            if ((atempObj != null) && (atempObj instanceof Video)) {
                video = (Video) atempObj;
            }
        }
        return video;
    }

    // 加速插件通知处理类
    public class AddonDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("cmd", -1);
            switch (type) {
                case -1:
                    speedPluginPending = false;
                    AppSettings.getInstance().setPluginDownloading(speedPluginPending);
                    ToastUtil.showTip(PlayerController.this.context, "存储空间不足，下载失败");
                    break;
                case 5:
                    break;
                case 8:
                    speedPluginPending = false;
                    AppSettings.getInstance().setPluginDownloading(speedPluginPending);
                    AppSettings.getInstance().setPluginUpdate(false);
                    unusedHook();
                    break;
                case 11:
                    ToastUtil.showTip(PlayerController.this.context, "正在安装变速插件");
                    break;
                case 12:
                    try {
                        speedPluginPending = false;
                        AppSettings.getInstance().setPluginDownloading(speedPluginPending);
                        String path = DownloadPathHelper.getStorageRoot(PlayerController.this.context)
                                + File.separator + "libarm.so";
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.showTip(PlayerController.this.context, "安装变速插件失败，请重试！");
                    break;
                case 13:
                    speedPluginPending = false;
                    AppSettings.getInstance().setPluginDownloading(speedPluginPending);
                    AppSettings.getInstance().setPluginUpdate(false);
                    ToastUtil.showTip(PlayerController.this.context, "已安装变速插件");
                    break;

                default:
                    break;
            }
        }

    }

    private void unusedHook() {
    }
}
