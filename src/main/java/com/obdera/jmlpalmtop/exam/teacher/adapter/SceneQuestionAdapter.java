/*
 * Shows the questions of a mock exam scene; each row has a QuestionView, a header with type, score
 * and time limit, and a line with times used and average right rate. Per-position selection lives
 * in checkedStates, seeded from preselectedIds and rebuilt on every notifyDataSetChanged, while
 * the row's select icon flips it and reports each change to a QuestionActionListener. In delete
 * mode the select icon is hidden and a delete button reports the row instead. Option ticks inside
 * each QuestionView go to the same listener and are tracked by id in checkedMap.
 */
package com.obdera.jmlpalmtop.exam.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.helper.DrawableStateHelper;
import com.obdera.jmlpalmtop.exam.teacher.entity.SceneQuestion;
import com.obdera.jmlpalmtop.exam.teacher.view.QuestionView;
import com.obdera.jmlpalmtop.homework.entity.Question;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 展示模考测评中的题目
 */
public class SceneQuestionAdapter extends BaseAdapter {

	// 当前场景中的题目
	private List<SceneQuestion> questions;

	// 是否显示删除按钮还是显示选择按钮
	private boolean deleteMode;

	private Context context;

	// true为选中，false为没选中
	private boolean[] checkedStates = null;

	private QuestionActionListener listener;

	/**
	 * Ids to mark as selected whenever checkedStates is rebuilt; it must not be null when the list
	 * has items, since initCheckedStates calls contains on it.
	 */
	private List<String> preselectedIds;

	/* 记录在题目组件中勾选了选项的题目 */
	private ArrayList<String> questionIds = new ArrayList<String>();

	/**
	 * Holds only ids whose options are currently ticked; unticked ids are removed, so every stored
	 * value is true. getCheckedMap hands out this same map.
	 */
	private HashMap<String, Boolean> checkedMap = new HashMap<String, Boolean>();

	public HashMap<String, Boolean> getCheckedMap() {
		return checkedMap;
	}

	public void setQuestionActionListener(QuestionActionListener listener) {
		this.listener = listener;
	}

	public SceneQuestionAdapter(List<SceneQuestion> questions, Context context, boolean deleteMode, List<String> preselectedIds) {
		this.questions = questions;
		this.context = context;
		this.deleteMode = deleteMode;
		this.preselectedIds = preselectedIds;
		initCheckedStates();
	}

	/**
	 * Rebuilding checkedStates keeps its length equal to the current list, but it also clears
	 * every selection. Only ids in preselectedIds get re-marked when the states are rebuilt.
	 */
	@Override
	public void notifyDataSetChanged() {
		initCheckedStates();
		super.notifyDataSetChanged();
	}

	private void initCheckedStates() {
		// With a null or empty list checkedStates keeps its previous value, which is null at
		// construction, and toggleSelect then does nothing.
		if (null == questions || questions.size() <= 0) {
			return;
		}
		checkedStates = new boolean[questions.size()];
		// 初始化：预选的题为选中，其余为未选中
		for (int i = 0; i < questions.size(); i++) {
			checkedStates[i] = preselectedIds.contains(questions.get(i).getQuestion().getId());
		}
	}

	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public Object getItem(int position) {
		return null == questions || questions.size() <= position || null == questions ? null : questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class QuestionViewHolder {
		TextView timeText;

		QuestionView questionView;

		TextView countText;

		ImageView selectView;

		ImageView deleteView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final QuestionViewHolder holder;
		View view;
		if (null == convertView) {
			holder = new QuestionViewHolder();
			view = View.inflate(context, R.layout.ques_list_item, null);
			holder.timeText = (TextView) view.findViewById(R.id.tv_ques_type_score_limitetime);
			holder.questionView = (QuestionView) view.findViewById(R.id.qv_ques_component);
			holder.countText = (TextView) view.findViewById(R.id.tv_appear_times_and_right_rate);
			holder.selectView = (ImageView) view.findViewById(R.id.iv_select_or_not);
			holder.deleteView = (ImageView) view.findViewById(R.id.iv_delete_item);
			DensityUtil.adjustView(holder.selectView, 20, 20, 200, 40);
			view.setTag(holder);
		} else {
			holder = (QuestionViewHolder) convertView.getTag();
			view = convertView;
		}

		// 监听题目组件中选项的勾选
		holder.questionView.setQuestionViewListener(questionViewListener);
		
		final SceneQuestion sceneQuestion = questions.get(position);
		Question questionItem = sceneQuestion.getQuestion();

		holder.questionView.setQuestion(questionItem);

		// Right rate is quesRight / quesCount, e.g. 6 of 8 gives 0.75, shown as 75.00. A zero
		// count or an unparsable number keeps 0, which shows as "0". The pattern forces no integer
		// digit, so 1 of 200 gives 0.5, shown as .50.
		float rightRate = 0.00f;
		try {
			float quesCount = Integer.parseInt(questionItem.getQuesCount());
			float quesRight = Integer.parseInt(questionItem.getQuesRight());
			if (quesCount > 0.0f) {
				rightRate = quesRight / quesCount;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		DecimalFormat df = new DecimalFormat();
		df.applyPattern("#.00");
		String rateString = (rightRate == 0.00f) ? "0" : df.format(rightRate * 100.0f);

		// Numbering is one-based: position 0 shows as 1.
		holder.timeText.setText(position + 1 + "." + questionItem.getViewTypeName() + "    " 
				+ questionItem.getScore() + "   建议用时:    " + questionItem.getLimitMinute() + "秒");
		holder.countText.setText("出过  " + sceneQuestion.getQuesAlready() + "次    平均正确率   " + rateString + "%");
		// Draws the icon from the stored state without notifying, so a recycled row shows this
		// position's state and not the previous one.
		toggleSelect(sceneQuestion, position, holder.selectView, false);
		holder.selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelect(sceneQuestion, position, v, true);
			}
		});
		if (deleteMode) {
			holder.selectView.setVisibility(View.GONE);
			holder.deleteView.setVisibility(View.VISIBLE);
			DrawableStateHelper.applyStateDrawable(context, holder.deleteView, R.drawable.list_btn_delete_n,
					R.drawable.list_btn_delete_p);
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != listener) {
						listener.onDeleteClicked(sceneQuestion);
					}
				}
			});
		} else {
			holder.selectView.setVisibility(View.VISIBLE);
			holder.deleteView.setVisibility(View.GONE);
		}

		// 只有一条题目时，添加底部padding
		if (getCount() == 1) {
			view.setPadding(20, 20, 20, 300);
		}

		return view;
	}

	// 改变图片被选中还是不选中状态和是否通知界面更新
	private void toggleSelect(SceneQuestion question, int position, View view, boolean willNotify) {
		if (null != checkedStates && checkedStates.length > 0) {
			ImageView imageView = (ImageView) view;
			if (checkedStates[position]) { // 已经被选中
				if (willNotify) {
					notifySelectChanged(question, false);
					checkedStates[position] = false;
					imageView.setImageResource(R.drawable.list_menu_zk);
				} else {
					imageView.setImageResource(R.drawable.cb_btn_s_gb);
				}
			} else { // 还没被选中
				if (willNotify) {
					imageView.setImageResource(R.drawable.cb_btn_s_gb);
					notifySelectChanged(question, true);
					checkedStates[position] = true;
				} else {
					imageView.setImageResource(R.drawable.list_menu_zk);
				}
			}
		}
	}

	private void notifySelectChanged(SceneQuestion qus, boolean willAdd) {
		if (null != listener) {
			listener.onSelectChanged(qus, willAdd);
		}
	}

	public interface QuestionActionListener {
		void onSelectChanged(SceneQuestion question, boolean willAdd);

		void onDeleteClicked(SceneQuestion question);
		
		void onQuestionChecked(boolean isChecked, String id);
	}

	/**
	 * Relays each option tick to the outer listener first, then records it in checkedMap.
	 */
	private QuestionView.QuestionViewListener questionViewListener = new QuestionView.QuestionViewListener() {

		@Override
		public void onQuestionChecked(boolean isChecked, String id) {
			// 回调监听器
			if (null != listener) {
				listener.onQuestionChecked(isChecked, id);
			}

			if (isChecked) {
				checkedMap.put(id, isChecked);
			} else {
				checkedMap.remove(id);
			}
		}
	};
}
