/*
 * Lists the exams this teacher has published, filtered by course, class and a filter value, and
 * paged in blocks of 20 through an XListView. The presenter is started in onStart and reports back
 * through onGetCoursesAndClassesSuccess, which fills the shared ModelApplication course fields and
 * the class list. loadExamList then asks the presenter for a page, and onExamListLoaded appends
 * the result. The three header menus share one CommonListPopupWindow, and currentMenu records
 * which menu built it. The chosen course lives in static ModelApplication fields, which the left
 * button and back clear on the way out.
 */
package com.obdera.jmlpalmtop.exam.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.exam.adapter.ExamTeaAdapter;
import com.obdera.jmlpalmtop.exam.adapter.PaperMoreListener;
import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;
import com.obdera.jmlpalmtop.phone.popup.CommonListPopupWindow;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.HomeworkEditIntentBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的考试
 */
public class ExamTeaActivity extends BaseActivity implements ExamTeaContract.View2 {
    private TextView rightButtonView;
    private TextView leftButtonView;
    private TextView titleTextView;
    private TextView courseTextView;
    private TextView classTextView;
    private ImageView filterImage;
    private FrameLayout courseMenu;
    private FrameLayout classMenu;
    private TextView examNumTextView;
    /**
     * Class ID sent with each exam request; course changes and onGetCoursesAndClassesSuccess reset
     * it to the empty string, which means no class filter.
     */
    private String selectedClassId;
    private String selectedFilter;
    private View cutLine;
    private View cutLine2;
    /**
     * One of "menu_of_course", "menu_of_class" or "menu_of_filter", naming the menu that built
     * filterPopup; it is null until a menu first opens, and the checks in the show methods test
     * filterPopup == null first so they never call equals on null.
     */
    private String currentMenu;
    /**
     * Shared popup for all three menus; onGetCoursesAndClassesSuccess sets it to null so the next
     * menu tap rebuilds its items from fresh data.
     */
    CommonListPopupWindow filterPopup;
    /**
     * Header arrows; arrowUp marks the open course or class menu, arrowDown is restored on
     * dismiss.
     */
    Drawable arrowUp;
    Drawable arrowDown;
    //起始页
    private String startIndex;
    //结束页
    private String endIndex;
    //考试列表
    private RelativeLayout noDataLayout;
    private XListView examListView;
    /**
     * Backing list handed to the adapter; loadExamList clears it in place and onExamListLoaded
     * appends to it, so the adapter always sees the same list object.
     */
    List<ExamTeaObj> examList = new ArrayList<>();
    ExamTeaAdapter adapter;
    private int pageIndex = 0;//当前页
    /**
     * Classes of the current course as ExamTeaObj.ClassListBean, attached to a tapped exam and
     * passed to CreatePaperActivity.
     */
    private List<ExamTeaObj.ClassListBean> classList = new ArrayList<>();
    ExamTeaContract.Presenter presenter;
    ExamItemCallback.Listener itemListener = new ExamItemCallback.Listener() {};
    ExamStatusCallback.Listener statusListener = new ExamStatusCallback.Listener() {};

    @Override
    protected void setLayout() {
        setContentView(R.layout.act_exam_examtea);
    }

    // -----------------------初始化方法---------------------------
    @Override
    protected void initView() {
        AppLog.debug(">] 我发布的考试");
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        rightButtonView = (TextView) findViewById(R.id.rightButton);
        leftButtonView = (TextView) findViewById(R.id.leftButton);
        courseTextView = (TextView) findViewById(R.id.course_tv_examtea);
        classTextView = (TextView) findViewById(R.id.class_tv_examtea);
        filterImage = (ImageView) findViewById(R.id.iv_examtea_filter);
        examNumTextView = (TextView) findViewById(R.id.tv_examtea_num);
        cutLine = findViewById(R.id.cut_line);
        cutLine2 = findViewById(R.id.cut_line2);
        noDataLayout = (RelativeLayout) findViewById(R.id.rela_nodata);

        titleTextView.setText("我发布的考试");
        rightButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setBackgroundResource(0);
        rightButtonView.setText("");
        examListView = (XListView) findViewById(R.id.lv_examtea);
        courseMenu = (FrameLayout) findViewById(R.id.course_menu);
        classMenu = (FrameLayout) findViewById(R.id.class_menu);
        // The presenter reports results back through this activity's View2 callbacks.
        presenter = new ExamTeaPresenter(this, context);
        arrowDown = getResources().getDrawable(R.drawable.list_btn_zhankai_n);
        // setCompoundDrawables draws nothing without bounds, so each arrow gets its intrinsic size
        // here once and is reused.
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        arrowUp = getResources().getDrawable(R.drawable.list_btn_shouqi_n);
        arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
        // Shows the course name already held in ModelApplication.versionName before the presenter
        // reports.
        if (StringUtils.isNotEmpty(ModelApplication.versionName)) {
            courseTextView.setText(ModelApplication.versionName);
        }
    }

    @Override
    protected void initData() {
        selectedFilter = "";
        // Same first-page window that loadExamList uses when it resets.
        startIndex = "0";
        endIndex = "20";
    }

    @Override
    protected void initListeners() {
        rightButtonView.setOnClickListener(this);
        leftButtonView.setOnClickListener(this);
        courseMenu.setOnClickListener(this);
        classMenu.setOnClickListener(this);
        filterImage.setOnClickListener(this);
        examListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.debug(">] onItemClick EditHomeworkAndExamActIntentBuilder");
                // Row positions are taken as one past the exam index, so row 1 maps to
                // examList[0].
                ExamTeaObj examTeaObj = examList.get(position - 1);
                // Gives the exam the current course's classes before it is passed to the editor.
                examTeaObj.setClassList(classList);
                AppLog.debug(">]  onItemClick paramsBean="+JsonUtils.toJson(examTeaObj.getClassList()));
                AppLog.debug(">]  onItemClick classList="+JsonUtils.toJson(classList));
                // The tapped paper's ID is kept as a string in the shared
                // ModelApplication.accountName field.
                ModelApplication.accountName = "" + examTeaObj.getPaperID();
                examTeaObj.setClassList(examTeaObj.getClassList());
                // The editor is editable only while both openStatus and isSave are 0; for example,
                // openStatus 1 opens it read-only.
                startActivity(new HomeworkEditIntentBuilder(0, examTeaObj.getOpenStatus(), examTeaObj.getPaperName()
                        , ModelApplication.deviceId, ModelApplication.deviceToken, "" + examTeaObj.getPaperID(), examTeaObj.getIsGrade())
                        .examObj(examTeaObj)
                        .editable(examTeaObj.getOpenStatus() == 0 && examTeaObj.getIsSave() == 0)
                        .build(context));
            }
        });
    }

    @Override
    protected void initExtra() {

    }
    @Override
    protected void initExtraListeners() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only the first, so the presenter's start work repeats after
        // returning from screens this activity opens.
        presenter.start();
    }

    // 点击事件处理方法
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {
            openCreatePaper();
        } else if (R.id.leftButton == id) {
            // Clears the shared course selection so the next visit does not inherit it.
            ModelApplication.versionName = "";
            ModelApplication.channelCode = "";
            ModelApplication.deviceId = "";
            ModelApplication.deviceToken = "";
            finish();
        } else if (R.id.course_menu == id) {
            showCourseMenu();
        } else if (R.id.class_menu == id) {
            showClassMenu();
        } else if (R.id.iv_examtea_filter == id) {
            showFilterMenu();
        }
    }

    public void openCreatePaper() {
        Intent intent = new Intent(this, CreatePaperActivity.class);
        Bundle bundle = new Bundle();
        // classList is an ArrayList, so the Serializable cast holds.
        bundle.putSerializable("classList", (Serializable) classList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 课程菜单
     */
    public void showCourseMenu() {
        // The popup is rebuilt only when none exists or another menu built it; otherwise the
        // existing one is toggled, so a second tap on the same header closes it.
        if (filterPopup == null || !currentMenu.equals("menu_of_course")) {
            ArrayList<GsonCourse.CourseListEntity> courseList = presenter.getCourseList();
            // Returns before currentMenu changes, so no popup is shown when there are no courses.
            if (courseList == null || courseList.size() == 0) {
                ToastUtil.show(context, "当前没有课程数据");
                return;
            }
            String[] courseNames = new String[courseList.size()];
            String[] courseIds = new String[courseList.size()];
            for (int i = 0; i < courseList.size(); i++) {
                courseNames[i] = courseList.get(i).getCourseName();
                courseIds[i] = courseList.get(i).getCourseID();
            }
            ArrayList<CommonListPopupWindow.ListItem> items = CommonListPopupWindow.buildItems(
                    courseNames, courseIds);
            // Preselects the course currently held in channelCode.
            showPopupMenu(ModelApplication.channelCode, items);

        }
        currentMenu = "menu_of_course";
        togglePopup();
    }

    /**
     * 班级菜单
     */
    public void showClassMenu() {
        // The class menu needs a chosen course, since its classes are looked up by channelCode.
        if (TextUtils.isEmpty(ModelApplication.channelCode)) {
            ToastUtil.show(context, "");
            return;
        }
        if (filterPopup == null || !currentMenu.equals("menu_of_class")) {
            GsonCourse.CourseListEntity courseEntity = presenter.getCourse(ModelApplication.channelCode);
            if (courseEntity.getClassList() == null || courseEntity.getClassList().size() == 0) {
                ToastUtil.show(context, "当前课程没有班级数据");
                return;
            }
            // Reserves a blank first entry with an empty ID for "no class"; with 3 classes the
            // arrays hold 4 entries, index 0 blank and index i holding class i-1.
            String[] classNames = new String[courseEntity.getClassList().size() + 1];
            String[] classIds = new String[courseEntity.getClassList().size() + 1];
            classNames[0] = "";
            classIds[0] = "";
            for (int i = 1; i <= courseEntity.getClassList().size(); i++) {
                classNames[i] = courseEntity.getClassList().get(i - 1).getClassName();
                classIds[i] = courseEntity.getClassList().get(i - 1).getClassID();
            }
            ArrayList<CommonListPopupWindow.ListItem> items = CommonListPopupWindow.buildItems(
                    classNames, classIds);
            // showPopupMenu skips preselection when selectedClassId is empty, so the blank entry
            // is then unselected.
            showPopupMenu(selectedClassId, items);
        }
        currentMenu = "menu_of_class";
        togglePopup();
    }

    /**
     * 筛选菜单
     */
    public void showFilterMenu() {
        if (filterPopup == null || !currentMenu.equals("menu_of_filter")) {
            // The filter menu is built from empty arrays, so it has no items.
            ArrayList<CommonListPopupWindow.ListItem> items = CommonListPopupWindow.buildItems(
                    new String[]{}, new String[]{});
            showPopupMenu(selectedFilter, items);
        }
        currentMenu = "menu_of_filter";
        togglePopup();
    }

    private void showPopupMenu(String defaultSelectedValue, ArrayList<CommonListPopupWindow.ListItem> items) {
        // Each build replaces filterPopup with a new instance that carries its own listeners.
        filterPopup = new CommonListPopupWindow(context, items, "");
        filterPopup.setOnItemClickListener(new CommonListPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(CommonListPopupWindow.ListItem item, int position) {
                // currentMenu is set right after each rebuild, so it names the menu that built
                // this popup when an item is clicked.
                switch (currentMenu) {
                    case "menu_of_course":
                        // Picking the course already selected does nothing.
                        if (!ModelApplication.channelCode.equals(item.getValue())) {
                            ModelApplication.channelCode = item.getValue();
                            ModelApplication.versionName = item.getName();
                            courseTextView.setText(ModelApplication.versionName);
                            GsonCourse.CourseListEntity courseEntity = presenter.getCourse(ModelApplication.channelCode);

                            // Same mapping as onGetCoursesAndClassesSuccess: the course's cwareID
                            // goes to deviceToken and its cwID to deviceId.
                            ModelApplication.deviceToken = courseEntity.getCwareID();
                            ModelApplication.deviceId = courseEntity.getCwID();
                            // Both branches clear the class selection and reload page one with a
                            // dialog; only an empty class list also shows a toast.
                            if (courseEntity.getClassList().size() == 0) {
                                classTextView.setText("");
                                ToastUtil.show(context, "当前课程下无班级");
                                selectedClassId = "";
                                loadExamList(false, true);
                            } else {
                                //更新classMenu
                                classTextView.setText("");
                                selectedClassId = "";
                                //请求第一页数据
                                loadExamList(false, true);
                            }
                            if (filterPopup == null) {
                                return;
                            }
                            filterPopup.setSelectedValue(item.getValue());
                            // Rebuilds classList for the new course; Integer.parseInt throws
                            // NumberFormatException if a class ID is not numeric.
                            classList.clear();
                            for(com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse.CourseListEntity.ClassListEntity
                                    entity : courseEntity.getClassList()){
                                ExamTeaObj.ClassListBean temp = new ExamTeaObj.ClassListBean();
                                temp.setClassID(Integer.parseInt(entity.getClassID()));
                                temp.setClassName(entity.getClassName());
                                classList.add(temp);
                            }
                            AppLog.debug(">] 1 classList.size="+classList.size());
                        }
                        break;
                    case "menu_of_class":
                        // Picking the blank entry sets selectedClassId to "" and so drops the
                        // class filter.
                        if (!selectedClassId.equals(item.getValue())) {
                            classTextView.setText(item.getName());
                            selectedClassId = item.getValue();
                            filterPopup.setSelectedValue(item.getValue());
                            loadExamList(false, true);
                        }
                        break;
                    case "menu_of_filter":
                        if (!selectedFilter.equals(item.getValue())) {
                            selectedFilter = item.getValue();
                            filterPopup.setSelectedValue(item.getValue());
                            loadExamList(false, true);
                        }
                        break;
                }
            }
        });
        // Dismissing any menu, by item pick or outside tap, resets both header arrows.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                courseTextView.setCompoundDrawables(null, null, arrowDown, null);
                classTextView.setCompoundDrawables(null, null, arrowDown, null);
            }
        });

        // Empty values are not preselected.
        if (!TextUtils.isEmpty(defaultSelectedValue)) {
            filterPopup.setSelectedValue(defaultSelectedValue);
        }
    }

    private void togglePopup() {
        // Shown popups close on the second tap; hidden ones open below the header divider.
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            if (currentMenu.equals("menu_of_course")) {
                filterPopup.showAsDropDown(cutLine);
                courseTextView.setCompoundDrawables(null, null, arrowUp, null);
            } else if (currentMenu.equals("menu_of_class")) {
                filterPopup.showAsDropDown(cutLine);
                classTextView.setCompoundDrawables(null, null, arrowUp, null);
            } else {
                // The filter popup anchors below cutLine2 and leaves both header arrows down,
                // while the course and class popups anchor below cutLine.
                filterPopup.showAsDropDown(cutLine2);
                courseTextView.setCompoundDrawables(null, null, arrowDown, null);
                classTextView.setCompoundDrawables(null, null, arrowDown, null);
            }
        }
    }

    /**
     * 获取课程和班级成功
     */
    @Override
    public void onGetCoursesAndClassesSuccess(String channelCode1, String requestClassID1, String requestClassName1,
                                              String requestCelassID2, String cwID, String cwareID) {
        AppLog.debug(">] onGetCoursesAndClassesSuccess");
        // Looks up the reported course to copy its classes.
        GsonCourse.CourseListEntity courseEntity = presenter.getCourse(channelCode1);
        // classList is filled only while it is empty, so classes set through the course menu are
        // kept.
        if (classList.size() == 0) {
            for(com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse.CourseListEntity.ClassListEntity
                    entity : courseEntity.getClassList()){
                ExamTeaObj.ClassListBean temp = new ExamTeaObj.ClassListBean();
                temp.setClassID(Integer.parseInt(entity.getClassID()));
                temp.setClassName(entity.getClassName());
                classList.add(temp);
            }
        }
        // Shared fields are filled only when empty, so a course chosen earlier keeps its
        // channelCode, deviceId and deviceToken.
        if (!StringUtils.isNotEmpty(ModelApplication.channelCode)) {
            ModelApplication.channelCode = channelCode1;
        }
        if (StringUtils.isNotEmpty(ModelApplication.versionName)) {
            courseTextView.setText(ModelApplication.versionName);
        } else {
            // Without a stored course name, the header shows requestClassName1.
            courseTextView.setText(requestClassName1);
        }
        filterPopup = null;
        if (!StringUtils.isNotEmpty(ModelApplication.deviceId)) {
            ModelApplication.deviceId = cwID;
        }
        if (!StringUtils.isNotEmpty(ModelApplication.deviceToken)) {
            ModelApplication.deviceToken = cwareID;
        }

        // When both request class IDs are empty, no exam list is requested.
        if (TextUtils.isEmpty(requestClassID1) && TextUtils.isEmpty(requestCelassID2)) {
            classTextView.setText("");
            return;
        }
        selectedClassId = "";
        classTextView.setText("");
        // Loads the first page without a loading dialog, with the class filter cleared.
        loadExamList(false, false);
    }

    /**
     * 根据班级、筛选、页索引 请求考试
     */
    public void loadExamList(boolean loadMore, boolean showLoadingDialog) {
        if (showLoadingDialog) {
            LoadingDialogUtil.show(context, "", true);
        }
        // Later pages use a 1-based window: pageIndex 1 gives start "21" and end "40", pageIndex 2
        // gives "41" to "60", while the first page uses "0" to "20".
        if (loadMore) {
            pageIndex++;
            startIndex = "" + (pageIndex * 20 + 1);
            endIndex = "" + (pageIndex * 20 + 20);
        } else {
            // Only onExamListLoaded fills examList and it creates the adapter on the first fill,
            // so adapter exists whenever the list is non-empty.
            if (examList != null && examList.size() != 0) {
                examList.clear();
                adapter.notifyDataSetChanged();
            }
            pageIndex = 0;
            startIndex = "0";
            endIndex = "20";
        }
        // Sends the current class, window, filter and course code; results arrive in
        // onExamListLoaded or onLoadFailed.
        presenter.loadExams(selectedClassId, startIndex, endIndex, selectedFilter, ModelApplication.channelCode);
    }

    @Override
    public void onExamListLoaded(List<ExamTeaObj> exams, String resultCnt) {
        LoadingDialogUtil.dismiss(context);
        // Appends rather than replaces, so a fresh load depends on loadExamList having cleared the
        // list first.
        examList.addAll(exams);
        // resultCnt is the total count reported with the result, not the number of rows loaded so
        // far.
        examNumTextView.setText("共" + resultCnt + "份试卷");
        noDataLayout.setVisibility(examList.size() == 0 ? View.VISIBLE : View.GONE);
        // The adapter is created on the first result, with a PaperMoreListener holding the
        // presenter; later results only notify it.
        if (adapter == null) {
            adapter = new ExamTeaAdapter(context, examList);
            adapter.listener = new PaperMoreListener(context, presenter);
            examListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed(String msg) {
        // Closes a dialog that loadExamList may have shown, then shows the message.
        LoadingDialogUtil.dismiss(context);
        ToastUtil.show(context, msg);
    }


    @Override
    public void onPaperDeleted() {
        // Reloads page one after a delete so the list and count reflect it.
        loadExamList(false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the activity is destroyed.
        presenter.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the same shared course fields as the left button.
        ModelApplication.versionName = "";
        ModelApplication.channelCode = "";
        ModelApplication.deviceId = "";
        ModelApplication.deviceToken = "";
    }
}
