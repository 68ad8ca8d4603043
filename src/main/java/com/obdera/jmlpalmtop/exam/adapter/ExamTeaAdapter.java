/*
 * Adapts a list of exam papers into rows showing the name, a status label, the deadline, the
 * submission count and a grading marker, each with a more button. Rows are recycled through a
 * ViewHolder stored as the view's tag, and setData swaps in a new list and triggers a redraw. Taps
 * on the more button go to the public listener field, which the owner must assign before any row
 * is tapped, since onClick calls it directly.
 */
package com.obdera.jmlpalmtop.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;

import java.util.List;

/**
 * 
 * 
 * 考试专区
 * 
 */
public class ExamTeaAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<ExamTeaObj> exams;
	/**
	 * Assigned directly by the owning screen; it receives the tapped row's paper id, paper name
	 * and the whole exam object.
	 */
	public OnMoreClickListener listener;
	
	public interface OnMoreClickListener {
		public void onMoreClick(View v, int paperId, String paperName, ExamTeaObj exam);
	}

	public ExamTeaAdapter(Context context, List<ExamTeaObj> exams) {
		this.inflater = LayoutInflater.from(context);
		this.exams = exams;
	}

	/** 换成新的一页（或加载更多后的）试卷列表 */
	public void setData(List<ExamTeaObj> exams) {
		this.exams = exams;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before data arrives; getItem and
		// getView still expect a non-null list.
		if (exams == null || exams.isEmpty()) {
			return 0;
		}
		return exams.size();
	}

	@Override
	public Object getItem(int position) {

		return exams.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ExamTeaObj exam = exams.get(position);
		// A null entry hands back convertView unchanged, which may be null or a recycled row still
		// showing an earlier item.
		if(exam== null)return convertView;
		ViewHolder viewHolder = null;
		if(convertView==null){
			viewHolder = new ViewHolder();	
			convertView = inflater.inflate(R.layout.item_exam_examtea, null);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.examtea_name);											//考试名称
			viewHolder.statusView = (TextView)convertView.findViewById(R.id.tv_status);										//考试状态
			viewHolder.endTimeView = (TextView)convertView.findViewById(R.id.examtea_end_time);									//考试截止
			viewHolder.personNumView = (TextView)convertView.findViewById(R.id.examtea_personnum);								//提交总数
			viewHolder.scoreView = (TextView)convertView.findViewById(R.id.examtea_xupanfen);									//已批阅
			viewHolder.moreButton = (ImageView)convertView.findViewById(R.id.item_more_btn); 										//更多
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.nameView.setText(exam.getPaperName());
		// Each status branch sets the deadline text and the visibility of the count and more
		// views, because a recycled row keeps whatever the previous item set. Status 0 shows a
		// draft label instead of a deadline; statuses 1 to 3 show the deadline, and only 2 and 3
		// show submitted/total.
		if(exam.getOpenStatus()==0){
			viewHolder.endTimeView.setText("草稿");
			viewHolder.personNumView.setVisibility(View.GONE);
			viewHolder.moreButton.setVisibility(View.VISIBLE);
			viewHolder.statusView.setText("未\n发\n布");
			viewHolder.statusView.setBackgroundResource(R.drawable.bg_list_wfb);
		}else if (exam.getOpenStatus() == 1) {
			// The last three characters of the end time are cut off before display, so the end
			// time must be non-null and at least three characters long or substring throws.
			viewHolder.endTimeView.setText("截止："+ exam.getEndTime().substring(0, exam.getEndTime().length() - 3));
			viewHolder.personNumView.setVisibility(View.GONE);
			viewHolder.moreButton.setVisibility(View.VISIBLE);
			viewHolder.statusView.setText("未\n开\n始");
			viewHolder.statusView.setBackgroundResource(R.drawable.task_statu_bg_green);
		}else if (exam.getOpenStatus() == 2) {
			viewHolder.endTimeView.setText("截止："+ exam.getEndTime().substring(0, exam.getEndTime().length() - 3));
			viewHolder.personNumView.setVisibility(View.VISIBLE);
			viewHolder.personNumView.setText("已提交："+ exam.getJoinCnt()+"/"+exam.getTotalCnt());
			viewHolder.moreButton.setVisibility(View.VISIBLE);
			viewHolder.statusView.setText("进\n行\n中");
			viewHolder.statusView.setBackgroundResource(R.drawable.task_statu_bg_red);
		}else if (exam.getOpenStatus() == 3) {
			viewHolder.endTimeView.setText("截止："+ exam.getEndTime().substring(0, exam.getEndTime().length() - 3));
			viewHolder.personNumView.setVisibility(View.VISIBLE);
			viewHolder.personNumView.setText("已提交："+ exam.getJoinCnt()+"/"+exam.getTotalCnt());
			viewHolder.moreButton.setVisibility(View.VISIBLE);
			viewHolder.statusView.setText("已\n结\n束");
			viewHolder.statusView.setBackgroundResource(R.drawable.task_statu_bg_gray);
		}

		if (exam.getIsGrade() == 1) {
			viewHolder.scoreView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.scoreView.setVisibility(View.GONE);
		}
		
		// A final copy of the holder is needed for the anonymous listener to capture; the listener
		// is replaced on every bind so a recycled button always refers to the exam now shown.
		final ViewHolder holder = viewHolder;
		viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	listener.onMoreClick(holder.moreButton,  exam.getPaperID(), exam.getPaperName(), exam);
            }
        });
		
		return convertView;
	}
		
	class ViewHolder {
		private TextView nameView; //考试名称
		private TextView statusView;//考试状态
		private TextView endTimeView;//截止时间
		private TextView personNumView;//已提交
		private TextView scoreView;//已批阅
		private ImageView moreButton; //更多操作键
	}
	
	
}
