/*
 * Shows one day's class schedule for a teacher or a student, lets the user move between days
 * inside the school term or pick a course, and opens a lesson's preparation detail screen on tap.
 * SchedulePresenter does the loading and answers through the ScheduleView callbacks:
 * onLessonListResult fills the course list behind the title popup, while onScheduleLoaded and
 * onScheduleError fill or fail the day list. Term bounds and course weeks arrive by EventBus under
 * the tag given to SyllabusDataLoader, then drive the date title and the arrow-button checks.
 * selectedDate and courseId are the shared state that every fetch sends, and each change to them
 * ends in loadSchedule. EventBus registration lasts from onStart to onStop, and onResume reloads
 * quietly and rebinds the course tabs.
 */
package com.obdera.jmlpalmtop.ts.tealesson;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.base.view.fragment.BaseFragment;
import com.obdera.jmlpalmtop.daysign.util.DateFormatUtil;
import com.obdera.jmlpalmtop.golessons.util.CourseListChecker;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.popup.CommonListPopupWindow;
import com.obdera.jmlpalmtop.phone.sence.action.ActionRecorder;
import com.obdera.jmlpalmtop.phone.ui.widget.HomeSceneManager;
import com.obdera.jmlpalmtop.syllabus.entity.Lesson;
import com.obdera.jmlpalmtop.prepare.ui.PrepareDetailListActivity;
import com.obdera.jmlpalmtop.sign.SignInActivity;
import com.obdera.jmlpalmtop.syllabus.util.SyllabusDataLoader;
import com.obdera.jmlpalmtop.syllabus.entity.CourseWeek;
import com.obdera.jmlpalmtop.syllabus.entity.SyllabusTermInfo;
import com.obdera.jmlpalmtop.teacher.activity.CurriculumHomeActivity;
import com.obdera.jmlpalmtop.ts.lesson.CourseDetailStore;
import com.obdera.jmlpalmtop.ts.lesson.CourseTabBinder;
import com.obdera.jmlpalmtop.ts.lesson.PrepareIdStore;
import com.obdera.jmlpalmtop.ts.lesson.SelectionKeys;
import com.obdera.jmlpalmtop.ts.adapter.ScheduleAdapter;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.bean.TeaGoLessonListBean;
import com.obdera.jmlpalmtop.ts.view.CourseGridDialog;
import com.obdera.simplelib.util.DateUtils;
import com.analytics.event.EventStat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Serves as the presenter's ScheduleView and as the one click handler for the title bar and the
 * date buttons.
 */
public class TeaGoLessonFragment extends BaseFragment implements View.OnClickListener, SchedulePresenter.ScheduleView {


    @BindView(R.id.bar_left)
    TextView tvBack;

    @BindView(R.id.bar_title)
    TextView barTitle;

    @BindView(R.id.tv_today)
    TextView backToday;

    @BindView(R.id.image_course_grid)
    ImageView courseGrid;

    @BindView(R.id.iv_left_btn)
    ImageView leftBtnIv;

    @BindView(R.id.iv_right_btn)
    ImageView rightBtnIv;

    @BindView(R.id.tv_date)
    TextView dateTxtTv;

    @BindView(R.id.course_list)
    XListView listView;

    @BindView(R.id.emptyView)
    LinearLayout emptyView;

    /**
     * Anchor view the course popup drops down from.
     */
    @BindView(R.id.web_view_root)
    RelativeLayout realTitle;

    /**
     * Bottom course-tab bar: shown only to teachers after they pick a real course, hidden for the
     * leading entry and for students.
     */
    @BindView(R.id.linear_botm)
    LinearLayout linearBottom;

    @BindView(R.id.iv_base_right1)
    ImageView iv_base_right1;

    @BindView(R.id.bar_right)
    TextView bar_right;

    @BindView(R.id.tv_empty_study_student)
    TextView tv_empty_study_student;

    @BindView(R.id.tv_empty_desc)
    TextView tv_empty_desc;

    @BindView(R.id.lin_sence)
    LinearLayout lin_sence;


    /**
     * Built once, from the first non-empty lessonDetails, and reused by every later popup.
     */
    private ArrayList<CommonListPopupWindow.ListItem> popupItems;
    /**
     * Null means the next title tap builds a fresh popup; it is set back to null when a tap closes
     * an open popup.
     */
    private CommonListPopupWindow popupWindow;
    private SchedulePresenter schedulePresenter;
    private ScheduleAdapter scheduleAdapter;

    /**
     * Null until a course is picked from the popup, and "" after the leading entry is picked;
     * every fetch sends it together with selectedDate.
     */
    private String courseId;
    /**
     * Day shown, in yyyy-MM-dd form, because updateDateAndLoad parses it with dateFormat.
     */
    private String selectedDate;
    private String dateText;
    /**
     * Set by onResponseGetTimeInfo; until the start date arrives, the arrow buttons return at
     * once.
     */
    private String termStartDate, termEndDate;
    /**
     * Parses selectedDate and each course week's start and end strings, so all of them must use
     * this pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Replaced as a whole by the term info's weeks and scanned to find the week label for
     * selectedDate.
     */
    private ArrayList<CourseWeek> courseWeeks = new ArrayList<CourseWeek>();

    private Gson jsonParser = new Gson();
    /**
     * Course list from onLessonListResult; popup position p maps to index p-1 here, because the
     * popup has an extra first entry.
     */
    private List<LessonListBean.LessonDetail> lessonDetails;

    /**
     * Latest day list from onScheduleLoaded, in the same order as the adapter rows, which the
     * item-click handler indexes into.
     */
    private List<TeaGoLessonListBean.ClassScheduleInfo> classSchedules;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tea_go_lesson;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Starts with the "expand" arrow; toggleCoursePopup and the dismiss listener switch
        // between this and the "collapse" arrow.
        setRightDrawable(this.barTitle, R.drawable.list_btn_zhankai_n);
        // Opens on today, and the list stays on today until a date change.
        selectedDate = DateUtils.formatDay(new Date());
        // The reply comes back through EventBus to onResponseGetTimeInfo, which subscribes with
        // this same tag.
        SyllabusDataLoader.loadTermInfo(PageExtra.getUid(), PageExtra.getSchoolId(), PageExtra.getClassId(), "eventbus_get_timeinfo_go_lesson");
        schedulePresenter = new SchedulePresenter();
        // Loads the course list for the title popup; the result arrives in onLessonListResult.
        schedulePresenter.loadLessonList(this);
        // Builds the scene strip inside lin_sence and shows it at once.
        HomeSceneManager homeSceneManager = new HomeSceneManager(getCurrentActivity(), lin_sence, 0, null);
        homeSceneManager.createSceneView();
        homeSceneManager.showView();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        tvBack.setOnClickListener(this);
        barTitle.setOnClickListener(this);
        backToday.setOnClickListener(this);
        courseGrid.setOnClickListener(this);
        leftBtnIv.setOnClickListener(this);
        rightBtnIv.setOnClickListener(this);
        // Role decides the title's right button and the empty-list text: teachers get neither the
        // sign-in button nor the link to courses.
        iv_base_right1.setVisibility(View.INVISIBLE);
        if(PageExtra.isTeacher()){
            bar_right.setVisibility(View.INVISIBLE);
            tv_empty_study_student.setVisibility(View.GONE);
            tv_empty_desc.setText("今天没有排课");
        }else{
            tv_empty_study_student.setVisibility(View.VISIBLE);
            tv_empty_desc.setText("今天没有课，快去课程中学习吧~");
            // Students with an empty day get a shortcut to the course home screen.
            tv_empty_study_student.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(),CurriculumHomeActivity.class));
                }
            });
            bar_right.setVisibility(View.VISIBLE);
            bar_right.setText("签到");
            bar_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the action twice, once in ActionRecorder and once in EventStat,
                    // before opening the sign-in screen.
                    new ActionRecorder(getCurrentActivity()).record("start");
                    EventStat.record(getCurrentActivity(), "a100");
                    Intent intent = new Intent(getCurrentActivity(), SignInActivity.class);
                    // NEW_TASK is added because the start goes through getCurrentActivity rather
                    // than through the fragment.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getCurrentActivity().startActivity(intent);
                }
            });


        }

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the same day and course without the loading dialog,
                // because the list's own refresh header already shows progress.
                loadSchedule(false);
            }

            // Load-more has no effect; the whole day comes in one response.
            @Override
            public void onLoadMore() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks do nothing before the first result, and after a response whose list was
                // null.
                if (classSchedules != null) {
                    // list positions are offset by one for the header
                    if (position == classSchedules.size() + 1)
                        return;
                    // Example: the first schedule row has position 1 and reads index 0.
                    TeaGoLessonListBean.ClassScheduleInfo schedule = classSchedules.get(position - 1);
                    // Carries the ids, title and status to the detail screen along with the
                    // individual extras.
                    Lesson lesson = new Lesson();
                    Intent intent = new Intent(getCurrentActivity(), PrepareDetailListActivity.class);
                    intent.putExtra("endTime", schedule.getLessonDate() + " " + schedule.getEndTime());
                    intent.putExtra("startTime", schedule.getLessonDate() + " " + schedule.getStartTime());
                    intent.putExtra("sklb", true);
                    intent.putExtra("classList", JsonUtils.toJson(schedule.classList));
                    intent.putExtra("cwareID", schedule.getCwareID());
                    intent.putExtra("prepareID", schedule.getPrepareID());
                    intent.putExtra("syllabusID", schedule.getLessonID());
                    intent.putExtra("courseID", schedule.getCourseID());
                    intent.putExtra("cwName", schedule.getSchoolCourseName());
                    intent.putExtra("cwID", schedule.getCwID());
                    intent.putExtra("lessonTitle", schedule.getLessonTitle());
                    lesson.setPrepareID(schedule.prepareID);
                    lesson.setLessonID(schedule.lessonID);
                    lesson.setLessonTitle(schedule.lessonTitle);
                    lesson.setIsOver(schedule.getLessonStatus());
                    // Stored before the status branches, so it is set even when a toast is shown
                    // in place of the screen.
                    PrepareIdStore.setPrepareId(schedule.prepareID);
                    // Maps lessonStatus "0", "1" and "2" to ints; any other string leaves -1,
                    // which matches no case, so the click does nothing.
                    int status = -1;
                    String string = schedule.lessonStatus;
                    switch (string) {
                        case "0":
                            status = 0;
                            break;
                        case "1":
                            status = 1;
                            break;
                        case "2":
                            status = 2;
                            break;
                    }

                    // Each status decides by role and by whether prepareID is empty between
                    // opening the detail screen, with or without a "type" extra, and a toast.
                    switch (status) {

                        // Status 0: teachers always open with type 2; students open only when a
                        // prepareID exists, and otherwise get a toast.
                        case 0:
                            if (TextUtils.isEmpty(schedule.prepareID)) {
                                if (PageExtra.isTeacher()) {
                                    intent.putExtra("type", 2);
                                    intent.setClass(getCurrentActivity(), PrepareDetailListActivity.class);
                                    intent.putExtra("lesson", lesson);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show(getCurrentActivity(), "本节课没有课堂内容");
                                }
                            } else {
                                intent.putExtra("type", 2);
                                intent.setClass(getCurrentActivity(), PrepareDetailListActivity.class);
                                intent.putExtra("lesson", lesson);
                                startActivity(intent);
                            }
                            break;
                        // Status 1: students with no prepareID get a toast; everyone else opens
                        // with type 2, and the start and end times are written again with the same
                        // values.
                        case 1:
                            if (!PageExtra.isTeacher() && TextUtils.isEmpty(schedule.prepareID)) {
                                ToastUtil.show(getCurrentActivity(), "老师未备课");
                            } else {
                                intent.putExtra("type", 2);
                                intent.setClass(getCurrentActivity(), PrepareDetailListActivity.class);
                                lesson.setIsOver(schedule.getLessonStatus());
                                intent.putExtra("sklb", true);
                                intent.putExtra("lesson", lesson);
                                intent.putExtra("endTime", schedule.getLessonDate() + " " + schedule.getEndTime());
                                intent.putExtra("startTime", schedule.getLessonDate() + " " + schedule.getStartTime());
                                startActivity(intent);
                            }
                            break;
                        // Status 2: teachers open with type 1 when there is no prepareID and with
                        // type 2 when there is one; students need a prepareID and then open with
                        // no type extra.
                        case 2:

                            if (PageExtra.isTeacher()) {
                                if (TextUtils.isEmpty(schedule.prepareID)) {
                                    intent.putExtra("type", 1);
                                    intent.putExtra("lesson", lesson);
                                    startActivity(intent);
                                } else {
                                    intent.putExtra("type", 2);
                                    intent.putExtra("lesson", lesson);
                                    startActivity(intent);
                                }
                            } else {
                                if (TextUtils.isEmpty(schedule.prepareID)) {
                                    ToastUtil.show(getCurrentActivity(), "暂时没有需要您查看的内容");
                                } else {
                                    intent.putExtra("lesson", lesson);
                                    startActivity(intent);
                                }
                            }
                            break;
                    }
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                // Back closes the hosting activity.
                getCurrentActivity().finish();
                break;
            case R.id.bar_title:
                toggleCoursePopup();
                break;
            case R.id.iv_left_btn:
                // Both checks are needed: stepping needs a current day, and the term bound
                // comparison needs term data.
                if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(termStartDate))
                    return;
                // Shows the out-of-term toast when DateFormatUtil.isDateBefore reports true for
                // the term start and the current day; otherwise steps one day back and reloads
                // with the dialog.
                if (DateFormatUtil.isDateBefore(termStartDate, selectedDate)) {
                    ToastUtil.showLong(getCurrentActivity(), "您已超出学期范围！");
                } else {
                    selectedDate = DateFormatUtil.previousDay(selectedDate);
                    updateDateAndLoad(true);
                }
                break;
            case R.id.iv_right_btn:

                if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(termStartDate))
                    return;
                // Same check as the left arrow, using termEndDate and isDateAfter, before stepping
                // one day forward.
                if (DateFormatUtil.isDateAfter(termEndDate, selectedDate)) {
                    ToastUtil.showLong(getCurrentActivity(), "您已超出学期范围！");
                } else {
                    selectedDate = DateFormatUtil.nextDay(selectedDate);
                    updateDateAndLoad(true);
                }
                break;
            case R.id.image_course_grid:
                // The grid dialog for the current course hands back a chosen date, which replaces
                // selectedDate and triggers a reload with the dialog.
                new CourseGridDialog(getCurrentActivity(), courseId,
                        new CourseGridDialog.CourseGridListener() {
                            @Override
                            public void onCourseSelected(String date) {
                                selectedDate = date;
                                updateDateAndLoad(true);
                            }
                        }).show();

                break;
            case R.id.tv_today:
                // Jumps back to today; onScheduleLoaded then hides this button again.
                selectedDate = DateUtils.formatDay(new Date());
                updateDateAndLoad(true);
                break;
        }
    }


    private void updateDateAndLoad(boolean dateChanged) {
        // Shows the plain date text first, so the title still has text when no course week matches
        // or the week data cannot be parsed.
        dateText = DateFormatUtil.toDisplayText(selectedDate);

        dateTxtTv.setText(dateText);
        try {
            // Takes the first week that holds selectedDate and stops there; with no weeks loaded,
            // the plain text stays.
            for (int i = 0; i < courseWeeks.size(); ++i) {
                Date date = dateFormat.parse(selectedDate);
                // Inclusive on both ends, thanks to the equals checks: a selectedDate equal to a
                // week's start or end day still gets that week's name in front.
                if ((dateFormat.parse(courseWeeks.get(i).getStartTime()).before(date) || dateFormat.parse(courseWeeks.get(i).getStartTime()).equals(date))
                        && (date.before(dateFormat.parse(courseWeeks.get(i).getEndTime())) || date.equals(dateFormat.parse(courseWeeks.get(i).getEndTime())))) {
                    dateTxtTv.setText(courseWeeks.get(i).getWeekName() + " " + dateText);
                    break;
                }
            }
        } catch (ParseException e) {
            // A date that cannot be parsed only skips the week label; the schedule is still loaded
            // below.
            e.printStackTrace();
        }
        // Term info arrival passes false, so that load runs without the dialog; user date changes
        // pass true.
        loadSchedule(dateChanged);
    }


    /**
     * HomeSceneManager calls this with false when its scene changes (a lesson starts or ends):
     * the list's lesson states are then stale, so a resumed page reloads without a dialog.
     */
    public void setActive(boolean active) {
        // isResumed keeps a paused page from fetching.
        if (!active && isResumed()) {
            loadSchedule(false);
        }
    }

    public void loadSchedule(boolean showDialog) {

        // The dialog is dismissed in onScheduleLoaded or onScheduleError, whichever the presenter
        // calls.
        if (showDialog) {
            LoadingDialogUtil.show(getCurrentActivity(), "加载中。。。");
        }
        // Results come back through the ScheduleView callbacks, not as a return value.
        schedulePresenter.fetchSchedule(this, courseId, selectedDate);
    }

    @Override
    public void onLessonListResult(String json, String errMsg) {
        // On error, lessonDetails keeps its previous value, so an open course popup still works on
        // the old list.
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtil.show(getCurrentActivity(), errMsg);
        } else if (!TextUtils.isEmpty(json)) {
            try {
                LessonListBean lesson = jsonParser.fromJson(json,
                        LessonListBean.class);
                if (lesson != null) {
                    // cwList becomes the course source for buildPopupItems and for the popup's
                    // item index lookups.
                    lessonDetails = lesson.cwList;
                }
            } catch (Exception e) {
                // A parse failure is only logged, and lessonDetails stays as it was.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onScheduleLoaded(TeaGoLessonListBean scheduleList) {
        // Dismissed on every result, even when no dialog was shown, as with pull-to-refresh or
        // onResume.
        LoadingDialogUtil.dismiss(getActivity());
        listView.stopRefresh();
        // The "today" button appears only while another day is shown.
        if (DateUtils.formatDay(new Date()).equals(selectedDate))
            backToday.setVisibility(View.GONE);
        else
            backToday.setVisibility(View.VISIBLE);
        // Assigned even when null, which turns off row clicks while the adapter keeps showing its
        // previous rows.
        classSchedules = scheduleList.classScheduleInfoList;
        if (classSchedules != null) {
            // The adapter and the empty view are attached once; later results only swap the
            // adapter's data.
            if (scheduleAdapter == null) {
                scheduleAdapter = new ScheduleAdapter(getCurrentActivity(), classSchedules);
                listView.setAdapter(scheduleAdapter);
                listView.setEmptyView(emptyView);
            } else
                scheduleAdapter.setSchedules(classSchedules);
        }

    }

    @Override
    public void onScheduleError(String errMsg) {
        listView.stopRefresh();
        LoadingDialogUtil.dismiss(getCurrentActivity());
        ToastUtil.show(getCurrentActivity(), errMsg);
    }

    /**
     * Opens the first lesson whose status is "1". Teachers always get it; students only when a
     * prepareID exists. Unlike the list click, the title here is schoolCourseName. This is
     * delivered only between onStart and onStop; the home page's class panel hands its
     * 进入课堂 here too (HomeFragment).
     */
    @Subscriber(tag = "sk_course_list")
    public static void eventBusOnresponse(TeaGoLessonListBean scheduleList) {
        // Dismisses any loading dialog first, whichever branch follows.
        LoadingDialogUtil.dismiss(getCurrentActivity());


        boolean isStarted = false;
        TeaGoLessonListBean.ClassScheduleInfo schedule = null;
        for (TeaGoLessonListBean.ClassScheduleInfo item : scheduleList.classScheduleInfoList) {
            if ("1".equals(item.lessonStatus)) {
                schedule = item;
                isStarted = true;
                break;
            }
        }
        // isStarted is set only together with schedule, so schedule is non-null inside this
        // branch.
        if (isStarted) {
            if (PageExtra.isTeacher() || !TextUtils.isEmpty(schedule.prepareID)) {
                Lesson lesson = new Lesson();
                Intent intent = new Intent(getCurrentActivity(), PrepareDetailListActivity.class);
                intent.putExtra("sklb", true);
                intent.putExtra("classList", JsonUtils.toJson(schedule.classList));
                intent.putExtra("cwareID", schedule.getCwareID());
                intent.putExtra("prepareID", schedule.getPrepareID());
                intent.putExtra("syllabusID", schedule.getLessonID());
                intent.putExtra("courseID", schedule.getCourseID());
                intent.putExtra("cwName", schedule.getSchoolCourseName());
                intent.putExtra("cwID", schedule.getCwID());
                lesson.setPrepareID(schedule.prepareID);
                lesson.setLessonID(schedule.lessonID);
                lesson.setLessonTitle(schedule.schoolCourseName);
                lesson.setIsOver(schedule.getLessonStatus());
                intent.putExtra("lesson", lesson);
                getCurrentActivity().startActivity(intent);
            } else {
                ToastUtil.show(getCurrentActivity(), "老师未备课");
            }
        } else {
            // No item has status "1", including when the list is empty.
            ToastUtil.show(getCurrentActivity(), "暂未开始上课。。。");
        }
    }

    @Subscriber(tag = "eventbus_get_timeinfo_go_lesson")
    private void onResponseGetTimeInfo(SyllabusTermInfo termInfo) {

        // A null term info is ignored, and the arrows stay inert until a real one arrives.
        if (termInfo != null) {
            termStartDate = termInfo.getSchoolTermStartTime();
            termEndDate = termInfo.getSchoolTermEndTime();
            if (courseWeeks != null) {
                courseWeeks.clear();
            }
            // Term bounds and weeks must be in place before updateDateAndLoad, which uses the
            // weeks for the title label.
            courseWeeks = termInfo.getCourseWeeks();
            // False here: this first term-driven load runs without the loading dialog.
            updateDateAndLoad(false);
        }
    }


    private void toggleCoursePopup() {
        // An open popup is closed and dropped, so a second tap acts as a toggle and the next tap
        // builds a new one.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                return;
            } else {
                // A kept but hidden popup is re-marked with the current courseId and shown here;
                // the isShowing check at the end then skips a second show.
                popupWindow.setSelectedValue(courseId);
                setRightDrawable(barTitle, R.drawable.list_btn_shouqi_n);

                popupWindow.showAsDropDown(realTitle);
            }
        }
        if (popupWindow == null) {
            // Items are built only once; a toast follows if the course list has not arrived yet.
            if (popupItems == null) {

                if (lessonDetails != null && lessonDetails.size() != 0) {
                    popupItems = buildPopupItems(lessonDetails);
                } else {
                    ToastUtil.show(getCurrentActivity(), "暂未获取到课程");
                }
            }
            popupWindow = new CommonListPopupWindow(getCurrentActivity(), popupItems, courseId);
            popupWindow.setOnItemClickListener(new CommonListPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(CommonListPopupWindow.ListItem item, int position) {
                    // Position 0 is the leading entry from buildPopupItems, with an empty value,
                    // so it hides the bottom bar for everyone.
                    if (position == 0) {
                        linearBottom.setVisibility(View.GONE);
                    } else {
                        if (PageExtra.isTeacher()) {
                            // Teachers picking a real course set the bottom selection key to "3"
                            // before the tabs are bound, then see the bar.
                            AppSettings.getInstance().putString(SelectionKeys.bottomSelectedKey, "3");
                            CourseTabBinder.bindCourseTabs(rootView, getCurrentActivity());
                            linearBottom.setVisibility(View.VISIBLE);
                        } else {
                            linearBottom.setVisibility(View.GONE);
                        }
                    }
                    barTitle.setText(item.getName());
                    // Picking the leading entry sets courseId to "", which the next fetch sends.
                    courseId = item.getValue();
                    if (position != 0) {
                        // Example: popup position 2 is the second course, so lessonDetails index
                        // 1.
                        LessonListBean.LessonDetail lessonDetail = lessonDetails.get(position - 1);
                        if (PageExtra.isTeacher()) {
                            // For teachers, the chosen course's board id, full JSON and teaching
                            // class list are saved to AppSettings and CourseDetailStore for other
                            // screens to read.
                            String boardID = lessonDetail.boardID + "";
                            AppSettings.getInstance().putString("boardID",boardID);
                            CourseDetailStore.setCourseDetail(jsonParser.toJson(lessonDetail));
                            AppSettings.getInstance().putString("classList", JsonUtils.toJson(lessonDetail.teaClassList));
                        }
                    }
                    // Reloads the current day for the new course with the dialog, then closes the
                    // popup; the dismiss listener resets the arrow.
                    loadSchedule(true);

                    popupWindow.dismiss();
                }

            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the "expand" arrow however the popup closes, whether by item pick,
                    // toggle or outside tap.
                    setRightDrawable(barTitle, R.drawable.list_btn_zhankai_n);

                }
            });
        }
        // Shows a newly built popup; a reused one was already shown above, so it is skipped here.
        if (!popupWindow.isShowing()) {
            setRightDrawable(barTitle, R.drawable.list_btn_shouqi_n);

            popupWindow.showAsDropDown(realTitle);
        }
    }


    private ArrayList<CommonListPopupWindow.ListItem> buildPopupItems(
            List<LessonListBean.LessonDetail> list) {
        // Returns null for a null or empty list, so no popup items exist until courses arrive.
        if (CourseListChecker.isEmpty(list) || list.size() == 0) {
            return null;
        }
        ArrayList<CommonListPopupWindow.ListItem> courseItemList = new ArrayList<>();

        // Leading entry with an empty value, which shifts each course by one: course i sits at
        // popup position i+1.
        CommonListPopupWindow.ListItem cwItem = new CommonListPopupWindow.ListItem();
        cwItem.setValue("");
        cwItem.setName("上课");
        courseItemList.add(cwItem);
        for (LessonListBean.LessonDetail courseItem : list) {
            CommonListPopupWindow.ListItem item = new CommonListPopupWindow.ListItem();
            // Each entry's value is the courseID, which becomes courseId when picked; its name is
            // the course's cwName.
            item.setValue(courseItem.courseID);
            item.setName(courseItem.cwName);
            courseItemList.add(item);
        }
        return courseItemList;
    }

    private void setRightDrawable(TextView tv, int oldId) {
        Drawable rightDrawable = ResourcesCompat.getDrawable(getResources(), oldId, getCurrentActivity().getTheme());
        // setCompoundDrawables draws only a drawable with bounds set, so the bounds are set to the
        // drawable's minimum size.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        // Leaves 5dp between the text and the arrow.
        tv.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        tv.setCompoundDrawables(null, null, rightDrawable, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration makes this instance reachable by tagged posts, such as the term info reply,
        // only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the page reloads the current day and course without the dialog, so lesson
        // states stay current.
        loadSchedule(false);
        // Clears the stored popup selection key each time the page resumes.
        AppSettings.getInstance().putString(SelectionKeys.popSelectedKey, "");
        // The bottom key holds "3" only while bindCourseTabs runs here, and is empty again right
        // after.
        AppSettings.getInstance().putString(SelectionKeys.bottomSelectedKey, "3");
        CourseTabBinder.bindCourseTabs(rootView, getCurrentActivity());
        AppSettings.getInstance().putString(SelectionKeys.bottomSelectedKey, "");
    }
}
