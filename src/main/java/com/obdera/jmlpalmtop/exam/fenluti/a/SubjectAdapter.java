/*
 * Lists EntrySubject names for one column of the subject picker and colours the row whose subject
 * is the current selection. The selection is not stored here. Each bind reads it from a map shared
 * with the caller, under this adapter's key, so the caller changes the map and calls
 * notifyDataSetChanged to move the highlight. In expanded mode, rows whose subject has children
 * get a right-side arrow, and the selected row gets the highlighted arrow instead.
 */
package com.obdera.jmlpalmtop.exam.fenluti.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.fenluti.entity.EntrySubject;

import java.util.HashMap;
import java.util.List;

public class SubjectAdapter extends BaseAdapter {

	private List<EntrySubject> subjects;

	private Context context;

	/**
	 * True for columns that lead to a deeper column; arrows are drawn only then.
	 */
	private boolean expanded;

	private HashMap<String, EntrySubject> selectedMap;

	private String selectedKey;

	public SubjectAdapter(Context context, List<EntrySubject> subjects,
			boolean expanded,
			HashMap<String, EntrySubject> selectedMap, String selectedKey) {
		super();
		this.context = context;
		this.subjects = subjects;
		this.expanded = expanded;
		this.selectedMap = selectedMap;
		this.selectedKey = selectedKey;
	}

	@Override
	public int getCount() {
		return subjects == null ? 0 : subjects.size();
	}

	@Override
	public Object getItem(int position) {
		return subjects == null ? null : subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectViewHolder viewHolder;
		View view;

		if (convertView == null) {
			viewHolder = new SubjectViewHolder();
			view = View.inflate(context, R.layout.subject_name_item, null);
			viewHolder.nameView = (TextView) view
					.findViewById(R.id.tv_subject_name);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (SubjectViewHolder) view.getTag();
		}

		EntrySubject subject = subjects.get(position);
		// set the arrow if the item is not in the last list
		if (expanded) {
			setArrowDrawable(viewHolder.nameView, R.drawable.spread_arrow_normal);
			// Removes the arrow again when the subject's child list is null or empty.
			setArrow(viewHolder.nameView, subject.getEntrySubjects(),
					R.drawable.spread_arrow_normal);
		} else {
			viewHolder.nameView.setCompoundDrawables(null, null, null, null);
		}

		highlight(viewHolder.nameView, subject);
		viewHolder.nameView.setText(subject.getSubjectName());
		return view;
	}

	private void highlight(TextView view, EntrySubject subject) {
		// Nothing is highlighted when the map has no entry for this key, for example after a pick
		// in a parent column removed it.
		EntrySubject selectedSubject = selectedMap.get(selectedKey);
		if (selectedSubject != null && selectedSubject.equals(subject)) {
			view.setTextColor(0xFF7EC900);
			List<EntrySubject> subjectsTemp = selectedSubject
					.getEntrySubjects();
			if (expanded) {
				setArrow(view, subjectsTemp, R.drawable.spread_arrow_highlight);
			}
		} else {
			view.setTextColor(0xFF535252);
		}
	}

	private void setArrow(TextView view, List<EntrySubject> subjects,
			int resId) {
		if (subjects == null) {
			view.setCompoundDrawables(null, null, null, null);
		} else {
			if (subjects.size() == 0) {
				view.setCompoundDrawables(null, null, null, null);
			} else {
				setArrowDrawable(view, resId);
			}
		}
	}

	private void setArrowDrawable(TextView view, int resId) {
		Drawable arrow = context.getResources().getDrawable(resId);
		// setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
		// minimum size first; otherwise the bounds would be empty and the arrow would not show.
		arrow.setBounds(0, 0, arrow.getMinimumWidth(),
				arrow.getMinimumHeight());
		view.setCompoundDrawables(null, null, arrow, null);
	}

	class SubjectViewHolder {
		TextView nameView;
	}
}
