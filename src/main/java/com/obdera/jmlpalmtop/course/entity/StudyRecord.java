/*
 * Maps one study-record row between the database and memory. The Cursor constructor copies the
 * uid, cwareID, lastPoint, videoID, startPoint, endPoint, speed and studyTime columns into fields.
 * getContentValues writes the same keys back plus an updateTime stamped at call time, so the
 * column names in both places must stay in step. All fields start as empty strings, and the
 * no-argument constructor keeps those defaults for records filled through setters.
 */
package com.obdera.jmlpalmtop.course.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.TimeUtil;

import java.util.Date;

/**
 * 学习记录实体
 */

public class StudyRecord {

	/**
	 * Log tag used when reading a cursor fails.
	 */
	private String Tag = "StudyRecord";

	private String cwareId = "";// 课件ID
	private String videoId = "";// 视频ID
	private String studyTime = "";// 听课时长
	private String startPoint = "";// 开始点
	private String endPoint = "";// 结束点
	private String speed = "";// 速度
	private String userId = "";// 用户ID
	private String lastPoint = "";// 最后播放点

	/**
	 * The cursor must already be positioned on a row. A null cursor leaves every field empty. If
	 * any read throws, the error is logged and the remaining columns are skipped, so later fields
	 * keep their empty defaults; for example, a failure on speed leaves both speed and studyTime
	 * as "".
	 */
	public StudyRecord(Cursor cursor) {
		if (cursor != null) {
			try {
				userId = cursor.getString(cursor.getColumnIndex("uid"));
				cwareId = cursor.getString(cursor.getColumnIndex("cwareID"));
				lastPoint=cursor.getString(cursor.getColumnIndex("lastPoint"));
				videoId = cursor.getString(cursor.getColumnIndex("videoID"));
				startPoint = cursor.getString(cursor.getColumnIndex("startPoint"));
				endPoint = cursor.getString(cursor.getColumnIndex("endPoint"));
				speed = cursor.getString(cursor.getColumnIndex("speed"));
				studyTime = cursor.getString(cursor.getColumnIndex("studyTime"));
			} catch (Exception e) {
				Logger.error(Tag, e.toString());
			}
		}
	}

	public StudyRecord() {
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getLastPoint() {
		return lastPoint;
	}

	public void setLastPoint(String lastPoint) {
		this.lastPoint = lastPoint;
	}

	/**
	 * 得到写入数据库时的键值对
	 * 
	 * @return
	 */
	public ContentValues getContentValues() {
		// Builds a new ContentValues on each call, so callers can change it without affecting this
		// record.
		ContentValues values = new ContentValues();
		values.put("uid", userId);
		values.put("cwareID", cwareId);
		values.put("lastPoint", lastPoint);
		values.put("videoID", videoId);
		values.put("startPoint", startPoint);
		values.put("endPoint", endPoint);
		values.put("speed", speed);
		values.put("studyTime", studyTime);
		// Not read back by the Cursor constructor. Each call stamps the current time, so two calls
		// can give different values.
		values.put("updateTime", TimeUtil.format(new Date()));
		return values;
	}

}
