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
     * A stateless singleton: every showDialog call builds and shows a new ThemeDialog.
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

    public void showDialog(Context mContext, final QuestionPagerAdapter pagerAdapter,
                           final QuestionActionBar question_action_bar,
                           final TextView exitTv, final FilterableViewPager question_viewpager) {
        final ThemeDialog dialog = new ThemeDialog(mContext);
        dialog.show();

        // The starting highlight mirrors the stored setting. When wrong-only is on, the first
        // option is highlighted; otherwise the second.
        if (AppSettings.getInstance().isShowWrongOnly()) {
            dialog.setSecondOptionColor(Color.parseColor("#676562"));
            dialog.setFirstOptionColor(Color.parseColor("#eea31f"));
            dialog.setFirstOptionIcon(R.drawable.phone_exam_mistake_examlight);
            dialog.setSecondOptionIcon(R.drawable.phone_exam_mistakerem);
        } else {
            dialog.setFirstOptionColor(Color.parseColor("#676562"));
            dialog.setSecondOptionColor(Color.parseColor("#eea31f"));
            dialog.setSecondOptionIcon(R.drawable.phone_exam_mistakerem_light);
            dialog.setFirstOptionIcon(R.drawable.phone_exam_mistake_exam);
        }

        dialog.getFirstOption().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option click stores the setting immediately, not on confirm. Only confirm
                // applies the setting to the pager, the bar and exitTv.
                AppSettings.getInstance().setShowWrongOnly(true);
                dialog.setFirstOptionColor(Color.parseColor("#eea31f"));
                dialog.setSecondOptionColor(Color.parseColor("#676562"));
                dialog.setFirstOptionIcon(R.drawable.phone_exam_mistake_examlight);
                dialog.setSecondOptionIcon(R.drawable.phone_exam_mistakerem);
            }
        });
        dialog.getSecondOption().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.getInstance().setShowWrongOnly(false);
                dialog.setFirstOptionColor(Color.parseColor("#676562"));
                dialog.setSecondOptionColor(Color.parseColor("#eea31f"));
                dialog.setSecondOptionIcon(R.drawable.phone_exam_mistakerem_light);
                dialog.setFirstOptionIcon(R.drawable.phone_exam_mistake_exam);
            }
        });
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page is recorded as primary before the mode value changes.
                pagerAdapter.setPrimaryPosition(question_viewpager.getCurrentItem());
                // Wrong-only maps to 256 and shows exitTv. All questions maps to 257 and hides it.
                if (AppSettings.getInstance().isShowWrongOnly()) {
                    pagerAdapter.setQuesIndex(256);
                    question_action_bar.showWrongOnlyBar();
                    exitTv.setVisibility(View.VISIBLE);
                } else {
                    pagerAdapter.setQuesIndex(257);
                    question_action_bar.showAllQuestionsBar();
                    exitTv.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
    }
}
