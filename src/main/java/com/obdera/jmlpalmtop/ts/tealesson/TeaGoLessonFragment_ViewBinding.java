/*
 * Connects sixteen fields of a TeaGoLessonFragment to views found under a source view, and
 * releases them again in unbind. The constructor assigns every field in one pass, so the fragment
 * can use them only once the binding exists. unbind may be called only once, since a second call
 * throws.
 */
package com.obdera.jmlpalmtop.ts.tealesson;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;

/**
 * Binds TeaGoLessonFragment's views by ID (what ButterKnife's processor would generate); a missing view or a wrong
 * type makes the lookup throw.
 */
public class TeaGoLessonFragment_ViewBinding<T extends TeaGoLessonFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; its null state marks the binding as cleared.
     */
    protected T target;

    public TeaGoLessonFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted text names the field in the exception message if the lookup fails.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.bar_left, "field 'tvBack'", TextView.class);
        target.barTitle = Utils.findRequiredViewAsType(source, R.id.bar_title, "field 'barTitle'", TextView.class);
        target.backToday = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'backToday'", TextView.class);
        target.courseGrid = Utils.findRequiredViewAsType(source, R.id.image_course_grid, "field 'courseGrid'", ImageView.class);
        target.leftBtnIv = Utils.findRequiredViewAsType(source, R.id.iv_left_btn, "field 'leftBtnIv'", ImageView.class);
        target.rightBtnIv = Utils.findRequiredViewAsType(source, R.id.iv_right_btn, "field 'rightBtnIv'", ImageView.class);
        target.dateTxtTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTxtTv'", TextView.class);
        // The view must be an XListView, not a plain ListView, for this cast to succeed.
        target.listView = Utils.findRequiredViewAsType(source, R.id.course_list, "field 'listView'", XListView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
        // realTitle is looked up by R.id.web_view_root and must be a RelativeLayout in the layout.
        target.realTitle = Utils.findRequiredViewAsType(source, R.id.web_view_root, "field 'realTitle'", RelativeLayout.class);
        target.linearBottom = Utils.findRequiredViewAsType(source, R.id.linear_botm, "field 'linearBottom'", LinearLayout.class);
        target.iv_base_right1 = Utils.findRequiredViewAsType(source, R.id.iv_base_right1, "field 'iv_base_right1'", ImageView.class);
        target.bar_right = Utils.findRequiredViewAsType(source, R.id.bar_right, "field 'bar_right'", TextView.class);
        target.tv_empty_study_student = Utils.findRequiredViewAsType(source, R.id.tv_empty_study_student, "field 'tv_empty_study_student'", TextView.class);
        target.tv_empty_desc = Utils.findRequiredViewAsType(source, R.id.tv_empty_desc, "field 'tv_empty_desc'", TextView.class);
        target.lin_sence = Utils.findRequiredViewAsType(source, R.id.lin_sence, "field 'lin_sence'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind. target is nulled just below, before the fields, so the
        // check trips on any repeat call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the fragment's references to the views, so they are not held
        // after the view is gone.
        target.tvBack = null;
        target.barTitle = null;
        target.backToday = null;
        target.courseGrid = null;
        target.leftBtnIv = null;
        target.rightBtnIv = null;
        target.dateTxtTv = null;
        target.listView = null;
        target.emptyView = null;
        target.realTitle = null;
        target.linearBottom = null;
        target.iv_base_right1 = null;
        target.bar_right = null;
        target.tv_empty_study_student = null;
        target.tv_empty_desc = null;
        target.lin_sence = null;
    }
}
