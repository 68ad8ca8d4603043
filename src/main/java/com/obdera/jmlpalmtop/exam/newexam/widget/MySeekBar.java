/*
 * Seek bar for self-scoring whose progress is stored at ten times the score.
 */
package com.obdera.jmlpalmtop.exam.newexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 主观题自评分数滑块，进度为分数的 10 倍（可打 0.1 分）
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 滑块对应的分数 */
    public float getSeekBarValue() {
        // Example: progress 57 gives 5.7; max progress sets the highest score, so 50 allows up to
        // 5.0.
        return getProgress() / 10f;
    }
}
