/*
 * Builds two stacked dropdowns in code and keeps chapters as the data behind the first. Each list
 * starts with a placeholder at position 0, so spinner position p maps to item p−1 in the data.
 * Choosing a chapter rebuilds the point spinner from that chapter's points. setPointListBean
 * replaces the data and resets the point list, and the getters read the spinners' current
 * positions.
 */
package com.obdera.jmlpalmtop.second.faq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.obdera.jmlpalmtop.second.module.PointListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选章节和知识点：两个下拉框，先选章，再选这一章的知识点。未选时 getSelectedChapter / getSelectedPoint 为 null。
 */
public class PointListLayout extends LinearLayout {

    private final Spinner chapterSpinner;
    private final Spinner pointSpinner;
    /**
     * Starts empty so chapter() can check its size before any data arrives.
     */
    private List<PointListBean.ChapterBean> chapters = new ArrayList<PointListBean.ChapterBean>();

    public PointListLayout(Context context) {
        this(context, null);
    }

    public PointListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        chapterSpinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        pointSpinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        addView(chapterSpinner);
        addView(pointSpinner);
        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the point list for the chapter just selected, which also puts the point
                // selection back on the placeholder.
                showPoints(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                showPoints(0);
            }
        });
        // Before any data arrives the point spinner shows only its placeholder.
        showPoints(0);
    }

    public void setPointListBean(PointListBean bean) {
        // A null chapter list is treated as empty, leaving just the placeholder.
        chapters = bean.getChapterList() == null ? new ArrayList<PointListBean.ChapterBean>() : bean.getChapterList();
        List<String> names = new ArrayList<String>();
        names.add("请选择章节");
        for (PointListBean.ChapterBean chapter : chapters) {
            names.add(chapter.getChapterName());
        }
        chapterSpinner.setAdapter(adapter(names));
        showPoints(0);
    }

    private void showPoints(int chapterPosition) {
        List<String> names = new ArrayList<String>();
        names.add("请选择知识点");
        PointListBean.ChapterBean chapter = chapter();
        // Position 0, no chapter, or a chapter with a null point list all yield only the
        // placeholder.
        if (chapterPosition > 0 && chapter != null && chapter.getPointList() != null) {
            for (PointListBean.PointBean point : chapter.getPointList()) {
                names.add(point.getPointName());
            }
        }
        pointSpinner.setAdapter(adapter(names));
    }

    private ArrayAdapter<String> adapter(List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private PointListBean.ChapterBean chapter() {
        int position = chapterSpinner.getSelectedItemPosition();
        // The placeholder or an unset spinner (position ≤ 0) gives null; e.g. with chapters [A,
        // B], position 2 gives B.
        return position > 0 && position <= chapters.size() ? chapters.get(position - 1) : null;
    }

    /** 所选章节的 id */
    public String getSelectedChapter() {
        PointListBean.ChapterBean chapter = chapter();
        return chapter == null ? null : chapter.getChapterID();
    }

    /** 所选知识点的 id */
    public String getSelectedPoint() {
        PointListBean.ChapterBean chapter = chapter();
        int position = pointSpinner.getSelectedItemPosition();
        // Null when no chapter is chosen, the point placeholder is selected, or the position is
        // out of range; position 1 gives the first point.
        if (chapter == null || chapter.getPointList() == null || position <= 0 || position > chapter.getPointList().size()) {
            return null;
        }
        return chapter.getPointList().get(position - 1).getPointID();
    }
}
