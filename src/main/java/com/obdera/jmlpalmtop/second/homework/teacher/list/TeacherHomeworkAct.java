/*
 * Shows a teacher's assigned homework, grouped by chapter, for one course and class. Drop-down
 * pickers switch the course or class, and per-item actions create, edit, publish, copy, send or
 * delete homework. Picker choices go into courseId and classId, every loadHomeworkList call passes
 * that pair, and the view methods showChapters, showSelection, showError and the success callbacks
 * receive the presenter's results. One menuPopup serves both pickers, and menuType records which
 * picker it was last built for. The needRefresh flag triggers a reload in onResume, and
 * cacheClassList stores the current course's classes in the static classMaps and in AppSettings.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.list;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.newexam.util.DensityUtil;
import com.obdera.jmlpalmtop.faq.ui.BaseUIActivity;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.popup.CommonListPopupWindow;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse.CourseListEntity;
import com.obdera.jmlpalmtop.prepare.util.ActivityStack;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.HomeworkEditIntentBuilder;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.SendAssignmentActivity;
import com.obdera.jmlpalmtop.second.homework.teacher.make.MakeHomeworkIntentBuilder;
import com.obdera.jmlpalmtop.second.module.ClassListForCopyBean;
import com.obdera.jmlpalmtop.second.module.TeacherHomeworkListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc: 老师布置的作务
 */

public class TeacherHomeworkAct extends BaseUIActivity implements HomeworkListContract.HomeworkListView {

    @BindView(R.id.course_tv)
    TextView courseTv;
    @BindView(R.id.class_tv)
    TextView classTv;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.cut_line)
    View cutLine;

    /**
     * Shared by the course and class pickers. showSelection sets it to null, so the next picker
     * open builds it again from fresh data.
     */
    CommonListPopupWindow menuPopup;
    MoreMenuPopup moreMenuPopup;

    /**
     * Wired to the course_menu view by the view-binding class. The popup is rebuilt only when none
     * exists or the last one held classes; otherwise the existing one is just toggled. The null
     * test runs first, so menuType, which is null until a picker has opened, is not read before it
     * is set.
     */
    @OnClick
    void openCourseMenu() {
        if (menuPopup == null || !menuType.equals("menu_of_course")) {
            ArrayList<CourseListEntity> courses = presenter.getCourses();
            AppLog.log(">] 课程1 =", courses);
            if (courses == null || courses.size() == 0) {
                ToastUtil.show(context, "当前没有课程数据");
                return;
            }
            // These are parallel arrays: index i holds the display name and the id of the same
            // course, e.g. names {"Math", "Art"} with ids {"11", "12"}.
            String[] courseNames = new String[courses.size()];
            String[] courseIds = new String[courses.size()];
            for (int i = 0; i < courses.size(); i++) {
                courseNames[i] = courses.get(i).getCourseName();
                courseIds[i] = courses.get(i).getCourseID();
            }
            ArrayList<CommonListPopupWindow.ListItem> items = CommonListPopupWindow.buildItems(courseNames, courseIds);
            AppLog.log(">] 课程2 =", items);
            // The current courseId, if any, is marked as selected in the new popup.
            showMenu(courseId, items);
        }
        // This is set after building because the item listener and toggleMenu read it to tell
        // which picker is open.
        menuType = "menu_of_course";
        toggleMenu();
    }


    /**
     * Wired to class_menu and needs a chosen course. The class list is cached before the empty
     * check, so the stored list is replaced even when the course has no classes.
     */
    @OnClick
    void openClassMenu() {
        if (TextUtils.isEmpty(courseId)) {
            ToastUtil.show(context, "请先选择课程");
            return;
        }
        if (menuPopup == null || !menuType.equals("menu_of_class")) {
            ArrayList<CourseListEntity.ClassListEntity> classes = presenter.getClasses(courseId);
            cacheClassList(classes);
            AppLog.log(">] 班级列表2", classes);
            if (classes == null || classes.size() == 0) {
                ToastUtil.show(context, "当前课程没有班级数据");
                return;
            }
            String[] classNames = new String[classes.size()];
            String[] classIds = new String[classes.size()];
            for (int i = 0; i < classes.size(); i++) {
                classNames[i] = classes.get(i).getClassName();
                classIds[i] = classes.get(i).getClassID();
            }
            ArrayList<CommonListPopupWindow.ListItem> items = CommonListPopupWindow.buildItems(classNames, classIds);
            showMenu(classId, items);
        }
        menuType = "menu_of_class";
        toggleMenu();
    }


    CopyHomeworkDialog copyDialog;
    PublishHomeworkDialog publishDialog;

    HomeworkListContract.HomeworkListPresenter presenter;
    ChapterAdapter chapterAdapter;

    /**
     * Holds either "menu_of_course" or "menu_of_class".
     */
    private String menuType;

    // 两级菜单箭头
    Drawable expandIcon;
    Drawable collapseIcon;
    private String courseId;
    private String classId;
    /**
     * Starts true in initData so the first onResume loads the list. It is set again before the
     * create, edit and send screens open, and cleared after each load.
     */
    private boolean needRefresh;//回到这个页面之后，是否要刷新数据

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_teacher_homework, null);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("我布置的作业");
        presenter = new HomeworkPresenterImpl(this, context);
        expandIcon = getResources().getDrawable(R.drawable.list_btn_zhankai_n);
        expandIcon.setBounds(0, 0, expandIcon.getMinimumWidth(), expandIcon.getMinimumHeight());
        collapseIcon = getResources().getDrawable(R.drawable.list_btn_shouqi_n);
        collapseIcon.setBounds(0, 0, expandIcon.getMinimumWidth(), expandIcon.getMinimumHeight());

        needRefresh = true;
    }

    @Override
    protected void initViews() {
        refreshLayout.setColorSchemeResources(android.R.color.darker_gray, android.R.color.white, android.R.color.darker_gray, android.R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current selection. The spinner is stopped in
                // showChapters or showError.
                LoadingDialogUtil.show(context, "加载中。。。", false);
                presenter.loadHomeworkList(courseId, classId);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onTitleLeftClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.log(">]onResume() 我布置的作业");
        // Runs on the first resume and again whenever a screen opened from here may have changed
        // the data.
        if (needRefresh) {
            LoadingDialogUtil.show(context, "加载中。。。", false);
            presenter.loadHomeworkList(courseId, classId);
            needRefresh = false;
        }

    }


    /**
     * Dismisses the loading dialog left by any load, publish or delete. The adapter and its
     * listener are created once, and later results only replace its data.
     */
    @Override
    public void showChapters(List<TeacherHomeworkListBean.ChapterItem> chapters) {
        LoadingDialogUtil.dismiss(context);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterAdapter(chapters, context, new ChapterAdapter.ChapterAdapterListener() {

                @Override
                public void createHomework(String chapterID, String chapterName, String cwareID) {
                    needRefresh = true;//回到这个页面之后，刷新数据
                    CourseListEntity course = presenter.getCourse(courseId);
                    AppLog.log(">] createHomeWork 布置按钮");
                    cacheClassList(presenter.getClasses(courseId));
                    // Opens the make-homework screen with the course's cwID and cwareID, the
                    // current classId, the chapter, and the class label text exactly as shown.
                    startActivity(new MakeHomeworkIntentBuilder(course.getCwID(), course.getCwareID(), classId, chapterID, chapterName, cwareID, classTv.getText().toString()).build(context));
                }

                @Override
                public void showMoreMenu(TeacherHomeworkListBean.HomeworkItem item, String finishScale, View moreMenu) {
                    AppLog.log(">] moreMenu 三个点 PopupWindow弹出");
                    CourseListEntity course = presenter.getCourse(courseId);
                    TeacherHomeworkAct.this.showMoreMenu(moreMenu, item, course.getCwareID(), finishScale);
                }

                @Override
                public void itemClick(TeacherHomeworkListBean.HomeworkItem item, String finishScale) {
                    AppLog.log(">]  itemClick(");
                    needRefresh = true;//回到这个页面之后，刷新数据
                    CourseListEntity course = presenter.getCourse(courseId);
                    cacheClassList(presenter.getClasses(courseId));
                    // An item is opened with editable true only when its flag is 0 and isIssue is
                    // 0; every other item gets editable false.
                    startActivity(
                            new HomeworkEditIntentBuilder(0, item.getFlag(), item.getWorkName(), course.getCwID(), course.getCwareID(), item.getPaperID() + "", 0).setWorkId(item.getWorkID() + "").setClassId(item.getClassID() + "").setFinishScale(finishScale).setClassName(item.getClassName())
                            .editable(item.getFlag() == 0 && item.getIsIssue() == 0)
                            .build(context));
                }
            });
            recyclerView.setAdapter(chapterAdapter);
            chapterAdapter.notifyDataSetChanged();

        } else {
            chapterAdapter.setNewData(chapters);
        }

    }


    @Override
    public void showSelection(String courseId, String classId, String courseName, String className) {
        this.courseId = courseId;
        courseTv.setText(courseName);
        menuPopup = null;
        if (TextUtils.isEmpty(classId) && TextUtils.isEmpty(className)) {
            classTv.setText("请选择班级");
            return;
        }
        this.classId = classId;
        classTv.setText(className);
        cacheClassList(presenter.getClasses(this.courseId));
        presenter.loadHomeworkList(this.courseId, this.classId);
    }

    @Override
    public void showError(String message) {
        LoadingDialogUtil.dismiss(context);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtil.show(context, message);
    }

    @Override
    public void onDeleteSuccess(int position) {
        // Reloads without showing a new loading dialog. The one shown while deleting stays up
        // until showChapters or showError dismisses it.
        ToastUtil.show(this, "删除成功");
        presenter.loadHomeworkList(courseId, classId);
    }

    @Override
    public void onPublishSuccess() {
        // The publishing dialog likewise stays up until the reload answers.
        ToastUtil.show(this, "发布成功");
        presenter.loadHomeworkList(courseId, classId);
    }

    @Override
    public void onCopySuccess() {
        // Unlike delete and publish, copying is not followed by a reload.
        LoadingDialogUtil.dismiss(context);
        ToastUtil.show(this, "复制成功");

    }


    /**
     * Builds a fresh popup on each call. Its listener reads menuType at click time, so one
     * listener serves both pickers. Picking the value that is already selected does nothing.
     */
    private void showMenu(String selectValue, ArrayList<CommonListPopupWindow.ListItem> items) {
        menuPopup = new CommonListPopupWindow(context, items, "");
        menuPopup.setOnItemClickListener(new CommonListPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(CommonListPopupWindow.ListItem item, int position) {
                AppLog.log(">] 专业列表onItemClick");
                switch (menuType) {
                    case "menu_of_course":
                        // Choosing another course selects its first class automatically and loads
                        // it; e.g. classes [A (id 7), B (id 9)] set classId to "7". With no
                        // classes, classId becomes empty and nothing loads.
                        if (!TextUtils.equals(courseId, item.getValue())) {
                            courseId = item.getValue();
                            courseTv.setText(item.getName());
                            ArrayList<CourseListEntity.ClassListEntity> classes = presenter.getClasses(courseId);
                            AppLog.log(">] 专业列表onItemClick classes=", classes);
                            cacheClassList(classes);
                            if (classes.size() == 0) {
                                classTv.setText("请选择班级");
                                ToastUtil.show(context, "当前课程下无班级");
                                classId = "";
                            } else {
                                classTv.setText(classes.get(0).getClassName());
                                classId = classes.get(0).getClassID();
                                LoadingDialogUtil.show(context, "加载中。。。", false);
                                presenter.loadHomeworkList(courseId, classId);
                            }
                            menuPopup.setSelectedValue(item.getValue());

                        }
                        break;
                    case "menu_of_class":
                        if (!TextUtils.equals(TeacherHomeworkAct.this.classId, item.getValue())) {
                            classTv.setText(item.getName());
                            classId = item.getValue();
                            menuPopup.setSelectedValue(item.getValue());
                            LoadingDialogUtil.show(context, "加载中。。。", false);
                            presenter.loadHomeworkList(courseId, classId);
                        }
                        break;
                }
            }
        });
        // Whichever picker closed, both arrows go back to the expand icon.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                courseTv.setCompoundDrawables(null, null, expandIcon, null);
                classTv.setCompoundDrawables(null, null, expandIcon, null);
            }
        });

        if (!TextUtils.isEmpty(selectValue))
            menuPopup.setSelectedValue(selectValue);
    }


    /**
     * Shows the popup below cutLine, or hides it if it is already open. Only the open picker's
     * arrow changes to the collapse icon.
     */
    private void toggleMenu() {
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            menuPopup.showAsDropDown(cutLine);
            if (menuType.equals("menu_of_course")) {
                courseTv.setCompoundDrawables(null, null, collapseIcon, null);
            } else {
                classTv.setCompoundDrawables(null, null, collapseIcon, null);
            }
        }
    }


    /**
     * 更多操作菜单 popup
     */
    private void showMoreMenu(View moreMenu, TeacherHomeworkListBean.HomeworkItem item, String cwareID,
                              final String exposeScale) {
        // A new popup is built for each tap, bound to the tapped item.
        moreMenuPopup = new MoreMenuPopup(this, item, cwareID, exposeScale,moreMenuListener);
        // 显示Popup Window窗口
        if (!moreMenuPopup.isShowing()) {
            int[] locs = ActivityStack.getPopupLocation(moreMenu, moreMenuPopup.getContentView());
            View view = moreMenuPopup.getContentView();
            // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's
            // natural height before the popup is shown.
            view.measure(0, 0);
            int popupHeight = view.getMeasuredHeight();
            // The offsets come from the getPopupLocation values. With locs (600, 400), a 48px
            // anchor, a 120px popup and 45dp as 90px, x = 600 - 48 - 90 = 462 and y = 400 - (48 +
            // 120) / 2 = 316.
            moreMenuPopup.showAtLocation(moreMenu, Gravity.START | Gravity.TOP,
                    locs[0] - moreMenu.getWidth() - (int) DensityUtil.dip2px(context, 45f),
                    locs[1] - (moreMenu.getHeight() + popupHeight) / 2);
        }

    }

    /**
     * Handles the more-menu actions. Edit and send set needRefresh so the list reloads on return.
     */
    MoreMenuPopup.MoreMenuListener moreMenuListener = new MoreMenuPopup.MoreMenuListener() {
        @Override
        public void onEdit(TeacherHomeworkListBean.HomeworkItem item, String exposeScale, int cwareID,
                      int chapterID, int paperID, int isFinishDetail, String className) {
            AppLog.log(">] onEdit");
            // Refreshes the stored class list before leaving for another screen.
            cacheClassList(presenter.getClasses(courseId));
            needRefresh = true;//回到这个页面之后，刷新数据
            CourseListEntity course = presenter.getCourse(courseId);
            // Flags 0 and 1 open the edit screen, always passing flag 0. Any other flag opens the
            // publish dialog instead. Its workId and paperId slots receive chapterID and
            // paperID.
            if (item.getFlag() == 0 || item.getFlag() == 1) {
                startActivity(new HomeworkEditIntentBuilder(0, 0, item.getWorkName(), course.getCwID(), course.getCwareID(), item.getPaperID() + "", 0).setWorkId(item.getWorkID() + "").setClassId(item.getClassID() + "").setFinishScale(exposeScale).setClassName(item.getClassName()).editable(item.getIsIssue() == 0).build(context));
            } else {
                showPublishDialog(chapterID, paperID, className, false, item.getOpenDate(), item.getCloseDate(), item.getWorkName());
            }
        }

        @Override
        public void onCopy(int workId, int paperId, String className) {
            AppLog.log(">] onCopy");
            copyHomework(workId, paperId, 0, className);

        }

        @Override
        public void onSend(TeacherHomeworkListBean.HomeworkItem item, int cwareID, int chapterID, int paperID, String className) {
            AppLog.log(">] onSend");
            cacheClassList(presenter.getClasses(courseId));
            Intent intent = new Intent(context, SendAssignmentActivity.class);
            intent.putExtra("workID", cwareID + "");
            intent.putExtra("paperID", chapterID + "");
            intent.putExtra("className", className + "");
            intent.putExtra("workName", item.getWorkName());
            intent.putExtra("flag", true);
            startActivity(intent);
            // Setting this after startActivity is still in time, because onResume runs again only
            // once this screen returns to the foreground.
            needRefresh = true;//回到这个页面之后，刷新数据

        }


        @Override
        public void onDelete(final int workId, final int paperId) {
            // Only the confirm button deletes. The deleting dialog it shows is dismissed by
            // showError or, after onDeleteSuccess reloads, by showChapters.
            final ExitDialog exitDialog = new ExitDialog(TeacherHomeworkAct.this);
            exitDialog.show();
            ExitDialog.ExitDialogView contentview = exitDialog.getContentView();
            contentview.messageView.setText("是否删除该作业?");
            contentview.exitButton.setText("是");
            contentview.cancelButton.setText("否");
            exitDialog.setExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    LoadingDialogUtil.show(context, "删除中....", false);
                    presenter.deleteHomework(workId, paperId);
                }
            });

        }
    };

    /**
     * 复制作业
     */
    private void copyHomework(int workId, int paperId, int courseItem, String className) {
        // 加载复制的数据
        LoadingDialogUtil.show(context, "加载中。。。", false);
        // The results arrive in showCopyDialog, which dismisses this loading dialog.
        presenter.loadCopyClasses(workId, paperId, courseItem, className);
    }


    /**
     * Offers every returned class except the current one; e.g. ids 3, 5 and 7 with classId "5"
     * leave {"3", name} and {"7", name}. A null or empty list only shows a toast. The loading
     * dialog is dismissed before the class check, so it closes on every path.
     */
    @Override
    public void showCopyDialog(ClassListForCopyBean classList, int workId, int paperId, int courseItem) {
        LoadingDialogUtil.dismiss(context);

        List<ClassListForCopyBean.ClassListBean> classListN = classList.getClassList();
        if (classListN != null && classListN.size() != 0) {
            if (TextUtils.isEmpty(this.classId)) {
                ToastUtil.show(context, "请先选择班级");
                return;
            }
            ArrayList<String[]> restClasses = new ArrayList<>();
            for (ClassListForCopyBean.ClassListBean clazz : classListN) {
                // The bean id is turned into a String so it can be compared with the String
                // classId.
                if (!String.valueOf(clazz.getClassID()).equals(this.classId))//除去已经选中的
                    restClasses.add(new String[]{clazz.getClassID() + "", clazz.getClassName()});
            }
            copyDialog = new CopyHomeworkDialog(this, R.style.MyDialogStyle, courseItem, workId, paperId, restClasses, copyListener);
            copyDialog.show();
        } else {
            ToastUtil.show(context, "当前没有其他班级可以复制作业");
        }

    }

    CopyHomeworkDialog.CopyHomeworkListener copyListener = new CopyHomeworkDialog.CopyHomeworkListener() {
        @Override
        public void onCopy(int workId, int paperId, String classID) {
            LoadingDialogUtil.show(context, "正在复制...", false);
            // The copying dialog is dismissed in onCopySuccess.
            presenter.copyHomework(workId, paperId, classID);
        }
    };


    /**
     * 发布作业
     */
    private void showPublishDialog(int workId, int paperId, String className, boolean saveType, String openDate, String closeDate, String workName) {
        if (TextUtils.isEmpty(this.classId)) {
            ToastUtil.show(context, "请先选择班级");
            return;
        }
        publishDialog = new PublishHomeworkDialog(this, R.style.MyDialogStyle, workId, paperId, className, publishListener, saveType, openDate, closeDate, workName, 0);
        publishDialog.show();
    }

    PublishHomeworkDialog.PublishHomeworkListener publishListener = new PublishHomeworkDialog.PublishHomeworkListener() {
        @Override
        public void onPublish(int workId, int paperId, String className, String openTime, String closeTime, String workName) {
            LoadingDialogUtil.show(context, "发布中....", false);
            // On success, onPublishSuccess shows a toast and reloads the list.
            presenter.publishHomework(workId, paperId, className, openTime, closeTime, workName);
        }
    };

    /**
     * 缓存班级信息
     */
    public void cacheClassList(ArrayList<CourseListEntity.ClassListEntity> classesList) {
        // classMaps is replaced on every call, so a null or empty input leaves an empty list
        // rather than the previous course's classes. Each entry maps "classID" and "className" for
        // one class.
        classMaps = new ArrayList<>();
        if (classesList != null && classesList.size() != 0) {
            for (int j = 0; j < classesList.size(); j++) {
                Map<String, Object> classMap = new HashMap<>();
                classMap.put("classID", classesList.get(j).getClassID());
                classMap.put("className", classesList.get(j).getClassName());
                AppLog.log(">] className=" + classesList.get(j).getClassName());
                classMaps.add(classMap);
            }
            AppLog.log(">] 班级 size=" + classMaps);
        }
        // 布置作业页（SendAssignmentActivity）从 "classList" 读班级
        AppSettings.getInstance().putString("classList", JsonUtils.toJson(classesList));
    }

    /**
     * Because it is static, it outlives this activity instance. It holds whatever the latest
     * cacheClassList call stored.
     */
    public static List<Map<String, Object>> classMaps;
}
