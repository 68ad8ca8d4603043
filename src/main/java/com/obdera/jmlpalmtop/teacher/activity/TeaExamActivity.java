/*
 * Lists a teacher's exam papers page by page, filtered by a class and a course that the user picks
 * from drop-down popups. initData parses the cached class list and puts the courseware id and
 * extra name into ModelApplication's static deviceToken and deviceId fields, which loadExams and
 * the item click read later. Requests go through ExamContract.Presenter and return through the
 * View callbacks, which replace or extend examList and push it into ExamTeaAdapter. Refresh, a
 * filter change, a deletion and every onResume reload from page 1. The title bar's back button and
 * onBackPressed both clear the two static fields.
 */
package com.obdera.jmlpalmtop.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppCache;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;
import com.obdera.jmlpalmtop.exam.ui.ClassCallbacks;
import com.obdera.jmlpalmtop.exam.ui.CreatePaperActivity;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.popup.CommonListPopupWindow;
import com.obdera.jmlpalmtop.phone.popup.CommonListPopupWindow.ListItem;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.HomeworkEditIntentBuilder;
import com.obdera.jmlpalmtop.exam.adapter.ExamTeaAdapter;
import com.obdera.jmlpalmtop.exam.adapter.PaperMoreListener;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean.LessonDetail.ClassDetail;
import com.obdera.jmlpalmtop.ts.lesson.CountDownTextTimer;
import com.obdera.jmlpalmtop.ts.lesson.CourseTabBinder;

import java.util.ArrayList;
import java.util.List;

public class TeaExamActivity extends BaseUIFragmentActivity implements ExamContract.View {

    private LinearLayout emptyView;
    private TextView classTv;
    private TextView courseTv;
    private TextView descText;
    private XListView listView;
    private ExamTeaAdapter adapter;
    private ExamContract.Presenter presenter;

    private View cutLine;
    private CommonListPopupWindow popupWindow;
    private ArrayList<ListItem> popupItems;
    private String courseId;
    private String classId;

    List<ClassDetail> classList;
    private String[] classNames = {"", "", "",
            ""};
    private String[] courseNames = {"",
            "", "", ""};

    /**
     * Stays null until the first onExamListLoaded, so the click and delete handlers rely on a load
     * having finished.
     */
    private List<ExamTeaObj> examList = null;
    /**
     * Start index sent to the presenter; loadExams sends pageIndex + pageSize as the end bound, so
     * the first page asks for 1 to 21.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Tells onExamListLoaded to append the result instead of replacing the list; every callback
     * that ends a request resets it to false.
     */
    private boolean loadingMore = false;

    private String courseWareId;
    private String extraName;
    private String courseWareName;
    /**
     * The popup kind that was shown last: 1 for classes, 2 for courses, -1 before any popup. The
     * popup listeners and buildPopupItems read it.
     */
    private int popupType = -1;

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.act_teacher_homework_new, null);
        CourseTabBinder.bindCourseTabs(view, this);
        return view;
    }

    @Override
    protected void initData() {
        courseWareName = getIntent().getStringExtra("cwName");
        extraName = getIntent().getStringExtra("");
        courseWareId = getIntent().getStringExtra("cwareID");
        titleBar.setTitle("");
        // The class list is stored as JSON under "classList"; if it is missing, classList stays
        // null and the class popup shows only its leading entry.
        String classListString = AppSettings.getInstance().getString("classList", null);
        if (!TextUtils.isEmpty(classListString)) {
            classList = JSON.parseObject(classListString, new TypeReference<List<ClassDetail>>() {
            });
        }
        // These static fields are how the courseware id and name reach loadExams and the editor
        // intent.
        ModelApplication.deviceToken = courseWareId + "";
        ModelApplication.deviceId = extraName;
        presenter = new ExamPresenter(this, this);
        titleBar.getRightButton().setBackgroundResource(
                R.drawable.icon_titlebar_add);
    }

    @Override
    protected void initViews() {
        classTv = (TextView) findViewById(R.id.class_tv);
        courseTv = (TextView) findViewById(R.id.course_tv);
        descText = (TextView) findViewById(R.id.tv_desc_list);
        cutLine = findViewById(R.id.cut_line);
        listView = (XListView) findViewById(R.id.listview);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        classTv.setOnClickListener(this);
        courseTv.setOnClickListener(this);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadExams();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                // Moves the start forward by pageSize + 1: from 1 it becomes 22, so the next
                // request asks for 22 to 42.
                pageIndex += (pageSize + 1);
                loadExams();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                AppLog.log(">] onItemClick EditHomeworkAndExamActIntentBuilder");
                // Shifts the adapter position down by one, so position 1 maps to examList index 0.
                ExamTeaObj currentItem = examList.get(position - 1);
                AppCache.currentPaperId = currentItem.getPaperID() + "";
                currentItem.setClassList(currentItem.getClassList());
                TeaExamActivity.this.startActivity(new HomeworkEditIntentBuilder(
                        0, currentItem.getOpenStatus(), currentItem.getPaperName(), ModelApplication.deviceId,
                        ModelApplication.deviceToken + "",
                        currentItem.getPaperID() + "", currentItem.getIsGrade()).examObj(currentItem)
                        .editable(currentItem.getOpenStatus() == 0
                                && currentItem.getIsSave() == 0).build(TeaExamActivity.this.context));
            }
        });

        titleBar.getRightButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TeaExamActivity.this,
                                CreatePaperActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the static ids before finishing, the same as onBackPressed, so nothing
                // read later sees this courseware.
                ModelApplication.deviceId = "";
                ModelApplication.deviceToken = "";
                finish();
            }
        });
        titleBar.titleView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_tv:
                setArrowDrawable((TextView) v, R.drawable.list_btn_shouqi_n);
                showPopup(1);
                break;
            case R.id.course_tv:
                setArrowDrawable((TextView) v, R.drawable.list_btn_shouqi_n);
                showPopup(2);
                break;
            case R.id.bar_title:
                // A tap on the title shows the courseware name for one second, then a delayed task
                // sets the title back.
                titleBar.setTitle(courseWareName);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setTitle("");
                    }
                }, 1000);
                break;
        }
    }

    /**
     * The drawable's bounds are set to its minimum size because setCompoundDrawables does not size
     * drawables itself.
     */
    private void setArrowDrawable(TextView textView, int drawableId) {
        Drawable drawableRight = ResourcesCompat.getDrawable(getResources(),
                drawableId, getTheme());
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        textView.setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * Works as a toggle: a second tap on the same filter while its popup is open dismisses it and
     * drops the instance. Choosing the other filter discards the cached popup, so a new one is
     * built for that type.
     */
    private void showPopup(int type) {
        if (popupType != type) {
            popupWindow = null;
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                return;
            } else {
                popupType = type;
                // Re-shows a cached popup that is closed, first marking the current selection. The
                // popup is non-null here, so the creation block below is skipped.
                popupWindow.setSelectedValue(getSelectedName(type));
                popupWindow.showAsDropDown(cutLine);
            }
        }

        if (popupWindow == null) {
            // buildPopupItems is called before popupType is set, so it can tell whether the cached
            // items still fit the requested type.
            popupItems = buildPopupItems(type);
            popupType = type;
            popupWindow = new CommonListPopupWindow(this, popupItems,
                    getSelectedName(type));
            popupWindow
                    .setOnItemClickListener(new CommonListPopupWindow.OnItemClickListener() {
                        @Override
                        public void onItemClick(ListItem item, int position) {
                            // Reads popupType at click time, not the type this popup was built
                            // with; the two match because a type change always builds a new popup.
                            switch (popupType) {
                                case 1:
                                    classTv.setText(item.getName());
                                    classId = item.getValue();
                                    break;
                                case 2:
                                    courseTv.setText(item.getName());
                                    courseId = item.getValue();
                                    break;
                            }
                            // Any filter change reloads from the first page with the new classId
                            // or courseId.
                            pageIndex = 1;
                            loadExams();
                            popupWindow.dismiss();
                        }
                    });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Puts the tab's arrow back to the drawable it had before opening; onClick
                    // swapped it when the popup opened.
                    switch (popupType) {
                        case 1:
                            setArrowDrawable(classTv, R.drawable.list_btn_zhankai_n);
                            break;
                        case 2:
                            setArrowDrawable(courseTv, R.drawable.list_btn_zhankai_n);
                            break;
                    }
                }
            });
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(cutLine);
            }
        }
    }

    /**
     * Returns the stored id, not the label, since the popup matches entries by value; it returns
     * null for an unknown type or before anything was picked.
     */
    private String getSelectedName(int requestedType) {
        switch (requestedType) {
            case 1:
                return classId;
            case 2:
                return courseId;
        }
        return null;
    }

    private ArrayList<ListItem> buildPopupItems(int requestedType) {

        // Reuses the cached list when the type has not changed, e.g. tapping "class" again after
        // closing its popup rebuilds nothing.
        if (popupType == requestedType) {
            return this.popupItems;
        }

        ArrayList<ListItem> items = new ArrayList<ListItem>();
        // This first entry is added only inside a known case, so an unknown type gives an empty
        // list.
        ListItem item = new ListItem();

        item.setValue("");
        switch (requestedType) {
            case 1:
                item.setName("");
                items.add(item);
                if (classList != null) {
                    for (int i = 0; i < classList.size(); i++) {
                        item = new ListItem();
                        item.setValue(classList.get(i).classID + "");
                        item.setName(classList.get(i).className);
                        items.add(item);
                    }
                }
                break;
            case 2:
                item.setName("");
                items.add(item);
                items.addAll(CommonListPopupWindow.buildItems(classNames,
                        courseNames));
                break;
        }
        return items;
    }

    /**
     * Applies a picked value the same way the popup's item listener does, but it does not dismiss
     * any popup.
     */
    ClassCallbacks.ClassCallback popupCallback = new ClassCallbacks.ClassCallback() {

        @Override
        public void onItemSelected(String value, String name) {
            switch (popupType) {
                case 1:
                    classTv.setText(name);
                    classId = value;
                    break;
                case 2:
                    courseTv.setText(name);
                    courseId = value;
                    break;
            }

            pageIndex = 1;
            loadExams();

        }

    };

    @Override
    protected void initTitleBar() {
        Drawable image = DensityUtil.getResources().getDrawable(
                R.drawable.nav_add);
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
    }

    @Override
    protected void onBack() {
        finish();
    }

    @Override
    public void onExamListLoaded(List<ExamTeaObj> exams, String resultCnt) {
        // The format puts resultCnt, the server's total count, into the summary line.
        String desc = String.format("\u5171\u6709%s\u6761\u8bd5\u5377\u8bb0\u5f55", resultCnt);
        descText.setText(desc);
        // Starts a 2000 ms countdown with 1000 ms ticks, handing it the summary TextView.
        CountDownTextTimer descTimer = new CountDownTextTimer(2000, 1000, this.descText);
        descTimer.start();
        LoadingDialogUtil.dismiss(this);
        listView.stopLoad();
        // On a load-more, an empty page moves pageIndex back by pageSize and keeps the current
        // rows. Otherwise the new page is appended; a normal load replaces the whole list.
        if (loadingMore) {
            if (exams == null || exams.size() == 0) {
                pageIndex -= pageSize;
            } else {
                examList.addAll(exams);
            }
        } else {
            examList = exams;
        }

        loadingMore = false;
        // The adapter, its PaperMoreListener and the empty view are set up only once; later loads
        // just swap in the data.
        if (adapter == null) {
            adapter = new ExamTeaAdapter(this, examList);
            adapter.listener = new PaperMoreListener(this, presenter);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
        } else {
            adapter.setData(examList);
        }
    }

    @Override
    public void onRequestFailed(String msg) {
        LoadingDialogUtil.dismiss(this);
        ToastUtil.show(this, "");
        loadingMore = false;
        listView.stopLoad();
    }

    @Override
    public void onNetworkError() {
        LoadingDialogUtil.dismiss(this);
        ToastUtil.show(this, "");
        pageIndex = 1;
        loadingMore = false;
        listView.stopLoad();
    }

    @Override
    public void onEmptyResult() {
        LoadingDialogUtil.dismiss(this);
        ToastUtil.show(this, "");
        pageIndex = 1;
        loadingMore = false;
        listView.stopLoad();
    }

    @Override
    public void onDeleteFailed(String message) {
        // Empties the shown list as well as reporting the message; a refresh, resume or filter
        // change loads the rows again.
        examList.clear();
        adapter.setData(examList);
        LoadingDialogUtil.dismiss(this);
        ToastUtil.show(context, message);
    }

    @Override
    public void onPaperDeleted() {
        pageIndex = 1;
        loadExams();
    }

    /**
     * Reloads page 1 each time the screen comes back to the front, including after returning from
     * the create and edit screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        loadExams();

    }

    /**
     * A null classId or courseId is passed through as it is when no filter has been picked.
     */
    private void loadExams() {
        LoadingDialogUtil.show(this, "\u52a0\u8f7d\u4e2d\u3002\u3002\u3002");
        presenter.loadExams(classId, ModelApplication.deviceId, ModelApplication.deviceToken + "", courseId,
                pageIndex, pageIndex + pageSize);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ModelApplication.deviceId = "";
        ModelApplication.deviceToken = "";
    }
}
