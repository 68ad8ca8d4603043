/*
 * Shows one lesson's preparation details and routes taps on its class activities to the matching
 * screens. initViews takes the lesson identifiers from a Lesson extra, falls back to single
 * extras, writes some of them to AppSettings and derives displayState, which decides the visible
 * buttons. loadDetailList sends a signed request and splits the reply into four lists: class
 * activities, item-type 1 and 3 tasks, and homework. Taps on activities that are not interactive
 * fetch a server IP on a background thread. The IP comes back through EventBus to getIpCome, so
 * registration in onCreate must stay paired with unregistration in onDestroy.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.AppConfig;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.common.LinkUtil;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.course.popup.ClassListPopup;
import com.obdera.jmlpalmtop.dialog.ActionDialog;
import com.obdera.jmlpalmtop.golessons.api.TestUrlBuilder;
import com.obdera.jmlpalmtop.golessons.record.ActionRecords;
import com.obdera.jmlpalmtop.golessons.ui.ActionDoingAct;
import com.obdera.jmlpalmtop.golessons.ui.brainstorm.BrainStormAct;
import com.obdera.jmlpalmtop.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.jmlpalmtop.golessons.ui.brainstorm.StormStudentSortAct;
import com.obdera.jmlpalmtop.golessons.ui.grouptask.GroupTaskAct;
import com.obdera.jmlpalmtop.golessons.ui.grouptask.GroupTaskSelectGroupAct;
import com.obdera.jmlpalmtop.golessons.ui.lessontest.LessonTestAct;
import com.obdera.jmlpalmtop.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.jmlpalmtop.golessons.util.CourseListChecker;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.util.ActionRequestBuilder;
import com.obdera.jmlpalmtop.phone.util.ClassScheduleHelper;
import com.obdera.jmlpalmtop.prepare.adapter.ActivityAdapter;
import com.obdera.jmlpalmtop.prepare.adapter.PrepareListAdapter;
import com.obdera.jmlpalmtop.prepare.entity.DetailEntity;
import com.obdera.jmlpalmtop.syllabus.entity.Lesson;
import com.obdera.jmlpalmtop.prepare.entity.Question;
import com.obdera.jmlpalmtop.prepare.entity.SelectedResourceAction;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonLesson;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonResourceItem;
import com.obdera.jmlpalmtop.prepare.util.ActivityStack;
import com.obdera.jmlpalmtop.prepare.util.BaseParams;
import com.obdera.jmlpalmtop.prepare.view.ActivityView;
import com.obdera.jmlpalmtop.prepare.view.PrepareDialog;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.jmlpalmtop.sign.StatisticsActivity;
import com.obdera.jmlpalmtop.teacher.activity.ActivityService;
import com.obdera.jmlpalmtop.teacher.adapter.TeaHomeworkAdapter;
import com.obdera.jmlpalmtop.teacher.bean.TeacherHomeworkBean;
import com.obdera.lib.core.util.AppUtil;
import com.obdera.simplelib.cache.CacheUtil;
import com.obdera.simplelib.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PrepareDetailListActivity extends BaseActivity implements
        TeaHomeworkAdapter.OnPublishListener {

    @Override
    protected void initContentView() {
        // Every view id that initViews looks up must exist in this layout.
        this.setContentView(R.layout.lesson_info_layout);
    }

    /**
     * Read once from the intent in initViews and may be null; the identifier fields below then
     * come only from single intent extras.
     */
    private Lesson lesson;
    String lessonID; //讲次编号
    String stepsNum; //讲次次序号
    String prepareID; //备课编号
    /**
     * Compared against "0", "1" and "2" in initViews to choose displayState and which buttons are
     * visible.
     */
    String isOver;   //状态
    String lessonTitle;  //讲次名称
    private TextView titleTextView;  //标题栏
    private LinearLayout titleBarLayout;

    private TextView rightButton, leftButton;
    private ListView classListView;
    private ImageView noDataImage;
    private EditText lessonNameEdit;
    ImageView addImage, attendanceImage, homeworkImage;
    private Activity activity;
    /**
     * Filled on a background thread in fetchServerIp, and only when the reply's code is 1;
     * otherwise it keeps its previous value, which may be null.
     */
    private String serverIp;
    ListView listView1; //上课资料list
    ListView listView3; //课后任务list
    ListView listView4; //课后作业list
    private TextView classTitleView;

    PrepareListAdapter adapter1; //上课资料adapter
    PrepareListAdapter adapter3; //课后任务adapter
    TeaHomeworkAdapter teacherAdapter;//课后作业adapter

    private ClassListPopup coursePopup;
    private ActivityAdapter activityAdapter;
    String courseID; // 科目编号
    String cwareID; //课件编号
    private String classRecord;
    private String schoolName;
    String pageType;
    PrepareDialog prepareDialog; //添加Item的页面
    String cwID;
    String cwName;
    private String siteCourseID;

    /**
     * Set on every tap on an activity row and read later by getIpCome when the server IP arrives,
     * so it always refers to the last row tapped.
     */
    GsonLesson.ActivityListEntity currentActivity;
    /**
     * True only when the intent's "sklb" extra says so; it changes how isOver maps to
     * displayState.
     */
    boolean sklbMode;
    /**
     * Stays null when a teacher's isOver is not "0", "1" or "2". loadDetailList passes it to
     * Integer.valueOf, so any value set here must be numeric.
     */
    String displayState;
    ActivityService activityService;

    /**
     * Starts empty and is replaced by each successful loadDetailList; buildActivityIds reads it.
     */
    private List<GsonLesson.ActivityListEntity> activityList = new ArrayList<>();
    PullToRefreshScrollView refreshScrollView;

    @Override
    protected void initViews() {
        AppLog.log(">] PrepareDetailListActivity");
        activityService = new ActivityService();
        activity = this;
        // getSerializableExtra returns null when the extra is missing; the checks below then skip
        // the Lesson and use single extras.
        lesson = (Lesson) getIntent().getSerializableExtra("lesson");
        String classListStr = getIntent().getStringExtra("classList");
        // The list is written only when the extra is non-empty, so a list stored earlier survives
        // when the extra is missing.
        if (!TextUtils.isEmpty(classListStr)) {
            AppSettings.getInstance().putString("classList", classListStr);
        }
        if (lesson != null) {
            lessonID = lesson.getLessonID();
            prepareID = lesson.getPrepareID();
            isOver = lesson.getIsOver();
            lessonTitle = lesson.getLessonTitle();
            stepsNum = lesson.getStepsNum();
        }
        // Each field falls back to its own extra only when the Lesson left it empty, so a value
        // from the Lesson always wins. The lesson id comes from the "syllabusID" extra.
        if (TextUtils.isEmpty(lessonID)) {
            lessonID = getIntent().getStringExtra("syllabusID");
        }
        if (TextUtils.isEmpty(prepareID)) {
            prepareID = getIntent().getStringExtra("prepareID");
        }
        if (TextUtils.isEmpty(isOver)) {
            isOver = getIntent().getStringExtra("isOver");
        }
        if (TextUtils.isEmpty(stepsNum)) {
            stepsNum = getIntent().getStringExtra("stepsNum");
        }
        if (TextUtils.isEmpty(lessonTitle)) {
            lessonTitle = getIntent().getStringExtra("lessonTitle");
        }
        pageType = getIntent().getStringExtra("pageType");
        sklbMode = getIntent().getBooleanExtra("sklb", false);//默认false(即非上课模式)
        cwName = getIntent().getStringExtra("cwName");
        courseID = getIntent().getStringExtra("courseID");
        cwareID = getIntent().getStringExtra("cwareID");
        cwID = getIntent().getStringExtra("cwID");
        // Other methods read "xjbk_prepareID" back whenever prepareID is empty, so it must be
        // written here before any reload.
        AppSettings.getInstance().putString("xjbk_courseID", courseID);
        AppSettings.getInstance().putString("xjbk_cwareID", cwareID);
        AppSettings.getInstance().putString("xjbk_prepareID", prepareID);
        AppSettings.getInstance().putString("xjbk_syllabusID", lessonID);
        titleBarLayout = (LinearLayout) this.findViewById(R.id.titlebar);
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        // The button is hidden, but initListeners still gives it a click handler.
        rightButton.setVisibility(View.GONE);
        rightButton.setText("班级");
        rightButton.setTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
        leftButton = (TextView) findViewById(R.id.leftButton);
        DensityUtil.adjustView(leftButton, 80, 80, 80, 80);
        DensityUtil.adjustView(rightButton, 80, 80, 80, 80);
        lessonNameEdit = (EditText) findViewById(R.id.lessonName);

        addImage = (ImageView) findViewById(R.id.add_tv);
        addImage.setOnClickListener(this);

        classListView = (ListView) findViewById(R.id.class_listview);
        noDataImage = (ImageView) this.findViewById(R.id.nodata_img);
        classTitleView = (TextView) findViewById(R.id.tv_class_title);
        classTitleView.setTextColor(getResources().getColor(R.color.c_333333));
        classTitleView.setText(lessonTitle);
        titleTextView.setText(cwName);
        attendanceImage = (ImageView) this.findViewById(R.id.iv_kqyx);
        attendanceImage.setOnClickListener(this);

        homeworkImage = (ImageView) this.findViewById(R.id.iv_khrw);
        homeworkImage.setOnClickListener(this);
        // 上课资料
        listView1 = (ListView) this.findViewById(R.id.lv_list1);
        // Both PrepareListAdapter instances get the same cwareID and pageType; they differ only in
        // which task item type loadDetailList feeds them.
        adapter1 = new PrepareListAdapter(this, this, cwareID);
        adapter1.pageType = pageType;
        adapter1.setListView(listView1);
        listView1.setAdapter(adapter1);

        // 课后任务
        listView3 = (ListView) this.findViewById(R.id.lv_list3);
        adapter3 = new PrepareListAdapter(this, this, cwareID);
        adapter3.pageType = pageType;
        adapter3.setListView(listView1);
        listView3.setAdapter(adapter3);

        // 课后作业
        listView4 = (ListView) this.findViewById(R.id.lv_list4);
        teacherAdapter = new TeaHomeworkAdapter(this, cwID, cwareID, listView4);
        teacherAdapter.cwareId2 = pageType;
        teacherAdapter.publishListener = this;
        listView4.setAdapter(teacherAdapter);

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_ptrfsv);
        // Only pulling from the start is enabled, so onPullDownToRefresh is the callback that
        // fires in practice. Both callbacks do the same full reload.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadDetailList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadDetailList();
            }
        });
        // Teachers in class mode copy isOver into displayState. Outside class mode the values are
        // remapped: "1" becomes "0", "0" becomes "2" and "2" becomes "1". For example, a teacher
        // outside class mode with isOver "0" gets displayState "2" and sees all three buttons.
        // Students always get "0" and see none.
        if (PageExtra.isTeacher()) {
            //判断显示方式
            if (sklbMode) {//进到上课模式
                displayState = isOver;
                if ("1".equals(isOver)) {
                    attendanceImage.setVisibility(View.GONE);
                    addImage.setVisibility(View.VISIBLE);
                    homeworkImage.setVisibility(View.VISIBLE);
                } else if ("0".equals(isOver)) {
                    attendanceImage.setVisibility(View.GONE);
                    addImage.setVisibility(View.GONE);
                    homeworkImage.setVisibility(View.VISIBLE);
                } else if ("2".equals(isOver)) {
                    attendanceImage.setVisibility(View.VISIBLE);
                    addImage.setVisibility(View.VISIBLE);
                    homeworkImage.setVisibility(View.VISIBLE);
                }
            } else {//非上课模式
                if ("1".equals(isOver)) {
                    displayState = "0";
                    attendanceImage.setVisibility(View.GONE);
                    addImage.setVisibility(View.GONE);
                    homeworkImage.setVisibility(View.VISIBLE);
                } else if ("0".equals(isOver)) {
                    displayState = "2";
                    attendanceImage.setVisibility(View.VISIBLE);
                    addImage.setVisibility(View.VISIBLE);
                    homeworkImage.setVisibility(View.VISIBLE);
                } else if ("2".equals(isOver)) {
                    displayState = "1";
                    attendanceImage.setVisibility(View.GONE);
                    addImage.setVisibility(View.VISIBLE);
                    homeworkImage.setVisibility(View.VISIBLE);
                }
            }
        } else {//学生
            displayState = "0";
            attendanceImage.setVisibility(View.GONE);
            addImage.setVisibility(View.GONE);
            homeworkImage.setVisibility(View.GONE);
        }

        // The title is focusable only in state "2", the same state in which saveAndExit sends a
        // changed title to the server.
        if ("2".equals(displayState)) {//老师条件下：上课中
            classTitleView.setFocusable(true);
        } else {
            classTitleView.setFocusable(false);
        }
        lessonNameEdit.setText(lessonTitle);
        // Built once. activityList is still empty at this point, so buildActivityIds passes ""
        // here; loadDetailList overwrites activityIds after each load.
        prepareDialog = new PrepareDialog(this, R.style.MyDialogStyle, lesson, courseID, classRecord, schoolName, buildActivityIds());

    }

    /**
     * Every click first builds an ActionDialog from the view's tag. If a tag is null, the
     * exception is caught below and no dialog opens, even for the add button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            ActionDialog actionDialog = new ActionDialog(
                    PrepareDetailListActivity.this, v.getTag().toString());
            actionDialog.lessonID = lessonID;
            actionDialog.courseID = courseID;
            actionDialog.cwareID = cwareID;
            actionDialog.prepareID = prepareID;
            actionDialog.cwName = cwName;
            actionDialog.cwID = cwID;
            if (R.id.iv_kqyx == v.getId()) {
                // These settings are written before the dialog is shown: "1"/"3" for the
                // attendance button and "0"/"5" for the after-class task button.
                AppSettings.getInstance().putString("xjbk_kqkh", "1");
                AppSettings.getInstance().putString("xjbk_detailType", "3");
                actionDialog.show();
            } else if (R.id.iv_khrw == v.getId()) {
                AppSettings.getInstance().putString("xjbk_kqkh", "0");
                AppSettings.getInstance().putString("xjbk_detailType", "5");
                actionDialog.show();
            } else if (R.id.add_tv == v.getId()) {
                // The current ids are copied on every click because prepareID may have been filled
                // from settings after initViews built the dialog.
                prepareDialog.lessonID = lessonID;
                prepareDialog.courseID = courseID;
                prepareDialog.cwareID = cwareID;
                prepareDialog.prepareID = prepareID;
                prepareDialog.cwName = cwName;
                prepareDialog.cwID = cwID;
                prepareDialog.activity = this;
                prepareDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the screen becomes visible again, so changes made on screens opened
        // from here show up on return.
        loadDetailList();
    }

    /**
     * Deletes the tapped activity through ActivityService. It uses the stored prepareID when the
     * field is empty and does nothing when both are empty.
     */
    ActivityView.OnActivityListener activityItemListener = new ActivityView.OnActivityListener() {
        @Override
        public void onActivityClick(GsonLesson.ActivityListEntity activity, int position) {
            prepareID = TextUtils.isEmpty(prepareID) ? AppSettings.getInstance().getString("xjbk_prepareID", null) : prepareID;
            if (TextUtils.isEmpty(prepareID)) return;
            activityService.deleteActivity(activity.getDetailID(), activity.getDetailType(),
                    prepareID, activity.getType(), PrepareDetailListActivity.this);
        }

        @Override
        public void onQuestionClick(Question question, int position, int questionPosition) {
        }
    };


    /**
     * Shares saveAndExit with the hardware back key, so both leave the screen the same way.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            saveAndExit();
        }
    };

    /**
     * Joins the detail ids with a trailing comma. For example, ids 7 and 9 give "7,9,", whereas
     * loadDetailList builds "7,9".
     */
    private String buildActivityIds() {
        StringBuilder sb = new StringBuilder();
        for (GsonLesson.ActivityListEntity activity : activityList) {
            sb.append(activity.getDetailID() + ",");
        }
        return sb.toString();
    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(backClickListener);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the class popup: a tap while it is showing dismisses it, otherwise a new
                // popup is built from the static class list and shown under the title bar.
                if (coursePopup != null && coursePopup.isShowing()) {
                    coursePopup.dismiss();
                } else {
                    coursePopup = new ClassListPopup(activity, PrepareLessonsActivity.classList);
                    coursePopup.showAsDropDown(titleBarLayout);
                }
            }
        });
    }

    /**
     * A teacher in state "2" who changed the class title sends it with updateTitle. onBackPressed
     * then runs at once without waiting for the reply, and the reply's callback calls finish.
     */
    private void saveAndExit() {
        String title = classTitleView.getText().toString();
        if (title == null) {
            title = "";
        }
        if (PageExtra.isTeacher()) {
            if ("2".equals(displayState) && !title.equals(lessonTitle)) { // 正在上课
                // Only a null id falls back to settings here; an empty string is sent as it is.
                if (prepareID == null) {
                    prepareID = AppSettings.getInstance().getString("xjbk_prepareID", null);
                }
                activityService.updateTitle(prepareID, lessonID, title,
                        new ActivityService.ResultCallback() {
                            @Override
                            public void onResult(String content, String url) {
                                if (content != null) {
                                    com.alibaba.fastjson.JSONObject json2 = com.alibaba.fastjson.JSON.parseObject(content);
                                    String msg = json2.getString("msg");
                                }
                                PrepareDetailListActivity.this.finish();
                            }
                        });
            }
        }
        this.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The no-data image is hidden for any returned result, whatever the request code.
        noDataImage.setVisibility(View.GONE);
        // Code 200 returns a single DetailEntity in the "detail" extra; it is wrapped in a
        // one-element list so both codes go through the same addDetails call.
        if (requestCode == 200) {
            if (data != null) {
                // 提交选中的资源到服务器
                DetailEntity detail = (DetailEntity) data
                        .getSerializableExtra("detail");
                List<DetailEntity> detailList = new ArrayList<DetailEntity>();
                detailList.add(detail);
                if (prepareID == null) {
                    prepareID = AppSettings.getInstance().getString("xjbk_prepareID", null);
                }
                activityService.addDetails(detailList, courseID,
                        cwareID, prepareID, lessonID, this);
            }
        } else if (requestCode == 400) {
            if (data != null) {
                List<DetailEntity> detailList = new ArrayList<DetailEntity>();
                SelectedResourceAction chooseItems = (SelectedResourceAction) data
                        .getSerializableExtra("chooseItems");
                String type = data.getStringExtra("type");
                // An empty selection sends nothing to the server.
                if (CourseListChecker.isNotEmpty(chooseItems.getChooseItems())) {
                    for (int i = 0; i < chooseItems.getChooseItems().size(); i++) {
                        GsonResourceItem.ResourceListEntity resourceEntity = (GsonResourceItem.ResourceListEntity) chooseItems.getChooseItems().
                                get(i);
                        DetailEntity detail = new DetailEntity();
                        detail.setDetailType(type);
                        detail.setType(resourceEntity.getResourceTypeID());
                        detail.setDetailID(resourceEntity.getResourceID());
                        detailList.add(detail);
                    }
                    if (prepareID == null) {
                        prepareID = AppSettings.getInstance().getString("xjbk_prepareID", null);
                    }
                    activityService.addDetails(detailList, courseID, cwareID,
                            prepareID, lessonID, this);
                }
            }
        }
    }

    @Override
    protected void initExtra() {
    }

    @Override
    protected void loadData() {
        // Resources are loaded only when a cache entry exists for the resource key. refreshHandler
        // receives the result and dismisses the loading dialog on message 5.
        if (!StringUtil
                .isEmpty(CacheUtil.getCache(
                        ResourcesActivity.resourceKey + ""))) {
            BaseParams baseParams = new BaseParams();
            baseParams.loadResources(ResourcesActivity.resourceKey,
                    activity, refreshHandler);
        }
        loadDetailList();
    }

    @Override
    protected void release() {
    }

    /**
     * Gives up quietly when neither the field nor the stored setting holds a prepareID; the
     * pull-to-refresh spinner is then not stopped here.
     */
    public void loadDetailList() {
        prepareID = TextUtils.isEmpty(prepareID) ? AppSettings.getInstance().getString("xjbk_prepareID", null) : prepareID;
        if (TextUtils.isEmpty(prepareID)) return;
        // 记录下本次获取list的时间，用于拉取数据签名验证使用
        String time = TimeUtil.format(new Date());
        // 封装请求参数
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("prepareID", prepareID);
        paramsMap.put("schoolID", PageExtra.getSchoolId());
        // The signature covers prepareID, the platform source, the app version, the time, the
        // person key and the sign token. The same time string goes in the "time" field so the
        // server can rebuild the signature.
        String pkey = EncryptUtils.encrypt(prepareID + AppInfo.PLATFORM_SOURCE + AppUtil.getVersionName(this) + time + AppInfo.PERSON_KEY + AppInfo.getInstance().getSignToken());
        paramsMap.put("pkey", pkey);
        paramsMap.put("time", time);
        // Teachers and students use different endpoints but send the same parameters.
        String prepareUrl = PageExtra.isTeacher() ? ApiUrls.TEACHER_PREPARE_DETAIL : ApiUrls.STUDENT_PREPARE_DETAIL;

        AppInfo.getInstance().post(prepareUrl, paramsMap, new ResponseListener() {
            @Override
            public void onError(String error) {
                super.onError(error);
                // The spinner is stopped before any other check in both callbacks, so a failed or
                // rejected reply still ends the refresh.
                refreshScrollView.onRefreshComplete();
                ToastUtil.show(PrepareDetailListActivity.this.context, error);
            }

            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                refreshScrollView.onRefreshComplete();
                if (res == null) {
                    ToastUtil.show(PrepareDetailListActivity.this, "数据获取失败");
                    return;
                }
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(res);
                if (json == null) {
                    ToastUtil.show(PrepareDetailListActivity.this, "数据获取失败");
                    return;
                }
                String code = json.getString("code");
                // Any code other than "1" is a rejection, and the server's "msg" is shown.
                if (!"1".equals(code)) {
                    String msg = json.getString("msg");
                    ToastUtil.show(PrepareDetailListActivity.this.context, msg);
                    return;
                }
                siteCourseID = json.getString("siteCourseID");
                String classTitle = json.getString("classTitle");
                // An empty classTitle keeps the title already shown, which is either lessonTitle
                // or the last loaded title.
                if (!TextUtils.isEmpty(classTitle)) {
                    classTitleView.setText(classTitle);
                }
                String activityListStr = json.getString("activityList");
                List<GsonLesson.ActivityListEntity> activityListTemp =
                        com.alibaba.fastjson.JSON.parseObject(activityListStr, new com.alibaba.fastjson.TypeReference<List<GsonLesson.ActivityListEntity>>() {
                        }, new com.alibaba.fastjson.parser.Feature[0]);
                List<GsonMyTaskList.TaskListEntity> task = com.alibaba.fastjson.JSON.parseObject(json.getString("dailyTaskList"), new com.alibaba.fastjson.TypeReference<List<GsonMyTaskList.TaskListEntity>>() {
                }, new com.alibaba.fastjson.parser.Feature[0]);
                List<GsonMyTaskList.TaskListEntity> itemType1 = new ArrayList<GsonMyTaskList.TaskListEntity>();
                List<GsonMyTaskList.TaskListEntity> itemType3 = new ArrayList<GsonMyTaskList.TaskListEntity>();

                // Daily tasks are split by item type. For example, types 1, 3, 2, 1 give two tasks
                // to the class-material list and one to the after-class task list, and the type 2
                // task is dropped.
                for (int i = 0; i < task.size(); i++) {
                    if ("1".equals(task.get(i).getItemType())) {
                        itemType1.add(task.get(i));
                    } else if ("3".equals(task.get(i).getItemType())) {
                        itemType3.add(task.get(i));
                    }
                }
                List<TeacherHomeworkBean.Work> wrokList = com.alibaba.fastjson.JSON.parseObject(json.getString("workList"), new com.alibaba.fastjson.TypeReference<List<TeacherHomeworkBean.Work>>() {
                }, new com.alibaba.fastjson.parser.Feature[0]);
                // Replaced before the adapters are filled, so buildActivityIds sees the new list.
                activityList = activityListTemp;
                // The activity adapter is rebuilt on every load, and only when displayState is
                // set; otherwise the activity list keeps its old adapter or stays empty.
                if (displayState != null) {
                    activityAdapter = new ActivityAdapter(PrepareDetailListActivity.this.context, activityListTemp, Integer.valueOf(displayState));
                    activityAdapter.prepareID = prepareID;
                    activityAdapter.state = Integer.valueOf(displayState);
                    activityAdapter.setListView(classListView);
                    activityAdapter.setOnItemClickListener(activityClickListener);
                    classListView.setAdapter(activityAdapter);

                    activityAdapter.setData(activityListTemp);
                }
                adapter1.setData(itemType1, listView1);
                adapter3.setData(itemType3, listView3);
                teacherAdapter.setData(wrokList, siteCourseID);
                // An empty or missing activity list sets activityIds to null. Otherwise the ids
                // are joined with commas and no trailing comma, so ids 4, 8, 15 give "4,8,15".
                if (activityListTemp == null || activityListTemp.size() <= 0) {
                    prepareDialog.activityIds = null;
                } else {
                    prepareDialog.activityIds = "";
                    for (int i = 0; i < activityListTemp.size(); i++) {
                        if (activityListTemp.size() - 1 == i) {

                            prepareDialog.activityIds += activityListTemp.get(i).getDetailID();
                        } else {
                            prepareDialog.activityIds += (activityListTemp.get(i).getDetailID() + ",");
                        }
                    }
                }
            }
        });
    }

    private ActivityAdapter.OnItemClickListener activityClickListener = new ActivityAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(GsonLesson.ActivityListEntity activity, int activityPosition) {

            try {
                currentActivity = activity;
                // A non-empty link path takes priority: the link opens and no other handling runs.
                if (currentActivity != null && !TextUtils.isEmpty(currentActivity.getLinkPath())) {
                    LinkUtil.open(currentActivity.getLinkPath());
                    return;
                }
                // Detail type "2" marks an interactive activity, dispatched by its numeric type
                // and then its current state. Types outside 1 to 4 do nothing. A non-numeric type
                // throws and is caught at the end of the method.
                if (currentActivity.getDetailType().equals("2")) {
                    int type = Integer.valueOf(activity.getType());
                    switch (type) {
                        case 1://投票问答
                            // State "0" lets a teacher open the start screen; students only get a
                            // not-started toast. The other three activity types below follow the
                            // same rule.
                            if ("0".equals(currentActivity.getCurState())) {
                                if (PageExtra.isTeacher()) {
                                    VoteAskMainAct.startForTeacher(PrepareDetailListActivity.this.activity, activity.getDetailID(), 0,
                                            prepareID, true);
                                } else {
                                    Toast.makeText(PrepareDetailListActivity.this, "活动尚未开始 ",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if ("3".equals(currentActivity.getCurState())) {
                                VoteAskMainAct.start(PrepareDetailListActivity.this.activity, activity.getDetailID(), 3,
                                        activity.getPrepareID());
                            } else if ("1".equals(currentActivity.getCurState())) {
                                // The state string is the activity type and the detail id joined
                                // by "_", for example "1_42". reportActivity returns at once for
                                // teachers, so only students report.
                                reportActivity(currentActivity.getPrepareID(), "1_" + currentActivity.getDetailID());
                                // In demo mode a shared in-progress screen opens and the normal
                                // vote screen is skipped.
                                if (AppConfig.isDemo) {
                                    ActionDoingAct.start(PrepareDetailListActivity.this.activity, currentActivity.getDetailID(), "1",
                                            currentActivity.getLimitMinute(), true, currentActivity.getTheme(), prepareID);
                                    return;
                                }

                                VoteAskMainAct.start(PrepareDetailListActivity.this.activity, currentActivity.getDetailID(), 1,
                                        prepareID);
                            }
                            break;
                        case 2://头脑风暴
                            if ("0".equals(currentActivity.getCurState())) {
                                if (PageExtra.isTeacher()) {
                                    BrainStormAct.startForTeacher(PrepareDetailListActivity.this.activity, activity.getDetailID(), 0,
                                            prepareID, true);
                                } else {
                                    Toast.makeText(PrepareDetailListActivity.this, "活动尚未开始 ",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if ("3".equals(currentActivity.getCurState())) {
                                BrainStormAct.start(PrepareDetailListActivity.this.activity, activity.getDetailID(), 3,
                                        prepareID);
                            } else if ("1".equals(currentActivity.getCurState())) {
                                reportActivity(currentActivity.getPrepareID(), "2_" + currentActivity.getDetailID());
                                if (AppConfig.isDemo) {
                                    BrainStormAct.startWithTime(PrepareDetailListActivity.this.activity, currentActivity.getDetailID(), 1,
                                            prepareID, currentActivity.getCurrentTime());
                                    return;
                                }

                                StormReportIdeaAct.start(PrepareDetailListActivity.this.activity, currentActivity.getDetailID(),
                                        currentActivity.getDetailID(), prepareID);
                            } else if ("2".equals(currentActivity.getCurState())) {
                                reportActivity(currentActivity.getPrepareID(), "2_" + currentActivity.getDetailID());
                                if (AppConfig.isDemo) {
                                    BrainStormAct.start(PrepareDetailListActivity.this.activity, currentActivity.getDetailID(), 2,
                                            prepareID);
                                    return;
                                }
                                String result = AppSettings.getInstance().getRecord(
                                        ActionRecords.buildKey("2",
                                                prepareID, currentActivity.getDetailID(),
                                                PageExtra.getUid()));
                                if (StringUtils.isNotEmpty(result)) {
                                    StormStudentSortAct.start(PrepareDetailListActivity.this.activity, currentActivity.getDetailID());
                                } else {
                                    Toast.makeText(PrepareDetailListActivity.this, "你没有参与作答，请等待活动结束", Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case 3://组内任务
                            if ("0".equals(currentActivity.getCurState())) {
                                if (PageExtra.isTeacher()) {
                                    GroupTaskAct.startForTeacher(PrepareDetailListActivity.this.activity, activity.getDetailID(), 0,
                                            prepareID, true);
                                } else {
                                    Toast.makeText(PrepareDetailListActivity.this, "活动尚未开始 ",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if ("3".equals(currentActivity.getCurState())) {
                                GroupTaskAct.start(PrepareDetailListActivity.this.activity, activity.getDetailID(), 3,
                                        activity.getPrepareID());
                            } else if ("1".equals(currentActivity.getCurState())) {
                                reportActivity(currentActivity.getPrepareID(), "3_" + currentActivity.getDetailID());
                                // While a group task is running, teachers get the timed task
                                // screen and students first choose a group.
                                if (PageExtra.isTeacher()) {
                                    GroupTaskAct.startWithTime(PrepareDetailListActivity.this.activity, currentActivity.getDetailID(), 1,
                                            prepareID, currentActivity.getCurrentTime());
                                } else {
                                    GroupTaskSelectGroupAct.start(PrepareDetailListActivity.this.activity, currentActivity.getDetailID());
                                }
                            } else if ("2".equals(currentActivity.getCurState())) {
                                reportActivity(currentActivity.getPrepareID(), "3_" + currentActivity.getDetailID());
                                if (AppConfig.isDemo) {
                                    GroupTaskAct.start(PrepareDetailListActivity.this.activity, currentActivity.getDetailID(), 2,
                                            prepareID);
                                    return;
                                }
                                // The finished group task opens only for users recorded as members
                                // of a group for this activity and prepareID.
                                if (AppSettings.getInstance().isInGroup(PageExtra.getUid(),
                                        currentActivity.getDetailID(), prepareID)) {
                                    GroupTaskAct.start(PrepareDetailListActivity.this.activity, currentActivity.getDetailID(), 2,
                                            prepareID);
                                } else {
                                    Toast.makeText(PrepareDetailListActivity.this, "您没有参加该活动，请等待活动结束后查看", Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case 4://随堂测
                            if ("0".equals(currentActivity.getCurState())) {
                                if (PageExtra.isTeacher()) {
                                    LessonTestAct.start(PrepareDetailListActivity.this.activity, currentActivity.getDetailID(),
                                            prepareID, currentActivity.getTheme(), true);
                                } else {
                                    Toast.makeText(PrepareDetailListActivity.this, "活动尚未开始 ",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if ("3".equals(currentActivity.getCurState())) {
                                // For a finished test, teachers see a statistics page built from
                                // the result URL. Students have the local test record cleared and
                                // then open the question screen with status 0.
                                if (PageExtra.isTeacher()) {
                                    Intent results = new Intent(PrepareDetailListActivity.this, StatisticsActivity.class);
                                    results.putExtra("title", "随堂测结果");
                                    results.putExtra("prepareID", activity.getPrepareID());
                                    results.putExtra("url", new TestUrlBuilder().buildResultUrl(activity.getDetailID(),
                                            activity.getPrepareID(), ""));
                                    results.putExtra("actionId", activity.getDetailID());
                                    PrepareDetailListActivity.this.activity.startActivity(results);
                                } else {
                                    String key = "action_lesson_test_4_" + activity.getDetailID();
                                    AppSettings.getInstance().clearRecord(key);
                                    openQuestionActivity(0, activity.getDetailID());
                                }

                            } else if ("1".equals(currentActivity.getCurState())) {
                                reportActivity(currentActivity.getPrepareID(), "4_" + currentActivity.getDetailID());
                                if (AppConfig.isDemo) {
                                    ActionDoingAct.start(PrepareDetailListActivity.this.activity, currentActivity.getDetailID(), "4",
                                            currentActivity.getLimitMinute(), true, currentActivity.getTheme(), prepareID);
                                    return;
                                }
                                // A student who already has an answer record reopens the question
                                // screen with the current state; otherwise the test starts fresh
                                // with its begin time and siteCourseID.
                                if (ActionRecords.hasRecord(prepareID, currentActivity.getDetailID(), PageExtra.getUid())) {
                                    openQuestionActivity(Integer.parseInt(currentActivity.getCurState()), currentActivity.getDetailID());
                                } else {
                                    GBDoQuestionActivity.startWithPrepare(PrepareDetailListActivity.this.activity, currentActivity.getDetailID(), "",
                                            currentActivity.getBeginTime(), Integer.parseInt(currentActivity.getCurState()), currentActivity.getPrepareID(), siteCourseID);
                                }

                            }
                            break;
                    }
                } else {
                    LoadingDialogUtil.show(PrepareDetailListActivity.this, "请稍候...");
                    fetchServerIp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the question screen as a new task. The extras cmd 1, recordType "4" and locationDesc
     * "3" are fixed, and only the scene id and status vary.
     */
    private void openQuestionActivity(int status, String scenceId) {
        Intent intent = new Intent(activity, GBDoQuestionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cmd", 1);
        intent.putExtra("SceneTeachUserID", scenceId);
        intent.putExtra("recordType", "4");
        intent.putExtra("locationDesc", "3");
        intent.putExtra("actionStatus", status);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so getIpCome receives the IP event; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The tag must match the one fetchServerIp posts with, or the resource never opens and the
     * loading dialog stays up.
     */
    @Subscriber(tag = "IPSERVER_PrepareDetailListActivity")
    public void getIpCome(String ip) {
        Logger.debug("AAA", "IPSERVER_PrepareDetailListActivity:" + ip);
        LoadingDialogUtil.dismiss(this);
        String newUrl = "http://" + ip;
        // The resource opened is whatever currentActivity holds when the event arrives, which is
        // the last row tapped.
        ActivityStack.getInstance().openResource(currentActivity.getRsc_type_id(), newUrl,
                currentActivity.getFilePath(), currentActivity.getSuffix(), currentActivity.getDetailID(), activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event goes through saveAndExit and is consumed; repeats from a held
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            saveAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 5 is handled, which dismisses the loading dialog started for resource
            // loading.
            switch (msg.what) {
                case 5:
                    LoadingDialogUtil.dismiss(activity);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases this screen from ActivityStack after unregistering from EventBus.
        ActivityStack.getInstance().release(this);
    }

    private void fetchServerIp() {
        BaseParams baseParams = new BaseParams();
        String urlResources = baseParams.getServerIpUrl();
        HttpRequest.HttpCallback httpCallback = new HttpRequest.HttpCallback() {

            @Override
            public void onSuccess(final String json) {
                // The reply is parsed on a new thread. The event is posted even when parsing fails
                // or the code is not 1, and then it carries the previous serverIp, which may be
                // null.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json);
                            int code = object.optInt("code");
                            if (code == 1) {
                                serverIp = object.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ClassScheduleHelper.postEvent(serverIp, "IPSERVER_PrepareDetailListActivity");
                    }
                }).start();
            }

            @Override
            public void onFailure() {

            }
        };
        // The 10000 is passed as this request's timeout.
        HttpRequest.request(urlResources, httpCallback, 10000);

    }

    @Override
    public void refresh() {
        // Reloads the whole detail list rather than patching a single row.
        loadDetailList();
    }

    public void reportActivity(String prepareId, String state) {
        // Teachers never report, so only students' taps send an activity-state request.
        if (PageExtra.isTeacher()) return;
        // The request uses the fixed action code 12 with this prepareId, the type_detailID state
        // string and the courseware id; its reply is not used.
        String url = new ActionRequestBuilder().build(12,
                prepareId, state, cwareID);
        HttpRequest.request(url, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).start();
            }

            @Override
            public void onFailure() {

            }
        }, 20000);
    }

}
