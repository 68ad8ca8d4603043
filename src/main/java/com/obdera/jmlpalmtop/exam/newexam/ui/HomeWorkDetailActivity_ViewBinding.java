/*
 * Binds HomeWorkDetailActivity's info bar, view pager and action bar to views in a source view by
 * id. Utils.findRequiredViewAsType throws when an id is missing or the view has the wrong type.
 * unbind nulls the three fields and may run only once.
 */
package com.obdera.jmlpalmtop.exam.newexam.ui;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.jmlpalmtop.exam.newexam.widget.FilterableViewPager;

public class HomeWorkDetailActivity_ViewBinding<T extends HomeWorkDetailActivity> implements Unbinder {
  protected T target;

  public HomeWorkDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.questionInfoBar = Utils.findRequiredViewAsType(source, R.id.question_info_bar, "field 'questionInfoBar'", QuestionInfoBar.class);
    target.questionViewPager = Utils.findRequiredViewAsType(source, R.id.question_viewpager, "field 'questionViewPager'", FilterableViewPager.class);
    target.question_action_bar = Utils.findRequiredViewAsType(source, R.id.question_action_bar, "field 'question_action_bar'", QuestionActionBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.questionInfoBar = null;
    target.questionViewPager = null;
    target.question_action_bar = null;

    this.target = null;
  }
}
