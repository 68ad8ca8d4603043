/*
 * Uploads a question's images in the background, then either continues the submit chain or falls
 * back to a draft. doInBackground posts each local image to the upload URL, turns each server
 * reply into an img tag with buildImageTag and appends the tags to the question content.
 * onPostExecute stores that content in the question and in the request map, then starts
 * VoiceUploadTask if a voice path is set or QuestionSubmitTask otherwise. A null result means an
 * upload failed; saveDraft then marks the question as a draft and may store it, and the handler is
 * notified either way.
 */
package com.obdera.jmlpalmtop.faq.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;
import com.obdera.jmlpalmtop.faq.db.FaqDbHelper;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器提交图片
 * 
 * 
 */
public class ImageUploadTask extends AsyncTask<Map<String, String>, Void, String> {

	private Context context;
	/**
	 * 多线程刷新UI
	 */
	private Handler handler;
	/**
	 * 映射表
	 */
	private Map<String, String> params;
	/**
	 * 图片List
	 */
	private List<String> imagePaths;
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
	 * @param imagePaths
	 * @param question
	 */
	public ImageUploadTask(Context context, Handler handler, List<String> imagePaths, FaqQuestion question, String type,
			int mode) {
		this.handler = handler;
		this.imagePaths = imagePaths;
		this.question = question;
		this.context = context;
		this.type = type;
		this.mode = mode;
	}

	/**
	 * 上传图片，并把图片标签拼接到问题内容后
	 * 
	 */
	@Override
	protected String doInBackground(Map<String, String>... params) {
		// Only the first map is used. It is kept so onPostExecute can put the new content into it
		// and pass it down the chain.
		this.params = params[0];
		// 调用HttpPost上传图片
		FaqApiUrls faqApiUrls = new FaqApiUrls();
		String url = faqApiUrls.getUploadUrl();
		String time = faqApiUrls.getTime();
		// The secure code is computed from a fixed prefix, the FAQ origin and the same time value
		// that is sent in the time field.
		String keyString = EncryptUtils.encrypt("{APP_KEY}FAQ" + time, 16);
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("origin", "FAQ");
		postParams.put("time", time);
		postParams.put("securecode", keyString);
		StringBuilder sb = new StringBuilder(question.getContent());
		// With no images the original content is returned unchanged, so the chain continues
		// without any upload.
		if (imagePaths == null || imagePaths.size() == 0) {
			return sb.toString();
		}
		for (int i = 0; i < imagePaths.size(); i++) {
			String path = imagePaths.get(i);
			if (path.contains("file://")) {
				path = path.replace("file://", "");
			}
			// Images upload in order. The first empty or unusable result returns null and leads to a draft,
			// even if earlier images were uploaded.
			String imageResult = HttpUtil.uploadImage(url, postParams, path);
			String imageTag = StringUtils.isEmpty(imageResult) ? null : buildImageTag(i, imageResult);
			if (imageTag != null) {
				sb.append(imageTag);
			} else
				return null;
		}
		return sb.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			question.setContent(result);
			// 传给线程的内容是空，因为只是刷新UI用
			Message msg = handler.obtainMessage(999);
			handler.sendMessage(msg);
			// params is null when execute was called with a null map; QuestionSubmitTask then
			// builds its own request parameters from the question and type.
			if (params != null) {
				params.put("content", result);
			}
			question.setTime(question.getTime());
			// 如果有音频调用音频类上传音频
			if (question.getArmPath() != null) {
				// The voice task receives the same map and appends its tag after the image tags
				// before submitting.
				new VoiceUploadTask(context, handler, question.getArmPath(), question, type, mode).execute(params);
			} else {
				// 如果没音频，只有图片，直接提交
				new QuestionSubmitTask(context, handler, question, type, mode).execute(params);
			}
		} else {
			saveDraft();
		}

	}

	/**
	 * 服务器返回的JSON字符串中解析图片路径,返回图片路径字符串
	 * 
	 * @param i
	 *            图片索引
	 * @param imageResult
	 *            图片上传请求的返回结果
	 * @return img标签字符串
	 */
	public String buildImageTag(int i, String imageResult) {
		// Example: i = 0 and a reply {"result":"a.jpg"} give <img id="0" src="a.jpg"/>. A reply
		// without a result field, or with an empty one, yields null, which makes the whole upload
		// fail.
		String imageTag = null;
		try {
			JSONObject imageObj = new JSONObject(imageResult);
			String picurl = imageObj.getString("result");
			if (picurl != null && !StringUtils.isEmpty(picurl)) {
				StringBuilder builder = new StringBuilder("<img");
				builder.append(" id=\"").append(String.valueOf(i)).append("\"");
				builder.append(" src=\"").append(picurl).append("\"");
				builder.append("/>");
				imageTag = builder.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imageTag;
	}

	/**
	 * 失败保存草稿
	 */
	private void saveDraft() {
		// 添加草稿标记
		question.setContent(question.getContent());
		// Image tags are only written into the question after every upload succeeds, so on this
		// path the content is still what it was before the upload.
		question.setAnswer(null);
		question.setHasAnswer(0);
		question.setIsSubmit("2");
		//存储草稿对象
		question.setUid(PageExtra.getUid());
		question.setArmPath(question.getArmPath());
		List<String> images = question.getImages();
		// Local image paths are joined with '#' for storage, e.g. a.jpg and b.jpg become
		// a.jpg#b.jpg. With no images the stored image path is left as it was.
		if (images != null && images.size() > 0) {
			StringBuilder builder = new StringBuilder();
			int index = 0;
			for (String path : images) {
				builder.append(path);
				if (index < images.size() - 1) {
					builder.append("#");
				}
				index++;
			}
			question.setImagePath(builder.toString());// 存储图片本地地址放到草稿箱
		}
		question.setTime(question.getTime());
		question.setFloorNumber("0");
		// 传给线程的内容是空，因为只是刷新UI用
		Message msg = handler.obtainMessage(0);
		// Message 0 is sent before the login and course checks, so the UI is notified even when
		// nothing is written to the database.
		handler.sendMessage(msg);
		if (AppSettings.getInstance().isLoggedIn(PageExtra.getUid())) {
			String courseID = question.getCourseID();
			// The draft is written only for a logged-in user whose course id is neither empty nor
			// "0", and only in mode 4. updateSubmitState runs first, then saveQuestion with "2".
			if (courseID != null && !"".equals(courseID) && !"0".equals(courseID) && mode == 4) {
				// isSubmit为1:表示是在草稿箱已经提交的答疑,2:表示的是草稿箱的答疑
				FaqDbHelper.updateSubmitState(PageExtra.getUid(), question.getTime(), "2", "1");// 后更新
				FaqDbHelper.saveQuestion(question, "2");
			}
		}
	}
}
