/*
 * Connects StuAskAnswerFragment to its layout: the constructor finds the list, empty view and ask
 * button by id in the source view and assigns them to the fragment's fields, failing if one is
 * missing or of another type. unbind nulls those fields and the stored target, and a second call
 * throws IllegalStateException.
 */
package com.obdera.jmlpalmtop.student.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;

public class StuAskAnswerFragment_ViewBinding<T extends StuAskAnswerFragment> implements Unbinder {
    protected T target;

    public StuAskAnswerFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'listView'", XListView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
        target.imageTiwen = Utils.findRequiredViewAsType(source, R.id.image_tiwen, "field 'imageTiwen'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.listView = null;
        target.emptyView = null;
        target.imageTiwen = null;
        this.target = null;
    }

}
