package com.obdera.jmlpalmtop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.prepare.adapter.DialogListAdapter;
import com.obdera.jmlpalmtop.prepare.entity.DialogListBean;
import com.obdera.jmlpalmtop.prepare.ui.AddVoteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 备课详情里“考勤 / 课后任务”图标的添加框：tag 为图标的标签（作标题）；
 * 打开前由详情页填好课次、课程、课件和备课编号。选“投票问答”在 AddVoteActivity 里添加。
 */
public class ActionDialog extends Dialog {

    public String lessonID;
    public String courseID;
    public String cwareID;
    public String prepareID;
    public String cwName;
    public String cwID;

    private final Activity activity;

    public ActionDialog(Activity activity, String tag) {
        super(activity);
        this.activity = activity;
        List<DialogListBean> items = new ArrayList<DialogListBean>();
        DialogListBean vote = new DialogListBean();
        vote.name = "投票问答";
        items.add(vote);
        ListView listView = new ListView(activity);
        final DialogListAdapter adapter = new DialogListAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                dismiss();
                if (prepareID == null || prepareID.length() == 0) {
                    ToastUtil.show(ActionDialog.this.activity, "这节课还没有备课编号");
                    return;
                }
                AddVoteActivity.start(ActionDialog.this.activity, prepareID);
            }
        });
        setTitle(tag);
        setContentView(listView);
    }
}
