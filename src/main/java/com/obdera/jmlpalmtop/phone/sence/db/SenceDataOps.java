/*
 * Writes and reads scene records (syllabus, urge, notice, remind and subject) through the
 * SenceProvider content URIs. Callers insert with notifyChange, which turns an entity into column
 * values and uses an integer tag to send them to one table URI. deleteByType uses the same tags to
 * clear a table, except that the remind table loses only old or read rows. The syllabus readers
 * compare today's date and the current clock time with the stored lessonDate, startTime and
 * endTime text to find the current, upcoming or next lesson, and getUnreadRemind picks one unread
 * reminder. All methods are static and hold no state between calls, and each query method closes
 * its cursor in a finally block.
 */
package com.obdera.jmlpalmtop.phone.sence.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.sence.entity.NoticeInfo;
import com.obdera.jmlpalmtop.phone.sence.entity.RemindInfo;
import com.obdera.jmlpalmtop.phone.sence.entity.SubjectInfo;
import com.obdera.jmlpalmtop.phone.sence.entity.SyllabusInfo;
import com.obdera.jmlpalmtop.phone.sence.entity.UrgeInfo;
import com.obdera.simplelib.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 场景数据库操作类
 * 
 */
public class SenceDataOps {

	/**
	 * 插入相应的数据
	 * 
	 * @param tag
	 *            需要插入的类型
	 */
	public static void notifyChange(final Context context, Object m, int tag) {
		// A null context or entity makes the call do nothing, so no resolver lookup or conversion
		// is attempted.
		if (context == null || m == null)
			return;
		insertByType(context, m, tag);
	}

	/**
	 * 插入对应的数据到数据库
	 * 
	 * @param tag
	 *            需要插入的类型：0课表，1督学，3通知，5提醒，6主题
	 */
	private static void insertByType(Context context, Object object, int tag) {
		ContentResolver resolver = context.getContentResolver();

		// The column values come from the object's runtime type, while the tag alone picks the
		// table, so the caller must pair each entity with its matching tag.
		ContentValues values = toContentValues(context, object);

		// Tags 0, 1, 3, 5 and 6 map to syllabus, urge, notice, remind and subject. Any other tag
		// matches no case, so the values are built but nothing is inserted. The provider picks the
		// table from the URI path, not from this number.
		switch (tag) {
		case 0:
			if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/syllabus")) {
				resolver.insert(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/syllabus"),
						values);
				Log.e("sence", "插入数据库syllabusUri ="
						+ "content://com.obdera.jmlpalmtop.SenceProvider/syllabus");
			}
			break;
		case 1:
			if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/urge")) {
				resolver.insert(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/urge"), values);
				Log.e("sence", "插入数据库urgeUri ="
						+ "content://com.obdera.jmlpalmtop.SenceProvider/urge");
			}
			break;
		case 3:
			if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/notice")) {
				resolver.insert(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/notice"),
						values);
				Log.e("sence", "插入数据库noticeUri ="
						+ "content://com.obdera.jmlpalmtop.SenceProvider/notice");
			}
			break;
		case 5:
			if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/remind")) {
				resolver.insert(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/remind"),
						values);
				Log.e("sence", "插入数据库remindUri ="
						+ "content://com.obdera.jmlpalmtop.SenceProvider/remind");
			}
			break;
		case 6:
			if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/subject")) {
				resolver.insert(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/subject"),
						values);
				Log.e("sence", "插入数据库subjectUri ="
						+ "content://com.obdera.jmlpalmtop.SenceProvider/subject");
			}
			break;
		}
	}

	/**
	 * 将数据封装成 values值
	 * 
	 */
	private static ContentValues toContentValues(Context context, Object object) {
		// An object of none of the five handled types yields an empty ContentValues, which is
		// still passed to insert.
		ContentValues values = new ContentValues();
		if (object instanceof SyllabusInfo) {
			SyllabusInfo s = (SyllabusInfo) object;
			values.put("syllabusID", s.getSyllabusID());
			values.put("schoolCourseName", s.getCourse());
			values.put("lessonDate", s.getLessonDate());
			values.put("startTime", s.getStartTime());
			values.put("endTime", s.getEndTime());
			values.put("teachName", s.getTeacher());
			values.put("roomName", s.getRoomName());
			values.put("roomID", s.getRoomID());
			values.put("courseID", s.getCourseID());

		} else if (object instanceof RemindInfo) {
			RemindInfo r = (RemindInfo) object;
			values.put("style", r.getStyle());
			values.put("flag", r.getFlag());
			values.put("content", r.getContent());
			// Remind rows are stamped with today's date at insert time, not with a date from the
			// entity. deleteByType later compares this column with a cut-off one week back.
			values.put("currentDate", DateUtils.getCurrentDate());
			// The read flag is stored as the integer 1 or 0 in state. Remind deletion removes rows
			// with 1, and getUnreadRemind selects rows with 0.
			if (r.isHasRead()) {
				values.put("state", 1);
			} else {
				values.put("state", 0);
			}
			values.put("updateDate", r.getUpdateTime());

		} else if (object instanceof SubjectInfo) {
			SubjectInfo su = (SubjectInfo) object;
			values.put("action", su.getAction());
			values.put("sceneTeachID", su.getSceneTeachID());
			values.put("siteCourseID", su.getSiteCourseID());
			values.put("content", su.getContent());
			values.put("time", su.getTime());
		} else if (object instanceof NoticeInfo) {
			NoticeInfo n = (NoticeInfo) object;
			values.put("noticeID", n.getNoticeID());
			values.put("action", n.getAction());
			values.put("content", n.getContent());
			values.put("currentDate", n.getCurrentDate());
			// Notices use the same 1/0 read encoding in state as reminders.
			if (n.isHasRead()) {
				values.put("state", 1);
			} else {
				values.put("state", 0);
			}
		} else if (object instanceof UrgeInfo) {
			UrgeInfo u = (UrgeInfo) object;
			values.put("CwareID", u.getCwareID());
			values.put("CwID", u.getCwID());
			values.put("CwUrl", u.getCwUrl());
			values.put("teacherName", u.getTeacherName());
			values.put("CwShowName", u.getCwShowName());

			values.put("action", u.getAction());
			values.put("content", u.getContent());
			values.put("currentDate", u.getCurrentDate());
			if (u.isHasRead()) {
				values.put("state", 1);
			} else {
				values.put("state", 0);
			}

		}
		return values;

	}

	/**
	 * 删除对应表中的数据（提醒表只删除一周前的或已读的）
	 * 
	 * @param tag
	 *            类型：0课表，1督学，3通知，5提醒，6主题
	 */
	public static void deleteByType(Context context, int tag) {
		// A null context returns without deleting anything.
		if (context == null)
			return;
		ContentResolver resolver = context.getContentResolver();
		switch (tag) {
		case 0:
			if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/syllabus")) {
				// Only the syllabus delete swallows exceptions, so a failure on any other table
				// reaches the caller.
				try {
					resolver.delete(
							Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/syllabus"), null,
							null);
				} catch (Exception e) {
				}
			} else {
				Logger.d("sence", "can not find SENCE_SYLLABUS_URI at property");
			}
			break;
		case 1:
			if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/urge")) {
				resolver.delete(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/urge"), null,
						null);
			} else {
				Logger.d("sence", "can not find SENCE_URGE_URI at property");
			}
			break;
		case 3:
			if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/notice")) {
				resolver.delete(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/notice"),
						null, null);
			} else {
				Logger.d("sence", "can not find SENCE_NOTICE_URI at property");
			}
			break;
		case 5:
			if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/remind")) {
				Date date = new Date();
				// 1000*60*60*24*7 = 604,800,000 ms, which is seven days and fits in int range
				// before it is subtracted from the long timestamp.
				long timeInMillis = date.getTime() - 1000 * 60 * 60 * 24 * 7;
				Date date2 = new Date(timeInMillis);
				// The cut-off is formatted text. The delete removes rows whose currentDate is less
				// than the cut-off, or whose state is 1 (read). Unread reminders stamped within
				// the last week are kept.
				String where = TimeUtil.formatDate(date2);
				resolver.delete(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/remind"),
						"currentDate" + " <? or "
								+ "state" + " = ?", new String[] {
								where, "1" });
			} else {
				Logger.d("sence", "can not find SENCE_REMIND_URI at property");
			}
			break;
		case 6:
			if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/subject")) {
				resolver.delete(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/subject"),
						null, null);
			} else {
				Logger.d("sence", "can not find SENCE_SUBJECT_URI at property");
			}
			break;
		}
	}

	/**
	 * 判断今天当前时间之后是否无课
	 * 
	 * @return true:无课 false:有课
	 */
	public static boolean isNoLessonNow(Context context) {
		// The context must be non-null, because this method dereferences it with no check.
		ContentResolver cr = context.getContentResolver();
		String currentDay = DateUtils.formatDay(new Date());
		String currentTime = DateUtils.formatTime(new Date());
		Cursor query = null;
		// The flag starts as true, so a failed query, a null cursor or an empty result all report
		// that there is no lesson.
		boolean noLesson = true;

		try {
			// This matches any lesson today whose end is later than now, meaning one in progress
			// or still to come. Dates and times are compared as text, so the result depends on
			// stored values using the same format as DateUtils.formatDay and formatTime.
			query = cr.query(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/syllabus"), null,
					"lessonDate" + "=? and "
							+ "endTime" + ">?", new String[] {
							currentDay, currentTime }, null);
			if (query != null && query.moveToNext()) {
				noLesson = false;
			}

		} catch (Exception e) {
		} finally {
			if (query != null) {
				query.close();
			}
		}

		return noLesson;

	}

	/**
	 * 获取当前这节课的信息
	 * 
	 */
	public static SyllabusInfo getCurrentSyllabus(Context context) {
		ContentResolver cr = context.getContentResolver();
		String currentDay = DateUtils.formatDay(new Date());
		String currentTime = DateUtils.formatTime(new Date());
		Cursor query = null;
		SyllabusInfo info = null;
		try {
			// A lesson counts as current when startTime <= now < endTime, so at exactly its
			// endTime it no longer matches. Only the first matching row is read.
			query = cr.query(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/syllabus"), null,
					"lessonDate" + " = ? and "
							+ "startTime" + " <= ? and "
							+ "endTime" + " > ?", new String[] {
							currentDay, currentTime, currentTime }, null);

			if (query != null && query.moveToNext()) {
				info = new SyllabusInfo();
				info.setSyllabusID(query.getString(query
						.getColumnIndex("syllabusID")));
				info.setCourse(query.getString(query
						.getColumnIndex("schoolCourseName")));
				info.setStartTime(query.getString(query
						.getColumnIndex("startTime")));
				info.setEndTime(query.getString(query
						.getColumnIndex("endTime")));
				info.setTeacher(query.getString(query
						.getColumnIndex("teachName")));
				info.setLessonDate(query.getString(query
						.getColumnIndex("lessonDate")));
				info.setRoomID(query.getString(query
						.getColumnIndex("roomID")));
				info.setRoomName(query.getString(query
						.getColumnIndex("roomName")));
				info.setCourseID(query.getString(query
						.getColumnIndex("courseID")));
				// 将 当前课程的名称和id 保存
				AppSettings.getInstance().putString(
						"extra-last-course_name",
						query.getString(query
								.getColumnIndex("schoolCourseName")));
				AppSettings.getInstance().putString(
						"extra-last-course",
						query.getString(query
								.getColumnIndex("syllabusID")));
			}

		} catch (Exception e) {
			Logger.log("sence", e.toString());
		} finally {
			if (query != null) {
				query.close();
			}
		}

		return info;

	}

	/**
	 * 获取十分钟内即将开始的课程信息
	 * 
	 */
	public static SyllabusInfo getUpcomingSyllabus(Context context) {
		ContentResolver cr = context.getContentResolver();
		String currentDay = DateUtils.formatDay(new Date());
		String currentTime = DateUtils.formatTime(new Date());

		// 1000*60*10 = 600,000 ms, which sets the upper bound ten minutes ahead of now.
		String endTime = DateUtils.formatTime(new Date(System.currentTimeMillis()
				+ 1000 * 60 * 10));
		Cursor query = null;
		SyllabusInfo info = null;
		try {
			// Both bounds are inclusive. At 08:55 the window runs to 09:05, so a lesson starting
			// at 09:05 matches, one starting at 09:06 does not, and one that has already started
			// is excluded.
			query = cr.query(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/syllabus"), null,
					"lessonDate" + " = ? and "
							+ "startTime" + " >= ? and "
							+ "startTime" + " <= ?", new String[] {
							currentDay, currentTime, endTime }, null);
			// Only ID, course, start, end and teacher are filled; date, room and course ID are not
			// set on the returned entity.
			if (query != null && query.moveToNext()) {
				info = new SyllabusInfo();
				info.setSyllabusID(query.getString(query
						.getColumnIndex("syllabusID")));
				info.setCourse(query.getString(query
						.getColumnIndex("schoolCourseName")));
				info.setStartTime(query.getString(query
						.getColumnIndex("startTime")));
				info.setEndTime(query.getString(query
						.getColumnIndex("endTime")));
				info.setTeacher(query.getString(query
						.getColumnIndex("teachName")));
			}

		} catch (Exception e) {
			Logger.log("sence", e.toString());
		} finally {
			if (query != null) {
				query.close();
			}
		}

		return info;

	}

	/**
	 * 获取正在进行或十分钟内开始的课程id
	 * 
	 */
	public static String getNextSyllabusId(Context context) {
		ContentResolver cr = context.getContentResolver();

		String currentDay = DateUtils.formatDay(new Date());
		String startTime = DateUtils.formatTime(new Date());

		String endTime = DateUtils.formatTime(new Date(System.currentTimeMillis()
				+ 1000 * 60 * 10));
		Cursor query = null;
		String id = null;
		try {
			// This combines current and upcoming lessons: the start is before now plus ten minutes
			// and the end is after now. At 09:00 (window to 09:10), a lesson from 09:05 to 09:50
			// matches, one from 08:30 to 09:30 matches, and one ending at exactly 09:00 does not.
			query = cr.query(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/syllabus"), null,
					"lessonDate" + " = ? and "
							+ "startTime" + " <? and "
							+ "endTime" + " > ?", new String[] {
							currentDay, endTime, startTime }, null);
			if (query != null && query.getCount() > 0 && query.moveToNext()) {
				id = query.getString(query
						.getColumnIndex("syllabusID"));
			}

		} catch (Exception e) {
		} finally {
			if (query != null) {
				query.close();
			}
		}
		return id;

	}

	/**
	 * 将startTime字段的信息全部取出
	 * 
	 */
	public static List<String> getStartTimes(Context context) {
		ContentResolver cr = null;
		Cursor query = null;
		List<String> list = null;
		// A null context returns null rather than an empty list, so callers must handle both.
		if (context != null) {
			cr = (ContentResolver) context.getContentResolver();

			list = new ArrayList<String>();
			if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/syllabus")) {
				try {
					// With no selection this reads every syllabus row of every date, and duplicate
					// start times are kept in the order the provider returns them.
					query = cr.query(
							Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/syllabus"), null,
							null, null, null);
					if (query != null) {
						while (query.moveToNext()) {
							String startTime = query
									.getString(query
											.getColumnIndex("startTime"));
							list.add(startTime);
						}
					}

				} catch (Exception e) {

				} finally {
					if (query != null) {
						query.close();
					}
				}
			}
		}

		return list;
	}

	/**
	 * 获取未读的提醒信息<br>
	 * 返回按flag升序、currentDate排序后的第一条<br>
	 * 
	 */
	public static RemindInfo getUnreadRemind(Context context) {
		RemindInfo info = null;
		if (context != null) {
			ContentResolver cr = context.getContentResolver();
			Cursor query = null;
			try {
				if (!TextUtils.isEmpty("content://com.obdera.jmlpalmtop.SenceProvider/remind")) {
					// The ordering is appended to the selection text, because sortOrder is passed
					// as null. The provider places the selection in the WHERE clause, so unread
					// rows come back sorted by flag ascending and then by currentDate, and only
					// the first row is used.
					query = cr
							.query(Uri.parse("content://com.obdera.jmlpalmtop.SenceProvider/remind"),
									null, "state"
											+ " =? "
											+ " order by "
											+ "flag"
											+ " asc , "
											+ "currentDate",
									new String[] { "0" }, null);
					if (query != null && query.moveToNext()) {
						info = new RemindInfo();
						info.setContent(query.getString(query
								.getColumnIndex("content")));
						info.setStyle(query.getInt(query
								.getColumnIndex("style")));
						info.setFlag(query.getInt(query
								.getColumnIndex("flag")));
						info.setCurrentDate(query.getString(query
								.getColumnIndex("currentDate")));
						// The provider's _id column is copied into the entity, so the returned
						// reminder identifies its own row.
						info.setId(query.getInt(query
								.getColumnIndex("_id")));
					}
				}
			} catch (Exception e) {
			} finally {
				if (query != null) {
					query.close();
				}
			}

		}
		return info;

	}

}
