/*
 * Shows a two-option mode dialog over the question pager and applies the chosen option when the
 * user confirms. The option is stored in the show-wrong-only flag in AppSettings. The dialog opens
 * highlighting whichever option the flag currently holds. Each option click writes the flag
 * immediately and restyles both options. The confirm click reads the flag back to switch the pager
 * adapter's question index and the action bar, then dismisses. Because the flag is saved on each
 * option click, it can differ from the pager's current index until confirm is pressed.
 */
package com.obdera.jmlpalmtop.exam.newexam.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.jmlpalmtop.exam.newexam.widget.FilterableViewPager;
import com.obdera.jmlpalmtop.exam.widget.ThemeDialog;
import com.obdera.jmlpalmtop.phone.config.AppSettings;

public class ExamModeDialog {
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ExamModeDialog instance;

    private ExamModeDialog() {
    }

    public static ExamModeDialog getInstance() {
        if (instance == null) {
            synchronized (ExamModeDialog.class) {
                if (instance == null) {
                    instance = new ExamModeDialog();
                }
            }
        }
        return instance;
    }

    /**
     * The adapter, action bar, exit text and view pager are captured by the confirm listener and
     * touched only when confirm is clicked, so they must still be valid at that point.
     */
    public void showDialog(Context mContext, final QuestionPagerAdapter pagerAdapter,
                           final QuestionActionBar question_action_bar,
                           final TextView exitTv, final FilterableViewPager question_viewpager) {
        final ThemeDialog dialog = new ThemeDialog(mContext);
        // The dialog is shown first and then styled. The initial styling mirrors the stored flag,
        // so reopening the dialog shows the last saved choice.
        dialog.show();

        // #eea31f marks the selected option and #676562 the unselected one, each with its matching
        // light or plain icon. The same colour and icon pairs are repeated in both option
        // listeners, so a style change has to be made in all three places.
        if (AppSettings.getInstance().isShowWrongOnly()) {
            dialog.setReciteModeTextColor(Color.parseColor("#676562"));
            dialog.setExamModeTextColor(Color.parseColor("#eea31f"));
            dialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
            dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
        } else {
            dialog.setExamModeTextColor(Color.parseColor("#676562"));
            dialog.setReciteModeTextColor(Color.parseColor("#eea31f"));
            dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
            dialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
        }

        dialog.getExamModeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.getInstance().setShowWrongOnly(true);
                dialog.setExamModeTextColor(Color.parseColor("#eea31f"));
                dialog.setReciteModeTextColor(Color.parseColor("#676562"));
                dialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
                dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
            }
        });
        dialog.getReciteModeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.getInstance().setShowWrongOnly(false);
                dialog.setExamModeTextColor(Color.parseColor("#676562"));
                dialog.setReciteModeTextColor(Color.parseColor("#eea31f"));
                dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
                dialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
            }
        });
        dialog.getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the page the user is on before the adapter's index is changed.
                pagerAdapter.setPrimaryPosition(question_viewpager.getCurrentItem());
                if (AppSettings.getInstance().isShowWrongOnly()) {
                    // A true flag sends index 256, shows the exam-mode bar and makes the exit text
                    // visible. A false flag sends 257, shows the recite-mode bar and hides the
                    // exit text with GONE, which also frees its layout space.
                    pagerAdapter.setQuesIndex(256);
                    question_action_bar.showExamModeBar();
                    exitTv.setVisibility(View.VISIBLE);
                } else {
                    pagerAdapter.setQuesIndex(257);
                    question_action_bar.showReciteModeBar();
                    exitTv.setVisibility(View.GONE);
                }
                // Only confirm dismisses; the option clicks leave the dialog open.
                dialog.dismiss();
            }
        });
    }
}
