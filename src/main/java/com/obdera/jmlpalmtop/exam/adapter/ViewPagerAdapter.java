/*
 * Supplies a ViewPager with one page per exam question. Each page is a list of options framed by a
 * header that holds the topic, score and short-answer views and by a footer that holds the answer
 * and analysis. instantiateItem gets the question either from the passed-in list or by id from
 * ExamDao. It then calls bindQuestion to fill the topic, options and earlier results, and
 * bindAnswer to fill the answer and analysis. Option taps, the score slider and short-answer
 * typing write into shared maps on the ExamActivity (optionAnswers, scores, shortAnswers).
 * setPrimaryItem reports the visible page's part name to the handler given at construction.
 */
package com.obdera.jmlpalmtop.exam.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.HttpDownloader;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.data.ExamQuestionDao;
import com.obdera.jmlpalmtop.exam.ui.ExamActivity;
import com.obdera.jmlpalmtop.exam.ui.ExamListController;
import com.obdera.jmlpalmtop.faq.widget.ExamView;
import com.obdera.jmlpalmtop.homework.adapter.OptionAdapter;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The adapter is its own click, item-click and option-select listener for every page, so these
 * handlers find the page they act on through view tags rather than fields.
 */
@SuppressLint("InflateParams")
public class ViewPagerAdapter extends PagerAdapter implements OnClickListener,
		OnItemClickListener, OptionSelectListener {
	/**
	 * Ids resolved through ExamDao; when non-empty they set the page count, ahead of the questions
	 * list.
	 */
	private ArrayList<String> questionIds;
	private ExamActivity activity;
	/**
	 * Keyed by question id; supplies the part name and index, question index and child index that
	 * bindQuestion uses for headings and numbering.
	 */
	private HashMap<String, QuestionArray> questionArrays;
	private String paperId;
	private String paperType;
	/**
	 * Shared by all pages: any page's checkbox writes it, and each newly instantiated page copies
	 * it back into its own checkbox.
	 */
	public boolean autoNext = true;
	/**
	 * Receives the part name of the primary page from setPrimaryItem.
	 */
	private Handler handler;
	/**
	 * The page most recently instantiated or made primary.
	 */
	private View currentView;
	/**
	 * Directory under external storage where imageGetter caches downloaded images.
	 */
	private String imagePath;
	private ImageGetter imageGetter;
	/**
	 * Per question id; reset to false whenever that question's page is instantiated and set to
	 * true on its first option tap.
	 */
	private Map<String, Boolean> answeredFlags = new HashMap<String, Boolean>();
	/**
	 * Read by position instead of questionIds when cmd is 1025 or ExamActivity.isHomeworkMode
	 * holds.
	 */
	private ArrayList<Question> questions;

	public ViewPagerAdapter(ArrayList<String> questionIds,
			ExamActivity activity,
			HashMap<String, QuestionArray> questionArrays, String paperId,
			String paperType, Handler handler, ArrayList<Question> questions) {
		this.questionIds = questionIds;
		this.activity = activity;
		this.questionArrays = questionArrays;
		this.paperId = paperId;
		this.paperType = paperType;
		this.handler = handler;
		this.questions = questions;
		// The cache directory comes from the "imagepath" config property, relative to external
		// storage.
		imagePath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator
				+ BaseConfig.getInstance().getConfig().getProperty("imagepath");
		// Resolves img sources for every Html.fromHtml call here. A source containing "http" maps
		// to a file named by EncryptUtils.encrypt of the URL plus ".gif". An existing file is
		// decoded directly. Otherwise the image is downloaded into that file when storage is
		// available, or else streamed once from the URL without caching. Any other source is read
		// as a local path.
		imageGetter = new ImageGetter() {
			public Drawable getDrawable(String path) {
				Drawable drawable = null;
				if (path.contains("http")) {
					String filePath = imagePath + "/"
							+ EncryptUtils.encrypt(path) + ".gif";
					if (new File(filePath).isFile()) {
						drawable = Drawable.createFromPath(filePath);
					} else {
						if (FileChecker.isStorageAvailable()) {
							boolean flag = HttpDownloader.download(path, filePath);
							if (flag)
								drawable = Drawable.createFromPath(filePath);
						} else {
							try {
								URL url = new URL(path);
								InputStream is = url.openStream();
								drawable = Drawable.createFromStream(is, "");
							} catch (Exception e) {
								e.printStackTrace();
								// A stream failure returns null, so Html.fromHtml gets no drawable
								// for that image.
								return null;
							}
						}
					}
				} else {
					drawable = Drawable.createFromPath(path);
				}
				// Bounds are scaled by 3/2 with integer math. For example, a 40x20 image gets
				// 60x30, and a 5x5 image gets 7x7.
				if (drawable != null)
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3
							/ 2, drawable.getIntrinsicHeight() * 3 / 2);
				return drawable;
			}
		};
	}

	/**
	 * questionIds wins whenever it is non-empty; with both lists empty or null the pager has no
	 * pages.
	 */
	public int getCount() {
		if (questionIds != null && questionIds.size() > 0) {
			return questionIds.size();
		} else if (questions != null && questions.size() > 0) {
			return questions.size();
		} else {
			return 0;
		}
	}

	@SuppressLint("CutPasteId")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with a null parent, so the page is attached only by container.addView at the
		// end of this method.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.homework_exam_viewpager_item, null);
		ListView optionList = (ListView) view
				.findViewById(R.id.question_opions_list);
		View headView = LayoutInflater.from(activity).inflate(
				R.layout.exam_header_layout, null);
		View footView = LayoutInflater.from(activity).inflate(
				R.layout.exam_footer_layout, null);
		// The header and footer shift every adapter position by one. For that reason onItemClick
		// subtracts 1 and onClick scrolls to position 1.
		optionList.addHeaderView(headView);
		optionList.addFooterView(footView);
		// When the user starts dragging the list, focus moves to the list and the soft keyboard is
		// hidden, so the short-answer box does not keep it open. Failures are printed and ignored.
		optionList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 正在滑动
					view.setFocusable(true);
					view.setFocusableInTouchMode(true);
					view.requestFocus();
					try {
						if (activity.getCurrentFocus() != null)
							((InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(activity
											.getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// The holder caches every view of this page and is later reached through the tags of
		// fractionButton and showParentTitleButton.
		ItemHolder holder = (ItemHolder) view.getTag();
		if (holder == null) {
			holder = new ItemHolder();
			holder.optionsList = (ListView) view
					.findViewById(R.id.question_opions_list);
			holder.partNameTextView = (TextView) view
					.findViewById(R.id.paperPartNameTextView);
			holder.topicTextView = (TextView) view
					.findViewById(R.id.questionTopicTextView);
			holder.parentTopicTextView = (TextView) view
					.findViewById(R.id.parentQuestionTopicTextView);
			holder.inputAnswerEditText = (EditText) view
					.findViewById(R.id.inputAnswerEditText);
			holder.userAnswerTextView = (TextView) view
					.findViewById(R.id.userAnswerTextView);
			holder.answerTextView = (TextView) view
					.findViewById(R.id.questionanswerTextView);
			holder.resolveTextView = (TextView) view
					.findViewById(R.id.questionResolveTextView);
			holder.rightRateTextView = (TextView) view
					.findViewById(R.id.tv_ques_count_right);
			holder.answerLayout = (View) view.findViewById(R.id.answerLayout);
			holder.resolveLayout = (View) view.findViewById(R.id.resolveLayout);
			holder.autoNextCheckBox = (CheckBox) view
					.findViewById(R.id.autoNextCheckBox);
			holder.autoNextLayout = (View) view
					.findViewById(R.id.autoNextLinearLayout);
			holder.parentTopicLayout = (LinearLayout) view
					.findViewById(R.id.parentQuestionTopicLayout);
			holder.topicLayout = (LinearLayout) view
					.findViewById(R.id.questionTopicLayout);
			holder.answerContainer = (LinearLayout) view
					.findViewById(R.id.questionanswerLayout);
			holder.resolveContainer = (LinearLayout) view
					.findViewById(R.id.questionResolveLayout);
			holder.showParentTitleButton = (Button) view
					.findViewById(R.id.showParentTitle);
			// Stays hidden until bindQuestion finds parent content for the question.
			holder.showParentTitleButton.setVisibility(View.GONE);
			holder.showParentTitleButton.setOnClickListener(this);

			holder.optionsList.setOnItemClickListener(this);
			// Writes the shared autoNext flag, which onOptionClick reads for every page.
			holder.autoNextCheckBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							autoNext = isChecked;
						}
					});
			// 评分和帮助
			holder.fractionButton = (Button) view.findViewById(R.id.btnFraction);
			holder.helpButton = (Button) view.findViewById(R.id.btnHelp);
			holder.fractionButton.setOnClickListener(this);
			holder.helpButton.setOnClickListener(this);
			holder.scoreLayout = (LinearLayout) view
					.findViewById(R.id.scoreLayout); // 分值显示布局
			holder.scoreLayout.setVisibility(View.GONE);
			holder.inputAnswerEditText.setVisibility(View.GONE);
			holder.helpLayout = (LinearLayout) view
					.findViewById(R.id.helpLayout); // 帮助信息布局
			holder.scoreSeekBar = (SeekBar) view.findViewById(R.id.scoreSeekBar);
			holder.userLayout = (View) view.findViewById(R.id.userLayout); // 用户答题显示布局
			holder.userScoreTextView = (TextView) view
					.findViewById(R.id.userScoreTextView);
			holder.userShortAnswerTextView = (TextView) view
					.findViewById(R.id.userShortAnswerTextView);
			holder.questionScoreTextView = (TextView) view
					.findViewById(R.id.questionScoreTextView);
			holder.myAnswerTextView = (TextView) view
					.findViewById(R.id.questionmyanswerTextView);
			holder.myAnswerLayout = (LinearLayout) view
					.findViewById(R.id.questionmyAnswerLayout);
			// Stores the score only when the thumb is released, keyed by the question id tag set
			// below. progress / 5 is integer division, then multiplied by 0.5, giving half-point
			// steps: progress 23 gives 4, which becomes 2.0. bindQuestion turns 2.0 back into
			// progress 20.
			holder.scoreSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							activity.scores.put((String) seekBar.getTag(),
									seekBar.getProgress() / 5 * 0.5f);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
						}
					});
			// Tagging the buttons with the holder lets the shared onClick reach this page's views.
			holder.fractionButton.setTag(holder);
			holder.showParentTitleButton.setTag(holder);
			view.setTag(holder);
		}

		Question question = null;
		// For cmd 1025 or homework mode the question comes from the list by position. Otherwise it
		// is loaded by id, and for cmd 3 the user answer is copied from ExamQuestionDao's record
		// for that id.
		if (activity.cmd == 1025
				|| ExamActivity.isHomeworkMode(activity.cmd,
						ExamActivity.fromSource)) {
			question = questions.get(position);
		} else {
			String currentQuestionId = questionIds.get(position);
			question = ExamDao.loadQuestion(currentQuestionId);
			if (activity.cmd == 3) {
				question.setUserAnswer(ExamQuestionDao
						.getErrorQuestionByQuestionId(currentQuestionId)
						.getUserAnswer());
			}
		}

		// onOptionClick reads this entry, so it must exist before any option on the page can be
		// tapped.
		answeredFlags.put(question.getId(), false);
		// onItemClick reads the question back from this tag through its parent argument.
		holder.optionsList.setTag(question);
		holder.scoreSeekBar.setTag(question.getId());
		// Both counts are strings parsed as floats. For example, right "3" of count "4" gives
		// 0.75, shown as "75"; 2 of 3 shows "66.67", capped at two decimals. Text that is not a
		// number throws NumberFormatException.
		float rightRate = Float.parseFloat(question.getQuesRight())
				/ Float.parseFloat(question.getQuesCount());// 答题正确率
		// The answer-count line is shown only for type ids up to 3.
		if (question.getQuesTypeID() > 3) {
			holder.rightRateTextView.setVisibility(View.GONE);
		} else {
			holder.rightRateTextView.setVisibility(View.VISIBLE);
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			numberFormat.setMaximumFractionDigits(2);
			String resultNumber = numberFormat.format(rightRate * 100);
			holder.rightRateTextView.setText("本题已被回答"
					+ question.getQuesCount() + "次，正确率" + resultNumber + "%");
		}

		bindQuestion(holder, question.getId(), question);
		// The answer and analysis are hidden in exam mode, except on the page whose position
		// equals activity.favStatus.
		if (activity.isExamMode && activity.favStatus != position) {
			bindAnswer(holder, question.getId(), question, false);
		} else {
			bindAnswer(holder, question.getId(), question, true);
		}

		// Syncs this page's checkbox with the shared flag, which may have been changed on another
		// page.
		if (autoNext) {
			holder.autoNextCheckBox.setChecked(true);
		} else {
			holder.autoNextCheckBox.setChecked(false);
		}

		container.addView(view);
		currentView = view;
		return view;
	}

	/**
	 * Pages are never reused; the removed view is simply dropped.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Views of one page, created once in instantiateItem and handed around through tags.
	 */
	class ItemHolder {
		public ListView optionsList;
		public TextView partNameTextView;
		public TextView topicTextView;
		public TextView parentTopicTextView;
		public EditText inputAnswerEditText;
		public TextView myAnswerTextView;
		public TextView userAnswerTextView;
		public TextView answerTextView;
		public TextView resolveTextView;
		public TextView rightRateTextView;
		public View answerLayout;
		public View resolveLayout;
		public CheckBox autoNextCheckBox;
		public View autoNextLayout;
		public LinearLayout parentTopicLayout;
		public LinearLayout topicLayout;
		public LinearLayout answerContainer;
		public LinearLayout resolveContainer;
		public Button showParentTitleButton;
		public LinearLayout scoreLayout;
		public LinearLayout helpLayout;
		public SeekBar scoreSeekBar;
		public Button fractionButton;
		public Button helpButton;
		public LinearLayout myAnswerLayout;
		public View userLayout;
		public TextView questionScoreTextView;
		public TextView userScoreTextView;
		public TextView userShortAnswerTextView;
	}

	/**
	 * Fills the score slider (exam mode only), the parent stem, the options or short-answer area,
	 * the part heading, the topic and the auto-next row. Both instantiateItem and outside callers
	 * rely on the holder already being populated.
	 */
	public void bindQuestion(ItemHolder holder, String questionID,
			Question question) {
		float score = 0;
		if (activity.isExamMode) {
			holder.questionScoreTextView.setText(question.getScore() + "分");
			holder.scoreSeekBar.setMax((int) (question.getScore() * 10));
			// Saved scores may be Integer or Float; any other type leaves 0. The slider max is ten
			// times the question score, so a 5-point question gets max 50 and a saved 2.5 shows as
			// progress 25.
			Object scoreTemp = activity.scores.get(question.getId());
			if (scoreTemp != null) {
				if (scoreTemp instanceof Integer) {
					score = (Integer) scoreTemp;
				} else if (scoreTemp instanceof Float) {
					score = (Float) scoreTemp;
				}
			}
			holder.scoreSeekBar.setProgress((int) (score * 10));
		}
		holder.userAnswerTextView.setVisibility(View.GONE);
		QuestionArray questionArray = questionArrays.get(questionID);
		// Everything up to the auto-next block is skipped for type id 5.
		if (question.getQuesTypeID() != 5) {
			String parantId = question.getParentID();
			String content = null;
			// For cmd 1025 the parent text comes from activity.findContent; otherwise the parent
			// is loaded through ExamDao.
			if (activity.cmd == 1025) {
				content = activity.findContent(parantId);
			} else {
				content = ExamDao.loadQuestion(parantId).getContent();
			}
			if (parantId != null && !StringUtils.isEmpty(content)) {
				// Content containing table or img tags in either case goes to an ExamView;
				// anything else is rendered as HTML in the TextView. The same test is repeated for
				// the topic, answer and analysis.
				if (content.contains("<table") || content.contains("<img")
						|| content.contains("<TABLE")
						|| content.contains("<IMG")) {
					ExamView viewWeb = new ExamView(activity);
					viewWeb.loadParent(questionArray.getQuestionIndex() + "."
							+ content);
					holder.parentTopicLayout.removeAllViews();
					holder.parentTopicLayout.addView(viewWeb);
				} else {
					holder.parentTopicTextView.setText(Html.fromHtml(
							questionArray.getQuestionIndex() + "." + content,
							imageGetter, null));
					holder.parentTopicLayout.removeAllViews();
					holder.parentTopicLayout.addView(holder.parentTopicTextView);
				}
				holder.parentTopicLayout.setVisibility(View.VISIBLE);
				// The first child of a group (child index 1) shows the stem expanded with "隐藏题干"
				// (hide stem); later children start collapsed with "显示题干" (show stem). onClick
				// toggles between the two.
				if (questionArray.getChildIndex() == 1) {
					holder.parentTopicLayout.setVisibility(View.VISIBLE);
					holder.showParentTitleButton.setText("隐藏题干");
				} else {
					holder.parentTopicLayout.setVisibility(View.GONE);
					holder.showParentTitleButton.setText("显示题干");
				}
				holder.showParentTitleButton.setVisibility(View.VISIBLE);
			} else {
				holder.parentTopicLayout.setVisibility(View.GONE);
				holder.showParentTitleButton.setVisibility(View.GONE);
			}

			// 简答题
			if (question.getQuesTypeID() == 4) {
				if (activity.isExamMode) {
					if (activity.shortAnswers.get(questionID) != null) {
						holder.inputAnswerEditText
								.setText(activity.shortAnswers.get(questionID));
					} else {
						holder.inputAnswerEditText.setText("");
					}
					holder.inputAnswerEditText
							.addTextChangedListener(new TextWatcher() {
								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									// Every change is saved except one at position 0 that inserts
									// nothing. For example, setText("") over existing text gives
									// start 0 and count 0, so it is not saved.
									if (start != 0
											|| (start == 0 && count != 0))
										activity.saveShortAnswer(s.toString());
								}

								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {
								}

								@Override
								public void afterTextChanged(Editable s) {
								}
							});
					holder.helpLayout.setVisibility(View.VISIBLE);
					holder.userLayout.setVisibility(View.GONE);
				} else {
					holder.scoreLayout.setVisibility(View.GONE);
					holder.inputAnswerEditText.setVisibility(View.GONE);

					// doneQuestionIds and questionResults are read at the same index, so the two
					// lists must stay aligned.
					int index = activity.doneQuestionIds.indexOf(questionID);
					if (index >= 0) {
						QuestionResult result = activity.questionResults
								.get(index);
						if (result.getUserAnswer() != null) {
							if (activity.cmd == 3) {
								result = activity.questionResults.get(index);
								holder.myAnswerLayout.setVisibility(View.VISIBLE);
								holder.myAnswerTextView.setText(result
										.getUserAnswer());
							}
							holder.userShortAnswerTextView.setText(result.getUserAnswer());
							holder.userScoreTextView.setText(result
									.getUserScore() + "分");
						}
						holder.userAnswerTextView.setVisibility(View.GONE);
					}
					holder.helpLayout.setVisibility(View.GONE);
					holder.userLayout.setVisibility(View.VISIBLE);
				}

				OptionAdapter adapter = new OptionAdapter(activity,
						new ArrayList<Option>(), question, this);
				holder.optionsList.setAdapter(adapter);
			} else {
				// In exam mode, option status comes from the positions saved in
				// activity.optionAnswers: 3 for chosen and 0 otherwise, the same values
				// onOptionClick writes.
				ArrayList<Option> options = (ArrayList<Option>) question
						.getOptions();
				if (activity.isExamMode) {
					for (int index = 0; index < options.size(); index++) {
						Option option = options.get(index);
						if (activity.optionAnswers.get(questionID) != null) {
							if (activity.optionAnswers.get(questionID).contains(
									index)) {
								option.setStatus(3);
							} else {
								option.setStatus(0);
							}
						} else {
							option.setStatus(0);
						}
					}

				} else {
					int index = activity.doneQuestionIds.indexOf(questionID);
					if (index >= 0) {
						QuestionResult result = activity.questionResults
								.get(index);
						// In review mode an option counts as chosen when the stored answer string
						// contains its value. For example, answer "AC" marks the options whose
						// values are A and C.
						for (int i = 0; i < options.size(); i++) {
							Option option = options.get(i);
							if (result.getUserAnswer() != null
									&& result.getUserAnswer().contains(
											option.getValue())) {
								option.setStatus(3);
							} else {
								option.setStatus(0);
							}
						}

						// A literal "null" string is treated like a missing answer.
						if (result.getUserAnswer() != null
								&& !"null".equals(result.getUserAnswer())) {// 为空，不显示
							holder.myAnswerLayout.setVisibility(View.VISIBLE);
							holder.myAnswerTextView.setText(result
									.getUserAnswer());
						} else {
							holder.myAnswerLayout.setVisibility(View.GONE);
						}
						holder.userAnswerTextView.setVisibility(View.VISIBLE);
						// Result 1 shows "回答正确" (correct) in green. Result 0 parses the user
						// score: above 0 shows "回答部分正确" (partly correct), while zero, a missing
						// score or an unparseable score shows "回答错误" (wrong), both in red. Any
						// other result shows the short-answer text and score and hides the label.
						if (result.getResult() == 1) {
							holder.userAnswerTextView.setText("回答正确");
							holder.userAnswerTextView.setTextColor(0xff36791a);
						} else if (result.getResult() == 0) {
							
							float scores = 0f;
							try {
								if (result!=null&&result.getUserScore()!=null) {
									scores  = Float.valueOf(result.getUserScore());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							if (scores > 0.00f) {
								holder.userAnswerTextView.setText("回答部分正确");
								holder.userAnswerTextView.setTextColor(0xffe0431c);
							}else {
								holder.userAnswerTextView.setText("回答错误");
								holder.userAnswerTextView.setTextColor(0xffe0431c);
							}
							
						} else {
							if (result.getUserAnswer() != null) {
								holder.userShortAnswerTextView.setText(result
										.getUserAnswer());
								holder.userScoreTextView.setText(result
										.getUserScore() + "分");
							}
							holder.userAnswerTextView.setVisibility(View.GONE);
						}

					}

				}

				// Choice questions never show the short-answer, help or score panels, whatever the
				// mode.
				holder.userLayout.setVisibility(View.GONE);
				holder.helpLayout.setVisibility(View.GONE);
				holder.scoreLayout.setVisibility(View.GONE);
				holder.inputAnswerEditText.setVisibility(View.GONE);
				OptionAdapter adapter = new OptionAdapter(activity, options,
						question, this);
				holder.optionsList.setAdapter(adapter);
			}

			// 题型名称，题号，题干
			if (questionArray.getPartIndex() < 0) {
				holder.partNameTextView.setText(questionArray.getPartName());
			} else {
				holder.partNameTextView.setText(ExamListController
						.toChineseNumber(questionArray.getPartIndex())
						+ "、" + questionArray.getPartName());
			}
			if (question.getContent() != null && questionArray != null) {
				try {
					String content_text;
					String textPrefix;
					// Children of a positive numeric parent are numbered by child index inside
					// escaped angle brackets, so Html shows literal text such as "<2>." instead of
					// reading a tag. Other questions use the question index, such as "7.". A
					// non-numeric parent id throws, and the catch below falls back to the
					// question-index prefix.
					if (parantId != null && (Integer.valueOf(parantId)) > 0) {
						textPrefix = questionArray.getChildIndex() + "";
						content_text = "&lt;" + textPrefix + "&gt;."
								+ question.getContent();
						holder.topicTextView.setText(Html.fromHtml(
								content_text, imageGetter, null));
					} else {
						textPrefix = questionArray.getQuestionIndex() + "";
						content_text = textPrefix + "." + question.getContent();
						holder.topicTextView.setText(Html.fromHtml(
								content_text, imageGetter, null));
					}
					// The TextView is filled before this test, so it holds the topic text even
					// when the ExamView is the one shown.
					if (content_text.contains("<table")
							|| content_text.contains("<img")
							|| content_text.contains("<TABLE")
							|| content_text.contains("<IMG")) {
						ExamView viewWeb = new ExamView(activity);
						viewWeb.loadContent(content_text);
						holder.topicLayout.removeAllViews();
						holder.topicLayout.addView(viewWeb);
					} else {
						holder.topicLayout.removeAllViews();
						holder.topicLayout.addView(holder.topicTextView);
					}
				} catch (Exception e) {
					e.printStackTrace();
					holder.topicTextView.setText(Html.fromHtml(questionArray
							.getQuestionIndex() + "." + question.getContent(),
							imageGetter, null));
				}
			}
		}

		// Shown only in exam mode for type ids 1 and 3, the same types for which onOptionClick
		// auto-advances.
		if (activity.isExamMode
				&& (question.getQuesTypeID() == 1 || question.getQuesTypeID() == 3)) {
			holder.autoNextLayout.setVisibility(View.VISIBLE);
		} else {
			holder.autoNextLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * hasAnswer controls only visibility; the answer and analysis are bound whenever the question
	 * is non-null.
	 */
	private void bindAnswer(ItemHolder holder, String questionId,
			Question question, boolean hasAnswer) {
		if (hasAnswer) {
			holder.answerLayout.setVisibility(View.VISIBLE);
			holder.resolveLayout.setVisibility(View.VISIBLE);
			if (activity.cmd == 3) {
				holder.myAnswerLayout.setVisibility(View.VISIBLE);
			}

		} else {
			holder.userAnswerTextView.setVisibility(View.GONE);
			holder.answerLayout.setVisibility(View.GONE);
			holder.resolveLayout.setVisibility(View.GONE);
		}

		if (question != null) {
			String answer = question.getAnswer();
			if (activity.cmd == 3) {
				holder.myAnswerTextView.setText(question.getUserAnswer());
			}
			// An empty answer or the literal "null" becomes "无" (none).
			if (TextUtils.isEmpty(answer) || "null".equals(answer)) {
				answer = "无";
			}
			boolean isWebContent = false;
			if (answer.contains("<table") || answer.contains("<img")
					|| answer.contains("<TABLE") || answer.contains("<IMG")) {
				isWebContent = true;
				ExamView viewWeb = new ExamView(activity);
				viewWeb.loadContent(answer);
				holder.answerContainer.removeAllViews();
				holder.answerContainer.addView(viewWeb);
			} else {
				holder.answerTextView.setText(Html.fromHtml(answer, imageGetter,
						null));
				holder.answerContainer.removeAllViews();
				holder.answerContainer.addView(holder.answerTextView);
			}

			String resolve = question.getAnalysis();
			// A missing analysis repeats the answer when the answer needed an ExamView; otherwise
			// it becomes "无".
			if (TextUtils.isEmpty(resolve) || "null".equals(resolve)) {
				if (isWebContent) {
					resolve = answer;
				} else {
					resolve = "无";
				}
			}
			if (resolve.contains("<table") || resolve.contains("<img")
					|| resolve.contains("<TABLE") || resolve.contains("<IMG")) {
				ExamView viewWeb = new ExamView(activity);
				viewWeb.loadContent(resolve);
				holder.resolveContainer.removeAllViews();
				holder.resolveContainer.addView(viewWeb);
			} else {
				holder.resolveTextView.setText(Html.fromHtml(resolve,
						imageGetter, null));
				holder.resolveContainer.removeAllViews();
				holder.resolveContainer.addView(holder.resolveTextView);
			}
		}
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter because a header and footer were added, so it
	 * is unwrapped to reach the OptionAdapter. The first option row, at position 1, becomes option
	 * 0. A header tap (-1) or a footer tap (equal to the option count) is rejected by
	 * onOptionClick's bounds check.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Question question = (Question) parent.getTag();
		if (question == null) {
			return;
		}
		OptionAdapter adapter = null;
		position = position - 1;// -1的目的是忽略header
		try {
			adapter = (OptionAdapter) (((HeaderViewListAdapter) parent
					.getAdapter()).getWrappedAdapter());
			onOptionClick(adapter, question, position);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Acts only in exam mode. Selected positions per question id live in activity.optionAnswers.
	 * Tapping a chosen option removes it and drops the list once it is empty. For type ids 1 and 3
	 * a new pick first clears the previous one, so at most one position stays. Other types
	 * accumulate picks. A first pick creates the list.
	 */
	@Override
	public void onOptionClick(OptionAdapter adapter, Question question,
			int position) {
		if (position < 0 || position >= question.getOptions().size()
				|| !activity.isExamMode) {
			return;
		}
		// 如果未做标记则添加标记
		if (!answeredFlags.get(question.getId())) {
			try {
				answeredFlags.put(question.getId(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (activity.optionAnswers.get(question.getId()) != null) {
			if (activity.optionAnswers.get(question.getId()).contains(position)) {
				// Integer.valueOf makes this remove(Object): removing position 2 from [0, 2]
				// removes the value 2 and leaves [0], instead of removing whatever sits at index
				// 2.
				activity.optionAnswers.get(question.getId()).remove(
						Integer.valueOf(position));
				((Option) question.getOptions()
						.get(position))
						.setStatus(0);
				if (activity.optionAnswers.get(question.getId()).isEmpty()) {
					// 删除无用的答案
					activity.optionAnswers.remove(question.getId());
				}
			} else {
				if (question.getQuesTypeID() == 1
						|| question.getQuesTypeID() == 3) {
					if (!activity.optionAnswers.get(question.getId())
							.isEmpty()) {
						((Option) question.getOptions()
								.get(activity.optionAnswers.get(
										question.getId()).get(0)))
								.setStatus(0);
						activity.optionAnswers.get(question.getId()).clear();
					}
				}
				activity.optionAnswers.get(question.getId()).add(position);
				((Option) question.getOptions().get(position))
						.setStatus(3);
			}
		} else {
			ArrayList<Integer> listPositions = new ArrayList<Integer>();
			listPositions.add(position);
			activity.optionAnswers.put(question.getId(), listPositions);
			((Option) question.getOptions().get(position))
					.setStatus(3);
		}
		// Redraws the option rows with the statuses just set.
		adapter.notifyDataSetChanged();
		// Advances only when the tapped option ended up chosen on a type 1 or 3 question, by
		// posting message 1 to activity.adapterHandler after 300 ms. Deselecting never advances.
		if (autoNext
				&& ((Option) question.getOptions().get(position)).getStatus() != 0
				&& (question.getQuesTypeID() == 1 || question.getQuesTypeID() == 3)) {
			activity.adapterHandler.sendEmptyMessageDelayed(1,
					300);
		}
	}

	// 点击评分按钮和帮助按钮
	@Override
	public void onClick(View v) {
		// The score button shows or hides the score panel and answer box together. When opening,
		// it scrolls the list to position 1, just past the header.
		switch (v.getId()) {
		case R.id.btnFraction:
			ItemHolder holder = (ItemHolder) v.getTag();
			if (holder.scoreLayout.isShown()) {
				holder.scoreLayout.setVisibility(View.GONE);
				holder.inputAnswerEditText.setVisibility(View.GONE);
			} else {
				holder.scoreLayout.setVisibility(View.VISIBLE);
				holder.inputAnswerEditText.setVisibility(View.VISIBLE);
				holder.optionsList.setSelection(1);
			}
			break;
		case R.id.btnHelp:
			showScoreHelpDialog();
			break;
		case R.id.showParentTitle:
			holder = (ItemHolder) v.getTag();
			if (holder.parentTopicLayout.isShown()) {
				holder.parentTopicLayout.setVisibility(View.GONE);
				holder.showParentTitleButton.setText("显示题干");
			} else {
				holder.parentTopicLayout.setVisibility(View.VISIBLE);
				holder.showParentTitleButton.setText("隐藏题干");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog cannot be dismissed by back or outside taps; only "确定" (OK) closes it. It tells
	 * the user to rate themselves, since entered answers are not graded.
	 */
	public void showScoreHelpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("请根据您是否会做该题进行打分，应用不对您录入的答案进行判分。")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The page view's tag is replaced by its position here; the holder stays reachable through the
	 * button tags. The page's part-name text is sent to handler with what 932 on every call.
	 */
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		currentView = (View) object;
		currentView.setTag(Integer.valueOf(position));
		// 把当前页的题型名称发给handler
		Message message = Message.obtain();
		message.what = 932;
		message.obj = ((TextView) currentView
				.findViewById(R.id.paperPartNameTextView)).getText();
		handler.sendMessage(message);
	}

	/**
	 * Returns whichever page instantiateItem or setPrimaryItem touched last.
	 */
	public View getCurrentView() {
		return currentView;
	}

	/**
	 * Each page object is the page view itself, as instantiateItem returns it.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
