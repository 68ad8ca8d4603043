/*
 * Ring view with two 0–100 values; each setter clamps its value and calls invalidate, and onDraw
 * turns both values into arcs over the same oval.
 */
package com.obdera.jmlpalmtop.course.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（0~100）：主进度（已学 / 已下载）实线弧，次进度（缓冲中）浅色弧，画在背景图之上。
 */
public class CircleProgress extends View {
	private static final int MAX = 100;

	private int mainProgress;
	private int subProgress;
	private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context) {
		super(context);
		init();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Both arcs use a 3dp stroke, for example 6px at density 2.0.
		float stroke = 3 * getResources().getDisplayMetrics().density;
		mainPaint.setStyle(Paint.Style.STROKE);
		mainPaint.setStrokeWidth(stroke);
		mainPaint.setColor(Color.rgb(0x2b, 0x9a, 0xe8));
		subPaint.setStyle(Paint.Style.STROKE);
		subPaint.setStrokeWidth(stroke);
		subPaint.setColor(Color.rgb(0xb3, 0xd9, 0xf5));
	}

	/**
	 * 超出 0~100 的值取边界值
	 */
	public void setMainProgress(int progress) {
		mainProgress = clamp(progress);
		invalidate();
	}

	public void setSubProgress(int progress) {
		subProgress = clamp(progress);
		invalidate();
	}

	private static int clamp(int progress) {
		return Math.max(0, Math.min(MAX, progress));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mainPaint.getStrokeWidth() / 2;
		// Insetting the oval by half the stroke keeps the outer edge of the stroke inside the view
		// bounds instead of clipping it.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		// The lighter sub arc is drawn first so the main arc covers it where they overlap. Both
		// arcs start at -90 degrees (12 o'clock) and sweep clockwise: progress 25 gives 360*25/100
		// = 90 degrees, a quarter ring.
		if (subProgress > 0) {
			canvas.drawArc(oval, -90, 360f * subProgress / MAX, false, subPaint);
		}
		if (mainProgress > 0) {
			canvas.drawArc(oval, -90, 360f * mainProgress / MAX, false, mainPaint);
		}
	}
}
