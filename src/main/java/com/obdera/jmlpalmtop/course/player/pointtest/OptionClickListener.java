/*
 * Callback for a selected option, passing the adapter, the question and the option position.
 */
package com.obdera.jmlpalmtop.course.player.pointtest;

public interface OptionClickListener {
    void onOptionSelected(OptionAdapter adapter, QuestionItem item, int position);
}
