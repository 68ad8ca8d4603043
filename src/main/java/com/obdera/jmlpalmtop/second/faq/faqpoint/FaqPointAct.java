/*
 * Runs the screen where a user writes a question with a title, text, optional images and an
 * optional voice clip, tied to a chapter and a point chosen from a loaded list. initData reads the
 * course and category from the intent and creates the recorder and presenter. loadData then shows
 * a loading dialog and requests the point list. The send button validates the input and starts an
 * upload, and onUploadFinished publishes the question using fields saved at send time. Each
 * presenter callback first dismisses the loading dialog that was shown before its request.
 */
package com.obdera.jmlpalmtop.second.faq.faqpoint;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.entity.Category;
import com.obdera.jmlpalmtop.faq.entity.Course;
import com.obdera.jmlpalmtop.faq.ui.BaseUIActivity;
import com.obdera.jmlpalmtop.faq.ui.TouchNewActivity;
import com.obdera.jmlpalmtop.faq.widget.ConfirmDialog;
import com.obdera.jmlpalmtop.faq.widget.MultiImageView;
import com.obdera.jmlpalmtop.phone.util.ClassScheduleHelper;
import com.obdera.jmlpalmtop.second.faq.view.PointListLayout;
import com.obdera.jmlpalmtop.second.module.PointListBean;
import com.obdera.jmlpalmtop.second.util.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class FaqPointAct extends BaseUIActivity implements FaqPointContract.View2 {
    /**
     * Created in initData; onTitleRightClick and onPause check it for null before use.
     */
    VoiceRecorder voiceRecorder;
    ImagePicker imagePicker;
    ConfirmDialog deleteDialog;

    FaqPointContract.Presenter presenter;

    @BindView(R.id.faq_title)
    EditText faqTitle;
    @BindView(R.id.faq_content)
    EditText faqContent;
    @BindView(R.id.multi_image)
    MultiImageView multiImage;
    @BindView(R.id.add_btn)
    ImageView addImageBtn;
    @BindView(R.id.faq_record_arm)
    ImageView faqRecordArm;
    @BindView(R.id.faq_ask_voice)
    ImageView faqAskVoice;
    @BindView(R.id.delete_voice_btn)
    ImageView deleteVoiceBtn;
    @BindView(R.id.tv_audio_time)
    TextView tvAudioTime;
    @BindView(R.id.faq_ask_voice_district)
    LinearLayout faqAskVoiceDistrict;
    @BindView(R.id.point_list)
    PointListLayout pointList;

    /**
     * Local image paths in the order they were picked; list positions match the MultiImageView
     * items, so a long-press position removes the right path.
     */
    private List<String> imagePaths = new ArrayList<>();

    private Course course;
    private Category category;

    /**
     * Saved when send is pressed because the publish step runs later, after the asynchronous
     * upload calls back.
     */
    private String title;
    /**
     * Either "1" when a recording exists or empty, set in onTitleRightClick and forwarded to
     * publishQuestion.
     */
    private String hasVoice;
    /**
     * Makes the title field request focus only the first time loadData runs.
     */
    private boolean focusRequested;


    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_faq_point, null);
    }

    @Override
    public void showPointList(PointListBean bean) {
        LoadingDialogUtil.dismiss(context);
        pointList.setPointListBean(bean);
    }

    @Override
    public void showLoadError(String message) {
        LoadingDialogUtil.dismiss(context);
        ToastUtil.show(context, message);
        // Closes the screen, because a question cannot be sent without the point list to choose
        // from.
        FaqPointAct.this.finish();
    }

    @Override
    public void onUploadFinished(String content) {
        // The course and category ids are turned into strings by concatenation, and content
        // already carries the uploaded resource string appended by the presenter.
        presenter.publishQuestion(title, content, hasVoice, course.getId() + "", category.getId() + "", pointList.getSelectedChapter(), pointList.getSelectedPoint());
    }

    @Override
    public void showUploadError(String message) {
        LoadingDialogUtil.dismiss(context);
        // Unlike the load and publish errors, this keeps the screen open, so the user can press
        // send again.
        ToastUtil.show(context, message);
    }

    @Override
    public void onPublishSuccess() {
        LoadingDialogUtil.dismiss(context);
        ToastUtil.show(context, "发布成功！");
        // RESULT_OK tells the caller the question was posted, and the posted event asks the list
        // screen to refresh.
        setResult(Activity.RESULT_OK);
        ClassScheduleHelper.postEvent((Boolean) true, "faq_list_need_refresh");
        FaqPointAct.this.finish();

    }

    @Override
    public void showPublishError(String message) {
        LoadingDialogUtil.dismiss(context);
        ToastUtil.show(context, message);
        // Finishes even on failure, so the typed question is not kept.
        FaqPointAct.this.finish();
    }

    @Override
    protected void initData() {
        // Both extras must be present, because loadData and onUploadFinished dereference course
        // and category without checks.
        course = (Course) getIntent().getSerializableExtra("course");
        category = (Category) getIntent().getSerializableExtra("category");

        titleBar.setTitle("提问");
        titleBar.setRightText("发送");
        imagePicker = ImagePicker.getInstance();
        // The recorder is handed the record button, voice icon, duration text, playback area and
        // delete button, and it updates their display itself.
        voiceRecorder = new VoiceRecorder(this, faqRecordArm, faqAskVoice, tvAudioTime, faqAskVoiceDistrict, deleteVoiceBtn);
        presenter = new FaqPointPresenter(this, this);
    }

    @Override
    protected void onTitleLeftClick() {
        FaqPointAct.this.finish();
    }

    @Override
    protected void onTitleRightClick() {
        // Checks run in a fixed order: title, recorder, chapter and point, then content. Each
        // failed check shows a toast and returns before anything is uploaded.
        title = faqTitle.getText().toString();

        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(this.context, "请输入提问标题");
            return;
        }

        String content = faqContent.getText().toString();

        if (voiceRecorder == null) {
            ToastUtil.show(this.context, "未知错误");
            this.finish();
            return;
        }

        String chapter = pointList.getSelectedChapter();
        String point = pointList.getSelectedPoint();

        if (TextUtils.isEmpty(chapter) || TextUtils.isEmpty(point)) {
            ToastUtil.show(this.context, "请选择知识点！");
            return;
        }


        String voicePath = voiceRecorder.getVoicePath();

        // At least one of text, voice or image is required. For example, empty text with no voice
        // and one picked image passes this check.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(voicePath)) {
            if (imagePaths == null || imagePaths.size() == 0) {
                ToastUtil.show(this.context, "提问内容不能为空！");
                return;
            }
        }

        if (TextUtils.isEmpty(voicePath)) {
            hasVoice = "";
        } else {
            hasVoice = "1";
        }

        // The dialog cannot be cancelled by the user; only showUploadError or a publish callback
        // dismisses it.
        LoadingDialogUtil.show(this.context, "正在上传....", false);
        presenter.uploadResources(title, content, imagePaths, voicePath);
    }

    @Override
    protected void initListeners() {
        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back through onActivityResult.
                imagePicker.start(FaqPointAct.this);
            }
        });
        multiImage.setOnItemClickListener(new MultiImageView.ImagePreviewListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(FaqPointAct.this.context, TouchNewActivity.class);
                intent.putExtra("from", "FaqAskPortraitActivity");
                // Passes a separate copy of the paths, so later edits to imagePaths do not change
                // what the viewer was given.
                ArrayList<String> pathList = new ArrayList<>();
                pathList.addAll(imagePaths);
                intent.putStringArrayListExtra("pathList", pathList);
                intent.putExtra("position", position);
                FaqPointAct.this.startActivity(intent);
            }
        });
        multiImage.setOnItemLongClickListener(new MultiImageView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // A new dialog is created on each long press, and the field always points to the
                // latest one, which the button listener cancels.
                deleteDialog = new ConfirmDialog(FaqPointAct.this.context, R.style.MyDialogStyle);
                deleteDialog.show();

                deleteDialog.setButtons(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The R.id.is button removes the item at the captured position and
                        // refreshes the grid; R.id.no only closes the dialog.
                        if (v.getId() == R.id.is) {
                            deleteDialog.cancel();
                            imagePaths.remove(position);
                            multiImage.setList(imagePaths);
                            multiImage.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
                            // The add button stays visible while there are at most five images.
                            // Picking a sixth hides it, and deleting one brings it back.
                            addImageBtn.setVisibility(imagePaths.size() <= 5 ? View.VISIBLE : View.GONE);
                        } else if (v.getId() == R.id.no) {
                            deleteDialog.cancel();
                        }
                    }
                }, "是否删除此图片？", "否", "是");
            }
        });

        faqRecordArm.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                voiceRecorder.startRecord();
                // Returning true consumes the long press, so recording starts only after a long
                // press.
                return true;
            }
        });
        faqRecordArm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any finger release calls stopRecord, including a short tap that never started
                // recording.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    voiceRecorder.stopRecord();
                }
                // Returning false lets the view go on detecting the long press.
                return false;
            }
        });

        faqAskVoiceDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceRecorder.playVoice(voiceRecorder.getVoicePath());
            }
        });

        deleteVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceRecorder.deleteVoice();
            }
        });
    }

    @Override
    protected void loadData() {
        LoadingDialogUtil.show(context, "加载中....", false);
        // The point list depends on the course and courseware ids from the intent's course.
        presenter.loadPoints(course.getCourseID(), course.getCwID());
        if (!focusRequested) {
            focusRequested = true;
            faqTitle.requestFocus();
        }

    }

    @Override
    protected void onPause() {
        // Playback is stopped when the screen leaves the foreground, and the play view and flag
        // are reset so they match.
        if (voiceRecorder != null && voiceRecorder.isPlaying()) {
            voiceRecorder.stopPlay();
            voiceRecorder.resetPlayView();
            voiceRecorder.setPlaying(false);
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns an empty path for results it does not handle or that were cancelled,
        // and nothing is added in that case.
        String path = imagePicker.getResult(requestCode, resultCode, data, this);
        if (!TextUtils.isEmpty(path)) {
            imagePaths.add(path);
            multiImage.setList(imagePaths);
            multiImage.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
            addImageBtn.setVisibility(imagePaths.size() <= 5 ? View.VISIBLE : View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
