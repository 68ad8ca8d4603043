/*
 * Picks which button set a QuestionActionBar shows, based on an exam type code, a display mode and
 * a subject string. The singleton holds no state, so each call depends only on its arguments.
 * Display mode 256 selects the answer-bar variant of each pair, and any other mode selects the
 * solution-bar variant.
 */
package com.obdera.jmlpalmtop.exam.newexam.ui;

import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionActionBar;

/**
 * BottomBar的状态修改
 * 单例
 */

public class ActionBarStateUpdater {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ActionBarStateUpdater instance;

    private ActionBarStateUpdater() {
    }

    public static ActionBarStateUpdater getInstance() {
        if (instance == null) {
            synchronized (ActionBarStateUpdater.class) {
                if (instance == null) {
                    instance = new ActionBarStateUpdater();
                }
            }
        }
        return instance;
    }


    /**
     * Types 3, 4, 6 and 2 each map to their own answer/solution pair. Types 5 and 9 get the
     * homework bar whatever the mode, and every other type falls to the generic pair. Example:
     * type 7 with mode 257 shows the plain solution bar. The subject is compared as
     * "4".equals(subject), so a null subject does not throw and just takes the generic bar.
     */
    public void updateBarState(QuestionActionBar bar, int examType, int displayMode, String subject) {
        if (examType == 3) {
            if (displayMode == 256) {
                bar.showPracticeAnswerBar();
            } else {
                bar.showPracticeSolutionBar();
            }

        } else if (examType == 4) {
            if (displayMode == 256) {
                bar.showMockAnswerBar();
            } else {
                bar.showMockSolutionBar();
            }

        } else if (examType == 6) {
            if (displayMode == 256) {
                bar.showPointTestAnswerBar();
            } else {
                bar.showPointTestSolutionBar();
            }

        } else if (examType == 2) {
            if (displayMode == 256) {
                bar.showTaskAnswerBar();
            } else {
                bar.showTaskSolutionBar();
            }

        } else if (examType != 5 && examType != 9) {
            // 类型 1 且科目为 "4" 时沿用类型 2 的按钮
            if (displayMode == 256) {
                if (examType == 1 && "4".equals(subject)) {
                    bar.showTaskAnswerBar();
                } else {
                    bar.showAnswerBar();
                }
            } else {
                if (examType == 1 && "4".equals(subject)) {
                    bar.showTaskSolutionBar();
                } else {
                    bar.showSolutionBar();
                }

            }
        } else {
            // Reached only for types 5 and 9; displayMode and subject are ignored here.
            bar.showHomeworkBar();
        }
    }
}
