/*
 * Limits input to a non-negative decimal number. An input filter builds the text each edit would
 * produce and accepts or drops the whole edit.
 */
package com.obdera.jmlpalmtop.exam.teacher.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 分数输入框：只能输入非负小数，小数点后最多 POINT_LENGHT 位（默认 1 位）
 */
public class DecimalEditText extends EditText {

	/**
	 * Applies only to later edits; changing it does not re-check the text already there.
	 */
	private int pointLength = 1;

	public DecimalEditText(Context context) {
		super(context);
		init();
	}

	public DecimalEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Example: with "1.2" in the box and pointLength 1, typing 5 at the end gives
				// "1.25", which is rejected.
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				// null keeps the edit as typed; "" drops the inserted text, and since dest is left
				// unchanged a deletion still goes through.
				return accepts(result) ? null : "";
			}
		}});
	}

	/**
	 * 小数点后最多几位
	 */
	public void setPOINT_LENGHT(int length) {
		pointLength = length;
	}

	private boolean accepts(String text) {
		if (text.isEmpty()) {
			// Empty text is allowed so the user can clear the box.
			return true;
		}
		// A leading dot is refused, so ".5" must be typed as "0.5".
		if (text.startsWith(".")) {
			return false;
		}
		int dot = text.indexOf('.');
		if (dot < 0) {
			return text.matches("\\d+");
		}
		String decimals = text.substring(dot + 1);
		// A trailing dot passes because "\\d*" matches nothing, so "3." is accepted even when
		// pointLength is 0; a second dot fails the digit check.
		return text.substring(0, dot).matches("\\d+") && decimals.matches("\\d*") && decimals.length() <= pointLength;
	}
}
