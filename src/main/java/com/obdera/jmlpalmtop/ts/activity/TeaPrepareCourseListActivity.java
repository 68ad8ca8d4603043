/*
 * Hosts TeaPrepareCourseListFragment under a filter bar with a class chooser and a task-status
 * chooser. initViews reads the course id, cware id and name from the intent, and the class list
 * cached as JSON under "classList" in AppSettings, then labels the class chooser with the first
 * class. addFragments hands these values to the fragment, so it relies on initViews having run
 * first. Tapping a filter label opens a CommonListPopupWindow below the filter bar. Picking an
 * item updates the label and classId or statusId, then calls fragment.applyFilter. Returning to
 * the activity refreshes the fragment.
 */
package com.obdera.jmlpalmtop.ts.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.popup.CommonListPopupWindow;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;
import com.obdera.jmlpalmtop.ts.fragment.TeaPrepareCourseListFragment;
import com.obdera.jmlpalmtop.ts.lesson.CourseTabBinder;

import java.util.ArrayList;

public class TeaPrepareCourseListActivity extends BaseUIFragmentActivity implements
        View.OnClickListener {


    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_tea_prepare_course_list, null);
        CourseTabBinder.bindCourseTabs(view, this);
        return view;
    }

    @Override
    protected void initViews() {
        courseId = getIntent().getStringExtra("courseID");
        cwareId = getIntent().getStringExtra("cwareID");
        courseName = getIntent().getStringExtra("cwName");
        extra = getIntent().getStringExtra("");
        // When nothing is cached, courseList stays null, and each later use in this class checks
        // for that.
        String courseData = AppSettings.getInstance().getString("classList", null);
        if (courseData != null) {
            courseList = JSONObject.parseArray(courseData);
        }

        courseClassView = (TextView) findViewById(R.id.tv_course_class);
        // Only the label is set here; classId stays null until the user picks a class or the item
        // handler falls back to the first entry's classID.
        if (courseList != null && courseList.size() > 0) {
            //班次名称
            String courseName = courseList.getJSONObject(0).getString("className");
            courseClassView.setText(courseName);
        }

        taskStatusView = (TextView) findViewById(R.id.tv_task_status);

        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
        // The title starts blank, and the course name appears only briefly after a tap on the
        // title.
        titleBar.setTitle("");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        courseClassView.setOnClickListener(this);
        taskStatusView.setOnClickListener(this);
        titleBar.titleView.setOnClickListener(this);
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void addFragments() {
        // The fragment gets its inputs through public fields that are assigned before addFragment,
        // using the values initViews stored.
        fragment = TeaPrepareCourseListFragment.newInstance();
        fragment.classList = (courseList);
        fragment.courseId = (courseId);
        fragment.cwareId = (cwareId);
        fragment.courseName = (courseName);
        fragment.extra = (extra);

        addFragment(R.id.fl_container, fragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_title:
                titleBar.setTitle(courseName);
                // Shows the course name for one second and then clears it; each tap posts its own
                // clear, so quick repeated taps queue several.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setTitle("");
                    }
                }, 1000);
                break;
            case R.id.tv_course_class:// 切换班级
                // list_btn_shouqi_n is shown while the popup is open, and the popup's dismiss
                // listener puts back list_btn_zhankai_n.
                applyDrawableRight((TextView) v, R.drawable.list_btn_shouqi_n);
                showFilterPopup(FILTER_COURSE_CLASS);
                break;
            case R.id.tv_task_status:// 作业状态
                applyDrawableRight((TextView) v, R.drawable.list_btn_shouqi_n);
                showFilterPopup(FILTER_TASK_STATE);
                break;
        }
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are first set to its minimum
     * width and height; the 5dp padding keeps it off the text.
     */
    private void applyDrawableRight(TextView v, int draw) {
        Drawable right = ResourcesCompat.getDrawable(getResources(), draw, getTheme());
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        v.setCompoundDrawablePadding(DensityUtil.dipToPx(5));
        v.setCompoundDrawables(null, null, right, null);
    }

    private void showFilterPopup(int type) {
        // Switching from one filter type to the other drops the cached popup, so a popup for the
        // new type is built below.
        if (filterType != type) {
            filterPopup = null;
        }
        if (filterPopup != null) {
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
                filterPopup = null;
            } else {
                filterType = type;
                filterPopup.setSelectedValue(filterTitleFor(type));
                filterPopup.showAsDropDown(filterLayout);
            }
        }
        if (filterPopup == null) {
            // This call comes before filterType is updated, so buildFilterItems returns the cached
            // classItems when the type is unchanged and builds a new list only on a change. For
            // example, the first call, with filterType -1, always builds.
            classItems = buildFilterItems(type);
            filterType = type;
            filterPopup = new CommonListPopupWindow(
                    this, classItems, filterTitleFor(type));
            filterPopup.setOnItemClickListener(new CommonListPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopupWindow.ListItem item, int index) {
                    AppLog.log(">]MyTaskActivity onItemClick");
                    // filterType here is the type of the popup that was open when the item was
                    // clicked.
                    switch (filterType) {
                        case FILTER_COURSE_CLASS:
                            courseClassView.setText(item.getName());
                            classId = item.getValue();
                            fragment.classId = classId;
                            // Marks that the next applyFilter call follows a class change; it is
                            // reset right after that call.
                            classChanged = true;
                            break;
                        case FILTER_TASK_STATE:
                            taskStatusView.setText(item.getName());
                            statusId = item.getValue();
                            break;
                    }
                    TeaPrepareCourseListFragment.FilterParams params = new TeaPrepareCourseListFragment.FilterParams();
                    // If no class was ever picked, the first cached class's classID is used, so
                    // whenever the cache has an entry the fragment receives a class.
                    if (TextUtils.isEmpty(classId) && courseList != null && courseList.size() > 0) {
                        classId = courseList.getJSONObject(0).getString("classID");
                    }
                    params.setClassId(classId);
                    params.setStatusId(statusId);
                    // Only a class pick sets filterClassId to the class; a status pick sends it
                    // empty while still passing the current classId and statusId.
                    if (filterType == FILTER_COURSE_CLASS) {// 班级标签页
                        params.setFilterClassId(classId);
                    } else {
                        params.setFilterClassId("");
                    }
                    fragment.applyFilter(params, classChanged);
                    classChanged = false;
                    filterPopup.dismiss();
                }
            });
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Puts the expand arrow back on whichever label opened this popup.
                    switch (filterType) {
                        case FILTER_COURSE_CLASS:
                            applyDrawableRight(courseClassView, R.drawable.list_btn_zhankai_n);
                            break;
                        case FILTER_TASK_STATE:
                            applyDrawableRight(taskStatusView, R.drawable.list_btn_zhankai_n);
                            break;
                    }
                }
            });
        }
        // Skips a second showAsDropDown when the reuse branch above has already shown the popup.
        if (!filterPopup.isShowing()) {
            filterPopup.showAsDropDown(filterLayout);
        }
    }

    /**
     * For FILTER_COURSE_CLASS it makes one item per cached class, with classID as the value and
     * className as the name. For FILTER_TASK_STATE it makes one leading item, followed by items
     * built from the parallel statusFilterKeys and statusFilterValues arrays.
     */
    private ArrayList<CommonListPopupWindow.ListItem> buildFilterItems(int type) {
        if (filterType == type) {
            return classItems;
        }
        ArrayList<CommonListPopupWindow.ListItem> items = new ArrayList<>();
        CommonListPopupWindow.ListItem listItem;

        switch (type) {
            case FILTER_COURSE_CLASS:
                for (int j = 0; courseList != null && j < courseList.size(); j++) {

                    listItem = new CommonListPopupWindow.ListItem();
                    JSONObject courseItemObject = courseList.getJSONObject(j);
                    String id = courseItemObject.getString("classID");
                    listItem.setValue(id);
                    listItem.setName(courseItemObject.getString("className"));
                    items.add(listItem);
                }

                break;
            case FILTER_TASK_STATE:
                listItem = new CommonListPopupWindow.ListItem();
                listItem.setValue("");
                listItem.setName("");
                items.add(listItem);

                items.addAll(CommonListPopupWindow.buildItems(statusFilterKeys, statusFilterValues));
                break;
        }
        return items;
    }

    /**
     * Gives the current choice for the type, which the popup uses as its selected value; the
     * result is null for an unknown type or before any choice.
     */
    private String filterTitleFor(int type) {
        String title = null;
        switch (type) {
            case FILTER_COURSE_CLASS:
                title = classId;
                break;
            case FILTER_TASK_STATE:
                title = statusId;
                break;
        }
        return title;
    }

    /**
     * Parsed from the cached "classList" string in initViews; it is null when nothing was cached.
     */
    JSONArray courseList;
    private String courseId;
    private String cwareId;
    private String courseName;
    private String extra;
    private String[] statusFilterKeys = new String[]{
            "",
            "",
    };
    private String[] statusFilterValues = new String[]{
            "",
            ""
    };
    private String statusId;
    private String classId;
    /**
     * Type codes for the two popups; filterType starts at -1, so the first request for either type
     * counts as a change of type.
     */
    private static final int FILTER_COURSE_CLASS = 1;
    private static final int FILTER_TASK_STATE = 3;
    private int filterType = -1;

    private TextView courseClassView, taskStatusView;
    private LinearLayout filterLayout;
    private ArrayList<CommonListPopupWindow.ListItem> classItems;
    private CommonListPopupWindow filterPopup;

    private TeaPrepareCourseListFragment fragment;

    /**
     * True only between a class pick and the applyFilter call that follows it.
     */
    private boolean classChanged = false;

    /**
     * Every return to this activity from the stopped state reloads the fragment's list.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (fragment != null) {
            fragment.refresh();
        }
    }
}
