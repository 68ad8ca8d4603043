/*
 * Draws one week as a single row of seven day cells, marking today with a filled circle and a
 * pointer below it, and ringing days found in weekStatusList. initDate sets mShowDate either to
 * the next-week start or to the Sunday after startTime, and fillWeekDate fills the row with the
 * seven days that come before that date, left to right. mShowDate is static, so every instance
 * reads it, and the slide methods move that one shared date. onSizeChanged supplies the cell size
 * that all drawing scales from. rightSilde and leftSilde step the date by a week, report it
 * through CallBack, refill the row and redraw.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.jmlpalmtop.syllabus.util.CalendarDate;
import com.obdera.jmlpalmtop.syllabus.util.CalendarDateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 显示周历
 *
 */
public class CalendarWeekView extends View implements SildeCalendarView {
	/**
	 * Only rows[0] is filled in this class; onDraw skips the null rows, while onSizeChanged still
	 * sizes cells for a six-row grid.
	 */
	private Row[] rows = new Row[6]; // 最多6行，用于存放文本

	/**
	 * Static, so it is shared by all instances; the slide methods change its fields in place,
	 * which means the object handed to callbacks changes along with it.
	 */
	private static CalendarDate mShowDate; // 当前展示的日期

	private Paint mTextPaint; // 文本画笔
	private Paint mCirclePaint; // 未被选中的圆形画笔
	private Paint mSelectCirclePaint; // 今天显示的实心圆形画笔
	/**
	 * Stroke-only ring drawn around days that appear in weekStatusList.
	 */
	private Paint mHasCirclePaint;

	private int mViewWidth; // 当前View的宽度
	private int mViewHight;// 当前View的高度

	/**
	 * Set in onSizeChanged; every coordinate and the text size in drawSelf scale from it.
	 */
	private int mCellSpace; // 每个单元的长、宽

	private static final int TOTAL_ROW = 6;

	private static final int WEEK = 7;

	private static final int TOTAL_COL = 7; // 7 列（一星期）

	/**
	 * Holds the constructor's isNextWeek flag; when it is true, initDate ignores startTime and
	 * uses CalendarDateUtil.getNextWeekStart().
	 */
	private boolean today;

	// Today unless the constructor is given a start time, so a view built from a layout shows this week.
	private String startTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Dates that have a timetable, as zero-padded year-month-day strings that isHas matches
	 * exactly.
	 */
	private ArrayList<String> weekStatusList = new ArrayList<String>();

	private boolean callBackCellSpace; // 是否已对外回调过cellSpace

	enum State {
	    /**当前月的日期*/
        CURRENT_MONTH_DAY,
        /**过去月份的日期*/
        PAST_MONTH_DAY,
        /**下个月的日期*/
        NEXT_MONTH_DAY,
        /**今天的日期*/
        TODAY,
        /**有课表的日期*/
        HAS_DAY
	}

    /**
     * One day cell at column i and row j; its state picks the text colour and any decoration in
     * drawSelf.
     */
    class Cell {
        public CalendarDate date;
        public State state;
        public int i;
        public int j;

        public Cell(CalendarDate date, State state, int i, int j) {
            super();
            this.date = date;
            this.state = state;
            this.i = i;
            this.j = j;
        }

        public void drawSelf(Canvas canvas) {
            switch (state) {
                case CURRENT_MONTH_DAY: // 当前月日期
                    mTextPaint.setColor(Color.parseColor("#80000000"));
                    break;
                case NEXT_MONTH_DAY:
                case PAST_MONTH_DAY:// 过去一个月或下个月日期
                    mTextPaint.setColor(Color.parseColor("#40000000"));
                    break;
                case TODAY: // 今天
                    mTextPaint.setColor(Color.parseColor("#fffffe"));
                    // Filled circle with a radius of a third of the cell, centred in the cell.
                    canvas.drawCircle((float) (mCellSpace * (i + 0.5)), (float) ((j + 0.5) * mCellSpace),
                            mCellSpace / 3, mSelectCirclePaint);
                    Paint paint=new Paint();
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.parseColor("#69b96d"));
                    paint.setStrokeWidth(3);
                    Path path=new Path();
                    // Downward triangle under the circle: its top edge runs at 0.84 of the cell
                    // height, from a third of the way into the cell to a third before its right
                    // edge, and its tip touches the cell bottom. With mCellSpace 30 at column 0,
                    // row 0, the points are (10,25.2), (20,25.2) and (15,30).
                    path.moveTo(mCellSpace * i + mCellSpace / 3, (float) ((j + 0.84) * mCellSpace));
                    path.lineTo(mCellSpace * (i + 1) - mCellSpace / 3, (float) ((j + 0.84) * mCellSpace));
                    path.lineTo((float) (mCellSpace * (i + 0.5)), (j + 1) * mCellSpace);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                case HAS_DAY:
                    mTextPaint.setColor(Color.parseColor("#80000000"));
                    canvas.drawCircle((float) (mCellSpace * (i + 0.5)), (float) ((j + 0.5) * mCellSpace),
                            mCellSpace / 3, mHasCirclePaint);
            }
            String content = date.day+"";
            // Centres the number horizontally by its measured width, and puts the baseline at 0.7
            // of the cell, raised by half the measured width of the first digit.
            canvas.drawText(content, (float) ((i + 0.5) * mCellSpace - mTextPaint.measureText(content) / 2),
                    (float) ((j + 0.7) * mCellSpace - mTextPaint.measureText(content, 0, 1) / 2),
                    mTextPaint);
        }
    }

    class Row {
        public int j;
        public Cell[] cells = new Cell[WEEK];

        Row(int j) {
            this.j = j;
        }

        public void drawCells(Canvas canvas) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null)
                    cells[i].drawSelf(canvas);
            }
        }
    }

	public CalendarWeekView(Context context) {
		super(context);
		init(context);
	}

	public CalendarWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarWeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

    /**
     * The callback is assigned before init, so fillDate already reports the first date through
     * changeDate during construction.
     */
    public CalendarWeekView(Context context, boolean isNextWeek, String startTime, ArrayList<String> weekStatusList, CallBack callBack) {
        super(context);
        this.today = isNextWeek;
        this.startTime = startTime;
        this.mCallBack = callBack;
        this.weekStatusList = weekStatusList;
        init(context);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < TOTAL_ROW; i++) {
			if (rows[i] != null) {
				rows[i].drawCells(canvas);
			}
		}
	}

	private void init(Context context) {
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setStyle(Paint.Style.FILL); // 设置填充
		mCirclePaint.setColor(Color.parseColor("#d1ffd3")); // 设置颜色
		mSelectCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSelectCirclePaint.setStyle(Paint.Style.FILL); // 设置填充
		mSelectCirclePaint.setColor(Color.parseColor("#69b96d")); // 设置颜色
		mHasCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mHasCirclePaint.setStyle(Paint.Style.STROKE); // 设置描边
		mHasCirclePaint.setColor(Color.parseColor("#69b96d")); // 设置颜色
		initDate();
	}

	private void initDate() {
		if(today){
			mShowDate = CalendarDateUtil.getNextWeekStart();
		}else{
			Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
		    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		    try {
				ca.setTime(sf.parse(startTime));
				// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so adding 8 minus it always lands
				// on the Sunday strictly after the date. Wednesday (4) adds 4, Saturday (7) adds 1
				// and Sunday (1) adds 7. The row then shows the Sunday-to-Saturday week that
				// contains startTime.
				ca.add(Calendar.DATE, WEEK - ca.get(Calendar.DAY_OF_WEEK) + 1);// 移到之后的星期日
			} catch (ParseException e) {
				// On an unparseable string the calendar keeps the current time and the shift is
				// skipped, so mShowDate becomes today.
				e.printStackTrace();
			}

			// Calendar months are 0-based, while CalendarDate here uses 1 to 12.
			mShowDate = new CalendarDate(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE));
		}
		fillDate();
	}

    /**
     * 填充日期数据
     */
    private void fillDate() {
        fillWeekDate();
        // Only the constructor with a callback sets one.
        if (mCallBack != null) {
            mCallBack.changeDate(mShowDate);
        }
    }

	/**
	 * Walks the cells from right to left, pre-decrementing from mShowDate.day, so cell 6 holds the
	 * day before mShowDate and cell 0 the day seven before it. Example: day 3 puts 2 and 1 in
	 * cells 6 and 5; cell 4 then restarts at currentMonthDays, and cells 3 to 0 count down from
	 * there.
	 */
	private void fillWeekDate() {
		int currentMonthDays = CalendarDateUtil.daysInMonth(mShowDate.year, mShowDate.month - 1 );
		rows[0] = new Row(0);
		int pastMonthDay = mShowDate.day;
		boolean isCurrentMonth = false;
		for (int i = WEEK - 1; i >= 0; i--) {
			// Once the day drops below 1, this and all earlier cells use the month before (December of
			// the year before for January).
			if (--pastMonthDay < 1) {
				pastMonthDay = currentMonthDays;
				isCurrentMonth = true;
			}
			CalendarDate date;
			if (isCurrentMonth) {
				date = new CalendarDate(mShowDate.month == 1 ? mShowDate.year - 1 : mShowDate.year,
						mShowDate.month == 1 ? 12 : mShowDate.month - 1, pastMonthDay);
			} else {
				date = CalendarDate.withDay(mShowDate, pastMonthDay);
			}
			// Today takes priority over a timetable mark; every other day gets CURRENT_MONTH_DAY,
			// even when it falls in the month before.
			if (CalendarDateUtil.isToday(date)) {
				rows[0].cells[i] = new Cell(date, State.TODAY, i, 0);
			} else if(isHas(date)) {
				rows[0].cells[i] = new Cell(date, State.HAS_DAY, i, 0);
			} else {
				rows[0].cells[i] = new Cell(date, State.CURRENT_MONTH_DAY, i, 0);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mViewHight = h;
		// Cells are square and limited by both a sixth of the height and a seventh of the width: a
		// 700x120 view gives min(20, 100) = 20.
		mCellSpace = Math.min(mViewHight / TOTAL_ROW, mViewWidth / TOTAL_COL);
		// The flag makes the cell size report only once per instance, even if the size changes
		// later.
		if (!callBackCellSpace && mCallBack != null) {
			mCallBack.onMesureCellHeight(mCellSpace);
			callBackCellSpace = true;
		}
		mTextPaint.setTextSize (mCellSpace / 3);
	}

	private boolean isHas(CalendarDate date) {
		boolean flag = false;
		// Zero-pads month and day so the key can match yyyy-MM-dd entries; month 3, day 5 gives
		// the year followed by -03-05.
		String timeStr = date.getYear() + "-" + (date.getMonth() < 10 ? "0" + date.getMonth() : date.getMonth() + "")
				+ "-" + (date.getDay() < 10 ? "0" + date.getDay() : date.getDay() + "");
		if (isHas(timeStr)) {
			flag = true;
		}
		return flag;
	}
	
	private boolean isHas(String time) {
		return weekStatusList.contains(time);
	}

	/**
	 * Rebuilds the row from the current mShowDate, fires changeDate, then schedules a redraw.
	 */
	public void update() {
		fillDate();
		invalidate();
	}

	/**
	 * Moves mShowDate one week forward in place. When day + 7 exceeds the count from
	 * daysInMonth(year, month), the month advances and the day becomes day + 7 minus that count.
	 * December wraps to January of the next year, and the count is then taken again for that
	 * January. clickDate sees the new date before update refills the row.
	 */
	public void rightSilde() {
		int rightMonth = CalendarDateUtil.daysInMonth(mShowDate.year, mShowDate.month);
		if (mShowDate.day + 7 > rightMonth) {
			if (mShowDate.month == 12) {
				mShowDate.month = 1;
				mShowDate.year++;
				rightMonth = CalendarDateUtil.daysInMonth(mShowDate.year, mShowDate.month);
			} else {
				mShowDate.month++;
			}
			mShowDate.day = (mShowDate.day + 7 - rightMonth);
		} else {
			mShowDate.day = (mShowDate.day + 7);
		}
		if (mCallBack != null) {
			mCallBack.clickDate(mShowDate);
		}
		update();
	}

	/**
	 * Moves mShowDate one week back in place. If day - 7 drops below 1, the month goes back
	 * (January wraps to December of the year before). The day then becomes that month's count plus
	 * day minus 7, so day 3 gives count - 4.
	 */
	public void leftSilde() {
		if (mShowDate.day - 7 < 1) {
			if (mShowDate.month == 1) {
				mShowDate.month = 12;
				mShowDate.year--;
			} else {
				mShowDate.month--;
			}
			int leftMonth = CalendarDateUtil.daysInMonth(mShowDate.year, mShowDate.month);
			mShowDate.day = (leftMonth + mShowDate.day - 7);
		} else {
			mShowDate.day = (mShowDate.day - 7);
		}
		if (mCallBack != null) {
			mCallBack.clickDate(mShowDate);
		}
		update();
	}

    // 周改变时，回调
	private CallBack mCallBack;

    /**
     * onMesureCellHeight fires once after the first size change. changeDate fires after every
     * refill, including construction. clickDate fires on each slide, before the refill.
     */
    public interface CallBack {
        public void onMesureCellHeight(int cellSpace);
        public void changeDate(CalendarDate date);
        public void clickDate(CalendarDate date);
    }
}
