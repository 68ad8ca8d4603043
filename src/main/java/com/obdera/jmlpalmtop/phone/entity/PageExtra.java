/*
 * Keeps the logged-in user's profile, session values and UI flags as static accessors over the
 * AppSettings preference store. Most getters read a preference key and fall back to a matching
 * static field. Most setters write that field and then persist the value, so the fields serve as
 * in-process defaults whenever a key has never been stored. Some accessors have no backing field
 * and use fixed defaults such as false, "" or -1. A few delegate to dedicated AppSettings methods,
 * and the current-lesson lookups go through SenceDataOps with the application instance.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.text.TextUtils;

import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.sence.db.SenceDataOps;
import com.obdera.jmlpalmtop.phone.sence.entity.SyllabusInfo;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

public class PageExtra {
	/**
	 * These strings are used directly as AppSettings keys by the boolean accessors below, so
	 * changing one makes any value already stored under the old key unreachable.
	 */
	public static final String IS_READ = "isRead";
	/**
	 * Log tag used by getPrepareID.
	 */
	public static final String TAG = "AAA";
	public static final String IS_SCHOOL_TEA = "isSchoolTea";
	public static final String IS_SELECT_SCHOOL_HINT = "isSelectSchoolHint";
	public static final String IS_ID_NUMBER = "isIDNumber";
	public static final String IS_SEEK_PLAYER_POPUP = "is_seek_player_popup";
	public static final String PREFERENCE_CURRENT_SHOW_TASKID = "preference_current_show_taskid";
	public static final String PREFERENCE_CURRENT_SHOW_TASK_STATUS = "preference_current_show_task_status";
	public static final String IS_PLAYER_POPUP = "isPlayerPopup";

	/** 域名 **/
	private static String domain = "";
	/** 手机号码 **/
	private static String mobilePhone = "";
	/** 邮箱 **/
	private static String email = "";
	/** 本用户所属学校 id **/
	private static String schoolId = "";
	/** 本用户所属学校名称 **/
	private static String schoolName = "";
	/** 是否是特殊班级 **/
	private static boolean isSpecialSubject = false;
	/** 用户所属班级号 **/
	private static String classId = "";
	/** 用户 uid **/
	private static String uid = "";
	/** 用户登录密码 **/
	private static String psw = "";
	/** 当前的sid **/
	private static String sid = "";
	/** 当前的subject_id **/
	private static String subjectid = "";
	/** 当前专业名称 **/
	private static String subjectName = "";
	/**
	 * Fallback for getBoardid when the extra-bid key is absent; setBoardid keeps it in step with
	 * the stored value.
	 */
	private static String boardid = "";
	/** 当前登录状态 **/
	private static boolean isLogin = false;
	/** 是否是老师 **/
	private static boolean isTeacher = false;
	/** 区别用户性别 **/
	private static boolean isMen = true;
	/** 是否购买套餐 **/
	private static boolean isBuy = false;
	private static boolean isSchoolTea = false;
	/**
	 * Starts at true, so isSelectSchoolHint reports true until a value is stored under
	 * IS_SELECT_SCHOOL_HINT.
	 */
	private static boolean isSelectSchoolHint = true;
	private static String Username = "";
	private static String code = "";
	private static String topicid = "";
	private static String majorid = "";

	private static String notify = "";

	private static String isBill = "";

	private static String sign = "";

	private static boolean isIDNumber = false;

	private static boolean isPlayerPopup = false;

	/**
	 * Starts at true, so isRead reports true until a value is stored under IS_READ.
	 */
	private static boolean isRead = true;

	private static boolean isThird = false;

	/**
	 * Reads the sign key, with the sign field as the fallback.
	 */
	public static String getSign() {
		return AppSettings.getInstance().getString("sign", sign);
	}

	/**
	 * Writes only the preference; the sign field is not touched here.
	 */
	public static void setSign(String sign) {
		AppSettings.getInstance().putString("sign", sign);
	}

	public static String getBill() {
		return AppSettings.getInstance().getString("is_bill", isBill);
	}

	/**
	 * Updates the field before persisting, so getBill's fallback matches the last value set in
	 * this process.
	 */
	public static void setBill(String isBill) {
		PageExtra.isBill = isBill;
		AppSettings.getInstance().putString("is_bill", isBill);
	}

	/**
	 * The face and online-course flags have no backing field and read as false until stored.
	 */
	public static boolean getIsNeedFace() {
		return AppSettings.getInstance().getBoolean("is_need_face", false);
	}

	public static void setIsNeedFace(boolean isNeedFace) {
		AppSettings.getInstance().putBoolean("is_need_face", isNeedFace);
	}

	public static boolean getFaceIntroduceNotAgain() {
		return AppSettings.getInstance().getBoolean("face_introduce_not_again", false);
	}

	public static void setFaceIntroduceNotAgain(boolean faceINotAgain) {
		AppSettings.getInstance().putBoolean("face_introduce_not_again", faceINotAgain);
	}

	public static boolean getIsOnLineCourse() {
		return AppSettings.getInstance().getBoolean("is_on_line_course", false);
	}

	public static void setIsOnLineCourse(boolean isOnLineCourse) {
		AppSettings.getInstance().putBoolean("is_on_line_course", isOnLineCourse);
	}

	/**
	 * 获取偏好设置中保存的手机号码
	 * 
	 * @param username
	 */
	public static String getPhone(String username) {
		// The key is the username with extra-phone appended, so each account keeps its own number.
		// For username u1 the key is u1extra-phone, and a null username gives the prefix null
		// through string concatenation.
		return AppSettings.getInstance().getString(username + "extra-phone", mobilePhone);
	}

	/**
	 * 保存手机号码信息到偏好设置中
	 * 
	 * @param username
	 * @param mobilePhone
	 */
	public static void setPhone(String username, String mobilePhone) {
		// The field is a single slot shared by all usernames. It holds whichever number was set
		// last and is the fallback for any account that has no stored value.
		PageExtra.mobilePhone = mobilePhone;
		AppSettings.getInstance().putString(username + "extra-phone", mobilePhone);
	}

	public static void setNotify(String m) {
		PageExtra.notify = m;
		// Stored under a fixed key, not per user, unlike phone and email.
		AppSettings.getInstance().putString("notify", m);
	}

	public static String getNotify() {
		return AppSettings.getInstance().getString("notify", notify);
	}

	public static void setdomain(String domain) {
		PageExtra.domain = domain;
		// The domain field is updated first, so getdomain's fallback tracks the last value set in
		// this process.
		AppSettings.getInstance().putString("domain", domain);
	}

	public static String getdomain() {
		return AppSettings.getInstance().getString("domain", domain);
	}

	/**
	 * 获取偏好设置中保存的邮箱
	 * 
	 * @param username
	 */
	public static String getEmail(String username) {
		// Per-user key built as in getPhone, with the suffix extra-email; the email field is the
		// shared fallback.
		return AppSettings.getInstance().getString(username + "extra-email", email);
	}

	/**
	 * 保存邮箱信息到偏好设置中
	 * 
	 * @param username
	 * @param email
	 */
	public static void setEmail(String username, String email) {
		// Like setPhone, this overwrites the one shared field whatever username is given.
		PageExtra.email = email;
		AppSettings.getInstance().putString(username + "extra-email", email);
	}

	/**
	 * 返回是否是特殊班级
	 */
	public static boolean isSpecialSubject() {
		// Reads as false until setSpecialSubject stores a value, because the field starts false.
		return AppSettings.getInstance().getBoolean("extra-special-subject", isSpecialSubject);
	}

	/**
	 * 设置是否是特殊班级
	 * 
	 * @param isSpecialSubject
	 */
	public static void setSpecialSubject(boolean isSpecialSubject) {
		PageExtra.isSpecialSubject = isSpecialSubject;
		AppSettings.getInstance().putBoolean("extra-special-subject", isSpecialSubject);
	}

	/**
	 * 返回用户所属学校id
	 */
	public static String getSchoolId() {
		// The school, class, uid, password, sid, subject and board accessors below all follow the
		// same pattern: the getter reads an extra- key with its field as fallback, and the setter
		// updates the field and then the key.
		return AppSettings.getInstance().getString("extra-school-id", schoolId);
	}

	/**
	 * 设置用户所属学校id
	 * 
	 * @param schoolId
	 */
	public static void setSchoolId(String schoolId) {
		PageExtra.schoolId = schoolId;
		AppSettings.getInstance().putString("extra-school-id", schoolId);
	}

	/**
	 * 返回用户所属学校名称
	 */
	public static String getSchoolName() {
		return AppSettings.getInstance().getString("extra-school-name", schoolName);
	}

	/**
	 * 设置用户所属学校名称
	 * 
	 * @param schoolName
	 */
	public static void setSchoolName(String schoolName) {
		PageExtra.schoolName = schoolName;
		AppSettings.getInstance().putString("extra-school-name", schoolName);
	}

	/**
	 * 返回用户所属班级号
	 */
	public static String getClassId() {
		return AppSettings.getInstance().getString("extra-class-id", classId);
	}

	/**
	 * 设置用户所属班级号
	 * 
	 * @param classId
	 */
	public static void setClassId(String classId) {
		PageExtra.classId = classId;
		AppSettings.getInstance().putString("extra-class-id", classId);
	}

	/**
	 * 返回当前用户UID
	 */
	public static String getUid() {
		return AppSettings.getInstance().getString("extra-uid", uid);
	}

	/**
	 * 设置当前用户UID
	 * 
	 * @param uid
	 */
	public static void setUid(String uid) {
		PageExtra.uid = uid;
		AppSettings.getInstance().putString("extra-uid", uid);
	}

	/**
	 * 返回当前用户密码
	 */
	public static String getPsw() {
		return AppSettings.getInstance().getString("extra-psw", psw);
	}

	/**
	 * 设置当前用户密码
	 * 
	 * @param psw
	 */
	public static void setPsw(String psw) {
		PageExtra.psw = psw;
		AppSettings.getInstance().putString("extra-psw", psw);
	}

	/**
	 * 获取当前的sid
	 */
	public static String getSid() {
		return AppSettings.getInstance().getString("extra-sid", sid);
	}

	public static void setSid(String sid) {
		PageExtra.sid = sid;
		AppSettings.getInstance().putString("extra-sid", sid);
	}

	/**
	 * 获取当前的 subject_id
	 */
	public static String getSubjectid() {
		// The key mixes an underscore and a hyphen, extra-subject_id, and must match setSubjectid
		// exactly.
		return AppSettings.getInstance().getString("extra-subject_id", subjectid);
	}

	public static void setSubjectid(String subjectid) {
		PageExtra.subjectid = subjectid;
		AppSettings.getInstance().putString("extra-subject_id", subjectid);
	}

	/**
	 * 获取当前subjectName
	 */
	public static String getSubjectName() {
		return AppSettings.getInstance().getString("extra-subject-name", subjectName);
	}

	public static void setSubjectName(String subjectName) {
		PageExtra.subjectName = subjectName;
		AppSettings.getInstance().putString("extra-subject-name", subjectName);
	}

	/**
	 * 获取当前 boardid
	 */
	public static String getBoardid() {
		return AppSettings.getInstance().getString("extra-bid", boardid);
	}

	public static void setBoardid(String boardid) {
		PageExtra.boardid = boardid;
		AppSettings.getInstance().putString("extra-bid", boardid);
	}

	/**
	 * 返回当前登录状态
	 */
	public static boolean isLogin() {
		return AppSettings.getInstance().getBoolean("extra-login", isLogin);
	}

	/**
	 * 设置当前登录状态
	 * 
	 * @param isLogin
	 */
	public static void setLogin(boolean isLogin) {
		PageExtra.isLogin = isLogin;

		// The inverse goes into AppSettings' logged-out flag before extra-login is stored, so
		// setLogin(true) clears the logged-out flag and stores extra-login as true.
		AppSettings.getInstance().setLoggedOut(!isLogin);

		AppSettings.getInstance().putBoolean("extra-login", isLogin);
	}

	/**
	 * 返回当前
	 * 是学生还是老师
	 */
	public static boolean isTeacher() {
		// The teacher flag is read by several modules to choose screens, so its default of false
		// means an unset user is treated as not a teacher.
		return AppSettings.getInstance().getBoolean("extra-teacher", isTeacher);
	}

	/**
	 * 设置是否是老师
	 * 
	 * @param isTeacher
	 */
	public static void setIsTeacher(boolean isTeacher) {
		PageExtra.isTeacher = isTeacher;
		AppSettings.getInstance().putBoolean("extra-teacher", isTeacher);
	}

	/**
	 * 用于区别用户性别
	 */
	public static boolean isMen() {
		// Reads as true when nothing is stored, because the isMen field starts true.
		return AppSettings.getInstance().getBoolean("extra-men", isMen);
	}

	/**
	 * 用于区别用户性别
	 * 
	 * @param isMen
	 */
	public static void setIsMen(boolean isMen) {
		PageExtra.isMen = isMen;
		AppSettings.getInstance().putBoolean("extra-men", isMen);
	}

	/**
	 * 设置等级
	 * 
	 * @param grade
	 */
	public static void setGrade(int grade) {
		// Grade and expValue have no backing field and are stored as ints.
		AppSettings.getInstance().putInt("grade", grade);
	}

	/**
	 * 设置积分
	 * 
	 * @param expValue
	 */
	public static void setExpValue(int expValue) {
		AppSettings.getInstance().putInt("expValue", expValue);
	}

	/**
	 * 获取等级
	 */
	public static int getGrade() {
		// Returns -1 when no grade has been stored, which sets unset apart from a stored 0.
		return AppSettings.getInstance().getInt("grade", -1);
	}

	/**
	 * 获取积分
	 */
	public static int getExpValue() {
		// Returns -1 when no value has been stored.
		return AppSettings.getInstance().getInt("expValue", -1);
	}

	/**
	 * 获取当前是否购买套餐的状态
	 */
	public static boolean isBuy() {
		return AppSettings.getInstance().getBoolean("extra-buy", isBuy);
	}

	public static void setBuy(boolean isBuy) {
		PageExtra.isBuy = isBuy;
		AppSettings.getInstance().putBoolean("extra-buy", isBuy);
	}

	public static void setUserName(String s) {

		// Username and code go through AppSettings' own accessors rather than generic keys, so the
		// Username and code fields above play no part.
		AppSettings.getInstance().setUserName(s);
	}

	public static void setcode(String s) {
		AppSettings.getInstance().setCode(s);
	}

	public static String getcode() {
		return AppSettings.getInstance().getCode();
	}

	public static String getUserName() {
		return AppSettings.getInstance().getUserName();
	}

	/**
	 * 获取当前tid
	 */
	public static String getTopicid() {
		// Reads extra-tid, with the topicid field as fallback.
		return AppSettings.getInstance().getString("extra-tid", topicid);
	}

	public static void setTopicid(String topicid) {
		PageExtra.topicid = topicid;
		AppSettings.getInstance().putString("extra-tid", topicid);
	}

	/**
	 * 获取当前mid，为空时返回"-1"
	 */
	public static String getMajorid() {
		// Reads extra-mid with the majorid field as fallback, and turns a null or empty result
		// into "-1". For example, before setMajorid is called the field is "" and the method
		// returns "-1".
		String s = AppSettings.getInstance().getString("extra-mid", majorid);
		if (TextUtils.isEmpty(s)) {
			return "-1";
		}
		return s;
	}

	public static void setMajorid(String majorid) {
		PageExtra.majorid = majorid;
		AppSettings.getInstance().putString("extra-mid", majorid);
	}

	/**
	 * token
	 */
	public static String getToken() {
		// Token and longTime come straight from AppSettings with no local fallback.
		return AppSettings.getInstance().getToken();
	}

	/** 返回longTime **/
	public static String getLongTime() {
		return AppSettings.getInstance().getLongTime();
	}

	/**
	 * 返回当前课的Course的id
	 */
	public static String getCurrentLessonCourseId() {
		// Looks up the current syllabus entry through the application instance, and returns ""
		// rather than null when there is none.
		SyllabusInfo info = SenceDataOps.getCurrentSyllabus(ModelApplication.getInstance());
		if (info == null) {
			return "";
		}
		return info.getCourseID();
	}

	/**
	 * 获取当前课的prepareID
	 */
	public static String getCurrentLessonPrepareID() {
		// Unlike most getters here, this returns null when xjbk_prepareID has never been stored.
		return AppSettings.getInstance().getString("xjbk_prepareID", null);
	}

	/**
	 * 按当前课的SyllabusID获取prepareID
	 */
	private static String getPrepareID() {
		// Resolves the prepare id for the current syllabus entry through AppSettings.getPrepareId
		// keyed by its syllabus id, and returns "" when there is no entry.
		SyllabusInfo info = SenceDataOps.getCurrentSyllabus(ModelApplication.getInstance());
		if (info == null) {
			Logger.log(TAG, "getCurrentLessonPrepareID: sylabusInfo is null");
			return "";
		}

		// This checks the static field, not the stored preference. When the field is empty, the
		// course name is saved through setSubjectName, which also fills the field, so the log line
		// after it prints the new name.
		if (TextUtils.isEmpty(subjectName)) {
			setSubjectName(info.getCourse());
			Logger.log(TAG, "getCurrentLessonPrepareID: subjectName = " + subjectName);
		}
		return AppSettings.getInstance().getPrepareId(info.getSyllabusID());
	}

	public static boolean isSupportQR() {
		// Stored under preference_is_wisdom_class and defaults to false.
		return AppSettings.getInstance().getBoolean("preference_is_wisdom_class", false);
	}

	public static void setIsSupportQR(boolean isSupportQR) {
		AppSettings.getInstance().putBoolean("preference_is_wisdom_class", isSupportQR);
	}

	public static boolean isHuoDong() {
		return AppSettings.getInstance().getBoolean("ISHuoDong", false);
	}

	public static void setIsHuoDong(boolean isHuoDong) {
		AppSettings.getInstance().putBoolean("ISHuoDong", isHuoDong);
	}

	public static void setCurrentShowTaskId(String tid) {
		AppSettings.getInstance().putString(PREFERENCE_CURRENT_SHOW_TASKID, tid);
	}

	public static String getCurrentShowTaskId() {
		// Returns an empty string when no task id has been stored.
		return AppSettings.getInstance().getString(PREFERENCE_CURRENT_SHOW_TASKID, "");
	}

	public static void setCurrentShowTaskStatus(String status) {
		AppSettings.getInstance().putString(PREFERENCE_CURRENT_SHOW_TASK_STATUS, status);
	}

	public static String getCurrentShowTaskStatus() {
		// Falls back to "2" when no status has been stored.
		return AppSettings.getInstance().getString(PREFERENCE_CURRENT_SHOW_TASK_STATUS, "2");
	}

	public static boolean isSelectSchoolHint() {
		return AppSettings.getInstance().getBoolean(PageExtra.IS_SELECT_SCHOOL_HINT, isSelectSchoolHint);
	}

	public static void setIsSelectSchoolHint(boolean isSch) {
		PageExtra.isSelectSchoolHint = isSch;
		AppSettings.getInstance().putBoolean(PageExtra.IS_SELECT_SCHOOL_HINT, isSch);
	}

	public static boolean isSchoolTea() {
		return AppSettings.getInstance().getBoolean(PageExtra.IS_SCHOOL_TEA, isSchoolTea);
	}

	public static void setIsSchoolTea(boolean isSch) {
		PageExtra.isSchoolTea = isSch;
		AppSettings.getInstance().putBoolean(PageExtra.IS_SCHOOL_TEA, isSch);
	}

	public static boolean isRead() {
		return AppSettings.getInstance().getBoolean(PageExtra.IS_READ, isRead);
	}

	public static void setIsRead(boolean isRead) {
		PageExtra.isRead = isRead;
		AppSettings.getInstance().putBoolean(PageExtra.IS_READ, isRead);
	}
	public static boolean isThird() {
		return AppSettings.getInstance().getBoolean("isThird", isThird);
	}

	public static void setIsThird(boolean isThird) {
		PageExtra.isThird = isThird;
		AppSettings.getInstance().putBoolean("isThird", isThird);
	}

	public static void setloginType(String loginType) {
		AppSettings.getInstance().putString("loginType", loginType);
	}

	public static String getloginType() {
		// loginType and unionID have no backing field and default to an empty string.
		return AppSettings.getInstance().getString("loginType", "");
	}
	
	public static void setUnionID(String UnionID) {
		AppSettings.getInstance().putString("unionID", UnionID);
	}
	
	public static String getUnionID() {
		return AppSettings.getInstance().getString("unionID","");
	}

	public static boolean isIDNumber() {
		return AppSettings.getInstance().getBoolean(PageExtra.IS_ID_NUMBER, isIDNumber);
	}

	public static void setIsIDNumber(boolean isIDNumber) {
		PageExtra.isIDNumber = isIDNumber;
		AppSettings.getInstance().putBoolean(PageExtra.IS_ID_NUMBER, isIDNumber);
	}

	public static boolean isPlayerPopup() {
		return AppSettings.getInstance().getBoolean(PageExtra.IS_PLAYER_POPUP, isPlayerPopup);
	}

	public static void setIsPlayerPopup(boolean isIDNumber) {
		PageExtra.isPlayerPopup = isIDNumber;
		AppSettings.getInstance().putBoolean(PageExtra.IS_PLAYER_POPUP, isIDNumber);
	}

	public static boolean IsSeekPlayerPopup() {
		// The seek-popup flag has no backing field and defaults to false.
		return AppSettings.getInstance().getBoolean(PageExtra.IS_SEEK_PLAYER_POPUP, false);
	}

	public static void setIsSeekPlayerPopup(boolean isIsSeekPlayerPopup) {
		AppSettings.getInstance().putBoolean(PageExtra.IS_SEEK_PLAYER_POPUP, isIsSeekPlayerPopup);
	}
}
