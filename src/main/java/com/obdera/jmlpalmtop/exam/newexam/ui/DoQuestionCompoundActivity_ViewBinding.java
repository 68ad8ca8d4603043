/*
 * Wires DoQuestionCompoundActivity's view fields to views in a source view by id, and routes
 * clicks on the back and submit views to target.onClick. The constructor does all the binding.
 * unbind reverses it once by nulling the fields and removing both listeners, and a second call
 * throws.
 */
package com.obdera.jmlpalmtop.exam.newexam.ui;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.jmlpalmtop.exam.newexam.widget.FilterableViewPager;
import com.obdera.jmlpalmtop.exam.newexam.widget.SupportAntiChronometer;

public class DoQuestionCompoundActivity_ViewBinding<T extends DoQuestionCompoundActivity> implements Unbinder {

    protected T target;

    /**
     * These are kept only so that unbind can detach the click listeners.
     */
    private View backView;

    private View submitView;

    public DoQuestionCompoundActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Utils.findRequiredView throws when the id is absent, with a message naming the field, so
        // the layout must contain every bound id.
        View backViewA = Utils.findRequiredView(source, R.id.iv_back, "field 'mBack' and method 'onClick'");
        target.mBack = Utils.castView(backViewA, R.id.iv_back, "field 'mBack'", ImageView.class);
        backView = backViewA;
        // The debouncing listener drops a click that follows another too quickly. Back and submit
        // both call target.onClick, which receives the clicked view to tell them apart.
        backViewA.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mClock = Utils.findRequiredViewAsType(source, R.id.sac_clock, "field 'mClock'", SupportAntiChronometer.class);
        View view2 = Utils.findRequiredView(source, R.id.tv_submit, "field 'mSubmit' and method 'onClick'");
        target.mSubmit = Utils.castView(view2, R.id.tv_submit, "field 'mSubmit'", TextView.class);
        submitView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mShowItem = Utils.findRequiredViewAsType(source, R.id.qib_show_item, "field 'mShowItem'", QuestionInfoBar.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.question_viewpager, "field 'mViewpager'", FilterableViewPager.class);
        target.mBottomSet = Utils.findRequiredViewAsType(source, R.id.qab_bottom_set, "field 'mBottomSet'", QuestionActionBar.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.question_root, "field 'mLayout'", LinearLayout.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mBack = null;
        target.mClock = null;
        target.mSubmit = null;
        target.mShowItem = null;
        target.mViewpager = null;
        target.mBottomSet = null;
        target.mLayout = null;

        // Removing the listeners drops the anonymous classes that hold a reference to target.
        backView.setOnClickListener(null);
        backView = null;

        submitView.setOnClickListener(null);
        submitView = null;

        this.target = null;
    }
}
