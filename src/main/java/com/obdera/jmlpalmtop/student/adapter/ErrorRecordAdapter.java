/*
 * Lists chapters with their summed question counts and expands a chapter inline when its row is
 * tapped. The expanded state lives on each ChapterListEntity, so it survives row recycling.
 * getView re-attaches the row's container to the chapter, and showPoints rebuilds the point rows
 * from a ChapterListAdapter cached on that chapter. Tapping a point opens HomeWorkDetailActivity
 * for that homework.
 */
package com.obdera.jmlpalmtop.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.ErrorRecordEntity;
import com.obdera.jmlpalmtop.exam.newexam.ui.HomeWorkDetailActivity;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.student.bean.ChapterListEntity;
import com.obdera.jmlpalmtop.student.bean.PointListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题集：一行一个章节（名称、错题数），点开列出章节下的小节；点小节看其中作答的题目与答案解析（HomeWorkDetailActivity）
 */
public class ErrorRecordAdapter extends BaseAdapter {
    private Context context;
    /** questionType 0 错题，其他为收藏题 */
    public String questionType;
    private List<ChapterListEntity> chapterList = new ArrayList<ChapterListEntity>();

    public ErrorRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole chapter list and redraws; a null list shows no rows.
     */
    public void setData(ErrorRecordEntity bean, List<ChapterListEntity> chapterList) {
        this.chapterList = chapterList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapterList == null ? 0 : chapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return chapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_error_record_chapter, null);
        }
        final ChapterListEntity chapter = chapterList.get(position);
        // Counts are summed as integers: errorNum "3", "2" and null give 5, because a null or
        // non-numeric value throws NumberFormatException and is skipped.
        int count = 0;
        if (chapter.getPointList() != null) {
            for (PointListEntity point : chapter.getPointList()) {
                try {
                    count += Integer.parseInt(point.getErrorNum());
                } catch (NumberFormatException e) {
                    // 没有数目的小节不计
                }
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_chapter_name)).setText(chapter.getChapterName());
        ((TextView) convertView.findViewById(R.id.tv_count)).setText(count + ("0".equals(questionType) ? "道错题" : "道收藏题"));
        final LinearLayout pointLayout = (LinearLayout) convertView.findViewById(R.id.ll_points);
        // The chapter keeps this row's container, so showPoints and the click below draw into the
        // row currently showing it.
        chapter.setLinearLayout(pointLayout);
        showPoints(chapter);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the flag on the chapter, not on the row, keeps the state when the row
                // is reused for another chapter.
                chapter.setLl_layout(!chapter.isLl_layout());
                showPoints(chapter);
            }
        });
        return convertView;
    }

    /** 展开时把章节的小节放进它的 LinearLayout */
    private void showPoints(final ChapterListEntity chapter) {
        LinearLayout layout = chapter.getLinearLayout();
        // Clearing first keeps repeated calls from stacking duplicate point rows.
        layout.removeAllViews();
        if (!chapter.isLl_layout() || chapter.getPointList() == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        // The adapter is built once per chapter, so it keeps the point list and questionType it
        // was created with.
        if (chapter.getAdapter() == null) {
            chapter.setAdapter(new ChapterListAdapter(context, chapter.getPointList(), questionType));
        }
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < chapter.getAdapter().getCount(); i++) {
            final PointListEntity point = chapter.getPointList().get(i);
            // Passing a null convertView makes each point row a fresh view, since the rows are
            // added to the layout directly rather than shown in a list.
            View view = chapter.getAdapter().getView(i, null, layout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPoint(chapter, point);
                }
            });
            layout.addView(view);
            views.add(view);
        }
        chapter.setPointViewList(views);
        layout.setVisibility(View.VISIBLE);
    }

    private void openPoint(ChapterListEntity chapter, PointListEntity point) {
        Intent intent = new Intent(context, HomeWorkDetailActivity.class);
        // The point ID is passed as the homework ID, together with locationDesc "2" and the
        // chapter's course and cwID.
        intent.putExtra("workID", point.getPointID());
        intent.putExtra("title", point.getPointName());
        RecordBean bean = new RecordBean();
        bean.setSiteCourseID(chapter.getSiteCourseID());
        bean.setTitle(point.getPointName());
        intent.putExtra("recordBean", bean);
        intent.putExtra("locationDesc", "2");
        intent.putExtra("cwID", chapter.getCwID());
        context.startActivity(intent);
    }
}
