/*
 * Static data-access methods that store and read a user's timetable through the SyllabusDbManager
 * singleton: course weeks, lesson periods, per-date lessons, lesson alarms, attended dates and
 * per-course colours, each scoped by a uid column. Saves turn an entity into ContentValues. Course
 * data, week status and course colour are upserts: an update on their key columns, then an insert
 * only if no row matched. Clock rows are addressed by the _id returned from saveClock. Reads map
 * cursor columns by position, so each select list fixes the indices used below it, and every
 * cursor is closed before returning.
 */
package com.obdera.jmlpalmtop.syllabus.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.jmlpalmtop.syllabus.entity.ClockData;
import com.obdera.jmlpalmtop.syllabus.entity.CourseData;
import com.obdera.jmlpalmtop.syllabus.entity.CourseTime;
import com.obdera.jmlpalmtop.syllabus.entity.CourseWeek;
import com.obdera.jmlpalmtop.syllabus.entity.WeekColor;
import com.obdera.simplelib.util.DateUtils;
import com.obdera.simplelib.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 课程表数据访问类 <br>
 * 
 * 
 */
public class SyllabusDao {

	/** 保存课程周 */
	public static void saveCourseWeek(String uid, CourseWeek courseWeek, int order) {
		// Always inserts with no check for an existing row, so repeated saves for one uid add more
		// rows; deleteCourseWeeks clears them per uid.
		ContentValues values = new ContentValues();
		values.put("weekName", courseWeek.getWeekName());
		values.put("startTime", courseWeek.getStartTime());
		values.put("endTime", courseWeek.getEndTime());
		values.put("uid", uid);
		// updateTime is stamped with today's date through DateUtils.formatDay, not taken from the
		// entity.
		values.put("updateTime", DateUtils.formatDay(new Date()));
		// The order is stored in weekOrder, but getCourseWeeks sorts by _id, so weeks come back in
		// insertion order.
		values.put("weekOrder", order);
		SyllabusDbManager.getInstance().insert("courseWeek", null, values);
	}

	/** 通过uid获取课程周 */
	public static ArrayList<CourseWeek> getCourseWeeks(String uid) {
		ArrayList<CourseWeek> courseWeeks = new ArrayList<CourseWeek>();
		// The select order fixes cursor indices 0 to 2 read below.
		String sql = "select weekName,startTime,endTime from courseWeek where uid = ? order by _id asc";
		String[] strs = { uid };
		Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, strs);
		// An empty result skips the loop and returns an empty list, never null.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			courseWeeks = new ArrayList<CourseWeek>();
			do {
				CourseWeek courseWeek = new CourseWeek();
				courseWeek.setWeekName(cursor.getString(0));
				courseWeek.setStartTime(cursor.getString(1));
				courseWeek.setEndTime(cursor.getString(2));
				courseWeeks.add(courseWeek);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return courseWeeks;
	}

	/** 删除课程周 */
	public static void deleteCourseWeeks(String uid) {
		// Nothing is deleted when StringUtil.isNotEmpty rejects the uid.
		if (!StringUtil.isNotEmpty(uid)) {
			return;
		}
		try {
			String sql = "delete from courseWeek where uid = ?";
			String[] strs = { uid };
			SyllabusDbManager.getInstance().execSQL(sql, (Object[]) strs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 保存课程时间 */
	public static void saveCourseTime(String uid, CourseTime courseTime) {
		// Like course weeks, every call inserts a new row. Clearing a uid first is left to
		// deleteCourseTimes.
		ContentValues values = new ContentValues();
		values.put("lessonID", courseTime.getLessonID());
		values.put("lessonNo", courseTime.getLessonNo());
		values.put("startTime", courseTime.getStartTime());
		values.put("endTime", courseTime.getEndTime());
		values.put("uid", uid);
		values.put("updateTime", DateUtils.formatDay(new Date()));
		SyllabusDbManager.getInstance().insert("courseTime", null, values);
	}

	/** 通过uid获取课程时间 */
	public static ArrayList<CourseTime> getCourseTimes(String uid) {
		ArrayList<CourseTime> courseTimes = new ArrayList<CourseTime>();
		// lessonID, lessonNo, startTime and endTime map to indices 0 to 3.
		String sql = "select lessonID,lessonNo,startTime,endTime from courseTime where uid = ? order by _id asc";
		String[] strs = { uid };
		Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, strs);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			courseTimes = new ArrayList<CourseTime>();
			do {
				CourseTime courseTime = new CourseTime();
				courseTime.setLessonID(cursor.getString(0));
				courseTime.setLessonNo(cursor.getString(1));
				courseTime.setStartTime(cursor.getString(2));
				courseTime.setEndTime(cursor.getString(3));
				courseTimes.add(courseTime);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return courseTimes;
	}

	/** 删除课程时间 */
	public static void deleteCourseTimes(String uid) {
		if (!StringUtil.isNotEmpty(uid)) {
			return;
		}
		try {
			String sql = "delete from courseTime where uid = ?";
			String[] strs = { uid };
			SyllabusDbManager.getInstance().execSQL(sql, (Object[]) strs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 保存课程表 */
	public static void saveCourseData(String uid, CourseData courseData) {
		// uid, lessonNo and lessonDate together identify one lesson slot, and this key decides
		// whether the save updates or inserts.
		String whereClause = "uid = ? and lessonNo = ? and lessonDate = ?";
		String[] whereArgs = { uid, courseData.getLessonNo(), courseData.getLessonDate() };
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("updateTime", DateUtils.formatDay(new Date()));
		values.put("imageUrl", courseData.getImageUrl());
		values.put("lessonDate", courseData.getLessonDate());
		values.put("lessonID", courseData.getLessonID());
		values.put("lessonNo", courseData.getLessonNo());
		values.put("location", courseData.getLocation());
		values.put("roomID", courseData.getRoomID());
		values.put("roomName", courseData.getRoomName());
		values.put("schoolCourseName", courseData.getSchoolCourseName());
		values.put("schoolCourseID", courseData.getSchoolCourseID());
		values.put("syllabusID", courseData.getSyllabusID());
		values.put("teachName", courseData.getTeachName());
		values.put("teachID", courseData.getTeachID());
		values.put("teachIconurl", courseData.getTeachIconurl());
		values.put("startTime", courseData.getStartTime());
		values.put("endTime", courseData.getEndTime());
		values.put("isPrepare", courseData.getIsPrepare());
		values.put("prepareID", courseData.getPrepareID());
		values.put("className", courseData.getClassName());

		/** 更新 */
		int rows = SyllabusDbManager.getInstance().update("courseData", values, whereClause, whereArgs);
		/** 插入 */
		if (rows <= 0) {
			// A row is inserted only when the update matched none. For example, the first save of
			// lessonNo 3 on a date updates 0 rows and inserts; a second save with the same three
			// keys updates 1 row and inserts nothing.
			SyllabusDbManager.getInstance().insert("courseData", null, values);
		}
	}

	/** 通过uid获取课程表 */
	public static ArrayList<CourseData> getCourseDataList(String uid, String dateStart, String dateEnd) {
		ArrayList<CourseData> courseDatas = new ArrayList<CourseData>();
		// The 18 selected columns give indices 0 to 17. schoolCourseID is index 13 and is not next
		// to schoolCourseName, so the setter indices must follow this list and not the table
		// order.
		String sql = "select imageUrl,lessonDate,lessonID,lessonNo,location,roomID,roomName,schoolCourseName,"
				+ "syllabusID,teachName,teachID,startTime,endTime,schoolCourseID,teachIconurl,isPrepare,prepareID,className from  courseData where uid = ? and lessonDate between ? "
				+ "and ? order by lessonDate asc";
		// BETWEEN includes both ends, so passing the same date as dateStart and dateEnd returns
		// that one day's lessons, sorted by lessonDate.
		String[] strs = { uid, dateStart, dateEnd };
		Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, strs);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			courseDatas = new ArrayList<CourseData>();
			do {
				CourseData courseData = new CourseData();
				courseData.setImageUrl(cursor.getString(0));
				courseData.setLessonDate(cursor.getString(1));
				courseData.setLessonID(cursor.getString(2));
				courseData.setLessonNo(cursor.getString(3));
				courseData.setLocation(cursor.getString(4));
				courseData.setRoomID(cursor.getString(5));
				courseData.setRoomName(cursor.getString(6));
				courseData.setSchoolCourseName(cursor.getString(7));
				courseData.setSyllabusID(cursor.getString(8));
				courseData.setTeachName(cursor.getString(9));
				courseData.setTeachID(cursor.getString(10));
				courseData.setStartTime(cursor.getString(11));
				courseData.setEndTime(cursor.getString(12));
				courseData.setSchoolCourseID(cursor.getString(13));
				courseData.setTeachIconurl(cursor.getString(14));
				courseData.setIsPrepare(cursor.getString(15));
				courseData.setPrepareID(cursor.getString(16));
				courseData.setClassName(cursor.getString(17));
				courseDatas.add(courseData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return courseDatas;
	}

	/** 删除闹钟 */
	public static void deleteClock(ClockData clockData) {
		try {
			String sql = "delete from clockData where _id = ?";
			// The id must come from saveClock or from getClocks, because getClock does not fill it
			// in.
			Object[] objs = { clockData.getId() };
			SyllabusDbManager.getInstance().execSQL(sql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 保存闹钟 */
	public static int saveClock(String uid, ClockData clockData) {
		ContentValues values = new ContentValues();
		values.put("clockTime", clockData.getClockTime());
		// Unlike the other saves, updateTime is copied from the entity rather than stamped with
		// today's date.
		values.put("updateTime", clockData.getUpdateTime());
		values.put("uid", uid);
		values.put("isopen", clockData.getIsopen());
		values.put("lessonDate", clockData.getLessonDate());
		values.put("schoolCourseName", clockData.getSchoolCourseName());
		values.put("roomName", clockData.getRoomName());
		values.put("teachName", clockData.getTeachName());
		values.put("time", clockData.getTime());
		values.put("startTime", clockData.getStartTime());

		// The new row id from insert is narrowed to int and returned, so the caller can later
		// update or delete this clock by _id.
		int id = (int) SyllabusDbManager.getInstance().insert("clockData", null, values);
		return id;

	}

	/** 更新闹钟 */
	public static void updateClock(ClockData clockData) {
		// Only clockTime, time and isopen change; the lesson fields identifying the clock stay as
		// saved.
		String sql = "update clockData set clockTime = ?,time = ?,isopen= ? where _id = ?";
		Object[] objs = { clockData.getClockTime(), clockData.getTime(), clockData.getIsopen(), clockData.getId() };
		try {
			SyllabusDbManager.getInstance().execSQL(sql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取当前课程闹钟 */
	public static ArrayList<ClockData> getClocks(String uid, String lessonDate, String schoolCourseName,
			String roomName, String teachName) {
		ArrayList<ClockData> clockDatas = new ArrayList<ClockData>();
		// A clock matches only if all five fields equal the arguments, and the newest clockTime
		// comes first.
		String sql = "select clockTime,updateTime,isopen,lessonDate,schoolCourseName,roomName,teachName,_id,time,startTime "
				+ "from clockData where uid = ? and lessonDate = ? and schoolCourseName = ? and roomName = ? and teachName = ? "
				+ "order by clockTime desc";
		String[] strs = { uid, lessonDate, schoolCourseName, roomName, teachName };
		Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, strs);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			clockDatas = new ArrayList<ClockData>();
			do {
				ClockData clockData = new ClockData();
				clockData.setClockTime(cursor.getString(0));
				clockData.setUpdateTime(cursor.getString(1));
				clockData.setIsopen(cursor.getInt(2));
				clockData.setLessonDate(cursor.getString(3));
				clockData.setSchoolCourseName(cursor.getString(4));
				clockData.setRoomName(cursor.getString(5));
				clockData.setTeachName(cursor.getString(6));
				clockData.setId(cursor.getInt(7));
				clockData.setTime(cursor.getInt(8));
				clockData.setStartTime(cursor.getString(9));
				// uid is not in the select list, so it is copied from the argument.
				clockData.setUid(uid);
				clockDatas.add(clockData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return clockDatas;
	}

	/** 获取已开启的闹钟列表 */
	public static List<ClockData> getOpenClocks() {
		List<ClockData> datas = new ArrayList<ClockData>();
		// There is no uid filter, so open clocks of every user are returned, earliest clockTime
		// first. Their uid is not set.
		String sql = "select clockTime,updateTime,isopen,lessonDate,schoolCourseName,roomName,teachName,_id,time,startTime from clockData where isopen=1 order by clockTime";
		Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, null);
		ClockData clockData = null;
		// moveToNext starts before the first row, so it visits every row and simply ends on an
		// empty result.
		while (cursor.moveToNext()) {
			clockData = new ClockData();
			clockData.setClockTime(cursor.getString(0));
			clockData.setUpdateTime(cursor.getString(1));
			clockData.setIsopen(cursor.getInt(2));
			clockData.setLessonDate(cursor.getString(3));
			clockData.setSchoolCourseName(cursor.getString(4));
			clockData.setRoomName(cursor.getString(5));
			clockData.setTeachName(cursor.getString(6));
			clockData.setId(cursor.getInt(7));
			clockData.setTime(cursor.getInt(8));
			clockData.setStartTime(cursor.getString(9));
			datas.add(clockData);
		}
		cursor.close();

		return datas;
	}

	/**
	 * Returns the clock with this _id, or null when no row matches. The result's id and uid are
	 * not set, since neither is selected.
	 */
	public static ClockData getClock(int id) {

		String sql = "select clockTime,updateTime,isopen,lessonDate,schoolCourseName,roomName,teachName,time,startTime "
				+ "from clockData where _id= ?";
		// The int id is bound as a string argument.
		Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, new String[] { id + "" });
		ClockData clockData = null;
		while (cursor.moveToNext()) {
			clockData = new ClockData();
			clockData.setClockTime(cursor.getString(0));
			clockData.setUpdateTime(cursor.getString(1));
			clockData.setIsopen(cursor.getInt(2));
			clockData.setLessonDate(cursor.getString(3));
			clockData.setSchoolCourseName(cursor.getString(4));
			clockData.setRoomName(cursor.getString(5));
			clockData.setTeachName(cursor.getString(6));
			clockData.setTime(cursor.getInt(7));
			clockData.setStartTime(cursor.getString(8));
		}
		cursor.close();
		return clockData;
	}

	/** 保存上课状态 */
	public static void saveWeekStatus(String uid, String date) {
		// One row per uid and date, updated in place on repeat saves.
		String whereClause = "uid = ? and date = ?";
		String[] whereArgs = { uid, date };
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("updateTime", DateUtils.formatDay(new Date()));
		values.put("date", date);
		// Status is always written as "1", which is the only value getWeekStatusDates keeps.
		values.put("status", "1");
		/** 更新 */
		int rows = SyllabusDbManager.getInstance().update("weekStatus", values, whereClause, whereArgs);
		/** 插入 */
		if (rows <= 0) {
			// Insert only when no row for this uid and date existed, so repeated calls never
			// duplicate a date.
			SyllabusDbManager.getInstance().insert("weekStatus", null, values);
		}
	}

	/** 获取上课日期 */
	public static ArrayList<String> getWeekStatusDates(String uid) {
		ArrayList<String> dates = new ArrayList<String>();
		String sql = "select date,status from weekStatus where uid=?";
		Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, new String[] { uid });
		while (cursor.moveToNext()) {
			// Rows whose status is not "1" are skipped.
			if ("1".equals(cursor.getString(1))) {
				dates.add(cursor.getString(0));
			}
		}
		cursor.close();
		return dates;
	}

	/** 保存课程颜色 */
	public static void saveWeekColor(String uid, String schoolCourseID, String textColor, String backColor) {
		// Keyed by uid and schoolCourseID. For example, saving new colours for a course that
		// already has a row replaces its textColor and backColor instead of adding a second row.
		String whereClause = "uid = ? and schoolCourseID = ?";
		String[] whereArgs = { uid, schoolCourseID };
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("updateTime", DateUtils.formatDay(new Date()));
		values.put("schoolCourseID", schoolCourseID);
		values.put("textColor", textColor);
		values.put("backColor", backColor);
		/** 更新 */
		int rows = SyllabusDbManager.getInstance().update("weekColor", values, whereClause, whereArgs);
		/** 插入 */
		if (rows <= 0) {
			SyllabusDbManager.getInstance().insert("weekColor", null, values);
		}
	}

	/** 获取课程颜色 */
	public static List<WeekColor> getWeekColors(String uid) {
		List<WeekColor> restList = new ArrayList<WeekColor>();
		// No order by clause is given, so no row order is requested.
		String sql = "select schoolCourseID,textColor,backColor from weekColor where uid=?";
		Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, new String[] { uid });
		while (cursor.moveToNext()) {
			WeekColor item = new WeekColor();
			item.setSchoolCourseID(cursor.getString(0));
			item.setTextColor(cursor.getString(1));
			item.setBackColor(cursor.getString(2));
			restList.add(item);
		}
		cursor.close();
		return restList;
	}

}
