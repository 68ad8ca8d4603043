/*
 * Reads and writes course-module settings in the preferences held by BasePreference, through one
 * lazily created instance. Named getters pair a fixed key with a default, for example mediacheck
 * 0, video_type "0" and playcheck true, while the generic setters write any key. Every setter uses
 * commit, so the value is written before it returns. The two update-time pairs keep the last time
 * strings stored for videos and for courseware.
 */
package com.obdera.jmlpalmtop.course.data;

import android.content.SharedPreferences;

import com.obdera.frame.extra.BasePreference;

/**
 * 
 * 功能：课程模块SharedPreferences
 */

public class CoursePrefs extends BasePreference {
	protected static CoursePrefs instance;

	/**
	 * The first call creates the instance; later calls return that same object.
	 */
	public static CoursePrefs getInstance() {
		if (instance == null) {
			instance = new CoursePrefs();
		}
		return instance;
	}

	public int getMediaCheck() {
		SharedPreferences prefs = preferences;
		return prefs.getInt("mediacheck", 0);
	}

	public String getVideoType() {
		SharedPreferences prefs = preferences;
		return prefs.getString("video_type", "0");
	}

	/**
	 * 未设置时使用 getVideoType() 的值
	 */
	public String getPlayVideoType() {
		SharedPreferences prefs = preferences;
		// The fallback is read on every call. If play_video_type was never set and video_type
		// holds "2", this returns "2"; if neither key is set, it returns "0".
		return prefs.getString("play_video_type", getVideoType());
	}

	public boolean isPlayCheck() {
		return preferences.getBoolean("playcheck", true);
	}

	@Override
	public void setString(String key, String value) {
		SharedPreferences prefs = preferences;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();

	}

	@Override
	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	@Override
	public void setBoolean(String key, boolean value) {
		SharedPreferences prefs = preferences;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void setVideoUpdateTime(String time) {
		SharedPreferences prefs = preferences;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("video_updateTime", time);
		editor.commit();
	}

	public String getVideoUpdateTime() {
		SharedPreferences prefs = preferences;
		// Returns an empty string until setVideoUpdateTime has stored a value.
		return prefs.getString("video_updateTime", "");
	}

	public void setCwareUpdateTime(String time) {
		SharedPreferences prefs = preferences;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("cware_updateTime", time);
		editor.commit();
	}

	public String getCwareUpdateTime() {
		SharedPreferences prefs = preferences;
		return prefs.getString("cware_updateTime", "");
	}

}
