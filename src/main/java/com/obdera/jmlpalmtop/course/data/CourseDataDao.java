/*
 * Provides static read and write helpers over the app's course tables (video, chapter, download,
 * history, cware and player_point_exam). Every call goes through the shared
 * DatabaseManager.getInstance(). The writers for videos, chapters and point tests first try an
 * update keyed by composite ids and insert only when the update reports no row, so they act as
 * upserts. Media URLs are encrypted with UrlCipher under the caller's enCode when saved and
 * decrypted with the supplied enCode when read, so readers need the key the writer used.
 * getChapterVideoList is the main reader: it merges chapters, videos, download rows and per-user
 * history into one flat display list.
 */
package com.obdera.jmlpalmtop.course.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.frame.crypto.UrlCipher;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.course.entity.History;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.course.entity.VideoChapter;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields and only static methods. Each query method opens its own Cursor and closes it
 * itself; no method returns a Cursor to its caller.
 */
public class CourseDataDao {

    /**
     * 保存章节视频
     *
     * @param video
     */
    public static void saveVideo(String cwareID, Video video, String enCode) {
        // Upserts one video row. The plain columns and a formatted current timestamp go into one
        // ContentValues. The row matched by videoID and cwareID is updated, and the values are
        // inserted only when that update reports no affected row. The timestamp is taken once, so
        // the update and the insert carry the same updateTime.
        String date = TimeUtil.formatDate(new Date());
        // Bind order must follow the where clause passed to update below: videoID first, then
        // cwareID.
        String[] cl = {video.getVideoID(), cwareID};
        ContentValues values = new ContentValues();
        values.put("videoID", video.getVideoID());
        values.put("cwareID", cwareID);
        values.put("videoOrder", video.getVideoOrder());
        values.put("videoName", video.getVideoName());
        values.put("length", video.getLength());
        values.put("videoType", video.getVideoType());
        values.put("updateTime", date);
        values.put("chapterID", video.getChapterID());

        // A URL column is put only when its source URL is non-empty. An update therefore keeps a
        // URL already stored in the row when the new Video lacks that URL. If UrlCipher.encrypt
        // throws, the trace is printed and only that column is left out. The rest of the row is
        // still saved.
        if (!TextUtils.isEmpty(video.getAudioUrl())) {
            try {
                values.put("audioUrl",
                        UrlCipher.encrypt(enCode, video.getAudioUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(video.getVideoUrl())) {
            try {
                values.put("videoUrl",
                        UrlCipher.encrypt(enCode, video.getVideoUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(video.getVideoHDUrl())) {
            try {
                values.put("videoHDUrl",
                        UrlCipher.encrypt(enCode, video.getVideoHDUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(video.getZipAudioUrl())) {
            try {
                values.put("zipAudioUrl",
                        UrlCipher.encrypt(enCode, video.getZipAudioUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(video.getZipVideoUrl())) {
            try {
                values.put("zipVideoUrl",
                        UrlCipher.encrypt(enCode, video.getZipVideoUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(video.getZipVideoHDUrl())) {
            try {
                values.put("zipVideoHDUrl", UrlCipher.encrypt(enCode, video.getZipVideoHDUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The returned value is compared with zero. Zero or less means no row exists for this
        // videoID and cwareID pair, so control moves to the insert branch.
        long id = DatabaseManager.getInstance().update("video", values,
                "videoID= ? and cwareID = ?", cl);
        if (id <= 0) {
            if (!TextUtils.isEmpty(video.getAudioUrl())) {
                try {
                    values.put("audioUrl",
                            UrlCipher.encrypt(enCode, video.getAudioUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(video.getVideoUrl())) {
                try {
                    values.put("videoUrl",
                            UrlCipher.encrypt(enCode, video.getVideoUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(video.getVideoHDUrl())) {
                try {
                    values.put("videoHDUrl",
                            UrlCipher.encrypt(enCode, video.getVideoHDUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(video.getZipAudioUrl())) {
                try {
                    values.put("zipAudioUrl",
                            UrlCipher.encrypt(enCode, video.getZipAudioUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(video.getZipVideoUrl())) {
                try {
                    values.put("zipVideoUrl",
                            UrlCipher.encrypt(enCode, video.getZipVideoUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(video.getZipVideoHDUrl())) {
                try {
                    values.put("zipVideoHDUrl", UrlCipher.encrypt(enCode, video.getZipVideoHDUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The insert uses the same ContentValues, so the new row has cwareID, videoID,
            // chapterID and updateTime as well as the URL columns that encrypted without error.
            DatabaseManager.getInstance().insert("video", null, values);
        }
    }

    /**
     * 删除指定课程下的所有视频
     *
     * @param cId
     */
    public static void deleteVideos(String cId) {
        // Returns without running SQL when StringUtils reports cId as empty. Otherwise it removes
        // every video row of that courseware through a bound parameter. A failing statement is
        // printed, not thrown.
        if (!StringUtils.isNotEmpty(cId)) {
            return;
        }
        String sql = "delete from video where cwareID = ?";
        try {
            DatabaseManager.getInstance().execSQL(sql, new String[]{cId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将章节数据保存到数据库中
     *
     * @param chapter
     */
    public static void saveChapter(String cwareID, VideoChapter chapter) {
        // Upserts one chapter row keyed by cwareID then chapterID, in the same order as the where
        // clause. openStart is stored as given. getChapterVideoList later treats only the exact
        // text "1" as an open chapter.
        String[] cl = {cwareID, chapter.getChapterID()};
        ContentValues values = new ContentValues();
        values.put("cwareID", cwareID);
        values.put("chapterID", chapter.getChapterID());
        values.put("chapterName", chapter.getChapterName());
        values.put("openStart", chapter.getOpenStart());
        long id = DatabaseManager.getInstance().update("chapter", values,
                "cwareID= ? and chapterID = ?", cl);
        if (id <= 0) {
            values.put("cwareID", cwareID);
            values.put("chapterID", chapter.getChapterID());
            values.put("chapterName", chapter.getChapterName());
            values.put("openStart", chapter.getOpenStart());
            DatabaseManager.getInstance().insert("chapter", null, values);
        }
    }

    /**
     * 删除指定课程下的所有章节
     *
     * @param cId
     */
    public static void deleteChapters(String cId) {
        // Uses the same guard and error handling as deleteVideos, applied to the chapter table.
        if (!StringUtils.isNotEmpty(cId)) {
            return;
        }
        String sql = "delete from chapter where cwareID = ?";
        try {
            DatabaseManager.getInstance().execSQL(sql, new String[]{cId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以章节为单位获取一门课程的列表
     *
     * @param cwareID
     * @param uid
     * @return
     */
    public static ArrayList getChapterVideoList(String cwareID,
                                                String enCode, String uid) {
        //章节Id
        String chapterID;
        //课程视频单表
        ArrayList cwarList = new ArrayList();
        // Builds a raw list that mixes VideoChapter and Video objects in display order, each
        // chapter entry followed by its videos. Chapters come from getChapters. getChapters yields
        // null when there are no chapter rows or its query fails, and in that case the else branch
        // builds the list from every video of the courseware instead.
        List<VideoChapter> chapterList = null;
        ArrayList videosInChapter = null;
        ArrayList<Video> videos = null;
        // 获取章节对象集合
        chapterList = getChapters(cwareID);
        if (chapterList != null) {
            // A non-null but empty chapter list makes this method return null, not an empty list,
            // so callers must handle both a null and an empty result.
            if (chapterList.size() < 1) {
                return null;
            }

            for (int i = 0; i < chapterList.size(); i++) {
                VideoChapter chapter = (VideoChapter) chapterList.get(i);
                chapterID = chapter.getChapterID();
                // 判断章节显示
                if ("1".equals(chapter.getOpenStart())) {
                    try {
                        videosInChapter = getVideosInChapter(cwareID, chapterID,
                                enCode, uid);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    if (videosInChapter != null) {
                        videos = videosInChapter;
                    } else {
                        videos = null;
                    }
                    if (videos != null) {
                        // An open chapter is listed only when it has at least one video. When
                        // getVideosInChapter returns null, which it does when the chapter has no
                        // video rows, the chapter entry is still added by the else branch.
                        if (videos.size() > 0) {
                            cwarList.add(chapter);
                        }
                        // 加入每个章节下的视频
                        for (int j = 0; j < videos.size(); j++) {
                            // Overlays the video's download row, if any, on the values from the
                            // join: media type, downloaded bytes, total size, status and path.
                            // getDownloadInfo stores the numeric entries as Integer, which is what
                            // these casts and the int unboxing depend on. A video without a
                            // download row keeps the fields its joined query gave it.
                            Map<String, Object> map = getDownloadInfo(cwareID,
                                    videos.get(j).getVideoID());
                            if (map != null) {
                                videos.get(j).setMediaType(
                                        (Integer) map.get("mediaType"));
                                videos.get(j).setDownloadSize(
                                        (Integer) map.get("downloadSize"));
                                videos.get(j).setFileSize(
                                        (Integer) map.get("size"));
                                videos.get(j).setDownloadPath(
                                        getDownloadPath(cwareID, videos.get(j)
                                                .getVideoID()));
                                int downloadStatus = (Integer) map
                                        .get("isDownload");
                                // A stored status of 0 becomes 4 on the Video. Any other stored
                                // value passes through unchanged, so a stored 1 stays 1.
                                if (downloadStatus == 0) {
                                    videos.get(j).setDownloadStatus(4);// 数据库里面0todownload
                                } else {
                                    videos.get(j).setDownloadStatus(
                                            downloadStatus);
                                }
                                // This assignment runs after the one above, so this path is the
                                // value kept. String.valueOf turns a null path column into the
                                // four-letter text "null".
                                videos.get(j).setDownloadPath(
                                        String.valueOf(map.get("path")));
                            }
                            cwarList.add(videos.get(j));
                        }
                    } else {
                        cwarList.add(chapter);
                    }
                } else {
                    cwarList.add(chapter);
                }
            }
        } else {
            // Fallback path with no chapter entries. All videos of the courseware, ordered by
            // videoOrder and then videoID, get the same download overlay and are appended in
            // order. If no video is found either, the method returns an empty list.
            videos = getVideosByCware(cwareID, enCode);
            if (videos != null) {
                for (int j = 0; j < videos.size(); j++) {
                    Map<String, Object> map = getDownloadInfo(cwareID,
                            videos.get(j).getVideoID());
                    if (map != null) {
                        videos.get(j).setMediaType(
                                (Integer) map.get("mediaType"));
                        videos.get(j).setDownloadSize(
                                (Integer) map.get("downloadSize"));
                        videos.get(j).setFileSize((Integer) map.get("size"));
                        videos.get(j).setDownloadPath(
                                getDownloadPath(cwareID, videos.get(j)
                                        .getVideoID()));
                        int downloadStatus = (Integer) map.get("isDownload");
                        if (downloadStatus == 0) {
                            videos.get(j).setDownloadStatus(4);// 数据库里面0todownload
                        } else {
                            videos.get(j).setDownloadStatus(downloadStatus);
                        }
                        videos.get(j).setDownloadPath(
                                String.valueOf(map.get("path")));
                    }
                    cwarList.add(videos.get(j));
                }
            }
        }
        // The list is untyped, so callers must check each element's class, as indexOfVideo does.
        return cwarList;
    }

    /**
     * 获取指定课程下的全部视频信息
     *
     * @param cwareID
     * @return
     */
    public static ArrayList<Video> getVideosByCware(String cwareID,
                                                    String enCode) {
        // Returns null, not an empty list, when the courseware has no video rows. URL decryption
        // sits in two try blocks. A failure on one URL skips the remaining URLs of that block for
        // that video, but the video is still added to the list.
        ArrayList<Video> videos = null;
        Video video = null;
        String where = "select videoID,videoName,length,audioUrl,videoUrl,videoHDUrl,zipAudioUrl,zipVideoUrl,zipVideoHDUrl from video where cwareID = ? order by videoOrder,videoID asc";
        Cursor videoCursor = DatabaseManager.getInstance()
                .rawQuery(where, new String[]{cwareID});
        if (videoCursor.getCount() > 0 && videoCursor.moveToFirst()) {
            videos = new ArrayList<Video>();
            do {
                video = new Video();
                video.setCwareID(cwareID);
                // Columns are read by position, so indexes 0 through 8 must stay in step with the
                // select list above.
                video.setVideoID(videoCursor.getString(0));
                video.setVideoName(videoCursor.getString(1));
                video.setLength(videoCursor.getInt(2));
                try {
                    if (StringUtils
                            .isNotEmpty(videoCursor.getString(3))) {
                        video.setAudioUrl(UrlCipher.decrypt(enCode,
                                videoCursor.getString(3)));
                    }
                    if (StringUtils
                            .isNotEmpty(videoCursor.getString(4))) {
                        video.setVideoUrl(UrlCipher.decrypt(enCode,
                                videoCursor.getString(4)));
                    }
                    if (StringUtils
                            .isNotEmpty(videoCursor.getString(5))) {
                        video.setVideoHDUrl(UrlCipher.decrypt(enCode,
                                videoCursor.getString(5)));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    if (StringUtils
                            .isNotEmpty(videoCursor.getString(6))) {
                        video.setZipAudioUrl(UrlCipher.decrypt(enCode,
                                videoCursor.getString(6)));
                    }
                    if (StringUtils
                            .isNotEmpty(videoCursor.getString(7))) {
                        video.setZipVideoUrl(UrlCipher.decrypt(enCode,
                                videoCursor.getString(7)));
                    }
                    if (StringUtils
                            .isNotEmpty(videoCursor.getString(8))) {
                        video.setZipVideoHDUrl(UrlCipher.decrypt(enCode,
                                videoCursor.getString(8)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                videos.add(video);
            } while (videoCursor.moveToNext());
        }
        videoCursor.close();
        return videos;
    }

    /**
     * 获取一门课程的所有章节
     *
     * @param cwareID
     * @return
     */
    public static List<VideoChapter> getChapters(String cwareID) {
        // Reads columns by name through getColumnIndex. Returns null when no rows match and also
        // when any exception is thrown, after printing it. The query has no order by, so chapters
        // come back in whatever order SQLite returns them.
        ArrayList<VideoChapter> chapters = null;
        VideoChapter chapter = null;
        try {
            Cursor chapterCursor = DatabaseManager
                    .getInstance()
                    .rawQuery("select cwareID,chapterID,chapterName,openStart from chapter where cwareID = ?",
                            new String[]{cwareID});
            if (chapterCursor.getCount() > 0 && chapterCursor.moveToFirst()) {
                chapters = new ArrayList<VideoChapter>();
                do {
                    chapter = new VideoChapter();
                    chapter.setCwareID(chapterCursor.getString(chapterCursor
                            .getColumnIndex("cwareID")));
                    chapter.setChapterID(chapterCursor.getString(chapterCursor
                            .getColumnIndex("chapterID")));
                    chapter.setChapterName(chapterCursor.getString(chapterCursor
                            .getColumnIndex("chapterName")));
                    chapter.setOpenStart(chapterCursor.getString(chapterCursor
                            .getColumnIndex("openStart")));
                    chapters.add(chapter);
                } while (chapterCursor.moveToNext());
            }
            chapterCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     * 获取一个章节的所有视频信息
     *
     * @param cwareID
     * @param chapterID
     * @param uid
     * @return
     */
    public static ArrayList<Video> getVideosInChapter(String cwareID,
                                                      String chapterID, String enCode, String uid) {
        // 此处使用了左连接
        String sql = "select distinct a.videoID,a.videoName,a.length,a.audioUrl,a.videoUrl,a.videoHDUrl,a.zipAudioUrl,a.zipVideoUrl,a.zipVideoHDUrl,b.path,b.isDownload,c.lastPlayPosition,c.learnProgress,c.timebaseTrack from video as a left join download as b " +
                "on a.cwareID = b.cwareID and a.videoID = b.videoID left join history as c " +
                "on a.cwareID = c.cwareID and a.videoID = c.videoID and c.uid = ? where a.cwareID = ? and a.chapterID = ? order by a.videoOrder asc";
        // The left joins keep every video of the chapter even when it has no download or history
        // row; the joined columns are then null. Because c.uid is tested in the join condition,
        // another user's history never drops a video. It simply leaves that video's history
        // columns null. Bind order is uid, cwareID, chapterID, because the uid placeholder appears
        // first in the SQL text.
        Cursor videoCursor = DatabaseManager.getInstance().rawQuery(sql,
                new String[]{uid, cwareID, chapterID});
        ArrayList<Video> videos = null;
        Video video = null;

        // Looks up the courseware's most recent history video for this uid once per call. The loop
        // compares each row's id with it to set the lastPlay flag.
        String lastPlayId = getLastPlayVideoId(cwareID, uid);
        //防止lastPlayId为null
        lastPlayId = StringUtils.normalize(lastPlayId);
        try {
            if (videoCursor.getCount() > 0 && videoCursor.moveToFirst()) {
                videos = new ArrayList<Video>();
                do {
                    video = new Video();
                    // The row id is normalized the same way as lastPlayId, so both sides of the
                    // equals comparison below are in the same form.
                    String tempVideoID = videoCursor.getString(0);
                    tempVideoID = StringUtils.normalize(tempVideoID);
                    video.setVideoID(tempVideoID);
                    video.setCwareID(cwareID);
                    if (lastPlayId.equals(tempVideoID)) {// 最新打开课件中的视频是否一样
                        video.setLastPlay(true);
                    } else {
                        video.setLastPlay(false);
                    }
                    video.setVideoName(videoCursor.getString(1));
                    video.setLength(videoCursor.getInt(2));
                    // Unlike getVideosByCware, an empty stored URL is set to "" here. A decrypt
                    // failure leaves that field and the remaining fields of the same try block
                    // unset.
                    try {
                        if (StringUtils.isNotEmpty(videoCursor
                                .getString(3)))
                            video.setAudioUrl(UrlCipher.decrypt(enCode,
                                    videoCursor.getString(3)));
                        else {
                            video.setAudioUrl("");
                        }
                        if (StringUtils.isNotEmpty(videoCursor
                                .getString(4)))
                            video.setVideoUrl(UrlCipher.decrypt(enCode,
                                    videoCursor.getString(4)));
                        else {
                            video.setVideoUrl("");
                        }
                        if (StringUtils.isNotEmpty(videoCursor
                                .getString(5)))
                            video.setVideoHDUrl(UrlCipher.decrypt(enCode,
                                    videoCursor.getString(5)));
                        else {
                            video.setVideoHDUrl("");
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        if (StringUtils.isNotEmpty(videoCursor
                                .getString(6)))
                            video.setZipAudioUrl(UrlCipher.decrypt(enCode,
                                    videoCursor.getString(6)));
                        else {
                            video.setZipAudioUrl("");
                        }
                        if (StringUtils.isNotEmpty(videoCursor
                                .getString(7)))
                            video.setZipVideoUrl(UrlCipher.decrypt(enCode,
                                    videoCursor.getString(7)));
                        else {
                            video.setZipVideoUrl("");
                        }
                        if (StringUtils.isNotEmpty(videoCursor
                                .getString(8)))
                            video.setZipVideoHDUrl(UrlCipher.decrypt(enCode,
                                    videoCursor.getString(8)));
                        else {
                            video.setZipVideoHDUrl("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The status comes from the joined download row. The download path is copied
                    // only when the status is 1 and the path column is not null.
                    video.setDownloadStatus(videoCursor.getInt(10));
                    if (video.getDownloadStatus() == 1) {
                        if (!videoCursor.isNull(9)) {
                            video.setDownloadPath(videoCursor.getString(9));
                        }
                    }
                    // A non-null lastPlayPosition means this uid has a history row for the video,
                    // so the video is also marked as played. learnProgress and timebaseTrack are
                    // copied only when present.
                    if (!videoCursor.isNull(11)) {
                        video.setLastPosition(videoCursor.getInt(11));
                        video.setHasPlay(true);
                    }
                    if (!videoCursor.isNull(12)) {
                        video.setLearnProgress(videoCursor.getString(12));
                    }
                    if (!videoCursor.isNull(13)) {
                        video.setTimebaseTrack(videoCursor.getString(13));
                    }
                    videos.add(video);
                } while (videoCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        return videos;
    }

    /**
     * 获取指定视频的下载路径
     *
     * @param cwareID
     * @param videoID
     * @return
     */
    public static String getDownloadPath(String cwareID, String videoID) {
        // Yields a path only for a finished download (isDownload = 1); otherwise it returns null.
        // When several rows match, the first one is used.
        String path = null;
        String where = "select path from download where cwareID = ? and videoID = ? and isDownload = 1";
        Cursor pathCursor = DatabaseManager.getInstance().rawQuery(where,
                new String[]{cwareID, videoID});
        if (pathCursor.getCount() > 0 && pathCursor.moveToFirst()) {
            path = pathCursor.getString(0);
        }
        pathCursor.close();
        return path;
    }

    /**
     * 保存指定视频的下载信息
     *
     * @param cwareID
     * @param videoID
     * @param mediaType
     * @param uid
     * @param path
     */
    public static void saveDownload(String cwareID, String videoID,
                                    int mediaType, String uid, String path) {
        // Inserts only when no download row exists for the cwareID and videoID pair, whatever its
        // uid or status. An existing row is left untouched, so its path and mediaType are not
        // refreshed here. New rows start with isDownload "0".
        if (!hasDownload(cwareID, videoID)) {
            ContentValues values = new ContentValues();
            values.put("cwareID", cwareID);
            values.put("videoID", videoID);
            values.put("uid", uid);
            values.put("mediaType", mediaType);
            values.put("path", path);
            values.put("updateTime", TimeUtil.formatDate(new Date()));
            values.put("isDownload", "0");
            DatabaseManager.getInstance().insert("download", null, values);
        }
    }

    /**
     * 更新视频的下载路径
     *
     * @param cwareID
     * @param videoID
     * @param uid
     * @param path
     */
    public static void updateDownloadPath(String cwareID, String videoID,
                                          String uid, String path) {
        // Also matches uid, so a row saved under a different uid is not changed. No match means
        // nothing is written, silently.
        String sql = "update download set path = ? where cwareID=? and videoID = ? and uid = ?";
        try {
            DatabaseManager.getInstance().execSQL(sql, new String[]{path, cwareID, videoID, uid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有对某个视频的下载操作的记录
     *
     * @param videoID
     * @param cwareID
     * @return
     */
    public static boolean hasDownload(String cwareID, String videoID) {
        // Answers by row count over all columns. Any row for the pair counts, whatever its status.
        boolean flag = false;
        String sql = "select * from download where cwareID = ? and videoID = ?";
        Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, new String[]{cwareID, videoID});
        if (cursor.getCount() > 0) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * 判断视频是否下载成功
     *
     * @param cwareID
     * @param videoID
     * @return
     */
    public static boolean isDownloaded(String cwareID, String videoID) {
        boolean flag = false;
        // Looks only at the first matching row and compares its text with "1". Having no row, or
        // holding any other value, gives false.
        String sql = "select isDownload from download where cwareID = ? and videoID = ?";
        Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, new String[]{cwareID, videoID});
        if (cursor.moveToNext()) {
            if ("1".equals(cursor.getString(0)))
                flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * 判断是否有与下载某个视频相关的下载记录
     *
     * @param videoID
     * @param cwareID
     * @return
     */
    public static boolean hasDownloadRecord(String cwareID, String videoID) {
        boolean flag;
        // Asks the same question as hasDownload, answered by whether a first row exists rather
        // than by counting.
        String sql = "select _id from download where cwareID = ? and videoID = ?";
        Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, new String[]{cwareID, videoID});

        flag = cursor.moveToNext();
        cursor.close();
        return flag;
    }

    /**
     * 获取一个视频的下载信息
     *
     * @param cwareID
     * @param videoID
     * @return
     */
    public static Map<String, Object> getDownloadInfo(String cwareID,
                                                      String videoID) {
        Map<String, Object> info = null;
        // Returns null when no row matches. Otherwise it builds a map from the first row:
        // downloadSize, size, mediaType and isDownload as Integer, and path as a String that may
        // be null. getChapterVideoList casts the numeric entries to Integer, so these value types
        // must not change.
        String sql = "select downloadSize,size,mediaType,isDownload,path from download where cwareID = ? and videoID = ?";
        Cursor cursor = DatabaseManager.getInstance().rawQuery(sql,
                new String[]{cwareID, videoID});
        try {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                info = new HashMap<String, Object>();
                info.put("downloadSize", cursor.getInt(0));
                info.put("size", cursor.getInt(1));
                info.put("mediaType", cursor.getInt(2));
                info.put("isDownload", cursor.getInt(3));
                info.put("path", cursor.getString(4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * 根据cwareID获取课件所属机构
     *
     * @param cwareID
     * @return
     */
    public static String getCwIdByCware(String cwareID) {
        // Loops through all matching rows and keeps the value of the last one read. Returns null
        // when there is none.
        String cwID = null;
        String sql = "select cwID from cware where cwareID = ?";
        Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, new String[]{cwareID});
        while (cursor.moveToNext()) {
            cwID = cursor.getString(0);
        }
        cursor.close();
        return cwID;
    }

    /**
     * 根据课件id 获取课件的下载地址
     *
     * @param cwareID
     * @return
     */
    public static String getCwareUrl(String cwareID) {
        // Uses the same pattern as getCwIdByCware: the last matching row wins, and null is
        // returned when nothing matches.
        String cwareUrl = null;
        String sql = "select cwareUrl from cware where cwareID = ?";
        Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, new String[]{cwareID});
        while (cursor.moveToNext()) {
            cwareUrl = cursor.getString(0);
        }
        cursor.close();
        return cwareUrl;
    }

    /**
     * 获取一门课程最近一次打开的视频ID
     *
     * @param cwareID
     * @param uid
     * @return
     */
    public static String getLastPlayVideoId(String cwareID, String uid) {
        // Walks this user's history rows for the courseware, newest historyTime first. Returns the
        // videoID of the first row whose historyTime is not the literal text "null"; rows holding
        // that text are skipped. Returns an empty string when no row qualifies or an exception is
        // printed.
        String sql = "select videoID,historyTime from history where cwareID = ? and uid = ? order by historyTime desc";
        Cursor cursor = DatabaseManager.getInstance().rawQuery(sql,
                new String[]{cwareID, uid});

        try {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String videoID = cursor.getString(0);
                    // 跳过没有记录时间的历史
                    if (!"null".equals(cursor.getString(1))) {
                        cursor.close();
                        return videoID;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return "";
    }

    /**
     * 保存学习进度数据
     *
     * @param uid
     * @param cwareID
     * @param videoID
     * @param lastPlayPosition
     * @param time
     */
    public static void saveHistory(String uid, String cwareID, String videoID,
                                   int lastPlayPosition, String time) {
        // Upsert keyed by uid, cwareID and videoID. An existing row goes through updateHistory,
        // which only moves forward in time. A new row starts with learnProgress "0" and synStatus
        // 1.
        if (hasHistory(uid, cwareID, videoID)) {
            updateHistory(uid, cwareID, videoID, lastPlayPosition, time);
        } else {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("historyTime", time);
            values.put("cwareID", cwareID);
            values.put("videoID", videoID);
            values.put("lastPlayPosition", lastPlayPosition);
            values.put("learnProgress", "0");
            values.put("synStatus", 1);
            DatabaseManager.getInstance().insert("history", null, values);
        }
    }

    /**
     * 更新历史学习进度
     *
     * @param lastPlayPosition
     * @param updateTime
     */
    public static void updateHistory(String uid, String cwareID,
                                     String videoID, int lastPlayPosition,
                                     String updateTime) {
        // The historyTime < ? guard applies the write only when the new time sorts after the
        // stored one, so an older save cannot roll the position back. The guard is strict: if the
        // stored historyTime equals updateTime, nothing changes. The bind array repeats updateTime
        // for that final placeholder.
        String sql = "update history set lastPlayPosition = ?,historyTime = ? where uid= ? and cwareID= ? and videoID = ? and historyTime < ?";
        try {
            DatabaseManager.getInstance().execSQL(sql, new Object[]{lastPlayPosition, updateTime, uid,
                    cwareID, videoID, updateTime});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新学习进度和时间轴记录
     *
     * @param videoID
     * @param learnProgress
     * @param timebaseTrack
     */
    public static void updateLearnProgress(String uid, String cwareID,
                                           String videoID, String learnProgress, String timebaseTrack) {
        // Only changes existing history rows. If saveHistory has not yet created the row for this
        // uid and video, nothing is written. No time guard applies here, unlike updateHistory.
        String sql = "update history set learnProgress = ?, timebaseTrack = ? where uid= ? and cwareID= ? and videoID = ?";
        try {
            DatabaseManager.getInstance().execSQL(sql, new Object[]{learnProgress, timebaseTrack, uid, cwareID,
                    videoID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有历史纪录
     *
     * @param cwareID
     * @param videoID
     * @return
     */
    public static boolean hasHistory(String uid, String cwareID, String videoID) {
        // True when at least one history row exists for this uid, courseware and video.
        boolean flag = false;
        String where = "select * from history where uid= ? and cwareID= ? and videoID = ?";
        Cursor historyCursor = DatabaseManager.getInstance().rawQuery(
                where,
                new String[]{uid, cwareID, videoID});
        if (historyCursor.getCount() > 0) {
            flag = true;
        }
        historyCursor.close();
        return flag;
    }

    /**
     * 获取用户最近一条播放历史
     *
     * @param uid
     * @return
     */
    public static History getLatestHistory(String uid) {
        // An empty uid returns null before any query runs. The inner joins leave out history rows
        // whose video or cware row is missing, so the result is the newest history that still has
        // both. lastPlayPosition is read as text into the progress field.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        History history = null;
        try {
            String sql = "select a.videoID,a.cwareID,a.lastPlayPosition,a.historyTime,b.videoName,c.cwareName,c.cwID,c.cwareUrl from history as a inner join video as b on a.cwareID = b.cwareID and a.videoID = b.videoID inner join cware as c on c.cwareID = b.cwareID where a.uid = ? order by a.historyTime desc";
            Cursor cursor = DatabaseManager.getInstance().rawQuery(sql,
                    new String[]{uid});
            if (cursor.moveToNext()) { // 只取最近的纪录
                history = new History();
                history.setVideoID(cursor.getString(0));
                history.setCwareID(cursor.getString(1));
                history.setProgress(cursor.getString(2));
                history.setTime(cursor.getString(3));
                history.setVideoName(cursor.getString(4));
                history.setCwareName(cursor.getString(5));
                history.setCwID(cursor.getString(6));
                history.setCwareUrl(cursor.getString(7));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return history;
    }

    /**
     * 下载的压缩包解压激活用的课件id：视频（下载记录 id）所属的课件，没有下载记录时为 null
     */
    public static String getUnzipName(String videoID) {
        // Returns the cwareID of the first download row with this videoID. If the same videoID
        // exists under several coursewares, the row SQLite returns first decides the result.
        String cwareID = null;
        Cursor cursor = DatabaseManager.getInstance().rawQuery(
                "select cwareID from download where videoID = ?", new String[]{videoID});
        if (cursor.moveToFirst()) {
            cwareID = cursor.getString(0);
        }
        cursor.close();
        return cwareID;
    }

    /**
     * 下载的视频（下载记录 id）的名称，没有时为 null
     */
    public static String getSourceName(String videoID) {
        // Returns null when the video has no download row, or when no video row matches it in the
        // inner join.
        String name = null;
        Cursor cursor = DatabaseManager.getInstance().rawQuery(
                "select a.videoName from video as a inner join download as b on a.cwareID = b.cwareID and a.videoID = b.videoID where b.videoID = ?",
                new String[]{videoID});
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    /**
     * 根据cwareId 和 videoId 查询播放文件类型
     *
     * @param cwareID
     * @param videoID
     * @return
     */
    public static int getMediaType(String cwareID, String videoID) {
        // Returns -1 unless a finished download (isDownload = 1) exists for the pair. In that case
        // it returns that row's mediaType.
        int mediaType = -1;
        String where = "select mediaType from download where cwareID = ? and videoID = ? and isDownload = 1";
        Cursor mCursor = DatabaseManager.getInstance().rawQuery(where,
                new String[]{cwareID, videoID});
        if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
            mediaType = mCursor.getInt(0);
        }
        mCursor.close();
        return mediaType;
    }

    /**
     * 删除视频的下载记录
     */
    public static void deleteDownload(String cwareID, String videoID) {
        // Removes every download row for the pair. A failing statement is printed, not thrown.
        try {
            String sql = "delete from download where cwareID =? and videoID = ?";
            DatabaseManager.getInstance().execSQL(sql, new String[]{cwareID, videoID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回视频在列表中的位置，找不到时返回0
     *
     * @param videos
     * @param videoId
     * @return
     */
    public static int indexOfVideo(ArrayList videos, String videoId) {
        // Scans the mixed list and skips non-Video elements such as chapter entries, while keeping
        // their positions in the count. Only all-digit video ids are compared. For example, the
        // list [chapter, video "12", video "13"] with videoId "13" gives 2. A null list, no match,
        // or a non-numeric id all give 0, the same value as a match at the first position. A Video
        // whose id access throws is printed and skipped.
        if (videos == null)
            return 0;
        for (int i = 0; i < videos.size(); i++) {
            Object obj = videos.get(i);
            if (obj instanceof Video) {
                Video video = (Video) obj;
                try {
                    String vid = video.getVideoID();
                    if (vid.matches("[0-9]+")) {
                        if (vid.equals(videoId)) {
                            return i;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * 恢复下载
     *
     * @param cwareID
     * @param videoID
     * @param downloadSize
     * @param size
     */
    public static void saveDownloadDetail(String cwareID, String videoID,
                                          int mediaType, String uid, int status, String path,
                                          long downloadSize, long size) {
        // Insert-if-absent with the caller's status, downloadSize and size. An existing row for
        // the pair is not touched. The log line below is written in both cases.
        if (!hasDownload(cwareID, videoID)) {
            ContentValues values = new ContentValues();
            values.put("cwareID", cwareID);
            values.put("videoID", videoID);
            values.put("uid", uid);
            values.put("mediaType", mediaType);
            values.put("path", path);
            values.put("updateTime", TimeUtil.formatDate(new Date()));
            values.put("isDownload", status);
            values.put("downloadSize", downloadSize);
            values.put("size", size);
            DatabaseManager.getInstance().insert("download", null, values);
        }
        Logger.log("Download1Service", "恢复课件：" + cwareID + "-" + videoID);
    }

    /**
     * 保存课中考信息
     *
     * @param pointTest
     */
    public static void savePointTest(String cwareID, PointTest pointTest) {
        // Upserts one point-test row keyed by cwareID, videoID and testID. The bind order matches
        // the where clause used for the update.
        String[] cl = {cwareID, pointTest.getVideoID(), pointTest.getTestID()};
        ContentValues values = new ContentValues();
        values.put("cwareID", cwareID);
        values.put("videoID", pointTest.getVideoID());
        values.put("testID", pointTest.getTestID());
        values.put("pointName", pointTest.getPointName());
        values.put("pointOpenType", pointTest.getPointOpenType());
        values.put("pointTestStartTime", pointTest.getPointTestStartTime());
        values.put("backTime", pointTest.getBackTime());
        values.put("cwareConfig", pointTest.getCwareConfig());
        long id = DatabaseManager.getInstance().update("player_point_exam", values,
                "cwareID= ? and videoID = ? and testID=?", cl);
        if (id <= 0) {
            values.put("cwareID", cwareID);
            values.put("videoID", pointTest.getVideoID());
            values.put("testID", pointTest.getTestID());
            values.put("pointName", pointTest.getPointName());
            values.put("pointOpenType", pointTest.getPointOpenType());
            values.put("pointTestStartTime", pointTest.getPointTestStartTime());
            values.put("backTime", pointTest.getBackTime());
            values.put("cwareConfig", pointTest.getCwareConfig());
            DatabaseManager.getInstance().insert("player_point_exam", null, values);
        }
    }

    /**
     * 获取视频下面的所有课中考
     *
     * @param cwareID
     * @param videoID
     * @return
     */
    public static ArrayList<PointTest> getPointTests(String cwareID,
                                                     String videoID) {
        // Returns null when the video has no point tests. The query has no order by. Each
        // PointTest gets videoID from the argument, its start time and back time as ints, and the
        // other fields as text.
        ArrayList<PointTest> pointTests = null;
        PointTest pointTest = null;

        String where = "select testID,pointName,pointOpenType,pointTestStartTime,backTime,cwareConfig "
                + "from player_point_exam where cwareID = ? and videoID = ?";
        Cursor mCursor = DatabaseManager.getInstance().rawQuery(where,
                new String[]{cwareID, videoID});
        if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
            pointTests = new ArrayList<PointTest>();
            do {
                pointTest = new PointTest();
                pointTest.setVideoID(videoID);
                pointTest.setTestID(mCursor.getString(0));
                pointTest.setPointName(mCursor.getString(1));
                pointTest.setPointOpenType(mCursor.getString(2));
                pointTest.setPointTestStartTime(mCursor.getInt(3));
                pointTest.setBackTime(mCursor.getInt(4));
                pointTest.setCwareConfig(mCursor.getString(5));
                pointTests.add(pointTest);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return pointTests;
    }

}
