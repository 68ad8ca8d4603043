/*
 * Shows the chapters of one courseware as groups of an expandable list, with each chapter's
 * courseware entries as children, and plays the tapped entry. initData reads cwareID, cwName and
 * courseID from the intent and creates the empty list, adapter and ChapterPresenter; initViews
 * wires the click handler and starts the chapter load, which is answered by onChaptersLoaded or
 * onLoadFailed. A tapped entry either requests replay info by its vID, answered by
 * onReplayInfoLoaded or onReplayFailed and opened through CcLiveUtil, or is packed into a single
 * Video and handed to WebCastPlayerController. Every load shows a loading dialog that each
 * callback dismisses.
 */
package com.obdera.jmlpalmtop.webcast.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.PathUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.ConvertUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.CoursePrefs;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;
import com.obdera.jmlpalmtop.webcast.adapter.ChapterAdapter;
import com.obdera.jmlpalmtop.webcast.bean.CourseWare;
import com.obdera.jmlpalmtop.webcast.bean.LiveReplayInfoBean;
import com.obdera.jmlpalmtop.webcast.bean.WebCastChapterBean;
import com.obdera.webcastgb.util.CcLiveUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述："课件章节列表（cc系统视频播放）"
 */
public class WebCastChapterActivity extends BaseUIFragmentActivity implements ChapterPresenter.ChapterCallback {

    private ExpandableListView listView;
    private List<WebCastChapterBean.Chapter> chapters;
    private ChapterAdapter adapter;
    private ChapterPresenter presenter;
    /**
     * From the intent extra cwareID; sent with the chapter load and copied into each Video and
     * into the player bundle.
     */
    private String cwareId;
    /**
     * Used only for replay lookups, alongside the ware's vID.
     */
    private String courseId;
    private String cwName;

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_chapter_webcast, null);
    }

    @Override
    protected void initData() {
        cwareId = getIntent().getStringExtra("cwareID");
        cwName = getIntent().getStringExtra("cwName");
        courseId = getIntent().getStringExtra("courseID");

        // Starting with an empty list gives the adapter a non-null list before the first response
        // arrives.
        chapters = new ArrayList<>();
        adapter = new ChapterAdapter(this, chapters);
        presenter = new ChapterPresenter();

        titleBar.setTitle(cwName);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initViews() {
        listView = (ExpandableListView) findViewById(R.id.listview_expend);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions index straight into chapters and into that chapter's
                // videoList.
                final CourseWare ware = chapters.get(groupPosition).videoList.get(childPosition);
                // isBack 0 blocks playback; otherwise backType 1 routes to a replay lookup by vID,
                // and any other backType plays the ware's own URLs.
                if (ware.isBack==0) {
                    ToastUtil.show(WebCastChapterActivity.this, "该视频暂不支持录播");
                }else {
                    if(ware.backType==1){//串播课件
                        // A backType 1 ware with an empty vID cannot be looked up, so only a toast
                        // is shown.
                        if (TextUtils.isEmpty(ware.vID)) {
                            ToastUtil.show(WebCastChapterActivity.this, "课件暂未上传");
                        }else {
                            loadLiveReplay(ware.vID);
                        }
                    }else{//正常课件
                        // Without a network nothing plays; on a connection other than Wi-Fi with
                        // the play-check preference on, the dialog below must confirm first,
                        // otherwise playback starts at once.
                        if (NetworkUtil.isNetworkAvailable(WebCastChapterActivity.this)) {
                            if (!NetworkUtil.isWifi(WebCastChapterActivity.this) && CoursePrefs.getInstance().isPlayCheck()) {
                                final ExitDialog dialog = new ExitDialog(WebCastChapterActivity.this);
                                dialog.show();
                                ExitDialog.ExitDialogView tipViews = dialog.getContentView();
                                tipViews.messageView.setText("当前在移动网络下，可能会产生流量费用");
                                tipViews.exitButton.setText("播放");
                                dialog.setExitClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Only the 播放 button leads to playback; the cancel button
                                        // just closes the dialog.
                                        playVideo(ware);
                                    }
                                });
                                dialog.setCancelClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                // The back key cancels the dialog the same way the cancel button
                                // does, and nothing plays.
                                dialog.setCancelable(true);
                            } else {
                                playVideo(ware);
                            }
                        } else {
                            ToastUtil.showTip(WebCastChapterActivity.this, "请连接网络");
                        }
                    }
                }
                // Returning true marks the child click as handled in every branch.
                return true;
            }
        });

        LoadingDialogUtil.show(this, "加载中。。。");
        presenter.loadChapters(this, cwareId);
    }

    /**
     * Reused list that each play clears and rebuilds, so the player gets only the tapped ware at
     * index 0; an ArrayList is Serializable, which lets it go into the bundle whole.
     */
    private ArrayList videos = new ArrayList<>();

    private void playVideo(CourseWare ware) {
        // The empty-URL check comes before any Video is built, so nothing launches for a ware
        // whose video has not been uploaded.
        if (TextUtils.isEmpty(ware.videourl)) {
            ToastUtil.show(this, "课件暂未上传");
        } else {
            //视频集合
            videos.clear();
            //当前选中的视频
            Video video = new Video();
            video.setVideoID(StringUtils.formatId(ware.NodeID));
            video.setCwareID(cwareId);
            video.setLastPlay(false);
            video.setVideoName(ware.videoname);
            video.setLength(ConvertUtil.toLength(ware.length));
            PathUtil.initDirs(WebCastChapterActivity.this);
            // Each URL field that StringUtils.isNotNull rejects is stored as an empty string
            // instead of its raw value.
            try {
                if (StringUtils.isNotNull(ware.audiourl)) {
                    video.setAudioUrl(ware.audiourl);
                } else {
                    video.setAudioUrl("");
                }
                if (StringUtils.isNotNull(ware.videourl)) {
                    video.setVideoUrl(ware.videourl);
                } else {
                    video.setVideoUrl("");
                }
                if (StringUtils.isNotNull(ware.videoHDurl)) {
                    video.setVideoHDUrl(ware.videoHDurl);
                } else {
                    video.setVideoHDUrl("");
                }
                if (StringUtils.isNotNull(ware.audiozipurl)) {
                    video.setZipAudioUrl(ware.audiozipurl);
                } else {
                    video.setZipAudioUrl("");
                }
                if (StringUtils.isNotNull(ware.videozipurl)) {
                    video.setZipVideoUrl(ware.videozipurl);
                } else {
                    video.setZipVideoUrl("");
                }
                if (StringUtils.isNotNull(ware.videoHDzipurl)) {
                    video.setZipVideoHDUrl(ware.videoHDzipurl);
                } else {
                    video.setZipVideoHDUrl("");
                }
                video.setDownloadStatus(0);
                video.setMediaType(0);
                videos.add(video);
            } catch (Exception e) {
                e.printStackTrace();
            }
            launchPlayer();
        }
    }

    private void launchPlayer() {
        Intent intent = new Intent(WebCastChapterActivity.this, WebCastPlayerController.class);
        Bundle bundle = new Bundle();
        // The list is sent whole; index 0 selects its single entry, and cwareID repeats the
        // courseware id.
        bundle.putSerializable("videos", videos);
        bundle.putString("cwareID", cwareId);
        bundle.putInt("index", 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void loadLiveReplay(String videoId) {
        LoadingDialogUtil.show(this, "加载中。。。");
        presenter.loadReplay(this, videoId, courseId);
    }

    @Override
    public void onChaptersLoaded(WebCastChapterBean bean) {
        LoadingDialogUtil.dismiss(this);

        // Cleared before the checks so that an empty or missing result leaves no old chapters in
        // the field; on success the field is swapped for the response's list and handed to the
        // adapter.
        chapters.clear();
        if (bean == null || bean == null || bean.chapterList == null || bean.chapterList.size() == 0) {
            ToastUtil.show(this, "未获取到章节视频信息");
            return;
        }
        chapters = bean.chapterList;
        adapter.setChapters(chapters);
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    @Override
    public void onLoadFailed(String message) {
        LoadingDialogUtil.dismiss(this);
        ToastUtil.show(this, message);
    }

    @Override
    public void onReplayInfoLoaded(LiveReplayInfoBean bean) {
        LoadingDialogUtil.dismiss(this);
        // All three levels must be non-null; the cc ids plus the current uid from PageExtra open
        // the replay.
        if(bean!=null&&bean.room!=null&&bean.room.cc!=null){
            LiveReplayInfoBean.Room.CC chanel = bean.room.cc;
            CcLiveUtil.openReplay(this, chanel.roomID, chanel.userID, PageExtra.getUid(),chanel.liveID,chanel.recordID);
        }else {
            ToastUtil.show(this,"未获取到直播间信息");
        }
    }

    @Override
    public void onReplayFailed(String message) {
        LoadingDialogUtil.dismiss(this);
        ToastUtil.show(this,message);
    }
}
