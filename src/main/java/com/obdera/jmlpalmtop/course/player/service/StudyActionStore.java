/*
 * Stores study activity locally and turns it into JSON for upload. user_study_action holds one
 * total per uid and jyID, kept by saveStudyAction as a lookup followed by an update that sums
 * durations or by an insert. user_study_action_new holds play segments that insertStudyRecord
 * inserts whole. The build methods read at most 100 rows per uid, sorted so that rows of one
 * courseware (and video) are adjacent and newest first, and fold each run into one entry. The
 * deleteOld methods remove rows picked by the same ordering and limit.
 */
package com.obdera.jmlpalmtop.course.player.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.classroom.cdelplayer.paper.TeacherHomeworkContract;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.course.data.DatabaseManager;
import com.obdera.jmlpalmtop.course.entity.StudyRecord;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.simplelib.util.StringUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyActionStore {

    /**
     * Returns "" for an empty uid, for no rows and on any exception. Otherwise the "kcjyStr" array
     * has one entry per courseware, with the newest row's video, time and position plus a
     * "studyKcjyTime" array holding every row of that run.
     */
    public static String buildStudyActionJson(String uid, String key) {
        if (StringUtil.isEmpty(uid)) {
            return "";
        }
        JSONObject jsonobject = new JSONObject();

        String deviceID = "";
        if (StringUtil.isNotEmpty(key)) {
            // Pads, then cuts to 10 characters: key "AB" gives "1AB000000000" and then
            // "1AB0000000". An empty key gives exactly "1000000000", and a key longer than nine
            // characters keeps only its first nine.
            deviceID = "1" + key + "000000000";
        } else {
            deviceID = "1" + "000000000";
        }
        deviceID = deviceID.substring(0, 10);

        try {
            String[] params = new String[]{uid};
            String sql = "select cwareID,studyTime,videoPlayposition,duration,videoID,jyID,uid from user_study_action where uid = ? order by cwareID, studyTime DESC limit 0,100";
            Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, params);
            if (cursor.getCount() > 0) {
                JSONArray kcjyStr = new JSONArray();
                String cwareID = "";
                JSONArray studyKcjyTime = null;
                JSONObject cwareEntry = null;
                // Rows arrive sorted by cwareID, so a change of cwareID closes the previous entry;
                // rows (A,t3),(A,t1),(B,t2) yield entry A with two time items and entry B with
                // one.
                while (cursor.moveToNext()) {
                    String scwareID = cursor.getString(0);
                    // A row with an empty cwareID is skipped and does not end the current group.
                    if (StringUtil.isNotEmpty(scwareID)) {
                        if (!scwareID.equals(cwareID)) {
                            if (cwareEntry != null)
                                kcjyStr.put(cwareEntry);
                            // The first row of a run is its newest, so it supplies the entry's
                            // last* fields.
                            cwareEntry = new JSONObject();
                            studyKcjyTime = new JSONArray();
                            JSONObject timeEntry = new JSONObject();
                            cwareEntry.put("deviceID", deviceID);
                            cwareEntry.put("cwareID", scwareID);
                            cwareEntry.put("lastVideoID", cursor.getString(4));
                            cwareEntry.put("laststudyTime", cursor.getString(1));
                            cwareEntry.put("lastPlayPosition",
                                    cursor.getString(2));
                            cwareEntry.put("studyKcjyTime", studyKcjyTime);
                            // JSONArray keeps the object reference, so fields put into timeEntry
                            // after adding it still appear in the output.
                            studyKcjyTime.put(timeEntry);
                            timeEntry.put("jyID", cursor.getString(5));
                            timeEntry.put("videoID", cursor.getString(4));
                            timeEntry.put("studyTime", cursor.getString(1));
                            timeEntry.put("videoPlayposition",
                                    cursor.getString(2));
                            timeEntry
                                    .put("thisStudyTime",
                                            "" + Integer.parseInt(cursor
                                                    .getString(3)));
                            cwareID = scwareID;
                        } else {
                            if (studyKcjyTime != null) {
                                JSONObject timeEntry = new JSONObject();
                                studyKcjyTime.put(timeEntry);
                                timeEntry.put("jyID", cursor.getString(5));
                                timeEntry.put("videoID", cursor.getString(4));
                                timeEntry.put("studyTime",
                                        cursor.getString(1));
                                timeEntry.put("videoPlayposition",
                                        cursor.getString(2));
                                timeEntry.put("thisStudyTime", ""
                                        + Integer.parseInt(cursor.getString(3)));
                            }
                        }
                    }
                }
                // The final run has no later cwareID change to flush it, so it is added after the
                // loop.
                if (cwareEntry != null) {
                    kcjyStr.put(cwareEntry);
                }
                jsonobject.put("kcjyStr", kcjyStr);
                cursor.close();
            } else {
                cursor.close();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonobject.toString();
    }

    // 视频学习行为
    public static String buildVideoStudyJson(String uid, String key) {

        // Same framing as buildStudyActionJson, but over the segment table. The result is
        // {"videoStr": [...]} with one entry per cwareID and videoID pair, each holding the newest
        // row's last point and a "timebase" array with p1, p2, sp and t for every segment row.
        if (StringUtil.isEmpty(uid)) {
            return "";
        }
        JSONObject jsonobject = new JSONObject();

        String deviceID = "";
        if (StringUtil.isNotEmpty(key)) {
            deviceID = "1" + key + "000000000";
        } else {
            deviceID = "1" + "000000000";
        }
        deviceID = deviceID.substring(0, 10);
        try {
            String[] params = new String[]{uid};
            String sql = "select *  from user_study_action_new where uid = ? order by cwareID, videoID, studyTime DESC limit 0,100";
            Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, params);
            if (cursor.getCount() > 0) {
                JSONArray kcjyStr = new JSONArray();
                String cwareID = "";
                String videoID = "";
                JSONArray studyKcjyTime = null;
                JSONObject cwareEntry = null;
                while (cursor.moveToNext()) {
                    // StudyRecord fills itself from the cursor's current row, which is why the
                    // query selects every column.
                    StudyRecord studyRecord = new StudyRecord(cursor);
                    String scwareID = studyRecord.getCwareId();
                    String svideoID = studyRecord.getVideoId();
                    if (StringUtil.isNotEmpty(scwareID)) {
                        // A group ends when either id changes, so two videos of one courseware
                        // become two entries. A null videoID makes equals throw, and the catch
                        // returns "".
                        if (!scwareID.equals(cwareID) || !svideoID.equals(videoID)) {
                            if (cwareEntry != null)
                                kcjyStr.put(cwareEntry);
                            cwareEntry = new JSONObject();

                            studyKcjyTime = new JSONArray();
                            JSONObject timeEntry = new JSONObject();

                            cwareEntry.put("videoID", studyRecord.getVideoId());
                            cwareEntry.put("cwareID", studyRecord.getCwareId());
                            cwareEntry.put("deviceID", deviceID);
                            // Comes from the pair's newest segment, because studyTime sorts
                            // descending within the pair.
                            cwareEntry.put("lastPosition", studyRecord.getLastPoint());
                            cwareEntry.put("timebase", studyKcjyTime);
                            studyKcjyTime.put(timeEntry);
                            timeEntry.put("p1", studyRecord.getStartPoint());
                            timeEntry.put("p2", studyRecord.getEndPoint());
                            timeEntry.put("sp", studyRecord.getSpeed());
                            timeEntry.put("t", studyRecord.getStudyTime());

                            cwareID = scwareID;
                            videoID = svideoID;
                        } else {
                            if (studyKcjyTime != null) {
                                JSONObject timeEntry = new JSONObject();
                                studyKcjyTime.put(timeEntry);

                                timeEntry.put("p1", studyRecord.getStartPoint());
                                timeEntry.put("p2", studyRecord.getEndPoint());
                                timeEntry.put("sp", studyRecord.getSpeed());
                                timeEntry.put("t", studyRecord.getStudyTime());
                            }
                        }
                    }
                }
                if (cwareEntry != null) {
                    kcjyStr.put(cwareEntry);
                }
                jsonobject.put("videoStr", kcjyStr);
                cursor.close();
            } else {
                cursor.close();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonobject.toString();
    }

    /**
     * 每个视频一项:
     * "videoID",
     * "cwareID",
     * "lastPlayPosition",
     * "studyDate"
     */
    public static String buildVideoListJson(String uid) {

        // Returns a JSON array string rather than an object, with one item per cwareID and videoID
        // pair built from that pair's newest row only; later rows of the same pair are passed
        // over. Gives "" for an empty uid, for no rows or on an exception.
        if (StringUtil.isEmpty(uid)) {
            return "";
        }

        JSONArray videoStr = new JSONArray();
        JSONObject videoEntry = null;
        try {
            String[] params = new String[]{uid};
            String sql = "select *  from user_study_action_new where uid = ? order by cwareID, videoID, studyTime DESC limit 0,100";
            Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, params);
            if (cursor.getCount() > 0) {
                String cwareID = "";
                String videoID = "";
                while (cursor.moveToNext()) {
                    StudyRecord studyRecord = new StudyRecord(cursor);
                    String scwareID = studyRecord.getCwareId();
                    String svideoID = studyRecord.getVideoId();
                    if (StringUtil.isNotEmpty(scwareID)) {
                        if (!scwareID.equals(cwareID) || !svideoID.equals(videoID)) {
                            if (videoEntry != null)
                                videoStr.put(videoEntry);
                            // The entry is flushed when the next pair starts, and once more after
                            // the loop for the last pair.
                            videoEntry = new JSONObject();

                            videoEntry.put("videoID", studyRecord.getVideoId());
                            videoEntry.put("cwareID", studyRecord.getCwareId());
                            videoEntry.put("lastPlayPosition", studyRecord.getLastPoint());
                            videoEntry.put("studyDate", studyRecord.getStudyTime());

                            cwareID = scwareID;
                            videoID = svideoID;
                        }
                    }
                }
                if (videoEntry != null) {
                    videoStr.put(videoEntry);
                }
                cursor.close();
            } else {
                cursor.close();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return videoStr.toString();
    }
    
    public static boolean hasStudyActions() {
    	// The uid comes from PageExtra instead of a parameter. The result is true only when that
    	// uid has at least one segment row, and false on an empty uid or an exception.
    	String uid = PageExtra.getUid();
        if (StringUtil.isEmpty(uid)) {
            return false;
        }
        try {
            String[] params = new String[]{uid};
            String sql = "select *  from user_study_action_new where uid = ? order by cwareID, studyTime DESC limit 0,100";
            Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, params);
            if (cursor.getCount() > 0) {
            	cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Joins the start and end points of up to 100 segments of one video as "start,end;" pairs,
     * newest first, so rows (0,30) then (45,90) give "0,30;45,90;". Returns "" when nothing
     * matches.
     */
    static public String getPlayPoints(String uid, String cwareID, String videoID) {

        if (StringUtil.isEmpty(uid)) {
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();

        try {
            String[] params = new String[]{uid, cwareID, videoID};
            String sql = "select startPoint, endPoint from user_study_action_new where uid = ? and cwareID=? and videoID=? order by cwareID, studyTime DESC limit 0,100";
            Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, params);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String startPoint = cursor.getString(0);
                    String endPoint = cursor.getString(1);
                    stringBuffer.append(startPoint + "," + endPoint + ";");
                }
                cursor.close();
            } else {
                cursor.close();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return stringBuffer.toString();
    }


    /**
     * Appends a row with updateTime set to now. Failures are printed and swallowed, so callers
     * cannot tell whether the row was written.
     */
    public static void insertStudyAction(TeacherHomeworkContract homework) {
        if (homework == null) {
            return;
        }
        try {
            // The bind order must match the column list below, one value per placeholder.
            String[] params = new String[]{
                    homework.cwareId, homework.studyTime, homework.videoPlayPosition, ""
                    + homework.duration, homework.videoId, homework.jyId,
                    homework.uid, TimeUtil.formatDate(new Date())};
            String sql = "insert into user_study_action(cwareID,studyTime,videoPlayposition,duration,videoID,jyID,uid,updateTime) "
                    + "values (?,?,?,?,?,?,?,?)";
            DatabaseManager.getInstance().execSQL(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void insertStudyRecord(StudyRecord studyRecord) {
        if (studyRecord == null) {
            return;
        }
        try {
            // The column mapping is whatever StudyRecord.getContentValues builds.
            ContentValues values = studyRecord.getContentValues();
            DatabaseManager.getInstance().insert("user_study_action_new", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the row by uid and jyID only. Returns a copy of the given contract carrying the stored
     * duration, or null when no row matches or the query fails.
     */
    public static TeacherHomeworkContract findStudyAction(TeacherHomeworkContract homework) {
        if (homework == null) {
            return null;
        }
        TeacherHomeworkContract studyAction = null;
        try {
            String[] params = new String[]{homework.uid,
                    homework.jyId};
            String sql = "select duration from user_study_action where uid = ? and jyID = ?";
            Cursor cursor = DatabaseManager.getInstance().rawQuery(sql, params);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                studyAction = new TeacherHomeworkContract();
                studyAction.cwareId = homework.cwareId;
                studyAction.duration = cursor.getString(0);
                studyAction.jyId = homework.jyId;
                studyAction.studyTime = homework.studyTime;
                studyAction.uid = homework.uid;
                studyAction.videoId = homework.videoId;
                studyAction.videoPlayPosition = homework.videoPlayPosition;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return studyAction;
    }

    /**
     * The row is chosen by newOne's uid and jyID; oldOne contributes only its duration.
     */
    public static void updateStudyAction(TeacherHomeworkContract oldOne, TeacherHomeworkContract newOne) {
        String[] whereArgs = new String[]{newOne.uid, newOne.jyId};
        ContentValues values = new ContentValues();

        values.put("cwareID", newOne.cwareId);
        int duration = 0;
        // Durations add up: a stored "120" plus a new "30" writes "150". If either value is not an
        // integer, the error is logged and "0" is written, which replaces the stored total.
        try {
            duration = Integer.parseInt(newOne.duration)
                    + Integer.parseInt(oldOne.duration);
        } catch (Exception e) {
            Logger.error("UserActionService", "NumberFormatException");
        }
        values.put("duration", duration + "");
        values.put("jyID", newOne.jyId);
        values.put("studyTime", newOne.studyTime);
        values.put("uid", newOne.uid);
        values.put("videoID", newOne.videoId);
        values.put("videoPlayposition", newOne.videoPlayPosition);
        values.put("updateTime", TimeUtil.formatDate(new Date()));
        int affectRow = DatabaseManager.getInstance().update("user_study_action", values,
                "uid = ? and jyID = ?", whereArgs);
        // If the row is gone since the lookup, the update touches nothing and the new values are
        // inserted instead.
        if (affectRow <= 0) {
            insertStudyAction(newOne);
        }
    }

    /**
     * Upsert per uid and jyID. The first save inserts a row, and later saves add their duration to
     * the stored one.
     */
    public static void saveStudyAction(TeacherHomeworkContract studyAction) {
        if (studyAction == null) {
            return;
        }
        TeacherHomeworkContract findAction = findStudyAction(studyAction);
        if (findAction != null) {
            updateStudyAction(findAction, studyAction);
        } else {
            insertStudyAction(studyAction);
        }
    }

    /**
     * Rows are matched by studyTime value, so any of this uid's rows that share a studyTime with a
     * selected row are deleted as well, even beyond the first 100.
     */
    public static void deleteOldStudyActions(String uid) {
        if (!StringUtil.isNotEmpty(uid)) {
            return;
        }
        try {
            Object[] params = new Object[]{uid, uid};
            // Deletes this uid's rows whose studyTime is among the first 100 in the upload
            // ordering, with the subquery taken over this uid's rows.
            String sql = "delete from user_study_action where uid = ? and studyTime in (select studyTime from user_study_action where uid = ? order by cwareID, studyTime DESC limit 100)";
            DatabaseManager.getInstance().execSQL(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The studyTime value matching applies here too, so equal times outside the selected 100 are
     * removed as well.
     */
    public static void deleteOldStudyRecords(String uid) {
        if (!StringUtil.isNotEmpty(uid)) {
            return;
        }
        try {
            Object[] params = new Object[]{uid, uid};
            // Same rule as deleteOldStudyActions, applied to the segment table in the order
            // buildVideoStudyJson uploads it.
            String sql = "delete from user_study_action_new where uid = ? and studyTime in (select studyTime from user_study_action_new where uid = ? order by cwareID, videoID, studyTime DESC limit 100)";
            DatabaseManager.getInstance().execSQL(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
