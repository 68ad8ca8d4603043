/*
 * Shows a teacher's in-class tests for one course as a paged, pull-to-refresh list that can be
 * filtered by status, and routes each item's actions to other screens or to the server. loadScenes
 * builds a Volley request from statusFilter, pageSize and the startSceneId cursor. It parses the
 * JSON reply into UserScene objects and posts them to handler, which appends them to sceneList and
 * refreshes the shared adapter. Tapping an item's action opens SceneHandleDialog. From there
 * delete, push and forward go through a confirm dialog or ClassSelectDialog to ScenePresenter,
 * whose requestListener updates the list or opens the next screen.
 */
package com.obdera.jmlpalmtop.exam.teacher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.entity.TeacherCourseBean;
import com.obdera.jmlpalmtop.exam.helper.DrawableStateHelper;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.exam.teacher.adapter.SceneListAdapter;
import com.obdera.jmlpalmtop.exam.teacher.presenter.ScenePresenter;
import com.obdera.jmlpalmtop.exam.teacher.entity.DialogEntity;
import com.obdera.jmlpalmtop.exam.teacher.entity.UserScene;
import com.obdera.jmlpalmtop.exam.teacher.view.ClassSelectDialog;
import com.obdera.jmlpalmtop.exam.teacher.view.SceneHandleDialog;
import com.obdera.jmlpalmtop.exam.teacher.view.StatusPopupwindow;
import com.obdera.jmlpalmtop.exam.ui.InTestActivity;
import com.obdera.jmlpalmtop.sign.StatisticsActivity;
import com.obdera.jmlpalmtop.sign.entity.ClassBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师端, 我的随堂测
 */
public class MySuitangceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Read from the "teacherCourseBean" intent extra and may be null; it supplies the class list
	 * for the share dialog and is passed on to NewSuitangceActivity.
	 */
	private TeacherCourseBean courseBean;
	private XListView sceneListView;
	private Context context;
	private TextView backButton;
	private TextView titleView;
	private ImageView filterButton;
	private SceneListAdapter sceneAdapter;
	private ExamApiClient sceneRequester;
	/**
	 * The adapter is built around this same list instance, so adding, clearing or removing here
	 * shows up once notifyDataSetChanged runs.
	 */
	private List<UserScene> sceneList = new ArrayList<UserScene>();
	private LinearLayout noRecordLayout;
	/**
	 * Sent as the page size and compared with each reply's size to decide whether the footer may
	 * load more.
	 */
	private int pageSize = 10;
	/**
	 * Empty means all statuses; the popup sets "0", "1" or "2", and the value is sent with every
	 * list request.
	 */
	private String statusFilter = "";
	/**
	 * Paging cursor: "0" asks for the first page, and any other value is the sceneTeachID of the
	 * last item already loaded.
	 */
	private String startSceneId = "0";
	private ImageView addButton;
	/**
	 * Set while a footer load-more request is in flight; it decides whether a reply is appended or
	 * replaces the list.
	 */
	private boolean isLoadingMore;
	/**
	 * Set while a header pull-to-refresh is in flight; with isLoadingMore it suppresses the
	 * full-screen loading view.
	 */
	private boolean isPullRefresh;
	private StatusPopupwindow statusPopup;
	private SceneHandleDialog sceneDialog;
	private ScenePresenter sceneService;
	private ClassSelectDialog shareDialog;
	/**
	 * Class ids from the latest transfer or send submission; the delete action passes them to
	 * performAction as well.
	 */
	private String selectedClassIds;
	private RequestQueue requestQueue;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Matches the what value set in loadScenes for a parsed page.
			if (msg.what == 1434) {
				List<UserScene> sList = (List<UserScene>) msg.obj;
				if (sList != null && sList.size() > 0) {
					// A full page hints that more may follow: with pageSize 10, a reply of 10
					// items enables the footer and a reply of 7 disables it. An empty reply leaves
					// the footer setting unchanged.
					if (sList.size() == pageSize) {
						sceneListView.setPullLoadEnable(true);
					} else {
						sceneListView.setPullLoadEnable(false);
					}
					sceneList.addAll(sList);
				}
				// The empty view is decided from the whole accumulated list, not just this page.
				if (sceneList.size() == 0) {
					setEmptyViewVisible(true);
				} else {
					setEmptyViewVisible(false);
				}
				updateAdapter();
			}
		}
	};

	@Override
	protected void initContentView() {
		setContentView(R.layout.my_suitangce_activity);
	}

	@Override
	protected void initData() {

		context = this;
		courseBean = (TeacherCourseBean) this.getIntent().getSerializableExtra("teacherCourseBean");
		sceneRequester = new ExamApiClient(this);
		sceneService = new ScenePresenter(this);
	}

	@Override
	protected void findViews() {
		addButton = (ImageView) this.findViewById(R.id.iv_new_test);
		DrawableStateHelper.applyStateDrawable(this, addButton, R.drawable.stc_add_new_n, R.drawable.stc_add_new_p);
		filterButton = (ImageView) this.findViewById(R.id.iv_filter);
		DrawableStateHelper.applyStateDrawable(this, filterButton, R.drawable.list_filter_finish_n,
				R.drawable.list_filter_finish_p);
		DensityUtil.adjustView(filterButton, 20, 20, 100, 100);

		sceneListView = (XListView) this.findViewById(R.id.xlv_test_list);
		sceneListView.setPullLoadEnable(false);
		titleView = (TextView) this.findViewById(R.id.bar_title);
		titleView.setText("随堂测");
		backButton = (TextView) this.findViewById(R.id.bar_left);
		DensityUtil.adjustView(backButton, 20, 40, 40, 100);

		noRecordLayout = (LinearLayout) findViewById(R.id.no_record_ll);

		statusPopup = new StatusPopupwindow(this);
		statusPopup.setTouchable(true);
		statusPopup.setFocusable(true);
		statusPopup.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it.
		statusPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		statusPopup.setStatusListener(statusListener);

		sceneDialog = new SceneHandleDialog(this);
		// Anchors the action dialog to the bottom edge and stretches it to the full screen width.
		Window dialogWindow = sceneDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) getResources().getDisplayMetrics().widthPixels;
		dialogWindow.setAttributes(lp);
		sceneDialog.setListener(dialogListener);
	}

	private void setEmptyViewVisible(boolean visibility) {
		if (visibility) {
			sceneListView.setVisibility(View.GONE);
			noRecordLayout.setVisibility(View.VISIBLE);
		} else {
			sceneListView.setVisibility(View.VISIBLE);
			noRecordLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListeners() {

		addButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sceneListView.setOnItemClickListener(this);
		sceneListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts paging from the first page; the reply then replaces the list
				// because isLoadingMore is false.
				isPullRefresh = true;
				startSceneId = "0";
				loadScenes();
			}

			@Override
			public void onLoadMore() {
				// The cursor becomes the last loaded item's id so the server returns the items
				// after it. With an empty list no request is sent.
				isLoadingMore = true;
				if (sceneList.size() > 0) {
					startSceneId = sceneList.get(sceneList.size() - 1).getSceneTeachID();
					loadScenes();
				}
			}
		}, 1446);

		sceneService.setListener(requestListener);

	}

	@Override
	protected void initOther() {
		shareDialog = new ClassSelectDialog(this, this.buildClassEntities(), "2");
		shareDialog.setListener(courseDialogListener);
		updateAdapter();
	}

	private List<DialogEntity> buildClassEntities() {
		List<DialogEntity> shareClassList = new ArrayList<DialogEntity>();
		// With no course there are no classes to offer, so the share dialog gets an empty list.
		if (courseBean == null) {
			return shareClassList;
		}
		// Each class becomes a DialogEntity holding its id and name for ClassSelectDialog.
		List<ClassBean> clsList = (List<ClassBean>) courseBean.getClassList();
		if (clsList != null && clsList.size() > 0) {
			for (ClassBean classBean : clsList) {
				DialogEntity obj = new DialogEntity();
				obj.setId(classBean.getClassID());
				obj.setName(classBean.getClassName());
				shareClassList.add(obj);
			}
		}
		return shareClassList;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page on every resume, so changes made in screens opened from here show
		// up on return.
		startSceneId = "0";
		loadScenes();
	}

	private void loadScenes() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showMessage(this, "请连接网络");
			return;
		}

		// The full loading view is shown only for plain loads; pulls have their own header or
		// footer indicator.
		if (!isLoadingMore && !isPullRefresh) {
			sceneListView.showLoading();
		}

		// The first three arguments are the status filter, the page size as a string, and the
		// paging cursor.
		String url = sceneRequester.getSceneListUrl(statusFilter, pageSize + "", startSceneId, "1");
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonStr) {
				sceneListView.hideLoading();
				try {
					JSONObject sceneObj = new JSONObject(jsonStr);
					String status = sceneObj.optString("code");
					String msg = sceneObj.optString("msg");
					// Only code "1" is treated as success. Any other code shows the server's msg,
					// leaves the list as it is and clears the pull flags.
					if ("1".equals(status)) {
						JSONArray sceneArray = sceneObj.optJSONArray("userSceneList");
						List<UserScene> sList = new ArrayList<UserScene>();
						if (sceneArray != null && sceneArray.length() > 0) {
							for (int i = 0; i < sceneArray.length(); i++) {
								JSONObject obj = sceneArray.getJSONObject(i);
								UserScene sceneEntity = new UserScene();
								sceneEntity.setJoinNum(obj.optString("joinNum"));
								sceneEntity.setCwID(obj.optString("cwID"));
								sceneEntity.setPushStatus(obj.optString("pushStatus"));
								sceneEntity.setSceneTeachID(obj.optString("sceneTeachID"));
								sceneEntity.setSceneTeachName(obj.optString("sceneTeachName"));
								sceneEntity.setTotalNum(obj.optString("totalNum"));
								sList.add(sceneEntity);
							}
						}
						// Volley delivers this callback on the main thread, and the handler runs
						// on the same looper. The message is therefore handled only after
						// onResponse returns, after the clear below, so the new page lands in an
						// already emptied list.
						Message message = Message.obtain();
						message.what = 1434;
						message.obj = sList;
						handler.sendMessage(message);
						// Both pull flags are cleared here on a successful reply. The stop calls
						// end the header or footer animation.
						if (isPullRefresh) {
							isPullRefresh = false;
							sceneListView.stopRefresh();
						}
						if (isLoadingMore) {
							isLoadingMore = false;
							sceneListView.stopLoadMore();
						} else {
							// For a first page or a refresh, old items are dropped here and the
							// queued handler message then adds the fresh page.
							if (sceneList != null) {
								sceneList.clear();
							}
						}
					} else {
						stopPulling();
						ToastUtil.showMessage(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or HTTP failure hides the loading view, ends any pull animation and
				// shows a generic failure toast.
				sceneListView.hideLoading();
				stopPulling();
				ToastUtil.showMessage(context, "获取数据失败");
			}
		});
		// The queue is created on first use and reused; release stops it and sets it to null, so a
		// later load creates a new one.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		requestQueue.add(request);
	}

	/**
	 * Clears whichever pull flag is set and stops that header or footer animation, so a later pull
	 * can start again.
	 */
	private void stopPulling() {
		if (isPullRefresh) {
			isPullRefresh = false;
			sceneListView.stopRefresh();
		}
		if (isLoadingMore) {
			isLoadingMore = false;
			sceneListView.stopLoadMore();
		}
	}

	/**
	 * 更新适配器
	 */
	private void updateAdapter() {
		// The adapter is created and attached the first time, and again after resetAndReload sets
		// it to null; otherwise the existing one is notified.
		if (sceneAdapter == null) {
			sceneAdapter = new SceneListAdapter(sceneList, this);
			sceneAdapter.setSceneActionListener(itemListener);
			sceneListView.setAdapter(sceneAdapter);
		} else {
			sceneAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void release() {
		sceneList.clear();
		// Stopping the queue halts any pending requests, so no later reply updates views of a
		// finished screen.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		case R.id.iv_filter:
			showFilterPopup();
			break;
		case R.id.iv_new_test:
			this.openNewScene();
			break;
		default:
			break;
		}

	}

	/**
	 * 显示筛选菜单
	 */
	private void showFilterPopup() {
		// Marks the current filter in the popup before it drops down under the filter button.
		statusPopup.setSelectedStatus(statusFilter);
		statusPopup.showAsDropDown(filterButton, -160, 6);
	}

	/**
	 * 新建随堂测
	 */
	private void openNewScene() {
		Intent intent = new Intent(this, NewSuitangceActivity.class);
		intent.putExtra("teacherCourseBean", courseBean);
		startActivity(intent);
	}

	/**
	 * 筛选状态更改后重置列表
	 */
	private void resetAndReload() {
		this.setEmptyViewVisible(false);
		statusPopup.dismiss();
		// Setting the adapter to null makes the next updateAdapter call build a new adapter and
		// attach it to the list view.
		sceneAdapter = null;
		if (sceneList != null) {
			sceneList.clear();
		}
		startSceneId = "0";
		loadScenes();
	}

	private StatusPopupwindow.StatusListener statusListener = new StatusPopupwindow.StatusListener() {
		@Override
		public void onAllSelected() {
			// Each status choice sets the filter and then starts over from the first page with an
			// empty list.
			statusFilter = "";
			resetAndReload();
		}

		@Override
		public void onStatus0Selected() {
			statusFilter = "0";
			resetAndReload();
		}

		@Override
		public void onStatus1Selected() {
			statusFilter = "1";
			resetAndReload();
		}

		@Override
		public void onStatus2Selected() {
			statusFilter = "2";
			resetAndReload();
		}
	};
	private ClassSelectDialog.ClassSelectListener courseDialogListener = new ClassSelectDialog.ClassSelectListener() {
		@Override
		public void onBackKey() {

		}

		@Override
		public void onOutsideTouch() {

		}

		/** 班级转发 **/
		@Override
		public void onSubmitTransfer(String classIds, String sceneTeachId, String sceneTeachName) {
			selectedClassIds = classIds;
			// Action code "2" goes with a class transfer, "1" with a push, and "3" with a
			// confirmed delete.
			sceneService.performAction("2", sceneTeachId, selectedClassIds, sceneTeachName);
		}

		/** 推送 **/
		@Override
		public void onSubmitSend(String classIds, String sceneTeachId, String sceneTeachName) {
			selectedClassIds = classIds;
			sceneService.performAction("1", sceneTeachId, selectedClassIds, sceneTeachName);
		}

		/** 继续编辑 **/
		@Override
		public void onSubmitSingle(String classId) {
			// The chosen class id is not passed on; only the course goes to the new-test screen.
			Intent intent = new Intent(context, NewSuitangceActivity.class);
			intent.putExtra("teacherCourseBean", courseBean);
			startActivity(intent);
		}

	};

	/**
	 * 下发删除对话框
	 */
	private void showDeleteConfirm(Activity activity, String sceneTeachID, String deleteTeachName) {
		final ExitDialog dlg = new ExitDialog(context);
		dlg.show();
		final ExitDialog.ExitDialogView cView = dlg.getContentView();
		cView.messageView.setText("确定要删除随堂测?");
		cView.exitButton.setText("确定");
		dlg.setExitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed after the request is handed to the presenter; the list
				// changes only when onDeleteSuccess reports back.
				sceneService.performAction("3", sceneTeachID, selectedClassIds, deleteTeachName);
				dlg.dismiss();
			}

		});
	}

	private SceneListAdapter.SceneActionListener itemListener = new SceneListAdapter.SceneActionListener() {
		@Override
		public void onSceneAction(String pushStatus, String sceneId, String sceneName) {
			// The dialog keeps the item's status, id and name so its buttons can report them back
			// through dialogListener.
			sceneDialog.setSceneState(pushStatus);
			sceneDialog.setSceneTeachId(sceneId);
			sceneDialog.setSceneTeachName(sceneName);
			sceneDialog.show();
		}
	};

	private void openSceneActivity(String sceneTeachID, String sceneTeachName, String sceneTeachStatus) {
		sceneDialog.dismiss();
		// Status "0" opens the results statistics screen with a fixed title. Any other status,
		// including the "2" passed after a push or forward, opens InTestActivity.
		if ("0".equals(sceneTeachStatus)) {
			Intent intent = new Intent(context, StatisticsActivity.class);
			intent.putExtra("title", "查看结果");
			intent.putExtra("sceneTeachID", sceneTeachID);
			intent.putExtra("sceneTeachName", sceneTeachName == null ? "" : sceneTeachName);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, InTestActivity.class);
			intent.putExtra("sceneTeachID", sceneTeachID);
			intent.putExtra("sceneTeachName", sceneTeachName);
			context.startActivity(intent);
		}
	}

	protected void showSceneDialog(String mode, String sceneTeachName) {
		// The mode string matches the action: "2" for forward, "1" for push.
		shareDialog.applyMode(mode, sceneTeachName);
		shareDialog.show();
	}

	private SceneHandleDialog.SceneHandleListener dialogListener = new SceneHandleDialog.SceneHandleListener() {

		@Override
		public void onDelete(String sceneTeachId, String sceneTeachName) {
			sceneDialog.dismiss();
			showDeleteConfirm(MySuitangceActivity.this, sceneTeachId, sceneTeachName);
		}

		@Override
		public void onEdit(UserScene userScene) {
			sceneDialog.dismiss();
			Intent intent = new Intent(context, NewSuitangceActivity.class);
			intent.putExtra("teacherCourseBean", courseBean);
			intent.putExtra("userScene", userScene);
			startActivity(intent);
		}

		/** 查看 **/
		@Override
		public void onViewResult(String sceneTeachID, String sceneTeachName, String sceneTeachStatus) {
			openSceneActivity(sceneTeachID, sceneTeachName, sceneTeachStatus);
		}

		/** 转发到班级 **/
		@Override
		public void onForward(String sceneTeachID, String sceneTeachName) {
			sceneDialog.dismiss();
			showSceneDialog("2", sceneTeachName);
			// The scene name and id are attached to the share dialog only after it is shown; the
			// id is stored as the remark.
			if (shareDialog != null) {
				shareDialog.setExtra(sceneTeachName);
				shareDialog.setRemark(sceneTeachID);
			}
		}

		/** 推送 **/
		@Override
		public void onPush(String sceneTeachID, String sceneTeachName) {
			sceneDialog.dismiss();
			showSceneDialog("1", sceneTeachName);
			if (shareDialog != null) {
				shareDialog.setRemark(sceneTeachID);
			}
		}
	};

	private ScenePresenter.ActionListener requestListener = new ScenePresenter.ActionListener() {

		@Override
		public void onForwardSuccess(String sceneTeachID, String sceneTeachName) {
			ToastUtil.showMessage(context, "转发成功");
			// After a successful forward the test is opened with status "2", so InTestActivity is
			// launched.
			openSceneActivity(sceneTeachID, sceneTeachName, "2");
		}

		@Override
		public void onDeleteSuccess(String sceneTeachID) {
			if (sceneList != null && sceneList.size() > 0) {
				for (UserScene userScene : sceneList) {
					// Only the first matching item is removed. The break ends the for-each right
					// after the removal, which avoids the ConcurrentModificationException the
					// iterator would throw on its next step.
					if (sceneTeachID.equals(userScene.getSceneTeachID())) {
						sceneList.remove(userScene);
						if (sceneAdapter != null) {
							sceneAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
			}
			ToastUtil.showMessage(context, "删除成功");
		}

		@Override
		public void onPushSuccess(String sceneTeachID, String sceneTeachName) {
			ToastUtil.showMessage(context, "推送成功");
			openSceneActivity(sceneTeachID, sceneTeachName, "2");
		}

	};

	/**
	 * Row taps do nothing here; per-item actions arrive through itemListener from the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
