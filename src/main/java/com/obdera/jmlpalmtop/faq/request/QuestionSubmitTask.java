/*
 * Posts a question to the server in the background and records the outcome locally. doInBackground
 * either sends a caller-supplied parameter map or builds one from the question according to type
 * and ModelApplication.courseName. onPostExecute passes the reply to handleSubmitResult. On code
 * "1" it posts an EventBus event, reports the submission, saves the question as submitted with the
 * server's id and sends message 1 with that id to the handler. A null reply or any other code goes
 * to saveDraft, which strips media tags and stores a draft under the same conditions as the upload
 * tasks.
 */
package com.obdera.jmlpalmtop.faq.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.db.FaqDbHelper;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.util.HttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 提交问题到服务器  传入数据:handler, Http参数MAP
 * 
 */
public class QuestionSubmitTask extends AsyncTask<Map<String, String>, Void, String> {

	private Context context;
	/**
	 * 映射表
	 */
	private Map<String, String> params;
	/**
	 * 多线程刷新UI
	 */
	private Handler handler;
	/**
	 * 问题实体类参数
	 */
	private FaqQuestion question;

	/**
	 * 类型
	 */
	private String type;
	/**
	 * 模式
	 */
	private int mode;

	/**
	 * 构造函数
	 * 
	 * @param handler
	 * @param question
	 */
	public QuestionSubmitTask(Context context, Handler handler, FaqQuestion question, String type, int mode) {
		this.handler = handler;
		this.context = context;
		this.question = question;
		this.type = type;
		this.mode = mode;
	}

	/**
	 * 调用Http提交问题
	 * 
	 */
	@Override
	protected String doInBackground(Map<String, String>... params) {
		String result = null;
		// A supplied map takes precedence over type. Any non-null Jy_url value selects the Jy
		// submit URL; otherwise the normal submit URL is used.
		if (params != null && params[0] != null) {
			this.params = params[0];
			String requestUrl = null;
			if (this.params.get("Jy_url") != null) {
				requestUrl = new FaqApiUrls().getJySubmitUrl();
				Logger.info("request", StringUtils.buildUrl(requestUrl, this.params));
			} else {
				requestUrl = new FaqApiUrls().getSubmitUrl();
				Logger.info("request", StringUtils.buildUrl(requestUrl, this.params));
			}
			// HttpUtil.post returns the raw reply, which handleSubmitResult then parses as JSON.
			result = HttpUtil.post(requestUrl, this.params, "utf-8");// 发http请求得到答疑ID
		} else {
			// 课程提交
			if ("1".equals(type) || "".equals(type) || type == null) {
				if ("dayiban".equals(ModelApplication.courseName)) {
					this.params = new FaqApiUrls().getDayibanParams(PageExtra.getUid(), PageExtra.getUserName(), question);
					result = HttpUtil.post(new FaqApiUrls().getDayibanSubmitUrl(), this.params, "utf-8");
				} else if ("yuren".equals(ModelApplication.courseName)) {
					Logger.error("AAA", "mQuestion:" + question.toString());
					this.params = new FaqApiUrls().getHomeworkParams(context, question);
					result = HttpUtil.post(new FaqApiUrls().getHomeworkSubmitUrl(), this.params, "utf-8");
				}
			} else if ("2".equals(type)) {
				// Type "2" builds the standard parameters, adds title and content explicitly and
				// posts them to the normal submit URL.
				this.params = new FaqApiUrls().buildParams(PageExtra.getUid(), PageExtra.getUserName(), question, 20, null, null);
				this.params.put("title", question.getTitle());
				this.params.put("content", question.getContent());
				String requestUrl = null;
				requestUrl = new FaqApiUrls().getSubmitUrl();
				Logger.info("request", StringUtils.buildUrl(requestUrl, this.params));
				result = HttpUtil.post(requestUrl, this.params, "utf-8");
			} else if ("3".equals(type)) {
			}

		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		handleSubmitResult(result);
	}

	/**
	 * 处理答疑提交请求的结果
	 * 
	 * @param result
	 *            答疑请求的结果
	 */
	protected void handleSubmitResult(String result) {
		Logger.error("AAA", "result" + result);
		if (result != null) {
			try {
				JSONObject jsonResult = new JSONObject(result);
				String code = jsonResult.getString("code");
				// Only code "1" counts as success. The event topic depends on the course name:
				// yuren goes to submit_homework and every other name to submit_dayiban.
				if (code != null && "1".equals(code)) {
					if ("yuren".equals(ModelApplication.courseName)) {
						EventBus.getDefault().post("提交成功", "submit_homework");// 发送事件到订阅者
					} else {
						EventBus.getDefault().post("提交成功", "submit_dayiban");// 发送事件到订阅者
					}
					String faqType = question.getFaqType();
					if (StringUtils.isEmpty(faqType)) {// 为空时给默认值"1"
						faqType = "1";
					}
					// 问题提交成功发送统计
					try {
						// Reporting errors are caught here so that an analytics failure can't stop
						// the local save below.
						com.obdera.analysis.AnalysisHelper.reportFaqSubmit(PageExtra.getUid(), faqType, "", "", "",question.getCourseID(), question.getFloorNumber());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Message 0 is sent here, and saveDraft then sends another message 0 carrying
					// a text, so the handler receives two failure messages for a rejected submit.
					handler.sendEmptyMessage(0);
					saveDraft();
					return;
				}
				// faqID is either a nested JSON object, or a plain value with createTime and
				// topicID beside it at the top level; the text check for '{' tells the two forms
				// apart.
				if (jsonResult.getString("faqID").contains("{")) {
					JSONObject _json = jsonResult.getJSONObject("faqID");
					// An object with exactly two fields is taken to hold only createTime and
					// faqID, so the parent id is left empty; otherwise topicID is read as well.
					if (_json.length() == 2) {
						params.put("createTime", _json.getString("createTime"));
						params.put("questionID", _json.getString("faqID"));
						params.put("parentID", "");
					} else {
						params.put("createTime", _json.getString("createTime"));
						params.put("questionID", _json.getString("faqID"));
						params.put("parentID", _json.getString("topicID"));
					}

					if (!params.get("parentID").equals("")) {
						question.setTopicId(params.get("parentID"));
					}

					// 先更新信息
					FaqDbHelper.updateSubmitState(PageExtra.getUid(), question.getTime(), "2", "1");// 先更新
					// The server's faqID becomes the question's id, so it must be an integer in
					// string form.
					question.setId(Integer.parseInt(params.get("questionID")));
					String qNo = question.getqNo();
					// A missing qNo, including the literal text "null", is stored as "0".
					if (qNo == null || "".equals(qNo) || "null".equals(qNo)) {
						question.setqNo("0");
					} else {
						question.setqNo(question.getqNo());
					}
					question.setIsSubmit("1");
					// The time is replaced with the server createTime only after updateSubmitState
					// has used the old local time as its key.
					question.setTime(params.get("createTime"));
					question.setUid(PageExtra.getUid());
					FaqDbHelper.saveQuestion(question, "2");
					// 传给线程的内容是答疑ID
					Message msg = handler.obtainMessage(1);
					// The handler receives message 1 with the server's faqID as its object.
					msg.obj = _json.getString("faqID");
					handler.sendMessage(msg);

				} else {
					// In the flat form, createTime, faqID and topicID must all be present.
					// Otherwise a JSONException ends the handling and no message is sent to the
					// handler.
					String _createTimeNew = jsonResult.getString("createTime");
					String _faqIDNew = jsonResult.getString("faqID");
					String _topicID = jsonResult.getString("topicID");

					params.put("createTime", _createTimeNew);
					params.put("questionID", _faqIDNew);
					params.put("parentID", _topicID);

					question.setTopicId(params.get("parentID"));
					// This runs before setTime, so the update is keyed by the local time rather
					// than the server createTime.
					FaqDbHelper.updateSubmitState(PageExtra.getUid(), question.getTime(), "2", "1");// 先更新
					question.setTime(params.get("createTime"));
					question.setId(Integer.parseInt(params.get("questionID")));
					question.setIsSubmit("1");
					// The teacher is cleared only in this flat branch.
					question.setTeacher("");
					// qNo为空时存为"0"
					String qNo = question.getqNo();
					if (qNo == null || "".equals(qNo) || "null".equals(qNo)) {
						question.setqNo("0");
					} else {
						question.setqNo(question.getqNo());
					}
					// 答疑提交成功后把存储起来的属性也放入数据库
					question.setUid(PageExtra.getUid());
					FaqDbHelper.saveQuestion(question, "2");

					// 传给线程的内容是答疑ID
					Message msg = handler.obtainMessage(1);
					msg.obj = jsonResult.getString("faqID");
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			saveDraft();
		}
		super.onPostExecute(result);
	}

	/**
	 * 失败时保存草稿
	 */
	private void saveDraft() {
		// 添加草稿标记，提交失败后删掉缓存
		String questionContent = question.getContent();
		// Cutting at the first <img drops every image tag and all text after it, including a voice
		// tag, e.g. abc<img id="0" src="a.jpg"/><cdel_voice>v</cdel_voice> becomes abc.
		if (questionContent.contains("<img")) {
			questionContent = questionContent.substring(0, questionContent.indexOf("<img"));
			question.setContent(questionContent);
		}
		question.setIsSubmit("2");
		// 答案置空，否则再次编辑时，答案会一起提交
		question.setAnswer(null);
		question.setHasAnswer(0);
		// 将ID放入要保存的数据库对象
		question.setId(question.get_id());
		// 也存一份时间Key值.
		question.setTime(question.getTime());
		question.setFloorNumber("0");
		// Unlike the upload tasks' drafts, this failure message carries a text as its object.
		Message msg = handler.obtainMessage(0);
		msg.obj = "提交失败，保存到草稿箱";
		handler.sendMessage(msg);

		question.setUid(PageExtra.getUid());
		if (AppSettings.getInstance().isLoggedIn(PageExtra.getUid())) {
			String courseID = question.getCourseID();
			// The draft reaches the database only for a logged-in user with a course id that is
			// neither empty nor "0", and only in mode 4. In every other case only the in-memory
			// question and the handler message change.
			if (courseID != null && !"".equals(courseID) && !"0".equals(courseID)) {
				if (mode == 4) {
					// isSubmit为1:表示是在草稿箱已经提交的答疑,2:表示的是草稿箱的答疑
					FaqDbHelper.updateSubmitState(PageExtra.getUid(), question.getTime(), "2", "1");// 后更新
					FaqDbHelper.saveQuestion(question, "2");
				}
			}
		}
	}
}
