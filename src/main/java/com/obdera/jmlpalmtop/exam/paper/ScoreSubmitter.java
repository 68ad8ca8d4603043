/*
 * Uploads the exam scores that are stored locally and not yet submitted for one user, then marks
 * the ones the server accepts. submitScores drives the flow. It reads pending score rows from the
 * last 7 days, loads each score's answered questions, and keeps only the objective ones. It wraps
 * each score in JSON, signs the payload with an encrypted pkey, and posts it as a form. A
 * successful response is a JSON array of paperScoreID/paperViewID pairs, and saveSubmitResults
 * writes each pair back, which drops that row from later pending queries. Rows that are not
 * confirmed stay pending and are sent again on the next call while still inside the 7-day window.
 */
package com.obdera.jmlpalmtop.exam.paper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.analysis.log.AnalysisLog;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.exam.entity.RecordQuestion;
import com.obdera.jmlpalmtop.exam.entity.ScoreInfo;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成绩提交器
 * 
 */
@SuppressLint("SimpleDateFormat")
public class ScoreSubmitter {

	private Context context;

	public ScoreSubmitter(Context context) {
		this.context = context;
	}

	/**
	 * 提交该用户未提交的成绩
	 * 
	 */
	public void submitScores(String userId) {
		// The post URL is the "examapi" base property followed by the score-submit interface
		// property.
		String postUrl = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE");
		
	
		HashMap<String, String> postParams = new HashMap<String, String>();

		// 得到当前的时间日期的字符串
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Day-only format; this same string goes into both the "time" parameter and the pkey, so
		// they always match.
		String currentTimeStr = sdf.format(new Date());
		// The personal key enters only the signature and is never sent as a parameter.
		String personalKey = BaseConfig.getInstance().getConfig()
				.getProperty("PERSONAL_KEY3");

		// 分别制作需要提交的各个参数
		String pkey = "";
		String userName = AppSettings.getInstance().getUserName();
		// The pkey below uses a literal "1" rather than this variable, so both must change
		// together.
		String platform = "1";
		String ltime = AppSettings.getInstance().getLtime();
		postParams.put("userID", userId);
		postParams.put("time", currentTimeStr);
		postParams.put("platformSource", platform);

		ArrayList<JSONObject> scoresArr = new ArrayList<JSONObject>();
		ArrayList<ScoreInfo> scores = queryUnsubmittedScores(userId);
		// With nothing pending, the method returns without making any request.
		if (scores.size() <= 0)
			return;
		for (ScoreInfo score : scores) {
			ArrayList<RecordQuestion> records = queryRecordQuestions(score
					.getPaperScoreID());
			JSONArray questionArrNew = buildQuestionArray(records);
			// A score with an empty paperViewID is left out of the payload even though its records
			// were queried, so it stays pending.
			if (!TextUtils.isEmpty(score.getPaperViewID())) {
				scoresArr.add(buildScoreJson(score, questionArrNew));
			}
		}
		postParams.put("paperScores", joinJsonArray(scoresArr));
		postParams.put("ltime", ltime);
		// The signature covers the exact paperScores text that is sent: with userId "u1", the
		// string is "u1" + "[{...}]" + "1" + date + personal key + user name. joinJsonArray
		// returns identical text both times because the objects do not change between the calls.
		pkey = userId + joinJsonArray(scoresArr) + "1" + currentTimeStr
				+ personalKey + userName;
		String enString = EncryptUtils.encrypt(pkey);
		postParams.put("pkey", enString);

		// The logged URL includes every post parameter, pkey among them.
		AnalysisLog.log("request", StringUtils.buildUrl(BaseConfig.getInstance().getConfig()
                .getProperty("examapi") + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE"), postParams));
		
		// 进行提交
		String resultJson = postForm(postUrl, postParams, null);
		// A null result means a non-200 status or an exception; nothing is marked, so the same
		// scores are retried on a later call.
		if (resultJson != null)
			saveSubmitResults(resultJson);
	}

	/**
	 * 根据成功上传场次编号，标记已成功上传
	 * 
	 * @param json
	 */
	public void saveSubmitResults(String json) {
		try {
			// The response must be a top-level JSON array. getString throws on a missing key, and
			// the single catch then skips every later entry, while entries already marked stay
			// marked.
			JSONArray jsonArray = new JSONArray(json);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String paperScoreID = jsonObj.getString("paperScoreID");
				String paperViewID = jsonObj.getString("paperViewID");
				markScoreSubmitted(paperScoreID, paperViewID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询所有未提交的成绩信息
	 * 
	 * @param userID
	 *            用户ID
	 * @return 扫描结果
	 */
	public ArrayList<ScoreInfo> queryUnsubmittedScores(String userID) {
		ArrayList<ScoreInfo> scores = new ArrayList<ScoreInfo>();

		// 得到查询SQL代码，条件是成绩为空，且未提交，且在7天之内创建。
		// 超过7天仍未提交的成绩不再提交。
		// 用户ID中的单引号需转义，防止SQL注入
		String sql = "select a.paperViewid,a.spendtime,a._id,a.paperid, a.cwid from "
				+ "qz_member_paper_score as a inner join qz_paper as b "
				+ "on a.paperviewid = b.paperviewid where a.paperscoreid "
				+ "is null and synstatus = 0 "
				+ "and julianday(datetime('now','localtime'))-julianday"
				+ "(a.CreateTime)< 7 and a.userid = '"
				+ String.valueOf(userID).replace("'", "''") + "'";

		Cursor cursor = ExamDatabase.getInstance().query(sql, null);

		// 开始扫描
		while (cursor.moveToNext()) {
			ScoreInfo score = new ScoreInfo();
			score.setPaperViewID(cursor.getString(0));
			score.setSpendtime(cursor.getString(1));
			score.setPaperScoreID(cursor.getString(2));
			score.setPaperID(cursor.getString(3));
			score.setCwID(cursor.getString(4));
			// The userID is copied from the argument, not read from the row.
			score.setUserID(userID);
			scores.add(score);
		}
		cursor.close();

		// 保存扫描结果
		return scores;
	}

	/**
	 * 查询某成绩的所有记录题
	 * 
	 * @param paperScoreID
	 *            成绩ID
	 * @return 扫描的记录题列表
	 */
	public ArrayList<RecordQuestion> queryRecordQuestions(String paperScoreID) {
		ArrayList<RecordQuestion> records = new ArrayList<RecordQuestion>();
		// Each answer row is joined to the question bank on questionid = _id. The filter value is
		// the local score _id from queryUnsubmittedScores, placed in the SQL unquoted. Cursor
		// columns 0–7 map in order to the setters below.
		String sql = "select a.questionid,a.useranswer, b.parentid, b.quesviewtype, b.questypeid, b.score, b.splitscore,b.answer from "
				+ "qz_member_paper_question as a inner join qz_question as b on a.questionid = b._id "
				+ "where a.paperscoreid = " + paperScoreID;
		Cursor cursor = ExamDatabase.getInstance().query(sql, null);
		while (cursor.moveToNext()) {
			RecordQuestion record = new RecordQuestion();
			record.setQuestionID(cursor.getString(0));
			record.setUserAnswer(cursor.getString(1));
			record.setParentID(cursor.getString(2));
			record.setQuesViewType(cursor.getString(3));
			record.setQuesType(cursor.getString(4));
			record.setScore(cursor.getString(5));
			record.setSplitScore(cursor.getString(6));
			record.setRightAnswer(cursor.getString(7));
			records.add(record);
		}
		cursor.close();
		return records;
	}

	/**
	 * 标记成绩为已提交
	 * 
	 * @param paperScoreID
	 */
	public static void markScoreSubmitted(String paperScoreID,
			String paperViewID) {
		// 得到字符串的SQL代码，值中的单引号需转义，防止SQL注入
		String sql = "update qz_member_paper_score set paperscoreid" + " = '"
				+ String.valueOf(paperScoreID).replace("'", "''")
				+ "',synstatus=1" + " where paperViewID = '"
				+ String.valueOf(paperViewID).replace("'", "''") + "'"
				+ " and _id = (select max(_id) from qz_member_paper_score where paperViewID = ?"
				+ " and userid = ? and synstatus = 0)";
		// Writing the server's paperScoreID and synstatus=1 removes the row from the unsubmitted
		// query. Only one row is updated: the current user's latest unsubmitted row of this
		// paperViewID (the one just sent; a batch marks its rows one answer each), so other
		// users' rows and attempts not sent stay unsubmitted.
		ExamDatabase.getInstance().execSQL(sql, new Object[]{paperViewID, PageExtra.getUid()});
	}

	/**
	 * 构造出成绩的JSON结构
	 * 
	 * @param score
	 *            成绩信息
	 * @param questionArr
	 *            成绩中包含的作答记录题的JSON数组
	 * @return
	 */
	static public JSONObject buildScoreJson(ScoreInfo score,
			JSONArray questionArr) {
		// If a put throws, the object is returned with only the keys set before the failure;
		// "CwID" is written with that exact casing.
		JSONObject paperObject = new JSONObject();
		try {
			paperObject.put("paperViewID", score.getPaperViewID());
			paperObject.put("spendTime", score.getSpendtime());
			paperObject.put("paperID", score.getPaperID());
			paperObject.put("CwID", score.getCwID());
			paperObject.put("question", questionArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paperObject;
	}

	/**
	 * An empty list gives "[]"; "" is returned only if putting an item throws.
	 */
	static public String joinJsonArray(ArrayList<JSONObject> items) {
		JSONArray result = new JSONArray();
		try {
			for (JSONObject item : items) {
				result.put(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return result.toString();
	}

	/**
	 * 构造记录题列表的JSON结构
	 * 
	 * @param records
	 *            记录题列表
	 * @return JSON结构
	 */
	static public JSONArray buildQuestionArray(ArrayList<RecordQuestion> records) {

		JSONArray questionArrNew = new JSONArray();
		try {
			for (RecordQuestion record : records) {
				// A null or non-numeric quesType makes Integer.valueOf throw. The catch sits
				// outside the loop, so that record and all later ones are dropped, and the array
				// built so far is returned.
				int quesType = Integer.valueOf(record.getQuesType());
				// 真正的题型只有单选、多选、判断等客观题
				if (ExamPartUtil.isObjectiveType(quesType)) {
					JSONObject question = new JSONObject();
					question.put("questionID", record.getQuestionID());
					question.put("userAnswer", record.getUserAnswer());
					question.put("score", record.getScore());
					question.put("splitScore", record.getSplitScore());
					question.put("parentID", record.getParentID());
					question.put("quesType", record.getQuesType());
					question.put("quesViewType", record.getQuesViewType());
					question.put("rightAnswer", record.getRightAnswer());
					questionArrNew.put(question);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return questionArrNew;
	}

	public static String postForm(String postUrl,
			Map<String, String> postParams, String charset) {
		// A null or empty charset falls back to UTF-8 for encoding the form body.
		if (!StringUtils.isNotEmpty(charset)) {
			charset = "UTF-8";
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null map sends an empty form.
		if (postParams != null) {
			Iterator<Entry<String, String>> iter = postParams.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				params.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}

		DefaultHttpClient client = null;
		HttpPost post = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Connecting and each socket read each time out after 10 seconds, ending in the null
			// return from the catch.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			client = new DefaultHttpClient(httpParameters);
			post = new HttpPost(postUrl);
			post.setEntity(new UrlEncodedFormEntity(params, charset));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The reply is always decoded as UTF-8, whatever charset was used for the request.
				return EntityUtils.toString(response.getEntity(), HTTP.UTF_8); // 返回字符串
			} else {
				// Aborting the request before returning null releases the connection when the
				// status is not 200.
				post.abort();
				return null; // 网络请求失败时，返回一个空对象
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection manager is shut down on every path, because each call creates its own
			// client.
			client.getConnectionManager().shutdown();
		}
	}
}
