/*
 * Supplies the rows of a question-number list. Each row shows the question number from its
 * QuestionArray, adds the child number in angle brackets when there is one, and shows a done or
 * undone marker depending on whether the id is in doneIds.
 */
package com.obdera.jmlpalmtop.homework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.questionlist.QuestionListController;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionNumberAdapter extends BaseAdapter {

	private ArrayList<String> ids;
	private ArrayList<String> doneIds;
	private HashMap<String, QuestionArray> questionArrays;
	private LayoutInflater inflater;

	public QuestionNumberAdapter(ArrayList<String> ids, Context context,
			ArrayList<String> doneIds,
			HashMap<String, QuestionArray> questionArrays) {
		this.ids = ids;
		this.doneIds = doneIds;
		inflater = LayoutInflater.from(context);
		this.questionArrays = questionArrays;
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public Object getItem(int position) {
		// Ids must be numeric strings; any other id makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(ids.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.homework_questionlist_item,
					null);
		}

		ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ItemViewHolder();
			viewHolder.doneImage = convertView.findViewById(R.id.itemDoneImage);
			viewHolder.itemText = (TextView) convertView
					.findViewById(R.id.itemText);
			convertView.setTag(viewHolder);
		}

		QuestionArray questionArray = questionArrays.get(ids.get(position));
		// For example, question index 5 with child index 2 shows "5<2>", and child index 0 shows
		// just "5".
		String text = "" + questionArray.getQuestionIndex();
		if (questionArray.getChildIndex() > 0) {
			text = text + "<" + questionArray.getChildIndex() + ">";
		}

		// Only the marker differs between done and undone rows; both use the same text colour.
		if (doneIds.contains(ids.get(position))) {
			viewHolder.doneImage.setBackgroundResource(R.drawable.done_status);
			viewHolder.itemText.setTextColor(0xFF555555);
		} else {
			viewHolder.doneImage.setBackgroundResource(R.drawable.undo_status);
			viewHolder.itemText.setTextColor(0xFF555555);
		}

		viewHolder.itemText.setText(text);

		// Records a row height in QuestionListController.sharedCounter while the counter is not
		// positive. A freshly inflated row has not been laid out yet and reports 0, so a real
		// value arrives only when a measured row is reused.
		if (QuestionListController.sharedCounter <= 0) {
			QuestionListController.sharedCounter = convertView.getHeight();
		}

		return convertView;
	}

	final class ItemViewHolder {
		View doneImage;
		TextView itemText;
	}
}
