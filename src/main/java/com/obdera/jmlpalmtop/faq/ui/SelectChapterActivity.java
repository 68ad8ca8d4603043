/*
 * Lets the user pick a chapter and fill in whichever extra inputs the server asks for under a
 * question category, then hands the collected values to the ask screen. initData reads the
 * category from the intent, and loadData sets the title and calls loadChapters, which requests
 * data through ChapterLoader. chapterCallback stores the returned code and FaqInfo list and calls
 * applyModeViews once per entry to reveal the matching inputs. If that list is null or empty,
 * finishHandler goes straight to the ask screen after a short delay. The next button runs
 * submitFilters, which checks the visible inputs, and openAskActivity then packs the values into a
 * FaqQuestion and closes this activity.
 */
package com.obdera.jmlpalmtop.faq.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.entity.Category;
import com.obdera.jmlpalmtop.faq.entity.ChapterInfo;
import com.obdera.jmlpalmtop.faq.entity.FaqChapterInfo;
import com.obdera.jmlpalmtop.faq.entity.FaqInfo;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;
import com.obdera.jmlpalmtop.faq.widget.ChapterLoader;
import com.obdera.jmlpalmtop.faq.widget.ChapterPopup;
import com.obdera.jmlpalmtop.faq.widget.ChapterSelectView;
import com.obdera.jmlpalmtop.store.net.ResultCallback;

import java.util.List;

/**
 * 章节选择界面
 */
@SuppressLint("HandlerLeak")
public class SelectChapterActivity extends BaseUIActivity {
	private ChapterSelectView chapterView; // 章节选择主页
	private ChapterPopup chapterPopup; // 弹出窗

	/**
	 * Filled only by applyModeViews, for an entry whose modeView is 0; the chapter popup is built
	 * from it, so it stays null until such an entry arrives.
	 */
	private List<ChapterInfo> chapterInfoList; // 服务器得到的章节list
	private List<FaqInfo> faqInfoList; // 服务器得到的FaqInfoList

	private String faqTitle; // Faq页面title
	/**
	 * Starts as "" because openAskActivity compares against "" to decide whether to add a chapter
	 * level to faqTitle; it is set by a popup pick and again from the view in submitFilters.
	 */
	private String chapterName = ""; // 章节名

	private Category category; // 问题分类
	/**
	 * Received in chapterCallback.onSuccess and passed on to the ask screen as the "code" extra.
	 */
	private String code;// 服务器返回的code

	/**
	 * Set only when an item is picked in the chapter popup; buildFaqQuestion sends it as the
	 * chapter number.
	 */
	private String chapterId;
	private String pageNum;
	private String questionNum;
	/**
	 * These mode values are filled by submitFilters from the visible layouts; buildFaqQuestion
	 * copies only chapter, page, question and section into the FaqQuestion.
	 */
	private String sectionNum;
	private String moduleNum;
	private String groupNum;
	private String knowledgePointNum;
	private String testletNum;
	private String examPoint;
	private String setNum;
	
	private ChapterLoader chapterLoader;

	@Override
	protected View createContentView() {
		chapterView = new ChapterSelectView(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		chapterView.getView().setLayoutParams(params);
		return chapterView.getView();
	}

	@Override
	protected void initData() {
		chapterLoader = new ChapterLoader(context);
		category = (Category) getIntent().getSerializableExtra("category");
		// A "category" extra is required here, since getName is called on it; for example
		// CourseName "Math" and category "Algebra" give the title "Math>Algebra".
		faqTitle = getIntent().getStringExtra("CourseName") + ">"
				+ category.getName();
	}

	@Override
	protected void initListeners() {

		chapterView.setListeners();

		// The error view appears when loadChapters finds no network or the request fails; retry
		// hides it and sends the request again.
		this.setOnRetryListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showErrorView(false);
				loadChapters();
			}
		});
	}

	@Override
	protected void loadData() {

		// The title bar shows only the category name, while faqTitle keeps the full
		// course>category path for the ask screen.
		titleBar.setTitle(category.getName());
		titleBar.show();

		loadChapters();
	}

	@Override
	protected void onTitleLeftClick() {
		// Leaves with the same slide-out animation that onKeyDown uses for the back key.
		finish();
		hideKeyboard();
		overridePendingTransition(0, R.anim.activity_left_out);
	}

	/**
	 * 界面上按钮的点击事件的监听
	 */
	public void onClick(View v) {
		// The chapter field hides the keyboard first so the popup is not covered by it; the next
		// button checks and submits the inputs.
		switch (v.getId()) {
		case R.id.et_chapter:
			
			hideKeyboard();

			showChapterPopup();
			break;

		case R.id.bt_next:
			submitFilters();
			break;
		}
		// Ids not matched above are still passed to the base class handler.
		super.onClick(v);
	}

	/**
	 * 获取章节信息
	 */
	private void loadChapters() {

		// With no network the error view is shown at once and no request is made; otherwise the
		// result arrives in chapterCallback.
		if (NetworkUtil.isNetworkAvailable(context)) {
			showLoading();

			chapterLoader.setCategory(category);
			chapterLoader.request(chapterCallback);

		} else {
			hideLoading();
			showErrorView(true);
		}
	}

	/**
	 * 章节弹且和设置其选项监听
	 */
	private void showChapterPopup() {

		// Any earlier popup is dropped, so each tap builds a fresh popup from the current
		// chapterInfoList.
		if (chapterPopup != null) {
			if (chapterPopup.isShowing()) {
				chapterPopup.dismiss();
				chapterPopup = null;
			}
			chapterPopup = null;
		}

		if (chapterPopup == null) {

			chapterPopup = new ChapterPopup(context, chapterInfoList,
					new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// A pick closes the popup, stores the chapter id and name, and shows
							// the name in the view, where submitFilters reads it back later.
							chapterPopup.dismiss();

							chapterPopup = null;

							ChapterInfo info = (ChapterInfo) parent
									.getItemAtPosition(position);

							chapterId = info.getChapterID();
							chapterName = info.getChapterName();

							chapterView.setChapterName(chapterName);
						}
					});

			if (!chapterPopup.isShowing()) {
				// Anchored at the bottom of the window that holds the anchor view, with no offset.
				chapterPopup.showAtLocation(chapterView.getAnchorView(), Gravity.BOTTOM,
						0, 0);
			}
		}
	}

	/**
	 * 没有可填写的模式时，延时后直接跳转到ASK页面
	 */
	private Handler finishHandler = new Handler() {
		// Sent by chapterCallback when no mode entries come back; it opens the ask screen and ends
		// this activity with RESULT_OK.
		public void handleMessage(android.os.Message msg) {

			openAskActivity();

			setResult(RESULT_OK);
			finish();
		};
	};

	/**
	 * 根据各个模式显示对应的输入项
	 */
	private void applyModeViews(int position, FaqChapterInfo faqChapterInfo) {
		// A modeView of 0 turns on the chapter input and takes the chapter list from the response.
		// Because this runs once per entry, entries named "页码" and "题号" show both the page and
		// question inputs.
		if (faqInfoList.get(position).getModeView() == 0) {
			chapterInfoList = faqChapterInfo.getChapterInfolist();
			chapterView.showChapter();
		}

		String modeName = faqInfoList.get(position).getModeName();

		// An entry with no mode name only affects the chapter decision above; a name that matches
		// none of the branches below shows nothing.
		if (modeName == null || "".equals(modeName)) {
			return;
		}
		if ("Module".equals(modeName)) {

			chapterView.showModule();

		} else if ("页码".equals(modeName)) {

			chapterView.showPageNum();

		} else if ("题号".equals(modeName)) {

			chapterView.showQuestionNum();

		} else if ("节".equals(modeName)) {

			chapterView.showSection();

		} else if ("套".equals(modeName)) {

			chapterView.showSet();

		} else if ("Testlet".equals(modeName)) {

			chapterView.showTestlet();

		} else if ("考点".equals(modeName)) {

			chapterView.showExamPoint();

		} else if ("知识点".equals(modeName)) {

			chapterView.showKnowledgePoint();

		} else if ("组".equals(modeName)) {

			chapterView.showGroup();
		}
	}

	private ResultCallback<FaqChapterInfo> chapterCallback = new ResultCallback<FaqChapterInfo>() {

		@Override
		public void onSuccess(FaqChapterInfo faqChapterInfo) {
			hideLoading();

			code = faqChapterInfo.getCode();

			Logger.info(tag, "code " + code);

			faqInfoList = faqChapterInfo.getFaqInfoList();

			if (faqInfoList != null && faqInfoList.size() > 0) {

				for (int i = 0; i < faqInfoList.size(); i++) {

					applyModeViews(i, faqChapterInfo);
				}
			} else {
				// An empty or missing list means there is nothing to fill in, so after 300 ms
				// finishHandler moves on to the ask screen.
				finishHandler.sendEmptyMessageDelayed(65, 300L);
			}
		}

		@Override
		public void onFailure() {
			hideLoading();
			showErrorView(true);
		}
	};

	/**
	 * 跳转到ASK页面
	 */
	private void openAskActivity() {

		// Adds the chosen chapter as a third level, for example "Math>Algebra" becomes
		// "Math>Algebra>Chapter 1".
		if (!"".equals(chapterName)) {
			faqTitle += ">" + chapterName;
		}

		FaqQuestion question = buildFaqQuestion();
		// The category and course ids are turned into strings by adding "".
		question.setCategoryID(category.getId() + "");
		question.setCourseID(category.getCourseID() + "");
		question.setFaqType("1");

		Intent intent = new Intent(SelectChapterActivity.this,
				FaqAskPortraitActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("question", question);
		intent.putExtra("code", code);
		intent.putExtra("faqTitle", faqTitle);

		// This screen finishes with RESULT_OK right after starting the ask screen, so its caller
		// sees success as soon as the user moves on.
		startActivityForResult(intent, 1234);

		setResult(RESULT_OK);
		finish();

		overridePendingTransition(R.anim.zoom_enter, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 提交完成后直接退出本activity
		if (resultCode == Activity.RESULT_OK) {
			setResult(resultCode);
			finish();
		}
	}

	/**
	 * 将各个模式下的参数封装到FaqQuestion类
	 */
	private FaqQuestion buildFaqQuestion() {
		// Each of the four values is used as is, or replaced by "" when StringUtils.isNotEmpty
		// rejects it; sectionNum is stored as the measure number.
		FaqQuestion faqQuestion = new FaqQuestion();

		if (StringUtils.isNotEmpty(chapterName)) {
			faqQuestion.setChapterName(chapterName);
		} else {
			faqQuestion.setChapterName("");
		}

		if (StringUtils.isNotEmpty(chapterId)) {
			faqQuestion.setChapterNum(chapterId);
		} else {
			faqQuestion.setChapterNum("");
		}

		if (StringUtils.isNotEmpty(pageNum)) {
			faqQuestion.setPageNum(pageNum);
		} else {
			faqQuestion.setPageNum("");
		}

		if (StringUtils.isNotEmpty(questionNum)) {
			faqQuestion.setQuestionNum(questionNum);
		} else {
			faqQuestion.setQuestionNum("");
		}

		if (StringUtils.isNotEmpty(sectionNum)) {
			faqQuestion.setMeasureNumber(sectionNum);
		} else {
			faqQuestion.setMeasureNumber("");
		}

		return faqQuestion;
	}

	/**
	 * @Description: 提交界面各个模式的内容
	 */
	private void submitFilters() {

		// Only inputs whose layout is visible are checked, so hidden modes never block a submit;
		// the chapter name is read fresh from the view.
		if (chapterView.getChapterLayout().getVisibility() == View.VISIBLE) {

			chapterName = chapterView.getChapterName();

			if (!StringUtils.isNotEmpty(chapterName)) {
				ToastUtil.show(context, "请选择章节");
				return;
			}
		}

		if (chapterView.getPageLayout().getVisibility() == View.VISIBLE) {

			// A page number longer than 5 characters, such as "123456", is rejected before the
			// empty check.
			pageNum = chapterView.getPageNum();
			if (pageNum.length() < 0 || pageNum.length() > 5) {
				ToastUtil.show(context, "请输入正确的页码");
				return;
			}

			if (!StringUtils.isNotEmpty(pageNum)) {
				ToastUtil.show(context, "请输入页码");
				return;
			}
		}
		if (chapterView.getQuestionLayout().getVisibility() == View.VISIBLE) {
			questionNum = chapterView.getQuestionNum();
			// A question number may be up to 6 characters long and must not be empty.
			if (questionNum.length() < 0 || questionNum.length() > 6) {

				ToastUtil.show(context, "请输入正确的题号");
				return;
			}

			if (!StringUtils.isNotEmpty(questionNum)) {
				ToastUtil.show(context, "请输入题号");
				return;
			}
		}

		if (chapterView.getSectionLayout().getVisibility() == View.VISIBLE) {
			sectionNum = chapterView.getSectionNum();
			if (!StringUtils.isNotEmpty(sectionNum)) {
				ToastUtil.show(context, "请输入小节号");
				return;
			}
		}

		// The remaining modes are copied from the view without any check.
		if (chapterView.getModuleLayout().getVisibility() == View.VISIBLE) {

			moduleNum = chapterView.getModuleNum();

		}

		if (chapterView.getGroupLayout().getVisibility() == View.VISIBLE) {

			groupNum = chapterView.getGroupNum();

		}
		if (chapterView.getKnowledgePointLayout().getVisibility() == View.VISIBLE) {

			knowledgePointNum = chapterView.getKnowledgePointNum();

		}

		if (chapterView.getTestletLayout().getVisibility() == View.VISIBLE) {

			testletNum = chapterView.getTestletNum();

		}

		if (chapterView.getExamPointLayout().getVisibility() == View.VISIBLE) {

			examPoint = chapterView.getExamPoint();

		}

		if (chapterView.getSetLayout().getVisibility() == View.VISIBLE) {

			setNum = chapterView.getSetNum();

		}

		hideKeyboard();

		openAskActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed here and leaves the screen the same way the title bar's left
		// button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			hideKeyboard();
			overridePendingTransition(0, R.anim.activity_left_out);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private ResultCallback<String> questionCallback = new ResultCallback<String>() {

		@Override
		public void onSuccess(String s) {
			dismissProgress();
			// A reply of "1" counts as a valid question number and opens the ask screen; any other
			// reply, or a failure, shows the invalid-number toast.
			if ("1".equals(s)) {
				openAskActivity();
			} else {
				ToastUtil.show(context, "题号不合法，请重新输入");
			}
		}

		@Override
		public void onFailure() {

			dismissProgress();
			ToastUtil.show(context, "题号不合法，请重新输入");
		}
	};
}
