/*
 * Lets a student build a list of journal entries for an exam question, each holding a debit or
 * credit side, a subject name taken from subjectView (which opens SubjectPickerDialog) and an
 * amount. Subjects are parsed from the session info JSON, sorted by their sequence number and
 * handed to the picker as soon as the view is built. Entries live in the results list that
 * ResultAdapter shows, and its rows call back into editResult and showDeleteDialog through
 * actionListener. Adding, editing and deleting all end in refreshResultList, and adding and
 * deleting while editing also end in resetForm. Leaving through the done button, the back arrow or
 * the hardware back key may hand the list to ResultSaveListener before the fragment removes itself
 * by its class-name tag.
 */
package com.obdera.jmlpalmtop.exam.fenluti;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.simplelib.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.fenluti.a.ResultAdapter;
import com.obdera.jmlpalmtop.exam.fenluti.b.SubjectPickerDialog;
import com.obdera.jmlpalmtop.exam.fenluti.entity.EntrySubject;
import com.obdera.jmlpalmtop.exam.fenluti.entity.FenluResult;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.exam.widget.LongListView;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.score.view.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编制分录页面
 */
public class ExamJournalizingFragment extends BaseFragment implements
		View.OnClickListener
{
	private TextView leftButton, rightButton;
	private TextView loanButton;
	private TextView borrowButton;
	private TextView addButton;
	public TextView subjectView;
	public EditText countEdit;
	private LinearLayout lookUpLayout;
	private LongListView resultList;
	private TextView titleView;
	private List<EntrySubject> subjects;
	private ResultAdapter resultAdapter;
	SubjectPickerDialog subjectPicker;
	// 是否是编辑模式
	private boolean isModify;
	/**
	 * True while the form holds an existing entry; addResult then updates that entry in place
	 * instead of appending a new one.
	 */
	private boolean isEditingResult;
	private String questionContent;
	private String parentContent;
	private TextView questionView;

	private ResultActionListener actionListener = new ResultActionListener()
	{

		@Override
		public void onEdit(FenluResult data)
		{
			editResult(data);
		}

		@Override
		public void onDelete(FenluResult data)
		{
			showDeleteDialog(data);
		}
	};

	/**
	 * 编制分录结果回调接口
	 */
	public interface ResultSaveListener
	{
		void onSave(List<FenluResult> results);
	}

	private ResultSaveListener resultCallback;

	public void setResultCallback(ResultSaveListener resultCallback)
	{
		this.resultCallback = resultCallback;
	}

	/**
	 * 编制分录数据
	 */
	private FenluResult currentResult;

	/**
	 * The adapter is built on this very list instance, and the shown code never reassigns the
	 * field after the arguments are loaded, so it is only mutated from then on.
	 */
	private ArrayList<FenluResult> results = new ArrayList<FenluResult>();

	/**
	 * Stays empty until a side button is pressed; addResult refuses to add while it is empty, and
	 * resetForm empties it again.
	 */
	private String borrowType = "";

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View v = inflater.inflate(R.layout.exam_journalizing_activity,
				null);
		if (v != null)
		{
			// Order matters: subjects and arguments must be loaded before initViews, which sorts
			// the subjects and reads isModify and questionContent.
			this.subjects = getAllSubject();
			loadArguments();
			initViews(v);
			this.setClickListeners();
		} else
		{
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		return v;
	}

	/**
	 * 
	 * 装载参数
	 */
	private void loadArguments()
	{
		// The passed entries are taken over only in modify mode; otherwise results stays the fresh
		// empty list.
		this.isModify = getArguments().getBoolean("isModify", false);
		if (this.isModify)
		{
			this.results = (ArrayList) getArguments().getSerializable(
					"fenluResults");
		}
		this.questionContent = getArguments().getString("questionContent");
		this.parentContent = getArguments().getString("parentContent");
	}

	/**
	 * 
	 * 获取所有科目
	 */
	private List<EntrySubject> getAllSubject()
	{
		// Stays null when the JSON array is empty or cannot be parsed, and initViews treats null
		// the same as an empty list.
		List<EntrySubject> allSubjects = null;
		try
		{
			JSONArray jsonArray = new JSONArray(
					ExamQuestionUtils.getSessionInfo());
			if (jsonArray.length() > 0)
			{
				allSubjects = new ArrayList<EntrySubject>();
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jobj = jsonArray.getJSONObject(i);
					EntrySubject entrySubject = new EntrySubject();
					// optString yields an empty string for a missing key, so incomplete objects
					// still produce a subject with all four fields set.
					entrySubject.setParentID(jobj.optString("parentID"));
					entrySubject.setSubjectClassifyID(jobj
							.optString("subjectClassifyID"));
					entrySubject.setSubjectName(jobj.optString("subjectName"));
					entrySubject.setSeqencing(jobj.optString("seqencing"));
					allSubjects.add(entrySubject);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return allSubjects;
	}

	@SuppressLint("NewApi")
	protected void initViews(View v)
	{
		this.subjectView = (TextView) v
				.findViewById(R.id.et_select_subject);
		titleView = (TextView) v.findViewById(R.id.titlebarTextView);
		questionView = (TextView) v.findViewById(R.id.tv_ques_content);

		questionView
				.setText(StringUtil.isEmpty(this.questionContent) ? "" : this.questionContent);

		titleView.setText("编制分录");
		rightButton = (TextView) v.findViewById(R.id.rightButton);
		rightButton.setBackground(null);
		rightButton.setText("完成");
		leftButton = (TextView) v.findViewById(R.id.leftButton);

		this.countEdit = (EditText) v
				.findViewById(R.id.et_select_count);
		this.resultList = (LongListView) v
				.findViewById(R.id.lv_result);

		this.addButton = (TextView) v.findViewById(R.id.tv_add);
		this.borrowButton = (TextView) v.findViewById(R.id.tv_jie);
		this.loanButton = (TextView) v.findViewById(R.id.tv_dai);
		lookUpLayout = (LinearLayout) v.findViewById(R.id.look_up_ques_layout);
		subjectPicker = new SubjectPickerDialog(getActivity());

		if (this.subjects != null && this.subjects.size() > 0)
		{
			// 对科目排序
			Collections.sort(this.subjects, new Comparator()
			{
				@Override
				public int compare(Object left_, Object right_)
				{
					EntrySubject left = (EntrySubject) left_;
					EntrySubject right = (EntrySubject) right_;
					return this.compareSubjects(left, right);

				}

				public int compareSubjects(EntrySubject left, EntrySubject right)
				{
					try
					{
						AppLog.debug("---" + left.getSeqencing());
						return Integer.parseInt(left.getSeqencing()) > Integer
								.parseInt(right.getSeqencing()) ? 1 : Integer
								.parseInt(left.getSeqencing()) == Integer
								.parseInt(right.getSeqencing()) ? 0 : -1;
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
						return 0;
					}
				}
			});

			// The picker opens at once, so choosing a subject is the first step on this page.
			subjectPicker.show(this, this.subjects);
		} else
		{
			// With no subjects the page closes at once; in create mode results is still empty, so
			// handleBack removes the fragment without asking to save.
			this.handleBack();
			Toast.makeText(ModelApplication.context, "无相关编制分录信息，请重启应用后再试",
					Toast.LENGTH_SHORT).show();
		}
		// In modify mode the passed entries are shown immediately; in create mode the adapter is
		// first built when the first entry is added.
		if (this.isModify)
		{
			refreshResultList();
		}
	}

	private void refreshResultList()
	{
		// Created on the first call; after that the same adapter only redraws the shared list.
		if (resultAdapter == null)
		{
			this.resultAdapter = new ResultAdapter(getActivity(), this.results);
			this.resultAdapter.setListener(actionListener);
			this.resultList.setAdapter(this.resultAdapter);
		} else
		{
			this.resultAdapter.notifyDataSetChanged();

		}
		// The done button is hidden while there is nothing to submit.
		if (this.results.size() == 0)
			this.rightButton.setVisibility(View.GONE);
		else
			this.rightButton.setVisibility(View.VISIBLE);
		// Restores the add label after editResult had switched the button to its save label.
		this.addButton.setText("新增");
	}

	protected void setClickListeners()
	{
		this.subjectView.setOnClickListener(this);
		this.addButton.setOnClickListener(this);
		this.borrowButton.setOnClickListener(this);
		this.loanButton.setOnClickListener(this);
		this.rightButton.setOnClickListener(this);
		this.leftButton.setOnClickListener(this);
		this.lookUpLayout.setOnClickListener(this);
	}

	/**
	 * Closes the picker first if it is open; otherwise it asks whether to save when entries exist,
	 * and removes the fragment directly when there are none.
	 */
	public void handleBack()
	{

		if (subjectPicker.isShowing())
		{
			subjectPicker.onBackPressed();
		} else
		{
			if (this.results.size() > 0)
			{
				showSaveDialog();
				return;
			}
			removeFragment(ExamJournalizingFragment.class);
		}
	}

	/**
	 * Both buttons remove the fragment, but only the save button hands the results to
	 * resultCallback, and only when one is set.
	 */
	private void showSaveDialog()
	{
		final ExitDialog exitDialog = new ExitDialog(getActivity());
		exitDialog.show();
		ExitDialog.ExitDialogView view = exitDialog.getContentView();
		view.messageView.setText("是否保存做题结果");
		view.exitButton.setText("保存");
		view.cancelButton.setText("退出");
		exitDialog.setExitClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{// 保存
				if (ExamJournalizingFragment.this.resultCallback != null)
					ExamJournalizingFragment.this.resultCallback
							.onSave(ExamJournalizingFragment.this.results);
				exitDialog.dismiss();
				removeFragment(ExamJournalizingFragment.class);
			}

		});
		exitDialog.setCancelClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{// 不保存退出
				exitDialog.dismiss();
				removeFragment(ExamJournalizingFragment.class);
			}

		});
		exitDialog.setCancelable(true);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.et_select_subject:
			this.subjectPicker.show();
			break;
		case R.id.tv_jie:

			this.setBorrowType(true);

			break;
		case R.id.tv_dai:

			this.setBorrowType(false);

			break;
		case R.id.tv_add:
			this.addResult();
			break;
		case R.id.leftButton:

			// The else belongs to the inner if: with a callback, modify mode saves silently and
			// closes, while create mode with entries asks first and leaves closing to the dialog;
			// without a callback, or with no entries, it just closes.
			if (this.resultCallback != null)
				if (isModify)
					this.resultCallback.onSave(ExamJournalizingFragment.this.results);
				else if (results.size() > 0)
				{
					showSaveDialog();
					break;
				}
			this.removeFragment(this.getClass());
			break;
		case R.id.rightButton:
			// Done submits the current list whenever a callback is set, in create mode as well,
			// and then closes.
			if (this.resultCallback != null)
				this.resultCallback.onSave(ExamJournalizingFragment.this.results);
			this.removeFragment(this.getClass());
			break;
		case R.id.look_up_ques_layout:// 显示当前试题
			this.showQuestionFragment();
		default:
			break;
		}
	}

	/**
	 * Keeps the two side buttons mutually exclusive and records the matching marker in borrowType.
	 */
	private void setBorrowType(boolean isborrow)
	{
		if (isborrow)
		{
			this.borrowType = "借";
			this.borrowButton.setSelected(true);
			this.loanButton.setSelected(false);
		} else
		{
			this.borrowType = "贷";
			this.borrowButton.setSelected(false);
			this.loanButton.setSelected(true);
		}
	}

	private void addResult()
	{
		// Checks run in the order side, subject, amount; the first one missing shows its toast and
		// nothing changes.
		if (StringUtil.isEmpty(this.borrowType))
		{
			ToastUtil.show(this.getActivity(), "请选择借贷类型");
			return;
		}

		String subject = this.subjectView.getText().toString().trim();

		if (StringUtil.isEmpty(subject))
		{
			ToastUtil.show(this.getActivity(), "请选择科目类型");
			return;
		}

		String count = this.countEdit.getText().toString().trim();
		if (StringUtil.isEmpty(count))
		{
			ToastUtil.show(this.getActivity(), "请输入金额");
			return;
		}

		// When editing, currentResult is the object already inside results, so setting its fields
		// updates the listed entry in place; editing the third of three entries leaves the size at
		// three.
		if (this.currentResult == null)
			this.currentResult = new FenluResult();
		this.currentResult.setCount(count);
		this.currentResult.setSubejctName(subject);
		this.currentResult.setType(this.borrowType);
		if (!isEditingResult)
			this.results.add(this.currentResult);
		else
			isEditingResult = false;
		// Cleared so the next add creates a new entry rather than overwriting the one just stored.
		this.currentResult = null;
		refreshResultList();
		this.resetForm();
	}

	/**
	 * 
	 * 新建一个分录fragment并添加到页面
	 */
	public static ExamJournalizingFragment newInstance(FragmentManager manager,
			boolean isModify, String parentContent, String questionContent,
			ArrayList<FenluResult> results)
	{

		ExamJournalizingFragment fragment = (ExamJournalizingFragment) manager
				.findFragmentByTag(ExamJournalizingFragment.class
						.getSimpleName());
		fragment = new ExamJournalizingFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isModify", isModify);
		bundle.putString("questionContent", questionContent);
		bundle.putString("parentContent", parentContent);

		// The list is stored even when isModify is false, but loadArguments reads it only in
		// modify mode.
		bundle.putSerializable("fenluResults", results);
		fragment.setArguments(bundle);
		// Added on top of question_root without a back stack entry, so closing goes through
		// removeFragment under the same class-name tag.
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right,
				R.anim.out_to_right);
		transaction.add(R.id.question_root, fragment,
				ExamJournalizingFragment.class.getSimpleName());
		transaction.commit();
		return fragment;
	}

	/**
	 * 
	 * 显示当前试题
	 */
	public void showQuestionFragment()
	{

		FenluQuestionFragment fragment;
		// With a parent text the two are joined by an HTML line break, so parent "A" and question
		// "B" give "A<br/>B".
		if (TextUtils.isEmpty(parentContent))
		{
			fragment = FenluQuestionFragment.newInstance(this.questionContent);
		} else
			fragment = FenluQuestionFragment.newInstance(parentContent
					+ "<br/>" + this.questionContent);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_down,
				R.anim.out_to_down);
		transaction.add(R.id.question_root, fragment,
				FenluQuestionFragment.class.getSimpleName());
		// Pushed onto the back stack, which FenluQuestionFragment pops when it closes.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * resultList 编辑功能
	 */
	protected void editResult(FenluResult data)
	{
		if (data != null)
		{
			// Keeps a reference to the listed object itself; the form is filled from it, and
			// addResult later writes the changes back into it.
			currentResult = data;
			isEditingResult = true;
			// Any type other than the debit marker is shown as credit.
			if ("借".equals(data.getType()))
			{
				this
						.setBorrowType(true);
			} else
			{
				this
						.setBorrowType(false);
			}
			this.subjectView.setText(data.getSubejctName());
			this.countEdit.setText(data.getCount());
			this.addButton.setText("保存");
		}
	}

	/**
	 * resultList 删除功能
	 */
	protected void showDeleteDialog(final FenluResult data)
	{
		final ExitDialog exitDialog = new ExitDialog(getActivity());
		exitDialog.show();
		ExitDialog.ExitDialogView view = exitDialog.getContentView();
		view.messageView.setText("请确认是否删除");
		view.exitButton.setText("删除");
		exitDialog.setExitClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// List.remove uses equals to find the entry, and the adapter then redraws the same
				// list.
				results.remove(data);
				refreshResultList();
				// An edit in progress is dropped even when a different entry was deleted, so the
				// form is never left pointing at a removed object.
				if (ExamJournalizingFragment.this.isEditingResult)
				{
					ExamJournalizingFragment.this.isEditingResult = false;
					ExamJournalizingFragment.this.currentResult = null;
					ExamJournalizingFragment.this.resetForm();
				}
				exitDialog.dismiss();
			}

		});
		exitDialog.setCancelClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitDialog.dismiss();
			}

		});
		exitDialog.setCancelable(true);
	}

	private void removeFragment(Class c)
	{
		// Looks the fragment up by its class-name tag, the tag newInstance adds it under, and
		// animates only its exit.
		FragmentTransaction transaction = this.getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
		transaction.remove(this.getActivity().getSupportFragmentManager()
				.findFragmentByTag(c.getSimpleName()));
		transaction.commit();
	}

	private void resetForm()
	{
		this.subjectView.setText("");
		this.countEdit.setText("");
		this.borrowType = "";
		this.borrowButton.setSelected(false);
		this.loanButton.setSelected(false);
		this.subjectPicker.refresh();
	}

	/**
	 * 编制分录CallBack
	 */
	public interface ResultActionListener
	{
		public void onEdit(FenluResult data);

		public void onDelete(FenluResult data);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The root view must be focusable and focused to receive key events, which is how the
		// hardware back key reaches handleBack.
		this.getView().setFocusableInTouchMode(true);
		this.getView().requestFocus();
		this.getView().setOnKeyListener(new android.view.View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Reacting only on ACTION_UP handles each press once instead of on both the down
				// and the up event.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK)
				{
					ExamJournalizingFragment.this.handleBack();
					// 监听到返回按钮点击事件
					return true;
				}
				return false;
			}
		});
	}
}
