/*
 * Uploads a question's recorded voice file, then either hands over to QuestionSubmitTask or saves
 * a draft. doInBackground posts the file at armPath with a MEDIA origin and a time-based secure
 * code, and returns the raw reply. onPostExecute accepts the reply only when it names a result
 * field. appendVoiceTag then wraps that value in a cdel_voice tag, appends it to the content and
 * to the shared request map, and starts the submit. Null replies, replies without a result field
 * and any parsing error all go to saveDraft.
 */
package com.obdera.jmlpalmtop.faq.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.db.FaqDbHelper;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器提交语音
 * 
 */
public class VoiceUploadTask extends AsyncTask<Map<String, String>, Void, String> {
	private Context context;
	/**
	 * 多线程刷新UI
	 */
	private Handler handler;
	/**
	 * 存储地址
	 */
	private String armPath;
	/**
	 * 问题实体类参数
	 */
	private FaqQuestion question;
	/**
	 * 映射表
	 */
	private Map<String, String> params;
	/**
	 * 类型
	 */
	private String type;
	/**
	 * 模式
	 */
	private int mode;

	public VoiceUploadTask(Context context, Handler handler, String armPath, FaqQuestion question, String type,
			int mode) {
		this.handler = handler;
		this.armPath = armPath;
		this.question = question;
		this.context = context;
		this.type = type;
		this.mode = mode;
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {
		// The caller's map is kept so appendVoiceTag can write the final content into it; only its
		// first element is read.
		this.params = params[0];
		// 调用HttpPost上传语音
		FaqApiUrls faqApiUrls = new FaqApiUrls();
		String url = faqApiUrls.getUploadUrl();
		String time = faqApiUrls.getTime();

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("origin", "MEDIA");
		postParams.put("time", time);
		postParams.put("securecode", EncryptUtils.encrypt("{APP_KEY}MEDIA" + time, 16));

		// A null reply from the upload is passed straight through and becomes a draft in
		// onPostExecute.
		String voiceResult = HttpUtil.uploadVoice(url, postParams, armPath);
		if (voiceResult != null) {
			return voiceResult;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// The reply is parsed as JSON first, so text that isn't JSON throws and is saved
				// as a draft. It then counts as uploaded only if its raw text contains the quoted
				// result key.
				if (result.contains("\"result\"")) {
					String jsonResult = jsonObj.getString("result");
					appendVoiceTag(jsonResult);
				} else {
					saveDraft();
				}
			} catch (Exception e) {
				e.printStackTrace();
				saveDraft();
			}
		} else {
			saveDraft();
		}
	}

	/**
	 * 成功时在内容后加入语音标签
	 * 
	 * @param voiceTag
	 */
	private void appendVoiceTag(String voiceTag) {
		// 传给线程的内容是空，因为只是刷新UI用
		Message msg = handler.obtainMessage(998);
		// Message 998 is sent before the content changes and before the submit starts.
		handler.sendMessage(msg);
		StringBuilder sb = new StringBuilder();
		sb.append(question.getContent());
		// Example: content abc<img id="0" src="a.jpg"/> with tag v.amr becomes abc<img id="0"
		// src="a.jpg"/><cdel_voice>v.amr</cdel_voice>.
		sb.append("<cdel_voice>");
		sb.append(voiceTag);
		sb.append("</cdel_voice>");
		question.setContent(sb.toString());
		if (params != null) {
			params.put("content", sb.toString());
		}
		question.setTime(question.getTime());

		// The submit uses the updated map when one exists. With a null map, QuestionSubmitTask
		// builds parameters from the question, which already holds the voice tag.
		new QuestionSubmitTask(context, handler, question, type, mode).execute(params);
	}

	/**
	 * 失败保存草稿
	 */
	private void saveDraft() {
		// 添加草稿标记，提交失败后删掉缓存
		String questionContent = question.getContent();
		// Trimming at the first <img removes the image tags appended by ImageUploadTask and
		// anything after them; content with no image tag is left whole.
		if (questionContent.contains("<img")) {
			questionContent = questionContent.substring(0, questionContent.indexOf("<img"));
			question.setContent(questionContent);
		}
		question.setAnswer(null);
		question.setHasAnswer(0);
		question.setIsSubmit("2");

		//存储草稿对象
		question.setUid(PageExtra.getUid());
		question.setArmPath(question.getArmPath());
		question.setImagePath(question.getImagePath());
		question.setTime(question.getTime());
		question.setFloorNumber("0");

		// 传给线程的内容是空，因为只是刷新UI用
		Message msg = handler.obtainMessage(0);
		handler.sendMessage(msg);

		// Database storage follows the same rule as the other tasks: a logged-in user, a course id
		// neither empty nor "0", and mode 4.
		if (AppSettings.getInstance().isLoggedIn(PageExtra.getUid())) {
			String courseID = question.getCourseID();
			if (courseID != null && !"".equals(courseID) && !"0".equals(courseID)) {
				if (mode == 4) {
					// isSubmit为1:表示是在草稿箱已经提交的答疑,2:表示的是草稿箱的答疑
					// 后更新
					FaqDbHelper.updateSubmitState(PageExtra.getUid(), question.getTime(), "2", "1");
					// 存储msg对象
					FaqDbHelper.saveQuestion(question, "2");
				}
			}
		}
	}
}
