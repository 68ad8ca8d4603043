/*
 * Binds the three annotated view fields of StuExamDetailActivity from a root view and clears them
 * again. The constructor looks up each id as a required view of the expected type. unbind nulls
 * the fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.obdera.jmlpalmtop.exam.newexam.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.jmlpalmtop.exam.newexam.widget.FilterableViewPager;

public class StuExamDetailActivity_ViewBinding<T extends StuExamDetailActivity> implements Unbinder {
  protected T target;

  public StuExamDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or a view of another type makes findRequiredViewAsType throw, and the quoted
    // field name appears in the error message.
    target.questionInfoBar = Utils.findRequiredViewAsType(source, R.id.question_info_bar, "field 'questionInfoBar'", QuestionInfoBar.class);
    target.questionViewPager = Utils.findRequiredViewAsType(source, R.id.question_viewpager, "field 'questionViewPager'", FilterableViewPager.class);
    target.question_action_bar = Utils.findRequiredViewAsType(source, R.id.question_action_bar, "field 'question_action_bar'", QuestionActionBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.questionInfoBar = null;
    target.questionViewPager = null;
    target.question_action_bar = null;

    this.target = null;
  }
}
