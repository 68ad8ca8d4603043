/*
 * Reads and writes a user's cached course list in the cware table through DatabaseManager. It also
 * answers two lookups from that table: which course a courseware belongs to, and which in-class
 * exam paper a courseware has. getCwares returns rows in the order they were saved. saveCware
 * appends without checking for an existing row, so saving one course twice gives two rows.
 * getPaperId also depends on ModelApplication.paperInfoMap having been filled beforehand.
 */
package com.obdera.jmlpalmtop.course.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.jmlpalmtop.course.entity.Cware;
import com.obdera.jmlpalmtop.exam.entity.PaperInfoMapObj;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程列表的本地缓存（course.db 的 cware 表，按 uid 存），
 * 以及由课件查它所属课程、课中考试卷的小查询
 */
public class CourseDataHelper {

	/**
	 * The cursor indexes in getCwares follow this order, from 0 for cwID to 16 for progress;
	 * reordering or inserting a column here shifts every read below.
	 */
	private static final String COLUMNS = "cwID,cwareID,cwareName,cwareUrl,boardID,cwareImg,className,mobileOpen,"
			+ "yearName,cwareClassID,teacherName,endDate,specialFlag,classOrder,courseID,eduSubjectName,progress";

	/**
	 * 用户缓存的课程列表，按保存的先后；没有时为空列表
	 */
	public static List<Cware> getCwares(String uid) {
		List<Cware> cwares = new ArrayList<Cware>();
		// A null or empty uid returns the empty list without querying.
		if (TextUtils.isEmpty(uid)) {
			return cwares;
		}
		// _id is an autoincrement key, so ordering by it returns courses in the order they were
		// saved.
		Cursor cursor = DatabaseManager.getInstance().rawQuery(
				"select " + COLUMNS + " from cware where uid = ? order by _id", new String[]{uid});
		try {
			while (cursor.moveToNext()) {
				Cware cware = new Cware();
				cware.setCwID(cursor.getString(0));
				cware.setCwareID(cursor.getString(1));
				cware.setCwareName(cursor.getString(2));
				cware.setCwareUrl(cursor.getString(3));
				cware.setBoardID(cursor.getString(4));
				cware.setCwareImg(cursor.getString(5));
				cware.setClassName(cursor.getString(6));
				cware.setMoblieOpen(cursor.getString(7));
				cware.setYearName(cursor.getString(8));
				cware.setCwareClassID(cursor.getString(9));
				cware.setTeacherName(cursor.getString(10));
				cware.setEnddate(cursor.getString(11));
				cware.setSpecialFlag(cursor.getInt(12));
				cware.setClassOrder(cursor.getInt(13));
				cware.setCourseID(cursor.getString(14));
				cware.setEduSubjectName(cursor.getString(15));
				cware.setProgress(cursor.getDouble(16));
				cwares.add(cware);
			}
		} finally {
			// Closed even if a getter throws, so a bad row does not leave the cursor open.
			cursor.close();
		}
		return cwares;
	}

	/**
	 * 删除用户缓存的课程列表
	 */
	public static void deleteCwares(String uid) {
		// Removes only this uid's rows; other users' cached lists stay.
		DatabaseManager.getInstance().execSQL("delete from cware where uid = ?", new Object[]{uid});
	}

	/**
	 * 把一门课程加入用户的缓存列表
	 */
	public static void saveCware(String uid, Cware cware) {
		// Nothing here looks for an existing row of the same course, so clearing the uid's rows
		// with deleteCwares first keeps the list from repeating.
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("cwID", cware.getCwID());
		values.put("cwareID", cware.getCwareID());
		values.put("cwareName", cware.getCwareName());
		values.put("cwareUrl", cware.getCwareUrl());
		values.put("boardID", cware.getBoardID());
		values.put("cwareImg", cware.getCwareImg());
		values.put("className", cware.getClassName());
		values.put("mobileOpen", cware.getMobileOpen());
		values.put("yearName", cware.getYearName());
		values.put("cwareClassID", cware.getCwareClassID());
		values.put("teacherName", cware.getTeacherName());
		values.put("endDate", cware.getEnddate());
		values.put("specialFlag", cware.getSpecialFlag());
		values.put("classOrder", cware.getClassOrder());
		values.put("courseID", cware.getCourseID());
		values.put("eduSubjectName", cware.getEduSubjectName());
		values.put("progress", cware.getProgress());
		DatabaseManager.getInstance().insert("cware", null, values);
	}

	/**
	 * 课件（cwareID 或 cwID）所属课程的 courseID；缓存里没有这门课件时为 null
	 */
	public static String getCourseId(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		String courseID = null;
		Cursor cursor = DatabaseManager.getInstance().rawQuery(
				"select courseID from cware where cwareID = ? or cwID = ?", new String[]{id, id});
		try {
			if (cursor.moveToFirst()) {
				courseID = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		return courseID;
	}

	/**
	 * 课件（cwID）的课中考试卷 id：视频列表请求记下的试卷信息（ModelApplication.paperInfoMap，
	 * 键为 视频id + "m" + 课件id）里属于这门课件的那份；没有时为 null
	 */
	public static String getPaperId(String cwID) {
		// Without a filled paperInfoMap there is nothing to match, so it returns null without
		// touching the database.
		if (TextUtils.isEmpty(cwID) || ModelApplication.paperInfoMap == null) {
			return null;
		}
		List<String> cwareIDs = new ArrayList<String>();
		// Collects every cwareID whose row has this value as cwID or cwareID, so one course id
		// finds all its coursewares.
		Cursor cursor = DatabaseManager.getInstance().rawQuery(
				"select cwareID from cware where cwID = ? or cwareID = ?", new String[]{cwID, cwID});
		try {
			while (cursor.moveToNext()) {
				cwareIDs.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		for (Map.Entry<String, PaperInfoMapObj> entry : ModelApplication.paperInfoMap.entrySet()) {
			String key = entry.getKey();
			// Takes the text after the first 'm' as the courseware id, so key "120m35" gives "35";
			// a key with no 'm' gives indexOf -1 and hence the whole key.
			String cwareID = key.substring(key.indexOf('m') + 1);
			// Returns the first matching entry the map yields, with paperID turned into text by
			// String.valueOf.
			if (cwareIDs.contains(cwareID) && entry.getValue() != null) {
				return String.valueOf(entry.getValue().getPaperID());
			}
		}
		return null;
	}
}
