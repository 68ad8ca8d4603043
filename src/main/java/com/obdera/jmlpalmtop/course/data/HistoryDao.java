/*
 * Keeps per-user playback history in the history table, one row per videoID, cwareID and uid,
 * through DatabaseManager. insertHistory creates a row with position "1" and synStatus "0".
 * updateHistory later overwrites the time and position and sets synStatus back to 0. The two read
 * methods catch errors and fall back to false or 0.
 */
package com.obdera.jmlpalmtop.course.data;

import android.database.Cursor;

import com.obdera.simplelib.util.DateUtils;

import java.util.Date;

/**
 * 
 * 功能：播放记录的读写
 */

public class HistoryDao {

	/**
	 * 写入播放记录
	 * 
	 * @param videoID
	 * @param uid
	 */

	public static void insertHistory(String videoID, String uid, String cwareID) {
		try {
			String sql = "insert into history(videoID,uid,cwareID,historyTime,lastPlayPosition,synStatus) values (?,?,?,?,?,?)";
			Object[] params = new Object[] { videoID, uid, cwareID,
					DateUtils.getCurrentDate(), "1", "0" };
			DatabaseManager.getInstance().execSQL(sql, params);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 判断是否存在播放记录
	 * 
	 * @param videoID
	 * @param userID
	 * @return
	 */
	public static boolean isHistoryRecorded(String videoID, String cwareID,
											String userID) {
		Cursor cursor = null;
		boolean flag = false;
		try {
			String sql = "select videoID from history where videoID = ? and cwareID = ? and uid = ?";
			String[] params = new String[] { videoID, cwareID, userID };
			cursor = DatabaseManager.getInstance().rawQuery(sql, params);
			// Any matching row counts, so duplicate rows for the same triple still give true.
			if (cursor.getCount() > 0) {
				flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * 获取上次播放位置
	 * 
	 * @param userID
	 * @return
	 */
	public static int getLastPlayPosition(String videoID, String cwareID,
										  String userID) {
		int lastPlayPosition = 0;
		try {
			String sql = "select lastPlayPosition from history where videoID = ? and cwareID = ? and uid = ?";
			String[] params = new String[] { videoID, cwareID, userID };
			Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, params);
			// Only the first matching row is read; with no row the result stays 0.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					lastPlayPosition = cursor.getInt(cursor
							.getColumnIndex("lastPlayPosition"));
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastPlayPosition;
	}

	/**
	 * 更新播放记录，位置为1时不更新
	 * 
	 * @param videoID
	 * @param uid
	 * @param lastPlayPosition
	 */
	public static void updateHistory(String videoID, String cwareID,
			int lastPlayPosition, String uid) {
		// A position of exactly 1 leaves the row untouched. For example, updateHistory(v, c, 1, u)
		// writes nothing, while position 2 is stored with the current time.
		if (lastPlayPosition == 1)
			return;
		try {
			// Each update sets synStatus to 0, the same value a newly inserted row gets.
			String sql = "update history set historyTime= ? ,lastPlayPosition= ?,synStatus= 0 where videoID= ? and cwareID= ? and uid = ?";
			Object[] params = new Object[] { DateUtils.getCurrentDate(),
					lastPlayPosition, videoID, cwareID, uid };
			DatabaseManager.getInstance().execSQL(sql, params);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
