/*
 * Lets a user write a question with text, attached images and a voice recording, then either send
 * it or keep it as a local draft. initTitleBar reads the launch intent to fill the question,
 * courseId and extra map by entry type, then asks the server whether asking is allowed and shows
 * or hides the ask button. Gallery and camera results append file URIs to the question's image
 * list, and a long press then finger lift starts and stops recording. Sending goes through
 * faqService and reports back on uploadHandler, while a draft is stored through submitCallback and
 * FaqDbHelper. Every handler shares the one question object and the askTime fixed at creation.
 */
package com.obdera.jmlpalmtop.faq.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.db.FaqDbHelper;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.widget.AskView;
import com.obdera.jmlpalmtop.faq.widget.ChapterLoader;
import com.obdera.jmlpalmtop.faq.widget.MultiImageView;
import com.obdera.jmlpalmtop.faq.widget.PhotoPicker;
import com.obdera.jmlpalmtop.store.net.ResultCallback;
import com.obdera.jmlpalmtop.faq.widget.VoiceRecorder;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 答疑提问界面
 */
public class FaqAskLandscapeNewActivity extends BaseUIActivity {
    /**
     * Built in createContentView; the helpers in initData and loadIntentData all use it, so it
     * must exist before they run.
     */
    private AskView askView;// 问答视图
    private ChapterLoader faqService;// 答疑服务
    private String uid;// 用户id
    private PhotoPicker mediaHelper; // 图片帮助类
    private VoiceRecorder voiceHelper; // 语音帮助类
    /**
     * Shared by the send, draft, image and voice handlers; set by loadIntentData for entry types 2
     * and 3 and created lazily in confirmSaveDraft for type 4.
     */
    private FaqQuestion question;// 问题
    private String boardId;
    private String courseId;
    private String categoryId;
    private String majorId;
    private String topicId;
    private String boardName;
    private String faqType;
    private String qNo;
    private int questionId;
    /**
     * Extra request fields, taken from the intent for type 2 and built by FaqApiUrls for type 3;
     * submitQuestion adds content and title only when it is not null.
     */
    private HashMap<String, String> extraMaps;
    // 入口类型标记
    public static int askType;
    /**
     * qNoName cut to at most 50 characters; when non-empty it replaces the content-derived part of
     * the title.
     */
    private String titleText;
    /**
     * Fixed once when the activity object is created, so both a sent question and a saved draft
     * carry that time rather than the moment of sending.
     */
    private String askTime = TimeUtil.formatDate(new Date());
    private String qNoName = "";

    @Override
    protected View createContentView() {
        // 添加问答视图
        askView = new AskView(this);
        ((BaseApplication) this.getApplication()).getAppConfig().apply();
        return askView.getView();
    }

    @Override
    protected void initData() {
        uid = PageExtra.getUid(); // 用户id
        // The photo and voice helpers receive the existing askView, so createContentView must have
        // run first.
        faqService = new ChapterLoader(context);
        // 初始化图片辅助类
        mediaHelper = new PhotoPicker(context, askView);
        // 初始化语音辅助工具
        voiceHelper = new VoiceRecorder(context, askView);

    }

    @Override
    protected void bindListeners() {
        // Views are initialised before any listener is attached to them.
        askView.initViews();

        askView.setLongClickListener(longClickListener);
        askView.setTouchListener(touchListener);
        askView.setImageClickListener(imageClickListener);
        askView.setImageRemoveListener(imageRemoveListener);

    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void initTitleBar() {
        titleBar.setTitle("提问");
        // 显示发送按钮
        titleBar.setRightText("发送");
        // Intent loading runs here and calls askView.setTitle and faqService, so both must already
        // exist.
        loadIntentData();
    }

    @Override
    protected void onPause() {
        // Cleanup runs only while a recording is active; otherwise the voice helper is left
        // untouched.
        if (voiceHelper != null && voiceHelper.isRecording()) {
            voiceHelper.stopPlaying(); // 停止播放
            voiceHelper.release();
            voiceHelper.setCanceled(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Same recording cleanup as onPause, under the same check.
        if (voiceHelper != null && voiceHelper.isRecording()) {
            voiceHelper.stopPlaying(); // 停止播放
            voiceHelper.release();
            voiceHelper.setCanceled(false);
        }
        super.onDestroy();
    }

    @Override
    protected void confirmSaveDraft() {
        String content = askView.getContent();
        // 对于为空的数据，不需要进行保存草稿提示
        if (TextUtils.isEmpty(content)) {
            closeWithAnimation();
            return;
        }
        // 游客不保存草稿
        if (AppSettings.getInstance().isLoggedIn(PageExtra.getUid())) {
            // Only entry type 4 offers a draft; other types, like guests, close at once without
            // saving.
            if (askType == 4) {
                // loadIntentData never sets a question for type 4, so one is created here on first
                // use.
                if (question == null) {
                    question = new FaqQuestion();
                }
                if (StringUtils.isNotEmpty(titleText)) {
                    question.setTitle(getSiteName() + " " + titleText);
                } else {
                    // Content under 20 characters is used whole, otherwise substring(0, 19) keeps
                    // 19 characters: a 25-character text gives the site name, a space and
                    // characters 0 to 18.
                    if (content.length() < 20) {
                        question.setTitle(getSiteName() + " " + content);
                    } else {
                        question.setTitle(getSiteName() + " " + content.substring(0, 19));
                    }
                }
                question.setContent(content);
                hideKeyboard();
                mediaHelper.reset();
                // Saving or discarding then happens in submitCallback below.
                mediaHelper.setSubmitCallback(submitCallback);
            } else {
                closeWithAnimation();
            }

        } else {
            closeWithAnimation();
        }

    }

    public String getSiteName() {
        return this.getResources().getString(R.string.site_name);
    }

    @Override
    protected void submitQuestion() {
        // 网络不通，无法提交问题
        if (NetworkUtil.isConnected(context)) {
            String content = askView.getContent();
            // The request is refused only when text, image path and voice path are all empty; a
            // question with just an image or recording goes through with empty content.
            if (TextUtils.isEmpty(content) && TextUtils.isEmpty(question.getImagePath())
                    && TextUtils.isEmpty(question.getArmPath())) {
                ToastUtil.show(context, "请输入提问内容");
            } else {
                // Same title rule as the draft path; with empty content the title is the site name
                // followed by a space.
                if (StringUtils.isNotEmpty(titleText)) {
                    question.setTitle(getSiteName() + " " + titleText);
                } else {
                    if (content.length() < 20) {
                        question.setTitle(getSiteName() + " " + content);
                    } else {
                        question.setTitle(getSiteName() + " " + content.substring(0, 19));
                    }
                }
                question.setContent(content);
                if (extraMaps != null) {
                    extraMaps.put("content", content);
                    extraMaps.put("title", question.getTitle());
                }

                question.setTime(askTime);
                hideKeyboard();
                // 开始提交问题
                showProgress(getResources().getString(R.string.global_uploading));
                // The outcome comes back on uploadHandler as a message code.
                faqService.submitQuestion(uploadHandler, question, extraMaps, boardId, askType);
            }

        } else {
            ToastUtil.show(context, R.string.global_no_internet);
        }

    }

    /**
     * 提交问题的监听回调
     */
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1 and 0 close the screen; 998 and 999 only log and leave it open.
            switch (msg.what) {
                case 1:
                    // 上传成功
                    dismissProgress();
                    // The toast is posted one second later on this same handler with the
                    // application context, so it can still appear after finish has closed the
                    // activity.
                    uploadHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(ModelApplication.appContext, R.string.faq_ask_success);
                        }
                    }, 1000);
                    // 返回上一步
                    FaqAskLandscapeNewActivity.this.setResult(RESULT_OK);
                    finish();
                    break;
                case 0:
                    // 上传失败
                    dismissProgress();
                    // Failure sets the same RESULT_OK as success and also closes; its delayed
                    // toast uses the activity context.
                    setResult(RESULT_OK);
                    uploadHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(context, "上传失败");
                        }
                    }, 1000);
                    finish();
                    break;
                case 998:
                    Logger.log(tag, "语音上传成功");
                    break;
                case 999:
                    Logger.log(tag, "图片上传成功");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every click, matched or not, still reaches the base class through super.onClick.
        switch (v.getId()) {
            case R.id.faq_ask_photo_button:
                mediaHelper.openPicker();
                break;
            case R.id.faq_ask_voice_district:
                // Plays whatever path the question holds; that path is stored when recording
                // starts.
                voiceHelper.playRecord(question.getArmPath());
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) { // 标志位：RESULT_CODE为-1，即-1代表成功，0代表失败
            Uri uri = null;
            // Request code 2 is the gallery; any other code is taken as a camera result whose URI
            // the picker already holds.
            switch (requestCode) {
                case 2: // 从相册获取
                    if (data == null) {
                        // 选择图片过程中数据异常
                        ToastUtil.show(context, R.string.faq_select_pic_error);
                        // This early return also skips super.onActivityResult.
                        return;
                    }
                    uri = data.getData();
                    if (uri == null) {
                        // 选择图片过程中数据异常
                        ToastUtil.show(context, R.string.faq_select_pic_error);
                        return;
                    }
                    break;
                default: // 从照相机获取
                    uri = mediaHelper.getCameraUri();
                    break;
            }
            mediaHelper.addImage(uri, question);

            // The list is created on first use and handed to the question, so later additions go
            // straight into the question's own list.
            List<String> dataList = question.getImages();
            if (dataList == null) {
                dataList = new LinkedList<String>();
                question.setImages(dataList);
            }

            String imageUri = "file://" + mediaHelper.getImagePath();
            dataList.add(imageUri);

            askView.setImages(dataList);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // askType is static, so this value is shared by every instance and read later by
        // confirmSaveDraft and the submit call; a missing extra gives 0.
        askType = intent.getIntExtra("type", 0);
        // Types other than 2 and 3 leave question and courseId null, and loadAskState is still
        // called with that courseId.
        switch (askType) {
            case 2:
                // Type 2 takes the whole question from the intent and reuses its course and
                // category ids.
                question = (FaqQuestion) intent.getSerializableExtra("question");
                qNoName = intent.getStringExtra("qNoName");
                if (qNoName != null) {
                    // Names over 50 characters keep their first 50; a missing name gives an empty
                    // title, and Html.fromHtml renders any markup in it.
                    if (qNoName.length() > 50) {
                        titleText = qNoName.substring(0, 50);
                    } else {
                        titleText = qNoName;
                    }
                } else {
                    titleText = "";
                }
                // 设置答疑标题
                askView.setTitle(Html.fromHtml(titleText));
                courseId = question.getCourseID();
                categoryId = question.getCategoryID();

                extraMaps = (HashMap<String, String>) intent.getSerializableExtra("maps");
                faqType = "0";
                break;
            case 3:
                Intent intent2 = getIntent();
                // Type 3 builds a fresh question from separate extras and assembles the extra map
                // from user, course, qNo, url and from.
                question = new FaqQuestion();

                courseId = intent2.getStringExtra("siteCourseID");
                // This local qNo goes onto the question and into the map; the field of the same
                // name is not set here.
                String qNo = intent2.getStringExtra("QNo");
                String url = intent2.getStringExtra("url");
                String from = intent2.getStringExtra("from");
                question.setCourseID(courseId);
                question.setqNo(qNo);
                qNoName = intent2.getStringExtra("qNoName");

                if (qNoName.length() > 50) {
                    titleText = qNoName.substring(0, 50);
                } else {
                    titleText = qNoName;
                }
                // 设置答疑标题
                askView.setTitle(Html.fromHtml(titleText));
                FaqApiUrls urls = new FaqApiUrls();
                extraMaps = urls.buildExtraMap(PageExtra.getUid(), PageExtra.getUserName(), courseId, qNo, url, from, "");
                break;

        }
        // 检测答疑状态
        loadAskState(courseId);
    }

    /**
     * 检测是否可以提问
     * 
     * @param courseID
     *            课程id
     */
    private void loadAskState(String courseID) {
        // Offline, only a toast is shown and the ask button keeps its current state.
        if (NetworkUtil.isConnected(context)) {
            faqService.setCourseId(courseID);
            faqService.checkAskState(new ResultCallback<String>() {

                @Override
                public void onSuccess(String t) {
                    // Only the exact string "1" enables asking; any other reply, including null,
                    // hides the button.
                    if ("1".equals(t)) {
                        askView.showAskButton();
                    } else {
                        askView.hideAskButton();
                    }
                }

                @Override
                public void onFailure() {
                    // 加载失败默认不能问
                    askView.hideAskButton();
                }
            });
        } else {
            ToastUtil.show(context, R.string.global_no_internet);
        }
    }

    /**
     * 长按监听
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.faq_ask_photo:// 图片
                    hideKeyboard();

                    break;
                case R.id.faq_ask_voice_button:// 语音
                    // The record path is stored on the question as soon as recording starts,
                    // before touchListener stops it on finger lift.
                    voiceHelper.startRecording();
                    question.setArmPath(voiceHelper.getRecordPath());
                    break;
                case R.id.faq_ask_voice_district:
                    hideKeyboard();
                    voiceHelper.setQuestion(question);
                    break;
                default:
                    break;
            }
            // Returning false leaves the long click unconsumed for every view.
            return false;
        }
    };
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Lifting a finger on any view with this listener stops recording; returning false
            // lets the view's own click and long-click handling continue.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                voiceHelper.stopRecording();
            }
            return false;
        }
    };

    /**
     * 图片点击监听
     */
    private MultiImageView.ImagePreviewListener imageClickListener = new MultiImageView.ImagePreviewListener() {

        @Override
        public void onItemClick(View v, int index) {
            // 图片预览
            ArrayList<String> path = new ArrayList<String>();
            // Copied into an ArrayList because putStringArrayListExtra needs one; the tapped index
            // becomes the preview's start position.
            path.addAll(question.getImages());
            Intent intent = new Intent(context, TouchNewActivity.class);
            intent.putExtra("from", "FaqAskPortraitActivity");
            intent.putStringArrayListExtra("pathList", path);
            intent.putExtra("position", index);
            startActivity(intent);
        }

    };

    /**
     * 删除图片监听
     */
    private MultiImageView.ImageClickListener imageRemoveListener = new MultiImageView.ImageClickListener() {

        // Removal goes through the picker with the shared question and the tapped index.
        @Override
        public void onImageClick(View v, int index) {
            // 隐藏软件盘
            hideKeyboard();
            // 删除图片
            mediaHelper.removeImage(question, index);
        }
    };

    /**
     * 保存草稿回调
     */
    private PhotoPicker.SubmitCallback submitCallback = new PhotoPicker.SubmitCallback() {

        @Override
        public void onSave() {
            // Draft state "2" with any answer cleared; the following lines copy activity fields
            // onto the question.
            question.setIsSubmit("2");// 草稿
            question.setAnswer(null);
            question.setHasAnswer(0);
            if (question.getImagePath() != null) {
                question.setImagePath(question.getImagePath());
            }
            question.setTime(askTime);
            question.setUid(uid);
            question.setCourseID(courseId);
            question.setCategoryID(categoryId);
            // topicId, majorId, boardName, qNo and questionId are never assigned in this class, so
            // they carry null or 0 here.
            question.setTopicId(topicId);
            question.setMajorID(majorId);
            question.setFloorNumber("0");
            question.setBoardName(boardName);
            question.setFaqType(faqType);
            question.setqNo(qNo);
            question.setqNoName(qNoName);
            question.setId(questionId);

            // 保存草稿
            FaqDbHelper.updateSubmitState(PageExtra.getUid(), question.getTime(), "2", "1");
            FaqDbHelper.saveQuestion(question, "2");
            // 关闭当前窗体
            finish();
        }

        @Override
        public void onDiscard() {
            // 关闭当前窗体
            finish();
            // Exit uses the slide-down animation with no enter animation.
            overridePendingTransition(0, R.anim.activity_down_out);
        }
    };

    private void closeWithAnimation() {
        // finish comes before hiding the keyboard, and the transition is set right after it so it
        // applies to this exit.
        finish();
        hideKeyboard();
        overridePendingTransition(0, R.anim.activity_down_out);
    }

    @Override
    protected void releaseImages() {
        // 释放图片
        mediaHelper.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Only KEYCODE_BREAK is routed to the draft prompt and consumed; every other key goes
            // to the base class.
            case KeyEvent.KEYCODE_BREAK:
                confirmSaveDraft();
                return true;
            default:
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

}
