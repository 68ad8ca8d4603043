/*
 * Shows the signed-in user's list of lectures, first from a local cache and then refreshed from
 * the course API. From the list the user can open a lecture's download page, resume the most
 * recent lecture in the player, or open the record screen. On each resume, refreshData syncs study
 * history from the server into local storage and reloads lastHistory, then shows cached cwares and
 * requests fresh ones when a network is available. A successful list response is parsed and
 * written back to the cache by parseCwareList and shown, and a separate learn-progress request
 * then patches progress values onto that same list and redraws it. The cwares field is shared
 * state that both cache reads and network parses replace, and the adapter is created once and
 * afterwards only handed new lists.
 */
package com.obdera.jmlpalmtop.course.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.Session;
import com.obdera.frame.extra.UpdateTimeCache;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.PathUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.adapter.CwareAdapter;
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.data.CourseDataHelper;
import com.obdera.jmlpalmtop.course.data.CoursePrefs;
import com.obdera.jmlpalmtop.course.data.LoadErrLayout;
import com.obdera.jmlpalmtop.course.entity.Cware;
import com.obdera.jmlpalmtop.course.entity.History;
import com.obdera.jmlpalmtop.course.player.PlayerController;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.record.ui.RecordActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:课件页面
 */

public class CwareActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = CwareActivity.class.getSimpleName();
	/**
	 * Configuration read once per instance; supplies the course API base URL, the endpoint paths
	 * and the key property mixed into each request's pkey signature.
	 */
	private Properties config = BaseConfig.getInstance().getConfig();
	private TextView titleText;
	private TextView backButton;
	private LoadErrLayout loadErrLayout;
	private XListView cwareListView;
	private CwareAdapter cwareAdapter;
	/**
	 * Current lecture list, replaced by hasCachedCwares and by a successful parseCwareList and
	 * read by the item click listener and the progress request, so whichever assigned it last is
	 * what the screen works from.
	 */
	private List<Cware> cwares;
	private ImageView recordButton;
	private ImageView rightButton;

	private TextView updateTimeView;
	/**
	 * Most recent study record, set only by loadLastHistory; while it is null the resume button
	 * only shows a toast.
	 */
	private History lastHistory;
	/**
	 * CwID of the lecture last opened, set both when opening the download page and when resuming
	 * in the player.
	 */
	private String currentCwID;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (cwares == null || cwares.isEmpty()) {
				return;
			}
			// List positions run one ahead of cwares indices, so the row for cwares.get(0) arrives
			// as position 1.
			Cware cware = cwares.get(position - 1);
			Logger.debug("AAA", "cwares" + cwares.get(position - 1).getCourseID());
			if (cware == null) {
				return;
			}
			// Only lectures whose open flag equals "1" are launched; any other value just shows a
			// not-yet-available toast.
			if (cware.getMobileOpen().equals("1")) {
				// The board ID is written to app settings as well as being passed in the intent
				// extras.
				AppSettings.getInstance().putString("boardID", cware.getBoardID());
				Intent intent = new Intent(context, DownloadVideoActivity.class);
				currentCwID = cware.getCwID();
				intent.putExtra("classTitle", cware.getCwareName());
				intent.putExtra("cwareID", cware.getCwareID());//课件id
				intent.putExtra("cwareurl", cware.getCwareUrl());
				intent.putExtra("cwid", cware.getCwID());
				intent.putExtra("boardID", cware.getBoardID());
				// Concatenating with "" makes the courseID extra a String whatever type the getter
				// returns.
				intent.putExtra("courseID", cware.getCourseID() + "");
				Logger.debug("AAA", "getCourseID" +cware.getCourseID());
				intent.putExtra("eduSubjectName", cware.getEduSubjectName());
				intent.putExtra("teacherName", cware.getTeacherName());
				startActivity(intent);
			} else {
				Toast.makeText(context, "课程暂未开通，正在制作中，敬请期待", Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	protected void initLayout() {
		setContentView(R.layout.course_cware_layout);
	}

	@Override
	protected void initData() {

		// 扫描SD卡里面下载的视频记录并存入数据库
		String[] store_path = FileChecker.getStoragePaths();
		// With no storage paths found, rebuilding download records is skipped entirely.
		if (store_path == null || store_path.length == 0) {
			return;
		}
		restoreDownloads(store_path);
	}

	/**
	 * Rebuilds download records by walking <storage>/<downloadpath>/<cwareid>/<videoid>/ on every
	 * storage path; each visible video directory holding videofile.mp4 is saved with the fixed
	 * arguments 0 and 1 and with both size arguments set to the file length. Example:
	 * path/dl/123/456/videofile.mp4 of 2048 bytes saves cwareid "123", videoid "456", sizes 2048
	 * and 2048. Without a signed-in user it returns before touching the disk.
	 */
	private void restoreDownloads(String[] paths) {
		String userID = Session.getUid();
		if (StringUtils.isEmpty(userID)) {
			return;
		}
		String downpath = BaseConfig.getInstance().getConfig().getProperty("downloadpath");
		for (String path : paths) {
			File rootPath = new File(path + File.separator + downpath);
			if (!rootPath.exists()) {
				continue;
			}
			File[] cwares = rootPath.listFiles();
			if (cwares == null || cwares.length == 0) {
				continue;
			}
			for (File cwar : cwares) {
				// The directory name is taken as the cware ID, and each subdirectory name below it
				// as a video ID.
				String cwareid = cwar.getName();
				if (!cwar.isDirectory()) {
					continue;
				}
				if (cwar.isHidden()) {
					continue;
				}
				File[] videos = cwar.listFiles();
				for (File vdir : videos) {
					if (!vdir.isDirectory()) {
						continue;
					}
					if (vdir.isHidden()) {
						continue;
					}
					String videoid = vdir.getName();
					File videofiledat = new File(vdir, "videofile.dat");
					File videofilemp4 = new File(vdir,
							"videofile.mp4");
					// Only the mp4 file's presence decides whether a record is saved.
					if (videofilemp4.exists()) {
						CourseDataDao.saveDownloadDetail(cwareid, videoid, 0, userID,
								1,
								vdir.getAbsolutePath(), videofilemp4.length(),
								videofilemp4.length());
						Logger.info(TAG, "从文件恢复下载记录cwareid="
								+ cwareid + ",videoid=" + videoid);
					}
				}

			}

		}
	}

	@Override
	protected void findViews() {
		titleText = (TextView) findViewById(R.id.bar_title);
		backButton = (TextView) findViewById(R.id.bar_left);
		rightButton = (ImageView) findViewById(R.id.bar_right);
		recordButton = (ImageView) findViewById(R.id.bar_right1);

		DensityUtil.adjustView(backButton, 80, 80, 80, 80);
		// 课程列表
		cwareListView = (XListView) findViewById(R.id.cwareListView);
		loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err);
		updateTimeView = (TextView) this.findViewById(R.id.updateTimeText);

		// 设置下拉刷新
		cwareListView.setPullRefreshEnable(true);
		// Pull-to-refresh is on and load-more is off, since the whole list arrives in one
		// response.
		cwareListView.setPullLoadEnable(false);

		titleText.setText("讲座");
	}


	@Override
	protected void setListeners() {
		rightButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		cwareListView.setOnItemClickListener(itemClickListener);
		// sync base data from net
		cwareListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Offline, the spinner is stopped here because requestCwares, which would
				// otherwise stop it in its callbacks, is not called.
				if (!NetworkUtil.isNetworkAvailable(context)) {
					cwareListView.stopRefresh();
					ToastUtil.show(context, "请连接网络");
					return;
				}
				requestCwares();
			}

			@Override
			public void onLoadMore() {

			}
		}, PageExtra.getUid(), "COURSE_CWARE");

		loadErrLayout.setRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline retry only shows a toast; the error layout stays visible.
				if (!NetworkUtil.isNetworkAvailable(context)) {
					ToastUtil.show(context, "请连接网络");
					return;
				}
				requestCwares();
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the player or the download page re-syncs
		// history, list and progress.
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bar_left:
				// The back button starts MainActivity and finishes this screen instead of
				// returning to the previous one; the back key does the same in onKeyDown.
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
				break;
			case R.id.bar_right:
				if (lastHistory != null) {
					// Resume builds the last lecture's video list from local data, finds the index
					// of the last watched video in it and opens the player at that index.
					ArrayList videos = CourseDataDao.getChapterVideoList(lastHistory.getCwareID(), PathUtil.getKey(this), PageExtra.getUid());
					int index = CourseDataDao.indexOfVideo(videos, lastHistory.getVideoID());
					CourseDataDao.getMediaType(lastHistory.getCwareID(), lastHistory.getVideoID());
					startPlayer(index, videos);
				} else {
					ToastUtil.show(context, "您还没有听课");
				}
				break;
			case R.id.bar_right1:

				Intent intent1=new Intent(context,RecordActivity.class);
				intent1.putExtra("flag","1");
				startActivity(intent1);
				break;
		}
	}


	/**
	 * 刷新全部数据
	 */
	private void refreshData() {
		// 历史记录
		syncStudyHistory();
		// 先显示本地缓存数据，如果有网络，再请求网络数据
		if (hasCachedCwares()) {
			showCwares();
			if (NetworkUtil.isNetworkAvailable(this)) {
				requestCwares();
			}
		} else {// 没有本地缓存数据时，才刷新加载View的状态，请求网络数据
			if (NetworkUtil.isNetworkAvailable(this)) {
				requestCwares();
			} else {

				loadErrLayout.setErrVisible(true);
				loadErrLayout.setErrText("请检查网络后重试");
			}
		}
	}

	/**
	 * 当前课程有缓存数据
	 *
	 * @return
	 */
	private boolean hasCachedCwares() {
		// Replaces the cwares field with the cached list as a side effect, even when that list is
		// null or empty.
		cwares = CourseDataHelper.getCwares(PageExtra.getUid());
		return cwares != null && cwares.size() > 0;
	}

	/**
	 * 显示课程数据
	 */
	private void showCwares() {
		if (cwareAdapter != null) {
			cwareAdapter.setCwares(cwares);
			cwareAdapter.notifyDataSetChanged();
		} else {
			cwareAdapter = new CwareAdapter(context, cwares);
			cwareListView.setAdapter(cwareAdapter);
		}

		// The stored update time is the date-only text set in parseCwareList, so the label shows
		// that date with a fixed midnight time.
		if (!"".equals(CoursePrefs.getInstance().getCwareUpdateTime())) {
			updateTimeView.setText("注：课程已学习记录截止为 "
					+ CoursePrefs.getInstance().getCwareUpdateTime()
					+ " 00:00:00");
		}
	}

	/**
	 * 同步最近学习记录
	 */
	private void syncStudyHistory() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			String uid = PageExtra.getUid();
			String time = TimeUtil.format(new Date());
			String version = AppInfo.getVersionName(context);
			// pkey encrypts uid, "1", time, version, the config key and the token concatenated in
			// that order; loadLearnProgress puts time before "1", so the two orders are not
			// interchangeable.
			String pkey = EncryptUtils.encrypt(uid + "1" + time + version
					+ config.getProperty("PERSONAL_KEY3")
					+ PageExtra.getToken());
			Map<String, String> params = new HashMap<String, String>();
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("platformSource", "1");
			params.put("version",version);
			params.put("userID", uid);
			params.put("ltime", AppSettings.getInstance().getLtime());
			// A random long makes every request URL distinct.
			params.put("random", String.valueOf((new Random()).nextLong()));

			String url = StringUtils.buildUrl(config
					.getProperty("courseapi")
					+ config.getProperty("USER_FINALLY_STUDY_TIME_URL"),
					params);
			StringRequest request = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							try {
								JSONObject jsonObj = new JSONObject(result);
								// Only code 1 saves rows and reloads lastHistory; any other code
								// leaves lastHistory as it was before.
								if (jsonObj.optInt("code") == 1) {
									JSONArray array = jsonObj
											.optJSONArray("history");
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.getJSONObject(i);
										String cwareId = obj.optString(
												"Cwareid", "");
										String videoId = obj
												.optString("VideoID", "");
										videoId = StringUtils
												.normalize(videoId);
										String date = obj.optString("StudyDate",
												"");

										// The server value is in seconds and is stored in
										// milliseconds, e.g. 95 becomes 95000.
										int lastPlayPosition = obj
												.optInt("LastPlayPosition") * 1000;
										CourseDataDao.saveHistory(
												PageExtra.getUid(),
												cwareId, videoId,
												lastPlayPosition, date);
									}
									// Reloaded after all rows are saved so the newest server
									// record can be picked; on a request error or offline it comes
									// from local records only.
									loadLastHistory();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							loadLastHistory();
						}

					});

			Logger.info(TAG, "url = " + url);
			BaseApplication.getInstance().addToRequestQueue(request);
		} else {
			loadLastHistory();
		}
	}

	private void loadLastHistory() {
		lastHistory = CourseDataDao.getLatestHistory(PageExtra.getUid());
	}

	/**
	 * 加载学习进度
	 */
	private void loadLearnProgress() {
		Properties p = BaseConfig.getInstance().getConfig();
		Map<String, String> params = new HashMap<String, String>();
		String version = AppInfo.getVersionName(context);
		String time = TimeUtil.format(new Date());
		params.put("pkey", EncryptUtils.encrypt(PageExtra.getUid() + time
						+ "1" + version
						+ p.getProperty("PERSONAL_KEY3")
						+ PageExtra.getToken()));
		params.put("time", time);
		params.put("platformSource", "1");
		params.put("version", version);
		params.put("userID", PageExtra.getUid());
		params.put("ltime", AppSettings.getInstance().getLtime());
		params.put("flag", "2");
		params.put("random", String.valueOf((new Random()).nextLong()));

		String url = StringUtils.buildUrl(p.getProperty("courseapi")
						+ p.getProperty("GET_CWARE_LEARN_PROGRESS"), params);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.has("code") && "1".equals(jsonObject.getString("code"))) {
									JSONArray learnList = jsonObject.optJSONArray("learnProgressMap");
									if (learnList != null) {
										for (int i = 0, len = learnList.length(); i < len; i++) {
											JSONObject learnObject = learnList.optJSONObject(i);
											String cwareID = learnObject.optString("cwid", "").trim();
											Double thisProgress = null;
											// For a blank or literal "null" cwid, thisProgress
											// stays null.
											if (!TextUtils.isEmpty(cwareID) && !"null".equals(cwareID)) {
												thisProgress = learnObject.optDouble("thisProgress");
												DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足
												try {
													// Rounds to two decimals by formatting and parsing,
													// e.g. 0.4567 becomes "0.46" and then 0.46; if
													// parsing fails the unrounded value is kept.
													thisProgress = Double.parseDouble(decimalFormat.format(thisProgress));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											// Only the first cware with a matching CwID receives
											// the value.
											for (int j = 0; j < cwares.size(); j++) {
												if (cwares.get(j).getCwID().equals(cwareID)) {
													cwares.get(j).setProgress(thisProgress);
													break;
												}
											}
										}
									}
									showCwares();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.info(TAG, error.toString());
			}
		});
		Logger.info(TAG, "cware_progress_url = " + url);
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * 获取课程列表
	 */
	private void requestCwares() {
		// Hides the error layout and shows the refresh spinner before the request is queued; both
		// callbacks stop the spinner.
		loadErrLayout.setErrVisible(false);
		cwareListView.startRefresh();
		final Properties p = BaseConfig.getInstance().getConfig();
		Map<String, String> params = new HashMap<String, String>();
		String version = AppInfo.getVersionName(context);
		String time = TimeUtil.format(new Date());
		params.put("uid", PageExtra.getUid());
		params.put("time", time);
		params.put("sid", PageExtra.getSid());
		// This pkey is built from sid, time, the config key and the token only, without uid or
		// version.
		params.put(
				"pkey",
				EncryptUtils.encrypt(PageExtra.getSid() + time + p
						.getProperty("PERSONAL_KEY3")
						+ PageExtra.getToken()));
		params.put("version", version);
		params.put("platformSource", "1");
		params.put("ltime", AppSettings.getInstance().getLtime());
		params.put("flag", "2");
		params.put("random", String.valueOf((new Random()).nextLong()));

		String url = StringUtils.buildUrl(p.getProperty("courseapi")
						+ p.getProperty("COURSE_CWARE_INTERFACE"), params
		);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						cwareListView.stopRefresh();
						// The update-time entry, keyed by endpoint path plus uid, is touched on
						// any response, including ones with a failure code.
						UpdateTimeCache.update(BaseConfig
								.getInstance().getConfig()
								.getProperty("COURSE_CWARE_INTERFACE")
								+ PageExtra.getUid());
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.optInt("code");
							String msg = obj.optString("msg");
							if (1 == code) {
								// Only code 1 replaces cwares; otherwise it keeps whatever it held
								// before, usually the cached list, which the check below may then
								// show again.
								cwares = parseCwareList(context, obj);
							} else {
								ToastUtil.showMessage(
										ModelApplication.appContext,
										TextUtils.isEmpty(msg) ? "数据请求失败, 请稍后重试"
												: msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (cwares != null && cwares.size() > 0) {
							showCwares();
							loadLearnProgress();
						} else {
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									// Code "101" asks TokenManager for a new token; the list
									// request is not repeated here.
									if (jsonObject.has("code") && "101".equals(jsonObject.getString("code"))) {
										TokenManager.getInstance().requestToken();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}


							// Reloads cwares from the cache; the error layout appears only when
							// the cache is empty too.
							if (!hasCachedCwares()) {
								loadErrLayout.setErrVisible(true);
								loadErrLayout.setErrText("请确认您已开课并检查网络后重试");
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Logger.info(TAG, arg0.toString());
				cwareListView.stopRefresh();
				// A network error falls back to the cached list and still asks for progress on it.
				if (hasCachedCwares()) {
					showCwares();
					loadLearnProgress();
				} else {
					loadErrLayout.setErrVisible(true);
					loadErrLayout.setErrText("很抱歉,数据加载失败,请稍后重试");
				}
			}
		});
		Logger.info(TAG, "cware_url = " + url);
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * 启动播放器
	 */
	private void startPlayer(int index, ArrayList videos) {
		// Requires lastHistory to be non-null; onClick only calls this after checking it. The
		// video list goes both into the bundle and into VideoListCache.
		currentCwID = lastHistory.getCwID();
		Intent intent = new Intent(context, PlayerController.class);
		Bundle b = new Bundle();
		b.putInt("index", index);
		b.putString("cwID", lastHistory.getCwID());
		b.putString("cwareID", lastHistory.getCwareID());
		b.putString("cName", lastHistory.getCwareName());
		b.putString("cwareUrl", lastHistory.getCwareUrl());
		b.putSerializable("videos", videos);
		intent.putExtras(b);
		VideoListCache.getInstance().setVideoList(videos);
		context.startActivity(intent);
	}

	/**
	 * Parses in two passes: first a map from videoList cwid to progress rounded to two decimals,
	 * then one Cware per cwList row with its progress attached, each saved to the cache under uid
	 * after that uid's old rows are deleted. An exception ends parsing and returns the cwares
	 * built so far, and those are also the only ones saved.
	 */
	public List<Cware> parseCwareList(Context context, JSONObject moduleObject) {
		List<Cware> cwares = new ArrayList<Cware>();
		PageExtra.getSubjectid();
		String uid = PageExtra.getUid();
		// cware id,cware progress
		Map<String, Double> cwareProgress = new HashMap<String, Double>();
		try {
			if (moduleObject.has("code")
					&& "1".equals(moduleObject.getString("code"))) {
				// Stores the first ten characters of the formatted current date, which showCwares
				// prints.
				CoursePrefs.getInstance().setCwareUpdateTime(
						TimeUtil.formatDate(new Date()).substring(0, 10));
				//获取videolist的cwareid和进度，转换成map
				JSONArray videoList = moduleObject.optJSONArray("videoList");
				if (videoList != null) {
					for (int i = 0, leng = videoList.length(); i < leng; i++) {
						JSONObject videoListObject = videoList.optJSONObject(i);
						String cwareID = videoListObject.optString("cwid").trim();
						if (TextUtils.isEmpty(cwareID) || "null".equals(cwareID)) {
							continue;
						}
						Double thisProgress = videoListObject.optDouble("thisProgress");
						DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足
						try {
							thisProgress = Double.parseDouble(decimalFormat.format(thisProgress));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// When a cwid appears more than once, its first progress value is kept.
						if (!cwareProgress.containsKey(cwareID)) {
							cwareProgress.put(cwareID, thisProgress);
						}
					}
				}

				if (moduleObject.has("cwList")) {
					// A uid in the response overrides the session uid, unless it is empty.
					if (moduleObject.has("uid")) {
						uid = moduleObject.getString("uid");
					}
					if (TextUtils.isEmpty(uid)) {
						uid = PageExtra.getUid();
					}
					// All cached rows for uid are deleted before any new row is saved, so the
					// cache ends up holding only this response's rows.
					CourseDataHelper.deleteCwares(uid);
					JSONArray array = null;
					array = moduleObject.optJSONArray("cwList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject row = array.getJSONObject(i);
						Cware cware = new Cware();
						String cwareID = row.optString("cwId", "");
						if (cwareID != null) {
							cwareID = cwareID.trim();
						}
						String cwareName = row.optString("cwShowName", "");
						try {
							// Html.fromHtml strips markup and decodes entities in the display
							// name.
							cwareName = Html.fromHtml(cwareName).toString()
									.trim();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// getString throws for a row without teacherName, which ends the whole
						// parse in the outer catch; an empty name is replaced by a fixed
						// placeholder.
						String teacherName = row.getString("teacherName");
						if(TextUtils.isEmpty(teacherName)){
							teacherName = "网校名师";
						}
						cware.setTeacherName(teacherName);
						cware.setCwID(cwareID);
						cware.setCwareName(cwareName);
						cware.setCwareUrl(row.optString("cwURL", ""));
						cware.setBoardID(row.optString("boardID", ""));
						cware.setCwareImg(row.optString("cwImg", ""));
						cware.setClassName(row.optString("cwClassName", ""));
						cware.setMoblieOpen(row.optString("isOpen", ""));
						cware.setYearName(row.optString("cwYearName", ""));
						cware.setCwareID(row.optString("cwareId",""));
						cware.setCwareClassID(row.optString("cwClassId",""));
						cware.setEnddate(row.optString("DateEnd"));
						cware.setSpecialFlag(row.optInt("specialFlag"));
						cware.setClassOrder(row.optInt("classOrder"));
						cware.setCourseID(row.optString("courseID"));
						cware.setEduSubjectName(row.optString("eduSubjectName"));
						// 匹配进度
						if (!cwareProgress.isEmpty()) {
							// A matched entry is removed, so each progress value goes to at most
							// one cware.
							for (Iterator<Map.Entry<String, Double>> it = cwareProgress.entrySet().iterator(); it.hasNext(); ) {
								Map.Entry<String, Double> entry = it.next();
								if (entry.getKey().equals(cware.getCwID())) {
									cware.setProgress(entry.getValue());
									it.remove();
									break;
								}
							}
						}
						cwares.add(cware);
						CourseDataHelper.saveCware(uid, cware);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cwares;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the title-bar back button; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);

		}
		return false;
	}

	@Override
	protected void release() {

	}

	protected void recycle() {

	}
}
