/*
 * Reads and flags the local listening history table through DatabaseManager. getUnsyncedHistory
 * joins one uid's history rows from the last seven days to their courseware URL for upload.
 * markHistorySynced sets synStatus to 1 on recent rows so that the unsynced query passes over them
 * afterwards.
 */
package com.obdera.jmlpalmtop.course.player.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.course.data.DatabaseManager;
import com.obdera.jmlpalmtop.course.entity.History1;

import java.util.ArrayList;
import java.util.List;

public class HistoryStore {
	public static void markHistorySynced() {
		ContentValues values = new ContentValues();
		values.put("synStatus", 1);
		// Matches rows of every uid whose HistoryTime is less than seven days before local now,
		// which is the same window the query below uses.
		String whereClause = "julianday(datetime('now','localtime'))-julianday(HistoryTime) <7";
		DatabaseManager.getInstance().update("history", values, whereClause, null);
	}

	/**
	 * 查询一个星期内的听课历史
	 */
	public static List<History1> getUnsyncedHistory(String uid) {
		List<History1> lstH = null;
		if (StringUtils.isEmpty(uid)) {
			// An empty uid gives null, not an empty list, so callers must handle both results.
			return null;
		}
		// ^ lastPlayPosition保存的是毫秒
		String sql = "select a.videoID,a.cwareID,a.uid,a.historyTime,a.lastPlayPosition,b.cwareUrl from "
				+ "history as a inner join cware as b on a.cwareID = b.cwareID "
				+ "where a.synStatus <>1 and  a.uid = ? and julianday(datetime('now','localtime'))-"
				+ "julianday(a.historyTime) <7 order by a.cwareID,a.historyTime desc";
		Cursor cur = DatabaseManager.getInstance().rawQuery(sql, new String[] { uid });
		lstH = new ArrayList<History1>();
		while (cur.moveToNext()) {
			String cwareid = cur.getString(1);
			History1 history = new History1();
			history.setVideoid(cur.getString(0));
			history.setCwareid(cwareid);
			history.setUid(cur.getString(2));
			history.setStudyDate(cur.getString(3));
			// Whole seconds come from integer division, so 65432 becomes "65".
			history.setStudyTime(cur.getInt(4) / 1000 + "");
			history.setCwareUrl(cur.getString(5));
			// Whether a row counts as a duplicate depends on History1's equals.
			if (!lstH.contains(history)) {
				lstH.add(history);
			}
		}
		cur.close();
		return lstH;
	}
}
