/*
 * Shows the full question text for the journal-entry page in its own fragment, reading it from the
 * single content argument that newInstance stores. The text and the back arrow's listener are
 * bound in onStart. Both the back arrow and the hardware back key close the fragment by detaching
 * it and popping the back stack it was pushed onto.
 */
package com.obdera.jmlpalmtop.exam.fenluti;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.view.question.CommonContentView;

public class FenluQuestionFragment extends Fragment
{
	private TextView titleView, countView;
	private TextView backButton;
	private CommonContentView contentView;

	public static FenluQuestionFragment newInstance(String content)
	{
		FenluQuestionFragment fragment = new FenluQuestionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.fragment_fenlu_content,
				container, false);
		titleView = (TextView) fragmentView
				.findViewById(R.id.titlebarTextView);
		titleView.setText("编制分录");
		backButton = (TextView) fragmentView
				.findViewById(R.id.leftButton);
		contentView = (CommonContentView) fragmentView
				.findViewById(R.id.parent_ques_content);
		countView = (TextView) fragmentView
				.findViewById(R.id.tv_parent_sub_count);
		return fragmentView;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		this.bindContent();
	}

	/**
	 * Runs on every onStart, so the text and the click listener are applied again whenever the
	 * fragment restarts.
	 */
	private void bindContent()
	{
		final String content = getArguments().getString("content");
		// Bundle.getInt returns 0 when the key is absent; newInstance stores only the content
		// string.
		int count = getArguments().getInt("subQuesCount");
		countView.setText("提示：该题目共有" + count + "问");
		contentView.setContent(content);
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				FenluQuestionFragment.this.closeFragment();
			}
		});
	}

	private void closeFragment()
	{
		FragmentTransaction trans = getActivity()
				.getSupportFragmentManager().beginTransaction();
		trans.setCustomAnimations(R.anim.push_bottom_in,
				R.anim.push_bottom_out);
		// Detaching removes the view; popping with a null name and POP_BACK_STACK_INCLUSIVE clears
		// every back stack entry, not just the one that added this fragment.
		trans.detach(this);
		// Allowing state loss lets the close go through even if the activity has already saved its
		// state.
		trans.commitAllowingStateLoss();
		getActivity().getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Focus is required for the root view's key listener to receive the hardware back key.
		this.getView().setFocusableInTouchMode(true);
		this.getView().requestFocus();
		this.getView().setOnKeyListener(new android.view.View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK)
				{
					FenluQuestionFragment.this.closeFragment();
					// 监听到返回按钮点击事件
					return true;
				}
				return false;
			}
		});
	}
}
