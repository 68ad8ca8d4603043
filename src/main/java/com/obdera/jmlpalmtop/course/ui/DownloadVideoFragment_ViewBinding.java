/*
 * Created with the fragment and its inflated root view, it fills nine of the fragment's view
 * fields in one pass in the constructor. Each field goes through Utils.findRequiredViewAsType,
 * with the field name used in the error message. unbind only drops this object's reference to the
 * fragment; the fragment's view fields keep pointing at their views.
 */
package com.obdera.jmlpalmtop.course.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.LoadErrLayout;

/**
 * Binds the fragment's @BindView fields by ID; a missing view or a wrong type makes the lookup throw.
 */
public class DownloadVideoFragment_ViewBinding<T extends DownloadVideoFragment> implements Unbinder {
    /**
     * Null after unbind.
     */
    protected T target;

    public DownloadVideoFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.download_vedio_listview = Utils.findRequiredViewAsType(source, R.id.download_vedio_listview, "field 'download_vedio_listview'", XListView.class);
        target.errLayout = Utils.findRequiredViewAsType(source, R.id.errLayout, "field 'errLayout'", LoadErrLayout.class);
        target.lv_btnlist = Utils.findRequiredViewAsType(source, R.id.lv_btnlist, "field 'lv_btnlist'", ListView.class);
        target.rela_btnlist = Utils.findRequiredViewAsType(source, R.id.rela_btnlist, "field 'rela_btnlist'", RelativeLayout.class);
        // Field and id names differ here (popMore comes from image_more_pop), so search by id, not
        // by field name, when renaming layout views.
        target.popMore = Utils.findRequiredViewAsType(source, R.id.image_more_pop, "field 'popMore'", ImageView.class);
        target.real_root = Utils.findRequiredViewAsType(source, R.id.real_root, "field 'real_root'", RelativeLayout.class);
        target.tvNameTeacher = Utils.findRequiredViewAsType(source, R.id.tv_name_teacher, "field 'tvNameTeacher'", TextView.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.tvStartStudy = Utils.findRequiredViewAsType(source, R.id.tv_start_study, "field 'tvStartStudy'", ImageView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
