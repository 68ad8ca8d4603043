/*
 * Shows a teacher's homework list for one course and version in a pull-to-refresh list that can be
 * filtered by class and by a course option, each picked from a drop-down popup. loadWorks shows a
 * loading dialog and asks the presenter for a range starting at pageIndex. The presenter answers
 * through showWorks or the other View2 callbacks, which replace or extend the works list and pass
 * it to the adapter. Filter picks, refresh, resume and the operation callbacks all reset pageIndex
 * to 1 before reloading. Load-more advances pageIndex and sets loadingMore, which showWorks reads
 * to decide whether to append or replace.
 */
package com.obdera.jmlpalmtop.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.popup.CommonListPopupWindow;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.HomeworkEditIntentBuilder;
import com.obdera.jmlpalmtop.second.homework.teacher.list.CopyHomeworkDialog;
import com.obdera.jmlpalmtop.teacher.adapter.TeaHomeworkAdapter;
import com.obdera.jmlpalmtop.teacher.bean.TeacherHomeworkBean;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.CountDownTextTimer;
import com.obdera.jmlpalmtop.ts.lesson.CourseTabBinder;

import java.util.ArrayList;
import java.util.List;

public class TeacherHomeworkActNew extends BaseUIFragmentActivity implements TeacherHomeworkContract.View2 {
    /**
     * pageSize is the width of each requested range and pageIndex is its start; loadWorks asks for
     * pageIndex up to pageIndex + pageSize.
     */
    private int pageSize = 20;
    private int pageIndex = 1;
    /**
     * Set only by onLoadMore and cleared in showWorks after a response without error; while it is
     * true, results are appended instead of replacing the list.
     */
    private boolean loadingMore = false;
    //作业搜索popup的类型值
    private int popupType = -1;
    //班级列表
    List<LessonListBean.LessonDetail.ClassDetail> classList;
    //课程标识
    private String courseId;
    //班级ID
    private String selectedClassId;
    //课程筛选的选中值
    private String selectedCourseId;
    //版本ID
    private String cwareId;
    /**
     * Keys paired with optionValues and passed together to CommonListPopupWindow.buildItems for
     * the course popup; both arrays hold four entries.
     */
    private String[] optionKeys = {"", "", "",
            ""};
    private String[] optionValues = {"", "", "", ""};

    //版本标题
    private String cwareName;
    //版本或课程的tag值
    private String extraTag;
    /**
     * Given to the adapter on every response; a fresh load swaps in the presenter's list and
     * load-more appends to it, so the field is reassigned.
     */
    private List<TeacherHomeworkBean.Work> works = new ArrayList<>();
    private TeaHomeworkAdapter adapter;
    private ArrayList<CommonListPopupWindow.ListItem> popupItems;
    private TextView classText;
    private TextView courseText;
    private TextView descText;
    private LinearLayout emptyView;
    private XListView listView;
    private View cutLine;
    private TeacherHomeworkContract.Presenter presenter;
    private CommonListPopupWindow popupWindow;

    @Override
    protected View createContentView() {
        View root = View.inflate(this, R.layout.act_teacher_homework_new, null);
        CourseTabBinder.bindCourseTabs(root, this);
        return root;
    }

    @Override
    protected void initData() {
        presenter = new TeacherHomeworkPresenter(this, this.context);
        titleBar.getRightButton().setBackgroundResource(R.drawable.icon_titlebar_add);
        // These intent extras are forwarded unchanged into every list request and into the create
        // and edit screens.
        cwareName = getIntent().getStringExtra("cwName");
        extraTag = getIntent().getStringExtra("");
        cwareId = getIntent().getStringExtra("cwareID");
        courseId = getIntent().getStringExtra("courseID");

        titleBar.setTitle("");
        // The class list is stored in AppSettings as JSON text and parsed into ClassDetail objects
        // only when that text is non-empty.
        String localClassList = AppSettings.getInstance().getString("classList", null);
        if (!TextUtils.isEmpty(localClassList)) {
            classList = JSON.parseObject(localClassList,
                    new TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
                    });
        }
    }

    @Override
    protected void initView() {
        classText = (TextView) findViewById(R.id.class_tv);
        courseText = (TextView) findViewById(R.id.course_tv);
        cutLine = findViewById(R.id.cut_line);
        listView = (XListView) findViewById(R.id.listview);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        descText = (TextView) findViewById(R.id.tv_desc_list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        classText.setOnClickListener(this);
        courseText.setOnClickListener(this);

        // Refresh restarts at the first range. Load-more moves the start past the current range:
        // from 1 it becomes 20 + 1 + 1 = 22, so the next request covers 22 to 42.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadWorks();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                pageIndex = pageSize + pageIndex + 1;
                loadWorks();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // List positions are offset by one from indices into works, so tapped position 1
                // reads works[0].
                TeacherHomeworkBean.Work work = works.get(position - 1);
                // The edit screen is editable only when both flag and isIssue are 0; the class ids
                // come from the adapter for this work.
                startActivity(new HomeworkEditIntentBuilder(work.showAnswer, work.flag, work.workName, extraTag, cwareId + "", work.paperID + "", 0)
                        .setWorkId(work.workID + "")
                        .setClassId(adapter.getClassIds(work))
                        .editable(work.flag == 0 && work.isIssue == 0)
                        .build(context));
            }
        });

        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the create screen with the same course, tag and version ids this list was
                // opened with.
                Intent intent = new Intent(TeacherHomeworkActNew.this,
                        TeaCreateHomeworkActivity.class);
                intent.putExtra("courseID", courseId);
                intent.putExtra("", extraTag);
                intent.putExtra("cwareId", cwareId);
                startActivity(intent);
            }
        });

        titleBar.titleView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first range each time the activity resumes, so changes made in the
        // create or edit screens appear on return.
        pageIndex = 1;
        loadWorks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_title:
                // 点击标题时短暂显示版本标题
                titleBar.setTitle(cwareName);
                // One second after the tap, the title goes back to the value initData sets.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleBar.setTitle("");
                    }
                }, 1000L);
                return;
            case R.id.class_tv:
                // The tab icon is switched when its popup opens; the popup's dismiss listener
                // switches it back.
                setDrawableRight((TextView) v, R.drawable.list_btn_shouqi_n);
                togglePopup(1);
                return;

            case R.id.course_tv:
                setDrawableRight((TextView) v, R.drawable.list_btn_shouqi_n);
                togglePopup(2);
                return;
        }
    }

    /**
     * A different type than the stored one discards the cached window so a new one is built. A
     * cached window that is hidden is shown again with the current selection. When no window
     * remains, one is built from buildPopupItems, given both listeners and shown under cutLine.
     */
    private void togglePopup(int popupType) {
        if (this.popupType != popupType) {
            this.popupWindow = null;
        }
        if (this.popupWindow != null) {
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
                this.popupWindow = null;
            } else {
                this.popupType = popupType;
                this.popupWindow.setSelectedValue(selectedValueFor(popupType));
                popupWindow.showAsDropDown(cutLine);
            }
        }

        if (this.popupWindow == null) {
            // Items are built before popupType is updated, because buildPopupItems returns the
            // cached list when the stored type already matches.
            this.popupItems = buildPopupItems(popupType);
            this.popupType = popupType;
            this.popupWindow = new CommonListPopupWindow(this, popupItems, selectedValueFor(popupType));
            this.popupWindow.setOnItemClickListener(new CommonListPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopupWindow.ListItem popupItem, int position) {
                    // The listeners read the popupType field rather than the parameter, so they
                    // act on the type the window was last opened for.
                    switch (TeacherHomeworkActNew.this.popupType) {
                        case 1:
                            classText.setText(popupItem.getName());
                            selectedClassId = popupItem.getValue();
                            break;

                        case 2:
                            courseText.setText(popupItem.getName());
                            selectedCourseId = popupItem.getValue();
                            break;
                    }
                    // A new filter choice restarts paging at the first range and reloads before
                    // the popup closes.
                    pageIndex = 1;
                    loadWorks();
                    popupWindow.dismiss();
                }
            });
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    switch (TeacherHomeworkActNew.this.popupType) {
                        case 1:
                            setDrawableRight(classText, R.drawable.list_btn_zhankai_n);
                            break;

                        case 2:
                            setDrawableRight(courseText, R.drawable.list_btn_zhankai_n);
                            break;
                    }
                }
            });
            if (!this.popupWindow.isShowing())
                this.popupWindow.showAsDropDown(cutLine);
        }
    }

    @Override
    protected void initTitleBar() {
        Drawable nav_back = DensityUtil.getResources().getDrawable(
                R.drawable.nav_add);
        nav_back.setBounds(0, 0, nav_back.getMinimumWidth(),
                nav_back.getMinimumHeight());
    }

    @Override
    public void showWorks(String errorMessage, List<TeacherHomeworkBean.Work> works, String totalCount) {

        // The header shows the total the presenter reported; the timer is built with a 2000 ms
        // total and 1000 ms ticks on that same text view.
        String desc = String.format("共有%s条作业记录", totalCount);
        descText.setText(desc);
        CountDownTextTimer textTimer = new CountDownTextTimer(2 * 1000, 1000, descText);
        textTimer.start();
        LoadingDialogUtil.dismiss(this);
        LoadingDialogUtil.dismiss(this);
        listView.stopLoad();
        // On error, the list is emptied, an existing adapter is given the empty list and a toast
        // shows the message; the method returns before any paging logic.
        if (errorMessage != null) {
            this.works.clear();
            if (adapter != null)
                adapter.setData(this.works, courseId);
            ToastUtil.show(this, errorMessage);
            return;
        }

        if (loadingMore) {
            // 没有更多数据时回退页码
            if (works == null || works.size() == 0) {
                // A load-more that brings nothing back moves pageIndex back by pageSize from the
                // value onLoadMore set.
                pageIndex = pageIndex - pageSize;
            }
            if (works != null) {
                this.works.addAll(works);
            }
        } else {
            // A fresh load replaces the list reference with the presenter's list instead of
            // copying into it.
            this.works = works;
        }
        loadingMore = false;

        // The adapter is built lazily on the first response without error. Its publish listener
        // routes into onReloadRequested, and the empty view is attached at the same moment so it
        // shows whenever the list has no rows.
        if (adapter == null) {
            adapter = new TeaHomeworkAdapter(this, extraTag, cwareId, listView);
            adapter.publishListener = new TeaHomeworkAdapter.OnPublishListener() {
                @Override
                public void refresh() {
                    onReloadRequested();
                }
            };
            adapter.setData(this.works, courseId);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
        } else {
            adapter.setData(this.works, courseId);
        }
    }

    /**
     * The position argument is not used; any successful operation reloads from the first range.
     */
    @Override
    public void onOperationSucceeded(int position) {
        LoadingDialogUtil.dismiss(this);
        ToastUtil.show(this, "");
        pageIndex = 1;
        loadWorks();

    }

    @Override
    public void onLoadFailed() {
        ToastUtil.show(this, "");
        pageIndex = 1;
        loadWorks();
    }

    /**
     * Like onLoadFailed and onOperationSucceeded, this resets paging to the first range and
     * reloads with the current filters.
     */
    @Override
    public void onReloadRequested() {
        LoadingDialogUtil.dismiss(this);
        ToastUtil.show(this, "");
        pageIndex = 1;
        loadWorks();
    }

    /**
     * Returns the current pick for a popup type. It returns null for any type other than 1 or 2,
     * and for a filter the user has not picked yet.
     */
    private String selectedValueFor(int popupType) {
        switch (popupType) {
            case 1:
                return selectedClassId;
            case 2:
                return selectedCourseId;
        }

        return null;
    }
    private ArrayList<CommonListPopupWindow.ListItem> buildPopupItems(int popupType) {
        // Reuses the previous items when the requested type matches the stored one; togglePopup
        // calls this before updating popupType.
        if (this.popupType == popupType) return this.popupItems;

        ArrayList<CommonListPopupWindow.ListItem> listItems = new ArrayList<CommonListPopupWindow.ListItem>();

        // The leading item is added for both types and always comes first, so position 0 never
        // maps to a class or an option.
        CommonListPopupWindow.ListItem item = new CommonListPopupWindow.ListItem();
        item.setValue("");

        switch (popupType) {
            case 1:
                item.setName("");
                listItems.add(item);
                if (classList != null) {
                    for (int i = 0; i < classList.size(); i++) {
                        CommonListPopupWindow.ListItem listItem = new CommonListPopupWindow.ListItem();
                        // classID is joined with "" to make the string value the popup stores;
                        // once picked, it becomes selectedClassId.
                        listItem.setValue(classList.get(i).classID + "");
                        listItem.setName(classList.get(i).className);
                        listItems.add(listItem);
                    }
                }
                break;

            case 2:
                item.setName("");
                listItems.add(item);
                listItems.addAll(CommonListPopupWindow.buildItems(optionKeys, optionValues));
                break;
        }

        return listItems;
    }

    @Override
    protected void onBack() {
        finish();
    }

    /**
     * The drawable is given bounds equal to its minimum size because setCompoundDrawables draws
     * using the bounds already set. It is then placed to the right of the text with 5 dp of
     * padding.
     */
    private void setDrawableRight(TextView tv, int resId) {
        Drawable rightDrawable = ResourcesCompat.getDrawable(getResources(), resId, getTheme());
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        tv.setCompoundDrawables(null, null, rightDrawable, null);
    }

    public void loadWorks() {
        LoadingDialogUtil.show(this, "加载中。。。");
        // Requests pageIndex to pageIndex + pageSize along with the current class and course
        // filters; at pageIndex 1 that is 1 to 21.
        presenter.loadHomeworkList(courseId, selectedClassId, extraTag, cwareId + "", pageIndex, pageIndex + pageSize, selectedCourseId);
    }

    /**
     * When a copy is confirmed, this shows a loading dialog and passes the work's id, flag and
     * name to the presenter's copy request.
     */
    CopyHomeworkDialog.CopyHomeworkListener resultCallback = new CopyHomeworkDialog.CopyHomeworkListener() {
        @Override
        public void onCopy(int workID, final int flag, final String workName) {
            LoadingDialogUtil.show(TeacherHomeworkActNew.this, "", false);
            presenter.copyHomework(workID, flag, workName);
        }
    };


}
