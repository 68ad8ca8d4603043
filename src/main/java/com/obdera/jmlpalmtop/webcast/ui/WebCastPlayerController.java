/*
 * Runs the course lecture player screen. It picks a media engine and plays the current entry of a
 * playlist built from the intent's video list. It also keeps a handout panel, a time-track list,
 * point tests, downloads and a clock and battery bar in step with playback. Player callbacks
 * arrive in the listener built by createPlayerListener, which drives handout loading, progress
 * saving and auto-advance, while a Handler keyed by integer message codes does delayed UI work
 * such as hiding the controls after 10 seconds. Study data is written three ways:
 * saveLearnProgress stores the resume position, uploadStudyRecord stores played segments and
 * savePaperState stores handout dwell time, and the lifecycle and navigation methods call them
 * before switching videos or leaving. init reads fields that getIntentData fills and views that
 * findViews looks up, then builds the playlist, adapters and player from them.
 */
package com.obdera.jmlpalmtop.webcast.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import com.obdera.analysis.AnalysisAgent;
import com.obdera.analysis.constant.ActionType;
import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.classroom.cdelplayer.ClassroomPlayerBase;
import com.obdera.classroom.cdelplayer.PlayModeConfig;
import com.obdera.classroom.cdelplayer.paper.PaperListener;
import com.obdera.classroom.cdelplayer.paper.TeacherHomeworkContract;
import com.obdera.classroom.cdelplayer.paper.PaperUrlBuilder;
import com.obdera.classroom.cdelplayer.paper.PaperPlayer;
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
import com.obdera.jmlpalmtop.course.player.AvPlayerView;
import com.obdera.jmlpalmtop.course.player.PlayerSettingActivity;
import com.obdera.jmlpalmtop.course.player.VitamioPlayer;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTestListener;
import com.obdera.jmlpalmtop.course.player.pointtest.ResultSubmitter;
import com.obdera.jmlpalmtop.course.player.dialog.FontSizePopup;
import com.obdera.jmlpalmtop.course.player.dialog.SpeedPopupWindow;
import com.obdera.jmlpalmtop.course.player.dialog.VideoSettingPopup;
import com.obdera.jmlpalmtop.course.player.service.StudyActionStore;
import com.obdera.jmlpalmtop.course.player.service.SyncService;
import com.obdera.jmlpalmtop.course.player.utils.Buffer;
import com.obdera.jmlpalmtop.course.player.utils.DownloadCallbackImpl;
import com.obdera.jmlpalmtop.course.player.utils.PlayerBusinessUtil;
import com.obdera.jmlpalmtop.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.jmlpalmtop.faq.widget.CenterToast;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.ui.SplashActivity;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Overrides the BasePlayerActivity hooks (togglePlay, playNext, playPrevious, touch, seek and
 * surface callbacks) and keeps its own state in the fields below. Many fields mirror or shadow
 * base-class fields such as paperView, handler and speedMode, which the superclass also reads.
 */
public class WebCastPlayerController extends BasePlayerActivity {
    /**
     * Created in createPlayerListener and handed to the media player in setupPlayer.
     * onSurfaceCreated and onSurfaceDestroyed also call its onError directly with -3 and -2, so
     * the branches that save progress run on surface changes too.
     */
    private com.obdera.baseplayer.listener.PlayerListener playerListener;

    private View volumeBrightnessView;
    private ImageView operationBg;
    private TextView fastTextView;

    private RelativeLayout timeTrackLayout;
    private ListView timeTrackView;

    /**
     * Receivers are created fresh in onResume and nulled in onPause, so every registration has a
     * matching unregistration.
     */
    private AddonDownloadReceiver addonReceiver;
    /**
     * First built in initServices with 2 or 4 threads, then replaced by DownloadManager's shared
     * controller on each onResume and again whenever DownloadReceiver fires.
     */
    private DownloadController downloadManager;
    private LocalBroadcastManager localBroadcastManager;

    private DownloadReceiver downloadReceiver;
    private Button handoutButton;
    private Button fontSizeButton;


    /**
     * Shares the timeTrackItems list; updateTimeTrack clears and refills that list before handing
     * it back through setData.
     */
    private TimeTrackAdapter timeTrackAdapter;
    //拖动目标位置（毫秒）
    private int seekTarget;
    private TextView sysTimeText;
    private TextView sysBatteryText;
    private ImageView sysBatteryImageView;
    /**
     * Registered in onResume and unregistered in onPause; null while the activity is paused.
     */
    private WebCastPlayerController.BatteryReceiver batteryReceiver;

    private LinearLayout videoLayout;
    private ImageView fullScreenButton;
    private Button videoSettingButton;
    private VideoSettingPopup videoSettingPopup;
    //字号设置窗口
    private FontSizePopup fontSizePopup;
    //课程video列表
    protected ArrayList videoItems;
   //课程列表适配器
    private PlayerVideoListAdapter chapterAdapter;
    private ImageView helpImage;
    private RelativeLayout titleLayout;
    private LinearLayout controlLayout;
    private LinearLayout toolsLayout;
    private TextView videoListButton;
    private TextView downloadButton;
    private TextView faqButton;
    private ListView videoList;
    private LinearLayout videoListLayout;
    private TextView translucentButton;
    private com.obdera.jmlpalmtop.course.player.dialog.ExitPopup exitDialog;
    /**
     * The playlist drives almost everything: the current video, its id, the play URL, the media
     * type and the next and previous navigation. onDestroy nulls it, so code that runs after
     * teardown must not reach it.
     */
    private com.obdera.jmlpalmtop.course.player.playlist.PlaylistNavigator videoPlaylist;
    /**
     * Shows and hides the title, tools and control bars together; the views are registered in
     * setupControlsHider.
     */
    private com.obdera.jmlpalmtop.course.player.utils.ControlVisibilityHelper controlsHider;
    private Button paperButton;
    private String courseName;
    private TextView titleTextView;
    private TextView listenTextView;
    private RelativeLayout paperLayout;
    private FrameLayout noteLayout;
    /**
     * Reads and writes per-video study entries: whether one exists, the saved play position in
     * milliseconds, and new entries created on first preparation.
     */
    private com.obdera.jmlpalmtop.course.player.service.PlayerDataHelper studyService;
    /**
     * Set in setupPlayer to true only on the Vitamio branch.
     */
    private boolean useVitamio;
    private String boardId;
    /**
     * The engine chosen in setupPlayer, either AvPlayerView or VitamioPlayer. It is also assigned
     * to basePlayer so the superclass drives the same instance.
     */
    private ClassroomPlayerBase mediaPlayer;
    /**
     * The handout player. It is distinct from super.paperView, which is the LinearLayout container
     * this view is added to in setupPaperView.
     */
    private PaperPlayer paperView;
    /**
     * The open study segment. fillStudyRecord sets its start, speed and ids, and uploadStudyRecord
     * completes and stores it.
     */
    private StudyRecord studyRecord;
    private String cwId;
    private String cwareId;
    private String cwareUrl;
    private String courseTitle;
    private Buffer loadingView;
    private FrameLayout volumeBrightnessLayout;
    private TextView infoText;
    private TextView valueText;
    /**
     * Null between videos. playNext, playPrevious, onCompletion and list selection clear it, and
     * initPointTest rebuilds it in onPrepared when exams are enabled.
     */
    private ResultSubmitter pointTestManager;
    /**
     * Cached track string from the current video; updateTimeTrackVisibility reads it to decide
     * whether the listen button appears.
     */
    private String timebaseTrack;
    private SpeedPopupWindow speedPopup;
    /**
     * Last playback second, written by updateTimeline on every tick. It is the position every
     * record upload and handout save uses, so it lags the real position by at most one tick.
     */
    public int currentSecond = 0;
    private boolean locked = false;
    /**
     * Cleared when the question screen is opened.
     */
    protected boolean canResume = true;
    /**
     * Player position captured at the first move of a seek gesture; -1 means no drag is in
     * progress, and resetSeekState restores it.
     */
    private int dragBasePosition = -1;
    /**
     * Plugin install flag, cleared by the add-on receiver on every outcome and mirrored into
     * AppSettings.
     */
    private boolean addonInstalling = false;
    /**
     * Drives the status-bar clock every second; cancelled and nulled in onDestroy.
     */
    Timer timer = new Timer();

    private String logTag = "PlayController";

    /**
     * Counts progress callbacks while playing since the last upload. uploadStudyRecord multiplies
     * it by the speed to estimate how far back the segment started, then resets it to 0.
     */
    private int playTicks = 0;

    /**
     * Playlist start position from the intent's "index" extra; keeps 1 if the extra is missing.
     */
    protected int videoIndex = 1;
    protected String videoUrl = "";
    /**
     * Gesture volume as percentages: slot 0 holds the first value seen while slot 0 was still -1,
     * and slot 1 holds the latest value. Both are logged as "start-end" in onTouchEnd.
     */
    private int[] volumeRange = {-1, -1};
    /**
     * Same two-slot percentage scheme as volumeRange, for brightness gestures.
     */
    private int[] brightnessRange = {-1, -1};
    private double[] scaleRange = {-1.0D, -1.0D};
    /**
     * Gap intervals as "start,end" strings in seconds, rebuilt by updateTimeTrack and shown by
     * timeTrackAdapter.
     */
    private ArrayList<String> timeTrackItems = new ArrayList<>();
    /**
     * Progress of the current video as a string; "100" keeps the listen button hidden.
     */
    private String learnProgress = "0";
    /**
     * Point-test prompt dialog, created lazily and reused. While it shows, resumePlayback and
     * onPause only pause the player.
     */
    private Dialog dialog = null;

    //锁屏按钮
    private View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In audio mode the lock is kept in the audio-hidden flag and only works once the
            // player is prepared. Locking also posts message 999 after three seconds, which hides
            // the lock icon.
            if (isAudioPlay) {
                if (!mediaPlayer.isPrepared()) {
                    return;
                }
                // While playing, hideControls is used; it only hides at once when not buffering,
                // otherwise it re-arms the 10 s timeout.
                if (mediaPlayer.isPlaying()) {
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
                        handler.sendEmptyMessageDelayed(999, 3000L);
                    }
                } else if (isAudioHidden()) {
                    CenterToast.show(context, "已解锁");
                    lockImageView.setImageResource(R.drawable.player_lock_selector);
                    setAudioHidden(false);
                    toggleControls();
                } else {
                    // While paused, hideControlsNow removes the bars at once even though playback
                    // is stopped.
                    CenterToast.show(context, "已锁屏");
                    lockImageView.setImageResource(R.drawable.player_unlock_selector);
                    setAudioHidden(true);
                    hideControlsNow();
                    handler.sendEmptyMessageDelayed(999, 3000L);
                }
            }
            else if (isHidden()) {
                CenterToast.show(context, "已解锁");
                lockImageView.setImageResource(R.drawable.player_lock_selector);
                setHidden(false);
                toggleControls();
            }
            else if (controlsVisible) {
                CenterToast.show(context, "已锁屏");
                lockImageView.setImageResource(R.drawable.player_unlock_selector);
                setHidden(true);
                hideControls();
            }
            else
                toggleControls();
        }
    };


    /**
     * Builds the log-type tag sent with every analytics action. The prefix comes from the playlist
     * media type (0 gives "video_", anything else "audio_"), followed by the play URL when the
     * player is online or "local" otherwise. So type 1 played offline gives "audio_local". Any
     * exception, such as a null player during teardown, leaves an empty string.
     */
    protected String getLogType() {

        String logType = "";
        try {
            logType = (videoPlaylist.getMediaType() == 0 ? "video_" : "audio_")
                    + (mediaPlayer.isOnline() ? videoPlaylist.getPlayUrl() : "local");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logType;
    }

    @Override
    protected void init() {
        studyRecord = new StudyRecord();

        // Creates the broadcast manager, study helper, controls helper, playlist and download
        // controller that the later steps use.
        initServices();
        setListeners();
        startClock();

        showHelpImage();
        createHandler();
        setupPaperView();
        setupChapterAdapter();

        //设置视频标题
        if (videoPlaylist != null && videoPlaylist.getCurrentVideo() != null && videoPlaylist.getCurrentVideo().getVideoName() != null) {
            setTitleText(videoPlaylist.getCurrentVideo().getVideoName());
        }

        // The adapter must exist before updateTimeTrack can push items into it from onPrepared or
        // message 4101.
        setupTimeTrackAdapter();
        updateTimeTrackVisibility();
        // Resolves the play URL and picks the lecture or video layout before the player is built.
        initPlayMode();

        createPlayerListener();
        setupControlsHider();

        setupPlayer();
    }

    /**
     * Registers the three bars that controlsHider shows and hides as a group; it relies on
     * findViews having found them.
     */
    private void setupControlsHider() {
        controlsHider.setViews(titleLayout, toolsLayout, controlLayout);
    }

    /**
     * Builds the callback set the media player reports into. onPrepared, onCompletion and onError
     * carry most of the flow: loading the handout, saving progress and moving to the next video.
     */
    private void createPlayerListener() {
        playerListener = new com.obdera.baseplayer.listener.PlayerListener() {

            //视频播放时间变化监听器
            @Override
            public boolean onProgress() {
                // Each progress callback counts one play tick and refreshes the seek bar, handout
                // and point tests through onPlayTick; returning false is the only result given.
                WebCastPlayerController.this.onPlayTick();
                return false;
            }

            @Override
            public void onBufferEnd() {
                // After buffering ends, playback resumes unless a test popup or the dialog is
                // open. A new study segment then starts at the current second with the player's
                // actual speed.
                WebCastPlayerController.this.resumePlayback();

                int currentSec = WebCastPlayerController.this.mediaPlayer.getCurrentPosition() / 1000;
                WebCastPlayerController.this.fillStudyRecord(currentSec, "" + WebCastPlayerController.this.mediaPlayer.getSpeed());
            }

            @Override
            public void onPrepared() {
                // applySpeed pushes the stored speed mode into the player and returns its text for
                // analytics and the record.
                String speedText = WebCastPlayerController.this.applySpeed(WebCastPlayerController.this.speedView, WebCastPlayerController.this.mediaPlayer);

                WebCastPlayerController.this.hideLoading();
                if (WebCastPlayerController.this.videoPlaylist != null && WebCastPlayerController.this.studyService != null) {
                    // A study entry is created if missing before the saved position is read. The
                    // position is in milliseconds, as the /1000 conversions below show.
                    WebCastPlayerController.this.studyService.saveIfMissing(WebCastPlayerController.this.videoPlaylist.getVideoId());
                    int savedPosition = WebCastPlayerController.this.studyService.getStudyTime(WebCastPlayerController.this.videoPlaylist.getVideoId());

                    WebCastPlayerController.this.reportPlayStart(speedText, savedPosition);

                    if (WebCastPlayerController.this.paperView != null) {
                        WebCastPlayerController.this.paperView.init();
                        WebCastPlayerController.this.loadPaper();
                    }

                    // Playback resumes from the saved position, and fillStudyRecord takes seconds,
                    // so a saved 90500 ms opens a segment at 90.
                    WebCastPlayerController.this.mediaPlayer.setStartPosition(savedPosition);

                    WebCastPlayerController.this.fillStudyRecord(savedPosition / 1000, speedText);

                    WebCastPlayerController.this.playButton.setBackgroundResource(R.drawable.player_pause_button);
                    WebCastPlayerController.this.chapterAdapter.setSelectedPosition(WebCastPlayerController.this.videoPlaylist.getCurrentPosition());
                    WebCastPlayerController.this.mediaPlayer.getVideoView().invalidate();

                    // A point-test manager is created only when no result popup is showing, so an
                    // open popup keeps the manager it belongs to.
                    if (!WebCastPlayerController.this.isPointTestShowing()) {
                        WebCastPlayerController.this.initPointTest();
                    }
                    WebCastPlayerController.this.updateTimeTrack(WebCastPlayerController.this.videoPlaylist.getCurrentVideo().getTimebaseTrack());
                }
            }
   //各错误码处理
            @Override
            public boolean onError(int errorCode) {
                // -1 means there is no play URL: loading stops, but the handout is still loaded.
                if (errorCode == -1) {
                    ToastUtil.showRes(WebCastPlayerController.this.context, R.string.player_no_url);
                    WebCastPlayerController.this.hideLoading();
                    WebCastPlayerController.this.loadPaper();
                } else if (errorCode == -2) {
                    if (WebCastPlayerController.this.mediaPlayer != null && WebCastPlayerController.this.mediaPlayer.isPrepared()) {
                        WebCastPlayerController.this.saveLearnProgress();
                    }
                } else if (errorCode == -3) {
                    if (WebCastPlayerController.this.mediaPlayer != null && WebCastPlayerController.this.mediaPlayer.isPrepared()) {
                        WebCastPlayerController.this.saveLearnProgress();
                    }
                } else if (errorCode == -4) {
                    ToastUtil.showRes(WebCastPlayerController.this.context, R.string.player_error_file);
                } else if (errorCode == -5) {
                    ToastUtil.showRes(WebCastPlayerController.this.context, R.string.player_sdcard_notexists);

                    WebCastPlayerController.this.reloadCurrentVideo();
                } else if (errorCode == -6) {
                    ToastUtil.showRes(WebCastPlayerController.this.context, R.string.player_file_notexists);

                    WebCastPlayerController.this.reloadCurrentVideo();
                } else if (errorCode == 4099) {
                    ToastUtil.showRes(WebCastPlayerController.this.context, R.string.player_no_video);
                    WebCastPlayerController.this.hideLoading();
                } else if (errorCode == 4097) {

                    ToastUtil.showRes(WebCastPlayerController.this.getApplicationContext(),
                            R.string.global_no_internet);
                    WebCastPlayerController.this.hideLoading();
                } else if (errorCode == 4099) {
                    ToastUtil.showRes(WebCastPlayerController.this
                            .getApplicationContext(),
                            R.string.player_error_connection);
                    WebCastPlayerController.this.hideLoading();
                } else{
                    // Any other code shows a file error when the playlist's last position is 1 and
                    // the player is not ready, and a connection error otherwise; progress is saved
                    // in both cases.
                    if (WebCastPlayerController.this.videoPlaylist.getLastPosition() == 1 && !(WebCastPlayerController.this.mediaPlayer).isReady())
                        ToastUtil.showRes(WebCastPlayerController.this, R.string.player_error_file);
                    else {

                        ToastUtil.showRes(WebCastPlayerController.this, R.string.player_error_connection);
                    }

                    WebCastPlayerController.this.saveLearnProgress();
                }
                return false;
            }
            //播放结束回调
            @Override
            public void onCompletion() {
                // Duration is read before anything changes, so the auto-next event reports the
                // length of the video that just ended.
                final int duration = WebCastPlayerController.this.mediaPlayer.getDuration();

                // The player is completed here, so saveLearnProgress stores position 0 and this
                // video starts from the beginning next time.
                WebCastPlayerController.this.saveLearnProgress();

                WebCastPlayerController.this.uploadStudyRecord(WebCastPlayerController.this.currentSecond);
                WebCastPlayerController.this.savePaperState();
                //重置测验
                WebCastPlayerController.this.pointTestManager = null;
                //视频播放结束开启同步服务
                WebCastPlayerController.this.startSyncService();
                // On the last video the audio lock is released so the controls become reachable
                // again.
                if (WebCastPlayerController.this.videoPlaylist.isLast()) {
                    if (isAudioHidden()) {
                        WebCastPlayerController.this.lockImageView.setImageResource(R.drawable.player_lock_selector);
                        setAudioHidden(false);
                        toggleControls();
                    }
                    ToastUtil.showRes(WebCastPlayerController.this.context, R.string.player_last_video);
                } else {
                    WebCastPlayerController.this.hideTimeTrack();

                    //播放成功转到下一个视频
                    if (WebCastPlayerController.this.videoPlaylist.selectNext()) {
                        if (WebCastPlayerController.this.mediaPlayer != null) {
                            WebCastPlayerController.this.mediaPlayer.stop();
                        }
                        WebCastPlayerController.this.reportAutoNextLecture(duration);

                        // If prepareAndPlay reports failure, the selection steps back so the
                        // playlist stays on the video that was showing.
                        if (!WebCastPlayerController.this.prepareAndPlay(0)) {
                            WebCastPlayerController.this.videoPlaylist.selectPrevious();
                        }

                        // The handout is pointed at the new video's ids; its content is loaded
                        // later by loadPaper in onPrepared.
                        if ((WebCastPlayerController.this.paperView != null) && (WebCastPlayerController.this.videoPlaylist != null) && (WebCastPlayerController.this.videoPlaylist.getCurrentVideo() != null)) {
                            WebCastPlayerController.this.paperView.setCwareID(WebCastPlayerController.this.cwareId);
                            WebCastPlayerController.this.paperView.setCwareUrl(WebCastPlayerController.this.cwareUrl);
                            WebCastPlayerController.this.paperView.setVideoid(WebCastPlayerController.this.videoPlaylist.getCurrentVideo().getVideoID());
                        }

                    } else {
                        // A false result from selectNext is treated as the next entry not being
                        // open yet.
                        WebCastPlayerController.this.videoPlaylist.selectPrevious();
                        ToastUtil.showTip(WebCastPlayerController.this.context,"暂未开通");
                    }
                }

            }
  //缓冲状态
            @Override
            public void onBuffering(int state) {
                // Buffering can be reported after onDestroy has nulled the handler, hence the
                // guard. State 0 sends 998, which shows the loading view, and any other state
                // sends 997, which hides it.
                if (WebCastPlayerController.this.handler == null) {
                    return;
                }
                if (state == 0)
                    WebCastPlayerController.this.handler.sendEmptyMessage(998);
                else
                    WebCastPlayerController.this.handler.sendEmptyMessage(997);
            }

            @Override
            public void onStarted()
            {

            }
        };
    }

    /**
     * Logs an automatic move to the next lecture with the finished video's duration. Analytics
     * failures are caught and logged so they do not interrupt advancing.
     */
    private void reportAutoNextLecture(int duration)
    {
        try
        {
            AnalysisAgent.onAction(PageExtra.getUid(), this.cwareId,
                    this.videoPlaylist.getCurrentVideo().getVideoID(),
                    ActionType.NEXT_LECTURE_AUTO,
                    duration + "", "", "", "", "", getLogType());
        }
        catch (Exception e)
        {
            Logger.error(this.logTag, e.toString());
        }
    }

    /**
     * Creates the point-test manager only when exams are enabled and none exists, then loads the
     * tests for the current video; checkPointTest polls it on every tick.
     */
    private void initPointTest() {
        if ((AppSettings.getInstance().isUseExam()) && (this.pointTestManager == null)) {
            this.pointTestManager = new ResultSubmitter(this, this.cwId);
            this.pointTestManager
                    .load(this.cwareId, this.videoPlaylist.getVideoId());
        }
    }

    /**
     * Sends three events at the start of playback: the current speed, a play event with the
     * purchase flag, and a start-play action. The duration argument is the saved position in ms,
     * reported as whole seconds.
     */
    private void reportPlayStart(String speed, int duration)
    {
        try
        {
            AnalysisAgent.onAction(PageExtra.getUid(), this.cwareId,
                    this.videoPlaylist.getCurrentVideo().getVideoID(),
                    ActionType.CHANGE_SPEED, duration / 1000 + "",
                    "", speed, "", "", getLogType());

            AnalysisAgent.onPlay(PageExtra.getUid(), this.cwareId,
                    this.videoPlaylist.getVideoId(), PageExtra.isBuy(),
                    duration / 1000 + "", getLogType());

            AnalysisAgent.onAction(PageExtra.getUid(), this.cwareId,
                    this.videoPlaylist.getCurrentVideo().getVideoID(),
                    ActionType.START_PLAY_VIDEO,
                    duration / 1000 + "", "", "", "", "", getLogType());
        }
        catch (Exception e)
        {
            Logger.error(this.logTag, e.toString());
        }
    }

    /**
     * Maps speedMode to a button label and player speed: 1 to 1.0, 2 to 1.2, 3 to 1.5, 4 to 1.8, 5
     * to 1.3 and 6 to 2.0. A mode outside 1–6 leaves the label and the player as they are and
     * returns "1.0". With a null player the label still changes but the returned text stays "1.0".
     */
    private String applySpeed(View view, com.obdera.baseplayer.BasePlayer mediaPlayer)
    {
        Button speedButton = (Button)view;
        String speed = "1.0";
        switch (this.speedMode)
        {
            case 1:
                speedButton.setText("1.0X");
                if (mediaPlayer != null) {
                    mediaPlayer.setSpeed(1.0F);
                }
                break;
            case 2:
                speedButton.setText("1.2X");
                if (mediaPlayer != null) {
                    mediaPlayer.setSpeed(1.2F);
                    speed = "1.2";
                }
                break;
            case 3:
                speedButton.setText("1.5X");
                if (mediaPlayer != null) {
                    mediaPlayer.setSpeed(1.5F);
                    speed = "1.5";
                }
                break;
            case 4:
                speedButton.setText("1.8X");
                if (mediaPlayer != null) {
                    mediaPlayer.setSpeed(1.8F);
                    speed = "1.8";
                }
                break;
            case 5:
                speedButton.setText("1.3X");
                if (mediaPlayer != null) {
                    mediaPlayer.setSpeed(1.3F);
                    speed = "1.3";
                }
                break;
            case 6:
                speedButton.setText("2.0X");
                if (mediaPlayer != null) {
                    mediaPlayer.setSpeed(2.0F);
                    speed = "2.0";
                }
                break;
        }
        return speed;
    }

    /**
     * Resolves the play URL from the stored media type before the player exists, then picks the
     * first layout: media type 0 shows lecture mode and any other value video mode. Errors are
     * printed and swallowed so init continues.
     */
    private void initPlayMode()
    {
        try
        {
            if (this.videoPlaylist == null) {
                return;
            }

            int historyPos = CourseDataDao.getMediaType(this.cwareId,
                    this.videoPlaylist.getVideoId());

            this.videoPlaylist.preparePlayUrl(historyPos, 0);
            if (this.videoPlaylist.getMediaType() == 0)
                showLectureMode();
            else
                showVideoMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTimeTrackVisibility()
    {
        // Reads cached track and progress from the current video, then shows the listen button
        // only when progress is not "100", a track string is present and a study record exists. It
        // never hides the button; updateTimeTrack handles hiding.
        boolean hasStudyRecord = false;

        if ((this.videoPlaylist != null) && (this.studyService != null)) {
            hasStudyRecord = this.studyService.hasRecord(this.videoPlaylist.getVideoId());
        }

        if ((this.videoPlaylist != null) && (this.videoPlaylist.getCurrentVideo() != null) &&
                (this.videoPlaylist.getCurrentVideo().getTimebaseTrack() != null)) {
            this.timebaseTrack = this.videoPlaylist.getCurrentVideo().getTimebaseTrack();
        }

        if ((this.videoPlaylist != null) && (this.videoPlaylist.getCurrentVideo() != null)) {
            this.learnProgress = this.videoPlaylist.getCurrentVideo().getLearnProgress();
        }

        if (("100".equals(this.learnProgress)) || (this.timebaseTrack == null) ||
                (this.timebaseTrack.length() <= 0) || (!hasStudyRecord)) {
            return;
        }

        this.listenTextView.setVisibility(View.VISIBLE);
    }
    //设置标题
    private void setTitleText(String videoName)
    {
        if (this.titleTextView != null)
            this.titleTextView.setText(videoName);
    }

    /**
     * The adapter and this controller share the same items list, which updateTimeTrack clears and
     * refills.
     */
    private void setupTimeTrackAdapter()
    {
        this.timeTrackAdapter = new TimeTrackAdapter(
                this.context, this.timeTrackItems);
        this.timeTrackView.setAdapter(this.timeTrackAdapter);
    }

    /**
     * Lists the playlist's items; onPrepared highlights the playing position and the list click
     * handler switches videos.
     */
    private void setupChapterAdapter() {
        this.chapterAdapter = new PlayerVideoListAdapter(
                this.context, this.videoPlaylist.getItems());
        this.videoList.setAdapter(this.chapterAdapter);
    }

    /**
     * The PaperPlayer goes inside the superclass's container. Its div taps come back through
     * paperListener, which seeks the player.
     */
    private void setupPaperView() {
        this.paperView = new PaperPlayer(
                this.context, this.cwareId, this.cwareUrl, this.videoPlaylist.getVideoId());
        this.paperView.setBasePaperListener(this.paperListener);
        super.paperView.addView(this.paperView);
    }

    /**
     * Chooses the engine. When the "hasVitamio" property is "false", AvPlayerView is used and the
     * speed button is hidden. Otherwise the CPU check result is stored, then AvPlayerView is used
     * if the user chose the system player, VitamioPlayer if the CPU supports it, and AvPlayerView
     * as the last fallback. On versions before Honeycomb, every AvPlayerView path sets the surface
     * to push buffers.
     */
    private void setupPlayer() {
        if (this.properties.getProperty("hasVitamio").equals("false"))
        {
            this.useVitamio = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            this.mediaPlayer = new AvPlayerView(this.context, 0, this.videoPlaylist);
            this.speedView.setVisibility(View.GONE);
        } else {
            setVitamioSupported(CPUUtils.isVitamioSupport());
            if (AppSettings.getInstance().isUseSystemPlayer()) {
                this.useVitamio = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                this.mediaPlayer = new AvPlayerView(this.context, 0, this.videoPlaylist);
            } else if (isVitamioSupported()) {
                this.useVitamio = true;
                // A negative stored pixel format lets CPUUtils choose; 1 selects RGBA_8888 and any
                // other value RGB_565.
                if (AppSettings.getInstance().getPixelFormat() < 0)
                    CPUUtils.setPixelFormat(this.surfaceHolder);
                else {
                    this.surfaceHolder.setFormat(AppSettings.getInstance().getPixelFormat() != 1 ? PixelFormat.RGB_565 : PixelFormat.RGBA_8888);
                }

                this.mediaPlayer = new VitamioPlayer(this.context, 0, this.videoPlaylist);

                Vitamio.isInitialized(this);
                // Only the Vitamio path loads the saved speed mode; the other engines keep
                // whatever speedMode already holds.
                this.speedMode = AppSettings.getInstance().getSpeedMode();
            } else {
                this.useVitamio = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                {
                    this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                this.mediaPlayer = new AvPlayerView(this.context, 0, this.videoPlaylist);
            }
        }
        // basePlayer is the superclass's handle, so both classes drive the same instance; the
        // listener and ids must be set before playback starts.
        this.basePlayer = this.mediaPlayer;
        this.mediaPlayer.setPlayerListener(this.playerListener);
        this.mediaPlayer.setSchoolId(PageExtra.getSchoolId());
        this.mediaPlayer.setUserId(PageExtra.getUid());
    }

    /**
     * Opens a fresh study segment at the given second; positions under 3 count as 0, so resuming
     * at 2 s records a start of 0. uploadStudyRecord later replaces the start with its own
     * estimate and fills the end.
     */
    protected void fillStudyRecord(int duration, String speedText)
    {
        if (duration < 3) {
            duration = 0;
        }
        this.studyRecord.setStartPoint(duration + "");
        this.studyRecord.setCwareId(this.cwareId);
        this.studyRecord.setVideoId(this.videoPlaylist.getCurrentVideo().getVideoID());
        this.studyRecord.setUserId(PageExtra.getUid());
        this.studyRecord.setSpeed(speedText + "");
        this.studyRecord.setStudyTime(TimeUtil.format(new Date()));
    }

    @Override
    protected void setContentLayout()
    {
        setContentView(R.layout.player_layout_back_play);
    }

    @Override
    protected void onStart() {
        Logger.info(this.logTag, "onStart");
        // onForeground resumes and hides the controls only when the player is already prepared.
        onForeground();
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.info(this.logTag, "onResume");

        // A time-track panel left open before leaving is closed on return.
        hideTimeTrack();

        // The shared controller from DownloadManager replaces the one made in initServices on
        // every resume.
        this.downloadManager = DownloadManager.getController();

        // The battery receiver is re-registered on every resume because onPause unregisters it.
        registerBatteryReceiver();

        registerDownloadReceivers();
        super.onResume();
    }

    private void hideTimeTrack() {
        if (this.timeTrackLayout.getVisibility() == View.VISIBLE)
            this.timeTrackLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // When a point-test popup or the test dialog is open, playback is only paused, so no
        // record is written while a test interrupts. Otherwise progress, handout time and the open
        // segment are saved. Sync and receiver unregistration run in every case.
        super.onPause();
        Logger.info(this.logTag, "onPause");
        if ((this.mediaPlayer != null) && (this.mediaPlayer.isPrepared()))
            if (isPointTestShowing())
            {
                pausePlayback();
            }
            else if ((this.dialog != null) && (this.dialog.isShowing()))
            {
                pausePlayback();
            }
            else
            {
                saveLearnProgress();

                savePaperState();

                uploadStudyRecord(this.currentSecond);
            }
        startSyncService();
        unregisterDownloadReceivers();
        unregisterBatteryReceiver();
    }

    /**
     * True only when a manager exists, its result view exists and that view reports its popup as
     * shown.
     */
    private boolean isPointTestShowing() {
        return (this.pointTestManager != null) && (this.pointTestManager.resultView != null) && (this.pointTestManager.resultView.popupShown);
    }

    @Override
    protected void onStop() {
        Logger.info(this.logTag, "onStop");
        super.onStop();
    }

    private void startSyncService()
    {
        // SyncService starts with isNew=true only when connected; offline, stored records wait for
        // a later call.
        if (NetworkUtil.isConnected(this)) {
            Intent intent = new Intent(this,
                    SyncService.class);
            intent.putExtra("isNew", true);
            startService(intent);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Records are written before super.onDestroy and before the handout and player are torn
        // down, since savePaperState reads paperView.
        Logger.info(this.logTag, "onDestroy");
        savePaperState();
        uploadStudyRecord(this.currentSecond);
        super.onDestroy();

        BaseApplication.getInstance().cancelPendingRequests(this.logTag);
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.paperView != null) {
            this.paperView.destroy();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
        }
        if (this.handler != null) {
            // Pending messages are removed and the handler nulled; onBuffering checks for null, so
            // late buffering callbacks are dropped.
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
        this.pointTestManager = null;
        this.videoPlaylist = null;
        this.downloadManager = null;
        this.mediaPlayer = null;
        this.paperView = null;
        this.timer = null;
        this.playerListener = null;
        this.localBroadcastManager = null;
        this.controlsHider = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 0) && (resultCode == 1)) {
            Logger.error(this.logTag, "position=" + data.getIntExtra("position", 0));
            this.mediaPlayer.seekTo(data.getIntExtra("position", 0));
            updateSeekBar(data.getIntExtra("position", 0));
            resumePlayback();
            toggleControls();
        }
        if (requestCode == 4097) {
            if (this.mediaPlayer != null)
                this.mediaPlayer.setInterrupted(false);
        }
        if ((requestCode == 131074) && (resultCode == 131075))
            finish();
    }

    /**
     * Registers both receivers with the local broadcast manager; onResume calls this and onPause
     * undoes it. downloadReceiver is always null here after an unregister, so its branch builds
     * its own filter for download updates.
     */
    private void registerDownloadReceivers()
    {
        this.addonReceiver = new AddonDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obdera.libarm.downlaod");
        this.localBroadcastManager.registerReceiver(this.addonReceiver, filter);

        if (this.downloadReceiver == null) {
            this.downloadReceiver = new DownloadReceiver();
            filter = new IntentFilter();
            filter.addAction("com.obdera.frame.downloadUpdate");
        }
        this.localBroadcastManager.registerReceiver(this.downloadReceiver, filter);
    }

    /**
     * Unregisters whichever receivers exist and nulls both so the next resume builds new ones.
     */
    private void unregisterDownloadReceivers()
    {
        if (this.addonReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.addonReceiver);
        }
        if (this.downloadReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.downloadReceiver);
        }
        this.addonReceiver = null;
        this.downloadReceiver = null;
    }
    //上传播放记录
    private void uploadStudyRecord(int currentSec)
    {
        try
        {
            if (this.studyRecord == null) {
                return;
            }

            // Writes only when ticks were counted since the last upload. The start is estimated
            // backwards from currentSec as ticks times speed plus 3 s of slack, and the end gets 5
            // s of slack: at 120 s after 30 ticks at 1.5x the segment is 72–125. An unreadable
            // speed string counts as 1.0.
            if (this.playTicks > 0) {
                double d = 1.0D;
                try {
                    d = Double.valueOf(this.studyRecord.getSpeed()).doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int startPoint = currentSec - (int)(this.playTicks * d) - 3;
                if (startPoint < 0) {
                    startPoint = 0;
                }
                int endPoint = currentSec + 5;

                if (endPoint > startPoint) {
                    this.studyRecord.setStartPoint(startPoint + "");
                    this.studyRecord.setEndPoint(endPoint + "");

                    this.studyRecord.setLastPoint(endPoint + "");

                    StudyActionStore.insertStudyRecord(this.studyRecord);
                }
            }

            // Ticks reset even when nothing was written, so each call begins a new count.
            this.playTicks = 0;
        } catch (Exception e) {
            Logger.error(this.logTag, e.toString());
        }
    }

    /**
     * Asks the handout for a dwell record at currentSecond, then scales its duration by the speed
     * of the current mode and adds 3: a duration of 20 at mode 3 (1.5x) becomes 33. Mode 1 and
     * unknown modes keep 1.0. A null record means nothing is stored.
     */
    private void savePaperState()
    {
        TeacherHomeworkContract record = this.paperView.createRecord(this.currentSecond,
                PageExtra.getUid(), getLogType());
        if (record != null) {
            float speed = 1.0F;
            switch (this.speedMode)
            {
                case 2:
                    speed = 1.2F;
                    break;
                case 3:
                    speed = 1.5F;
                    break;
                case 4:
                    speed = 1.8F;
                    break;
                case 7:
                    speed = 0.8F;
                    break;
                case 5:
                    speed = 1.3F; break;
                case 6:
                    speed = 2.0F;
            }

            record.duration = ((int)(3.0F + Integer.valueOf(record.duration).intValue() * speed) + "");
            StudyActionStore.saveStudyAction(record);
        }
    }
    //初始化信息
    private void initServices()
    {
        // The broadcast manager must exist before onResume registers the download receivers.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this.context);

        this.studyService = new com.obdera.jmlpalmtop.course.player.service.PlayerDataHelper(this.context, PageExtra.getUid(), this.cwareId);

        this.controlsHider = new com.obdera.jmlpalmtop.course.player.utils.ControlVisibilityHelper();

        this.videoPlaylist = new com.obdera.jmlpalmtop.course.player.playlist.PlaylistNavigator(this.videoIndex, this.videoItems);

        // Download thread count: 4 when the config check is on, else 2.
        int threadCount  = DownloadConfig.isDownloadThreadCheck() ? 4 : 2;


        this.downloadManager = new DownloadController(this.context.getApplicationContext(), threadCount, SplashActivity.class, new DownloadCallbackImpl(getApplicationContext()));

        // The course name labels questions opened from the FAQ button.
        this.courseName = getIntent().getStringExtra("cName");
    }

    /**
     * All delayed UI work goes through this handler's message codes; onDestroy removes pending
     * messages and nulls it.
     */
    protected void createHandler()
    {
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 131072 is the auto-hide timeout posted by toggleControls, togglePlay and
                    // hideControls. It also closes the background, speed and font popups and, in
                    // audio mode, hides the lock icon.
                    case 131072:
                        WebCastPlayerController.this.hideControls();

                        WebCastPlayerController.this.dismissVideoSettingPopup();
                        WebCastPlayerController.this.dismissSpeedPopup();
                        WebCastPlayerController.this.dismissFontPopup();

                        if ((WebCastPlayerController.this.lockImageView.getVisibility() == View.VISIBLE) && (WebCastPlayerController.this.isAudioPlay))
                            WebCastPlayerController.this.lockImageView.setVisibility(View.GONE);
                        break;
                    case 997:
                        WebCastPlayerController.this.loadingView.setVisibility(View.GONE);
                        break;
                    case 998:
                        WebCastPlayerController.this.loadingView.setVisibility(View.VISIBLE);
                        WebCastPlayerController.this.loadingView.startLoading();
                        break;
                    case 999:
                        WebCastPlayerController.this.lockImageView.setVisibility(View.GONE);
                        break;
                    case 996:
                        WebCastPlayerController.this.hideTimeTrack();
                        break;
                    // 4101 carries a time-track string in msg.obj. It is stored on the current
                    // video and parsed into the gap list; empty strings are ignored.
                    case 4101:
                        String timebaseTrack = (String)msg.obj;
                        if ((timebaseTrack != null) && (timebaseTrack.length() > 0) && (WebCastPlayerController.this.videoPlaylist != null) && (WebCastPlayerController.this.videoPlaylist.getCurrentVideo() != null)) {
                            WebCastPlayerController.this.videoPlaylist.getCurrentVideo().setTimebaseTrack(timebaseTrack);
                            WebCastPlayerController.this.updateTimeTrack(timebaseTrack);
                        }
                        break;
                    // 4099 asks the point-test manager to fetch the time track for the current
                    // video, passing this handler to it.
                    case 4099:
                        if ((WebCastPlayerController.this.pointTestManager != null) && (WebCastPlayerController.this.videoPlaylist != null)) {
                            WebCastPlayerController.this.pointTestManager.requestTimeTrack(WebCastPlayerController.this.cwareId, WebCastPlayerController.this.videoPlaylist.getCurrentVideo().getVideoID(), WebCastPlayerController.this.handler);
                        }
                        break;
                    case 131076:
                        if ((WebCastPlayerController.this.lockImageView != null) && (WebCastPlayerController.this.isAudioPlay))
                            WebCastPlayerController.this.lockImageView.setVisibility(View.GONE);
                        break;
                    // 131077 steps the speed down one notch in the order 2.0, 1.8, 1.5, 1.3, 1.2,
                    // 1.0 and stores the mode; modes 1 and 7 stay as they are. The segment is
                    // uploaded first so it keeps the old speed, and a new one then starts at the
                    // player's speed.
                    case 131077:
                        WebCastPlayerController.this.uploadStudyRecord(WebCastPlayerController.this.currentSecond);

                        Button speedButton = (Button)WebCastPlayerController.this.speedView;
                        if (WebCastPlayerController.this.speedMode == 2) {
                            AppSettings.getInstance().setSpeedMode(1);
                            WebCastPlayerController.this.speedMode = 1;
                            WebCastPlayerController.this.mediaPlayer.setSpeed(1.0F);
                            speedButton.setText("1.0x");
                        } else if (WebCastPlayerController.this.speedMode == 5) {
                            AppSettings.getInstance().setSpeedMode(2);
                            WebCastPlayerController.this.speedMode = 2;
                            WebCastPlayerController.this.mediaPlayer.setSpeed(1.2F);
                            speedButton.setText("1.2X");
                        }
                        else if (WebCastPlayerController.this.speedMode == 3)
                        {
                            AppSettings.getInstance().setSpeedMode(5);
                            WebCastPlayerController.this.speedMode = 5;
                            WebCastPlayerController.this.mediaPlayer.setSpeed(1.3F);
                            speedButton.setText("1.3X");
                        } else if (WebCastPlayerController.this.speedMode == 4) {
                            AppSettings.getInstance().setSpeedMode(3);
                            WebCastPlayerController.this.speedMode = 3;
                            WebCastPlayerController.this.mediaPlayer.setSpeed(1.5F);
                            speedButton.setText("1.5X");
                        }
                        else if (WebCastPlayerController.this.speedMode == 6)
                        {
                            AppSettings.getInstance().setSpeedMode(4);
                            WebCastPlayerController.this.speedMode = 4;
                            WebCastPlayerController.this.mediaPlayer.setSpeed(1.8F);
                            speedButton.setText("1.8X");
                        }
                        WebCastPlayerController.this.fillStudyRecord(WebCastPlayerController.this.currentSecond, WebCastPlayerController.this.mediaPlayer.getSpeed() + "");
                        break;
                    case 4100:
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void findViews()
    {
        this.surfaceView = ((SurfaceView)findViewById(R.id.surfaceView));

        this.surfaceHolder = this.surfaceView.getHolder();

        this.paperButton = ((Button)findViewById(R.id.paper_btn));
        this.paperLayout = ((RelativeLayout)findViewById(R.id.paperLayout));
        this.noteLayout = ((FrameLayout)findViewById(R.id.noteRelative));
        super.paperView = ((LinearLayout)findViewById(R.id.paperView));
        this.videoListButton = ((TextView)findViewById(R.id.videolist_btn));
        this.downloadButton = ((TextView)findViewById(R.id.download_btn));
        this.faqButton = ((TextView)findViewById(R.id.faq_btn));

        this.trackSeekBar = ((SeekBar)findViewById(R.id.trackSeekbar));
        this.progressTextView = ((TextView)findViewById(R.id.progressTextView));
        this.videoListLayout = ((LinearLayout)findViewById(R.id.videoListLayout));
        this.translucentButton = ((TextView)findViewById(R.id.translucentButton));
        this.videoList = ((ListView)findViewById(R.id.videoListView));
        this.titleLayout = ((RelativeLayout)findViewById(R.id.title_layout));
        this.controlLayout = ((LinearLayout)findViewById(R.id.controlLayout));
        this.toolsLayout = ((LinearLayout)findViewById(R.id.tools_layout));

        this.helpImage = ((ImageView)findViewById(R.id.helpImageView));
        this.volumeBrightnessView = findViewById(R.id.operation_volume_brightness);

        this.operationBg = ((ImageView)findViewById(R.id.operation_bg));
        this.fastTextView = ((TextView)findViewById(R.id.fast_textview));
        this.loadingView = ((Buffer)findViewById(R.id.loadingView2));
        this.speedView = findViewById(R.id.speed_btn);
        this.playButton = findViewById(R.id.playButton);
        this.previousButton = findViewById(R.id.previousButton);
        this.nextButton = findViewById(R.id.nextButton);

        this.backButton = findViewById(R.id.backButton);
        DensityUtil.adjustView(this.backButton, 80, 80, 80, 80);

        this.showToolButton = findViewById(R.id.player_show_tool);
        this.titleTextView = ((TextView)findViewById(R.id.titleTextView));
        this.listenTextView = ((TextView)findViewById(R.id.linsten_tview));
        DensityUtil.adjustView(this.listenTextView, 80, 80, 80, 80);

        this.sysTimeText = ((TextView)findViewById(R.id.sysTimeText));
        this.sysBatteryText = ((TextView)findViewById(R.id.sysBatteryText));
        this.sysBatteryImageView = ((ImageView)findViewById(R.id.sysBatteryImageView));

        this.videoLayout = ((LinearLayout)findViewById(R.id.video_layout));
        this.fullScreenButton = ((ImageView)findViewById(R.id.video_full));
        this.videoSettingButton = ((Button)findViewById(R.id.video_setting));
        this.lockImageView = ((ImageView)findViewById(R.id.imageLock));
        this.volumeBrightnessLayout = ((FrameLayout)findViewById(R.id.player_operation_volume_brightness));
        this.infoText = ((TextView)findViewById(R.id.player_txt_info));
        this.valueText = ((TextView)findViewById(R.id.player_txt_value));

        this.handoutButton = ((Button)findViewById(R.id.jiangyi_setting));
        this.fontSizeButton = ((Button)findViewById(R.id.zihao_setting));

        this.timeTrackLayout = ((RelativeLayout)findViewById(R.id.timetracklayout));
        this.timeTrackView = ((ListView)findViewById(R.id.timetrackview));
    }

    /**
     * The guide image appears only while the stored guide state is 0; tapping it records the guide
     * as shown.
     */
    private void showHelpImage() { if (AppSettings.getInstance().getGuideState() == 0)
        this.helpImage.setVisibility(View.VISIBLE);
    }

    /**
     * Wires views to the listener fields declared at the bottom. handoutButton is bound to
     * videoSettingClickListener, which toggles the background popup, and fontSizeButton to
     * speedClickListener, which toggles the font popup.
     */
    protected void setListeners()
    {
        this.paperButton.setOnClickListener(this.paperClickListener);
        this.videoListButton.setOnClickListener(this.videoListToggleListener);
        this.faqButton.setOnClickListener(this.faqClickListener);
        this.downloadButton.setOnClickListener(this.downloadClickListener);
        this.videoList.setOnItemClickListener(this.videoListItemClickListener);
        this.translucentButton.setOnClickListener(this.hideVideoListListener);

        this.showToolButton.setOnClickListener(this.toolsClickListener);

        this.fullScreenButton.setOnClickListener(this.fullScreenClickListener);
        this.videoSettingButton.setOnClickListener(this.settingsClickListener);
        this.lockImageView.setOnClickListener(this.lockClickListener);

        this.handoutButton.setOnClickListener(this.videoSettingClickListener);

        this.fontSizeButton.setOnClickListener(this.speedClickListener);

        this.timeTrackView.setOnItemClickListener(this.timeTrackItemClickListener);
        this.listenTextView.setOnClickListener(this.timeTrackClickListener);

        this.helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.getInstance().setGuideShown();
                WebCastPlayerController.this.helpImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds signed handout URLs and loads the handout. The signature input joins the formatted
     * video id, cwareId, platform "1", app version, timestamp and the PERSONAL_KEY property, and
     * SignUtil signs it. The same parameters go into all three URLs, and the stored font size is
     * applied afterwards.
     */
    protected void loadPaper()  {
        // This local holds the formatted video id, sent as "videoId"; the "cwareID" parameter
        // carries the field cwareId.
        String cwareID = StringUtils.formatId(this.videoPlaylist.getVideoId());

        String nowTime = TimeUtil.format(new Date());

        String pkey = this.properties.getProperty("PERSONAL_KEY");

        String version = AppInfo.getVersionName(this);
        String platformSource = "1";
        String params_sign = cwareID + this.cwareId + "1" + version
                + nowTime + pkey;
        String md5_params_sign = SignUtil.sign(params_sign);
        Map<String, String> params = new HashMap<>();
        params.put("cwareID", this.cwareId);
        params.put("videoId", cwareID);
        params.put("time", nowTime);

        params.put("platformSource", platformSource);
        params.put("version", version);
        params.put("pkey", md5_params_sign);

        String newKcjyUrl = StringUtils.buildUrl(
                BaseConfig.getInstance()
                        .getConfig().getProperty("courseapi")
                        + "/mobile/course/getNewKcjy.shtm", params);
        String oldKcjyUrl = StringUtils.buildUrl(
                BaseConfig.getInstance()
                        .getConfig().getProperty("courseapi")
                        + "/mobile/course/getKcjy.shtm", params);
        String oldTimeUrl = StringUtils.buildUrl(
                BaseConfig.getInstance()
                        .getConfig().getProperty("courseapi")
                        + "/mobile/course/getTime.shtm", params);

        // The paper view is null after onDestroy, so a late call only builds the URLs.
        if (this.paperView != null)
        {
            this.paperView.setNewUrl(newKcjyUrl);
            this.paperView.setOldUrl(oldKcjyUrl);
            this.paperView.setOldTimeUrl(oldTimeUrl);
            this.paperView.setSchool(true);
            this.paperView.load(this.videoPlaylist.getPaperUrl(),
                    SiteConfig.getSiteId(), this.videoPlaylist
                            .getCurrentVideo().getCwareID(), this.videoPlaylist.getVideoId());
        }

        applyFontSizePref();

        PlayModeConfig.getPaperColor();
    }

    /**
     * Normalises the stored font size: 40 and 70 both become 70 labelled "小", while 100, 130 and
     * 160 keep their own labels. Any other value changes neither the label nor the handout.
     */
    private void applyFontSizePref()
    {
        int fontSize = PlayModeConfig.getFontSize();
        switch (fontSize)
        {
            case 40:
            case 70:
                this.fontSizeButton.setText("小");
                this.paperView.setFontSize(70);
                PlayModeConfig.setFontSize(70);
                break;
            case 100:
                this.fontSizeButton.setText("中");
                this.paperView.setFontSize(100);
                PlayModeConfig.setFontSize(100);
                break;
            case 130:
                this.fontSizeButton.setText("大");
                this.paperView.setFontSize(130);
                PlayModeConfig.setFontSize(130);
                break;
            case 160:
                this.fontSizeButton.setText("超大");
                this.paperView.setFontSize(160);
                PlayModeConfig.setFontSize(160);
        }
    }
    //学习进度为100时隐藏时间轨迹按钮，并解析时间轨迹
    private void updateTimeTrack(String timebaseTrack)
    {
        this.learnProgress = this.videoPlaylist.getCurrentVideo().getLearnProgress();
        if (("100".equals(this.learnProgress)) || (timebaseTrack == null) || (timebaseTrack.length() <= 0))
        {
            this.listenTextView.setVisibility(View.GONE);
        } else {
            this.listenTextView.setVisibility(View.VISIBLE);
        }
        // currentSec holds the video's total length in seconds and is used to close the last gap.
        // It stays 0 when the player is not prepared, so no trailing gap is added then.
        int currentSec = 0;
        if ((this.mediaPlayer != null) && (this.mediaPlayer.isPrepared())) {
            currentSec = this.mediaPlayer.getDuration() / 1000;
        }

        if ((timebaseTrack != null) && (timebaseTrack.length() > 0))
        {
            // The track is a run of "[a,b]" pairs. Replacing the brackets turns "[10,20][35,50]"
            // into "10,20;35,50;", and split drops the trailing empty piece.
            timebaseTrack = timebaseTrack.replace("[", "").replace("]", ";");
            String[] track = timebaseTrack.split(";");
            this.timeTrackItems.clear();

            String preSeconds = null;
            // Items are the gaps between pairs: with that track and a 100 s video the list is
            // "0,10", "20,35" and "50,100". A leading gap appears only when the first pair does
            // not start at 0, and a trailing gap only when the last end is before the length.
            for (int i = 0; i < track.length; i++)
            {
                String item = track[i];
                String second = item.substring(0, item.indexOf(","));
                if (i == 0) {
                    preSeconds = item.substring(item.indexOf(",") + 1);
                    if (!"0".equals(second)) {
                        this.timeTrackItems.add("0," + second);
                    }

                    // A one-pair track ends here: "[0,30]" on a 100 s video gives just "30,100".
                    if ((i != track.length - 1) || (Integer.valueOf(preSeconds).intValue() >= currentSec)) continue;
                    this.timeTrackItems.add(preSeconds + "," + currentSec);
                }
                else if ((i > 0) && (i < track.length - 1)) {
                    this.timeTrackItems.add(preSeconds + "," + second);
                    preSeconds = item.substring(item.indexOf(",") + 1);
                }
                else if (i == track.length - 1) {
                    this.timeTrackItems.add(preSeconds + "," + second);
                    int lastSeconds = Integer.valueOf(item.substring(item.indexOf(",") + 1)).intValue();

                    if (lastSeconds >= currentSec) continue;
                    this.timeTrackItems.add(lastSeconds + "," + currentSec);
                }
            }
            this.timeTrackAdapter.setData(this.timeTrackItems);
        }
    }

    /**
     * The popup is built lazily; dismissFontPopup nulls it, so each show after a dismiss builds a
     * fresh one.
     */
    private void showFontPopup() {
        if (this.fontSizePopup == null)
        {
            this.fontSizePopup = new FontSizePopup(this.context,
                    this.fontSizeClickListener);
        }

        if (!this.fontSizePopup.isShowing()) {
            View atParent = findViewById(R.id.fl_player_layout);
            this.fontSizePopup.showAtLocation(atParent, 83, 0, 0);
        }
    }

    /**
     * Dismisses and drops the popup; exceptions from dismissing are printed and ignored.
     */
    private void dismissFontPopup()
    {
        try
        {
            if ((this.fontSizePopup != null) && (this.fontSizePopup.isShowing())) {
                this.fontSizePopup.dismiss();
                this.fontSizePopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built lazily with backgroundClickListener and dropped on dismiss, like the font popup.
     */
    private void showVideoSettingPopup() {
        if (this.videoSettingPopup == null) {
            this.videoSettingPopup = new VideoSettingPopup(
                    this.context, this.backgroundClickListener);
        }

        if (!this.videoSettingPopup.isShowing()) {
            View atParent = findViewById(R.id.fl_player_layout);
            this.videoSettingPopup.showAtLocation(atParent, 83, 0, 0);
        }
    }

    private void dismissVideoSettingPopup() {
        try {
            if ((this.videoSettingPopup != null) && (this.videoSettingPopup.isShowing())) {
                this.videoSettingPopup.dismiss();
                this.videoSettingPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all four background buttons to their unpressed images. It needs videoSettingPopup to
     * exist; it is only called from that popup's click handler.
     */
    public void resetBackgroundButtons() {
        this.videoSettingPopup.findView(R.id.video_backSecond).setBackgroundResource(R.drawable.second);
        this.videoSettingPopup.findView(R.id.video_backFourth).setBackgroundResource(R.drawable.fourth);
        this.videoSettingPopup.findView(R.id.video_backThrid).setBackgroundResource(R.drawable.third);
        this.videoSettingPopup.findView(R.id.video_backDefault).setBackgroundResource(R.drawable.defaut);
    }

    /**
     * Opens the landscape question screen with the board id and the formatted video id. It also
     * passes a handout URL pointing at the div for the current playback second and labels naming
     * the course and video. It starts for result 4097 so onActivityResult can clear the player's
     * interrupted flag on return.
     */
    private void openFaqAsk() {
        this.canResume = false;
        Intent faqAsk = new Intent(this.context, FaqAskLandscapeNewActivity.class);

        faqAsk.putExtra("siteCourseID", this.boardId);

        faqAsk.putExtra("QNo", StringUtils.formatId(this.videoPlaylist.getVideoId()));

        String imageUrl = BaseConfig.getInstance().getConfig().getProperty("imageapi");

        String timePoint = this.paperView.getTimelist().getDivId(this.mediaPlayer.getCurrentPosition() / 1000);
        String faqUrl = PaperUrlBuilder.build(this.paperView.getPaperInfo(), imageUrl, this.cwareUrl, timePoint, this.cwareId, this.videoPlaylist
                .getVideoId());

        faqAsk.putExtra("url", faqUrl);

        faqAsk.putExtra("type", 3);

        faqAsk.putExtra("from", "<<" + this.courseName + ">>" + this.videoPlaylist.getCurrentVideo().getVideoName());
        if (StringUtils.isNotEmpty(this.courseName)) {
            faqAsk.putExtra("qNoName", this.courseName + " " + this.videoPlaylist.getCurrentVideo().getVideoName());
        }
        else
        {
            faqAsk.putExtra("qNoName", this.videoPlaylist.getCurrentVideo().getVideoName());
        }
        startActivityForResult(faqAsk, 4097);
    }

    /**
     * Without a download folder the request is dropped silently.
     */
    private void continueDownload(Video video) {
        String outputDir = DownloadPathHelper.getDownloadPath(this.context);
        if (StringUtils.isNotEmpty(outputDir)) {
            continueDownload(video, outputDir);
        }
    }

    /**
     * Same guard as continueDownload: an empty download folder stops the request.
     */
    private void startDownload(Video video, int mediatype) {
        String outputDir = DownloadPathHelper.getDownloadPath(this.context);
        if (StringUtils.isNotEmpty(outputDir)) {
            startDownload(video, outputDir, mediatype);
        }
    }

    /**
     * Starts a new download. An empty URL means the file is not ready and shows a tip. The file
     * name gets ".zip" when the URL contains it, and the URL may be converted to the new form by
     * config. When the video has no path yet, one is built as folder/cwareID/formatted video id
     * and saved. Analytics failures do not stop the download.
     */
    private void startDownload(Video video, String outputDir, int mediatype)
    {
        video.setMediaType(mediatype);

        String sid =PageExtra.getSid();
        String downloadUrl = DownloadUrlUtil.buildDownloadUrl(video, mediatype, sid);

        if (StringUtils.isEmpty(downloadUrl)) {
            ToastUtil.showTip(this.context, "您要下载的文件正在制作中，暂不提供下载！");

            return;
        }

        if (downloadUrl.contains(".zip"))
        {
            video.setFileName(video.getVideoName() + ".zip");
        } else {
            video.setFileName(video.getVideoName());
        }
        fillVideoInfo(video);
        if (DownloadConfig.isDownloadIsNew())
        {
            downloadUrl = StringUtils.convertToNewUrl(downloadUrl);
            video.setDownloadUrl(downloadUrl);
        }
        else {
            video.setDownloadUrl(downloadUrl);
        }

        if (StringUtils.isEmpty(video.getDownloadPath())) {
            String downloadPath = outputDir + File.separator + video.getCwareID() + File.separator + StringUtils.formatId(video.getVideoID());
            CourseDataDao.saveDownload(this.cwareId, video.getVideoID(), mediatype, PageExtra.getUid(), downloadPath);
            video.setDownloadPath(downloadPath);
        }
        try {
            AnalysisAgent.onDownload(PageExtra.getUid(), this.cwareId,
                    video.getVideoID());
        } catch (Exception e) {
            Logger.error(this.logTag, e.toString());
        }

        this.downloadManager.startTask(video);

        ToastUtil.showTip(this.context, "开始下载");
    }

    /**
     * Marks the video as a special subject and stamps the school and site ids before handing it to
     * the download controller.
     */
    private void fillVideoInfo(Video video)
    {
        video.setSpecialSubject(true);

        video.setSchoolID(PageExtra.getSchoolId());

        video.setSiteID(SiteConfig.getSiteId());
    }

    /**
     * Resumes a paused or failed download for a video that already has a path. The URL and file
     * name are rebuilt as in startDownload.
     */
    private void continueDownload(Video video, String outputDir) {
        String downloadUrl = DownloadUrlUtil.buildDownloadUrl(video, video.getMediaType(), PageExtra.getSid());
        if (StringUtils.isEmpty(downloadUrl)) {
            ToastUtil.showTip(this.context, "您要下载的文件正在制作中，暂不提供下载！");

            Logger.info(this.logTag, "启动继续下载时downloadUrl=" + downloadUrl);
            return;
        }

        if (downloadUrl.contains(".zip")) {
            video.setFileName(video.getVideoName() + ".zip");
        } else {
            video.setFileName(video.getVideoName());
        }

        fillVideoInfo(video);
        // If FileChecker rejects the parent folder of the stored path, a fresh path under
        // outputDir is built and saved, and the download continues there.
        if (!FileChecker.check(video.getDownloadPath().substring(0, video.getDownloadPath().lastIndexOf("/")), 300))
        {
            String downloadPath = outputDir + File.separator + video.getCwareID() + File.separator + StringUtils.formatId(video.getVideoID());

            CourseDataDao.updateDownloadPath(this.cwareId, video.getVideoID(),PageExtra.getUid(), downloadPath);

            video.setDownloadPath(downloadPath);
        }

        if (DownloadConfig.isDownloadIsNew())
        {
            downloadUrl = StringUtils.convertToNewUrl(downloadUrl);
            video.setDownloadUrl(downloadUrl);
        }
        else {
            video.setDownloadUrl(downloadUrl);
        }

        this.downloadManager.startTask(video);

        ToastUtil.showTip(this.context, "继续下载");
    }

    /**
     * Linear scan of videoItems for the Video whose cware and video ids form a DownloadIndex equal
     * to the given one. Non-Video entries are skipped, and the result is null when nothing
     * matches.
     */
    private Video findVideoByIndex(DownloadIndex downloadIndex) {
        int index = -1;
        int size = this.videoItems.size();
        for (int i = 0; i < size; i++) {
            Object obj = this.videoItems.get(i);
            if ((obj == null) || (!(obj instanceof Video)))
                continue;
            Video tempVideo = (Video)obj;
            DownloadIndex tempIndex = new DownloadIndex(tempVideo.getCwareID(), tempVideo.getVideoID());
            if (tempIndex.equals(downloadIndex)) {
                index = i;
                break;
            }
        }
        Video video = null;
        if (index != -1) {
            Object obj = this.videoItems.get(index);
            if ((obj != null) && ((obj instanceof Video)))
            {
                video = (Video)obj;
            }

        }

        return video;
    }

    /**
     * Stores the resume position for the current video. It needs a current video and a player that
     * is prepared or completed. A completed player stores 0 so the video restarts, while a live
     * one stores its position in ms and skips non-positive positions. Errors, such as a null
     * player after onDestroy, are only logged.
     */
    private void saveLearnProgress() {
        try {
            if ((this.videoPlaylist.getCurrentVideo() == null) || ((!this.mediaPlayer.isPrepared()) && (!this.mediaPlayer.isCompleted()))) return;

            int duration = 0;
            if (!this.mediaPlayer.isCompleted()) {
                duration = this.mediaPlayer.getCurrentPosition();
                if (duration <= 0) {
                    return;
                }
            }

            this.studyService.savePlayPosition(this.videoPlaylist.getVideoId(), duration);
        } catch (Exception e) {
            Logger.info(this.logTag, e.toString());
        }
    }

    /**
     * Switches the player to the playlist's current video. A stored media type of -1 requires a
     * connection, and with the only-Wi-Fi setting on mobile data it toasts and returns true
     * without playing, so callers keep the new selection. lastPosition goes to preparePlayUrl, and
     * on success the layout follows the video's media type.
     */
    private boolean prepareAndPlay(int lastPosition)
    {
        Video video = this.videoPlaylist.getCurrentVideo();
        if (video == null) {
            return false;
        }

        int historyPos = CourseDataDao.getMediaType(this.cwareId, this.videoPlaylist.getVideoId());
        if (historyPos == -1)
        {
            if (!NetworkUtil.isConnected(this.context)) {
                ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);

                return false;
            }

            if ((AppSettings.getInstance().isOnlyWifi()) && (!NetworkUtil.isWifi(this.context))) {
                ToastUtil.showRes(getApplicationContext(), R.string.global_open_only_wifi);

                return true;
            }

        }

        setTitleText(video.getVideoName());
        this.videoPlaylist.preparePlayUrl(historyPos, lastPosition);
        if (preparePlayer())
        {
            if (video.getMediaType() == 0) {
                showLectureMode();
            } else {
                showVideoMode();
            }

            return true;
        }

        return false;
    }

    /**
     * Audio-style layout: marks isAudioPlay and hides the handout, tools, handout and font
     * buttons. It shows the video settings button and labels the paper button "讲义".
     */
    private void showLectureMode() {
        this.isAudioPlay = true;
        this.paperLayout.setVisibility(View.GONE);
        this.paperButton.setVisibility(View.GONE);

        this.paperButton.setText("讲义");

        this.progressTextView.setTextColor(getResources().getColor(R.color.player_time_text));
        this.showToolButton.setVisibility(View.GONE);

        this.handoutButton.setVisibility(View.GONE);
        this.fontSizeButton.setVisibility(View.GONE);
        this.videoSettingButton.setVisibility(View.VISIBLE);
    }

    /**
     * Handout layout: clears isAudioPlay, shows the handout, tools, lock icon and the handout and
     * font buttons, and hides the video settings button.
     */
    private void showVideoMode() {
        this.isAudioPlay = false;
        this.paperLayout.setVisibility(View.VISIBLE);
        this.paperButton.setVisibility(View.VISIBLE);
        this.paperButton.setText("视频");

        this.progressTextView.setTextColor(getResources().getColor(R.color.player_paper_time_text));
        this.showToolButton.setVisibility(View.VISIBLE);
        this.lockImageView.setVisibility(View.VISIBLE);

        this.videoSettingButton.setVisibility(View.GONE);
        this.handoutButton.setVisibility(View.VISIBLE);
        this.fontSizeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bars only while playing and not buffering; otherwise it re-arms the 10 s timeout,
     * so the controls stay up while paused. In video mode the tool button stays visible unless the
     * screen is locked.
     */
    @Override
    public void hideControls() {
        if (this.controlsVisible) {
            if ((this.mediaPlayer.isPlaying()) && (!this.mediaPlayer.isBuffering()))
            {
                if (!this.isAudioPlay) {
                    if (isHidden())
                        this.showToolButton.setVisibility(View.GONE);
                    else {
                        this.showToolButton.setVisibility(View.VISIBLE);
                    }
                }

                this.controlsVisible = false;
                this.controlsHider.hide();
                this.videoListLayout.setVisibility(View.GONE);
                this.translucentButton.setVisibility(View.GONE);
            } else {
                this.handler.removeMessages(131072);
                this.handler.sendEmptyMessageDelayed(131072, 10000L);
            }
        }
    }

    /**
     * Hides the bars whatever the playback state. When paused or buffering it also re-arms the
     * timeout, so a later 131072 still closes the popups.
     */
    private void hideControlsNow()
    {
        if (this.controlsVisible) {
            if ((!this.mediaPlayer.isPlaying()) || (this.mediaPlayer.isBuffering()))
            {
                this.handler.removeMessages(131072);
                this.handler.sendEmptyMessageDelayed(131072, 10000L);
            }
            this.controlsVisible = false;
            this.controlsHider.hide();
            this.videoListLayout.setVisibility(View.GONE);
            this.translucentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the bars arms a 10 s auto-hide through message 131072, and in audio mode also shows
     * the lock icon. Hiding cancels the pending timeout before calling hideControls.
     */
    @Override
    public void toggleControls() {
        if (!this.controlsVisible) {
            this.controlsVisible = true;
            if (!this.isAudioPlay) {
                if (isHidden())
                    this.showToolButton.setVisibility(View.GONE);
                else {
                    this.showToolButton.setVisibility(View.VISIBLE);
                }
            }
            this.controlsHider.show();
            if (this.isAudioPlay) {
                this.lockImageView.setVisibility(View.VISIBLE);
            }
            this.handler.removeMessages(131072);
            this.handler.sendEmptyMessageDelayed(131072, 10000L);
        }
        else
        {
            this.handler.removeMessages(131072);
            hideControls();
        }
    }

    /**
     * Logs the stop position, then writes handout time, the segment and progress before finishing.
     * An exception in any of these skips the steps after it, including finish.
     */
    private void exitPlayer()
    {
        try
        {
            try
            {
                AnalysisAgent
                        .onAction(PageExtra.getUid(),
                                this.cwareId,
                                this.videoPlaylist
                                        .getCurrentVideo().getVideoID(),
                                ActionType.STOP_PLAY_VIDEO,
                                this.mediaPlayer.getCurrentPosition() / 1000 + "", "", "", "", "", getLogType());

            } catch (Exception e) {
                Logger.error(this.logTag, e.toString());
            }

            savePaperState();

            uploadStudyRecord(this.currentSecond);

            saveLearnProgress();

            finish();
        } catch (Exception e) {
            Logger.error(this.logTag, e.toString());
        }
    }

    /**
     * The seek bar works in ms. A zero duration, as before preparation, falls back to a max of
     * 180000, and a progress outside [0, max) leaves the bar unchanged.
     */
    private void updateSeekBar(int currentSec)
    {
        int duration = this.mediaPlayer.getDuration();

        if (duration == 0) {
            duration = 180000;
        }

        this.trackSeekBar.setMax(duration);
        if ((currentSec >= 0) && (currentSec < this.trackSeekBar.getMax()))
            this.trackSeekBar.setProgress(currentSec);
    }

    /**
     * Starts the player unless a test popup or the test dialog is open, in which case it pauses;
     * the play button shows the pause image either way. Online playback also needs a connection,
     * otherwise only a toast appears.
     */
    private void resumePlayback()
    {
        if (this.mediaPlayer.isOnline()) {
            if (NetworkUtil.isConnected(this.context))
            {
                if (isPointTestShowing())
                    pausePlayback();
                else if ((this.dialog != null) && (this.dialog.isShowing()))
                    pausePlayback();
                else {
                    this.mediaPlayer.start();
                }
                this.playButton.setBackgroundResource(R.drawable.player_pause_button);
            }
            else
            {
                ToastUtil.showRes(this.context, R.string.global_no_internet);
            }
        } else {

            if (isPointTestShowing()) {
                pausePlayback();
            } else if ((this.dialog != null) && (this.dialog.isShowing())) {
                pausePlayback();
            } else {
                this.mediaPlayer.start();
            }
            this.playButton.setBackgroundResource(R.drawable.player_pause_button);
        }
    }

    /**
     * Pauses if a player exists and always switches the button to the play image.
     */
    private void pausePlayback() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
        this.playButton.setBackgroundResource(R.drawable.play_button);
    }

    /**
     * Shows a drag preview without seeking. The position at the first move of a gesture is the
     * base, percent times duration is added, and the sum is clamped to [0, duration]. For a 600000
     * ms video with base 120000 and percent 0.1 the target is 180000. onTouchEnd commits it.
     */
    private void previewSeek(float percent)
    {
        if (this.dragBasePosition == -1) {
            this.dragBasePosition = this.mediaPlayer.getCurrentPosition();

            if (this.dragBasePosition < 0) {
                this.dragBasePosition = 0;
            }
            this.volumeBrightnessView.setVisibility(View.VISIBLE);
        }

        try {
            // The icon depends only on the sign of the offset. An OutOfMemoryError while loading
            // it is caught so the preview still updates.
            if (percent * this.mediaPlayer.getDuration() > 0.0F) {
                this.operationBg.setImageResource(R.drawable.fast_rewind);
            }
            else {
                this.operationBg.setImageResource(R.drawable.fast_foward);
            }
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        this.seekTarget = ((int)(percent * this.mediaPlayer.getDuration()) + this.dragBasePosition);
        if (this.seekTarget > this.mediaPlayer.getDuration())
            this.seekTarget = this.mediaPlayer.getDuration();
        else if (this.seekTarget < 0) {
            this.seekTarget = 0;
        }
        updateSeekBar(this.seekTarget);

        this.progressTextView.setText(TimeFormatter.format(this.seekTarget / 1000) + "/" + TimeFormatter.format(this.mediaPlayer.getDuration() / 1000));
        this.progressTextView.invalidate();

        this.fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>" + TimeFormatter.format(this.seekTarget / 1000) + "</font>/" + TimeFormatter.format(this.mediaPlayer.getDuration() / 1000)));
        this.fastTextView.invalidate();
    }

    /**
     * Uploads the segment played so far, logs the drag from the current to the target second, then
     * seeks.
     */
    private void commitSeek() {
        uploadStudyRecord(this.currentSecond);
        try
        {
            AnalysisAgent.onAction(PageExtra.getUid(), this.cwareId,
                    this.videoPlaylist.getCurrentVideo().getVideoID(),
                    ActionType.DRAG,
                    this.mediaPlayer.getCurrentPosition() / 1000 + "", this.seekTarget / 1000
                            + "", "", "", "", getLogType());
        } catch (Exception e) {
            Logger.error(this.logTag, e.toString());
        }
        this.mediaPlayer.seekTo(this.seekTarget);
    }

    /**
     * Clears the touch start and drag base so the next gesture captures a new base, and hides the
     * overlay.
     */
    private void resetSeekState() {
        this.touchStartValue = -1;
        this.dragBasePosition = -1;
        this.volumeBrightnessView.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on each progress callback while playing. It counts the tick used by uploadStudyRecord,
     * moves the seek bar, syncs the handout through updateTimeline, updates the time text and
     * checks point tests.
     */
    private void onPlayTick() {
        if (this.mediaPlayer.isPlaying()) {
            this.playTicks += 1;

            updateSeekBar(this.mediaPlayer.getCurrentPosition());

            updateTimeline();

            int playTime = this.mediaPlayer.getCurrentPosition();
            int currentSec = playTime / 1000;

            String curTimeText = TimeFormatter.format(currentSec);

            String totalTimeText = TimeFormatter.format(this.mediaPlayer.getDuration() / 1000);

            this.progressTextView.setText(curTimeText + "/" + totalTimeText);

            checkPointTest(currentSec);
        }
    }

    //到达测验时间点时弹出测验
    private void checkPointTest(int currentSec)
    {
        // Each call lowers the manager's cooldown by one, and a test can open only once it reaches
        // 0. pointTimes and pointTests are parallel lists, and the first undone test whose window
        // t to t+3 s holds currentSec is chosen, so a test at 300 s fires between 300 and 303.
        if (AppSettings.getInstance().isUseExam()) {
            if ((this.pointTestManager != null) && (this.pointTestManager.pointTimes != null) && (!this.pointTestManager.pointTimes.isEmpty())) {
                if (this.pointTestManager.cooldown > 0) {
                    this.pointTestManager.cooldown--;
                }
                boolean hit = false;
                int index = -1;
                for (Integer testTime : this.pointTestManager.pointTimes) {
                    index++;
                    if (!this.pointTestManager.pointTests.get(index).isDone() && currentSec >= testTime.intValue() && currentSec <= testTime.intValue() + 3) {
                        hit = true;
                        break;
                    }
                }
                // Online, the question screen opens directly and the test is marked done, with the
                // current div saved for redo. Offline, the dialog pauses playback and the test
                // stays undone, so a later tick in the window can prompt again.
                if ((this.pointTestManager.cooldown <= 0) && hit) {
                    PointTest pointTest = this.pointTestManager.pointTests.get(index);
                    if (!pointTest.isDone()) {
                        if (NetworkUtil.isConnected(this.context)) {
                            this.pointTestManager.setListener(this.pointTestListener);
                            openPointTest(pointTest);
                            this.pointTestManager.divId = this.paperView.getDivID();
                            this.pointTestManager.pointTests.get(index).setDone(true);
                            return;
                        }
                        showPointTestDialog(pointTest);
                    }
                }
            }
        }
    }

    /**
     * Fills the test's paper id and cw id from the manager before passing it to the question
     * screen with cmd 6.
     */
    private void openPointTest(PointTest pointTest)
    {
        Intent intent = new Intent(this, GBDoQuestionActivity.class);
        pointTest.setPaperId(CourseDataHelper.getPaperId(this.pointTestManager.getCwId()));
        pointTest.setCwId(this.pointTestManager.getCwId());
        intent.putExtra("pointTest", pointTest);
        intent.putExtra("cmd", 6);
        startActivity(intent);
    }

    /**
     * Pauses and shows a non-cancelable dialog, reusing one Dialog and returning early if it is
     * already up. "Do work" needs a connection and then behaves like the online path of
     * checkPointTest; "listen" dismisses it and resumes.
     */
    private void showPointTestDialog(final PointTest pointTest)
    {
        pausePlayback();
        if (this.dialog == null) {
            this.dialog = new Dialog(this.context, R.style.ShopDialogStyle);
        } else if (this.dialog.isShowing()) {
            return;
        }
        this.dialog.setContentView(R.layout.custom_point_dialog);
        this.dialog.setCancelable(false);
        this.dialog.findViewById(R.id.dailog_dowork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isConnected(WebCastPlayerController.this.context)) {
                    WebCastPlayerController.this.dialog.dismiss();
                    WebCastPlayerController.this.pointTestManager.setListener(WebCastPlayerController.this.pointTestListener);
                    WebCastPlayerController.this.openPointTest(pointTest);
                    WebCastPlayerController.this.pointTestManager.divId = WebCastPlayerController.this.paperView.getDivID();
                    pointTest.setDone(true);
                } else {
                    ToastUtil.showRes(WebCastPlayerController.this.context, R.string.global_no_internet);
                }
            }
        });
        this.dialog.findViewById(R.id.dailog_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebCastPlayerController.this.dialog.dismiss();
                WebCastPlayerController.this.resumePlayback();
            }
        });
        this.dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Logger.info(this.logTag, "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isAudioHidden()) {
                CenterToast.show(this.context, "已锁屏");
                return false;
            }
            toggleControls();
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (isAudioHidden() && ((!this.videoPlaylist.isLast()) || (!this.mediaPlayer.isCompleted()))) {
                CenterToast.show(this.context, "已锁屏");
                return false;
            }
            if (isPointTestShowing()) {
                this.pointTestManager.resultView.dismissPopup();
                resumePlayback();
                return true;
            }
            if (this.mediaPlayer.isPrepared()) {
                pausePlayback();
                if ((this.exitDialog != null) && (this.exitDialog.isShowing())) {
                    exitPlayer();
                } else {
                    showExitDialog();
                }
            } else {
                exitPlayer();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built lazily; dismissExitDialog nulls it, so onKeyDown's check for an open dialog sees it
     * only while it is displayed.
     */
    private void showExitDialog()
    {
        Logger.info("", "打开关闭对话");
        if (this.exitDialog == null) {
            this.exitDialog = new com.obdera.jmlpalmtop.course.player.dialog.ExitPopup(this.context, this.exitDialogClickListener);
        }
        if (!this.exitDialog.isShowing()) {
            View atParent = findViewById(R.id.fl_player_layout);
            this.exitDialog.showAtLocation(atParent, 81, 0, 0);
        }
    }

    private void dismissExitDialog()
    {
        if ((this.exitDialog != null) && (this.exitDialog.isShowing())) {
            this.exitDialog.dismiss();
            this.exitDialog = null;
        }
    }

    /**
     * Maps the playback second to a handout div. When the div changes, time on the old div is
     * saved first and then the new div is shown; otherwise stayCount grows by one. It also sets
     * currentSecond, which every record upload uses.
     */
    private void updateTimeline()
    {
        int playedSeconds = this.mediaPlayer.getCurrentPosition() / 1000;

        String divId = this.paperView.getTimelist().getDivId(playedSeconds);
        String lastDivId = this.paperView.getDivID();
        if ((StringUtils.isNotEmpty(divId)) && (!divId.equals(lastDivId)))
        {
            savePaperState();

            this.paperView.showDiv(divId);
        }
        else {
            this.paperView.stayCount += 1;
        }
        this.currentSecond = playedSeconds;
    }

    @Override
    protected void onForeground() {
        if (this.mediaPlayer.isPrepared()) {
            resumePlayback();
            hideControls();
        }
    }

    @Override
    protected void onBackground()
    {
        if (this.mediaPlayer.isPrepared()) {
            pausePlayback();
            toggleControls();
        }
    }

    @Override
    protected void onHeadsetPlay()
    {
        if ((this.mediaPlayer != null) && (this.mediaPlayer.isOnline()))
            resumePlayback();
    }

    @Override
    protected void onHeadsetPause()
    {
        if ((this.mediaPlayer != null) && (this.mediaPlayer.isOnline()))
            pausePlayback();
    }

    /**
     * Every second the timer thread updates the shared Calendar and posts the text change to the
     * UI thread. The second field is padded with a leading zero below 10, so a value of 5 shows as
     * "9:05".
     */
    private void startClock()
    {
        final Calendar calendar = Calendar.getInstance();
        this.timer.schedule(new TimerTask()
        {

            @Override
            public void run() {
                long timeMillis = System.currentTimeMillis();
                calendar.setTimeInMillis(timeMillis);
                WebCastPlayerController.this.sysTimeText.post(new Runnable()
                {

                    @Override
                    public void run() {
                        if (calendar.get(12) < 10)
                            WebCastPlayerController.this.sysTimeText.setText(calendar.get(11) + ":0" + calendar.get(12));
                        else
                            WebCastPlayerController.this.sysTimeText.setText(calendar.get(11) + ":" + calendar.get(12));
                    }
                });
            }
        }
                , 0L, 1000L);
    }

    /**
     * BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level right after
     * registering.
     */
    private void registerBatteryReceiver()
    {
        this.batteryReceiver = new BatteryReceiver();
        IntentFilter batteryFilter = new IntentFilter(
                "android.intent.action.BATTERY_CHANGED");

        registerReceiver(this.batteryReceiver, batteryFilter);
    }

    /**
     * Unregisters only if registered, then nulls the field so a second call does nothing.
     */
    private void unregisterBatteryReceiver() {
        if (this.batteryReceiver != null) {
            unregisterReceiver(this.batteryReceiver);
        }

        this.batteryReceiver = null;
    }

    @Override
    protected void getIntentData()
    {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            this.cwId = bundle.getString("cwID");
            this.cwareId = bundle.getString("cwareID");
            this.cwareUrl = bundle.getString("cwareUrl");

            this.courseTitle = bundle.getString("cName");
            this.videoIndex = bundle.getInt("index");
            this.videoItems = ((ArrayList)bundle.getSerializable("videos"));
            this.videoUrl = bundle.getString("url");
        }

        Logger.info(this.logTag, "cwID=" + this.cwId + " cwareID="
                + this.cwareId + " cwareUrl=" + this.cwareUrl +
                " videoIndex=" + this.videoIndex + " url=" + this.videoUrl);
    }

    @Override
    protected void togglePlay()
    {
        if (!this.mediaPlayer.isPrepared()) {
            return;
        }

        if (this.mediaPlayer.isPlaying()) {
            pausePlayback();
            try {
                AnalysisAgent.onAction(PageExtra.getUid(), this.cwareId, this.videoPlaylist.getCurrentVideo().getVideoID(), ActionType.PAUSE, this.mediaPlayer.getCurrentPosition() / 1000 + "", "", "", "", "", getLogType());
            }
            catch (Exception e)
            {
                Logger.error(this.logTag, e.toString());
            }
        } else {
            resumePlayback();
            try
            {
                AnalysisAgent.onAction(PageExtra.getUid(), this.cwareId, this.videoPlaylist.getCurrentVideo().getVideoID(), ActionType.CONTINUE, this.mediaPlayer.getCurrentPosition() / 1000 + "", "", "", "", "", getLogType());
            }
            catch (Exception e)
            {
                Logger.error(this.logTag, e.toString());
            }
            this.handler.sendEmptyMessageDelayed(131072, 10000L);
        }
    }

    //点击上一个视频
    @Override
    protected void playPrevious() {
        // Before moving, handout time and the segment are saved, sync starts and point tests are
        // cleared. Offline, moving back is allowed only when the previous video is downloaded
        // (status 1).
        savePaperState();

        uploadStudyRecord(this.currentSecond);

        startSyncService();

        this.pointTestManager = null;

        if ((!NetworkUtil.isConnected(this.context)) && ((this.videoPlaylist.peekPrevious() == null) || (this.videoPlaylist.peekPrevious().getDownloadStatus() != 1)))
        {
            if (this.videoPlaylist.peekPrevious() == null)
                ToastUtil.showRes(getApplicationContext(), R.string.player_first_video);
            else {
                ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
            }

            return;
        }

        // Progress is saved only after the offline check passes, so a blocked move leaves the
        // position untouched.
        saveLearnProgress();
        if (this.videoPlaylist.isFirst())
        {
            ToastUtil.showRes(this.context, R.string.player_first_video);
        } else {
            hideTimeTrack();
            if (this.videoPlaylist.selectPrevious()) {

                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                }

                try {
                    AnalysisAgent.onAction(PageExtra.getUid(), this.cwareId, this.videoPlaylist.getCurrentVideo().getVideoID(), ActionType.LAST_LECTURE, this.mediaPlayer.getCurrentPosition() / 1000 + "", "", "", "", "", getLogType());
                }
                catch (Exception e)
                {
                    Logger.error(this.logTag, e.toString());
                }

                // If the previous video cannot start, the selection moves forward again.
                if (!prepareAndPlay(0)) {
                    this.videoPlaylist.selectNext();
                }
                if ((this.paperView != null) && (this.videoPlaylist != null) && (this.videoPlaylist.getCurrentVideo() != null)) {
                    this.paperView.setCwareID(this.cwareId);
                    this.paperView.setCwareUrl(this.cwareUrl);
                    this.paperView.setVideoid(this.videoPlaylist.getCurrentVideo().getVideoID());
                }
            }
        }
    }

    //下一个视频
    @Override
    protected void playNext() {
        // Same sequence as playPrevious, toward the next video; offline, only a downloaded next
        // video can be played.
        savePaperState();

        uploadStudyRecord(this.currentSecond);

        startSyncService();

        this.pointTestManager = null;

        if ((!NetworkUtil.isConnected(this.context)) && ((this.videoPlaylist.peekNext() == null) || (this.videoPlaylist.peekNext().getDownloadStatus() != 1)))
        {
            if (this.videoPlaylist.peekNext() == null)
                ToastUtil.showRes(this.context, R.string.player_last_video);
            else {
                ToastUtil.showRes(getApplicationContext(), R.string.global_no_internet);
            }

            return;
        }

        saveLearnProgress();
        if (this.videoPlaylist.isLast())
        {
            ToastUtil.showRes(this.context, R.string.player_last_video);
        } else {
            hideTimeTrack();
            if (this.videoPlaylist.selectNext()) {

                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                }

                try {
                    AnalysisAgent.onAction(PageExtra.getUid(), this.cwareId, this.videoPlaylist.getCurrentVideo().getVideoID(), ActionType.NEXT_LECTURE, this.mediaPlayer.getCurrentPosition() / 1000 + "", "", "", "", "", getLogType());
                } catch (Exception e) {
                    Logger.error(this.logTag, e.toString());
                }

                // The ready flag is cleared so preparePlayer does not take the branch for a ready
                // player with source type 1.
                if ((this.mediaPlayer != null) && (this.mediaPlayer.isReady())) {
                    this.mediaPlayer.setReady(false);
                }
                if (!prepareAndPlay(0)) {
                    this.videoPlaylist.selectPrevious();
                }
                if ((this.paperView != null) && (this.videoPlaylist != null) && (this.videoPlaylist.getCurrentVideo() != null)) {
                    this.paperView.setCwareID(this.cwareId);
                    this.paperView.setCwareUrl(this.cwareUrl);
                    this.paperView.setVideoid(this.videoPlaylist.getCurrentVideo().getVideoID());
                }

            }
           else {
                this.videoPlaylist.selectPrevious();
                ToastUtil.showTip(this.context, "暂未开通");
            }
        }
    }

    /**
     * Replays the current video with true as the second play argument; offline it only toasts and
     * hides loading.
     */
    protected void reloadCurrentVideo() {
        if (!NetworkUtil.isConnected(this.context)) {
            ToastUtil.showRes(getApplicationContext(),R.string.global_no_internet);

            hideLoading();

            return;
        }

        this.mediaPlayer.play(this.videoPlaylist.getCurrentVideo(), true, this.videoPlaylist.getPlayUrl(), PageExtra.getSid());
    }

    /**
     * Decides the second argument for play. When connected it is false for a downloaded video and
     * true for others that have a play URL, and source type 1 with a ready player also gives true.
     * Offline, source type -1 fails and everything else plays with false. The only-Wi-Fi setting
     * blocks only the true case on mobile data. It returns true even if a resource lookup throws.
     */
    protected boolean preparePlayer()
    {
        try {
            showLoading(getResources().getString(R.string.player_load_rtsp));

            int videoType = this.videoPlaylist.getSourceType();
            boolean isLocal;
            if (NetworkUtil.isConnected(this.context))
            {
                if ((videoType != 1) || (!this.mediaPlayer.isReady())) {
                    // With no current video while connected, the screen closes.
                    if (this.videoPlaylist.getCurrentVideo() == null) {
                        finish();
                        return false;
                    }
                    if (this.videoPlaylist.getCurrentVideo().getDownloadStatus() == 1) {
                        isLocal = false;
                    } else {
                        if (!StringUtils.isNotEmpty(this.videoPlaylist.getPlayUrl())) {
                            ToastUtil.showRes(getApplicationContext(), R.string.player_no_url);
                            hideLoading();
                            return false;
                        }

                        isLocal = true;
                    }
                } else {
                    isLocal = true;
                }
            }
            else {
                if (videoType == -1) {
                    ToastUtil.showRes(getApplicationContext(),
                            R.string.global_no_internet);
                    hideLoading();
                    return false;
                }
                isLocal = false;
            }

            if ((isLocal) && (AppSettings.getInstance().isOnlyWifi()) && (!NetworkUtil.isWifi(this.context))) {
                ToastUtil.showRes(getApplicationContext(), R.string.global_open_only_wifi);
                hideLoading();
                return false;
            }

            this.mediaPlayer.play(this.videoPlaylist.getCurrentVideo(),
                    isLocal, this.videoPlaylist.getPlayUrl(),
                    PageExtra.getSid());
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onBackClick() {
        pausePlayback();
        showExitDialog();
    }

    @Override
    protected void onSpeedClick()
    {
        EventTracker.onEvent(this.context, "215");

        if (!this.mediaPlayer.isPrepared()) {
            return;
        }

        if (!CPUUtils.isVitamioSupport()) {
            ToastUtil.showRes(getApplicationContext(), R.string.player_device_not_support_speed);

            return;
        }

        if ((this.mediaPlayer.getClass().equals(AvPlayerView.class)) && (!AppSettings.getInstance().isUseSystemPlayer())) {
            ToastUtil.showRes(getApplicationContext(), R.string.player_download_speed_off);

            return;
        }

        if (this.mediaPlayer.getClass().equals(AvPlayerView.class)) {
            ToastUtil.showRes(getApplicationContext(), R.string.player_not_support_speed);

            return;
        }

        if (isVitamioSupported())
            if ((this.speedPopup != null) && (this.speedPopup.isShowing()))
                dismissSpeedPopup();
            else
                showSpeedPopup();
        else
            ToastUtil.showRes(getApplicationContext(), R.string.player_device_not_support_speed);
    }

    /**
     * Built lazily with speedSelectListener; dismissSpeedPopup nulls it so the next show builds a
     * fresh one.
     */
    private void showSpeedPopup()
    {
        View atParent;

        if (this.speedPopup == null) {
            this.speedPopup = new SpeedPopupWindow(
                    this.context, this.speedSelectListener);
        }

        if (!this.speedPopup.isShowing()) {
            atParent = findViewById(R.id.fl_player_layout);
            this.speedPopup.showAtLocation(atParent, 85, 0, 0);
        }
    }

    private void dismissSpeedPopup()
    {
        try {
            if ((this.speedPopup != null) && (this.speedPopup.isShowing())) {
                this.speedPopup.dismiss();
                this.speedPopup = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onTouchEnd(BasePlayerActivity.TouchType action)
    {
        this.volumeBrightnessLayout.setVisibility(View.GONE);

        this.timeTrackLayout.setVisibility(View.GONE);

        if (action == BasePlayerActivity.TouchType.VolumeTouch) {
            String volume = this.volumeRange[0] + "-" + this.volumeRange[1];
            try {
                AnalysisAgent.onAction(PageExtra.getUid(), this.cwareId, this.videoPlaylist.getCurrentVideo().getVideoID(), ActionType.VOLUME, this.mediaPlayer.getCurrentPosition() / 1000 + "", "", "", volume, "", getLogType());
            } catch (Exception e) {
                Logger.error(this.logTag, e.toString());
            }
        } else if (action == BasePlayerActivity.TouchType.BrightTouch) {
            String brightness = this.brightnessRange[0] + "-" + this.brightnessRange[1];
            try
            {
                AnalysisAgent.onAction(PageExtra.getUid(), this.cwareId, this.videoPlaylist.getCurrentVideo().getVideoID(), ActionType.SET_COLOR, this.mediaPlayer.getCurrentPosition() / 1000 + "", "", "", "", brightness, getLogType());
            } catch (Exception e) {
                Logger.error(this.logTag, e.toString());
            }
        }

        if (this.seekTarget > 0) {
            commitSeek();
            this.seekTarget = 0;
        }
        resetSeekState();
    }

    @Override
    protected void onSeekGesture(float percent)
    {
        hideTimeTrack();
        previewSeek(percent / 5.0F);
    }

    @Override
    protected void onVolumeChanged(int currentGestureVolume, int maxGestureVolume)
    {
        hideTimeTrack();

        this.volumeBrightnessLayout.setVisibility(View.VISIBLE);
        this.infoText.setText("声音");
        this.valueText.setText(currentGestureVolume + "/" + maxGestureVolume);
        if (this.volumeRange[0] == -1)
            this.volumeRange[0] = (this.volumeRange[1] = currentGestureVolume * 100 / maxGestureVolume);
        else
            this.volumeRange[1] = (currentGestureVolume * 100 / maxGestureVolume);
    }

    @Override
    protected void onBrightnessChanged(int currentBrightness, int maxBrightness)
    {
        hideTimeTrack();

        this.volumeBrightnessLayout.setVisibility(View.VISIBLE);
        this.infoText.setText("亮度");
        this.valueText.setText(currentBrightness + "/" + maxBrightness);
        if (this.brightnessRange[0] == -1)
            this.brightnessRange[0] = (this.brightnessRange[1] = currentBrightness * 100 / maxBrightness);
        else
            this.brightnessRange[1] = (currentBrightness * 100 / maxBrightness);
    }

    @Override
    protected void onSeekStop(SeekBar seekBar)
    {
        if (!this.mediaPlayer.isPrepared()) {
            return;
        }
        try {
            AnalysisAgent.onAction(PageExtra.getUid(), this.cwareId, this.videoPlaylist.getCurrentVideo().getVideoID(), ActionType.DRAG, this.mediaPlayer.getCurrentPosition() / 1000 + "", seekBar.getProgress() / 1000 + "", "", "", "", getLogType());

        }
        catch (Exception e)
        {
            Logger.error(this.logTag, e.toString());
        }
        uploadStudyRecord(this.currentSecond);

        this.mediaPlayer.seekTo(seekBar.getProgress());

        if (!"100".equals(this.learnProgress)) {
            this.listenTextView.setVisibility(View.VISIBLE);
        }
        this.timeTrackLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onSeekStart(SeekBar seekBar)
    {
        uploadStudyRecord(this.currentSecond);
    }

    @Override
    protected void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            this.progressTextView.setText(TimeFormatter.format(progress / 1000) + "/" + TimeFormatter.format(this.mediaPlayer.getDuration() / 1000));

            this.progressTextView.invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSurfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        this.mediaPlayer.setSurfaceView(this.surfaceView);
        this.mediaPlayer.setSurfaceHolder(this.surfaceHolder);
        Logger.info(this.logTag, "surfaceCreated............");

        if (this.playerListener != null) {
            this.playerListener.onError(-3);
        }
        preparePlayer();
    }

    @Override
    protected void onSurfaceDestroyed(SurfaceHolder holder)
    {
        Logger.info(this.logTag, "surfaceDestroyed..........");

        if (this.playerListener != null) {
            this.playerListener.onError(-2);
        }
        if (this.mediaPlayer != null)
            this.mediaPlayer.stop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishFromTracker();
    }

    public void finishFromTracker() {
        ((BaseApplication) getApplication()).getActivityManager().onExit(this);
    }

    @Override
    public void finish() {
        if (((BaseApplication) getApplication()).getActivityManager().shouldIntercept(this)) {
            finishFromTracker();
        } else {
            super.finish();
        }
    }

    private void onAddonDownloaded() {
    }

    @Override
    protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    /**
     * The full-screen button only hides the control bars.
     */
    private View.OnClickListener fullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideControls();
        }
    };

    /**
     * Toggles the handout background popup.
     */
    private View.OnClickListener videoSettingClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if ((WebCastPlayerController.this.videoSettingPopup != null) && (WebCastPlayerController.this.videoSettingPopup.isShowing()))
                WebCastPlayerController.this.dismissVideoSettingPopup();
            else
                WebCastPlayerController.this.showVideoSettingPopup();
        }
    };

    /**
     * Toggles the font-size popup.
     */
    private View.OnClickListener speedClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if ((WebCastPlayerController.this.fontSizePopup != null) && (WebCastPlayerController.this.fontSizePopup.isShowing()))
                WebCastPlayerController.this.dismissFontPopup();
            else
                WebCastPlayerController.this.showFontPopup();
        }
    };

    /**
     * Offline it hides the panel. Otherwise it toggles the time-track panel, auto-closing it after
     * 5 s through message 996. If unsynced play points exist, they are synced first with this
     * handler; otherwise the time track is requested directly.
     */
    private View.OnClickListener timeTrackClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (!NetworkUtil.isConnected(WebCastPlayerController.this.context)) {
                ToastUtil.showRes(WebCastPlayerController.this.getApplicationContext(), R.string.global_no_internet);

                WebCastPlayerController.this.timeTrackLayout.setVisibility(View.GONE);
                return;
            }

            if (WebCastPlayerController.this.timeTrackLayout.getVisibility() != View.VISIBLE) {
                WebCastPlayerController.this.timeTrackLayout.setVisibility(View.VISIBLE);

                WebCastPlayerController.this.handler.removeMessages(996);
                WebCastPlayerController.this.handler.sendEmptyMessageDelayed(996, 5000L);
            }
            else {
                WebCastPlayerController.this.timeTrackLayout.setVisibility(View.GONE);
            }

            String uid = PageExtra.getUid();
            String cwareID = WebCastPlayerController.this.cwareId;
            String videoID = WebCastPlayerController.this.videoPlaylist.getCurrentVideo().getVideoID();
            String playPoints = StudyActionStore.getPlayPoints(uid, cwareID, videoID);

            if ((WebCastPlayerController.this.pointTestManager != null) && (!"".equals(playPoints))) {
                Logger.debug(WebCastPlayerController.this.logTag, "开始同步学习行为数据");

                WebCastPlayerController.this.pointTestManager.syncStudyAction(true, WebCastPlayerController.this.handler);
            }
            else if ((WebCastPlayerController.this.pointTestManager != null) && (WebCastPlayerController.this.videoPlaylist != null)) {
                WebCastPlayerController.this.pointTestManager.requestTimeTrack(WebCastPlayerController.this.cwareId, WebCastPlayerController.this.videoPlaylist.getCurrentVideo().getVideoID(), WebCastPlayerController.this.handler);
            }
        }
    };

    /**
     * Tapping a gap seeks to its start: the item "20,35" seeks to 20000 ms. The panel closes
     * first, and nothing happens offline or for an empty item.
     */
    private AdapterView.OnItemClickListener timeTrackItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            WebCastPlayerController.this.timeTrackLayout.setVisibility(View.GONE);
            if (!NetworkUtil.isConnected(WebCastPlayerController.this.context)) {
                ToastUtil.showRes(WebCastPlayerController.this.getApplicationContext(), R.string.global_no_internet);

                return;
            }
            String item = (String)parent.getItemAtPosition(position);

            if ((item == null) || (item.length() <= 0)) {
                return;
            }

            int second = Integer.valueOf(item.substring(0, item
                    .indexOf(","))).intValue();
            if (WebCastPlayerController.this.mediaPlayer != null) {
                WebCastPlayerController.this.mediaPlayer.seekTo(second * 1000);
                WebCastPlayerController.this.updateSeekBar(second * 1000);
            }
        }
    };

    /**
     * Pauses and opens the player settings screen.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            WebCastPlayerController.this.pausePlayback();

            Intent videoSettingIntent = new Intent(WebCastPlayerController.this.context, PlayerSettingActivity.class);
            WebCastPlayerController.this.startActivity(videoSettingIntent);
        }
    };

    /**
     * Each colour button applies its colour to the handout, stores it, resets all buttons and
     * marks the tapped one pressed. Tapping the popup layout closes it.
     */
    private View.OnClickListener backgroundClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.video_backFourth:
                    WebCastPlayerController.this.paperView.setIBackgroundColor("#baffee");
                    PlayModeConfig.setPaperColor("#baffee");
                    WebCastPlayerController.this.resetBackgroundButtons();
                    v.setBackgroundResource(R.drawable.fourth_pressed);
                    break;
                case R.id.video_backSecond:
                    WebCastPlayerController.this.paperView.setIBackgroundColor("#ffdbbd");
                    PlayModeConfig.setPaperColor("#ffdbbd");
                    WebCastPlayerController.this.resetBackgroundButtons();
                    v.setBackgroundResource(R.drawable.second_pressed);
                    break;
                case R.id.video_backThrid:
                    WebCastPlayerController.this.paperView.setIBackgroundColor("#e5ffae");
                    WebCastPlayerController.this.resetBackgroundButtons();
                    v.setBackgroundResource(R.drawable.third_pressed);
                    PlayModeConfig.setPaperColor("#e5ffae");
                    break;
                case R.id.video_backDefault:
                    WebCastPlayerController.this.paperView.setIBackgroundColor("#ecedee");
                    PlayModeConfig.setPaperColor("#ecedee");
                    WebCastPlayerController.this.resetBackgroundButtons();
                    v.setBackgroundResource(R.drawable.default_press);
                    break;
                case R.id.video_setting_lin:
                    WebCastPlayerController.this.dismissVideoSettingPopup();
            }
            // Analytics runs after every click, including the closing tap, and reports
            // "fontSize_color".
            String daybackground = PlayModeConfig.getPaperColor();
            String fontSize = WebCastPlayerController.this.paperView.getFontSize() + "";
            try {
                AnalysisAgent.onAction(PageExtra.getUid(), WebCastPlayerController.this.cwareId,
                        WebCastPlayerController.this.videoPlaylist.getCurrentVideo().getVideoID(),
                        ActionType.CHANGE_VIDEO_EFFECT,
                        WebCastPlayerController.this.mediaPlayer.getCurrentPosition() / 1000 + "", "", "", fontSize + "_" + daybackground, "", WebCastPlayerController.this.getLogType());
            }
            catch (Exception e)
            {
                Logger.error(WebCastPlayerController.this.logTag, e.toString());
            }
        }
    };

    /**
     * Sets the handout font size to 160, 130, 100 or 70, stores it and updates the button label;
     * tapping the popup layout closes it.
     */
    private View.OnClickListener fontSizeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.player_txt_subiger:
                    WebCastPlayerController.this.fontSizeButton.setText("超大");
                    WebCastPlayerController.this.paperView.setFontSize(160);
                    PlayModeConfig.setFontSize(160);
                    break;
                case R.id.player_txt_biger:
                    WebCastPlayerController.this.fontSizeButton.setText("大");
                    WebCastPlayerController.this.paperView.setFontSize(130);
                    PlayModeConfig.setFontSize(130);
                    break;
                case R.id.player_txt_middle:
                    WebCastPlayerController.this.fontSizeButton.setText("中");
                    WebCastPlayerController.this.paperView.setFontSize(100);
                    PlayModeConfig.setFontSize(100);
                    break;
                case R.id.player_txt_smaller:
                    WebCastPlayerController.this.fontSizeButton.setText("小");
                    WebCastPlayerController.this.paperView.setFontSize(70);
                    PlayModeConfig.setFontSize(70);
                    break;
                case R.id.video_setting_lin:
                    WebCastPlayerController.this.dismissFontPopup();
            }
        }
    };

    /**
     * Toggles the video list and its translucent backdrop, scrolling to the playing entry when it
     * opens.
     */
    private View.OnClickListener videoListToggleListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (WebCastPlayerController.this.videoListLayout.getVisibility() == View.GONE) {
                WebCastPlayerController.this.videoListLayout.setVisibility(View.VISIBLE);
                WebCastPlayerController.this.translucentButton.setVisibility(View.VISIBLE);
                WebCastPlayerController.this.videoList.smoothScrollToPosition(WebCastPlayerController.this.videoPlaylist.getCurrentPosition());
            } else {
                WebCastPlayerController.this.videoListLayout.setVisibility(View.GONE);
                WebCastPlayerController.this.translucentButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reads the board id from settings; an empty id means questions are not supported for this
     * chapter. Otherwise it pauses and opens the question screen.
     */
    private View.OnClickListener faqClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(WebCastPlayerController.this.context, "212");

            WebCastPlayerController.this.boardId = AppSettings.getInstance().getString("boardID", "");
            if (TextUtils.isEmpty(WebCastPlayerController.this.boardId)) {
                ToastUtil.showMessage(WebCastPlayerController.this.context, "该章节不支持提问");
                return;
            }
            WebCastPlayerController.this.pausePlayback();
            WebCastPlayerController.this.openFaqAsk();
        }
    };

    /**
     * Ignores videos already queued in the controller. Status 0 starts a new download, and status
     * 4 continues one; each starts directly on Wi-Fi, shows a path warning when the download-check
     * config is on, and otherwise asks before using mobile data. Status 1 only reports it as
     * downloaded, and other statuses are ignored.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Video video = WebCastPlayerController.this.videoPlaylist
                    .getCurrentVideo();
            DownloadIndex downloadIndex = new DownloadIndex(
                    video.getCwareID(), video.getVideoID());
            final int mediatype = DownloadPathHelper.getMediaType(video);
            video.setDownloadIndex(downloadIndex);

            if (WebCastPlayerController.this.downloadManager.getDownloadIndexes().contains(
                    downloadIndex)) {
                ToastUtil.showTip(WebCastPlayerController.this.context, "正在下载中");
                return;
            }
            if (video.getDownloadStatus() == 0) {
                if (NetworkUtil.isWifi(WebCastPlayerController.this.context)) {
                    WebCastPlayerController.this.startDownload(video, mediatype);
                } else if (DownloadConfig.isDownloadCheck()) {
                    PlayerBusinessUtil
                            .showDownloadPathWarning(WebCastPlayerController.this.context);
                }
                else {
                    PlayerBusinessUtil
                            .showMobileDataDialog(WebCastPlayerController.this.context,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WebCastPlayerController.this
                                                    .startDownload(video,
                                                            mediatype);
                                        }
                                    });
                }
            }
            else {
                if (video.getDownloadStatus() == 1) {
                    ToastUtil.showTip(WebCastPlayerController.this.context,
                            "已下载");
                } else {
                    if (video.getDownloadStatus() != 4)
                        return;
                    if (NetworkUtil
                            .isWifi(WebCastPlayerController.this.context)) {
                        WebCastPlayerController.this.continueDownload(video);
                    } else if (DownloadConfig.isDownloadCheck()) {
                        PlayerBusinessUtil
                                .showDownloadPathWarning(WebCastPlayerController.this.context);
                    }
                    else {
                        PlayerBusinessUtil
                                .showMobileDataDialog(WebCastPlayerController.this.context,

                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WebCastPlayerController.this
                                                        .continueDownload(video);
                                            }
                                        });
                    }
                }
            }
        }
    };
    /**
     * Stores the tapped index and saves progress, the segment and handout time before checking the
     * item. Chapter headers do not play; they only show a tip unless open. Offline, only
     * downloaded videos play. On failure the previous index is restored, and on success the list
     * closes.
     */
    private AdapterView.OnItemClickListener videoListItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            AppSettings.getInstance().putInt("video_index", position);

            WebCastPlayerController.this.saveLearnProgress();
            WebCastPlayerController.this.uploadStudyRecord(WebCastPlayerController.this.currentSecond);
            WebCastPlayerController.this.savePaperState();

            Object listitem = parent.getItemAtPosition(position);
            if ((listitem instanceof VideoChapter)) {
                String teachFileID = ((VideoChapter)listitem).getOpenStart();

                if (!"1".equals(teachFileID)) {
                    ToastUtil.showTip(WebCastPlayerController.this.context, "暂未开通");
                }
                return;
            }

            if ((!NetworkUtil.isConnected(WebCastPlayerController.this.context)) &&
                    ((WebCastPlayerController.this.videoPlaylist.getVideoAt(position) == null) || (WebCastPlayerController.this.videoPlaylist.getVideoAt(position).getDownloadStatus() != 1))) {
                ToastUtil.showRes(WebCastPlayerController.this.getApplicationContext(), R.string.global_no_internet);

                return;
            }

            if (WebCastPlayerController.this.mediaPlayer != null) {
                WebCastPlayerController.this.mediaPlayer.stop();
            }
            WebCastPlayerController.this.pointTestManager = null;
            int preIndex = WebCastPlayerController.this.videoPlaylist.getCurrentPosition();
            if (WebCastPlayerController.this.videoPlaylist.jumpToPosition(position)) {
                if (!WebCastPlayerController.this.prepareAndPlay(0))
                    WebCastPlayerController.this.videoPlaylist.jumpToPosition(preIndex);
                else {
                    WebCastPlayerController.this.videoListLayout.setVisibility(View.GONE);
                    WebCastPlayerController.this.translucentButton.setVisibility(View.GONE);
                }
            }
        }
    }

            ;

    /**
     * Ignored until prepared. From lecture mode it switches to the handout layout and loads the
     * handout. For media type 1 it stops and restarts the same video through prepareAndPlay(3),
     * when the connection and Wi-Fi setting allow, and resumes offline with a toast. Otherwise it
     * switches to lecture mode.
     */
    private View.OnClickListener paperClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            EventTracker.onEvent(WebCastPlayerController.this.context, "214");

            if (!WebCastPlayerController.this.mediaPlayer.isPrepared()) {
                return;
            }

            if ((!NetworkUtil.isConnected(WebCastPlayerController.this.context)) && (WebCastPlayerController.this.videoPlaylist.getMediaType() != 0)) {
                ToastUtil.showRes(WebCastPlayerController.this.getApplicationContext(), R.string.global_no_internet);

                return;
            }

            if (WebCastPlayerController.this.isAudioPlay) {
                WebCastPlayerController.this.showVideoMode();
                WebCastPlayerController.this.progressTextView.setTextColor(WebCastPlayerController.this.getResources().getColor(R.color.player_paper_time_text));

                WebCastPlayerController.this.loadPaper();
            }
            else if (WebCastPlayerController.this.videoPlaylist.getMediaType() == 1) {
                if (WebCastPlayerController.this.mediaPlayer.isPrepared()) {
                    WebCastPlayerController.this.saveLearnProgress();
                    WebCastPlayerController.this.pausePlayback();
                    WebCastPlayerController.this.mediaPlayer.stop();
                }

                if (NetworkUtil.isConnected(WebCastPlayerController.this.context)) {
                    if ((NetworkUtil.isWifi(WebCastPlayerController.this.context)) || (!AppSettings.getInstance().isOnlyWifi())) {
                        WebCastPlayerController.this.mediaPlayer.setReady(true);
                        try {
                            AnalysisAgent.onAction(PageExtra.getUid(), WebCastPlayerController.this.cwareId, WebCastPlayerController.this.videoPlaylist.getCurrentVideo().getVideoID(), ActionType.CHANGE_VIDEO_EFFECT, WebCastPlayerController.this.mediaPlayer.getCurrentPosition() / 1000 + "", "", "", "flash_b", "", WebCastPlayerController.this.getLogType());
                        }
                        catch (Exception e)
                        {
                            Logger.error(WebCastPlayerController.this.logTag, e.toString());
                        }
                        WebCastPlayerController.this.prepareAndPlay(3);
                    }
                }
                else {
                    if (WebCastPlayerController.this.mediaPlayer.isPrepared()) {
                        WebCastPlayerController.this.resumePlayback();
                    }
                    ToastUtil.showRes(WebCastPlayerController.this.context.getApplicationContext(), R.string.global_no_internet);
                }

                WebCastPlayerController.this.mediaPlayer.setInterrupted(false);
            } else {
                WebCastPlayerController.this.showLectureMode();
            }
        }
    };

    private View.OnClickListener hideVideoListListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            WebCastPlayerController.this.videoListLayout.setVisibility(View.GONE);
            WebCastPlayerController.this.translucentButton.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener toolsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            WebCastPlayerController.this.toggleControls();
        }
    };
    /**
     * Tapping a handout div uploads the segment so far, then seeks to that div's time in seconds
     * times 1000.
     */
    private PaperListener paperListener = new PaperListener()
    {
        @Override
        public void onDivSelected(String divId) {
            WebCastPlayerController.this.uploadStudyRecord(WebCastPlayerController.this.currentSecond);

            int playTime = WebCastPlayerController.this.paperView.getTimelist().getTime(divId) * 1000;
            WebCastPlayerController.this.mediaPlayer.seekTo(playTime);
            WebCastPlayerController.this.updateSeekBar(playTime);
        }
    };
    /**
     * Exiting a test resumes playback. Redo seeks back to the div saved when the test opened, or
     * to the current div when none was saved.
     */
    private PointTestListener pointTestListener = new PointTestListener()
    {
        @Override
        public void onExit() {
            WebCastPlayerController.this.resumePlayback();
        }

        @Override
        public void onRedo() {
            try {
                String url = WebCastPlayerController.this.pointTestManager.divId;
                if (url == null) {
                    url = WebCastPlayerController.this.paperView.getDivID();
                }

                int playTime = WebCastPlayerController.this.paperView.getTimelist().getTime(url) *1000;
                WebCastPlayerController.this.mediaPlayer.seekTo(playTime);
                WebCastPlayerController.this.updateSeekBar(playTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The dialog always closes first; exit leaves the player and cancel resumes playback.
     */
    private View.OnClickListener exitDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WebCastPlayerController.this.dismissExitDialog();
            int ids = v.getId();
            if (ids == R.id.bt_exit)
                WebCastPlayerController.this.exitPlayer();
            else if (ids == R.id.bt_cancel)
                WebCastPlayerController.this.resumePlayback();
        }
    };
    /**
     * The current handout time and segment are saved before the speed changes, so they keep the
     * old speed. Each button stores its mode (1, 2, 5, 3, 4 or 7 for 1.0, 1.2, 1.3, 1.5, 1.8 and
     * 0.8), applies the speed and closes the popup. A new segment then starts and the change is
     * logged.
     */
    private View.OnClickListener speedSelectListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            WebCastPlayerController.this.savePaperState();

            WebCastPlayerController.this.uploadStudyRecord(WebCastPlayerController.this.currentSecond);

            Button speedButton = (Button)WebCastPlayerController.this.speedView;
            String speed = "1.0";
            switch (v.getId())
            {
                case R.id.speed_btn_one:
                    AppSettings.getInstance().setSpeedMode(1);
                    WebCastPlayerController.this.mediaPlayer.setSpeed(1.0F);
                    speedButton.setText("1.0x");
                    WebCastPlayerController.this.speedMode = 1;
                    WebCastPlayerController.this.dismissSpeedPopup();
                    break;
                case R.id.speed_btn_two:
                    AppSettings.getInstance().setSpeedMode(2);
                    WebCastPlayerController.this.mediaPlayer.setSpeed(1.2F);
                    speedButton.setText("1.2x");
                    WebCastPlayerController.this.speedMode = 2;
                    WebCastPlayerController.this.dismissSpeedPopup();
                    speed = "1.2";
                    break;
                case R.id.speed_btn_three:
                    AppSettings.getInstance().setSpeedMode(5);
                    WebCastPlayerController.this.mediaPlayer.setSpeed(1.3F);
                    WebCastPlayerController.this.speedMode = 5;
                    speedButton.setText("1.3x");
                    WebCastPlayerController.this.dismissSpeedPopup();
                    speed = "1.3";
                    break;
                case R.id.speed_btn_four:
                    AppSettings.getInstance().setSpeedMode(3);
                    WebCastPlayerController.this.mediaPlayer.setSpeed(1.5F);
                    speedButton.setText("1.5x");
                    WebCastPlayerController.this.speedMode = 3;
                    WebCastPlayerController.this.dismissSpeedPopup();
                    speed = "1.5";
                    break;
                case R.id.speed_btn_five:
                {
                    AppSettings.getInstance().setSpeedMode(4);
                    WebCastPlayerController.this.mediaPlayer.setSpeed(1.8F);
                    speedButton.setText("1.8x");
                    WebCastPlayerController.this.speedMode = 4;
                    WebCastPlayerController.this.dismissSpeedPopup();
                    speed = "1.8";
                    break;
                }
                case R.id.speedbutton_layout:
                    WebCastPlayerController.this.dismissSpeedPopup();
                    break;
                case R.id.speed_btn_half:
                    AppSettings.getInstance().setSpeedMode(7);
                    WebCastPlayerController.this.mediaPlayer.setSpeed(0.8F);
                    speedButton.setText("0.8x");
                    WebCastPlayerController.this.speedMode = 7;
                    WebCastPlayerController.this.dismissSpeedPopup();
                    speed = "0.8";
            }

            WebCastPlayerController.this.fillStudyRecord(WebCastPlayerController.this.currentSecond, speed);
            try {
                AnalysisAgent.onAction(PageExtra.getUid(), WebCastPlayerController.this.cwareId, WebCastPlayerController.this.videoPlaylist.getCurrentVideo().getVideoID(), ActionType.CHANGE_SPEED, WebCastPlayerController.this.mediaPlayer.getCurrentPosition() / 1000 + "", "", speed, "", "", WebCastPlayerController.this.getLogType());

            }
            catch (Exception e)
            {
                Logger.error(WebCastPlayerController.this.logTag, e.toString());
            }
        }
    };

    /**
     * Converts level and scale to a percentage, or -1 when either is invalid. The icon changes
     * only for the four listed status values; 45% picks the 50 icon, and 0% matches no range. The
     * text is set on every broadcast, including "-1%".
     */
    class BatteryReceiver extends BroadcastReceiver {
        BatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int current = intent.getIntExtra("level", -1);
            int total = intent.getIntExtra("scale", -1);
            int status = intent.getIntExtra("status", -1);
            int percent = -1;
            if ((current >= 0) && (total > 0))
                percent = current * 100 / total;
            if ((status == 2) || (status == 3) || (status == 4) || (status == 5)) {
                if ((percent > 0) && (percent <= 10))
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity10);
                else if ((10 < percent) && (percent <= 20)) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity20);
                } else if ((20 < percent) && (percent <= 30)) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity30);
                } else if ((30 < percent) && (percent <= 40)) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity40);
                } else if ((40 < percent) && (percent <= 50)) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity50);
                } else if ((50 < percent) && (percent <= 60)) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity60);
                } else if ((60 < percent) && (percent <= 75)) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity70);
                } else if ((75 < percent) && (percent <= 85)) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity80);
                } else if ((85 < percent) && (percent <= 99)) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity90);
                } else if (percent == 100) {
                    sysBatteryImageView.setBackgroundResource(R.drawable.icon_electricity100);
                }
            }
            sysBatteryText.setText(percent + "%");
        }
    }

    /**
     * Handles plugin download commands. 8 and 13 clear the installing flag and turn off the
     * system-player setting, and 8 also calls onAddonDownloaded. 11 shows an installing tip. 12
     * deletes libarm.so from the storage root and reports failure. A missing cmd is reported as
     * lack of storage, and 5 and unknown cmds are ignored.
     */
    public class AddonDownloadReceiver extends BroadcastReceiver {
        public AddonDownloadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", -1);
        if (cmd != -1) {
            switch(cmd) {
                case 5:
                default:
                    break;
                case 8:
                    WebCastPlayerController.this.addonInstalling = false;
                    AppSettings.getInstance().setPluginDownloading(WebCastPlayerController.this.addonInstalling);
                    AppSettings.getInstance().setUseSystemPlayer(false);
                    WebCastPlayerController.this.onAddonDownloaded();
                    break;
                case 11:
                    ToastUtil.showTip(WebCastPlayerController.this.context, "正在安装变速插件");
                    break;
                case 12:
                    try {
                        WebCastPlayerController.this.addonInstalling = false;
                        AppSettings.getInstance().setPluginDownloading(WebCastPlayerController.this.addonInstalling);
                        String libPath = DownloadPathHelper.getStorageRoot(WebCastPlayerController.this.context) + File.separator + "libarm.so";
                        File addonFile = new File(libPath);
                        if (addonFile.exists()) {
                            addonFile.delete();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    ToastUtil.showTip(WebCastPlayerController.this.context, "安装变速插件失败，请重试！");
                    break;
                case 13:
                    WebCastPlayerController.this.addonInstalling = false;
                    AppSettings.getInstance().setPluginDownloading(WebCastPlayerController.this.addonInstalling);
                    AppSettings.getInstance().setUseSystemPlayer(false);
                    ToastUtil.showTip(WebCastPlayerController.this.context, "已安装变速插件");
            }
        } else {
            WebCastPlayerController.this.addonInstalling = false;
            AppSettings.getInstance().setPluginDownloading(WebCastPlayerController.this.addonInstalling);
            ToastUtil.showTip(WebCastPlayerController.this.context, "存储空间不足，下载失败");
        }

        }
    }

    /**
     * Keeps the in-memory video list in step with download broadcasts so the download button
     * reflects the current state; the shared controller is refreshed on every broadcast.
     */
    public class DownloadReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {
                int cmd = intent.getIntExtra("cmd", -1);
                DownloadIndex downloadIndex = (DownloadIndex)intent
                        .getSerializableExtra("downloadIndex");

                WebCastPlayerController.this.downloadManager = DownloadManager.getController();
                Video video = null;
                // Every cmd except 0 needs a matching video in videoItems, otherwise the broadcast
                // is dropped.
                if (cmd != 0)
                {
                    if ((downloadIndex == null) || (WebCastPlayerController.this.videoItems == null)
                            || (WebCastPlayerController.this.videoItems.isEmpty())) {
                        return;
                    }
                    video = WebCastPlayerController.this.findVideoByIndex(downloadIndex);
                    if (video == null) {
                        return;
                    }
                }
                if (cmd != -1) {
                    if (cmd != 0) {
                        // Only cmd 8 changes state: the video becomes downloaded (status 1) with
                        // its full size and the stored path. Other nonzero cmds are ignored.
                        if (cmd != 5 && cmd == 8) {
                            video.setDownloadSize(video.getFileSize());
                            video.setDownloadStatus(1);
                            String downloadPath = CourseDataDao.getDownloadPath(WebCastPlayerController.this.cwareId, video.getVideoID());
                            video.setDownloadPath(downloadPath);
                        }
                    } else {
                        // cmd 0 sets every video with a status above 1 to status 4, so those
                        // downloads can be continued later; a toast appears if the network is
                        // down.
                        boolean isNetWorkOpen = NetworkUtil.isConnected(context);
                        if (!isNetWorkOpen) {
                            ToastUtil.showTip(context, "网络异常，取消全部下载");
                        }
                        if (WebCastPlayerController.this.videoItems != null) {
                            for (Object obj : WebCastPlayerController.this.videoItems) {
                                if ((obj instanceof Video) && (((Video)obj).getDownloadStatus() > 1))
                                    ((Video)obj).setDownloadStatus(4);
                            }
                        }
                    }
                } else {
                    // cmd -1 reads errorType: a timeout sets status 3, and every other type,
                    // including unknown ones, sets status 4 with a message where one exists.
                    switch ((Integer)intent.getSerializableExtra("errorType")) {
                        case 11:
                            ToastUtil.showTip(context, "下载完成处理异常");
                            video.setDownloadStatus(4);
                            break;
                        case 12:
                            ToastUtil.showTip(context, "下载超时");
                            video.setDownloadStatus(3);
                            break;
                        case 13:
                            ToastUtil.showTip(context, "下载失败");
                            video.setDownloadStatus(4);
                            break;
                        case 14:
                            ToastUtil.showTip(context, "下载地址或存储路径为空");
                            video.setDownloadStatus(4);
                            break;
                        case 15:
                            ToastUtil.showTip(context, "默认下载路径所在SD卡空间不足");
                            video.setDownloadStatus(4);
                            break;
                        default:
                            video.setDownloadStatus(4);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
