/*
 * Shows a question's HTML stem with one tappable row per option and tracks which options are
 * checked in a set of option IDs. setQuestion rebuilds the rows each time and keeps the checks
 * only when the same question object is passed again. toggle flips one option, recolors its row
 * and calls the listener only when the question moves between having no checks and having some.
 */
package com.obdera.jmlpalmtop.exam.teacher.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 题目组件：题干与选项。点选项可勾选 / 取消，题目从没有勾选变为有勾选（或反过来）时回调
 */
public class QuestionView extends LinearLayout {

	/**
	 * 题目的勾选状态变化
	 */
	public interface QuestionViewListener {
		/**
		 * @param isChecked 这道题现在是否有勾选的选项
		 * @param id        题目 id
		 */
		void onQuestionChecked(boolean isChecked, String id);
	}

	private static final int CHECKED_COLOR = Color.rgb(0x2f, 0x80, 0xed);
	private static final int NORMAL_COLOR = Color.rgb(0x33, 0x33, 0x33);

	private final TextView contentView;
	private final LinearLayout optionLayout;
	private QuestionViewListener listener;
	private Question question;
	/**
	 * Holds option IDs as strings, so each key matches String.valueOf of the option ID.
	 */
	private final Set<String> checkedOptions = new HashSet<String>();

	public QuestionView(Context context) {
		this(context, null);
	}

	public QuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		contentView = new TextView(context);
		contentView.setTextColor(NORMAL_COLOR);
		contentView.setTextSize(15);
		addView(contentView);
		optionLayout = new LinearLayout(context);
		optionLayout.setOrientation(VERTICAL);
		addView(optionLayout);
	}

	public void setQuestionViewListener(QuestionViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示一道题；换了题目时清掉勾选
	 */
	public void setQuestion(Question question) {
		// Compares object identity, so a different object for the same question still clears the
		// checks.
		if (this.question != question) {
			checkedOptions.clear();
		}
		this.question = question;
		contentView.setText(question.getContent() == null ? "" : Html.fromHtml(question.getContent()));
		optionLayout.removeAllViews();
		List<Option> options = question.getOptions();
		// With no options, the stem is shown alone and the old rows are already removed.
		if (options == null) {
			return;
		}
		int pad = DensityUtil.dip2px(6);
		for (final Option option : options) {
			final TextView row = new TextView(getContext());
			// Joining with + makes a plain String, so the option keeps the text of its HTML but
			// not its styling.
			String text = (option.getValue() == null ? "" : option.getValue() + ". ")
					+ (option.getOption() == null ? "" : Html.fromHtml(option.getOption()));
			row.setText(text);
			row.setPadding(pad, pad, pad, pad);
			final String key = String.valueOf(option.getId());
			// Restores the checked color when the same question is shown again.
			row.setTextColor(checkedOptions.contains(key) ? CHECKED_COLOR : NORMAL_COLOR);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(key, row);
				}
			});
			optionLayout.addView(row);
		}
	}

	private void toggle(String key, TextView row) {
		boolean wasChecked = !checkedOptions.isEmpty();
		// remove returns false when the key is absent, so one call both unchecks a checked option
		// and checks an unchecked one.
		if (!checkedOptions.remove(key)) {
			checkedOptions.add(key);
		}
		row.setTextColor(checkedOptions.contains(key) ? CHECKED_COLOR : NORMAL_COLOR);
		boolean isChecked = !checkedOptions.isEmpty();
		// Example: checking A calls (true, id); checking B then calls nothing; unchecking A calls
		// nothing; unchecking B calls (false, id).
		if (isChecked != wasChecked && listener != null) {
			listener.onQuestionChecked(isChecked, question.getId());
		}
	}
}
