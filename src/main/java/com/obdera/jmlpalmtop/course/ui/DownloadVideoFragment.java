/*
 * Shows one courseware's chapters and videos so the user can download, pause, delete and play
 * them, and keeps that list in step with local storage, the server and the download service. Lists
 * are read from CourseDataDao on a background thread and posted under an EventBus tag; the
 * @Subscriber method for that tag stores the list in videoList and rebinds the adapter. Some
 * subscribers then start the next network request, giving the chain loadVideoList,
 * loadLastStudyTime, loadVideoStudyInfo. Each response writes to CourseDataDao and posts a fresh
 * reload. Download progress arrives as local broadcasts that DownloadReceiver applies to the Video
 * objects in videoList. EventBus is registered in onStart and dropped in onDestroy, and the
 * receiver is registered in onResume and dropped in onPause.
 */
package com.obdera.jmlpalmtop.course.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.analytics.event.EventStat;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.AnalysisAgent;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.classroom.cwarepackage.download.DownloadUrlUtil;
import com.obdera.download.down.DownloadController;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.site.SiteConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.PathUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ProgressHelper;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.view.fragment.BaseFragment;
import com.obdera.jmlpalmtop.course.adapter.BtnTwoAdapter;
import com.obdera.jmlpalmtop.course.adapter.DownloadVideoAdapter;
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.data.CoursePrefs;
import com.obdera.jmlpalmtop.course.data.LoadErrLayout;
import com.obdera.jmlpalmtop.course.data.VideoListRequest;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.course.entity.VideoChapter;
import com.obdera.jmlpalmtop.course.player.PlayerController;
import com.obdera.jmlpalmtop.course.player.dialog.PhoneVerifyPortraitDialog;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.course.player.utils.DownloadCallbackImpl;
import com.obdera.jmlpalmtop.exam.entity.BtnTwoObj;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.entity.PaperInfoMapObj;
import com.obdera.jmlpalmtop.exam.newexam.util.DialogContextUtil;
import com.obdera.jmlpalmtop.expandmodule.view.activity.StudentsExpandActivity;
import com.obdera.jmlpalmtop.face.activity.FaceDetectActivity;
import com.obdera.jmlpalmtop.golessons.util.CourseListChecker;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.ui.SplashActivity;
import com.obdera.jmlpalmtop.phone.util.ClassScheduleHelper;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 功能:课程视频下载页面
 */
public class DownloadVideoFragment extends BaseFragment implements OnClickListener, OnItemClickListener, OnItemLongClickListener {

    /**
     * The main video list. It has pull-to-refresh but no load-more, and onItemClick subtracts one
     * from the row position to get the index into videoList.
     */
    @BindView(R.id.download_vedio_listview)
    XListView download_vedio_listview;
    /**
     * Shown when no list can be loaded, and hidden again at the start of each loadVideoList. Its
     * retry button calls loadVideoList, but only while a network is available.
     */
    @BindView(R.id.errLayout)
    LoadErrLayout errLayout;

    /**
     * App configuration, read once in initData. The request builders read the course API base URL,
     * endpoint paths and the PERSONAL_KEY3 signing component from it, so it must be set before any
     * of those requests run.
     */
    protected Properties properties;

    /**
     * Local broadcast channel for download updates. It is taken in initData and used by both
     * registerDownloadReceiver and onPause.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Created lazily on the first onResume, then reused: each resume registers it again and each
     * pause unregisters it.
     */
    private DownloadReceiver downloadReceiver;

    private IntentFilter intentFilter;
    @BindView(R.id.lv_btnlist)
    ListView lv_btnlist;

    /**
     * Rows of the per-video practice and extension menu. onMore replaces the whole list with the
     * entry cached for the chosen video, and the lv_btnlist click handler reads it by position.
     */
    List<BtnTwoObj> btnList = new ArrayList<BtnTwoObj>();
    private DownloadVideoAdapter adapter;
    @BindView(R.id.rela_btnlist)
    RelativeLayout rela_btnlist;
    /**
     * Captured by onMore for the video whose menu was opened last. The menu click handler passes
     * it on as the title for the extension screen.
     */
    private String videoName;
    /**
     * onMore copies this and the three fields below from the cached PaperInfoMapObj, and the menu
     * click handler builds a Paper from them. If a video has no paper info, the values left by the
     * previous video remain.
     */
    private String contestTimeLimit;
    private int paperID;
    private String paperViewID;
    private String paperViewName;
    @BindView(R.id.image_more_pop)
    ImageView popMore;
    @BindView(R.id.real_root)
    RelativeLayout real_root;
    /**
     * 下载控制器
     */
    private DownloadController downloadManager;
    /**
     * Identifiers from the fragment arguments. initDownloadManager finishes the activity unless
     * cwid, cwareID, cwareUrl and className are all non-empty.
     */
    private String cwid, boardID, courseID;
    private String cwareID;
    private String cwareUrl;
    /**
     * A raw list that mixes VideoChapter and Video items, so every loop checks the type with
     * instanceof. Each EventBus subscriber replaces it, and the background batch threads and the
     * download receiver change the Video objects inside it.
     */
    private ArrayList videoList;

    private String className;

    private String eduSubjectName;

    /**
     * Non-null only while the settings popup is built and showing. dismissPopup clears it, so the
     * next showSettingPopup builds a fresh popup.
     */
    private PopupWindow popupWindow;
    @BindView(R.id.tv_name_teacher)
    TextView tvNameTeacher;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    /**
     * Built in initListeners and tied to that thread's Looper. The batch download, pause and
     * delete threads send it message 100 so that notifyAdapter runs on that thread rather than on
     * theirs.
     */
    private Handler handler;
    /**
     * Set false while a finger drags the list and true once it is idle. Progress broadcasts (cmd
     * 5) are dropped while it is false.
     */
    private boolean scrollIdle = true;
    /**
     * While true, DownloadReceiver ignores every broadcast.
     */
    private boolean suspended;
    /**
     * This field and totalTime come from the last loadCoursePopup response. The
     * PlayerPhoneVerifyDialog event reuses them, and an empty totalTime means no such response has
     * arrived yet.
     */
    private String popupId;
    private String totalTime;
    @BindView(R.id.tv_start_study)
    ImageView tvStartStudy;

    /**
     * Set from the checkUpdate response. An empty value selects the start-study icon and the
     * fresh-start path in onStudyButtonClick; any other value selects the continue icon and a
     * lookup of that video. savePlayData also stores it.
     */
    private String lastVideoID;
    /**
     * Index into videoList that is handed to the player as "index". updateVideoList also uses it
     * to scroll when the adapter is first created.
     */
    private int playIndex;
    /**
     * Stops downloadAll from starting a second batch. downloadAllInternal sets it, and it is
     * cleared when the batch thread ends, on every updateVideoList and in onDestroy.
     */
    private boolean isBatchDownloading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_download_video_layout;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Reads the launch arguments, so getArguments must not be null. initDownloadManager may finish
     * the activity. If an adapter survives from an earlier view, it is reattached to the new list
     * view.
     */
    @Override
    protected void initData() {
        properties = BaseConfig.getInstance().getConfig();
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseActivity());

        Bundle bundle = getArguments();
        className = bundle.getString("classTitle");
        cwareID = bundle.getString("cwareID");
        cwareUrl = bundle.getString("cwareurl");
        cwid = bundle.getString("cwid");
        boardID = bundle.getString("boardID");
        courseID = bundle.getString("courseID");
        eduSubjectName = bundle.getString("eduSubjectName");
        String teacherName = bundle.getString("teacherName");
        tvNameTeacher.setText("主讲老师：" + teacherName);

        // 配置下载器
        initDownloadManager();

        download_vedio_listview.setPullRefreshEnable(true);
        download_vedio_listview.setPullLoadEnable(false);
        errLayout.setErrText("课程还没有更新，敬请期待");
        errLayout.setRetryText("好吧");
        if (adapter != null) {
            download_vedio_listview.setAdapter(adapter);
        }
    }

    /**
     * Reopens the phone verification dialog from an EventBus event, using the course id and the
     * popupId/totalTime stored by the last loadCoursePopup. Nothing happens if no popup response
     * has been stored yet.
     */
    @Subscriber(tag = "PlayerPhoneVerifyDialog")
    private void showPlayerPhoneVerifyDialog(String eventStr) {
        if (TextUtils.isEmpty(totalTime)) {
            return;
        }
        showPlayerVerifyDialog(courseID, totalTime, popupId);
    }

    /**
     * 初始化下载管理器
     */
    private void initDownloadManager() {
        // All four identifiers must be present before a controller is built. Otherwise the user
        // gets a toast and the host activity finishes. onResume later replaces this controller
        // with the one DownloadManager holds.
        if (StringUtils.isNotEmpty(className) && StringUtils.isNotEmpty(cwareID) &&
                StringUtils.isNotEmpty(cwareUrl) && StringUtils.isNotEmpty(cwid)) {
            int downloadThreadCount = 2;
            // DownloadConfig picks the number of download threads for the controller: 4 when its
            // thread check is on, 2 otherwise.
            if (DownloadConfig.isDownloadThreadCheck()) {
                downloadThreadCount = 4;
            } else {
                downloadThreadCount = 2;
            }
            // The controller gets the application context rather than the activity, together with
            // SplashActivity.class and a DownloadCallbackImpl built on the same context.
            downloadManager = new DownloadController(getBaseActivity().getApplicationContext(),
                    downloadThreadCount,
                    SplashActivity.class,
                    new DownloadCallbackImpl(getBaseActivity().getApplicationContext()));
        } else {
            ToastUtil.showMessage(getBaseActivity(), "课件制作中");
            getBaseActivity().finish();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        popMore.setOnClickListener(this);
        rela_btnlist.setOnClickListener(this);
        tvStartStudy.setOnClickListener(this);
        // A click in the per-video menu. A row with vbType 2 opens the extension screen for that
        // row's formatted video id. Any other row builds a Paper from the fields onMore stored and
        // opens the question screen.
        lv_btnlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (btnList.get(position).getVbType() == 2) {
                    String videoIDS = StringUtils.formatId(btnList.get(position).getVideoID());

                    Intent intent = new Intent(getBaseActivity(), StudentsExpandActivity.class);
                    intent.putExtra("title", videoName);
                    intent.putExtra("cwareID", cwareID);
                    intent.putExtra("videoID", videoIDS);
                    startActivity(intent);

                } else {
                    Paper p = new Paper();
                    p.setCwID(cwid);
                    p.setSiteCourseID(boardID);
                    p.setPaperViewName(paperViewName);
                    p.setPaperViewID(paperViewID);
                    // A non-empty contestTimeLimit is parsed as an int, and a non-numeric value
                    // throws NumberFormatException here. An empty value falls back to 60.
                    if (StringUtils.isNotEmpty(contestTimeLimit)) {
                        p.setContestTimeLimit(Integer.parseInt(contestTimeLimit));
                    } else {
                        p.setContestTimeLimit(60);
                    }
                    p.setPaperID(paperID + "");
                    p.setCourseID(courseID);

                    Intent intent = new Intent(getBaseActivity(), GBDoQuestionActivity.class);
                    intent.putExtra("paper", p);
                    intent.putExtra("cmd", 0);
                    intent.putExtra("eduSubjectName", eduSubjectName);
                    intent.putExtra("isCache", false);//是否是缓存
                    startActivity(intent);
                }
                // After either launch the menu closes and the more button returns, the same state
                // the rela_btnlist toggle in onClick restores.
                rela_btnlist.setVisibility(View.GONE);
                popMore.setVisibility(View.VISIBLE);
            }
        });
        download_vedio_listview.setOnItemClickListener(this);
        download_vedio_listview.setOnItemLongClickListener(this);
        download_vedio_listview.setOnScrollListener(scrollListener);
        // Pull-to-refresh reloads from the network. When offline it stops the spinner at once,
        // because only loadVideoList's response callbacks would otherwise stop it.
        download_vedio_listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
                    loadVideoList();
                } else {
                    download_vedio_listview.stopRefresh();
                    ToastUtil.show(getBaseActivity(), "请连接网络");
                }
            }

            @Override
            public void onLoadMore() {

            }
        }, PageExtra.getUid(), cwareID, "COURSE_VIDEO");

        errLayout.setRetryListener(v -> {
            if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
                loadVideoList();
            } else {
                ToastUtil.show(getBaseActivity(), "请连接网络");
            }
        });

        // Only message 100 is handled. It refreshes the adapter after a batch operation has
        // finished on its own thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    notifyAdapter();
                }
                super.handleMessage(msg);
            }

        };
    }

    /**
     * Only touch-scroll and idle change scrollIdle. A fling leaves it as it was, so progress stays
     * frozen during a fling that follows a drag until the list comes to rest.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 手指拖动时暂停进度刷新，停止滚动后恢复
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                scrollIdle = false;
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                scrollIdle = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    };

    @Override
    public void onResume() {
        super.onResume();

        // Each return to the foreground takes the shared controller from DownloadManager, reloads
        // the local list and asks for courseware progress.
        downloadManager = DownloadManager.getController();
        loadVideosByThread();
        loadCwareProgress();

        // The receiver is registered after the reloads start and unregistered again in onPause, so
        // progress broadcasts only reach the list while the fragment is resumed.
        registerDownloadReceiver();
    }

    @Override
    public void onPause() {
        // downloadReceiver is always non-null here, because onResume, which runs before every
        // onPause, creates it if needed.
        localBroadcastManager.unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    /**
     * 注册接收广播
     */
    private void registerDownloadReceiver() {
        // The receiver and its filter are created once and cover only the single download-update
        // action. Later resumes register the same instance again.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction("com.obdera.frame.downloadUpdate");
        }
        localBroadcastManager.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Turns download broadcasts into changes on the matching Video in videoList, then refreshes
     * the adapter. The int extra cmd picks the branch, and the serialized DownloadIndex extra
     * picks the video.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        /**
         * One Toast kept for low-storage errors. Repeated errors change its text and show it again
         * instead of creating a new toast each time.
         */
        private Toast toast;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (suspended) {
                return;
            }

            int cmd = intent.getIntExtra("cmd", -1);

            DownloadIndex downloadIndex = (DownloadIndex) intent.getSerializableExtra("downloadIndex");
            // The controller is fetched again on every broadcast, so later calls in this fragment
            // use the instance DownloadManager holds at that moment.
            downloadManager = DownloadManager.getController();

            Video video = null;
            // cmd 0 为批量暂停，不对应单个视频
            if (cmd != 0) {
                if (downloadIndex == null || videoList == null
                        || videoList.isEmpty()) {
                    return;
                }
                video = findVideoByIndex(downloadIndex);
                if (video == null) {
                    return;
                }
            }

            switch (cmd) {
                // Whatever the network state, every Video with a status above 1 is marked 4. The
                // warning toast only appears when the device is offline.
                case 0:
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtil.show(context, "网络异常，取消全部下载");
                    }
                    markDownloadsStopped();
                    break;
                // Progress updates are dropped while the user drags the list. Missing extras read
                // as 0, so a broadcast without size extras sets the size and percent to 0.
                case 5:

                    if (!scrollIdle) {
                        return;
                    }

                    int downloadSize = intent.getIntExtra("downloadSize", 0);
                    int fileSize = intent.getIntExtra("size", 0);
                    int percent = intent.getIntExtra("percent", 0);

                    video.setDownloadSize(downloadSize);
                    video.setFileSize(fileSize);
                    video.setPercent(percent);

                    notifyAdapter();
                    break;

                // errorType is read as a serialized Integer and unboxed. Code 12 sets status 3.
                // Codes 11, 13, 14, 15 and any other value set status 4, which onPlay resumes when
                // tapped.
                case -1:

                    int error = (Integer) intent.getSerializableExtra("errorType");
                    switch (error) {
                        case 11:
                            ToastUtil.show(context, "下载完成处理异常");
                            video.setDownloadStatus(4);
                            break;
                        case 12:
                            ToastUtil.show(context, "下载超时");
                            video.setDownloadStatus(3);
                            break;
                        case 13:
                            ToastUtil.show(context, "下载失败");
                            video.setDownloadStatus(4);
                            break;
                        case 14:
                            ToastUtil.show(context, "下载地址或存储路径为空");
                            video.setDownloadStatus(4);
                            break;
                        case 15:
                            // For code 15 the centered toast appears only when DensityUtil reports
                            // low SD card space. The status becomes 4 either way.
                            if (DensityUtil.isSdCardSpaceLow()) {
                                if (toast == null) {
                                    toast = Toast.makeText(context,
                                            "默认下载路径所在SD卡空间不足", Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText("默认下载路径所在SD卡空间不足");
                                }
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                            video.setDownloadStatus(4);
                            break;
                        default:
                            video.setDownloadStatus(4);
                            break;
                    }

                    notifyAdapter();
                    break;
                // Completion: the downloaded size is set to the file size so the row shows full
                // progress, the status becomes 1, which onPlay answers with "已下载", and the stored
                // path is read back from CourseDataDao.
                case 8:

                    video.setDownloadSize(video.getFileSize());
                    video.setDownloadStatus(1);
                    video.setDownloadPath(CourseDataDao.getDownloadPath(cwareID, video.getVideoID()));

                    notifyAdapter();
                    break;
            }
        }
    }

    /**
     * Handles the fragment's own buttons and the buttons inside the settings popup, which
     * showSettingPopup wires to this same listener. Each popup action closes the popup before it
     * runs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_more_pop:
                // 更多操作的弹出框
                EventStat.record(getBaseActivity(), "220");
                showSettingPopup();
                break;
            case R.id.backLayout:
                dismissPopup();
                break;
            case R.id.download_all_button:
                EventStat.record(getBaseActivity(), "221");
                dismissPopup();
                downloadAll();
                break;
            case R.id.download_pause_button:
                EventStat.record(getBaseActivity(), "223");
                dismissPopup();
                pauseAllDownloads();
                break;
            case R.id.download_delete_button:
                EventStat.record(getBaseActivity(), "222");
                dismissPopup();
                // Bulk delete runs only after the user confirms it. deleteAllDownloads then does
                // the work on its own thread.
                new AlertDialog.Builder(DialogContextUtil.getDialogContext(getBaseActivity())).setTitle("删除下载数据提醒").setMessage("确认要删除吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        deleteAllDownloads();
                    }
                }).show();
                break;
            case R.id.download_setting_button:
                dismissPopup();
                startActivity(new Intent(getBaseActivity(), DownloadSettingActivity.class));
                // The slide animation is applied right after startActivity so the settings screen
                // slides in from the left.
                getBaseActivity().overridePendingTransition(R.anim.course_activity_left_in, R.anim.course_major_anim);
                break;

            // Toggles the per-video menu. The more button is shown only while the menu is hidden,
            // so only one of the two is visible at a time.
            case R.id.rela_btnlist: //点击关闭菜单列表按钮
                if (rela_btnlist.getVisibility() == View.VISIBLE) {
                    rela_btnlist.setVisibility(View.GONE);
                    popMore.setVisibility(View.VISIBLE);
                } else {
                    rela_btnlist.setVisibility(View.VISIBLE);
                    popMore.setVisibility(View.GONE);
                }

                break;

            case R.id.tv_start_study: //开始学习按钮
                onStudyButtonClick();
                break;
        }
    }

    /**
     * 开始学习按钮
     */
    private void onStudyButtonClick() {
        if (!TextUtils.isEmpty(lastVideoID)) {
            //继续学习
            videoList = CourseDataDao.getChapterVideoList(cwareID, PathUtil.getKey(getBaseActivity()), PageExtra.getUid());
            playIndex = CourseDataDao.indexOfVideo(videoList, lastVideoID);
            int mediaType = CourseDataDao.getMediaType(cwareID, lastVideoID);
            if (mediaType == -1) {
                if (CoursePrefs.getInstance().isPlayCheck() && !NetworkUtil.isWifi(getBaseActivity())) {
                    ExitDialog dialog = new ExitDialog(getActivity());
                    dialog.show();
                    ExitDialog.ExitDialogView views = dialog.getContentView();
                    views.messageView.setText("当前在移动网络下，可能会产生流量费用");
                    views.exitButton.setText("播放");
                    dialog.setExitClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (videoList != null) {
                                playVideo();
                            } else {
                                ToastUtil.showTip(getBaseActivity(), "暂无视频");
                            }
                        }
                    });

                    dialog.setCancelClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(true);
                } else {
                    if (videoList != null) {
                        playVideo();
                    } else {
                        ToastUtil.showTip(getBaseActivity(), "暂无视频");
                    }
                }
            } else {
                if (videoList != null) {
                    playVideo();
                } else {
                    ToastUtil.showTip(getBaseActivity(), "暂无视频");
                }
            }
        } else {
            // With no last video recorded, playback starts at list index 1 of whatever list is
            // loaded.
            playIndex = 1;
            if (videoList != null) {
                playVideo();
            } else {
                ToastUtil.showTip(getBaseActivity(), "暂无视频");
            }
        }
    }

    /**
     * 从线程获取本地课件下载列表
     */
    private void loadVideosByThread() {
        postEventTag("initVideosByThread");
    }

    /**
     * Handles the local list at startup or on resume. A non-empty list is shown at once and then
     * refreshed through checkUpdate and loadPointTestTimes. A stored flag forces one extra network
     * refresh and is then cleared. An empty list goes straight to refreshData. The loading dialog
     * is dismissed in every case.
     */
    @Subscriber(tag = "initVideosByThread")
    public void onReceiveEventBus(ArrayList videoList) {
        this.videoList = videoList;
        if (CourseListChecker.isNotEmpty(this.videoList)) {
            updateVideoList();
            checkUpdate();
            loadPointTestTimes();
            if (CoursePrefs.getInstance().getBoolean("key_need_refresh_course_detail_url", false)) {
                refreshData();
                CoursePrefs.getInstance().setBoolean("key_need_refresh_course_detail_url", false);
            }
        } else {
            refreshData();
        }
        LoadingDialogUtil.dismiss(getBaseActivity());
    }

    /**
     * 刷新
     */
    private void refreshData() {
        if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
            loadVideoList();
            loadPointTestTimes();
        } else {
            errLayout.setErrVisible(true);
            ToastUtil.show(getBaseActivity(), "请连接网络");
        }
    }

    /**
     * 加载视频节点测试的开始时间
     */
    private void loadPointTestTimes() {
        if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
            Date date = new Date();
            String currentTime = TimeUtil.formatDate(date);
            // pkey is EncryptUtils.encrypt over cwareID, "1", the version name, the time, the
            // PERSONAL_KEY3 config value and the token, joined in that order. The same time and
            // version strings are also sent as separate parameters.
            String pkey = EncryptUtils.encrypt(cwareID + "1" + AppInfo.getVersionName(getBaseActivity()) + currentTime
                    + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken());
            Map<String, String> params = new HashMap<>();
            params.put("cwareID", cwareID);
            params.put("pkey", pkey);
            params.put("time", currentTime);
            params.put("version", AppInfo.getVersionName(getBaseActivity()));
            params.put("platformSource", "1");
            // A new random long is added to every request, so two requests built in the same
            // second still get different URLs.
            params.put("random", String.valueOf(new Random().nextLong()));
            params.put("ltime", AppSettings.getInstance().getLtime());

            String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/qzexam/cware/getPointTestStartTime.shtm",
                    params);
            Logger.info("url", url);
            StringRequest pointRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // A response whose code is not 1, or that has no entries, is ignored. A
                        // malformed JSON body is only printed.
                        if (result.optInt("code") != 1) {
                            return;
                        }
                        if (result.has("pointTestTimeList")) {
                            JSONArray jsonArray = result.optJSONArray("pointTestTimeList");
                            int size = jsonArray.length();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    PointTest p = new PointTest();
                                    p.setPointName(object.optString("pointName"));
                                    p.setTestID(object.optString("testID"));
                                    p.setPointOpenType(object.optString("pointOpenType"));
                                    p.setPointTestStartTime(object.optInt("pointTestStartTime"));
                                    p.setBackTime(object.optInt("backTime"));
                                    // The video id is normalized with StringUtils.formatId, as
                                    // every other DAO write in this class does, so saved point
                                    // tests use the same key form as the rest of the data.
                                    p.setVideoID(StringUtils
                                            .formatId(object.optString("videoID")));
                                    p.setCwareConfig(object.optString("cwareConfig"));
                                    CourseDataDao.savePointTest(cwareID, p);
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError tError) {
                    try {
                        Logger.info("url", tError.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            BaseApplication.getInstance().addToRequestQueue(pointRequest);
        }
    }

    private void postEventTag(String eventTag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList list = CourseDataDao.getChapterVideoList(cwareID, PathUtil.getKey(getBaseActivity()), PageExtra.getUid());
                ClassScheduleHelper.postEvent(list, eventTag);
            }
        }).start();

    }

    /**
     * 关闭顶部刷新动画
     */
    private void stopRefreshAnimation() {
        getBaseActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                download_vedio_listview.stopRefresh();
            }
        });
    }

    /**
     * 请求视频节点的列表
     */
    private void loadVideoList() {
        // 隐藏没有数据的提示
        errLayout.setErrVisible(false);
        // 显示更新条
        download_vedio_listview.startRefresh();
        String url = VideoListRequest.buildVideoListUrl(getBaseActivity(), cwareID);
        VideoListRequest vRequest = new VideoListRequest(getBaseActivity(), url, cwareID, new Response.Listener<HashMap>() {
            @Override
            public void onResponse(HashMap map) {
                stopRefreshAnimation();
                postVideoListReload();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Logger.debug("DownloadVideoActivity", arg0.toString());
                stopRefreshAnimation();
                postVideoListReload();
            }
        });
        BaseApplication.getInstance().addToRequestQueue(vRequest, "DownloadVideoActivity");
    }

    private void postVideoListReload() {
        postEventTag("initVideoListViewAndGetStudyTime");
    }

    /**
     * Second step of the load chain. A non-empty reloaded list hides the error layout, is shown
     * and leads on to loadLastStudyTime. An empty list leaves the screen as it was.
     */
    @Subscriber(tag = "initVideoListViewAndGetStudyTime")
    public void onReceiveEventBus2(ArrayList videoList) {
        this.videoList = videoList;
        if (CourseListChecker.isNotEmpty(this.videoList)) {
            errLayout.setErrVisible(false);
            updateVideoList();
            loadLastStudyTime();
        }
    }

    /**
     * Third step: after the last-study histories are saved, the reloaded list is shown and
     * loadVideoStudyInfo runs.
     */
    @Subscriber(tag = "getStudyTime")
    public void onReceiveGetStudyTime(ArrayList videoList) {
        this.videoList = videoList;
        if (CourseListChecker.isNotEmpty(this.videoList)) {
            updateVideoList();
            loadVideoStudyInfo();
        }
    }

    /**
     * 获取每个视频节点的最后播放时间
     */
    private void loadLastStudyTime() {
        if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
            String getStudyTimeUrl = "";
            String uid = PageExtra.getUid();
            Date date = new Date();
            String currentTime = TimeUtil.formatDate(date);
            String version = AppInfo.getVersionName(getBaseActivity());
            // This pkey joins uid, cwareID, "1", time, version, the PERSONAL_KEY3 value and the
            // token in that order before encrypting.
            String pkey = EncryptUtils.encrypt(uid + cwareID + "1" + currentTime + version
                    + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken());
            Map<String, String> params = new HashMap<String, String>();
            params.put("pkey", pkey);
            params.put("time", currentTime);
            params.put("platformSource", "1");
            params.put("version", version);
            params.put("cwareID", cwareID);
            params.put("userID", uid);
            params.put("ltime", AppSettings.getInstance().getLtime());
            params.put("random", String.valueOf(new Random().nextLong()));
            getStudyTimeUrl = StringUtils.buildUrl(
                    properties.getProperty("courseapi") + properties.getProperty("USER_FINALLY_STUDY_TIME_URL"), params);
            StringRequest lastStudyTimeRequest = new StringRequest(Request.Method.GET,
                    getStudyTimeUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Logger.debug("DownloadVideoActivity", "getStudyTime = " + response);
                        JSONObject jobj = new JSONObject(response);
                        if (jobj.optInt("code") == 1) {
                            JSONArray jsonArray = jobj.optJSONArray("history");
                            int length = jsonArray.length();
                            // These locals hide the cwareID field, so each history row is saved
                            // under the courseware id the row itself names rather than under this
                            // fragment's id.
                            String cwareID, videoID, studyDate;
                            for (int i = 0; i < length; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                cwareID = object.optString("Cwareid", "");
                                videoID = object.optString("VideoID", "");
                                videoID = StringUtils.formatId(videoID);
                                studyDate = object.optString("StudyDate", "");
                                // The server value is multiplied by 1000 before it is saved, for
                                // example 75 becomes 75000. A missing field gives 0.
                                int lastposition = object.optInt("LastPlayPosition") * 1000;
                                //保存每一个节点的最后学习时间
                                CourseDataDao.saveHistory(PageExtra.getUid(), cwareID, videoID, lastposition , studyDate);
                            }
                            postEventTag("getStudyTime");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {

                }
            });
            Logger.debug("DownloadVideoActivity", "url = " + getStudyTimeUrl);
            BaseApplication.getInstance().addToRequestQueue(lastStudyTimeRequest);
        }
    }

    /**
     * Last step of the chain: the list, now carrying the updated learning progress, is shown
     * without any further request.
     */
    @Subscriber(tag = "getVideoStudyInfo")
    public void onReceivegetVideoStudyInfo(ArrayList videoList) {
        this.videoList = videoList;
        if (CourseListChecker.isNotEmpty(this.videoList)) {
            updateVideoList();
        }
    }

    /**
     * 获取每个节点的学习进度
     */
    private void loadVideoStudyInfo() {
        if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
            String getVideoStudyInfoUrl = "";
            String uid = PageExtra.getUid();
            Date date = new Date();
            String currentTime = TimeUtil.formatDate(date);
            String version = AppInfo.getVersionName(getBaseActivity());
            // Unlike the other requests, this pkey joins uid, time, cwareID, the PERSONAL_KEY3
            // value and the token, with no "1" and no version.
            String pkey = EncryptUtils.encrypt(uid + currentTime + cwareID + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken());//uid + time + cwid
            Map<String, String> params = new HashMap<String, String>();
            params.put("pkey", pkey);
            params.put("time", currentTime);
            params.put("platformSource", "1");//移动平台：1
            params.put("version", version);
            params.put("cwareID", cwareID);
            params.put("userID", uid);
            params.put("ltime", AppSettings.getInstance().getLtime());
            params.put("random", String.valueOf(new Random().nextLong()));
            getVideoStudyInfoUrl = StringUtils.buildUrl(
                    properties.getProperty("courseapi") + properties.getProperty("GET_VIDEO_STUDY_INFO"), params);
            StringRequest videoStudyInfoRequest = new StringRequest(Request.Method.GET,
                    getVideoStudyInfoUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Logger.debug("DownloadVideoActivity", "getVideoStudyInfo = " + response);
                        JSONObject jobj = new JSONObject(response);
                        if (jobj.optInt("code") == 1) {
                            JSONArray jsonArray = jobj.optJSONArray("history");
                            int length = jsonArray.length();
                            // These locals hide the cwareID field, so each progress row is stored
                            // under the courseware id the server sends for it.
                            String cwareID = "";
                            String videoID = "";
                            String learnProgress = "";
                            String timeTrack = "";
                            for (int i = 0; i < length; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                cwareID = object.optString("cwareID", "");
                                videoID = object.optString("videoID", "");
                                videoID = StringUtils.formatId(videoID);
                                learnProgress = object.optString("learnProgress", "0");
                                timeTrack = object.optString("timebaseTrack", "");
                                CourseDataDao.updateLearnProgress(PageExtra.getUid(), cwareID, videoID, learnProgress, timeTrack);
                            }
                            postEventTag("getVideoStudyInfo");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debug("DownloadVideoActivity", "getVideoStudyInfo = " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });
            Logger.debug("DownloadVideoActivity", "url = " + getVideoStudyInfoUrl);
            BaseApplication.getInstance().addToRequestQueue(videoStudyInfoRequest);
        }
    }

    /**
     * 请求服务器检查视频是否有更新
     */
    private void checkUpdate() {
        if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
            String GET_IS_UPDATE_URL = "";
            String uid = PageExtra.getUid();
            Date date = new Date();
            String currentTime = TimeUtil.formatDate(date);
            String version = AppInfo.getVersionName(getBaseActivity());
            String pkey = EncryptUtils.encrypt(uid + cwareID + currentTime + CoursePrefs.getInstance().getVideoUpdateTime()
                    + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken());//uid + cwid + currentime + lastUpdateTime
            Map<String, String> params = new HashMap<String, String>();
            params.put("pkey", pkey);
            params.put("time", currentTime);
            params.put("platformSource", "1");//移动平台：1
            params.put("version", version);
            params.put("cwareID", cwareID);
            params.put("userID", uid);
            params.put("ltime", AppSettings.getInstance().getLtime());
            params.put("updateTime", CoursePrefs.getInstance().getVideoUpdateTime());
            params.put("random", String.valueOf(new Random().nextLong()));
            GET_IS_UPDATE_URL = StringUtils.buildUrl(
                    properties.getProperty("courseapi") + properties.getProperty("GET_IS_UPDATE"), params);
            StringRequest videoListUpdateRequest = new StringRequest(Request.Method.GET,
                    GET_IS_UPDATE_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        Logger.debug("DownloadVideoActivity", "getUpdateTime = " + response);
                        JSONObject jobj = new JSONObject(response);
                        // The network is checked again when the reply arrives. If the device went
                        // offline in between, the code-1 branch is skipped and loadVideoList runs.
                        if (jobj.optInt("code") == 1 && NetworkUtil.isNetworkAvailable(getBaseActivity())) {
                            int isUpdate = jobj.optInt("isUpdate");
                            lastVideoID = jobj.optString("lastVideoID");
                            if (TextUtils.isEmpty(lastVideoID)) {
                                tvStartStudy.setImageResource(R.drawable.icon_start_study);
                            } else {
                                tvStartStudy.setImageResource(R.drawable.icon_continue_study);
                            }
                            if (isUpdate == 0) {
                                //0:没有更新
                                loadLastStudyTime();
                            } else {
                                loadVideoList();
                            }
                        } else {
                            loadVideoList();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    loadVideoList();
                }
            });
            Logger.debug("DownloadVideoActivity", "url = " + GET_IS_UPDATE_URL);
            BaseApplication.getInstance().addToRequestQueue(videoListUpdateRequest);
        }
    }

    /**
     * 加载视频列表
     */
    private void updateVideoList() {
        if (videoList != null && videoList.size() > 0) {
            if (adapter == null) {
                adapter = new DownloadVideoAdapter(getBaseActivity(), videoList, downloadManager);
                adapter.setListener(downloadListener);
                download_vedio_listview.setAdapter(adapter);
                download_vedio_listview.setSelection(playIndex);
            } else {
                adapter.setItems(videoList);
            }
        } else {
            download_vedio_listview.setAdapter(null);
        }
        isBatchDownloading = false;
    }

    /**
     * 单独刷新adapter
     */
    private void notifyAdapter() {
        if (videoList == null) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new DownloadVideoAdapter(getBaseActivity(), videoList, downloadManager);
            adapter.setListener(downloadListener);
            download_vedio_listview.setAdapter(adapter);
        }
    }

    /**
     * 动作点击，包括开始下载，继续下载，暂停下载
     */
    private DownloadVideoAdapter.OnVideoActionListener downloadListener = new DownloadVideoAdapter.OnVideoActionListener() {

        @Override
        public void onPlay(Video video) {
            dismissPopup();
            DownloadIndex downloadIndex = new DownloadIndex(video.getCwareID(), video.getVideoID());
            // The media type is worked out before any dialog opens and kept final, so the confirm
            // handlers below use the same value.
            final int mediaType = DownloadPathHelper.getMediaType(video);
            // The index is attached to the video because the controller's task list is checked,
            // and pauseTask works, by DownloadIndex.
            video.setDownloadIndex(downloadIndex);
            if (downloadManager.getDownloadIndexes().contains(downloadIndex)) {
                // 如果任务忙，那么暂停
                downloadManager.pauseTask(video);
                notifyAdapter();
            } else {
                // Status 0 starts a new download. On Wi-Fi it starts at once; on mobile data it
                // asks first only when DownloadConfig's check is on. Every start needs a non-empty
                // download directory, and nothing happens without one.
                if (video.getDownloadStatus() == 0) {
                    if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
                        if (NetworkUtil.isWifi(getBaseActivity())) {
                            String path = DownloadPathHelper.getDownloadPath(getBaseActivity());
                            if (StringUtils.isNotEmpty(path)) {
                                startDownload(video, path, mediaType);
                                notifyAdapter();
                            }
                        } else {
                            if (DownloadConfig.isDownloadCheck()) {
                                // 否则弹出新下载或接着下载的确认框
                                ExitDialog dialog = new ExitDialog(getActivity());
                                dialog.show();

                                ExitDialog.ExitDialogView views = dialog.getContentView();
                                views.messageView.setText("当前在移动网络下，可能会产生流量费用");
                                views.exitButton.setText("继续用流量下载");

                                dialog.setExitClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        String path = DownloadPathHelper.getDownloadPath(getBaseActivity());
                                        if (StringUtils.isNotEmpty(path)) {
                                            startDownload(video, path, mediaType);
                                            notifyAdapter();
                                        }
                                    }
                                });

                                dialog.setCancelClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.setCancelable(true);
                            } else {
                                String path = DownloadPathHelper.getDownloadPath(getBaseActivity());
                                if (StringUtils.isNotEmpty(path)) {
                                    startDownload(video, path, mediaType);
                                    notifyAdapter();
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(getBaseActivity(), "请连接网络");
                    }
                } else if (video.getDownloadStatus() == 1) {
                    ToastUtil.show(getBaseActivity(),"已下载");
                } else if (video.getDownloadStatus() == 4) {
                    if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
                        if (NetworkUtil.isWifi(getBaseActivity())) {
                            String path = DownloadPathHelper.getDownloadPath(getBaseActivity());
                            if (StringUtils.isNotEmpty(path)) {
                                resumeDownload(video, path);
                                notifyAdapter();
                            }
                        } else {
                            if (DownloadConfig.isDownloadCheck()) {
                                // 否则弹出新下载或接着下载的确认框
                                ExitDialog dialog = new ExitDialog(getActivity());
                                dialog.show();

                                ExitDialog.ExitDialogView views = dialog.getContentView();

                                views.messageView.setText("当前在移动网络下，可能会产生流量费用");
                                views.exitButton.setText("继续用流量下载");

                                dialog.setExitClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        String path = DownloadPathHelper.getDownloadPath(getBaseActivity());
                                        if (StringUtils.isNotEmpty(path)) {
                                            startDownload(video, path, mediaType);
                                            notifyAdapter();
                                        }
                                    }
                                });

                                dialog.setCancelClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.setCancelable(true);
                            } else {
                                String path = DownloadPathHelper.getDownloadPath(getBaseActivity());
                                if (StringUtils.isNotEmpty(path)) {
                                    startDownload(video, path, mediaType);
                                    notifyAdapter();
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(getBaseActivity(), "请连接网络");
                    }
                }
            }
        }

        // Looks up the cached menu rows and paper info under videoID + "m" + cwareID, for example
        // "12m34". If there are no rows, a tip is shown and the menu stays closed.
        @Override
        public void onMore(Video video) {
            videoName = video.getVideoName();
            //获取此视频对应的按钮列表
            btnList = ModelApplication.btnTwoObjMap.get(video.getVideoID() + "m" + video.getCwareID());
            if (btnList != null) {
                PaperInfoMapObj paperInfoMapObj = ModelApplication.paperInfoMap.get(video.getVideoID() + "m" + video.getCwareID());

                if (paperInfoMapObj != null) {
                    contestTimeLimit = paperInfoMapObj.getContestTimeLimit();
                    paperID = paperInfoMapObj.getPaperID();
                    paperViewID = paperInfoMapObj.getPaperViewID();
                    paperViewName = paperInfoMapObj.getPaperViewName();
                }

                BtnTwoAdapter btnAdapter = new BtnTwoAdapter(getBaseActivity(), btnList);
                lv_btnlist.setAdapter(btnAdapter);
                rela_btnlist.setVisibility(View.VISIBLE);
                popMore.setVisibility(View.GONE);

            } else {
                ToastUtil.showTip(getBaseActivity(), "该视频没有练习与拓展");
            }
        }
    };

    /**
     * 启动下载
     */
    private void startDownload(Video video, String downloadDir, int mediaType) {
        // 视频媒体类型
        video.setMediaType(mediaType);
        // 视频下载地址
        String downloadUrl = DownloadUrlUtil.buildDownloadUrl(video, mediaType, PageExtra.getSid());
        if (StringUtils.isEmpty(downloadUrl)) {
            ToastUtil.show(getBaseActivity(), "您要下载的文件正在制作中，暂不提供下载！");
            return;
        } else if (downloadUrl.contains(".zip")) {
            video.setFileName(video.getVideoName() + ".zip");
        } else {
            video.setFileName(video.getVideoName());
        }
        fillVideoUserInfo(video);

        // 按配置转换下载地址
        if (DownloadConfig.isDownloadIsNew()) {
            // When DownloadConfig's new-URL option is on, the URL is converted before it is stored
            // on the video. Otherwise it is stored as built.
            downloadUrl = StringUtils.convertToNewUrl(downloadUrl);
            video.setDownloadUrl(downloadUrl);
        } else {
            video.setDownloadUrl(downloadUrl);
        }

        // 存储路径
        if (StringUtils.isEmpty(video.getDownloadPath())) {
            // The save path is downloadDir/cwareID/formatted videoID. It is written to
            // CourseDataDao first, so the completion branch of the receiver can read the same path
            // back.
            String savePath = downloadDir + File.separator + video.getCwareID()
                    + File.separator + StringUtils.formatId(video.getVideoID());
            CourseDataDao.saveDownload(cwareID, video.getVideoID(), mediaType, PageExtra.getUid(), savePath);
            video.setDownloadPath(savePath);
        }
        // A failure in the analytics call is only printed, so the download still starts.
        try {
            // 视频下载请求
            AnalysisAgent.onDownload(PageExtra.getUid(), cwareID, video.getVideoID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadManager.startTask(video);
    }

    /**
     * 填充视频的用户信息
     */
    private void fillVideoUserInfo(Video video) {
        video.setSpecialSubject(true);
        video.setSchoolID(PageExtra.getSchoolId());
        video.setUid(PageExtra.getUid());
        video.setSiteID(SiteConfig.getSiteId());
    }

    /**
     * 继续下载
     */
    private void resumeDownload(Video video, String downloadDir) {

        String downloadUrl = DownloadUrlUtil.buildDownloadUrl(video, video.getMediaType(), PageExtra.getSid());
        if (StringUtils.isEmpty(downloadUrl)) {
            ToastUtil.show(getBaseActivity(), "您要下载的文件正在制作中，暂不提供下载！");
            Logger.debug("DownloadVideoActivity", "启动继续下载时downloadUrl=" + downloadUrl);
            return;
        } else if (downloadUrl.contains(".zip")) {
            video.setFileName(video.getVideoName() + ".zip");
        } else {
            video.setFileName(video.getVideoName());
        }
        fillVideoUserInfo(video);

        if (video.getDownloadPath() == null) {

            return;
        }

        // 如果下载地址所在目录存储空间不足
        if (video.getDownloadPath().contains("/")) {
            // The parent directory is the text before the last slash, for example
            // "/sdcard/dl/34/12" gives "/sdcard/dl/34". A path without a slash skips the check and
            // keeps its location.
            String appPathString = video.getDownloadPath().substring(0, video.getDownloadPath().lastIndexOf("/"));
            // When FileChecker.check fails for that directory with 300, a new path is built as in
            // startDownload, saved with updateDownloadPath and set on the video.
            if (!FileChecker.check(appPathString, 300)) {
                String savePath = downloadDir + File.separator + video.getCwareID() + File.separator
                        + StringUtils.formatId(video.getVideoID());
                CourseDataDao.updateDownloadPath(cwareID, video.getVideoID(), PageExtra.getUid(), savePath);
                video.setDownloadPath(savePath);
            }
        }

        // 下载地址
        if (DownloadConfig.isDownloadIsNew()) {
            video.setDownloadUrl(StringUtils.convertToNewUrl(downloadUrl));
        } else {
            video.setDownloadUrl(downloadUrl);
        }
        downloadManager.startTask(video);
    }

    /**
     * 下载所有
     */
    private void downloadAll() {
        if (isBatchDownloading) { // 已经在批量下载中
            return;
        }
        if (videoList == null) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
            if (NetworkUtil.isWifi(getBaseActivity())) {
                downloadAllInternal();
            } else {
                if (DownloadConfig.isDownloadCheck()) {
                    ExitDialog dialog = new ExitDialog(getActivity());
                    dialog.show();
                    ExitDialog.ExitDialogView views = dialog.getContentView();
                    views.messageView.setText("当前在移动网络下，可能会产生流量费用");
                    views.exitButton.setText("继续用流量下载");

                    dialog.setExitClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            downloadAllInternal();
                        }
                    });

                    dialog.setCancelClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setCancelable(true);
                } else {
                    downloadAllInternal();
                }
            }
        } else {
            ToastUtil.show(getBaseActivity(), "请连接网络");
        }
    }

    /**
     * 批量下载内部方法
     */
    private void downloadAllInternal() {
        String downloadDir = DownloadPathHelper.getDownloadPath(getBaseActivity());
        if (StringUtils.isNotEmpty(downloadDir)) {
            isBatchDownloading = true;
            ProgressDialog progressDialog = ProgressHelper.createProgressDialog(DialogContextUtil.getDialogContext(getBaseActivity()), "批量下载处理中...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            new Thread() {
                public void run() {
                    int length = videoList.size();
                    for (int i = 0; i < length; i++) {
                        Object obj = videoList.get(i);
                        if (obj != null && obj instanceof Video) {
                            Video video = (Video) obj;
                            DownloadIndex downloadIndex = new DownloadIndex(video.getCwareID(), video.getVideoID());
                            int mediaType = DownloadPathHelper.getMediaType(video);
                            if (!downloadManager.getDownloadIndexes().contains(downloadIndex)) {
                                video.setDownloadIndex(downloadIndex);

                                if (video.getDownloadStatus() == 0) {
                                    startDownload(video, downloadDir, mediaType);
                                } else if (video.getDownloadStatus() == 4) {
                                    resumeDownload(video, downloadDir);
                                }
                            }
                        }
                    }
                    handler.sendEmptyMessage(100);
                    progressDialog.cancel();
                    // 完成
                    isBatchDownloading = false;
                };
            }.start();
        }
    }

    /**
     * 暂停所有下载
     */
    private void pauseAllDownloads() {
        if (videoList == null) {
            return;
        }
        ProgressDialog progressDialog = ProgressHelper.createProgressDialog(DialogContextUtil.getDialogContext(getBaseActivity()), "全部暂停处理中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            public void run() {
                int i = 0;
                int length = videoList.size();
                while (i < length) {
                    Object obj = videoList.get(i);
                    if (obj != null && obj instanceof Video) {
                        Video video = (Video) obj;
                        DownloadIndex downloadIndex = new DownloadIndex(video.getCwareID(), video.getVideoID());
                        if (video.getDownloadStatus() > 1) {
                            if (downloadManager.getDownloadIndexes().contains(downloadIndex)) {
                                video.setDownloadIndex(downloadIndex);
                                downloadManager.pauseTask(video);
                            }
                        }
                    }
                    i++;
                }
                handler.sendEmptyMessage(100);
                progressDialog.cancel();
                // 完成

            };
        }.start();

    }

    /**
     * 删除所有下载
     */
    private void deleteAllDownloads() {
        if (videoList == null) {
            return;
        }
        ProgressDialog progressDialog = ProgressHelper.createProgressDialog(DialogContextUtil.getDialogContext(getBaseActivity()), "全部删除处理中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread() {

            public void run() {
                int i = 0;
                int length = videoList.size();
                while (i < length) {
                    Object obj = videoList.get(i);
                    if (obj != null && obj instanceof Video) {
                        Video video = (Video) obj;
                        DownloadIndex downloadIndex = new DownloadIndex(video.getCwareID(), video.getVideoID());
                        // 如果任务运行的话，先暂停任务
                        if (downloadManager.getDownloadIndexes().contains(downloadIndex)) {
                            video.setDownloadIndex(downloadIndex);
                            downloadManager.pauseTask(video);
                        }
                        // 完成和暂停时才做删除，等待下载时，不删除
                        if (video.getDownloadStatus() == 1
                                || video.getDownloadStatus() == 4) {
                            // 删除数据库纪录
                            CourseDataDao.deleteDownload(video.getCwareID(), video.getVideoID());
                            try {
                                // 清除下载日志
                                AnalysisAgent.clearDownloadLog(PageExtra.getUid(), video.getCwareID(), video.getVideoID());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 删除磁盘上的数据
                            downloadManager.deleteTask(video);
                            // 删除下载字段
                            video.setDownloadStatus(0);
                            video.setMediaType(-1);
                            video.setDownloadSize(0);
                            video.setFileSize(0);
                            video.setDownloadPath("");
                        }
                    }
                    i++;
                }
                handler.sendEmptyMessage(100);
                progressDialog.cancel();
                // 完成
            }
        }.start();

    }

    /**
     * 将进行中的下载标记为暂停
     */
    private void markDownloadsStopped() {
        if (videoList == null) {
            return;
        }
        int i = 0;
        int length = videoList.size();
        while (i < length) {
            Object obj = videoList.get(i);
            if (obj != null && obj instanceof Video && obj != null) {
                Video video = (Video) obj;
                // 状态大于1的全部更新为4
                if (video.getDownloadStatus() > 1) {
                    video.setDownloadStatus(4);
                }
            }
            i++;

        }
        notifyAdapter();
    }

    /**
     * Offers a delete only for videos that have a download record in CourseDataDao. On confirm it
     * runs the same pause, delete and reset steps as deleteAllDownloads for this one video and
     * refreshes the list. It always returns true, which consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object itemObj = parent.getItemAtPosition(position);
        if (itemObj != null && itemObj instanceof Video) {
            Video video = (Video) itemObj;
            final DownloadIndex downloadIndex = new DownloadIndex(video.getCwareID(), video.getVideoID());
            if (CourseDataDao.hasDownloadRecord(cwareID, video.getVideoID())) {
                new AlertDialog.Builder(DialogContextUtil.getDialogContext(getBaseActivity())).setTitle("删除下载数据提醒").setMessage("确认要删除吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (downloadManager.getDownloadIndexes().contains(downloadIndex)) {
                            // 暂停下载任务
                            video.setDownloadIndex(downloadIndex);
                            downloadManager.pauseTask(video);
                        }

                        // 完成和暂停时才做删除，等待下载时，不删除
                        if (video.getDownloadStatus() == 1
                                || video.getDownloadStatus() == 4) {
                            // 删除数据库纪录
                            CourseDataDao.deleteDownload(video.getCwareID(), video.getVideoID());

                            try {
                                // 清除下载日志
                                AnalysisAgent.clearDownloadLog(PageExtra.getUid(), video.getCwareID(), video.getVideoID());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 删除磁盘上的数据
                            downloadManager.deleteTask(video);
                            // 删除下载字段
                            video.setDownloadStatus(0);
                            video.setMediaType(-1);
                            video.setDownloadSize(0);
                            video.setFileSize(0);
                            video.setDownloadPath("");
                        }
                        notifyAdapter();
                    }
                }).create().show();
            }

        }
        return true;
    }

    /**
     * playIndex becomes position minus one before anything else. A chapter that is not open shows
     * a toast, and an open chapter does nothing more. A video plays at once if it is fully
     * downloaded. Otherwise it needs a network, and on mobile data with play checking on it asks
     * for confirmation first.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopup();
        Object itemObj = parent.getItemAtPosition(position);
        if (itemObj != null) {
            playIndex = position - 1;
            if (itemObj instanceof VideoChapter) {
                // 当前是视频章节纪录
                VideoChapter chapter = (VideoChapter) itemObj;
                String openStart = chapter.getOpenStart();
                if (!"1".equals(openStart)) {
                    ToastUtil.show(getBaseActivity(), "暂未开通");
                }
            } else {
                String videoID = "";
                if (videoList != null && !videoList.isEmpty()) {
                    // The video id is read from videoList at playIndex, not from the clicked row
                    // object. The download check below therefore depends on the list and the rows
                    // lining up with that offset of one.
                    Video video = (Video) videoList.get(playIndex);
                    videoID = video.getVideoID();
                }
                // 已下载完成的直接播放
                if (CourseDataDao.isDownloaded(cwareID, videoID)) {
                    if (videoList != null) {
                        playVideo();
                    } else {
                        ToastUtil.showTip(getBaseActivity(), "暂无视频");
                    }
                } else if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
                    if (NetworkUtil.isWifi(getBaseActivity()) || !(CoursePrefs.getInstance().isPlayCheck())) {
                        if (videoList != null) {
                            playVideo();
                        } else {
                            ToastUtil.showTip(getBaseActivity(), "暂无视频");
                        }
                    } else {
                        ExitDialog dialog = new ExitDialog(getActivity());
                        dialog.show();
                        ExitDialog.ExitDialogView views = dialog.getContentView();
                        views.messageView.setText("当前在移动网络下，可能会产生流量费用");
                        views.exitButton.setText("播放");
                        dialog.setExitClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (videoList != null) {
                                    playVideo();
                                } else {
                                    ToastUtil.showTip(getBaseActivity(), "暂无视频");
                                }
                            }
                        });

                        dialog.setCancelClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.setCancelable(true);
                    }
                } else {
                    ToastUtil.showRes(getBaseActivity(), R.string.no_internet);
                }
            }
        }
    }

    /**
     * When PageExtra says a player popup is required, the server decides whether verification is
     * needed and the player is launched from loadCoursePopup's reply or from the verify callback.
     * Otherwise the play state is saved and PlayerController starts directly. The list is passed
     * through VideoListCache rather than through the Intent.
     */
    private void playVideo() {

        if (PageExtra.isPlayerPopup()) {
            //判断是否弹出验证
            loadCoursePopup();
        } else {
            savePlayData(playIndex, videoList);

            Intent intent = new Intent(getBaseActivity(), PlayerController.class);
            Bundle bd = new Bundle();
            bd.putInt("index", playIndex);
            bd.putString("cwID", cwid);
            bd.putString("cwareID", cwareID);
            bd.putString("cName", className);
            bd.putString("cwareUrl", cwareUrl);
            bd.putString("courseID", courseID);
            intent.putExtras(bd);
            VideoListCache.getInstance().setVideoList(videoList);
            startActivity(intent);
        }
    }

    /**
     * Saves the play position, courseware identifiers, lastVideoID and the whole list as JSON in
     * AppSettings. Before serializing, each VideoChapter is marked dataType "1" and every other
     * item is cast to Video and marked "2".
     */
    public void savePlayData(int index, ArrayList videoList) {
        AppSettings.getInstance().putBoolean("video_data", true);
        AppSettings.getInstance().putInt("video_index", index);
        AppSettings.getInstance().putString("video_lastVideoID", lastVideoID);
        AppSettings.getInstance().putString("video_cwareID", cwareID);
        AppSettings.getInstance().putString("video_className", className);
        AppSettings.getInstance().putString("video_cwareUrl", cwareUrl);
        for (Object vo : videoList) {
            if (vo instanceof VideoChapter) {
                VideoChapter videoChapter = (VideoChapter) vo;
                videoChapter.setDataType("1");
            } else {
                Video video = (Video) vo;
                video.setDataType("2");
            }
        }
        AppSettings.getInstance().putString("video_videos", JsonUtils.toJson(videoList));
    }

    /**
     * 根据下载索引查找对应的视频
     */
    private Video findVideoByIndex(DownloadIndex downloadIndex) {
        int i = 0;
        int length = videoList.size();
        int videoIndex = -1;
        while (i < length) {
            Object obj = videoList.get(i);
            if (obj != null && obj instanceof Video) {
                Video video = (Video) obj;
                DownloadIndex dIndex = new DownloadIndex(video.getCwareID(), video.getVideoID());
                if (dIndex.equals(downloadIndex)) {
                    videoIndex = i;
                    break;
                }
            }
            i++;
        }
        if (videoIndex != -1) {
            Object obj = videoList.get(videoIndex);
            if (obj != null && obj instanceof Video) {
                return (Video) obj;
            }
        }
        return null;
    }

    /**
     * 关闭弹出框
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 设置弹出框
     */
    private void showSettingPopup() {
        if (popupWindow == null) {

            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());

            View parent = inflater.inflate(R.layout.course_download_setting_dialog, null);

            RelativeLayout layout = (RelativeLayout) parent.findViewById(R.id.backLayout);
            layout.setOnClickListener(this);

            TextView mTextViewDownloadAll = (TextView) parent.findViewById(R.id.download_all_button);
            mTextViewDownloadAll.setOnClickListener(this);

            TextView mTextViewPauseDownloading = (TextView) parent.findViewById(R.id.download_pause_button);
            mTextViewPauseDownloading.setOnClickListener(this);
            TextView mTextViewDownloadDelete = (TextView) parent.findViewById(R.id.download_delete_button);
            mTextViewDownloadDelete.setOnClickListener(this);
            TextView mTextViewSetting = (TextView) parent.findViewById(R.id.download_setting_button);
            mTextViewSetting.setOnClickListener(this);
            popupWindow = new PopupWindow(parent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
            parent.setVisibility(View.VISIBLE);
            popupWindow.setContentView(parent);
            popupWindow.showAtLocation(real_root, Gravity.TOP, 0, 0);
        } else {
            dismissPopup();
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 加载课件学习进度
     */
    private void loadCwareProgress() {
        Properties properties = BaseConfig.getInstance().getConfig();
        Map<String, String> params = new HashMap<String, String>();
        String version = AppInfo.getVersionName(getBaseActivity());
        final String date = TimeUtil.formatDate(new Date());
        params.put("pkey", EncryptUtils.encrypt(PageExtra.getUid() + date + cwareID + "1" + version
                + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        params.put("time", date);
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("userID", PageExtra.getUid());
        params.put("ltime", AppSettings.getInstance().getLtime());
        params.put("flag", "2");
        params.put("random", String.valueOf(new Random().nextLong()));
        params.put("cwareID", cwareID);
        String cware_progress_url = StringUtils
                .buildUrl(properties.getProperty("courseapi") + properties.getProperty("GET_CWARE_LEARN_PROGRESS"), params);


        StringRequest cwareProgressRequest = new StringRequest(Request.Method.GET, cware_progress_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        if (TextUtils.isEmpty(result)) {
                            // 请求回来的进度为空
                            return;
                        }
                        try {
                            JSONObject jsonResult = new JSONObject(result);
                            if (!jsonResult.has("code")) {
                                return;
                            }
                            String code = jsonResult.getString("code");
                            if ("1".equals(code)) {
                                JSONArray jsonArray = jsonResult.optJSONArray("learnProgressMap");
                                if (jsonArray != null) {
                                    int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject subObj = jsonArray.optJSONObject(i);
                                        // This local hides the cwid field, which is why the
                                        // comparison below names the field as
                                        // DownloadVideoFragment.this.cwid.
                                        String cwid = subObj.optString("cwid", "").trim();
                                        if (TextUtils.isEmpty(cwid)) {
                                            continue;
                                        }
                                        Double thisProgress = subObj.optDouble("thisProgress");
                                        // Rounds to two decimals through text, then prints the
                                        // value as a Double. For example 45.678 becomes "45.68"
                                        // and then 45.68, while 50 shows as "50.0%".
                                        DecimalFormat df = new DecimalFormat("0.00");
                                        Double fixProgress = Double.parseDouble(df.format(thisProgress));
                                        if (cwid.equals(DownloadVideoFragment.this.cwid)) {
                                            tvProgress.setText("已完成：" + fixProgress + "%");
                                            break;
                                        }
                                    }
                                }
                                updateVideoList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug("DownloadVideoActivity", error.toString());
            }
        });
        Logger.debug("DownloadVideoActivity", "cware_progress_url = " + cware_progress_url);
        BaseApplication.getInstance().addToRequestQueue(cwareProgressRequest, "DownloadVideoActivity");
    }

    /**
     * Cancels only the requests tagged DownloadVideoActivity, which are loadVideoList and
     * loadCwareProgress; the other requests may still call back. It also closes the popup and
     * stops EventBus delivery.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().cancelPendingRequests("DownloadVideoActivity");
        isBatchDownloading = false;
        dismissPopup();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Must be called by the host activity. While the popup exists, Back only closes it. Otherwise
     * the activity finishes with the slide-out animation.
     */
    public void onBackPressed() {

        if (popupWindow != null) {
            dismissPopup();
        } else {
            getBaseActivity().finish();
            getBaseActivity().overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
        }
    }

    /**
     * 请求服务器，判断播放前是否需要验证
     */
    private void loadCoursePopup() {

        if (NetworkUtil.isNetworkAvailable(getBaseActivity())) {
            String user_id = PageExtra.getUid();
            Date date = new Date();
            String formatDate = TimeUtil.formatDate(date);
            String version = AppInfo.getVersionName(getBaseActivity());
            String pkey = EncryptUtils.encrypt(user_id + formatDate + courseID + "1" + version
                    + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken());
            Map<String, String> params = new HashMap<String, String>();
            params.put("ltime", AppSettings.getInstance().getLtime());
            params.put("random", String.valueOf(new Random().nextLong()));
            params.put("flag", "2");
            params.put("pkey", pkey);
            params.put("time", formatDate);
            params.put("platformSource", "1");//移动平台：1
            params.put("version", version);
            params.put("courseID", courseID);
            params.put("userID", user_id);
            String courseapi = properties.getProperty("courseapi");
            String GET_COURSE_POPUP = properties.getProperty("GET_COURSE_POPUP");
            String url = StringUtils.buildUrl(
                    courseapi + GET_COURSE_POPUP, params);

            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.debug("DownloadVideoActivity", "response = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("code") == 1) {
                            int isPopup = jsonObject.optInt("isPopup");
                            popupId = jsonObject.optString("popupId");
                            totalTime = jsonObject.optString("totalTime", "");
                            if (isPopup == 2) {
                                showPlayerVerifyDialog(courseID, totalTime, popupId);
                            } else if (isPopup == 1) {
                                //面部识别
                                FaceDetectActivity.start(getActivity(), 2, 2, popupId);
                            } else if (isPopup == 3) {
                                ToastUtil.showTip(getContext(), "您的验证次数已全部用尽，请30分钟后再尝试");
                            } else {
                                savePlayData(playIndex, videoList);
                                Intent intent = new Intent(getBaseActivity(), PlayerController.class);
                                Bundle bd = new Bundle();
                                bd.putInt("index", playIndex);
                                bd.putString("cwID", cwid);
                                bd.putString("cwareID", cwareID);
                                bd.putString("cName", className);
                                bd.putString("cwareUrl", cwareUrl);
                                bd.putString("courseID", courseID);
                                intent.putExtras(bd);
                                VideoListCache.getInstance().setVideoList(videoList);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Logger.debug("DownloadVideoActivity", "url = " + arg0.getMessage());
                }
            });
            Logger.debug("DownloadVideoActivity", "url = " + url);
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            ToastUtil.showRes(getBaseActivity(), R.string.no_internet);
        }
    }

    /**
     * The dialog reports back through playerCallback, which starts the player only when
     * verification succeeds.
     */
    private void showPlayerVerifyDialog(String courseID, String totalTime, String popupId) {
        new PhoneVerifyPortraitDialog(getBaseActivity(), R.style.MyDialogStyle, playerCallback, courseID, totalTime, popupId).show();
    }

    /**
     * After successful verification it launches the player with the same saved state and extras as
     * playVideo's direct path. Cancel and failure leave the screen unchanged.
     */
    PhoneVerifyPortraitDialog.PortraitVerifyCallback playerCallback = new PhoneVerifyPortraitDialog.PortraitVerifyCallback() {
        @Override
        public void onVerified() {

            savePlayData(playIndex, videoList);
            Intent intent = new Intent(getBaseActivity(), PlayerController.class);
            Bundle bd = new Bundle();
            bd.putInt("index", playIndex);
            bd.putString("cwID", cwid);
            bd.putString("cwareID", cwareID);
            bd.putString("cName", className);
            bd.putString("cwareUrl", cwareUrl);
            bd.putString("courseID", courseID);
            intent.putExtras(bd);
            VideoListCache.getInstance().setVideoList(videoList);
            startActivity(intent);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFailed() {

        }
    };
}
