/*
 * Binds a course key and a user key, both fixed at construction, to static HistoryDao calls, so a
 * player can save, read and test play history by video key alone.
 */
package com.obdera.jmlpalmtop.course.player.service;

import android.content.Context;

import com.obdera.jmlpalmtop.course.data.HistoryDao;

public class PlayerDataHelper {

	private String courseKey, userKey;

	public PlayerDataHelper(Context context, String courseKey, String userKey) {
		this.courseKey = courseKey;
		this.userKey = userKey;
	}

	/*
	 * 记录或更新播放记录与播放位置
	 */
	public void savePlayPosition(String videoKey, int position) {
		HistoryDao.updateHistory(videoKey, userKey, position, courseKey);
	}

	/**
	 * 记录播放历史
	 * 
	 * @param videoKey
	 */
	public void saveIfMissing(String videoKey) {
		// The check stops a repeated call for the same video from inserting a second row.
		if (!hasRecord(videoKey)) {
			HistoryDao.insertHistory(videoKey, courseKey, userKey);
		}
	}

	/*
	 * 获取播放时间
	 */
	public int getStudyTime(String videoKey) {
		return HistoryDao.getLastPlayPosition(videoKey, userKey, courseKey);
	}

	/*
	 * 是否有播放记录
	 */
	public boolean hasRecord(String videoKey) {
		return HistoryDao.isHistoryRecorded(videoKey, userKey, courseKey);
	}

}
