/*
 * Connects FeedbackHistoryFragment's view fields to views found in the inflated layout, and clears
 * them again on unbind. Each required lookup throws when its id is missing or the view has another
 * type, and the description string goes into that message. Unbind drops the target reference, so a
 * second unbind throws IllegalStateException.
 */
package com.obdera.jmlpalmtop.feedback.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.jmlpalmtop.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FeedbackHistoryFragment_ViewBinding<T extends FeedbackHistoryFragment> implements Unbinder {

    protected T target;

    public FeedbackHistoryFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", PullToRefreshListView.class);
        target.ll_null = Utils.findRequiredViewAsType(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
        target.ll_pop = Utils.findRequiredViewAsType(source, R.id.ll_pop, "field 'll_pop'", LinearLayout.class);
        target.ll_cklb = Utils.findRequiredViewAsType(source, R.id.ll_cklb, "", LinearLayout.class);
        target.ll_cklx = Utils.findRequiredViewAsType(source, R.id.ll_cklx, "", LinearLayout.class);
        target.tv_cklb = Utils.findRequiredViewAsType(source, R.id.tv_cklb, "", TextView.class);
        target.tv_cklx = Utils.findRequiredViewAsType(source, R.id.tv_cklx, "", TextView.class);
        target.tvDescListView = Utils.findRequiredViewAsType(source, R.id.tv_desc_list, "field 'tvDescListView'", TextView.class);
        // The untyped lookup is used because line is declared as a plain View.
        target.line = Utils.findRequiredView(source, R.id.cut_line, "field 'line'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.lv_list = null;
        target.ll_null = null;
        target.ll_pop = null;
        target.ll_cklb = null;
        target.ll_cklx = null;
        target.tv_cklb = null;
        target.tv_cklx = null;
        target.tvDescListView = null;
        target.line = null;
        // Dropping the target releases the fragment and marks the binding as cleared for the check
        // at the top of unbind.
        this.target = null;
    }
}
