/*
 * A fragment that lists attendance records for one course, one teaching week at a time. On setup
 * it asks SyllabusDataLoader for term info, which comes back as a tagged EventBus event. That
 * event fills the week list, and selectCurrentWeek picks the week and sends the first record
 * request through CourseRecordRequest. Pull-to-refresh, the week picker popup and the initial
 * selection all share the page, pageSize, startTime, endTime and isLoadMore fields. Each request
 * ends in onResult, which replaces or appends the adapter rows depending on isLoadMore.
 */
package com.obdera.jmlpalmtop.ts.activity;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.LessonListEntity;
import com.obdera.jmlpalmtop.base.fragment.ZSGXBaseFragment;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.syllabus.adapter.CourseWeekAdapter;
import com.obdera.jmlpalmtop.syllabus.util.SyllabusDataLoader;
import com.obdera.jmlpalmtop.syllabus.entity.CourseWeek;
import com.obdera.jmlpalmtop.syllabus.entity.SyllabusTermInfo;
import com.obdera.jmlpalmtop.ts.adapter.LessonRecordAdapter;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.CourseDetailStore;
import com.obdera.simplelib.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements RecordCallback so the request object can return each response, or its error, to
 * onResult.
 */
public class AttendClassActivity extends ZSGXBaseFragment implements CourseRecordRequest.RecordCallback {
  public static String TAG = "AttendClassActivity";
  public TextView numText;
  private LinearLayout rootLayout;
  PullToRefreshListView lessonListView;
  LessonRecordAdapter lessonAdapter;
  Activity activity;
  /**
   * Sent to the server as strings together with pageSize. Each path that starts a fresh list
   * resets it to 1 and pageSize to 10.
   */
  int page = 1;
  int pageSize = 10;
  ImageView weekIcon;
  TextView weekText;
  public String startTime, endTime;
  public String courseId;
  PopupWindow popupWindow;
  CourseWeekAdapter weeksAdapter; // 周选择Adapter
  ArrayList<CourseWeek> courseWeeks = new ArrayList<>(); // 周集合
  /**
   * Also set by selectCurrentWeek's loop, so after a scan with no matching week it holds the last
   * week in the list.
   */
  CourseWeek selectedWeek = null; // 当前选择的是哪一周
  private LinearLayout emptyView;
  private LessonListBean.LessonDetail lessonDetail;


  @Override public int getLayoutId() {
    return R.layout.activity_attend_class;
  }

  @Override public void initViews() {
    getArguments().getString("");
    activity = getActivity();
    ModelApplication.nickName = "ketangjilu";
    numText = (TextView) rootView.findViewById(R.id.tv_num);
    rootLayout = (LinearLayout) rootView.findViewById(R.id.linear_root);

    weekIcon = (ImageView) rootView.findViewById(R.id.iv_img);
    TextView empty_desc = (TextView) rootView.findViewById(R.id.empty_desc);
    empty_desc.setText("暂无上课记录");
    emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
    emptyView.setVisibility(View.GONE);

    weekIcon.setOnClickListener(this);
    weekText = (TextView) rootView.findViewById(R.id.tv_z);

    initListView();
    // When no course id has been set on the fragment, it falls back to the course held in
    // CourseDetailStore.
    if (TextUtils.isEmpty(courseId)) {
      lessonDetail = CourseDetailStore.getCourseDetail();
      this.courseId = lessonDetail.courseID;
    }
    page = 1;
    LoadingDialogUtil.show(getActivity(), "加载中...");
    // The result is not returned here; it arrives later in onResponseGetTimeInfo, matched by this
    // tag string.
    SyllabusDataLoader.loadTermInfo(PageExtra.getUid(), PageExtra.getSchoolId(), PageExtra.getClassId(),"eventbus_get_timeinfo_go_lesson");
    presenter = new CourseRecordRequest();
  }

  // 学期信息由 EventBus 送来，页面显示时才接收
  @Override public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * The tag must equal the one passed to loadTermInfo in initViews. Events are received only
   * between onStart and onStop.
   */
  @Subscriber(tag = "eventbus_get_timeinfo_go_lesson")
  private void onResponseGetTimeInfo(SyllabusTermInfo info) {
    if (info != null) {
      startTime = info.getSchoolTermStartTime();
      endTime = info.getSchoolTermEndTime();
      if (courseWeeks != null) {
        courseWeeks.clear();
      }
      // The list reference is replaced by the one from the term info, so the week popup and the
      // week selection both read the newest weeks.
      courseWeeks = info.getCourseWeeks();
      selectCurrentWeek();
    }
  }

  CourseRecordRequest presenter;

  public void initListView() {
    lessonListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_list);
    // 设置可上拉可下拉
    lessonListView.setMode(PullToRefreshBase.Mode.BOTH);
    lessonAdapter = new LessonRecordAdapter(activity);
    lessonListView.setAdapter(lessonAdapter);
    lessonListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        pageSize = 10;
        // Rows are cleared before the request, so the list stays empty until onResult fills it
        // again.
        lessonAdapter.dataList.clear();
        lessonAdapter.notifyDataSetChanged();
        isLoadMore = false;
        presenter.requestCourseRecords(courseId, page + "", pageSize + "", startTime, endTime,
            AttendClassActivity.this);
      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = pageSize + 1;
        pageSize = pageSize + 10;
        // Tells onResult to append the returned rows instead of replacing them. It also leaves the
        // empty-view state unchanged.
        isLoadMore = true;
        presenter.requestCourseRecords(courseId, page + "", pageSize + "", startTime, endTime,
            AttendClassActivity.this);
      }
    });
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.iv_img) {
      // Until term info has arrived, the week list is empty, so a toast is shown instead of an
      // empty picker.
      if (courseWeeks == null || courseWeeks.size() == 0) {
        ToastUtil.show(BaseApplication.getAppContext(), "暂无课程信息");
        return;
      }
      showWeekDialog();
    } else if (v.getId() == R.id.backLayout) {
      if (popupWindow != null) {
        popupWindow.dismiss();
      }
    }
  }

  /**
   * 根据now,自动选择当前周,设置到页面周次,并执行请求课程列表
   */
  public void selectCurrentWeek() {
    // Fills startTime and endTime with the chosen week's bounds, overwriting the term bounds set
    // by onResponseGetTimeInfo.
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      // Today is formatted and parsed again so it has no time of day and can be compared exactly
      // with the day-only week dates.
      Date now = sdf.parse(DateUtils.formatDay(new Date()));
      // 选择属于哪一周
      for (int i = 0; i < courseWeeks.size(); i++) {
        selectedWeek = courseWeeks.get(i);
        if ((sdf.parse(selectedWeek.getStartTime()).before(now) || sdf.parse(selectedWeek.getStartTime()).equals(now))
            && (now.before(sdf.parse(selectedWeek.getEndTime())) || now.equals(sdf.parse(selectedWeek.getEndTime())))) {
          break;
        }
      }
      // This is null only when the week list is empty and no week was chosen before.
      if (selectedWeek != null) {
        weekText.setText(selectedWeek.getWeekName());
        startTime = selectedWeek.getStartTime();
        endTime = selectedWeek.getEndTime();
        isLoadMore = false;
        // Uses the current page and pageSize values rather than resetting them as the week picker
        // does.
        presenter.requestCourseRecords(courseId, page + "", pageSize + "", startTime, endTime, this);
      } else {
        //没有可选的周
        LoadingDialogUtil.dismiss(getActivity());
        emptyView.setVisibility(View.VISIBLE);
        lessonListView.setMode(PullToRefreshBase.Mode.DISABLED);
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  /**
   * Set before each request so that onResult knows whether to replace or append the adapter rows.
   */
  boolean isLoadMore = false;

  @Override public void onResult(String responseString, String errorMsg) {
    LoadingDialogUtil.dismiss(getActivity());
    try {
      // The pull-to-refresh spinner stops on every response, even an error or a failed parse.
      lessonListView.onRefreshComplete();
      if (errorMsg != null) {
        LoadingDialogUtil.dismiss(getActivity());
        ToastUtil.show(context, errorMsg);
        return;
      }
      JSONObject jsonObj = JSON.parseObject(responseString);
      String code = jsonObj.getString("code");
      // Any code other than "1" counts as a failure, and the server's msg field is shown. A
      // missing code also fails this check.
      if (!"1".equals(code)) {
        LoadingDialogUtil.dismiss(getActivity());
        ToastUtil.show(context, jsonObj.getString("msg"));
        return;
      }
      numText.setVisibility(View.VISIBLE);
      numText.setText("共有" + jsonObj.getString("lessonNum") + "节课，出勤" + jsonObj.getString("attendNum") + "节,缺勤" + jsonObj
          .getString("noAttendNum") + "节");
      // The record array comes as a nested JSON string inside the response and is parsed into
      // entities on its own.
      List<LessonListEntity> entities = JSON.parseObject(jsonObj.getString("lessonList"), new TypeReference<List<LessonListEntity>>() {
      });
      // The empty view follows only fresh loads. A "lessonNum" that is missing, empty or "0" shows
      // it.
      if(!isLoadMore){
        if(TextUtils.isEmpty(jsonObj.getString("lessonNum"))  || "0".equals(jsonObj.getString("lessonNum"))){
          emptyView.setVisibility(View.VISIBLE);
        }else{
          emptyView.setVisibility(View.GONE);
        }
      }
      lessonAdapter.updateData(isLoadMore, entities);
      // The summary line is only briefly visible. It is hidden 2000 ms after each successful
      // response.
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          numText.setVisibility(View.GONE);
        }
      }, 2000);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 展示周选择弹窗
   */
  private void showWeekDialog() {
    View view = View.inflate(activity, R.layout.course_weeks_dialog, null);
    GridView weeksGridView = (GridView) view.findViewById(R.id.weeksGridView);
    if (courseWeeks != null && courseWeeks.size() > 0) {
      weeksAdapter = new CourseWeekAdapter(courseWeeks, activity);
      //设置为不选中状态
      weeksAdapter.clickable = false;
      weeksGridView.setAdapter(weeksAdapter);
    }
    LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.backLayout);
    backLayout.setOnClickListener(this);
    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, false);
    view.setVisibility(View.VISIBLE);
    popupWindow.setContentView(view);
    // A full-screen popup attached to rootLayout. The backLayout area, handled in onClick, closes
    // it.
    popupWindow.showAtLocation(rootLayout, Gravity.TOP, 0, 0);
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    weeksGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes courseWeeks directly, which is the same list the adapter was built
        // from.
        selectedWeek = courseWeeks.get(position);
        weekText.setText(selectedWeek.getWeekName());
        startTime = selectedWeek.getStartTime();
        endTime = selectedWeek.getEndTime();
        isLoadMore = false;
        // Picking a week starts a fresh first page, like a pull-down refresh.
        page = 1;
        pageSize = 10;
        presenter.requestCourseRecords(courseId, page + "", pageSize + "", startTime, endTime, AttendClassActivity.this);
        dismissWeekDialog();
      }
    });
  }

  private void dismissWeekDialog() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
      // Cleared so that a later call does nothing and the next showWeekDialog builds a new popup.
      popupWindow = null;
    }
  }

}
