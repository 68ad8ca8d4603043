/*
 * RecyclerView adapter for the teacher's homework list, one item per chapter. Each chapter row has
 * a create button and a nested list of its assigned works, rebuilt on every bind. Clicks are
 * passed to ChapterAdapterListener with the chapter ids or with the work and its "submitted/total"
 * text. A null list from the constructor or setNewData becomes an empty one, so item count is
 * always safe to read.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.second.module.TeacherHomeworkListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 老师作业列表的章节：每章一行（可"布置作业"），下面是这一章已布置的作业（完成比例、更多操作）
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterHolder> {

    /**
     * Replaced as a whole by setNewData and never changed item by item.
     */
    private List<TeacherHomeworkListBean.ChapterItem> chapters;
    private final Context context;
    private final ChapterAdapterListener listener;

    public ChapterAdapter(List<TeacherHomeworkListBean.ChapterItem> chapters, Context context, ChapterAdapterListener listener) {
        // Null is stored as an empty list, so getItemCount and onBindViewHolder never see null.
        this.chapters = chapters == null ? new ArrayList<TeacherHomeworkListBean.ChapterItem>() : chapters;
        this.context = context;
        this.listener = listener;
    }

    public void setNewData(List<TeacherHomeworkListBean.ChapterItem> chapters) {
        this.chapters = chapters == null ? new ArrayList<TeacherHomeworkListBean.ChapterItem>() : chapters;
        notifyDataSetChanged();
    }

    @Override
    public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_homework_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterHolder holder, int position) {
        final TeacherHomeworkListBean.ChapterItem chapter = chapters.get(position);
        holder.chapterName.setText(chapter.getChapterName());
        // The create listener is set again on each bind, so it always refers to the chapter being
        // shown.
        holder.create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.createHomework(chapter.getChapterID(), chapter.getChapterName(), chapter.getCwareID());
            }
        });
        // Holders are recycled, so old work rows are cleared before this chapter's rows are added.
        // A chapter with no work list shows none.
        holder.workList.removeAllViews();
        if (chapter.getWorkList() == null) {
            return;
        }
        for (final TeacherHomeworkListBean.HomeworkItem item : chapter.getWorkList()) {
            // Work rows are inflated fresh on each bind instead of being reused.
            View row = LayoutInflater.from(context).inflate(R.layout.item_teacher_homework_work, holder.workList, false);
            // 已交人数/应交人数，如 1/2
            final String finishScale = item.getFinishCount() + "/" + item.getTotalCount();
            ((TextView) row.findViewById(R.id.tv_work_name)).setText(item.getWorkName());
            ((TextView) row.findViewById(R.id.tv_work_state)).setText(stateText(item));
            ((TextView) row.findViewById(R.id.tv_finish_scale)).setText(finishScale);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClick(item, finishScale);
                }
            });
            // The more icon is passed as the anchor view so the listener can place its menu next
            // to it.
            final View more = row.findViewById(R.id.iv_more_menu);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showMoreMenu(item, finishScale, more);
                }
            });
            holder.workList.addView(row);
        }
    }

    /**
     * Flag 1 is published and shows the close date, 0 is unpublished, and any other value means
     * the release time is not yet set.
     */
    private static String stateText(TeacherHomeworkListBean.HomeworkItem item) {
        switch (item.getFlag()) {
            case 1:
                return "已发布  截止 " + item.getCloseDate();
            case 0:
                return "未发布";
            default:
                return "待设置发布时间";
        }
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    /**
     * Holds one chapter row's name, create button and the container for its work rows.
     */
    static class ChapterHolder extends RecyclerView.ViewHolder {
        final TextView chapterName;
        final TextView create;
        final LinearLayout workList;

        ChapterHolder(View itemView) {
            super(itemView);
            chapterName = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            create = (TextView) itemView.findViewById(R.id.tv_create_homework);
            workList = (LinearLayout) itemView.findViewById(R.id.ll_work_list);
        }
    }

    /**
     * Callbacks from chapter and work rows. The item and finish scale are passed through
     * unchanged.
     */
    public interface ChapterAdapterListener {
        void createHomework(String chapterID, String chapterName, String cwareID);

        void showMoreMenu(TeacherHomeworkListBean.HomeworkItem item, String finishScale, View moreMenu);

        void itemClick(TeacherHomeworkListBean.HomeworkItem item, String finishScale);
    }
}
