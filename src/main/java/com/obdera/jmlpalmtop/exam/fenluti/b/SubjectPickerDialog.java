/*
 * Bottom-anchored dialog for picking a subject from a three-level tree shown as three side-by-side
 * lists. show stores the flat subject list and inflates the layout. Through initViews it attaches
 * click listeners and calls refresh, which builds the tree and preselects the first item of each
 * level. Selections live in one map keyed "firstMapColor", "secondMapColor" and "thirdMapColor",
 * which every SubjectAdapter reads to highlight its row. A new pick at one level drops the picks
 * below it, and closing through the close button or Back writes the chosen path into the
 * fragment's subjectView.
 */
package com.obdera.jmlpalmtop.exam.fenluti.b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.BaseDialog;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.fenluti.ExamJournalizingFragment;
import com.obdera.jmlpalmtop.exam.fenluti.a.SubjectAdapter;
import com.obdera.jmlpalmtop.exam.fenluti.entity.EntrySubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubjectPickerDialog extends BaseDialog implements View.OnClickListener {

	private Context context;

	private LinearLayout rootLayout;

	private TextView closeButton;

	/**
	 * Shared with each SubjectAdapter. It is created in show, so refresh and the click handlers
	 * need show to have run first.
	 */
	private HashMap<String, EntrySubject> selectedSubjects;

	private List<EntrySubject> subjects;

	private List<EntrySubject> rootSubjects = new ArrayList<EntrySubject>();

	private List<EntrySubject> secondSubjects = new ArrayList<EntrySubject>();

	/**
	 * Children of the first root; these are the second column's starting contents after each
	 * buildTree.
	 */
	private List<EntrySubject> defaultSecondSubjects = new ArrayList<EntrySubject>();

	private List<EntrySubject> thirdSubjects = new ArrayList<EntrySubject>();

	/**
	 * Children of the first child of the first root; these are the third column's starting
	 * contents.
	 */
	private List<EntrySubject> defaultThirdSubjects = new ArrayList<EntrySubject>();

	private ListView firstList;

	private ListView secondList;

	private ListView thirdList;

	private SubjectAdapter firstAdapter;

	private SubjectAdapter secondAdapter;

	private SubjectAdapter thirdAdapter;

	private ExamJournalizingFragment fragment;

	public SubjectPickerDialog(Context context) {
		super(context);
		this.context = context;
	}

	private View contentView;

	@SuppressLint("InflateParams")
	public void show(ExamJournalizingFragment fragment,
			List<EntrySubject> subjects) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subjects = subjects;
		this.fragment = fragment;
		contentView = inflater.inflate(R.layout.name_list_popup, null);
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(contentView);
		selectedSubjects = new HashMap<String, EntrySubject>();
		initViews();
	}

	/**
	 * build tree for listView data
	 */
	private void buildTree() {
		// Example: A (id 1, parent "-1"), B (id 2, parent 1) and C (id 3, parent 2) give roots
		// [A], A's children [B], B's children [C], default second [B] and default third [C]. Only
		// two levels below the roots are linked.
		for (EntrySubject subject : subjects) {
			if ("-1".equals(subject.getParentID())) {
				rootSubjects.add(subject);
			}
		}
		for (EntrySubject root : rootSubjects) {
			List<EntrySubject> list = new ArrayList<EntrySubject>();
			for (EntrySubject entrySubject : subjects) {
				if (root.getSubjectClassifyID().equals(
						entrySubject.getParentID())) {
					list.add(entrySubject);
				}
			}
			root.setEntrySubjects(list);
			if (defaultSecondSubjects.isEmpty()
					&& !rootSubjects.get(0).getEntrySubjects().isEmpty()) {
				defaultSecondSubjects.addAll(rootSubjects.get(0)
						.getEntrySubjects());
			}
			for (EntrySubject entrySubject : list) {
				List<EntrySubject> children = new ArrayList<EntrySubject>();
				for (EntrySubject child : subjects) {
					if (entrySubject.getSubjectClassifyID().equals(
							child.getParentID())) {
						children.add(child);
					}
				}
				entrySubject.setEntrySubjects(children);
				// The root check keeps the default third column tied to the first root, even when
				// a later root's first child has children.
				if (defaultThirdSubjects.isEmpty()
						&& !list.get(0).getEntrySubjects().isEmpty()&&root == rootSubjects.get(0)
						) {
					defaultThirdSubjects.addAll(list.get(0).getEntrySubjects());
				}
			}
		}

		secondSubjects.clear();
		thirdSubjects.clear();
		secondSubjects.addAll(defaultSecondSubjects);
		thirdSubjects.addAll(defaultThirdSubjects);
	}

	/**
	 * refresh the popup data source, set the selected items and create
	 * and bind the adapters
	 */
	public void refresh() {
		// Every list and the selection map are emptied first because buildTree appends to them.
		rootSubjects.clear();
		secondSubjects.clear();
		thirdSubjects.clear();
		defaultSecondSubjects.clear();
		defaultThirdSubjects.clear();
		selectedSubjects.clear();
		buildTree();
		refreshAdapters();
		// Runs after the adapters are bound because putSelection checks the adapter count. Each
		// non-empty column starts with its first item selected.
		putSelection(firstList, "firstMapColor", rootSubjects);
		putSelection(secondList, "secondMapColor", defaultSecondSubjects);
		putSelection(thirdList, "thirdMapColor", defaultThirdSubjects);
	}

	private void initViews() {
		firstList = (ListView) contentView.findViewById(R.id.lv_first);
		secondList = (ListView) contentView.findViewById(R.id.lv_second);
		thirdList = (ListView) contentView.findViewById(R.id.lv_third);
		rootLayout = (LinearLayout) contentView.findViewById(R.id.root_layout);
		closeButton = (TextView) contentView
				.findViewById(R.id.iv_close_dialog);
		closeButton.setOnClickListener(this);
		bindListeners();
		refresh();
	}

	private void putSelection(ListView listView, String key,
			List<EntrySubject> subjects) {
		if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0
				) {
			// A non-empty adapter means a non-empty list here, since each column was just filled
			// from the same list passed in.
			selectedSubjects.put(key, subjects.get(0));
		}
	}

	private void refreshAdapters() {
		bindAdapter(firstList, rootSubjects, firstAdapter, true,
				"firstMapColor");
		bindAdapter(secondList, secondSubjects, secondAdapter, true,
				"secondMapColor");
		bindAdapter(thirdList, thirdSubjects, thirdAdapter, false,
				"thirdMapColor");
	}

	private void bindListeners() {
		firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EntrySubject subject = rootSubjects.get(position);
				boolean selected = selectSubject("firstMapColor", subject);
				// Only a changed root hides the third column, because its contents belong to the
				// old second-level pick. The second column is refilled either way.
				if (selected) {
					thirdList.setVisibility(View.INVISIBLE);
				}
				secondSubjects.clear();
				secondSubjects.addAll(subject.getEntrySubjects());
				bindAdapter(secondList, secondSubjects, secondAdapter, true,
						"secondMapColor");
			}
		});

		secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final EntrySubject subject = secondSubjects.get(position);
				selectSubject("secondMapColor", subject);
				thirdSubjects.clear();
				thirdSubjects.addAll(subject.getEntrySubjects());
				bindAdapter(thirdList, thirdSubjects, thirdAdapter, false,
						"thirdMapColor");
				// Shown again here after a root change hid it.
				thirdList.setVisibility(View.VISIBLE);
			}
		});

		thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EntrySubject subject = thirdSubjects.get(position);
				selectSubject("thirdMapColor", subject);
			}
		});
	}

	/**
	 * Returns false when the subject is already the selection for the key.
	 */
	protected boolean selectSubject(String key, EntrySubject subject) {
		if (subject != null) {
			EntrySubject entrySubject = selectedSubjects.get(key);
			if (entrySubject != null) {
				if (entrySubject.equals(subject)) {
					return false;
				} else {
					// Lower-level picks are dropped only when the pick actually changes.
					clearDownstream(key);
					selectedSubjects.put(key, subject);
				}
			} else {
				selectedSubjects.put(key, subject);
			}

			BaseAdapter adapter = null;
			// The adapter is taken from the ListView, which holds the one bindAdapter set.
			switch (key) {
			case "firstMapColor":
				adapter = (BaseAdapter) firstList.getAdapter();
				break;
			case "secondMapColor":
				adapter = (BaseAdapter) secondList.getAdapter();
				break;
			case "thirdMapColor":
				adapter = (BaseAdapter) thirdList.getAdapter();
				break;
			}

			adapter.notifyDataSetChanged();
		}
		return true;
	}

	private void clearDownstream(String key) {
		switch (key) {
		case "firstMapColor":
			selectedSubjects.remove("secondMapColor");
			selectedSubjects.remove("thirdMapColor");
			break;
		case "secondMapColor":
			selectedSubjects.remove("thirdMapColor");
			break;
		}
	}

	private void bindAdapter(ListView listView, List<EntrySubject> subjects,
			SubjectAdapter secondAdapter, boolean expanded, String key) {
		// firstAdapter, secondAdapter and thirdAdapter are never assigned in this class, so this
		// branch runs on each call and sets a fresh SubjectAdapter over the given list.
		if (secondAdapter == null) {
			listView.setAdapter(new SubjectAdapter(context, subjects, expanded,
					selectedSubjects, key));
		} else {
			secondAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_close_dialog:
			updateTitle();
			dismiss();
			break;
		}
	}

	private void updateTitle() {
		EntrySubject subject;
		EntrySubject secondSubject;
		subject = selectedSubjects.get("thirdMapColor");
		secondSubject = selectedSubjects.get("secondMapColor");

		if (subject != null) {
			// With both levels picked the title is "second——third": Cash and Petty cash give
			// "Cash——Petty cash". Equal names are shown once.
			if (!subject.getSubjectName().equals(secondSubject.getSubjectName())) {
				fragment.subjectView.setText(secondSubject.getSubjectName() + "——"
						+ subject.getSubjectName());
			} else {
				fragment.subjectView.setText(subject.getSubjectName());
			}
		} else {
			// A second-level pick alone sets the title only if its child list is null or empty;
			// otherwise the title is left unchanged.
			subject = selectedSubjects.get("secondMapColor");
			if (subject != null) {
				List<EntrySubject> children = subject
						.getEntrySubjects();
				if (children != null) {
					if (children.size() == 0) {
						fragment.subjectView.setText(subject
								.getSubjectName());
					}
				} else {
					fragment.subjectView.setText(subject
							.getSubjectName());
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Back also writes the current selection to the title before the dialog closes.
		updateTitle();
		super.onBackPressed();
	}
}
