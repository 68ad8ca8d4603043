/*
 * Builds request URLs and parameter maps for the exam service. Every public method starts from
 * commonParams, which reads the current user ID, token and ltime at call time and signs them. Each
 * method then adds its own fields and, except for the two collect methods, passes the map to url,
 * which prefixes the base address stored under the examapi config key. The collect methods return
 * the signed map itself. Nothing is cached between calls, so each result carries a fresh timestamp
 * and signature.
 */
package com.obdera.jmlpalmtop.exam.helper;

import android.content.Context;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 考试服务（examapi）的请求地址：教师随堂测的列表与操作
 */
public class ExamApiClient {

	/**
	 * Used only to look up the app's version name for the version parameter.
	 */
	private final Context context;

	public ExamApiClient(Context context) {
		this.context = context;
	}

	/**
	 * 公共参数：userID、time、version、platformSource、ltime，pkey 为 userID + time + key3 + token 的摘要
	 */
	private Map<String, String> commonParams() {
		Properties p = BaseConfig.getInstance().getConfig();
		String userID = PageExtra.getUid();
		// time is computed once and used both as a parameter and inside the signature, so the
		// value sent and the value signed always match.
		String time = TimeUtil.format(new Date());
		// A new HashMap is built on every call, so callers can add keys without affecting other
		// requests.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userID);
		params.put("time", time);
		params.put("version", AppInfo.getVersionName(context));
		params.put("platformSource", "1");
		params.put("ltime", AppSettings.getInstance().getLtime());
		// pkey is EncryptUtils.encrypt over userID + time + the PERSONAL_KEY3 property + token,
		// joined in that order; a null property or token is concatenated as the text "null" rather
		// than failing.
		params.put("pkey", EncryptUtils.encrypt(userID + time + p.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
		return params;
	}

	/**
	 * 服务器地址（hostKey，如 "examapi"）与接口路径（key）拼成的地址，不带参数；做题页用它作试卷题目的缓存键
	 */
	public static String buildUrl(String hostKey, String key) {
		// hostKey and key are property names, not addresses: the result is the value of hostKey
		// followed by the value of key, and a missing property contributes the text "null".
		Properties p = BaseConfig.getInstance().getConfig();
		return p.getProperty(hostKey) + p.getProperty(key);
	}

	private static String url(String key, Map<String, String> params) {
		Properties p = BaseConfig.getInstance().getConfig();
		// Always uses the examapi host; the query string itself is built by StringUtils.buildUrl.
		return StringUtils.buildUrl(p.getProperty("examapi") + p.getProperty(key), params);
	}

	/**
	 * 教师的随堂测列表，一页 pageSize 条，从 startSceneId 之后开始（"0" 为第一页）
	 *
	 * @param status 推送状态："" 全部，"0" 已推送，"1" 未推送，"2" 正在进行
	 */
	public String getSceneListUrl(String status, String pageSize, String startSceneId, String type) {
		Map<String, String> params = commonParams();
		params.put("status", status);
		params.put("pageSize", pageSize);
		// The paging cursor startSceneId is sent under the sceneTeachID name, the same name
		// getSceneActionUrl uses for the scene being acted on.
		params.put("sceneTeachID", startSceneId);
		params.put("type", type);
		return url("EXAM_SCENE_LIST", params);
	}

	/**
	 * 随堂测的操作
	 *
	 * @param type     1：推送，2：转发，3：删除
	 * @param sceneId  随堂测 id
	 * @param classIds 推送、转发到的班级 id（逗号分隔）
	 */
	public String getSceneActionUrl(String type, String sceneId, String classIds) {
		Map<String, String> params = commonParams();
		params.put("type", type);
		params.put("sceneTeachID", sceneId);
		params.put("classIDs", classIds);
		return url("EXAM_SCENE_ACTION", params);
	}

	/** 从错题本移除一道题 */
	public String getRemoveErrorUrl(String questionId, String courseId) {
		Map<String, String> params = commonParams();
		params.put("questionID", questionId);
		params.put("courseID", courseId);
		return url("EXAM_QZ_DELETE_ERROR_QUESTION", params);
	}

	/** 收藏一道题的参数 */
	public Map<String, String> getCollectParams(String questionId, String cwId, String locationDesc) {
		// Returns the signed map rather than a URL; no endpoint key is attached here.
		Map<String, String> params = commonParams();
		params.put("questionID", questionId);
		params.put("cwID", cwId);
		params.put("locationDesc", locationDesc);
		return params;
	}

	/** 取消收藏一道题的参数 */
	public Map<String, String> getCancelCollectParams(String questionId) {
		Map<String, String> params = commonParams();
		params.put("questionID", questionId);
		return params;
	}

	/** 作业的题目（作业 ID、题目范围标记、课件） */
	public String getHomeworkUrl(String workId, String queFlag, String cwareId) {
		Map<String, String> params = commonParams();
		params.put("workID", workId);
		params.put("queFlag", queFlag);
		params.put("cwareID", cwareId);
		return url("EXAM_HOMEWORK_QUESTIONS", params);
	}

	/** 学生端随堂测场景（题目与答题时限） */
	public String getSceneUrl(String sceneTeachId) {
		Map<String, String> params = commonParams();
		params.put("sceneTeachID", sceneTeachId);
		// The class ID is read from PageExtra at call time, not passed in.
		params.put("classID", PageExtra.getClassId());
		return url("LESSON_TEST_SCENE", params);
	}

	/** 学生的考试列表（第 startIndex 到 endIndex 条），cwID 为空时为学生所有课程的考试；应答另带学生的课程 */
	public String getStudentExamListUrl(String cwId, String startIndex, String endIndex) {
		Map<String, String> params = commonParams();
		params.put("cwID", cwId);
		params.put("startIndex", startIndex);
		params.put("endIndex", endIndex);
		return url("STUDENT_EXAM_LIST", params);
	}

	/** 我的任务考试标签页的考试列表：参数同上，isClose 1 未开始、2 进行中、3 已结束 */
	public String getTaskExamListUrl(String cwId, String startIndex, String endIndex) {
		Map<String, String> params = commonParams();
		params.put("cwID", cwId);
		params.put("startIndex", startIndex);
		params.put("endIndex", endIndex);
		// Same parameters as getStudentExamListUrl; only the endpoint key differs.
		return url("STU_TASK_EXAM_LIST", params);
	}

	/** 服务器当前时间（考试倒计时按它算） */
	public String getServerTimeUrl() {
		// Carries only the common parameters.
		return url("EXAM_SERVER_TIME", commonParams());
	}

	/** 教师出卷用的课程与班级 */
	public String getTeacherExamCoursesUrl() {
		// Like getServerTimeUrl, this sends only the common parameters.
		return url("TEACHER_EXAM_COURSES", commonParams());
	}

	/** 教师在一门课程（可选班级、状态筛选）下发布的试卷，startIndex 到 endIndex 条 */
	public String getTeacherExamListUrl(String courseId, String classId, String filter, String startIndex, String endIndex) {
		Map<String, String> params = commonParams();
		params.put("courseID", courseId);
		params.put("classID", classId);
		params.put("openStatus", filter);
		params.put("startIndex", startIndex);
		params.put("endIndex", endIndex);
		return url("TEACHER_EXAM_LIST", params);
	}

	/** 新建试卷草稿（课程按 courseId，没有时按课件 cwareId） */
	public String getTeacherPaperSaveUrl(String courseId, String cwareId, String paperName) {
		Map<String, String> params = commonParams();
		params.put("courseID", courseId);
		params.put("cwareID", cwareId);
		params.put("paperName", paperName);
		return url("TEACHER_PAPER_SAVE", params);
	}

	/** 删除一份试卷 */
	public String getTeacherPaperDeleteUrl(String paperId) {
		Map<String, String> params = commonParams();
		params.put("paperID", paperId);
		return url("TEACHER_PAPER_DELETE", params);
	}

	/** 一份试卷或一次随堂测的班级成绩（paperID 与 sceneTeachID 给一个） */
	public String getClassResultUrl(String paperId, String sceneTeachId) {
		Map<String, String> params = commonParams();
		// Both keys are always added, so the caller passes an empty value for the one it does not
		// use.
		params.put("paperID", paperId);
		params.put("sceneTeachID", sceneTeachId);
		return url("EXAM_CLASS_RESULT", params);
	}

	/** 批阅一个学生（studentId）一道主观题的作答，给 score 分 */
	public String getMarkAnswerUrl(String paperId, String studentId, String questionId, String score) {
		Map<String, String> params = commonParams();
		params.put("paperID", paperId);
		params.put("studentID", studentId);
		params.put("questionID", questionId);
		params.put("score", score);
		return url("EXAM_MARK_ANSWER", params);
	}

	/** 新建（sceneTeachID 为空）或修改随堂测 */
	public String getSceneSaveUrl(String sceneTeachId, String courseId, String cwId, String sceneTeachName) {
		Map<String, String> params = commonParams();
		params.put("sceneTeachID", sceneTeachId);
		params.put("courseID", courseId);
		params.put("cwID", cwId);
		params.put("sceneTeachName", sceneTeachName);
		return url("EXAM_SCENE_SAVE", params);
	}
}
