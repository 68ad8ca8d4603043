/*
 * Screen listing courses that have favorited questions. Every refresh (on resume, pull-down, or
 * the error page's retry) fetches the list online when the network is up and otherwise reads it
 * from StoreDao. Online results come back through courseCallback to the handler as message 935 for
 * success or 936 for failure. A failure or empty online result falls back to the local list, and
 * the error layout then shows either an empty-collection hint or a check-network hint. The
 * pullRefresh flag decides whether a loading dialog appears and whether the list's refresh header
 * must be stopped.
 */
package com.obdera.jmlpalmtop.store.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.LoadErrLayout;
import com.obdera.jmlpalmtop.faq.ui.BaseUIActivity;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.jmlpalmtop.store.adapter.StoreCourseAdapter;
import com.obdera.jmlpalmtop.store.db.StoreDao;
import com.obdera.jmlpalmtop.store.net.ResultCallback;
import com.obdera.jmlpalmtop.store.net.StoreCourseRequest;
import com.obdera.jmlpalmtop.store.entity.StoreCourse;
import com.obdera.jmlpalmtop.store.request.ExamStoreApi;

import java.util.List;

public class StoreActivity extends BaseUIActivity {
	
	private LoadErrLayout errLayout;
	@SuppressWarnings("unused")
	private boolean loadedLocal;
	private XListView listView;
	private StoreCourseAdapter adapter;
	
	private List<StoreCourse>courses;
	
	private ExamStoreApi examApi;
	
	//是否为下拉刷新，点击错误页面的刷新按钮为其他方式
	private boolean pullRefresh;
	
	private RelativeLayout lineLayout;
	
	@Override
	protected View createContentView() {
		return View.inflate(this, R.layout.store_listview_activity, null);
	}

	@Override
	protected void init() {
		titleBar.setTitle("收藏题集");
		
		examApi = new ExamStoreApi(this);
	}

	@Override
	protected void findViews() {
		errLayout = (LoadErrLayout) findViewById(R.id.err_layout);
		errLayout.setLoadImage(R.drawable.phone_exam_noquestion);
		lineLayout = (RelativeLayout) findViewById(R.id.line);
		lineLayout.setVisibility(View.GONE);
		
		listView = (XListView) findViewById(R.id.xl_homework_chapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
	}

	@Override
	protected void setListeners() {
		titleBar.getLeftButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pullRefresh = true;
				refreshCourses();
			}
			@Override
			public void onLoadMore() {
			}
		});
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long l) {
				// Subtracting one maps list position 1 to the first course, so list rows are
				// offset by one from the courses list. The course's IDs and site name travel as
				// intent extras together with cmd 4.
				StoreCourse course = courses.get(position-1);
				Intent intent = new Intent(StoreActivity.this, GBDoQuestionActivity.class);
				intent.putExtra("courseID", course.getCourseID());
				intent.putExtra("siteCwName", course.getSiteCwName());
				intent.putExtra("siteCourseID", course.getSiteCourseID());
				intent.putExtra("cmd", 4);
				startActivity(intent);
			}
		});
		
		errLayout.setRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pullRefresh = false;
				refreshCourses();
			}
		});
	}

	@Override
	protected void release() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads each time the screen returns to the front, with pullRefresh left at
		// whatever the last trigger set.
		refreshCourses();
	}
	
	private void refreshCourses() {
		if(NetworkUtil.isNetworkAvailable(context)) {
			loadOnlineCourses();
		}else {
			loadLocalCourses();
		}
	}
	
	private void showCourseList() {
		if(adapter == null) {
			adapter = new StoreCourseAdapter(courses, this);
			listView.setAdapter(adapter);
		}else {
			adapter.setCourses(courses);
		}
	}
	
	private void loadLocalCourses() {
		courses = StoreDao.loadCourses(PageExtra.getUid());
		// A null or empty local list leads to one of two error texts. With network up, which
		// happens after an online failure or empty result, the list is hidden and retry is turned
		// off. Without network, only the error is shown.
		if(courses != null && courses.size()>0) {
			showCourseList();
			loadedLocal = true;
			errLayout.setErrVisible(false);
		}else {
			//离线状态为空
			if(NetworkUtil.isNetworkAvailable(context)) {
				errLayout.setErrVisible(true);
				errLayout.setRetryVisible(false);
				errLayout.setErrText("还没有收藏题哦，赶紧去做题吧！");
				listView.setVisibility(View.GONE);
			}else {
				//无网而且没有本地数据
				errLayout.setErrVisible(true);
				errLayout.setErrText("请检查网络后重试");
			}
		}
		// This runs on every local load, even when no pull was in progress.
		listView.stopRefresh();
	}
	
	private void loadOnlineCourses() {
		errLayout.setErrVisible(false);
		// Without network, the pull header is stopped and message 936 is sent, so the handler
		// falls back to local data.
		if(NetworkUtil.isNetworkAvailable(context)) {
			if(!pullRefresh) {
				showLoading();
			}
			String url = examApi.fetchCourseList();
			StoreCourseRequest request = new StoreCourseRequest(url, courseCallback, 
					new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(936);
					}
				});
			BaseApplication.getRequestQueue().add(request);
		}else {
			//下拉时没有网络
			if(pullRefresh) {
				listView.stopRefresh();
			}
			handler.sendEmptyMessage(936);
		}
	}
	
	private ResultCallback<List<StoreCourse>> courseCallback = new ResultCallback<List<StoreCourse>>() {
		@Override
		public void onSuccess(List<StoreCourse> courses) {
			// The result replaces courses before 935 is posted. The handler then shows it, or
			// loads local data if it is null or empty.
			StoreActivity.this.courses = courses;
			handler.sendEmptyMessage(935);
		}
		@Override
		public void onFailure() {
			handler.sendEmptyMessage(936);
		}
		
	};
	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 935:
				StoreActivity.this.hideLoading();
				if(pullRefresh) {
					listView.stopRefresh();
				}
				
				if(courses != null && courses.size()>0) {
					listView.setVisibility(View.VISIBLE);
					showCourseList();
				}else {
					//在冲数据库取得数据
					loadLocalCourses();
				}
				break;
			case 936:
				StoreActivity.this.hideLoading();
				loadLocalCourses();
				break;
			default:
				break;
			}
		}
	};
	
}
