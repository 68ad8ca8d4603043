/*
 * Fetches a courseware's chapter and video list and replaces the locally stored copy while
 * parsing. buildVideoListUrl assembles the GET URL. The response handler deletes the stored
 * chapters and videos for cwareId, decodes the body with the charset from the headers and passes
 * it to parseVideoList. That method decrypts the ret payload and saves each chapter and each video
 * not of type "3" through CourseDataDao. It also fills the button and paper maps on
 * ModelApplication, records the update time in CoursePrefs and returns a map with videos,
 * videoChapters and updateTime.
 */
package com.obdera.jmlpalmtop.course.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.a_2;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.DecryptUtils;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.ConvertUtil;
import com.obdera.frame.util.PathUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.course.entity.VideoChapter;
import com.obdera.jmlpalmtop.exam.entity.BtnTwoObj;
import com.obdera.jmlpalmtop.exam.entity.PaperInfoMapObj;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListRequest extends a_2<HashMap> {

	private String cwareId;
	private Context context;

	/**
	 * cwareId picks which stored chapters and videos are replaced. context supplies the key passed
	 * with each saved video.
	 */
	public VideoListRequest(Context context, String url, String cwareId,
			  Response.Listener<HashMap> listener,
			 Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, errorListener, listener);
		this.context = context;
		this.cwareId = cwareId;
	}

	@Override
	protected Response<HashMap> parseNetworkResponse(NetworkResponse response) {
		try {
			if (response != null) {
				// Deletion happens before the body is parsed, so if parsing fails, the stored
				// chapters and videos for this courseware stay deleted.
				CourseDataDao.deleteChapters(cwareId);
				CourseDataDao.deleteVideos(cwareId);
			}
			String dataString = new String(response.data, HttpHeaderParser
					.parseCharset(response.headers));
			// parseVideoList catches its own exceptions, so most bad payloads still return
			// success, with an empty or partly filled map.
			return Response.success(parseVideoList(dataString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	public static String buildVideoListUrl(Context context, String cwareId) {
		final Properties properties = BaseConfig.getInstance().getProperties();
		Map<String, String> params = new HashMap<String, String>();
		// The same time string goes into pkey and into the time parameter, so both carry one
		// moment.
		String time = TimeUtil.format(new Date());
		String version = AppInfo.getVersionName(context);
		// pkey encrypts these values joined in this order: uid, user name, cwareId, time, the
		// PERSONAL_KEY3 property and the token. Changing the order changes the value.
		params.put(
				"pkey",
				EncryptUtils.encrypt(PageExtra.getUid() + PageExtra.getUserName()
						+ cwareId + time
						+ properties.getProperty("PERSONAL_KEY3")
						+ PageExtra.getToken()));
		params.put("username", PageExtra.getUserName());
		params.put("cwareID", cwareId);
		params.put("videoType", "0");
		params.put("version", version);
		params.put("platformSource", "1");
		params.put("time", time);
		params.put("userID", PageExtra.getUid());
		params.put("ltime", AppSettings.getInstance().getLtime());
		// A fresh random long makes each URL differ even when all other parameters match.
		params.put("random", String.valueOf(new Random().nextLong()));
		// The base is the courseapi property followed by COURSE_MYVIDEO_INTERFACE_NEW, and
		// buildUrl combines it with params.
		String url = properties.getProperty("courseapi")
				+ properties.getProperty("COURSE_MYVIDEO_INTERFACE_NEW");
		return StringUtils.buildUrl(url, params);
	}

	public HashMap parseVideoList(String dataString) {
		HashMap videoMap = new HashMap();
		try {
			if (!TextUtils.isEmpty(dataString)) {
				JSONObject all = new JSONObject(dataString);
				int code = all.optInt("code");
				// Only code 1 counts as success. A missing code reads as 0 and goes to the toast
				// branch.
				if (1 == code) {
					String ret = all.optString("ret");
					// The ret field holds the payload as a string, and DecryptUtils turns it into
					// the JSON object read below.
					JSONObject retJson = new JSONObject(DecryptUtils.decrypt(ret));
					List<VideoChapter> videoChapters = null;
					List<Video> videos = null;
					JSONArray courseChapterArray = retJson
							.optJSONArray("chapterList");
					// If chapterList is absent, optJSONArray gives null, the call on it throws,
					// and the catch below returns the map still empty.
					int counts = courseChapterArray.length();
					// With an empty chapterList, videoChapters stays null and is put into the
					// result as null.
					if (counts > 0) {
						videoChapters = new ArrayList<VideoChapter>();
						VideoChapter folder = null;
						for (int i = 0; i < counts; i++) {
							JSONObject chapterJson = courseChapterArray
									.optJSONObject(i);
							folder = new VideoChapter();
							folder.setChapterID(chapterJson
									.optString("chapterid"));
							folder.setChapterName(chapterJson
									.optString("chaptertname"));
							folder.setOrder(chapterJson.optString("order"));
							folder.setOutchapterID(chapterJson
									.optString("outchapterID"));
							folder.setOpenStart(chapterJson
									.optString("openStart"));
							videoChapters.add(folder);
                            // Each chapter is saved as soon as it is parsed, so chapters before a
                            // failing entry stay saved.
                            CourseDataDao.saveChapter(cwareId, folder);
						}
					}

					JSONArray videoArray = retJson.optJSONArray("courseware");
					counts = videoArray.length();
					if (counts > 0) {
						videos = new ArrayList<Video>();
						Video video = null;
						for (int i = 0; i < counts; i++) {
							video = new Video();
							JSONObject json = videoArray.optJSONObject(i);
							video.setVideoID(json.optString("NodeID"));
							video.setPaperViewID(json.optString("paperViewID"));
							video.setVideoOrder(json.optString("videoOrder"));
							video.setChapterID(json.optString("chapterid"));
							video.setVideoUrl(json.optString("videourl"));
							video.setAudioUrl(json.optString("audiourl"));
							video.setVideoType(json.optString("videotype"));
							String title = json.optString("title");// 获取默认视频名字
							String videoName = json.optString("videoname");// 获取视频名字
							// Falls back to title when videoname is blank; for example, videoname
							// " " with title "Intro" gives "Intro".
							if (videoName.trim().equals("")) {
								video.setVideoName(title);
							} else {
								video.setVideoName(videoName);
							}
							JSONArray btnArry = json.optJSONArray("btnList");
							// Only videos with a non-empty btnList add entries to the two
							// ModelApplication maps.
							if (btnArry.length() != 0) {
								List<BtnTwoObj> btnlist = new ArrayList<BtnTwoObj>();
								for (int k = 0; k < btnArry.length(); k++) {
									BtnTwoObj btnTwoObj = new BtnTwoObj();
									btnTwoObj.setVbName(btnArry
											.optJSONObject(k).optString(
													"vbName"));
									btnTwoObj.setVbType(btnArry
											.optJSONObject(k).optInt("vbType"));
									btnTwoObj.setVideoID(btnArry
											.optJSONObject(k).optString(
													"videoID"));
									btnTwoObj.setCwareID(btnArry
											.optJSONObject(k).optString(
													"cwareID"));
									btnlist.add(btnTwoObj);
								}
								// The key is the first button's formatted videoID, then "m", then
								// its cwareID; a first button with cwareID 12 gives a key ending
								// in "m12".
								ModelApplication.btnTwoObjMap.put(
										StringUtils.formatId(btnlist.get(0)
												.getVideoID())
												+ "m"
												+ btnlist.get(0).getCwareID(),
										btnlist);

								// paperInfoMap is read only when btnList is non-empty, and it is
								// stored under the same key as the button list.
								JSONObject pObj = json
										.optJSONObject("paperInfoMap");

								PaperInfoMapObj paperinfoMapObj = new PaperInfoMapObj();
								paperinfoMapObj.setPaperViewID(pObj
										.optString("paperViewID"));
								paperinfoMapObj.setPaperID(pObj
										.optInt("paperID"));
								paperinfoMapObj.setContestTimeLimit(pObj
										.optString("contestTimeLimit"));
								paperinfoMapObj.setPaperViewName(pObj
										.optString("paperViewName"));
								ModelApplication.paperInfoMap.put(
										StringUtils.formatId(btnlist.get(0)
												.getVideoID())
												+ "m"
												+ btnlist.get(0).getCwareID(),
										paperinfoMapObj);
							}
							video.setVideoHDUrl(json.optString("videoHDurl"));
							video.setZipVideoUrl(json.optString("videozipurl"));
							video.setZipAudioUrl(json.optString("audiozipurl"));
							video.setZipVideoHDUrl(json
									.optString("videoHDzipurl"));
							video.setLength(ConvertUtil.toLength(json
									.optString("length")));
							String videoUpdateTime = json.optString("updateTime");
							// Each video's time is written here, but the payload-level updateTime
							// written after the loop replaces it.
							CoursePrefs.getInstance().setVideoUpdateTime(videoUpdateTime);
							videos.add(video);
							// Videos of type "3" are returned in the list but not saved to the
							// database.
							if (!"3".equals(video
									.getVideoType())) {
								CourseDataDao.saveVideo(cwareId, video,
										PathUtil.getKey(context));

							}

						}
					}

					// Written last, so it is the stored value; a missing field stores an empty
					// string.
					String updateTime = retJson.optString("updateTime");
					CoursePrefs.getInstance().setVideoUpdateTime(updateTime);
					// When courseware is empty, videos is null in the map.
					videoMap.put("videos", videos);
					videoMap.put("videoChapters", videoChapters);
					videoMap.put("updateTime", updateTime);
				} else {
					final String msg = all.optString("msg");
					// Shows the server's msg, or a fixed text when msg is empty. Parsing runs on
					// the request's worker thread, so the toast is shown on the main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BaseApplication.appContext,
									TextUtils.isEmpty(msg) ? "数据加载为空" : msg,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The map is empty when dataString is empty, when code is not 1, or when parsing fails
		// before the puts above.
		return videoMap;
	}

}
