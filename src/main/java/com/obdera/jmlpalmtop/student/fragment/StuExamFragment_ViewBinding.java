/*
 * Connects StuExamFragment to its layout: the constructor looks up the list and empty view by id
 * in the source view and assigns them to the fragment's fields, throwing if either is missing or
 * of another type. unbind throws IllegalStateException on a second call; otherwise it drops the
 * stored target, then nulls both fields.
 */
package com.obdera.jmlpalmtop.student.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;

public class StuExamFragment_ViewBinding<T extends StuExamFragment> implements Unbinder {
    protected T target;

    public StuExamFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'listView'", XListView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.emptyView = null;
    }
}
