/*
 * Screen for creating or editing a lesson reminder, where two pickers choose how many hours and
 * minutes before the lesson the alarm fires. The flag extra picks the mode: 0 loads a ClockData to
 * edit, any other value reads lesson details from extras for a new clock. On save the offset
 * becomes an HH:mm clock time through getClockTime, the clock is stored through SyllabusDao, and
 * ColockSystemService is started to reschedule alarms before the screen closes.
 */
package com.obdera.jmlpalmtop.syllabus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDao;
import com.obdera.jmlpalmtop.syllabus.util.ViewUtil;
import com.obdera.jmlpalmtop.syllabus.entity.ClockData;
import com.obdera.jmlpalmtop.syllabus.widget.PickerView;
import com.obdera.simplelib.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClockActivity extends Activity implements View.OnClickListener {
    protected String TAG = "ClockActivity";

    private TextView leftBar;// 返回按钮

    private TextView titleView;// 页面标题

    private TextView rightBar;// 右侧按钮

    private CheckBox openCheckBox;// 是否开启同步闹钟

    private PickerView minutePicker;// 分钟

    private PickerView hourPicker;// 小时

    private int flag; // 1为新建，0位修改

    /**
     * Updated only by the hour picker's listener; at save it is parsed and combined as
     * hour*60+minute into the offset in minutes.
     */
    private String selectedHour = "00";// 代表当前uid所选的小时

    private String selectedMinute = "10";// 代表当前uid所选的分钟

    private ClockData selectedClock;// 选中的闹钟数据实体

    /**
     * Joined with lessonDate as "yyyy-MM-dd HH:mm" input to getClockTime; filled in only in
     * new-clock mode.
     */
    private String startTime;// 课程的开始时间，《hh:mm》的格式

    private String lessonDate;// 课程的开始日期，《yyyy-MM-dd》的格式

    private String roomName;// 开课教室

    // 课程名称
    private String schoolCourseName;

    // 教师名称
    private String teachName;

    private String uid;// 当前登录用户的uid

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_layout);
        initViews();
        initPickers();
        // A missing extra gives 1, so any value other than 0 takes the new-clock path.
        flag = getIntent().getIntExtra("flag", 1);
        if (flag == 0) {
            selectedClock = (ClockData) getIntent().getSerializableExtra("clockData");
            // The stored time is the offset in minutes, split back into picker positions; since
            // the lists start at 00, position equals value, e.g. 70 gives hour 1 and minute 10.
            hourPicker.setSelected(selectedClock.getTime() / 60);
            minutePicker.setSelected(selectedClock.getTime() % 60);

        } else {
            startTime = getIntent().getStringExtra("startTime");
            lessonDate = getIntent().getStringExtra("lessonDate");
            roomName = getIntent().getStringExtra("roomName");
            schoolCourseName = getIntent().getStringExtra("schoolCourseName");
            teachName = getIntent().getStringExtra("teachName");
            uid = getIntent().getStringExtra("uid");
            // Preselect 0 h 10 min, the same offset as the initial selectedHour and
            // selectedMinute.
            hourPicker.setSelected(0);
            minutePicker.setSelected(10);
        }
    }

    /**
     * 处理时间选择控件
     */
    private void initPickers() {
        List<String> hour = new ArrayList<String>();
        List<String> minute = new ArrayList<String>();
        // Zero-pad to two digits, e.g. 7 becomes "07", so the label reads as a time and
        // Integer.valueOf still parses it back to 7.
        for (int i = 0; i < 24; i++) {
            hour.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 60; i++) {
            minute.add((i < 10 ? "0" : "") + i);
        }
        hourPicker.setData(hour);
        hourPicker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String item) {
                selectedHour = item;
            }
        });

        minutePicker.setData(minute);
        minutePicker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String item) {
                selectedMinute = item;

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        leftBar = (TextView) findViewById(R.id.bar_left);
        ViewUtil.expandTouchArea(leftBar, 80, 80, 80, 80);
        titleView = (TextView) findViewById(R.id.bar_title);
        rightBar = (TextView) findViewById(R.id.bar_right);
        openCheckBox = (CheckBox) findViewById(R.id.openCheckBox);
        hourPicker = (PickerView) findViewById(R.id.hour_pv);
        minutePicker = (PickerView) findViewById(R.id.minute_pv);

        leftBar.setOnClickListener(this);
        rightBar.setOnClickListener(this);
        openCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both states only show the same notice; nothing here is saved, and new clocks are
                // stored open regardless.
                if (isChecked) {
                    Toast.makeText(ClockActivity.this, "同步功能暂未开通", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ClockActivity.this, "同步功能暂未开通", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;

            case R.id.bar_right:
                // Edit mode needs the passed ClockData; with flag 0 and no clock, saving creates a
                // new clock instead.
                if (flag == 0 && selectedClock != null) {
                     // The alarm time is recomputed from the clock's own lesson date and start
                     // time; e.g. start 09:00 with 1 h 10 min gives 07:50.
                     selectedClock.setClockTime(getClockTime(selectedClock.getLessonDate() + " " + selectedClock.getStartTime(),
                             Integer.valueOf(selectedHour) * 60 + Integer.valueOf(selectedMinute)));
                    selectedClock.setTime(Integer.valueOf(selectedHour) * 60 + Integer.valueOf(selectedMinute));
                    selectedClock.setUpdateTime(DateUtils.formatDay(new Date()));
                    SyllabusDao.updateClock(selectedClock);
                    Toast.makeText(this, "修改闹钟成功", Toast.LENGTH_SHORT).show();
                } else {
                    ClockData clockData = new ClockData();
                    clockData.setUid(uid);
                    clockData.setIsopen(1);
                    clockData.setClockTime(getClockTime(lessonDate + " " + startTime,
                            Integer.valueOf(selectedHour) * 60 + Integer.valueOf(selectedMinute)));
                    clockData.setLessonDate(lessonDate);
                    clockData.setRoomName(roomName);
                    clockData.setStartTime(startTime);
                    clockData.setSchoolCourseName(schoolCourseName);
                    clockData.setTeachName(teachName);
                    clockData.setUpdateTime(DateUtils.formatDay(new Date()));
                    clockData.setTime(Integer.valueOf(selectedHour) * 60 + Integer.valueOf(selectedMinute));
                    // The id saveClock returns is what the service and CourseActivity use as the
                    // PendingIntent request code for this clock's alarm.
                    clockData.setId(SyllabusDao.saveClock(uid, clockData));
                    Toast.makeText(this, "添加闹钟成功", Toast.LENGTH_SHORT).show();
                }
                // 按保存后的闹钟重新排定提醒
                startService(new Intent(this, ColockSystemService.class));
                finish();
                break;

        }
    }

    /**
     * 由开始时间减去提前的分钟数，得到《HH:mm》格式的闹钟时间
     */
    public String getClockTime(String startTime, int time) {


        // Parses "yyyy-MM-dd HH:mm", subtracts the offset and keeps only hour and minute, so the
        // date is dropped; e.g. 08:00 minus 30 gives 07:30, and 08:00 minus 9 h gives 23:00 of the
        // day before, stored just as "23:00".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            // The millisecond product stays within int: the largest offset, 23*60+59 = 1439
            // minutes, gives 86,340,000.
            date = new Date(simpleDateFormat.parse(startTime).getTime() - 60 * time * 1000);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }
}
