/*
 * Single-choice panel for true/false questions; it keeps the exclusive selection and only changes
 * the reported option type.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import android.content.Context;

public class TrueOrFalseOptionPanel extends SingleOptionPanel {

	public TrueOrFalseOptionPanel(Context context) {
		super(context);
	}
	public TrueOrFalseOptionPanel(Context context,boolean compact) {
		super(context,compact);
	}
	@Override
	public String getOptionType() {
		return "TRUE_OR_FALSE";
	}
}
