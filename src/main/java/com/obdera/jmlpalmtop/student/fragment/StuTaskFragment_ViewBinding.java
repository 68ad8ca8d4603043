/*
 * Finds the list view and the empty view by id and assigns them to the task fragment. unbind nulls
 * both fields and the target, and it throws IllegalStateException if called again.
 */
package com.obdera.jmlpalmtop.student.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;

public class StuTaskFragment_ViewBinding<T extends StuTaskFragment> implements Unbinder {
  protected T target;

  public StuTaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes findRequiredViewAsType fail with a message
    // naming the field.
    target.listView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'listView'", XListView.class);
    target.emptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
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
