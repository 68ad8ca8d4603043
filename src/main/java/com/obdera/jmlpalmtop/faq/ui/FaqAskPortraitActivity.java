/*
 * Provides the screen for composing a question from a title, text, up to six images and one voice
 * clip, and for either sending it to the server or saving it locally. loadIntentData reads the
 * Intent "type" into askType and builds the FaqQuestion that every listener and callback edits; it
 * runs from initTitleBar and uses askView, imageHelper and voiceHelper, so createContentView and
 * initData must run first. submitQuestion hands the question to ChapterLoader together with
 * uploadHandler, whose message codes decide the toast, the result and the finish. For askType 4,
 * confirmSaveDraft hands actionListener to PhotoPicker, and its onSave writes the question to
 * FaqDbHelper.
 */
package com.obdera.jmlpalmtop.faq.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.db.FaqDbHelper;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.widget.AskView;
import com.obdera.jmlpalmtop.faq.widget.ChapterLoader;
import com.obdera.jmlpalmtop.faq.widget.MultiImageView;
import com.obdera.jmlpalmtop.faq.widget.PhotoPicker;
import com.obdera.jmlpalmtop.store.net.ResultCallback;
import com.obdera.jmlpalmtop.faq.widget.VoiceRecorder;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.util.ClassScheduleHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FaqAskPortraitActivity extends BaseUIActivity {

    // 提问类型，由 Intent 的 "type" 传入
    public static int askType;
    /**
     * Created in createContentView; the helpers, listeners and loadIntentData all assume it
     * already exists.
     */
    private AskView askView; // 提问视图
    private VoiceRecorder voiceHelper;// 处理语音
    private PhotoPicker imageHelper;// 处理图片
    private ChapterLoader askService;

    /**
     * For askType 4 only, qNo, qNoName, majorId, topicId, boardName and questionId are copied from
     * the Intent's question, and onSave writes them back before saving; the other types leave them
     * unset.
     */
    private String qNo;
    private String qNoName;
    private String title;
    /**
     * Set when the activity object is built, so a new question carries its opening time; askType 1
     * replaces it with the draft's stored time, and both submitQuestion and onSave stamp it onto
     * the question.
     */
    private String createTime = TimeUtil.formatDate(new Date());
    private String userId;
    private FaqQuestion question;
    private String sourceCode;// 用于标识提问来源
    private String courseId;
    private String categoryId;
    /**
     * Non-null only for askType 2, and then only when the Intent carries "maps"; submitQuestion
     * then adds the content and title to it.
     */
    private HashMap<String, String> extraMaps;// 其他附加内容
    private boolean focusRequested;// 是否请求了焦点 保证窗口获取焦点时 只请求一次焦点
    private int questionId;
    private String majorId;
    private String topicId;
    private String boardName;
    private String faqType;

    /**
     * Receives a String posted under this tag, shows it as a toast and closes the screen.
     */
    @Subscriber(tag = "submit_dayiban")
    public void finishAct(String msg) {
        ToastUtil.show(context, msg);
        finish();
    }


    /**
     * Receives the outcome codes from ChapterLoader.submitQuestion: 999 and 998 are only logged,
     * while 1 and 0 close the progress dialog and finish the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 999:
                    Logger.info(tag, "图片上传成功");
                    break;
                case 998:
                    Logger.info(tag, "语音上传成功");
                    break;
                // On success the result is RESULT_OK and the refresh event is posted before
                // finishing, so the calling list can reload.
                case 1: {
                    dismissProgress();

                    ToastUtil.show(context, R.string.faq_ask_success);
                    setResult(Activity.RESULT_OK);
                    ClassScheduleHelper.postEvent(true, "faq_list_need_refresh");


                    finish();
                    break;
                }
                // On failure the toast differs only for a logged-in user with askType 4; every
                // branch still returns RESULT_OK and finishes.
                case 0: {

                    dismissProgress();

                    if (AppSettings.getInstance().isLoggedIn(PageExtra.getUid())) {// 已经登陆
                        if (askType == 4) {
                            ToastUtil.show(context, R.string.faq_ask_fault_saved);
                        } else {
                            ToastUtil.show(context, "提问失败");
                        }
                    } else {// 未登陆状态
                        ToastUtil.show(context, "提问失败");
                    }

                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                }
            }
        }
    };

    @Override
    protected View createContentView() {
        // Builds the view holder before anything else, because initData passes it to both helpers.
        askView = new AskView(this);
        ((BaseApplication) getApplication()).getAppConfig().apply();
        return askView.getView();
    }

    @Override
    protected void initData() {
        // The permission request does not wait for an answer; the helpers are created right after
        // it either way.
        checkPermissions();
        userId = PageExtra.getUid();
        askService = new ChapterLoader(context);
        imageHelper = new PhotoPicker(context, askView);
        voiceHelper = new VoiceRecorder(context, askView);
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        //这种方法是检查权限有没有开启
        int permission1 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int permission3 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        // All missing permissions are requested together in one call, with request code 28.
        List<String> missing = new ArrayList<String>();
        // For example, if the camera is granted but storage and audio are denied, one request goes
        // out with those two permissions.
        if (permission1 == PackageManager.PERMISSION_DENIED) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permission2 == PackageManager.PERMISSION_DENIED) {
            missing.add(Manifest.permission.CAMERA);
        }
        if (permission3 == PackageManager.PERMISSION_DENIED) {
            missing.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    missing.toArray(new String[missing.size()]), 28);//自定义的code
        }
    }

    @Override
    protected void bindListeners() {
        // initViews runs before the listeners are attached, so the views they go to already exist.
        askView.initViews();

        askView.setLongClickListener(voiceLongClickListener);// 录音

        askView.setTouchListener(voiceTouchListener);

        askView.setImageClickListener(imageClickListener);// 查看图片

        askView.setImageRemoveListener(imageRemoveListener);
    }

    /**
     * Recording starts on a long press of the voice button and stops in voiceTouchListener when
     * the finger lifts.
     */
    private View.OnLongClickListener voiceLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int vid = v.getId();
            switch (vid) {
                case R.id.faq_ask_voice_button:// 按下录音
                    voiceHelper.startRecording();
                    // The recording path is stored on the question straight away, so
                    // submitQuestion sees a voice clip even with no text.
                    question.setArmPath(voiceHelper.getRecordPath());
                    break;
                case R.id.faq_ask_voice_district: {
                    hideKeyboard();
                    voiceHelper.setQuestion(question);
                    break;
                }
            }
            // Returns false so the long press is not consumed and other handling of the view still
            // runs.
            return false;
        }
    };

    /**
     * Removal goes through imageHelper, which updates both the question and the view.
     */
    private MultiImageView.ImageClickListener imageRemoveListener = new MultiImageView.ImageClickListener() {
        @Override
        public void onImageClick(View view, int position) {
            hideKeyboard();
            imageHelper.removeImage(question, position);
        }
    };

    private MultiImageView.ImagePreviewListener imageClickListener = new MultiImageView.ImagePreviewListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(context, TouchNewActivity.class);
            intent.putExtra("from", "FaqAskPortraitActivity");
            // Copies the images into an ArrayList because putStringArrayListExtra takes only that
            // type.
            ArrayList<String> list = new ArrayList<String>();
            list.addAll(question.getImages());
            intent.putStringArrayListExtra("pathList", list);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    };

    private View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP stops recording; returning false leaves the long-click detection
            // untouched.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                voiceHelper.stopRecording();
            }
            return false;
        }
    };


    @Override
    protected void initTitleBar() {
        titleBar.setTitle("提问");
        titleBar.setRightText("发送");

        // Runs here rather than in initData, and depends on askView and both helpers having been
        // created already.
        loadIntentData();
    }

    @Override
    protected void onPause() {
        // Playback is stopped, released and flagged off only while it is playing; onDestroy
        // repeats the same steps.
        if (voiceHelper != null && voiceHelper.isPlaying()) {
            voiceHelper.stopPlaying();
            voiceHelper.release();
            voiceHelper.setPlaying(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voiceHelper != null && voiceHelper.isPlaying()) {
            voiceHelper.stopPlaying();
            voiceHelper.release();
            voiceHelper.setPlaying(false);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void confirmSaveDraft() {
        // A draft is offered only when the content is non-empty, the user is logged in and askType
        // is 4; in every other case the screen closes with the slide-down animation.
        String content = askView.getContent();
        if (!TextUtils.isEmpty(content)) {

            if (AppSettings.getInstance().isLoggedIn(PageExtra.getUid())) {// 已经登陆
                if (askType == 4) {
                    if (StringUtils.isNotEmpty(title)) {
                        question.setTitle(getSiteName() + " " + title);
                    } else {
                        // The title is the site name, a space and then either the Intent title or
                        // the content; content of 25 characters is cut to its first 19, while
                        // content of 10 is kept whole.
                        if (content.length() < 20) {
                            question.setTitle(getSiteName() + " " + content);
                        } else {
                            question.setTitle(getSiteName() + " " + content.substring(0, 19));
                        }
                    }
                    question.setContent(content);
                    hideKeyboard();
                    imageHelper.reset();
                    // The activity stays open here; it finishes later in actionListener's onSave
                    // or onDiscard.
                    imageHelper.setSubmitCallback(actionListener);
                } else {
                    finishWithAnimation();
                }
            } else {
                finishWithAnimation();
            }
        } else {
            finishWithAnimation();
        }
    }

    public String getSiteName() {
        return getResources().getString(R.string.site_name);
    }

    @Override
    protected void submitQuestion() {
        // 检查网络
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context, R.string.global_no_internet);
            return;
        }
        // 获取标题
        String title = askView.getTitle();
        // Checks run in order (network, title, content) and the first failure shows a toast and
        // stops the submit.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(context, "请输入提问标题");
            return;
        }
        // 获取内容
        String content = askView.getContent();
        // Empty text is allowed when an image path or a voice path is already set on the question.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(question.getImagePath())
                && TextUtils.isEmpty(question.getArmPath())) {
            ToastUtil.show(context, "请输入提问内容");
            return;
        }
        question.setTitle(title);
        question.setContent(content);
        // The extra map gets the final content and title so that the server call sees the same
        // values as the question.
        if (extraMaps != null) {
            extraMaps.put("content", content);
            extraMaps.put("title", question.getTitle());
        }
        question.setTime(createTime);
        hideKeyboard();
        // 提交网络服务器
        showProgress(getResources().getString(R.string.global_uploading));
        // The progress dialog stays up until uploadHandler receives code 1 or 0.
        askService.submitQuestion(uploadHandler, question, extraMaps, sourceCode, askType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.faq_ask_voice_district:// 播放语音
                voiceHelper.playRecord(question.getArmPath()); // 播放
                break;
            case R.id.faq_ask_photo:// 预览图片
                Intent intent = new Intent(context, TouchNewActivity.class);
                intent.putExtra("from", "FaqAskPortraitActivity");
                intent.putExtra("path", question.getImagePath());
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.faq_ask_photo_button:
                // A null list counts as no images; with six already chosen the picker is not
                // opened.
                if (question.getImages() == null || question.getImages().size() < 6) {
                    imageHelper.openPicker();
                } else {
                    Toast.makeText(getApplicationContext(), "最多选择6张", Toast.LENGTH_LONG).show();
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            // 2 为从相册选择图片，其余为拍照
            if (2 != requestCode) {
                uri = imageHelper.getCameraUri();
                imageHelper.addImage(uri, question);
            } else {
                if (data == null) {
                    ToastUtil.show(context, R.string.faq_select_pic_error);
                    return;
                }
                uri = data.getData();
                if (uri == null) {
                    ToastUtil.show(context, R.string.faq_select_pic_error);
                    return;
                }
                imageHelper.addImage(uri, question);
            }
            // The images list is created lazily on the first added image and kept on the question,
            // so later additions and previews share it.
            List<String> list = question.getImages();
            if (list == null) {
                list = new LinkedList<String>();
                question.setImages(list);
            }
            list.add("file://" + imageHelper.getImagePath());
            askView.setImages(list);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // A missing "type" extra gives 0; type 0 and type 2 take their title from the Intent, type
        // 1 reloads a saved draft, and type 4 builds a new question.
        askType = intent.getIntExtra("type", 0);
        if (askType == 0) {
            sourceCode = intent.getStringExtra("code");
            title = intent.getStringExtra("faqTitle");
            askView.setTitle(title);
            question = (FaqQuestion) intent.getSerializableExtra("question");

            courseId = question.getCourseID();
            categoryId = question.getCategoryID();

            // Type 0 sends no extra map and marks faqType as "1".
            extraMaps = null;

            faqType = "1";
        } else if (askType == 1) {
            // A draft restores its text, images and voice through the helpers and keeps its
            // original creation time.
            askView.initDraftView();
            question = (FaqQuestion) intent.getSerializableExtra("question");
            sourceCode = "1";

            courseId = question.getCourseID();
            categoryId = question.getCategoryID();
            createTime = question.getTime();

            // 读取草稿箱数据
            askView.setContent(question.getContent());
            imageHelper.loadImages(question);
            voiceHelper.loadVoice(question);
        } else if (askType == 2) {
            question = (FaqQuestion) intent.getSerializableExtra("question");

            String questionName = intent.getStringExtra("qNoName");

            // Long names are cut to 50 characters, so an 80-character name keeps its first 50; a
            // missing name becomes the default title, and the result is parsed as HTML.
            if (questionName != null && questionName.length() > 50) {
                title = questionName.substring(0, 50);
            } else {
                title = questionName;
            }
            if (title == null) {
                title = "提问";
            }

            askView.setTitle(Html.fromHtml(title));

            courseId = question.getCourseID();
            categoryId = question.getCategoryID();
            extraMaps = (HashMap<String, String>) intent.getSerializableExtra("maps");

            faqType = "0";
        } else if (askType == 4) {
            // Type 4 builds a fresh FaqQuestion and copies only the classification fields from the
            // passed question, keeping them in fields so that onSave can set them again.
            FaqQuestion preQuestion = (FaqQuestion) intent.getSerializableExtra("question");

            title = getIntent().getStringExtra("title");
            if (StringUtils.isEmpty(title)) {
                title = preQuestion.getBoardName();
            }
            askView.setTitle(title);
            question = new FaqQuestion();

            courseId = preQuestion.getCourseID();
            categoryId = preQuestion.getCategoryID();
            majorId = preQuestion.getMajorID();
            topicId = preQuestion.getTopicId();
            boardName = preQuestion.getBoardName();
            faqType = preQuestion.getFaqType();
            qNo = preQuestion.getqNo();
            qNoName = preQuestion.getqNoName();
            questionId = preQuestion.getId();

            question.setMajorID(majorId);
            question.setCourseID(courseId);
            question.setCategoryID(categoryId);
            question.setTopicId(topicId);
            question.setBoardName(boardName);
            question.setFaqType(faqType);
            question.setqNo(qNo);
            question.setqNoName(qNoName);
        }
        // 判断是否可以提问
        checkQuestionAvailable(question.getCourseID());

        // The flag limits the focus request to the first load of this instance.
        if (!focusRequested) {
            focusRequested = true;
            askView.getContentEdit().requestFocus();
        }
    }

    /**
     * Only the answer "1" shows the ask button; any other answer or a failure hides it, and with
     * no network the button is left as it is and a toast is shown.
     */
    private void checkQuestionAvailable(String courseId) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            askService.setCourseId(courseId);
            askService.checkAskState(new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if ("1".equals(result)) {// 能提问
                        askView.showAskButton();
                    } else {
                        askView.hideAskButton();
                    }
                }

                @Override
                public void onFailure() {
                    askView.hideAskButton();
                }
            });
        } else {
            ToastUtil.show(context, R.string.global_no_internet);
        }
    }

    @Override
    protected void releaseImages() {
        imageHelper.release();
    }

    /**
     * Finishes, then hides the keyboard, with no enter animation and the slide-down exit.
     */
    private void finishWithAnimation() {
        this.finish();
        hideKeyboard();
        overridePendingTransition(0, R.anim.activity_down_out);
    }

    // 处理按钮事件
    private PhotoPicker.SubmitCallback actionListener = new PhotoPicker.SubmitCallback() {
        @Override
        public void onSave() {
            // The question is marked as not submitted and has any answer data cleared before it is
            // stored locally.
            question.setIsSubmit("2");
            question.setAnswer(null);
            question.setHasAnswer(0);

            // 图片路径以 # 拼接
            List<String> listImage = question.getImages();
            // Joins the image paths with '#', so a list of "a", "b" and "c" becomes "a#b#c", with
            // no separator after the last one.
            if (listImage != null && listImage.size() > 0) {
                StringBuilder imageStr = new StringBuilder();
                int len = listImage.size();
                for (int i = 0; i < len; i++) {
                    String path = listImage.get(i);

                    imageStr.append(path);
                    if (i < len - 1) {
                        imageStr.append("#");
                    }
                }
                question.setImagePath(imageStr.toString());
            }

            question.setTime(createTime);
            question.setUid(userId);
            question.setCourseID(courseId);
            question.setCategoryID(categoryId);
            question.setTopicId(topicId);
            question.setMajorID(majorId);
            question.setFloorNumber("0");
            question.setBoardName(boardName);
            question.setFaqType(faqType);
            question.setqNo(qNo);
            question.setqNoName(qNoName);
            question.setId(questionId);
            // The submit-state update for this user and creation time runs before saveQuestion
            // stores the question.
            FaqDbHelper.updateSubmitState(PageExtra.getUid(),
                    question.getTime(), "2",
                    "1");
            FaqDbHelper.saveQuestion(question, "2");
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onDiscard() {
            finish();
            overridePendingTransition(0, R.anim.activity_down_out);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The BREAK key goes through the same draft decision as confirmSaveDraft and is consumed;
        // every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BREAK) {
            confirmSaveDraft();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
