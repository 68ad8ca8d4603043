/*
 * Shows a seven-day timetable: initData reads the user and class identifiers from the launching
 * Intent, and loadData asks SyllabusDataLoader for term info and loads the cached course list,
 * falling back to a network request. Term info arrives over EventBus in onResponseGetTimeInfo. It
 * fills weeks and courseTimes, picks the week containing today, then requests that week's lessons
 * and the term's lesson dates over Volley. Parsed lessons are stored through SyllabusDao, mirrored
 * into courseDatasCopy and rebuilt into the shared monthEvents list, which WeekView pulls through
 * onMonthChange and onTimeChange when it redraws. A different week can be picked from the title's
 * grid popup or from the calendar pager; both routes set startDate and endDate, then draw from
 * stored data or request again. A window-manager button opens the month screen, and the class
 * popup filters lessons by course name through filterHandler.
 */
package com.obdera.jmlpalmtop.syllabus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.golessons.util.CourseListChecker;
import com.obdera.jmlpalmtop.syllabus.adapter.CourseWeekAdapter;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDao;
import com.obdera.jmlpalmtop.syllabus.entity.ClassInfo;
import com.obdera.jmlpalmtop.syllabus.entity.Course;
import com.obdera.jmlpalmtop.syllabus.entity.CourseData;
import com.obdera.jmlpalmtop.syllabus.entity.CourseTime;
import com.obdera.jmlpalmtop.syllabus.entity.CourseWeek;
import com.obdera.jmlpalmtop.syllabus.entity.Preference;
import com.obdera.jmlpalmtop.syllabus.entity.SyllabusTermInfo;
import com.obdera.jmlpalmtop.syllabus.util.CalendarDate;
import com.obdera.jmlpalmtop.syllabus.util.CalendarDateUtil;
import com.obdera.jmlpalmtop.syllabus.util.CalendarWeekViewFactory;
import com.obdera.jmlpalmtop.syllabus.util.CourseJsonParser;
import com.obdera.jmlpalmtop.syllabus.util.SyllabusDataLoader;
import com.obdera.jmlpalmtop.syllabus.util.ViewUtil;
import com.obdera.jmlpalmtop.syllabus.widget.CalendarWeekView;
import com.obdera.jmlpalmtop.syllabus.widget.CalendarWeekViewPagerLisenter;
import com.obdera.jmlpalmtop.syllabus.widget.CustomViewPager;
import com.obdera.jmlpalmtop.syllabus.widget.CustomViewPagerAdapter;
import com.obdera.jmlpalmtop.syllabus.widget.SelectClassPopupWindow;
import com.obdera.jmlpalmtop.syllabus.widget.WeekView;
import com.obdera.jmlpalmtop.syllabus.widget.WeekViewEvent;
import com.obdera.analysis.util.SignUtil;
import com.obdera.frame.log.Logger;
import com.obdera.lib.core.util.AppUtil;
import com.obdera.simplelib.cache.CacheUtil;
import com.obdera.simplelib.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.simplelib.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 课表主类
 */

public class SyllabusActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CalendarWeekView.CallBack,
        WeekView.EventClickListener,
        WeekView.EventLongPressListener, WeekView.MonthChangeListener,
        WeekView.SyllabusNumListener, WeekView.TimeChangeListener {

    /**
     * 学期起始时间
     */
    private String termStartTime;
    /**
     * 学期结束时间
     */
    private String termEndTime;
    /**
     * 每周起始时间
     */
    private String startDate;
    /**
     * 每周结束时间
     */
    private String endDate;
    /**
     * 接收传递过来的参数
     */
    private String uid, schoolId, classId, token, longTime;
    /**
     * isTeacher selects the bottom bar, the request flag and the preparation-based colours;
     * filtering is true only for the single redraw inside filterHandler, and every other path
     * resets it to false.
     */
    private boolean isTeacher, filtering;
    /**
     * Latest cell height reported by WeekView through onMesureCellHeight; it is 0 until the first
     * report, so the first top margin set in initViews counts only the table layout height.
     */
    private int cellHeight;
    /**
     * Ensures only the first cell-height report moves the touch layout; later reports just update
     * cellHeight.
     */
    private boolean isFirstMsr = true;
    //课表 view
    private WeekView weekView;
    /**
     * tableLayout's height is part of the touch layout's top margin; bottomLayout is visible only
     * for teachers.
     */
    private LinearLayout tableLayout, bottomLayout;
    /**
     * 标题栏的左按钮、标题和右按钮
     */
    private TextView leftBar, titleView, rightBar;
    /**
     * Its top margin is cellHeight plus the table layout height, so it starts right below those
     * rows.
     */
    private RelativeLayout touchLayout;
    /**
     * 帮助布局：用于显示帮助的图片
     */
    private RelativeLayout helpRightLayout, helpDownLayout, helpUpLayout;
    /**
     * windowManager and floatLayout are both set by showFloatView and both nulled when the button
     * is removed for navigation, which is what onResume checks to recreate it.
     */
    private WindowManager windowManager;
    /**
     * Kept as a field because the drag handler changes its y and pushes it back through
     * updateViewLayout.
     */
    private WindowManager.LayoutParams floatParams;
    private LinearLayout floatLayout;
    private TextView floatText;
    /**
     * Holds the calendar week pages; setupViewPager gives it a new adapter whenever calendarViews
     * is rebuilt.
     */
    private CustomViewPager viewPager;
    /**
     * Month label above the calendar, first set to the current month and then updated by
     * changeDate.
     */
    private TextView monthText;
    /**
     * A null value means the week picker is closed: toggleWeekPopup builds a new popup when it is
     * null and dismisses it otherwise.
     */
    private PopupWindow weekPopup = null;

    /**
     * 课表中的周集合
     */
    private ArrayList<CourseWeek> weeks = new ArrayList<CourseWeek>();
    /**
     * 作息时间集合
     */
    private ArrayList<CourseTime> courseTimes = new ArrayList<CourseTime>();

    /**
     * 日历周视图
     */
    private CalendarWeekView[] calendarViews;
    /**
     * Recreated on every setupViewPager call, because the calendar view array is replaced each
     * time.
     */
    private CustomViewPagerAdapter<CalendarWeekView> pagerAdapter;
    /**
     * 自定义的ViewPager的监听
     */
    private CalendarWeekViewPagerLisenter pageListener;
    private CourseWeekAdapter weekAdapter;
    /**
     * All week bounds and today's date are parsed with this yyyy-MM-dd pattern, so comparisons
     * happen at day precision.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 自定义的Builder工具类
     */
    private CalendarWeekViewFactory calendarBuilder = new CalendarWeekViewFactory();
    /**
     * 课表事件的集合
     */
    private List<WeekViewEvent> monthEvents = new ArrayList<WeekViewEvent>();

    /**
     * 课程数据实体类的集合
     */
    private ArrayList<CourseData> courseDatas = new ArrayList<CourseData>();
    /**
     * Snapshot of the lessons last loaded for the shown week, refreshed after each DB or network
     * load; filterHandler draws from this copy rather than from courseDatas.
     */
    private ArrayList<CourseData> courseDatasCopy = new ArrayList<CourseData>();

    /**
     * 有课的日期
     */
    private ArrayList<String> syllabusDates = new ArrayList<String>();

    /**
     * Activity初始化layout
     */
    @Override
    protected void initLayout() {
        // The layout must be set here, because initViews looks up every view by id in it.
        setContentView(R.layout.activity_syllabus);
    }

    /**
     * 加载初始化数据
     */
    @Override
    protected void initData() {
        // Registers the @Subscriber methods so that loader results tagged for term info and class
        // info reach this activity; onStop unregisters.
        EventBus.getDefault().register(this);
        // Extras use the keys "classID" and "schoolID", while longTime is passed on to other
        // screens under "ltime".
        uid = getIntent().getStringExtra("uid");
        classId = getIntent().getStringExtra("classID");
        schoolId = getIntent().getStringExtra("schoolID");
        token = getIntent().getStringExtra("token");
        longTime = getIntent().getStringExtra("longTime");
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        // Default query range is the calendar week that CalendarDateUtil computes from today's
        // formatted day; selectCurrentWeek replaces it with the matching term week once term info
        // arrives.
        startDate = CalendarDateUtil.getWeekSunday(DateUtils.formatDay(new Date()));
        endDate = CalendarDateUtil.getWeekSaturday(DateUtils.formatDay(new Date()));
    }

    /**
     * 初始化视图
     */
    @Override
    protected void findViews() {
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // Term info is fetched first: its asynchronous result sets the week range that the
        // schedule and lesson-date requests depend on.
        requestTermInfo();//请求学期信息
        // Fills courseList for the class filter, from cache if possible.
        loadCachedCourses();//加载缓存课程
    }

    /**
     * 没有 事件监听
     */
    @Override
    protected void setListeners() {

    }

    /**
     * 清理变量
     */
    @Override
    protected void release() {
        // 清空list
        weeks = null;
        courseTimes = null;
        monthEvents = null;
        courseDatas = null;
        courseDatasCopy = null;
        syllabusDates = null;
        courseList = null;
        System.gc();
    }

    /**
     * Reads the course list cached under uid and keeps it when it parses to a non-empty list. An
     * empty cache, invalid JSON or an empty parsed list all fall through to requestClassInfo.
     */
    private void loadCachedCourses() {
        String courseInfo = CacheUtil.getCache(uid);
        if (StringUtil.isNotEmpty(courseInfo)) {
            try {
                JSONObject jsonObj = new JSONObject(courseInfo);
                courseList = CourseJsonParser.parseCourses(jsonObj);
                if (CourseListChecker.isNotEmpty(courseList)) {
                    return;
                }
            } catch (JSONException e) {
                // A parse failure is only logged; control continues to the network request below.
                e.printStackTrace();
            }
        }
        requestClassInfo();
    }

    /**
     * 重写Activity的生命周期方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-adds the floating button whenever it was removed, for example after opening the month
        // or course screen, so returning to this activity shows it again.
        if (floatLayout == null || windowManager == null) {
            showFloatView();
        }
    }

    /**
     * 显示浮动按钮，点击的话，这启动月视图的Activity
     */
    private void showFloatView() {
        // Builds and attaches the floating "月" button straight to the window manager, outside the
        // activity's view tree, so it has to be removed explicitly before leaving.
        floatParams = new WindowManager.LayoutParams();
        windowManager = this.getWindowManager();
        // TYPE_APPLICATION is an application window type and needs no overlay permission to be added.
        floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // RGBA_8888 gives the floating window an alpha channel.
        floatParams.format = PixelFormat.RGBA_8888;

        /**
         * FLAG_NOT_FOCUSABLE:不能获得按键输入焦点
         */
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner of the display.
        floatParams.gravity = Gravity.LEFT | Gravity.TOP;//调整悬浮窗口的位置
        floatParams.x = 0;
        floatParams.y = 0;
        floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent; the view is attached only through windowManager.addView.
        floatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout,
                null);
        floatParams.x = windowManager.getDefaultDisplay().getWidth()
                - floatLayout.getWidth() / 2;

        // Starts vertically at half the display height, e.g. a 1920 px tall display gives y = 960.
        floatParams.y = windowManager.getDefaultDisplay().getHeight() / 2;
        windowManager.addView(floatLayout, floatParams);
        floatText = (TextView) floatLayout.findViewById(R.id.float_id);
        floatText.setText("月");
        // Tells a tap from a vertical drag with a 10 px threshold measured from the ACTION_DOWN
        // point in view-local coordinates.
        floatText.setOnTouchListener(new View.OnTouchListener() {
            private float downY;
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                //获得TouchEvent事件
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //记录按下时的坐标
                        downX = e.getX();
                        downY = e.getY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = e.getX() - downX;
                        // Positive when the finger has moved up, because the current y is
                        // subtracted from the down y.
                        float moveY = downY - e.getY();
                        // Only a mostly vertical move of more than 10 px drags the button. E.g.
                        // down at y=50 and now at y=80 with 3 px sideways gives |3| < |-30| and 30
                        // > 10, so the button follows; horizontal motion is ignored.
                        if (Math.abs(moveX) < Math.abs(moveY) && Math.abs(moveY) > 10) {
                            // 竖直拖动时跟随手指移动浮动按钮
                            floatParams.y = (int) e.getRawY() - floatLayout.getHeight() / 2 - 40;
                            windowManager.updateViewLayout(floatLayout, floatParams);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        //当点击浮动按钮：启动月课表视图
                        float upMoveX = e.getX() - downX;
                        float upMoveY = downY - e.getY();
                        // A release within 10 px of the press point on both axes counts as a tap;
                        // any larger move is treated as the end of a drag and opens nothing.
                        if (Math.abs(upMoveY) < 10 && Math.abs(upMoveX) < 10) {
                            openMonthActivity();
                            // Nulling both fields after removal lets onResume add the button again
                            // and stops a second removeView on the same view.
                            if (floatLayout != null && windowManager != null) {
                                windowManager.removeView(floatLayout);
                                floatLayout = null;
                                windowManager = null;
                            }
                        }
                }
                // The listener consumes every touch event, including unhandled actions such as
                // cancel.
                return true;

            }
        });
    }

    // 启动月课表界面
    private void openMonthActivity() {
        // Passes the same identity extras that this screen received, with longTime under "ltime".
        Intent intent = new Intent(this, com.obdera.jmlpalmtop.syllabus.ui.MonthActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("schoolID", schoolId);
        intent.putExtra("classID", classId);
        intent.putExtra("token", token);
        intent.putExtra("ltime", longTime);
        startActivity(intent);
    }

    // 获得课表存在的日期
    private void loadSyllabusDates() {
        // Stored lesson dates mark the calendar at once; requestSyllabusDates then refreshes them
        // from the network and redraws.
        syllabusDates = SyllabusDao.getWeekStatusDates(uid);
        if (syllabusDates != null && syllabusDates.size() > 0) {
            refreshCalendarViews();//刷新日历视图
        }
        requestSyllabusDates();
    }

    //刷新日历视图
    private void refreshCalendarViews() {
        // 重新生成日历view
        calendarViews = calendarBuilder.createCalendarWeekViews(this, 5, false,
                startDate, syllabusDates, this);
        // A new view array needs a new adapter, so the pager is set up again every time the marked
        // dates or the selected week change.
        setupViewPager();//设置 view pager
    }


    /**
     * 请求学期信息
     */
    private void requestTermInfo() {
        // When offline, no term info is requested, so weeks stays empty and selectDate ignores
        // calendar clicks.
        if (NetworkUtil.isNetworkAvailable(this)) {
            sendTimeInfoRequest();
        } else {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    //判断显示一周的内容的时候，周内是否有课表
    private boolean hasCoursesForWeek() {
        // Looks up the stored lessons for the current startDate..endDate range. On a hit it
        // refreshes the filter copy and returns true. On a miss courseDatas keeps whatever the DAO
        // returned, and the copy keeps its previous content.
        courseDatas = SyllabusDao.getCourseDataList(uid, startDate, endDate);
        if (courseDatas != null && courseDatas.size() > 0) {
            courseDatasCopy.clear();
            courseDatasCopy.addAll(courseDatas);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化视图（BaseActivity 在 findViews 之后调用）
     */
    @Override
    protected void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        // The bottom bar is shown to teachers only.
        bottomLayout.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        helpRightLayout = (RelativeLayout) findViewById(R.id.helpRight);
        helpDownLayout = (RelativeLayout) findViewById(R.id.helpDown);
        helpUpLayout = (RelativeLayout) findViewById(R.id.helpUp);
        // Click listeners for the help steps are attached only on a first run, as Preference
        // records it.
        if (Preference.readIsFirst(this)) {
            helpRightLayout.setVisibility(View.VISIBLE);
            helpRightLayout.setOnClickListener(this);
            helpDownLayout.setOnClickListener(this);
            helpUpLayout.setOnClickListener(this);
        }
        // Runs after the first-run branch, so the first help overlay ends up hidden whatever the
        // preference says.
        helpRightLayout.setVisibility(View.GONE);// 去掉课表帮助页面

        // 获取自定义的周视图
        weekView = (WeekView) findViewById(R.id.weekView);
        weekView.setOnEventClickListener(this);
        weekView.setmSyllabusNumListener(this);
        weekView.setMonthChangeListener(this);
        weekView.setTimeChangeListener(this);

        // 设置一周内 7天
        weekView.setNumberOfVisibleDays(7);

        // 宽度的调整，即每个日期之间的间隔，以像素作为单位
        int columnGap = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                        .getDisplayMetrics());
        // Converts 2 dp to pixels, e.g. at density 3.0 the gap is 6 px; the cast truncates any
        // fraction.
        weekView.setColumnGap(columnGap);
        // 字体的调整,以sp作为单位
        int textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 13, getResources()
                        .getDisplayMetrics());
        // 13 sp is converted with the user's font scale, e.g. a scaled density of 2.0 gives 26 px.
        weekView.setTextSize(textSize);

        int eventTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 13, getResources()
                        .getDisplayMetrics());
        weekView.setEventTextSize(eventTextSize);
        leftBar = (TextView) findViewById(R.id.bar_left);
        // Widens the touch target of the small back button by 80 px on each side.
        ViewUtil.expandTouchArea(leftBar, 80, 80, 80, 80);
        titleView = (TextView) findViewById(R.id.bar_title);
        rightBar = (TextView) findViewById(R.id.bar_right);
        tableLayout = (LinearLayout) findViewById(R.id.tableLayout);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // Builds the first set of calendar pages with whatever lesson dates syllabusDates holds at
        // this point; refreshCalendarViews rebuilds them later.
        calendarViews = calendarBuilder.createCalendarWeekViews(this, 5,
                syllabusDates, this);
        touchLayout = (RelativeLayout) findViewById(R.id.activity_main_lin_touch);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) touchLayout
                .getLayoutParams();
        // cellHeight holds whatever WeekView has reported so far, which is 0 before any
        // measurement.
        params.topMargin = cellHeight + tableLayout.getHeight();
        touchLayout.setLayoutParams(params);
        monthText = (TextView) findViewById(R.id.monthText);
        // Initial month label; changeDate replaces it as the calendar pages move.
        monthText.setText(DateUtils.currentMonth() + "月");
        rightBar.setText("");
        // The right bar is an icon-only filter button, so its text is cleared.
        rightBar.setBackgroundResource(R.drawable.suitangceshi_filter);
        rightBar.setVisibility(View.VISIBLE);
        rightBar.setOnClickListener(this);
        titleView.setOnClickListener(this);
        leftBar.setOnClickListener(this);
        // Must run after viewPager and calendarViews are assigned above, because setupViewPager
        // uses both.
        setupViewPager();

    }

    /**
     * 从服务器获取 学期的开始和结束时间
     *
     * @param info
     */
    @Subscriber(tag = "eventbus_get_timeinfo_tag")
    private void onResponseGetTimeInfo(SyllabusTermInfo info) {
        // EventBus delivers the result of sendTimeInfoRequest under this tag, and a null result is
        // ignored. The term bounds have to be stored before loadSyllabusDates, which sends them,
        // and selectCurrentWeek has to run before requestSchedule, which sends startDate and
        // endDate.
        if (info != null) {
            this.termStartTime = info.getSchoolTermStartTime();
            this.termEndTime = info.getSchoolTermEndTime();
            if (weeks != null) {
                weeks.clear();
            }
            weeks = info.getCourseWeeks();

            // Sets startDate and endDate to the term week containing today, or leaves the defaults
            // if no week matches.
            selectCurrentWeek();//选择当前周

            if (courseTimes != null) {
                courseTimes.clear();
            }
            courseTimes = info.getCourseTimes();
            // 请求我的课表
            requestSchedule();
            // Marks the term's lesson dates on the calendar, from the DB first and then from the
            // network.
            loadSyllabusDates();
        }
    }

    /**
     * 发送学期信息请求
     */
    private void sendTimeInfoRequest() {
        // The tag passed here is the one onResponseGetTimeInfo subscribes to, so changing one
        // requires changing the other.
        SyllabusDataLoader.loadTermInfo(uid, schoolId, classId,
                "eventbus_get_timeinfo_tag");
    }

    /**
     * 选中当前的week 根据当前的日期，在课表中能找到对应的周，并且设置该周的起止日期
     */
    private void selectCurrentWeek() {
        // Scans the weeks in order and takes the first one whose start and end bounds, both
        // inclusive, contain today. A today equal to a week's end date still matches. If no week
        // contains today, the title and range stay unchanged.
        try {
            for (int i = 0; i < weeks.size(); i++) {
                // Today goes through formatDay and the yyyy-MM-dd parser, so it is compared at
                // midnight like the week bounds.
                Date date = dateFormat.parse(DateUtils.formatDay(new Date()));
                if ((dateFormat.parse(weeks.get(i).getStartTime()).before(date)
                        || dateFormat.parse(weeks.get(i).getStartTime()).equals(date))
                        && (date.before(dateFormat.parse(weeks.get(i).getEndTime()))
                        || date.equals(dateFormat.parse(weeks.get(i).getEndTime())))) {
                    titleView.setText(weeks.get(i).getWeekName());
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.week_down_selector, 0);
                    startDate = weeks.get(i).getStartTime();
                    endDate = weeks.get(i).getEndTime();
                    break;
                }
            }
        } catch (ParseException e) {
            // A malformed week date ends the scan, leaving the previous range in place.
            e.printStackTrace();
        }
    }

    /**
     * Modal loading dialog, shown while the class info request is in flight.
     */
    public void showLoading(Context context) {
        LoadingDialogUtil.show(context, "加载中。。。", false);
    }

    public void hideLoading(Context context) {
        LoadingDialogUtil.dismiss(context);
    }

    /**
     * Courses offered in the class filter popup; it comes from the cache or from the class info
     * response, and the filter button opens only when it is non-empty.
     */
    List<Course> courseList = new ArrayList<Course>();//课程列表

    @Subscriber(tag = "tag_get_classinfo")
    private void onResponseGetClassInfo(ClassInfo classInfo) {
        // Only code 1 replaces the list; on any other code the previous list stays, but the
        // loading dialog is hidden in both cases.
        if (classInfo.getCode() == 1) {
            courseList = classInfo.getCourseList();
        }
        hideLoading(context);
    }

    /**
     * When offline, neither a request nor a loading dialog is started, so courseList keeps its
     * current content.
     */
    private void requestClassInfo() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            showLoading(context);
            SyllabusDataLoader.loadCourseAndClass(uid, schoolId, classId,
                    isTeacher, "tag_get_classinfo");
        }
    }

    /**
     * 请求我的课表
     */
    private void requestSchedule() {
        // Asks for the lessons of startDate..endDate. The signature hashes schoolId, uid, platform
        // source, version, key, token and time in that order, and dateTime is the same value sent
        // as "time". Changing the order or the sent values changes pkey.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // 签名
            String dateTime = TimeUtil.format(new Date());
            String version = AppUtil.getVersionName(this);
            String platfromSource = "1";
            String deskey = "YOUR_SIGN_KEY";
            String sign = SignUtil.sign(schoolId + uid + platfromSource
                    + version + deskey + token + dateTime);
            // 拼接传递的参数
            Map<String, String> map = new HashMap<String, String>();
            map.put("pkey", sign);
            map.put("time", dateTime);
            map.put("platformSource", platfromSource);
            map.put("version", version);
            map.put("schoolID", schoolId);
            map.put("classID", classId);
            map.put("ltime", longTime);
            map.put("startDate", startDate);
            map.put("endDate", endDate);
            map.put("userID", uid);
            // Flag "2" requests the teacher's schedule and "1" the student's.
            if (isTeacher) {
                map.put("flag", "2");
            } else {
                map.put("flag", "1");
            }
            // A random long adds a distinct query value to each request URL.
            map.put("random", String.valueOf(new Random().nextLong()));
            // The endpoint is the configured course API base joined to the SYLLABUS_TIME_SUBJECT
            // path, with the map encoded as the query.
            String courseUrl = BaseConfig.getInstance().getConfig().getProperty("courseapi");
            String addressUrl = BaseConfig.getInstance().getConfig()
                    .getProperty("SYLLABUS_TIME_SUBJECT");
            String url = StringUtils.buildUrl(courseUrl + addressUrl, map);

            StringRequest scheduleRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Only code 1 replaces the shown lessons; any other code leaves
                                // the previous events on screen.
                                if (obj.optInt("code") == 1) {
                                    JSONArray lessonDataList = obj
                                            .optJSONArray("classScheduleInfoList");// 获得课程列表
                                    // Cleared in place, because the same list object is redrawn
                                    // and copied below.
                                    if (courseDatas != null
                                            && courseDatas.size() > 0) {
                                        courseDatas.clear();
                                    }
                                    for (int i = 0; i < lessonDataList.length(); i++) {
                                        JSONObject json = lessonDataList
                                                .getJSONObject(i);
                                        CourseData course = new CourseData();
                                        course.setImageUrl(json.optString(
                                                "imageUrl", ""));// 课程图片的url--imageUrl
                                        course.setLessonDate(json.optString(
                                                "lessonDate", ""));// 上课日期--lessonDate
                                        course.setLessonID(json.optString(
                                                "lessonID", ""));// 节数id--lessonID
                                        course.setLessonNo(json.optString(
                                                "lessonNo", ""));// 第几节课--lessonNo
                                        course.setLocation(json.optString(
                                                "location", ""));// 上课地点--location
                                        course.setRoomID(json.optString(
                                                "roomID", ""));// 教室id--roomID
                                        course.setRoomName(json.optString(
                                                "roomName", ""));// 教室名称--roomName
                                        course.setSchoolCourseName(json
                                                .optString("schoolCourseName",
                                                        ""));// 课程名称--schoolCourseName
                                        course.setSchoolCourseID(json
                                                .optString("schoolCourseID", ""));// 课程id--schoolCourseID
                                        course.setSyllabusID(json.optString(
                                                "syllabusID", ""));// 课程表id--syllabusID
                                        course.setTeachName(json.optString(
                                                "teachName", ""));// 授课人即老师的名字--teachName
                                        course.setTeachID(json.optString("uid",
                                                ""));// 授课人即老师的id--teachID
                                        course.setStartTime(json.optString(
                                                "startTime", ""));
                                        course.setEndTime(json.optString(
                                                "endTime", ""));
                                        course.setTeachIconurl(json.optString(
                                                "teachIconurl", ""));
                                        // 老师头像的url--teachIconurl
                                        course.setPrepareID(json.optString(
                                                "prepareID", ""));//prepareID

                                        course.setIsPrepare(json
                                                .optString("isPrepare"));//isPrepare

                                        // 此处获得班级名字的列表，由于有的课程可能多个班级共用，课程的名字以逗号隔开
                                        JSONArray classNameArray = json
                                                .optJSONArray("className");// 获得班级列表
                                        String classStr = "";
                                        // Joins the class names of shared lessons with commas:
                                        // ["A","B"] gives "A,B", and an empty array gives "".
                                        for (int j = 0; j < classNameArray
                                                .length(); j++) {
                                            json = classNameArray
                                                    .getJSONObject(j);
                                            if (j == 0) {
                                                classStr = json.optString(
                                                        "className", "");
                                            } else {
                                                classStr = classStr
                                                        + ","
                                                        + json.optString(
                                                        "className", "");
                                            }
                                        }
                                        course.setClassName(classStr);
                                        // Each lesson is also stored through SyllabusDao, so
                                        // hasCoursesForWeek can later serve this week without the
                                        // network.
                                        courseDatas.add(course);
                                        // 保存课程信息到数据库
                                        SyllabusDao.saveCourseData(uid, course);
                                    }

                                    // The filter copy must be refreshed before drawing, so that a
                                    // later course filter sees this week's lessons.
                                    courseDatasCopy.clear();
                                    courseDatasCopy.addAll(courseDatas);
                                    showCourseEvents(courseDatas);
                                }
                            } catch (Exception e) {
                                // Any parse error is only logged, so a partly filled courseDatas
                                // is neither copied nor drawn.
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // On a network failure the view still redraws from whatever
                            // courseDatas already holds.
                            showCourseEvents(courseDatas);
                            Toast.makeText(
                                    SyllabusActivity.this, "获取课表数据失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
            // 10-second timeout, no retries, backoff multiplier 1.0.
            scheduleRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000, 0, 1.0f));
            BaseApplication.getInstance().addToRequestQueue(scheduleRequest);// 添加到请求队列
        } else {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the dates with lessons for the whole term, from termStartTime to termEndTime, so it
     * is only meaningful after term info has arrived. Unlike requestSchedule, the signature uses
     * classId and a literal "1" in place of uid and the platform variable.
     */
    private void requestSyllabusDates() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // 签名
            String dateTime = TimeUtil.format(new Date());
            String version = AppUtil.getVersionName(this);
            String deskey = "YOUR_SIGN_KEY";
            String sign = SignUtil.sign(schoolId + classId + "1" + version
                    + deskey + token + dateTime);
            // 拼接传递的参数
            Map<String, String> map = new HashMap<String, String>();
            map.put("pkey", sign);
            map.put("time", dateTime);
            map.put("platformSource", "1");
            map.put("version", version);
            map.put("schoolID", schoolId);
            map.put("classID", classId);
            map.put("ltime", longTime);
            map.put("startTime", termStartTime);
            map.put("endTime", termEndTime);
            map.put("random", String.valueOf(new Random().nextLong()));

            String url = StringUtils
                    .buildUrl(
                            BaseConfig.getInstance().getConfig().getProperty("courseapi") + "mobile/classSchedule/getSyllabusInfo.shtm",
                            map);

            StringRequest scheduleRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                Logger.log("SyllabusActivity",
                                        "getIsHasCourse-------------");
                                JSONObject obj = new JSONObject(response);
                                if (obj.optInt("code") == 1) {
                                    // Removes the cached lesson-date entry for this uid before the
                                    // new list is written.
                                    CacheUtil.removeCache("SyllabusActivity" + uid
                                            + "weekStatusList");// 清除缓存的有课日期
                                    JSONArray syllabusDatesArray = obj
                                            .optJSONArray("syllabusList");
                                    if (syllabusDates != null) {
                                        syllabusDates.clear();
                                    }
                                    for (int i = 0; i < syllabusDatesArray
                                            .length(); i++) {
                                        JSONObject json = syllabusDatesArray
                                                .getJSONObject(i);
                                        // Only entries with status "1" are kept, and each one is
                                        // stored through saveWeekStatus so that loadSyllabusDates
                                        // can show it while offline.
                                        if ("1".equals(json
                                                .optString("status"))) {// status 1：有课
                                            syllabusDates.add(json
                                                    .optString("lessonDate"));
                                            SyllabusDao.saveWeekStatus(
                                                    uid,
                                                    json.optString("lessonDate"));
                                        }

                                    }
                                    // Rebuilds the calendar pages so that the new lesson-date
                                    // marks appear.
                                    refreshCalendarViews();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                        // Failures are ignored; the calendar keeps the dates loaded from the DB.
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }
                    });
            scheduleRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000, 0, 1.0f));
            BaseApplication.getInstance().addToRequestQueue(scheduleRequest);// 添加到请求队列
        }
    }

    /**
     * Rebuilds monthEvents in place from the given lessons. onMonthChange hands WeekView this same
     * list object, so the postInvalidate at the end makes the next draw show it.
     */
    private void showCourseEvents(ArrayList<CourseData> courseDatas) {
        if (courseDatas == null) {
            return;
        }
        Logger.log("SyllabusActivity", "setWeekData-------------");
        CourseData courseEvent;
        WeekViewEvent event;
        if (monthEvents != null && monthEvents.size() > 0) {
            monthEvents.clear();
        }
        SyllabusDao.getWeekColors(uid);
        for (int i = 0; i < courseDatas.size(); i++) {
            event = new WeekViewEvent();
            courseEvent = courseDatas.get(i);
            // dayID comes from the lesson date's weekday index; onEventClick uses dayID - 1 into
            // weekdayNames, so the value is 1-based.
            event.setDayID(CalendarDateUtil.getWeekdayIndex(courseEvent
                    .getLessonDate()));
            // Each lesson fills one period: lessonNo "3" gives startIndex 2 and endIndex 3.
            event.setStartIndex(Integer.valueOf(courseEvent.getLessonNo()) - 1);// 从0开始
            event.setEndIndex(Integer.valueOf(courseEvent.getLessonNo()));
            // Teachers see prepared lessons (isPrepare "1") in orange and the rest in purple;
            // students always see purple.
            if (isTeacher) {
                if (courseEvent.getIsPrepare().equals("1")) {
                    event.setColor(getResources().getColor(R.color.orange_light));
                    event.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    event.setColor(getResources().getColor(R.color.purple_light));
                    event.setTextColor(getResources().getColor(R.color.purple));
                }
            } else {
                event.setColor(getResources().getColor(R.color.purple_light));
                event.setTextColor(getResources().getColor(R.color.purple));
            }
            event.setSchoolCourseName(courseEvent.getSchoolCourseName());
            event.setSchoolCourseID(courseEvent.getSchoolCourseID());
            event.setImageUrl(courseEvent.getImageUrl());
            event.setLessonDate(courseEvent.getLessonDate());
            event.setLessonNo(courseEvent.getLessonNo());
            event.setLocation(courseEvent.getLocation());
            event.setRoomID(courseEvent.getRoomID());
            event.setRoomName(courseEvent.getRoomName());
            event.setTeachID(courseEvent.getTeachID());
            event.setTeachName(courseEvent.getTeachName());
            event.setTeachIconurl(courseEvent.getTeachIconurl());
            event.setStartTime(courseEvent.getStartTime());
            event.setEndTime(courseEvent.getEndTime());
            event.setClassName(courseEvent.getClassName());
            // 当筛选的时候
            if (filtering) {
                // While filtering, only lessons whose course name exactly equals filterNameValue
                // become events.
                if (filterNameValue.equals(courseEvent.getSchoolCourseName())) {
                    monthEvents.add(event);
                }
            } else {
                monthEvents.add(event);
            }
        }
        // postInvalidate schedules a redraw, in which WeekView pulls the rebuilt events.
        weekView.postInvalidate();
    }

    /**
     * Handles a week picked in the title grid. It cancels any course filter and closes the picker.
     * The title gets "(非本周)" when today lies outside the week. It then moves the range, draws
     * stored lessons or requests them, and rebuilds the calendar pages.
     */
    private CourseWeekAdapter.OnWeekClickListener weekSelectListener = new CourseWeekAdapter.OnWeekClickListener() {

        @Override
        public void onWeekClick(CourseWeek courseWeek) {
            filtering = false;

            dismissWeekPopup();
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.week_down_selector, 0);
            try {
                Date date = dateFormat.parse(DateUtils
                        .formatDay(new Date()));
                // True when the week starts after today or ends before today, i.e. when today is
                // outside the inclusive range.
                if (!(dateFormat.parse(courseWeek.getStartTime())
                        .before(date) || dateFormat.parse(
                        courseWeek.getStartTime()).equals(date))
                        || !(date.before(dateFormat.parse(courseWeek
                        .getEndTime())) || date.equals(dateFormat
                        .parse(courseWeek.getEndTime())))) {
                    titleView.setText(courseWeek.getWeekName() + "(非本周)");
                } else {
                    titleView.setText(courseWeek.getWeekName());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            startDate = courseWeek.getStartTime();
            endDate = courseWeek.getEndTime();
            // Clearing first means a failed load leaves an empty week rather than the previous
            // week's lessons.
            if (monthEvents != null) {
                monthEvents.clear();
            }
            // Stored lessons are drawn right away with no network call; only a miss goes to the
            // server.
            if (hasCoursesForWeek()) {
                showCourseEvents(courseDatas);
            } else {
                if (NetworkUtil.isNetworkAvailable(SyllabusActivity.this)) {
                    requestSchedule();
                    // Requests fresh lesson dates too, which rebuilds the calendar again once they
                    // arrive.
                    loadSyllabusDates();
                } else {
                    Toast.makeText(SyllabusActivity.this, "请连接网络",
                            Toast.LENGTH_SHORT).show();
                }
            }

            // Runs whichever branch was taken, so the calendar is rebuilt even when stored lessons
            // were used.
            refreshCalendarViews();
        }
    };

    // 配置 ViewPager
    private void setupViewPager() {
        // The new adapter wraps the current calendarViews. The old listener gets setCurrIndex
        // before it is replaced, the pager jumps to page 498, and only then the new listener is
        // attached, so it is not installed during that jump.
        pagerAdapter = new CustomViewPagerAdapter<CalendarWeekView>(
                calendarViews);
        viewPager.setAdapter(pagerAdapter);
        if (pageListener != null) {
            pageListener.setCurrIndex();
        }
        viewPager.setCurrentItem(498);

        pageListener = new CalendarWeekViewPagerLisenter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageListener);
    }

    // 切换周选择框状态
    private void toggleWeekPopup() {

        // Toggles the week picker: with no popup it builds a full-screen grid of weeks and shows
        // it below rightBar; otherwise it restores the down arrow and dismisses.
        if (weekPopup == null) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.week_up_selector, 0);

            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.course_weeks_dialog, null);
            GridView gridView = (GridView) view
                    .findViewById(R.id.weeksGridView);
            gridView.setOnItemClickListener(this);
            // The grid gets an adapter only when term weeks exist; otherwise the popup opens
            // empty.
            if (weeks != null && weeks.size() > 0) {
                weekAdapter = new CourseWeekAdapter(weeks, this);
                weekAdapter.clickable = true;
                weekAdapter.setOnWeekClickListener(weekSelectListener);
                gridView.setAdapter(weekAdapter);
            }
            LinearLayout backLayout = (LinearLayout) view
                    .findViewById(R.id.backLayout);
            backLayout.setOnClickListener(this);
            // The popup is not focusable, so the back key still reaches onKeyDown, which dismisses
            // it.
            weekPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);

            view.setVisibility(View.VISIBLE);
            weekPopup.setContentView(view);

            weekPopup.showAsDropDown(rightBar);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.week_down_selector, 0);

            dismissWeekPopup();
        }
    }

    private void dismissWeekPopup() {
        // The reference is cleared only when the popup was showing.
        if (weekPopup != null && weekPopup.isShowing()) {
            weekPopup.dismiss();
            weekPopup = null;
        }
    }

    SelectClassPopupWindow classPopup = null;

    /**
     * Closes the class popup if the field holds one; otherwise it opens a SelectClassPopupWindow.
     * The new popup gets courseList, filterHandler and the current filter name, and it reports a
     * choice back through filterHandler.
     */
    private void showClassPopup() {
        if (classPopup != null) {
            dismissClassPopup();
            return;
        }
        SelectClassPopupWindow popup = new SelectClassPopupWindow(this, null,
                courseList, this.isTeacher, this.uid, filterHandler,
                schoolId, token, longTime, filterNameValue);
        // 显示窗口
        popup.showAtLocation((View) findViewById(R.id.bar_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0); // 设置layout在PopupWindow中显示的位置

    }

    /**
     * Receives the course name chosen in the class popup as msg.obj and redraws from
     * courseDatasCopy with filtering on. Filtering is switched off straight after the redraw, so
     * later redraws show every lesson again.
     */
    private Handler filterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            filterNameValue = (String) msg.obj;
            filtering = true;
            SyllabusActivity.this.showCourseEvents(courseDatasCopy);
            filtering = false;
        }
    };

    /**
     * Name used by the course filter; clicking the title resets it to "".
     */
    private String filterNameValue = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:// 日 左键
                // The floating button lives in the window manager rather than in this activity's
                // views, so it is removed before finishing.
                if (floatLayout != null && windowManager != null) {
                    windowManager.removeView(floatLayout);
                }
                this.finish();
                break;
            case R.id.backLayout:// 周筛选中滑动结果时点击使隐藏
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.week_down_selector, 0);
                dismissWeekPopup();
                break;
            // The help overlays step right → down → up → none, one step per click.
            case R.id.helpRight:
                helpRightLayout.setVisibility(View.GONE);
                helpDownLayout.setVisibility(View.VISIBLE);
                helpUpLayout.setVisibility(View.GONE);
                break;
            case R.id.helpDown:
                helpRightLayout.setVisibility(View.GONE);
                helpDownLayout.setVisibility(View.GONE);
                helpUpLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.helpUp:
                helpRightLayout.setVisibility(View.GONE);
                helpDownLayout.setVisibility(View.GONE);
                helpUpLayout.setVisibility(View.GONE);

                // Recording the first run on the last step keeps the help steps' click listeners
                // from being attached next time.
                Preference.writeIsFirst(this);
                break;
            case R.id.bar_title:// 日/周 标题title
                // Opening the week picker also drops any active course filter.
                filtering = false;
                filterNameValue = "";
                toggleWeekPopup();// 周选择框
                break;
            case R.id.bar_right:// 课表筛选按钮
                // The filter opens only when a course list has been loaded from the cache or the
                // network.
                if (courseList.size() > 0) {
                    showClassPopup();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Closes the class popup and sets the window's alpha back to fully opaque.
     */
    public void dismissClassPopup() {

        if (classPopup != null && classPopup.isShowing()) {
            classPopup.dismiss();
            classPopup = null;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
        }
    }

    /**
     * 根据测得的单元格高度调整触摸布局的上边距
     *
     * @param cellHeight
     */
    @Override
    public void onMesureCellHeight(int cellHeight) {
        // Stores each reported height, but edits the touch layout's top margin only on the first
        // report.
        this.cellHeight = cellHeight;
        if (isFirstMsr) {
            isFirstMsr = false;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) touchLayout
                    .getLayoutParams();
            params.topMargin = cellHeight
                    + tableLayout.getHeight();
        }
    }

    /**
     * Moves the view to the term week that contains the given yyyy-MM-dd date. Dates before the
     * first week's start or after the last week's end only show a toast. It does what a grid pick
     * does, except that it neither requests lesson dates nor rebuilds the calendar pages.
     */
    public void selectDate(String selectDate) {
        int size = weeks.size();
        // Does nothing until term info has filled weeks.
        if (size > 0) {
            try {
                if (dateFormat.parse(selectDate).before(
                        dateFormat.parse(weeks.get(0).getStartTime()))
                        || dateFormat.parse(selectDate).after(
                        dateFormat.parse(weeks.get(size - 1)
                                .getEndTime()))) {
                    // 跳转到学期时间以外的日期,此处不更改周显示不更改课表。
                    Toast.makeText(this, "您选择的周不在学期内！", Toast.LENGTH_SHORT).show();
                    return;
                }
                CourseWeek week = null;
                for (int i = 0; i < weeks.size(); i++) {
                    String startDate = weeks.get(i).getStartTime();
                    String endDate = weeks.get(i).getEndTime();
                    // Bounds match inclusively; the equal cases compare strings exactly, so the
                    // date text must use the same form as the week data.
                    if ((dateFormat.parse(startDate).before(
                            dateFormat.parse(selectDate)) || startDate
                            .equals(selectDate))
                            && (dateFormat.parse(selectDate).before(
                            dateFormat.parse(endDate)) || selectDate
                            .equals(endDate))) {
                        week = weeks.get(i);
                        break;
                    }
                }

                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.week_down_selector, 0);
                Date date = dateFormat.parse(DateUtils
                        .formatDay(new Date()));
                // Same outside-today test as the grid pick: "(非本周)" marks a week that does not
                // contain today.
                if (!(dateFormat.parse(week.getStartTime()).before(date) || dateFormat
                        .parse(week.getStartTime()).equals(date))
                        || !(date.before(dateFormat.parse(week.getEndTime())) || date
                        .equals(dateFormat.parse(week.getEndTime())))) {
                    titleView.setText(week.getWeekName() + "(非本周)");
                } else {
                    titleView.setText(week.getWeekName());
                }

                this.startDate = week.getStartTime();
                this.endDate = week.getEndTime();

                if (monthEvents != null) {
                    monthEvents.clear();
                }
                // Stored lessons are drawn directly; otherwise the week is requested when a
                // network is available.
                if (hasCoursesForWeek()) {    //如果该周有课的话
                    showCourseEvents(courseDatas);
                } else {
                    if (NetworkUtil.isNetworkAvailable(SyllabusActivity.this)) {
                        requestSchedule();
                    } else {
                        Toast.makeText(SyllabusActivity.this, "请连接网络",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends EventBus delivery started in initData, so loader results after this point are not
        // handled here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void changeDate(CalendarDate date) {
        // 日历日期改变时，更新布局中月份的显示
        if (monthText != null && date != null) {
            // Moves the calendar date back four days with minusFourDays and shows the month field
            // of the result, e.g. a result of Y-M-D text makes the label "M月".
            String aStandardDate = CalendarDateUtil.minusFourDays(date.year
                    + "-" + date.month + "-" + date.day);
            String[] strArr = aStandardDate.split("-");
            monthText.setText(strArr[1] + "月");
        }
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        Toast.makeText(this, "Long pressed event: " + event.getSchoolCourseName(),
                Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // Opens the lesson detail screen with the identity extras and the tapped event's fields.
        Intent intent = new Intent(this,
                com.obdera.jmlpalmtop.syllabus.ui.CourseActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("schoolID", schoolId);
        intent.putExtra("classID", classId);
        intent.putExtra("token", token);
        intent.putExtra("ltime", longTime);
        intent.putExtra("schoolCourseID", event.getSchoolCourseID());
        intent.putExtra("schoolCourseName", event.getSchoolCourseName());
        intent.putExtra("lessonDate", event.getLessonDate());
        intent.putExtra("roomName", event.getRoomName());
        intent.putExtra("teachName", event.getTeachName());
        intent.putExtra("imageUrl", event.getImageUrl());
        intent.putExtra("imageUrl", event.getImageUrl());
        intent.putExtra("className", event.getClassName());
        intent.putExtra("startTime", event.getStartTime() + '-'
                + event.getEndTime());
        // Builds a period label from the weekday name and the 1-based periods, e.g. dayID 3,
        // startIndex 2 and endIndex 3 give weekdayNames[2] + "3-3节".
        intent.putExtra(
                "courseTime",
                CalendarDateUtil.weekdayNames[event.getDayID() - 1]
                        + (event.getStartIndex() + 1) + '-'
                        + event.getEndIndex() + "节");
        intent.putExtra("location", event.getLocation());
        startActivity(intent);

        // Removes the floating button while the detail screen is open; onResume adds it again on
        // return.
        if (floatLayout != null && windowManager != null) {
            windowManager.removeView(floatLayout);
            floatLayout = null;
            windowManager = null;
        }
    }


    /**
     * 返回 课时 实体类
     */
    @Override
    public List<CourseTime> onTimeChange() {
        // Returns the activity's own list, which onResponseGetTimeInfo replaces with the term's
        // lesson times.
        return courseTimes;
    }

    /**
     * 返回 课程表事件
     */
    @Override
    public List<WeekViewEvent> onMonthChange() {
        // Returns the same list object that showCourseEvents refills, so WeekView sees each
        // rebuild on its next draw.
        return monthEvents;
    }

    /**
     * Left empty: grid items are handled by the adapter's OnWeekClickListener, not by this
     * callback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onSyllabusNum(int position) {
        // Only a reported position of 7 resets the title arrow, makes the title clickable and
        // redraws the current lessons.
        if (position == 7) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.week_down_selector, 0);
            titleView.setClickable(true);
            showCourseEvents(courseDatas);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open week picker; with none open it removes the floating button and
        // finishes. The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (weekPopup != null) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.week_down_selector, 0);

                dismissWeekPopup();
            } else {
                if (floatLayout != null && windowManager != null) {
                    windowManager.removeView(floatLayout);
                }
                this.finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void clickDate(CalendarDate date) {
        if (date != null) {
            // Shifts the clicked date back four days with minusFourDays before selectDate picks
            // the term week that contains the result.
            String aStandardDate = CalendarDateUtil.minusFourDays(date.year
                    + "-" + date.month + "-" + date.day);
            selectDate(aStandardDate);
        }
    }
}
