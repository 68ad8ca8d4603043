/*
 * An expandable-list adapter. Each chapter is a group, and the videos in the chapter's videoList
 * are its children. The group row shows the chapter name. A child row shows the video name and,
 * below it, either its length or "暂无回放" when it has no replay. The chapter list can be swapped
 * with setChapters and may be null.
 */
package com.obdera.jmlpalmtop.webcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.webcast.bean.CourseWare;
import com.obdera.jmlpalmtop.webcast.bean.WebCastChapterBean;

import java.util.List;

/**
 * 描述：直播课件的章节（组）和各章的视频（子项）；没有回放的视频标出"暂无回放"
 */
public class ChapterAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    /**
     * Not final: setChapters replaces it. It may be null; getGroupCount then reports 0, so the
     * other methods are never asked for a group.
     */
    private List<WebCastChapterBean.Chapter> chapters;

    public ChapterAdapter(Context context, List<WebCastChapterBean.Chapter> chapters) {
        this.inflater = LayoutInflater.from(context);
        this.chapters = chapters;
    }

    public void setChapters(List<WebCastChapterBean.Chapter> chapters) {
        this.chapters = chapters;
        // Tells the list to ask for the counts and views again after the chapters are replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no chapters, so an empty or failed load shows an empty list.
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<CourseWare> videos = chapters.get(groupPosition).videoList;
        // A chapter with no videoList has no children, so it expands to nothing.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public WebCastChapterBean.Chapter getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public CourseWare getChild(int groupPosition, int childPosition) {
        // Only called for positions below getChildrenCount, which is 0 when videoList is null.
        return chapters.get(groupPosition).videoList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are only positions, so they are not stable after setChapters.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).chaptertname);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CourseWare ware = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(ware.videoname);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(ware.isBack == 0 ? "暂无回放" : ware.length);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
