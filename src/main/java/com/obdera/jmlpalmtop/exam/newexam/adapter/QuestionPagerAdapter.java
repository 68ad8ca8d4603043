/*
 * Feeds a ViewPager one QuestionFragment per question id and lets a Filter narrow which ids are
 * shown. allQuestionIds holds the full paper; visibleQuestionIds is what getCount and getItem
 * index into. A filter run builds a new id list in performFiltering, then publishResults swaps it
 * in, clears the fragment cache and calls notifyDataSetChanged. Because getItemPosition always
 * answers POSITION_NONE, that rebuilds every page through getItem, which reads the
 * AdapterDataSource.
 */
package com.obdera.jmlpalmtop.exam.newexam.adapter;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionFragment;
import com.obdera.jmlpalmtop.homework.entity.Question;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 试题Fragment表
 */
@SuppressWarnings("UnusedDeclaration")
public class QuestionPagerAdapter extends FragmentStatePagerAdapter implements
		Filterable {

	/**
	 * Fragments currently created, keyed by pager position; filled in getItem, dropped in
	 * destroyItem and emptied when a filter result is published.
	 */
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	private ArrayList<String> visibleQuestionIds;// 可见的试题Id
	private ArrayList<String> allQuestionIds;// 全部试题Id
	private QuestionFilter filter;
	private int currentQuesIndex;
	private AdapterDataSource dataSource;
	private int primaryPosition;
	private int fragmentMode;

	public QuestionPagerAdapter(FragmentManager fm,
			ArrayList<String> paperQuestionId, int currentQuesIndex,
			AdapterDataSource dataSource, int fragmentMode) {
		super(fm);
		this.fragmentMode = fragmentMode;
		// With a null id list both lists stay null and getCount reports 0; otherwise both are
		// fresh copies, so later changes to the caller's list do not reach the pager.
		if (paperQuestionId != null) {
			this.dataSource = dataSource;
			this.currentQuesIndex = currentQuesIndex;
			this.allQuestionIds = new ArrayList<String>();
			this.allQuestionIds.addAll(paperQuestionId);
			this.visibleQuestionIds = new ArrayList<String>();
			this.visibleQuestionIds.addAll(paperQuestionId);
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Each new fragment takes the current question index and mode at creation, so a change to
		// either shows only after the pages are rebuilt.
		Fragment fragment = QuestionFragment.newInstance(visibleQuestionIds.get(position),
				position, currentQuesIndex, fragmentMode,
				dataSource.getFragmentConfig());
		if (fragments.get(position) != null) {
			fragments.remove(position);
		}
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		int size = visibleQuestionIds == null ? 0 : visibleQuestionIds.size();
		return size;
	}

	@Override
	public int getItemPosition(Object object) {
		QuestionFragment f = ((QuestionFragment) object);
		Logger.log("getItemPosition", "position : " + f.getPosition()
				+ ", return POSITION_NONE");
		// Answering POSITION_NONE for every page makes the pager destroy and recreate all of them
		// on notifyDataSetChanged, which is how a new visible list or index reaches the fragments.
		return POSITION_NONE;
	}

	@Override
	public Parcelable saveState() {
		// 返回null可以防止android处理fragment的销毁和重生
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		fragments.remove(position);
	}

	/**
	 * 
	 * @param position
	 *            position 以0开始
	 */
	public Fragment getFragment(int position) {

		return fragments.get(position);
	}

	public void setPrimaryPosition(int position) {
		this.primaryPosition = position;
	}

	/**
	 * 位置超出范围时返回最后一个试题Id
	 * 
	 * @param position
	 */
	public String getQuestionId(int position) {
		// Example: with 5 visible ids, position 7 returns the id at index 4; this needs at least
		// one visible id.
		if (visibleQuestionIds.size() > position)
			return visibleQuestionIds.get(position);
		else
			return visibleQuestionIds.get(visibleQuestionIds.size() - 1);
	}

	public Question getQuestion(int position) {
		// Works only for a position whose fragment is in the cache, that is, created and not yet
		// destroyed.
		return ((QuestionFragment) getFragment(position)).getQuestion();
	}

	public void setQuestionIds(ArrayList<String> paperQuestionId) {
		if (paperQuestionId != null) {
			// Replaces both lists in place, undoing any filter; nothing is notified here, so the
			// pager refreshes only after a separate notifyDataSetChanged.
			this.allQuestionIds.clear();
			this.allQuestionIds.addAll(paperQuestionId);
			this.visibleQuestionIds.clear();
			this.visibleQuestionIds.addAll(paperQuestionId);
		}
	}

	public ArrayList<String> getVisibleQuestionIds() {
		return visibleQuestionIds;
	}

	@Override
	public Filter getFilter() {
		return obtainFilter();
	}

	public QuestionFilter obtainFilter() {
		if (filter == null) {
			filter = new QuestionFilter();
		}
		return filter;
	}

	public void setQuesIndex(int currentQuesIndex) {
		// Only a changed index triggers the full page rebuild.
		if (this.currentQuesIndex != currentQuesIndex) {
			this.currentQuesIndex = currentQuesIndex;
			notifyDataSetChanged();
		}
	}

	public class QuestionFilter extends Filter {
		/**
		 * Compared with each error question's location description; "0" means keep every id.
		 */
		private String locationFilter = "-1";

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults fRet = new FilterResults();
			ArrayList<String> questionIds = new ArrayList<String>();
			
			// 只保留答错的试题
			if ("MIS_QUES".equals(constraint.toString().toUpperCase())) {
				// Narrows the current visible list, not the full one, so repeated MIS_QUES runs
				// keep only ids whose answer status is -1, the wrong-answer code.
				for (String questionId : visibleQuestionIds) {
					UserAnswer ua = dataSource.getUserAnswers().get(questionId);
					if (ua != null && ua.getUswerAnswerResult() == -1) {
						questionIds.add(questionId);
					}
				}
			} else if ("ALL_QUES".equals(constraint.toString().toUpperCase())) {
				questionIds.addAll(allQuestionIds);// 全部添加，刷新
			} else if ("ERROR_STORE_DIFF_SOURCE".equals(constraint.toString()
					.toUpperCase())) {// 错题库---重新加载/错题中某个考点标签
				if ("0".equals(locationFilter)) {
					questionIds.addAll(allQuestionIds);// 错题库---重新加载
				} else {
					// 错题中某个考点标签
					HashMap<String, ErrorQuestion> questionsMap = dataSource
							.getErrorQuestions();
					for (String stringId : allQuestionIds) {
						if(questionsMap.get(stringId).getLocationDesc().equals(locationFilter)){
							questionIds.add(stringId);
						}
					}
				}
			} else {
				questionIds.addAll(allQuestionIds);
			}
			fRet.values = questionIds;
			fRet.count = questionIds.size();
			return fRet;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Reloads the index before swapping the list, so the rebuilt pages get both the new
			// ids and the new index.
			currentQuesIndex = QuestionPagerAdapter.this.dataSource
					.getCurrentQuesIndex();
			QuestionPagerAdapter.this.fragments.clear();
			QuestionPagerAdapter.this.visibleQuestionIds = (ArrayList<String>) results.values;
			QuestionPagerAdapter.this.notifyDataSetChanged();
		}

	}

	/**
	 * Supplies live state that the adapter reads on demand; the constructor stores it only when
	 * the id list is non-null.
	 */
	public static interface AdapterDataSource {
		int getCurrentQuesIndex();

		QuestionFragment.QuestionCallback getFragmentConfig();

		HashMap<String, UserAnswer> getUserAnswers();

		HashMap<String, ErrorQuestion> getErrorQuestions();
	}



}
