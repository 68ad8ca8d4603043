/*
 * Updates rows of the download table, each picked by the pair of cwareID and videoID, through
 * parameterized SQL run by the shared DatabaseManager. The current progress and the total size are
 * written separately; markDownloaded then sets the completion state.
 */
package com.obdera.jmlpalmtop.course.data;

/**
 * 
 * 功能：更新下载表中的数据
 */

public class DownloadDao {

	/**
	 * 更新已下载的大小
	 * 
	 * @param downloadSize
	 * @param cwareID
	 * @param videoID
	 */
	public static void updateDownloadSize(int downloadSize, String cwareID,
			String videoID) {
		String sql = "update download set downloadSize = ? where cwareID = ? and videoID = ?";
		Object[] params = new Object[] { downloadSize, cwareID, videoID };
		DatabaseManager.getInstance().execSQL(sql, params);
	}

	/**
	 * 更新下载文件的总大小
	 * 
	 * @param length
	 * @param cwareID
	 * @param videoID
	 */
	public static void updateSize(int length, String cwareID, String videoID) {
		String sql = "update download set size = ? where cwareID = ? and videoID = ?";
		Object[] params = new Object[] { length, cwareID, videoID };
		DatabaseManager.getInstance().execSQL(sql, params);

	}

	/**
	 * 下载完成后,将已下载大小设为总大小并更改下载状态isDownload
	 * 
	 * @param cwareID
	 * @param videoID
	 */
	public static void markDownloaded(String cwareID, String videoID) {
		// downloadSize takes the row's own size column, so a size of 5000 stored earlier by
		// updateSize makes downloadSize 5000 as well.
		String sql = "update download set downloadSize = size,isDownload = 1 where cwareID = ? and videoID = ?";
		Object[] params = new Object[] { cwareID, videoID };
		DatabaseManager.getInstance().execSQL(sql, params);
	}

}
