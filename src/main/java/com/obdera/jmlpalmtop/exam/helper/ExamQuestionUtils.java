/*
 * Static helpers for exam questions, with no fields and no shared state between calls. One group
 * turns a question list into a per-question index of part number, position in part and child
 * number, then folds that index into answer-card parts with a question count and score each.
 * Another group writes a serialized answer-record history to app storage, copies it to an external
 * copy, and reads it back, preferring the app-storage copy. The request methods build a signed
 * parameter map and queue a network call; results and failures reach the caller only through the
 * supplied Handler.
 */
package com.obdera.jmlpalmtop.exam.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.codec.ParamDecoder;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.FileOps;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.common.net.ApiClient;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.QuesPart;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.RecordHistoryBean;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.jmlpalmtop.exam.parse.ErrorQuestionParser;
import com.obdera.jmlpalmtop.exam.paper.PaperQuestionRequest2;
import com.obdera.jmlpalmtop.exam.paper.ErrorQuestionRequest;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.FaqPluger;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.store.net.StuCollectRequest;
import com.obdera.jmlpalmtop.store.request.ExamStoreApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装考题操作方法
 */
public class ExamQuestionUtils {

	/**
	 * 获得所有的ProblemID(去重)
	 * 
	 * @param paramArrayList
	 *            Question Array
	 * @return String ArrayList of ProblemID
	 */
	public static ArrayList<String> getQuestionIds(ArrayList<Question> paramArrayList) {
		// Deduplication uses List.contains, so cost grows with the square of the list size, and
		// the first-seen order is kept: ids [a, b, a] give [a, b].
		ArrayList<String> localArrayList = new ArrayList<String>();
		for (Question q : paramArrayList) {
			String problemID = q.getId();
			if (!localArrayList.contains(problemID)) {
				localArrayList.add(problemID);
			}
		}
		return localArrayList;
	}

	/**
	 * 生成所有问题的上下文索引
	 * 
	 * @param originalQuestionList
	 *            原始问题列表
	 * @return Map 所有问题索引 key=questionId，value是索引实体类
	 * @descp 对于5题型来说，父题的partIndex和questionIndex的值是没有意义的，而childIndex是有意义的
	 * @descp 对于其他题型来说，父题的partIndex和questionIndex是有意义的，而childIndex的值是无意义的
	 */
	public static HashMap<String, QuestionArray> buildQuestionArrayMap(ArrayList<Question> originalQuestionList) {
		HashMap<String, QuestionArray> map = new HashMap<String, QuestionArray>();
		// Only top-level questions drive the loop; children of a type-5 parent are found by
		// scanning the full original list. The map is keyed by child ids for type 5 and by the
		// question's own id for every other type.
		ArrayList<Question> parentQuestionList = getTopLevelQuestions(originalQuestionList);
		int size = parentQuestionList.size();
		String pviewName = null;
		int pIndex = 0;
		int qIndex = 0;
		for (int i = 0; i < size; i++) {
			// qIndex is advanced once per top-level question before the part check, which resets
			// it to 1 on a part change. Example: view types [单选, 单选, 多选] give (partIndex,
			// questionIndex) of (1,1), (1,2), (2,1).
			qIndex++;
			Question q = parentQuestionList.get(i);
			String viewTypeName = q.getViewTypeName();
			String qId = q.getId();
			int questionTypeId = q.getQuesTypeID();
			// A type-5 parent gets no entry of its own. All of its children share the same qIndex
			// and are told apart by childIndex.
			if (questionTypeId == 5) {
				// 5题型只为子题建立索引
				int childIndex = 0;
				// 根据子题的PID查询该子题的parent
				for (Question question : originalQuestionList) {
					if (qId.equals(question.getParentID())) {
						// The part check uses the parent's viewTypeName, so every child lands in
						// its parent's part. After the first child, pviewName already matches, so
						// later children never start a new part.
						if (pviewName == null || !pviewName.equals(viewTypeName)) {
							// 不一样
							pIndex++;
							pviewName = viewTypeName;
							qIndex = 1;
						}
						// childIndex is local to this parent's loop, so it counts 1, 2, 3… afresh
						// for each type-5 parent.
						childIndex++;
						QuestionArray qArray = new QuestionArray();
						qArray.setQuestionId(question.getId());
						qArray.setPartName(pviewName);
						qArray.setChildIndex(childIndex);
						qArray.setPartIndex(pIndex);
						qArray.setQuestionIndex(qIndex);
						// A repeated question id overwrites the earlier entry, so the last
						// occurrence wins.
						map.put(question.getId(), qArray);
					}
				}
			} else {
				// 此题和上一题的pviewName是否一样
				if (pviewName == null || !pviewName.equals(viewTypeName)) {
					// 不一样
					pIndex++;
					pviewName = viewTypeName;
					qIndex = 1;
				}
				QuestionArray qArray = new QuestionArray();
				qArray.setQuestionId(qId);
				qArray.setPartName(pviewName);
				qArray.setChildIndex(0);
				qArray.setPartIndex(pIndex);
				qArray.setQuestionIndex(qIndex);
				map.put(qId, qArray);
			}
		}
		return map;
	}

	/**
	 * 对试卷题型结构排序
	 * 
	 * @param hmQuesArrays
	 * @param hmQues
	 * @return
	 */
	public static QuesPart[] sortedQuesParts(HashMap<String, QuestionArray> hmQuesArrays, HashMap<String, Question> hmQues) {
		ArrayList<QuestionArray> allQuestionArrays = new ArrayList<QuestionArray>();
		if (hmQuesArrays.entrySet() != null) {
			for (Map.Entry<String, QuestionArray> entry : hmQuesArrays.entrySet()) {
				allQuestionArrays.add(entry.getValue());
			}
		}
		// Entries are ordered by partIndex only. HashMap iteration order is unspecified, so the
		// order within a part is arbitrary, but convertToQuesParts only counts entries per part,
		// so that order does not change the result.
		Collections.sort(allQuestionArrays, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				QuestionArray q1 = (QuestionArray) lhs;
				QuestionArray q2 = (QuestionArray) rhs;
				return comparePartIndex(q1, q2);
			}

			/**
			 * 根据partIndex排序
			 * 
			 * @param q1
			 * @param q2
			 * @return
			 */
			public int comparePartIndex(QuestionArray q1, QuestionArray q2) {
				return q1.getPartIndex() - q2.getPartIndex();
			}

		});
		// hmQues may be null; convertToQuesParts then loads each part's score from ExamDao
		// instead.
		return convertToQuesParts(allQuestionArrays, hmQues);
	}

	/**
	 * 获取答题卡题型结构
	 * 
	 * @param allQuestionArrays
	 * @return
	 */
	public static QuesPart[] convertToQuesParts(
			ArrayList<QuestionArray> allQuestionArrays, HashMap<String, Question> hmQues) {
		AppLog.debug(">] 设置答题卡分数 allQuestionArrays"); 
		AppLog.debug(">] 设置答题卡分数 hmQues");
		ArrayList<QuesPart> quesParts = new ArrayList<QuesPart>();
		// The walk needs entries grouped by partIndex, which the sort in sortedQuesParts provides.
		// A new QuesPart starts whenever partIndex differs from the previous entry. Example: part
		// indices [1, 1, 2] give two parts with counts 2 and 1.
		int prevIndex = -1;
		int quesCount = 0;
		int index = -1;
		for (QuestionArray qa : allQuestionArrays) {
			int partIndex = qa.getPartIndex();
			if (partIndex != prevIndex) {
				// A part's score comes from the first question met in that part only; later
				// questions in the same part do not affect it.
				float score;
				if (hmQues == null) {
					score = ExamDao.loadQuestionScore(qa.getQuestionId());
				} else {
					score = hmQues.get(qa.getQuestionId()).getScore();
				}
				QuesPart quesPart = new QuesPart();
				quesPart.setName(qa.getPartName());
				quesPart.setScore(score);
				quesPart.setQuestionCount(1);
				quesParts.add(quesPart);
				index++;
				quesCount = 1;
				prevIndex = partIndex;
			} else {
				quesCount++;
				// index always points at the last QuesPart added, so only the current part's count
				// grows.
				quesParts.get(index).setQuestionCount(quesCount);
			}
		}
		return (QuesPart[]) quesParts.toArray(new QuesPart[quesParts.size()]);
	}

	/**
	 * 获得所有顶层Question(不包含子题)
	 * 
	 * @param paramArrayList
	 *            Question Array
	 * @return parent Question Array
	 */
	public static ArrayList<Question> getTopLevelQuestions(
			ArrayList<Question> paramArrayList) {
		ArrayList<Question> localArrayList = new ArrayList<Question>();
		// Any exception, including iterating a null list, is logged, and the questions collected
		// so far are returned; a null list yields an empty list.
		try {
			for (Question q : paramArrayList) {
				// 0 代表 父题
				if ("0".equals(q.getParentID())) {
					localArrayList.add(q);
				}
			}
		} catch (Exception e) {
			Logger.error("getQuestionUnContainChild", e.getMessage());
		}
		return localArrayList;
	}

	/**
	 * 把所有的父题展开为子题,因为5型题父题没有选项，不便显示和统计
	 * 
	 * @param originalQuestionList
	 * @return
	 */
	public static ArrayList<Question> expandChildQuestions(
			ArrayList<Question> originalQuestionList) {
		ArrayList<Question> expandedQuestionList = new ArrayList<Question>();
		for (Question question : originalQuestionList) {
			// parseInt is outside any try block, so a non-numeric parent ID throws
			// NumberFormatException out of the whole call.
			int pid = Integer.parseInt(question.getParentID());
			if (pid == 0) {
				// 0 代表 父题
				int questionTypeId = question.getQuesTypeID();
				// A type-5 parent is replaced by its children, listed in the order they appear in
				// the original list. Each child is changed in place to carry the parent's view
				// type and content, so the caller's original list sees these changes as well.
				if (questionTypeId == 5) {
					// 根据父题查询该父题的子题
					for (Question q : originalQuestionList) {
						if (q.getParentID().equals(question.getId())) {
							// 如果子题的PID等于父题的ID
							q.setViewTypeName(question.getViewTypeName());// 具体题型
							q.setParentContent(question.getContent());
							expandedQuestionList.add(q);
						}
					}
				} else {
					// Other top-level questions are added as they are. Children are skipped by the
					// outer loop and enter the result only through a type-5 parent.
					expandedQuestionList.add(question);
				}
			}
		}
		return expandedQuestionList;
	}

	/**
	 * 跳转到相关答疑
	 * 
	 * @param context
	 * @param record
	 * @param siteCourseId
	 * @param questionNo
	 * @param paper
	 * @param pointID
	 */
	public static void startRelatedFaq(Context context, RecordBean record,
			String siteCourseId, String questionNo, Paper paper, String pointID) {
		// 如果siteCourseId为空,则交互课程号使用record里面的，否则使用siteCourseId
		if (TextUtils.isEmpty(siteCourseId) && record != null) {
			siteCourseId = record.getSiteCourseID();
		}
		//如果交互课程号为空，则不能跳转到答疑界面
		if(!TextUtils.isEmpty(siteCourseId)){
			Intent intent = new Intent();
			intent.putExtra("siteCourseID", siteCourseId);
			intent.putExtra("QNo", questionNo);
			intent.putExtra("QNoName", pointID);
			// The paper name is taken from paper first, then from record's title. With neither,
			// the QNoPaperName extra is left out.
			if (paper != null) {
				intent.putExtra("QNoPaperName", paper.getPaperViewName());
			} else if (record != null) {
				intent.putExtra("QNoPaperName", record.getTitle());
			}
			intent.putExtra("type", 1);
			FaqPluger faqPluger = new FaqPluger("相关答疑", "");
			faqPluger.setType(2);
			faqPluger.setIntent(intent);
			faqPluger.start(context);
		}
	}
	/**
	 * 强联提问
	 * @param context
	 * @param ques
	 * @param pointQuestion
	 */
	public static void startFaqAskActivity(Context context, Question ques,PointTest pointQuestion) {	
		// pointQuestion must be non-null because its course id is read before any check. An empty
		// course id makes the method a no-op.
		String courseId=pointQuestion.getCourseId();
		//如果交互课程号为空，则不能跳转到答疑界面
		if(StringUtils.isNotNull(courseId)){
			Intent intent = new Intent(context, FaqAskLandscapeNewActivity.class);
			intent.putExtra("qNoName", ques.getContent());
			// The FaqQuestion is built with fixed category "16" and FAQ type "0". It travels both
			// as an intent extra and inside the parameter map built by FaqApiUrls.
			FaqQuestion question = new FaqQuestion();
			question.setCategoryID("16");
			question.setCourseID(courseId);
			question.setFaqType("0");
			intent.putExtra("question", question);
			intent.putExtra("maps", new FaqApiUrls().buildParams(
					PageExtra.getUid(), PageExtra.getUserName(), question, 20,
					"" + ques.getId(), ""));
			intent.putExtra("type", 2);
			context.startActivity(intent);
		}
	}

	/**
	 * 存储到本地和内存卡中
	 * 
	 * @param context
	 * @param fileName
	 * @param history
	 */
	public static void saveRecordHistory(Context context, String fileName, RecordHistoryBean history) {
		// When getRecordCmd() returns 1 nothing is written, and the files already on disk stay
		// untouched.
		if (history.getRecordCmd() != 1) {
			try {
				// 存放答题记录的本地文件
				File localFile = new File(getLocalFilePath(context, fileName));

				// 删除原有文件，然后创建新文件
				localFile.delete();
				// The parent directory is created first, because File.createNewFile throws
				// IOException when the directory is missing.
				FileOps.createDir(localFile.getParent());
				localFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(localFile);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				// RecordHistoryBean must be Serializable; otherwise writeObject throws and the
				// catch below drops the whole save, external copy included.
				oos.writeObject(history);
				oos.close();
				fos.close();

				// 存放答题记录的外部文件
				if (FileChecker.hasWritableSdCard()) {
					File externalFile = new File(getExternalFilePath(fileName));
					if (externalFile.exists()) {
						externalFile.delete();
					}
					FileOps.createDir(externalFile.getParent());
					externalFile.createNewFile();
					copyFile(localFile, externalFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取历史文件
	 * 
	 * @param context
	 * @param fileName
	 */
	public static RecordHistoryBean loadRecordHistory(Context context, String fileName) {
		RecordHistoryBean history = null;
		try {

			File externalFile = null;
			// 存放答题记录的本地文件
			File localFile = new File(getLocalFilePath(context, fileName));
			if (FileChecker.hasWritableSdCard()) {
				// 存放答题记录的外部文件
				externalFile = new File(getExternalFilePath(fileName));
			}
			// 优先使用本地文件，其次使用外部文件
			if (localFile.exists()) {
				externalFile = localFile;
			} else if (externalFile == null || !externalFile.exists()) {
				externalFile = null;
			}
			if (externalFile != null && externalFile.exists()) {
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(externalFile));
				// A file holding another type causes a ClassCastException, which is caught, so the
				// method returns null. It also returns null when no file exists or reading fails.
				history = (RecordHistoryBean) ois.readObject();
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return history;
	}

	/**
	 * 判断本地或内存卡中是否存在历史文件
	 * 
	 * @param context
	 * @param fileName
	 */
	public static boolean hasRecordHistory(Context context, String fileName) {
		// This uses the same source choice as loadRecordHistory but without reading, so true does
		// not promise that the file deserializes.
		boolean hasFile = false;
		try {
			File externalFile = null;
			// 存放答题记录的本地文件
			File localFile = new File(getLocalFilePath(context, fileName));
			if (FileChecker.hasWritableSdCard()) {
				// 存放答题记录的外部文件
				externalFile = new File(getExternalFilePath(fileName));
			}
			// 优先使用本地文件，其次使用外部文件
			if (localFile.exists()) {
				externalFile = localFile;
			} else if (externalFile == null || !externalFile.exists()) {
				externalFile = null;
			}
			if (externalFile != null && externalFile.exists()) {
				hasFile = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasFile;
	}

	/**
	 * 删除文件
	 * 
	 * @param context
	 * @param fileName
	 */
	public static void deleteRecordHistory(Context context, String fileName) {
		try {
			File externalFile = null;
			// 存放答题记录的本地文件
			File localFile = new File(getLocalFilePath(context, fileName));
			if (FileChecker.hasWritableSdCard()) {
				// 存放答题记录的外部文件
				externalFile = new File(getExternalFilePath(fileName));
			}
			// Both copies are removed independently, so a missing local file does not stop removal
			// of the external one.
			if (localFile.exists()) {
				localFile.delete();
			}
			if (externalFile != null && externalFile.exists()) {
				FileOps.delete(externalFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getLocalFilePath(Context context, String fileName) {
		// fileName is appended with no separator, so callers must include the leading slash:
		// "/rec1" gives "<filesDir>/rec1".
		return context.getFilesDir().getAbsolutePath() + fileName;
	}

	public static String getExternalFilePath(String fileName) {
		// The external path is the storage root, a slash, the configured downloadpath, then
		// "/exam_temp" and fileName. For example, "/rec1" gives
		// "<root>/<downloadpath>/exam_temp/rec1".
		String externalFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		String tempPath = externalFilePath + BaseConfig.getInstance().getConfig().getProperty("downloadpath") + "/exam_temp";
		externalFilePath = tempPath + fileName;
		return externalFilePath;
	}

	/**
	 * 拷贝文件
	 * 
	 * @param oldfile
	 *            File 原文件
	 * @param newFile
	 *            File 复制后的文件
	 * @return boolean
	 */
	public static boolean copyFile(File oldfile, File newFile) {
		try {
			int byteread = 0;

			InputStream inStream = new FileInputStream(oldfile); // 读入原文件
			FileOutputStream fs = new FileOutputStream(newFile);
			byte[] buffer = new byte[1024 * 7];
			// The copy runs in 7 KB chunks until read returns -1. Any exception makes the method
			// return false.
			while ((byteread = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, byteread);
			}
			fs.close();
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	/**
	 * 网络请求获取试卷的题目
	 * 
	 * @param context
	 * @param handler
	 * @param examPaper
	 */
	public static void requestPaperQuestions(final Context context, final Handler handler, Paper examPaper) {
		Map<String, String> map = new HashMap<String, String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The date is the device's local date as yyyy-MM-dd. The same string feeds both pkey and
		// the time parameter.
		String date = format.format(new Date());

		String paperViewID = examPaper.getPaperViewID();
		// pkey is the EncryptUtils result over paperViewID, "1", the date, the configured
		// PERSONAL_KEY3 and the stored token, concatenated in that order.
		String encryptResult = paperViewID + "1" + date + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + AppSettings.getInstance().getToken();
		String pkey = EncryptUtils.encrypt(encryptResult);
		map.put("pkey", pkey);
		map.put("time", date);
		map.put("paperViewID", paperViewID);
		map.put("userID", PageExtra.getUid());
		map.put("classID", PageExtra.getClassId());
		map.put("courseID", examPaper.getCourseID());
		map.put("platformSource", "1");
		// A fresh random long is added on each call, so two calls never build the same URL.
		map.put("random", String.valueOf(new Random().nextLong()));
		map.put("ltime", AppSettings.getInstance().getLongTime());

		// 网络请求地址
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE"), map);

		// Success is handled inside PaperQuestionRequest2, which receives the handler. A Volley
		// error shows a toast and sends empty message 12.
		PaperQuestionRequest2 paperQuestionRequest = new PaperQuestionRequest2(handler, context, url, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.show(context, "出现一个未知错误，请重试下");
				handler.sendEmptyMessage(12);
				return;
			}
		}, paperViewID);
		BaseApplication.getInstance().addToRequestQueue(paperQuestionRequest);
	}

	/**
	 * 网络请求获取试卷的题目新版
	 * 
	 * @param context
	 * @param handler
	 * @param examPaper
	 */
	public static void requestPaperQuestionsNew(final Context context,final Handler handler, Paper examPaper, String intefaceFlag) {
		AppLog.debug(">] 网络请求获取试卷的题目新版 学生用 getPaperQuestionDataFromNetNew");
		Map<String, String> map = new HashMap<String, String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = TimeUtil.formatDate(new Date());

		// Unlike requestPaperQuestions, this pkey covers the user id, "1", the app version name,
		// the date, the key and the token; the paper id is not part of it.
		String encryptResult = PageExtra.getUid()  + "1"
				+ AppInfo.getVersionName(BaseApplication.appContext) + date + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ AppSettings.getInstance().getToken();
		String pkey = EncryptUtils.encrypt(encryptResult);
		map.put("pkey", pkey);
		map.put("ltime", AppSettings.getInstance().getLongTime());
		map.put("platformSource", "1");
		map.put("time", date);
		map.put("version", AppInfo.getVersionName(BaseApplication.appContext));
		map.put("userID", PageExtra.getUid());
		map.put("paperID", examPaper.getPaperID());
		map.put("cwID", examPaper.getCwID());
		// The caller's intefaceFlag is sent as cwareID. paperID and cwID identify the paper here,
		// while paperViewID goes only to the request object.
		map.put("cwareID", intefaceFlag);
		map.put("isSet", "2");

		// 网络请求地址
		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW"), map);
		AppLog.debug(">] 考试请求题url=" + url);

		PaperQuestionRequest2 paperQuestionNewRequest = new PaperQuestionRequest2(handler, context, url,new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.show(context, "出现一个未知错误，请重试下");
				handler.sendEmptyMessage(12);
				return;
			}
		}, examPaper.getPaperViewID());
		BaseApplication.getInstance().addToRequestQueue(paperQuestionNewRequest);
	}

	/**
	 * 从网络上下载错题
	 * 
	 * @param context
	 * @param courseId
	 * @param startRow
	 * @param handler
	 */
	public static void requestErrorQuestions(final Context context, String courseId, String startRow, final Handler handler) {
		// A null context returns with no handler message, so a caller waiting on the Handler hears
		// nothing.
		if (context == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// This pkey takes its token from PageExtra, not from AppSettings as the paper requests do.
		String pkey = EncryptUtils.encrypt(PageExtra.getUid() + courseId + startRow + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken());
		params.put("userID", PageExtra.getUid());
		params.put("platformSource", "1");
		params.put("version", AppInfo.getVersionName(context));
		params.put("time", TimeUtil.formatDate(new Date()));
		params.put("ltime", PageExtra.getLongTime());
		params.put("courseID", courseId);
		params.put("startRow", startRow);
		params.put("pkey", pkey);

		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_ERROR_QUESTION"), params);
		// On network failure the handler gets message 933 with arraylenth 0 and endRow -1, the
		// same empty-page message the other list requests send.
		ErrorQuestionRequest errorRequest = new ErrorQuestionRequest(handler, context, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Logger.warn("get Error Question", "net error");
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("arraylenth", 0);
				bundle.putInt("endRow", -1);
				msg.setData(bundle);
				msg.what = 933;
				handler.sendMessage(msg);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(errorRequest);

	}

	/**
	 * 获取章节错题
	 * 
	 * @param context
	 * @param courseId
	 * @param startRow
	 * @param pointID
	 * @param chapterId
	 * @param handler
	 */
	public static void requestChapterErrorQuestions(final Context context, String courseId, String startRow,
			String pointID, String chapterId, final Handler handler) {
		if (context == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();

		// 封装数据
		params.put("courseID", courseId);
		params.put("startRow", startRow);
		params.put("pointID", pointID);
		params.put("chapterID", chapterId);
		params.put("time", TimeUtil.formatDate(new Date()));
		// The pkey covers the user id, course id and startRow; pointID and chapterId are sent but
		// are not part of it.
		String pkey = EncryptUtils.encrypt(PageExtra.getUid() + courseId + startRow
				+ ApiClient.PERSONAL_KEY + ApiClient.getInstance().getToken());
		params.put("pkey", pkey);

		ApiClient.getInstance().request(ApiUrls.CHAPTER_ERROR_QUESTIONS, params, new ResponseListener() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					// A code of "1" means the encoded paramValue is decoded and parsed. Any other
					// code sends the empty 933 message, though if "msg" is missing, getString
					// throws first and no message is sent.
					if (code.equals("1")) {
						String questionJsonMsg = jsonObject.getString("paramValue");// 获得params
						questionJsonMsg = ParamDecoder.decode(questionJsonMsg);
						final String finalJson = questionJsonMsg;
						// Parsing runs on a new thread per response; ErrorQuestionParser is given
						// the handler, so its results reach the caller through it.
						new Thread() {
							@Override
							public void run() {
								ErrorQuestionParser parser = new ErrorQuestionParser(handler);
								parser.parse(finalJson);
							};
						}.start();
					} else {
						String msg = jsonObject.getString("msg");
						Message handlerMsg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("arraylenth", 0);
						bundle.putInt("endRow", -1);
						handlerMsg.setData(bundle);
						handlerMsg.what = 933;
						handler.sendMessage(handlerMsg);
					}
				} catch (Exception e) {
					// A malformed response is only printed and no handler message follows, so this
					// request does not always end with a message.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String arg0) {
				// A transport failure sends the same empty 933 message as a non-"1" code.
				super.onFailure(arg0);
				Logger.warn("get Error Question", "net error");
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("arraylenth", 0);
				bundle.putInt("endRow", -1);
				msg.setData(bundle);
				msg.what = 933;
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * 获取收藏列表
	 * 
	 * @param context
	 * @param courseId
	 * @param startRow
	 * @param handler
	 */
	public static void requestStoreList(final Context context, String courseId, String startRow, final Handler handler) {
		if (context == null) {
			return;
		}
		// ExamStoreApi builds the full URL. StuCollectRequest handles success through the handler,
		// and a Volley error sends the empty 933 message.
		String urlStr = new ExamStoreApi(context).fetchQuestionPage(
				courseId, startRow);
		StuCollectRequest request = new StuCollectRequest(handler, context, urlStr, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("arraylenth", 0);
				bundle.putInt("endRow", -1);
				msg.setData(bundle);
				msg.what = 933;
				handler.sendMessage(msg);
			}
		});

		BaseApplication.getInstance().addToRequestQueue(request);

	}

	/**
	 * 按照章节获取收藏列表
	 * 
	 * @param context
	 * @param courseId
	 * @param startRow
	 * @param pointID
	 * @param chapterId
	 * @param handler
	 */
	public static void requestFilteredStoreList(final Context context,
			String courseId, String startRow, String pointID,
			String chapterId, final Handler handler) {
		if (context == null) {
			return;
		}
		// This works like requestStoreList, except the URL also filters by point and chapter.
		String url = new ExamStoreApi(context).fetchChapterQuestions(
				courseId, startRow, pointID, chapterId);
		StuCollectRequest request = new StuCollectRequest(handler, context,
				url, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("arraylenth", 0);
						bundle.putInt("endRow", -1);
						msg.setData(bundle);
						msg.what = 933;
						handler.sendMessage(msg);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 生成所有问题的上下文索引(给答题卡使用)
	 * 
	 * @param mCommonResult
	 *            原始问题列表
	 * @return Map 所有问题索引 key=questionId，value是索引实体类
	 */
	public static HashMap<String, QuestionArray> buildSimpleQuestionArrayMap(ArrayList<SimpleQuestion> mCommonResult) {
		// 问题索引
		HashMap<String, QuestionArray> map = new HashMap<String, QuestionArray>();
		// 如果集合为空，返回空的map
		if (mCommonResult == null || mCommonResult.size() == 0) {
			// A null or empty list returns an empty map rather than throwing.
			return map;
		}
		String pviewName = null;
		int pIndex = 0;
		int qIndex = 0;
		// This groups the same way as buildQuestionArrayMap but with no type-5 expansion. Parts
		// follow runs of equal type names, so a type that reappears later gets a new part: types
		// [A, B, A] give partIndex 1, 2, 3.
		for (int i = 0; i < mCommonResult.size(); i++) {
			qIndex++;
			SimpleQuestion q = mCommonResult.get(i);
			String viewTypeName = q.getQuesTypeName();
			String qId = q.getQuestionId();
			// 此题和上一题的pviewName是否一样
			if (pviewName == null || !pviewName.equals(viewTypeName)) {
				// 不一样
				pIndex++;
				pviewName = viewTypeName;
				qIndex = 1;
			}
			QuestionArray qArray = new QuestionArray();
			qArray.setQuestionId(qId);
			qArray.setPartName(pviewName);
			qArray.setChildIndex(0);
			qArray.setPartIndex(pIndex);
			qArray.setQuestionIndex(qIndex);
			map.put(qId, qArray);
		}
		return map;
	}

	/**
	 * 获取所有问题的ids(去重)
	 * 
	 * @param questionList
	 * @return
	 */
	public static ArrayList<String> getSimpleQuestionIds(ArrayList<SimpleQuestion> questionList) {
		ArrayList<String> idlist = new ArrayList<String>();
		for (SimpleQuestion q : questionList) {
			String id = q.getQuestionId();
			// Deduplication keeps the first occurrence and is quadratic, like getQuestionIds.
			if (!idlist.contains(id)) {
				idlist.add(id);
			}
		}
		return idlist;
	}



	/**
	 * 根据problemID来缓存错题
	 * 
	 * @param errorQuestions
	 * @return
	 */
	public static HashMap<String, ErrorQuestion> mapErrorQuestionsById(
			ArrayList<ErrorQuestion> errorQuestions) {
		HashMap<String, ErrorQuestion> param = new HashMap<String, ErrorQuestion>();
		for (ErrorQuestion er : errorQuestions) {
			// Error questions sharing a QuestionID collapse to the last one in the list.
			param.put(er.getQuestionID(), er);
		}
		return param;
	}
	
	  /**保存问题
	 * @param jsonArray
	 */
	public static void saveQuestionCache(JSONArray jsonArray){
	    	// A null or empty array leaves the previously cached string in place.
	    	if (jsonArray != null && jsonArray.length() > 0) {
				AppSettings.getInstance().setQuestionCache(jsonArray.toString());
			}
	    }
	  /**获取问题保存字符串
	 * @return
	 */
	public static String getSessionInfo(){
			// This returns whatever saveQuestionCache last stored through AppSettings, as a JSON
			// array string.
			return  AppSettings.getInstance().getQuestionCache();
	    }




}
