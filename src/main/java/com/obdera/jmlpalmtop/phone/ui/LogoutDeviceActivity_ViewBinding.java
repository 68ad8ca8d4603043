/*
 * Connects LogoutDeviceActivity's annotated view fields and its onViewClicked handler to a view
 * tree, and undoes that on unbind. The constructor looks up each required view by id and casts it.
 * Both the back button and the next button forward debounced clicks to onViewClicked. unbind nulls
 * the fields, detaches the two listeners and can run only once.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.jmlpalmtop.R;

public class LogoutDeviceActivity_ViewBinding<T extends LogoutDeviceActivity> implements Unbinder {
    protected T target;

    private View barLeftView;

    private View nextView;


    public LogoutDeviceActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.rbSelected1 = Utils.findRequiredViewAsType(source, R.id.rb_selected_1, "field 'rbSelected1'", RadioButton.class);
        target.rbSelected2 = Utils.findRequiredViewAsType(source, R.id.rb_selected_2, "field 'rbSelected2'", RadioButton.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
        target.barTitle = Utils.findRequiredViewAsType(source, R.id.bar_title, "field 'barTitle'", TextView.class);
        // One lookup serves both the barLeft field and its click handler. The view is kept so
        // unbind can detach the listener.
        View view = Utils.findRequiredView(source, R.id.bar_left, "field 'barLeft' and method 'onViewClicked'");
        target.barLeft = Utils.castView(view, R.id.bar_left, "field 'barLeft'", TextView.class);

        barLeftView = view;
        barLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // rl_btn_next has no field, only the click handler, so the view is kept solely for
        // unbinding.
        view = Utils.findRequiredView(source, R.id.rl_btn_next, "method 'onViewClicked'");
        nextView = view;
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rbSelected1 = null;
        target.rbSelected2 = null;
        target.tvNext = null;
        target.barTitle = null;
        target.barLeft = null;

        barLeftView.setOnClickListener(null);
        barLeftView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        this.target = null;
    }
}
