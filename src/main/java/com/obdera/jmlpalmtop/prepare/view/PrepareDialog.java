/*
 * A dialog whose single list item, "投票问答", opens AddVoteActivity for this lesson's preparation.
 * Both constructors set the same one-item list as the content. The public one stores lesson and
 * course details, and the protected one keeps the activity to launch from. prepareID and the other
 * public fields are set by the caller after construction; they only need to be set before the item
 * is tapped, because the click handler reads prepareID at that moment.
 */
package com.obdera.jmlpalmtop.prepare.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.prepare.adapter.DialogListAdapter;
import com.obdera.jmlpalmtop.prepare.entity.DialogListBean;
import com.obdera.jmlpalmtop.prepare.ui.AddVoteActivity;
import com.obdera.jmlpalmtop.syllabus.entity.Lesson;

import java.util.ArrayList;
import java.util.List;

/**
 * 备课详情的“添加”框：选一种要加到这节课的活动（投票问答在 AddVoteActivity 里添加）。
 * 打开前由详情页填好课程、课件和备课编号；activityIds 为已加活动的编号（逗号分隔）。
 */
public class PrepareDialog extends Dialog {

    public String lessonID;
    public String courseID;
    public String cwareID;
    public String prepareID;
    public String cwName;
    public String cwID;
    public Activity activity;
    public String activityIds;

    private final Lesson lesson;
    private final String classRecord;
    private final String schoolName;

    public PrepareDialog(Context context, int theme, Lesson lesson, String courseID, String classRecord,
                         String schoolName, String activityIds) {
        // The theme goes to Dialog, which styles the window.
        super(context, theme);
        this.lesson = lesson;
        this.courseID = courseID;
        this.classRecord = classRecord;
        this.schoolName = schoolName;
        this.activityIds = activityIds;
        setTitle("添加");
        // The list is built here, but its click handler reads prepareID only when tapped, so a
        // value set after construction still counts.
        setContentView(voteList(context));
    }

    /** 只有标题 title 的添加框（ActionDialog）：由 activity 打开添加页 */
    protected PrepareDialog(Activity activity, String title) {
        super(activity);
        this.activity = activity;
        this.lesson = null;
        this.classRecord = null;
        this.schoolName = null;
        setTitle(title);
        setContentView(voteList(activity));
    }

    /** 只有“投票问答”一项的列表：点它关掉这个框，在 AddVoteActivity 里给 prepareID 的备课添加 */
    private ListView voteList(Context context) {
        List<DialogListBean> items = new ArrayList<DialogListBean>();
        DialogListBean vote = new DialogListBean();
        vote.name = "投票问答";
        items.add(vote);
        ListView listView = new ListView(context);
        final DialogListAdapter adapter = new DialogListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is marked as selected before the dialog closes.
                adapter.setSelectedPosition(position);
                dismiss();
                // A null or empty prepareID shows a toast, and the vote page is not opened.
                if (prepareID == null || prepareID.length() == 0) {
                    ToastUtil.show(getContext(), "这节课还没有备课编号");
                    return;
                }
                // The stored activity is used when present; otherwise the dialog's own context
                // starts the page.
                AddVoteActivity.start(activity != null ? activity : getContext(), prepareID);
            }
        });
        return listView;
    }
}
