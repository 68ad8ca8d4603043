/*
 * Hosts an Android screen where the user writes a question or homework answer with optional photos
 * and a voice clip, then either sends it or keeps it as a local draft. The base-class hooks build
 * an AskView and wire PhotoPicker and VoiceRecorder to it. Both helpers attach images and the
 * recording path to the single shared FaqQuestion. submitQuestion copies the text and voice
 * duration into that object and hands it to ChapterLoader, which reports back through
 * submitHandler. confirmSaveDraft can instead register a PhotoPicker callback whose onSave stores
 * the question through FaqDbHelper with state "2". A "submit_homework" EventBus event also shows
 * its text and closes the screen.
 */
package com.obdera.jmlpalmtop.faq.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.db.FaqDbHelper;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.widget.ChapterLoader;
import com.obdera.jmlpalmtop.faq.widget.AskView;
import com.obdera.jmlpalmtop.faq.widget.MultiImageView;
import com.obdera.jmlpalmtop.faq.widget.PhotoPicker;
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

public class FaqAskPortrait2Activity extends BaseUIActivity {

    /**
     * Performs the network submission and reports the outcome asynchronously through submitHandler
     * rather than by a return value.
     */
    private ChapterLoader submitter;
    private VoiceRecorder voiceRecorder;
    private AskView askView;
    /**
     * Shared by every listener, the submit path and the draft path, so images, voice path and text
     * all accumulate on this one object.
     */
    private FaqQuestion question;
    private String courseId;
    private String majorId;
    private String categoryId;
    private PhotoPicker photoPicker;
    private String topicId;
    /**
     * Only written to when non-null, so a submission with no params map still goes ahead without
     * the extra content entry.
     */
    private HashMap<String, String> params;
    /**
     * Captured once, when the activity object is created. Both the submit path and the draft path
     * stamp the question with this same value.
     */
    private String time = TimeUtil.format(new Date());
    private String sourceTag;
    private String uid;
    private String boardName;
    private String faqType;
    private String qNo;
    private String qNoName;
    private String title;
    private int questionId;
    /**
     * Static, so the value is shared by every instance of this screen. It decides the draft
     * behaviour in confirmSaveDraft and is passed along to the submitter.
     */
    public static int questionType;

    @SuppressLint("HandlerLeak")
    private Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 失败
                    hideLoading();
                    if (AppSettings.getInstance().isLoggedIn(PageExtra.getUid())) {
                        // 已经登录
                        if (questionType == 4) {
                            ToastUtil.show(context, "提交失败");
                        } else {
                            ToastUtil.show(context, "提交失败");
                        }
                    } else {
                        ToastUtil.show(context, "提交失败");
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 1:// 成功
                    hideLoading();
                    ToastUtil.show(context, "提交成功");
                    setResult(Activity.RESULT_OK);
                    // Only the success path posts this event; a failed submission leaves listeners
                    // untouched.
                    ClassScheduleHelper
                            .postEvent(true, "faq_list_need_refresh");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected View createContentView() {
        askView = new AskView(this);
        BaseApplication baseApplication = (BaseApplication) this.getApplication();
        baseApplication.getAppConfig().apply();
        return askView.getView();
    }

    @Override
    protected void initViews() {
        uid = PageExtra.getUid();
        // These helpers take askView, so they rely on createContentView having already built it.
        submitter = new ChapterLoader(context);
        photoPicker = new PhotoPicker(context, askView);
        voiceRecorder = new VoiceRecorder(context, askView);
        // 判断是否语音上传，是否图片上传
        String isImage = getIntent().getStringExtra("isImage");
        String isVoice = getIntent().getStringExtra("isVoice");
        // Only the exact string "0" hides the button; a missing extra gives null and leaves it
        // visible.
        if ("0".equals(isImage)) {
            findViewById(R.id.faq_ask_photo_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.faq_ask_photo_button).setVisibility(
                    View.VISIBLE);
        }
        if ("0".equals(isVoice)) {
            findViewById(R.id.faq_ask_voice_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.faq_ask_voice_button).setVisibility(
                    View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        askView.initViews();
        askView.setLongClickListener(longClickListener);
        askView.setTouchListener(touchListener);
        askView.setImageClickListener(imagePreviewListener);
        askView.setImageRemoveListener(imageClickListener);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("交作业");
        titleBar.setRightText("发送");
        question = new FaqQuestion();
    }

    @Override
    protected void onPause() {
        // Stops and releases an active recording when the screen leaves the foreground, so a
        // press-to-talk session does not keep running behind another screen.
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            voiceRecorder.stopRecording();
            voiceRecorder.release();
            voiceRecorder.setCanceled(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            voiceRecorder.stopRecording();
            voiceRecorder.release();
            voiceRecorder.setCanceled(false);
        }
        // Unregistering here stops finishAct from being delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // 点击图片
    private MultiImageView.ImageClickListener imageClickListener = new MultiImageView.ImageClickListener() {
        @Override
        public void onImageClick(View v, int which) {
            hideKeyboard();
            photoPicker.removeImage(question, which);
        }
    };
    // 查看大图
    private MultiImageView.ImagePreviewListener imagePreviewListener = new MultiImageView.ImagePreviewListener() {
        @Override
        public void onItemClick(View view, int which) {
            Intent intentPreview = new Intent(context,
                    TouchNewActivity.class);
            // putStringArrayListExtra needs an ArrayList, so the question's images are copied into
            // one.
            ArrayList<String> pathList = new ArrayList<String>();
            pathList.addAll(question.getImages());

            intentPreview.putExtra("from", "FaqAskPortrait2Activity");
            intentPreview.putStringArrayListExtra("pathList", pathList);
            intentPreview.putExtra("position", which);
            startActivity(intentPreview);
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // 松手时才去关闭底部对话框
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Ends press-to-talk recording when the finger lifts. Returning false still lets
                // the view handle the touch normally.
                voiceRecorder.stopRecording();
            }
            return false;
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.faq_ask_voice_district:
                    hideKeyboard();
                    // A long press on the voice area only binds the question to the recorder;
                    // recording starts from the voice button.
                    voiceRecorder.setQuestion(question);
                    break;
                case R.id.faq_ask_voice_button:
                    voiceRecorder.startRecording();
                    // The path is stored as soon as recording begins, so the question points at
                    // the file even if the submit happens right after release.
                    question.setArmPath(voiceRecorder.getRecordPath());
                    break;
                default:
                    break;
            }
            // Returning false leaves the long press unconsumed, so Android can still deliver a
            // normal click when the finger lifts.
            return false;
        }
    };

    @Override
    protected void confirmSaveDraft() {
        String content = askView.getContent();
        // Empty text always exits without saving, even if photos or a recording are attached.
        if (!TextUtils.isEmpty(content)) {
            if (AppSettings.getInstance().isLoggedIn(PageExtra.getUid())) {
                //登录
                if (questionType == 4) {
                    if (StringUtils.isNotEmpty(title)) {
                        question.setTitle(getSiteName() + " " + title);
                    } else {
                        // 首先截取问答的前19个字作为问答的标题
                        if (content.length() < 20) {
                            question.setTitle(getSiteName() + " " + content);
                        } else {
                            question.setTitle(getSiteName() + " "
                                    + content.substring(0, 19));
                        }
                    }
                    question.setContent(content);
                    hideKeyboard();
                    // Nothing is saved here. The draft is written only when PhotoPicker later
                    // calls confirmCallback.onSave, and onDiscard just closes the screen.
                    photoPicker.reset();
                    photoPicker
                            .setSubmitCallback(confirmCallback);
                } else {
                    exitWithAnimation();
                }
            } else {
                //未登录
                exitWithAnimation();
            }
        } else {
            exitWithAnimation();
        }
    }

    public String getSiteName() {
        return getResources().getString(R.string.site_name);
    }

    @Override
    protected void submitQuestion() {
        // Without a connection nothing is validated or uploaded; only a toast is shown.
        if (NetworkUtil.isConnected(context)) {
            // 获取回复/问题内容
            String content = askView.getContent();
            String timeYuYing = askView.getVoiceDuration();
            // 如果输入内容/添加语音/添加图片，三者都为空，提示不能为空
            if (TextUtils.isEmpty(content) && TextUtils.isEmpty(question.getImagePath())
                    && TextUtils.isEmpty(question.getArmPath())) {
                ToastUtil.show(context, "请输入回答内容");
                return;
            }
            // 存入提交对象
            question.setContent(content);
            if (params != null) {
                params.put("content", content);
            }
            question.setTime(time);
            question.setTime_yuyin(timeYuYing);
            hideKeyboard();
            showProgress(getResources().getString(R.string.global_uploading));
            // Returns immediately; the screen stays open with the progress indicator until
            // submitHandler receives the result.
            submitter.submitQuestion(submitHandler, question, params, sourceTag,
                    questionType);

        } else {
            ToastUtil.show(context, R.string.global_no_internet);
        }
    }

    private PhotoPicker.SubmitCallback confirmCallback = new PhotoPicker.SubmitCallback() {
        @Override
        public void onSave() {

            // The "2" here matches the state passed to saveQuestion below, so the stored record is
            // marked as a draft.
            question.setIsSubmit("2");
            question.setAnswer(null);
            question.setHasAnswer(0);
            List<String> images = question.getImages();
            // Joins paths with "#" and no trailing separator: for [a, b, c] the index check skips
            // the separator after c, giving "a#b#c".
            if ((null != images) && (images.size() > 0)) {
                StringBuilder sBuilder = new StringBuilder();
                int size = images.size();
                int index = 0;
                for (String imagePath : images) {
                    sBuilder.append(imagePath);
                    if (index < size - 1) {
                        sBuilder.append("#");
                    }
                    index++;
                }
                question.setImagePath(sBuilder.toString());
            }
            question.setTime(time);
            question.setUid(uid);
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

            // The existing local record is found by user id and the timestamp fixed when the
            // screen opened, so repeated saves target the same entry.
            FaqDbHelper.updateSubmitState(PageExtra.getUid(), question.getTime(),
                    "2",
                    "1");
            FaqDbHelper.saveQuestion(question,
                    "2");// 保存到本地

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.faq_ask_voice_district:
                String voicePath = question.getArmPath();
                voiceRecorder.playRecord(voicePath);
                break;
            case R.id.faq_ask_photo_button:
                // A null image list counts as zero pictures; six or more blocks the picker.
                if (question.getImages() != null && question.getImages().size() >= 6) {
                    Toast.makeText(getApplicationContext(), "最多选择6张", Toast.LENGTH_LONG).show();
                } else {
                    photoPicker.openPicker();
                }
                break;
            case R.id.faq_ask_photo:
                Intent intentPreview = new Intent(context,
                        TouchNewActivity.class);
                intentPreview.putExtra("from", "FaqAskPortrait2Activity");
                // Passes the single stored path string instead of the list used by the preview
                // listener.
                intentPreview.putExtra("path", question.getImagePath());
                intentPreview.putExtra("position", 0);
                startActivity(intentPreview);
                break;
        }
        // Every click reaches the base class after the cases above, including clicks on views not
        // listed here.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results add nothing, but the base class still receives the callback.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            // Request code 2 is the gallery pick, whose URI comes from the returned intent. Any
            // other code is treated as a camera capture, whose URI PhotoPicker kept beforehand.
            if (requestCode == 2) {
                if (intent == null) {
                    ToastUtil.show(context,
                            R.string.faq_select_pic_error);
                    return;
                } else {
                    uri = intent.getData();
                    if (uri == null) {
                        ToastUtil.show(context,
                                R.string.faq_select_pic_error);
                        return;
                    }
                }
            } else {
                uri = photoPicker.getCameraUri();
            }
            photoPicker.addImage(uri, question);
            List<String> list = question.getImages();
            // Creates the list on first use and stores it on the question, so later additions and
            // the six-image check see the same list.
            if (list == null) {
                list = new LinkedList<String>();
                question.setImages(list);
            }
            list.add("file://"
                    + photoPicker.getImagePath());
            askView.setImages(list);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /***
     * 收到交作业事件后提示结果并关闭界面。
     *
     * @param result
     */
    @Subscriber(tag = "submit_homework")
    public void finishAct(String result) {
        ToastUtil.show(context, result);
        finish();
    }

    @Override
    protected void releaseImages() {
        photoPicker.release();
    }

    private void exitWithAnimation() {
        finish();
        hideKeyboard();
        // Called after finish so the closing screen slides down instead of using the default exit;
        // 0 means no enter animation.
        overridePendingTransition(0, R.anim.activity_down_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Only KEYCODE_BREAK runs the draft logic and consumes the key; every other key goes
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
