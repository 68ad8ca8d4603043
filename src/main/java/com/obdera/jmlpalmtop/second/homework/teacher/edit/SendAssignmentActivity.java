/*
 * Screen for publishing a homework to one or more classes, with a publish time and a deadline.
 * initData reads the homework ids and the preselected class ids from the launching Intent and
 * builds classItems from the class list cached in AppSettings. initView then renders one tappable
 * row per class and sets up the two date-time pickers. Each class row's view tag, "1" or "0",
 * holds the selection state that submitAssignment, getSelectedClassIds and toggleAllClasses all
 * read. Publishing runs submitAssignment, then showConfirmDialog, then
 * HomeworkSubmitter.submitWork, with the reply handled in onSubmitResponse or onSubmitError; the
 * give-up button instead calls submitAnswer, handled in onSuccess or onFailure.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.event.EventStat;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;
import com.obdera.jmlpalmtop.prepare.util.DateUtil;
import com.obdera.jmlpalmtop.prepare.view.DateTimePicker;
import com.obdera.jmlpalmtop.teacher.activity.PageTypeHelper;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.DrawableUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 布置作业页面
 */
public class SendAssignmentActivity extends BaseUIFragmentActivity implements
        HomeworkSubmitter.SubmitCallback
{

    private TextView giveUpView;
    private boolean flagEnabled;
    private TextView workNameView;
    private LinearLayout sendTimeLayout;
    private LinearLayout endTimeLayout;
    private TextView sendTimeView;
    private TextView endTimeView;

    private DateTimePicker sendTimePicker;
    private DateTimePicker endTimePicker;
    private TextView allCheckView;
    private TextView sendView;
    private LinearLayout classListLayout;
    private String workName;
    private CheckBox showAnswerCheckBox;
    /**
     * Publish time in "yyyy-MM-dd HH:mm" form; ":00" is appended just before submitting.
     */
    String submitTime = null;
    /**
     * Time at which the pickers were set up; the send picker always opens at this value.
     */
    private String currentTime;
    /**
     * "1" or "0" for whether students may see answers; it is sent along with the work.
     */
    private String showAnswer;

    String workId;
    String paperId;
    String cwareId;
    String className;
    String classId;

    /**
     * Ids of the classes the homework is already bound to; set only when the classID extra
     * contains a comma, so a single id without a comma leaves it null and no row is preselected.
     */
    private String[] classIds;

    /**
     * One map per class with "classID" and "className"; addClassViews adds a "v" entry holding the
     * row view, and every selection method casts that entry and reads its tag.
     */
    public List<Map<String, Object>> classItems = new ArrayList<Map<String, Object>>();

    @Override
    protected void initTitle() {
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_send_assignment, null);
    }

    @Override
    protected void initOther() {
    }

    @Override
    protected void initData() {
        try {
            AppLog.log(">] SendAssignmentActivity 发布作业");
            EventStat.record(this, "发布作业");
            showAnswerCheckBox = (CheckBox) findViewById(R.id.cb_sendpaper_look);
            Intent intent = getIntent();
            // The int extra becomes a string, so 1 becomes "1", which checks the show-answer box
            // below.
            showAnswer = intent.getIntExtra("showAnswer", 0) + "";
            workId = getIntent().getStringExtra("workID");
            paperId = getIntent().getStringExtra("paperID");
            className = getIntent().getStringExtra("className");
            classId = getIntent().getStringExtra("classID");
            cwareId = getIntent().getStringExtra("cwareID");
            // 该作业已绑定的classid
            if (!TextUtils.isEmpty(classId) && classId.contains(",")) {
                classIds = classId.split(",");
            }
            workName = getIntent().getStringExtra("workName");
            flagEnabled = getIntent().getBooleanExtra("flag", true);
            if ("1".equals(showAnswer)) {
                showAnswerCheckBox.setChecked(true);
            }
            List<LessonListBean.LessonDetail.ClassDetail> classList = null;
            String classStr = AppSettings.getInstance().getString("classList", null);
            if (classStr != null) {
                // fastjson turns the cached JSON array into ClassDetail objects; only classID and
                // className are copied into classItems.
                classList = com.alibaba.fastjson.JSON.parseObject(classStr,
                        new com.alibaba.fastjson.TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
                        }, new com.alibaba.fastjson.parser.Feature[0]);
            }
            for (int i = 0; i < classList.size(); i++) {
                Map<String, Object> classItemsMap = new HashMap<>();
                classItemsMap.put("classID", classList.get(i).classID);
                classItemsMap.put("className", classList.get(i).className);
                classItems.add(classItemsMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        try {
            workNameView = (TextView) findViewById(R.id.tv_buswork);
            if (!TextUtils.isEmpty(workName)) {
                workNameView.setText(workName);
            }
            sendTimeView = (TextView) findViewById(R.id.tv_send_time);
            endTimeView = (TextView) findViewById(R.id.tv_end_time);
            allCheckView = (TextView) findViewById(R.id.tv_all_check);
            // Tag "1" on the all-check view means the next tap clears every class; it starts as
            // "1" only when every class was preselected, that is, when the number of bound ids
            // equals the number of classes.
            allCheckView.setTag("0");
            if (classIds != null && classItems.size() == classIds.length) {
                allCheckView.setTag("1");
                DrawableUtil.applyLeftDrawable(this, allCheckView,
                        R.drawable.list_btn_checkbox_unselected);
            }
            giveUpView = (TextView) findViewById(R.id.tv_give_up);
            sendView = (TextView) findViewById(R.id.tv_send);
            classListLayout = (LinearLayout) findViewById(R.id.ll_class_list);
            sendTimeLayout = (LinearLayout) findViewById(R.id.ll_send_time);
            endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
            sendTimeLayout.setOnClickListener(this);
            endTimeLayout.setOnClickListener(this);
            allCheckView.setOnClickListener(this);
            giveUpView.setOnClickListener(this);
            sendView.setOnClickListener(this);
            if (flagEnabled) {

            }
            // The class rows must exist before any selection method runs, because they all read
            // the "v" entry added there.
            addClassViews();
            initTimePickers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_send_time:
                // The send picker opens at the screen's start time rather than at the send time
                // currently shown.
                sendTimePicker.show(currentTime);
                break;
            case R.id.ll_end_time:
                endTimePicker.show(endTimeView.getText().toString());
                break;
            case R.id.tv_send:
                submitAssignment();
                break;
            case R.id.tv_all_check:
                toggleAllClasses();
                break;
            case R.id.tv_give_up:
                // The give-up path saves with the current checkbox state and class selection; both
                // onSuccess and onFailure dismiss the loading dialog shown here.
                showAnswer = showAnswerCheckBox.isChecked() ? "1" : "0";
                String workTitle = workNameView.getText().toString();
                if (TextUtils.isEmpty(workTitle)) {
                    workTitle = StringUtils.normalize("作业");
                }
                LoadingDialogUtil.show(this);
                new HomeworkSubmitter().submitAnswer(this, workTitle, showAnswer,
                        workId, getSelectedClassIds());
                break;
            default:
                break;
        }
    }

    /**
     * The all-check tag is read once, so one branch applies to every row: with tag "0" and three
     * classes, all three rows become "1" and the tag becomes "1". Tapping single rows does not
     * update the all-check tag.
     */
    private void toggleAllClasses() {
        String isChecked = allCheckView.getTag().toString();
        for (int i = 0; i < classItems.size(); i++) {
            View classItem = (View) classItems.get(i).get("v");
            ImageView classSelect = (ImageView) classItem
                    .findViewById(R.id.iv_is_selected);
            if ("1".equals(isChecked)) {
                allCheckView.setTag("0");
                classItem.setTag("0");
                classSelect.setImageResource(R.drawable.list_btn_checkbox_selected);
                DrawableUtil.applyLeftDrawable(this, allCheckView,
                        R.drawable.list_btn_checkbox_selected);
            } else {
                allCheckView.setTag("1");
                classItem.setTag("1");
                DrawableUtil.applyLeftDrawable(this, allCheckView,
                        R.drawable.list_btn_checkbox_unselected);
                classSelect.setImageResource(R.drawable.list_btn_checkbox_unselected);
            }
        }
    }

    private void addClassViews() {
        try {
            // With no classes it shows "暂无班级" and adds no rows, so no "v" entries exist.
            if (classItems == null || classItems.size() == 0) {
                ToastUtil.show(context, "暂无班级");
                return;
            }
            for (int i = 0; i < classItems.size(); i++) {
                Map classItem = classItems.get(i);
                View v = layoutInflater.inflate(
                        R.layout.view_create_task_class_item, null);
                TextView txt = (TextView) v.findViewById(R.id.tv_item_name);
                txt.setText("" + classItem.get("className"));
                txt.setTag(classItem.get("classID"));
                final ImageView classChecked = (ImageView) v
                        .findViewById(R.id.iv_is_selected);
                classItem.put("v", v);
                // Rows start unselected ("0") and become "1" when their class id matches one of
                // classIds.
                v.setTag("0");
                if (classIds != null && classIds.length > 0) {
                    for (int j = 0; j < classIds.length; j++) {
                        if (classIds[j].equals(classItem.get("classID")
                                .toString())) {
                            classChecked
                                    .setImageResource(R.drawable.list_btn_checkbox_unselected);
                            v.setTag("1");
                        }
                    }
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips this row's tag between "1" and "0" and swaps its checkbox
                        // image to match.
                        if ("1".equals(v.getTag().toString())) {
                            classChecked
                                    .setImageResource(R.drawable.list_btn_checkbox_selected);
                            v.setTag("0");
                        } else {
                            classChecked
                                    .setImageResource(R.drawable.list_btn_checkbox_unselected);
                            v.setTag("1");
                        }
                    }
                });
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                classListLayout.addView(v, margin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    /**
     * 提交作业
     */
    private void submitAssignment() {
        // 获取作业开始时间
        if ("立即发布".equals(sendTimeView.getText())) {
            // "立即发布" means publish now, so the current time is used, formatted the same way as the
            // picker values.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                    Locale.CHINA);
            submitTime = sdf.format(new Date());
        } else {
            submitTime = sendTimeView.getText().toString();
        }
        // Both strings use the zero-padded "yyyy-MM-dd HH:mm" format, so string order matches time
        // order; on the same day, a time ending 09:30 compares less than one ending 10:00.
        if (submitTime.compareTo(endTimeView.getText().toString()) > 0) {
            Toast.makeText(this, "截止时间不能早于发布时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // 至少选择一个班级
        boolean hasSelected = false;
        // The loop stops at the first row tagged "1"; if none is found, a toast is shown and
        // nothing is submitted.
        for (int i = 0; i < classItems.size(); i++) {
            String selected = ((View) classItems.get(i).get("v")).getTag()
                    .toString();
            if ("1".equals(selected)) {
                hasSelected = true;
                break;
            }
        }
        if (!hasSelected) {
            Toast.makeText(this, "请至少选择一个班级发布", Toast.LENGTH_SHORT).show();
            return;
        }
        showConfirmDialog();
    }

    /**
     * 日期选择框
     */
    private void initTimePickers() {
        // 当前时间.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        currentTime = format.format(new Date());
        // 默认截止时间为一天后
        String workTimeText = DateUtil.addSeconds(currentTime, 86400L);
        endTimeView.setText(workTimeText);
        // 设置发布作业时间
        sendTimePicker = new DateTimePicker(this,
                new DateTimePicker.OnDateSelectListener() {
                    @Override
                    public void onSelected(String result) {
                        sendTimeView.setText(result);
                    }
                }, DateUtil.addSeconds(currentTime, -86400L * 365 * 10),
                DateUtil.addSeconds(currentTime, 86400L * 365 * 10));
        sendTimePicker.setCyclic(true);
        sendTimePicker.setScrollable(true);

        // 设置截止时间
        endTimePicker = new DateTimePicker(this,
                new DateTimePicker.OnDateSelectListener() {
                    @Override
                    public void onSelected(String result) {
                        endTimeView.setText(result);
                    }
                }, DateUtil.addSeconds(currentTime, -86400L * 365 * 10),
                DateUtil.addSeconds(currentTime, 86400L * 366 * 10));
        endTimePicker.setCyclic(true);
        endTimePicker.setScrollable(true);
    }

    /**
     * 获取选中班级的id
     */
    public String getSelectedClassIds() {
        // Joins the selected ids, each followed by a comma: selecting ids 7 and 9 gives "7,9,",
        // and selecting none gives an empty string.
        String classIds = "";
        for (int i = 0; i < classItems.size(); i++) {
            String selected = ((View) classItems.get(i).get("v")).getTag()
                    .toString();
            if ("1".equals(selected)) {
                classIds += classItems.get(i).get("classID") + ",";
            }
        }
        return classIds;
    }

    public void showConfirmDialog() {
        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        // The content view is fetched after show(), and its message and button text are replaced.
        ExitDialog.ExitDialogView view = exitDialog.getContentView();
        view.messageView.setText("确认发布该作业吗?");
        view.exitButton.setText("发布");
        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                String endTime = endTimeView.getText().toString();
                // The publish time is recomputed on confirm, so "立即发布" uses the moment the user
                // presses publish, not the moment validation ran.
                if (!"立即发布".equals(sendTimeView.getText())) {
                    submitTime = sendTimeView.getText().toString();
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm", Locale.CHINA);
                    submitTime = sdf.format(new Date());
                }
                // Both times gain ":00" seconds, giving "yyyy-MM-dd HH:mm:ss" strings; the order
                // check is repeated because the current time may have passed the deadline while
                // the dialog was open.
                String newEndTime = endTime + ":00";
                submitTime = submitTime + ":00";
                String workTitle = workNameView.getText().toString();
                if (TextUtils.isEmpty(workTitle)) {
                    workTitle = StringUtils.normalize("作业");
                }
                if (submitTime.compareTo(newEndTime) > 0) {
                    ToastUtil.show(context, "作业的发布时间必须早于截止时间");
                    return;
                }
                showAnswer = showAnswerCheckBox.isChecked() ? "1" : "0";
                HomeworkSubmitter homeworkSubmitter = new HomeworkSubmitter();
                homeworkSubmitter.submitWork(SendAssignmentActivity.this,
                        workId, submitTime, newEndTime, getSelectedClassIds(),
                        workTitle, paperId, showAnswer, cwareId);
            }
        });
        // Not cancelable, so the back key does not close the dialog.
        exitDialog.setCancelable(false);
    }

    @Override
    public void onSubmitResponse(String data) {
        // Success means code "1" in the reply JSON. On success the screen closes and, when the
        // "pagetype" setting is true, the returned workID is passed to PageTypeHelper.notifyWork;
        // otherwise the reply's "msg" is shown.
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(data);
        AppLog.log(">] sendDataHttpSuccess=" + jsonObject.toJSONString());
        if ("1".equals(jsonObject.getString("code"))) {
            ToastUtil.show(context, "作业发布成功");
            finish();
            if (AppSettings.getInstance().getBoolean("pagetype", false)) {
                new PageTypeHelper().notifyWork(
                        jsonObject.getString("workID"), this);
            }

        } else {
            ToastUtil.show(context, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onSubmitError(String error) {
        // Shows only a generic failure toast; the error text is not displayed.
        AppLog.log(">] sendDataHttpFailed=");
        ToastUtil.show(context, "作业发布失败");
    }

    /**
     * Completes the give-up save: it closes the screen, shows a toast and dismisses the loading
     * dialog shown in onClick.
     */
    @Override
    public void onSuccess() {
        finish();
        ToastUtil.show(this, "保存成功");
        LoadingDialogUtil.dismiss(this);
    }

    @Override
    public void onFailure() {
        ToastUtil.show(this, "保存失败");
        LoadingDialogUtil.dismiss(this);
    }
}
