/*
 * Displays an image through a matrix that rotates it by the accumulated angle, then scales it to
 * fit centred in the view. updateMatrix rebuilds the matrix when the drawable, the view size or
 * the angle changes. It does nothing while the drawable or either size is missing or zero. Every
 * touch goes to a GestureDetector, and the only gesture passed on is a confirmed single tap.
 */
package com.obdera.jmlpalmtop.bill.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Description : 显示票据图片的控件：图片按当前旋转角度居中缩放到控件内；
 * setRotationBy 在当前角度上再转若干度，单击时回调 OnViewTapListener
 */

public class PhotoView extends ImageView {
    private float rotation;
    private OnViewTapListener tapListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forces the MATRIX scale type, whatever the layout sets, so ImageView draws with the
        // matrix that updateMatrix builds.
        super.setScaleType(ScaleType.MATRIX);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the rest of the gesture and
                // confirm a tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    public void setRotationBy(float degrees) {
        // Keeps the angle between -360 and 360, exclusive. For example, 270 + 90 = 360 becomes 0,
        // while 0 - 90 stays -90, which looks the same as 270.
        rotation = (rotation + degrees) % 360;
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view consumes whatever the detector returns, so ImageView's own touch handling never
        // runs.
        return detector.onTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** 把转过 rotation 度的图片居中放进控件 */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // A zero size occurs before layout, and onSizeChanged calls this again once the view is
        // measured.
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Rotating about the origin moves the image's box into negative coordinates, and mapRect
        // finds that box. For example, a 100x50 image turned 90 degrees maps to left -50, top 0,
        // width 50, height 100. The translate then shifts the box back to the origin.
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        // The fit uses the rotated box size, so a rotated image is scaled to its turned shape.
        matrix.postConcat(fit(bounds.width(), bounds.height(), width, height));
        setImageMatrix(matrix);
    }

    private static Matrix fit(float w, float h, int width, int height) {
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio and centres the image, and it scales up as well as down.
        matrix.setRectToRect(new RectF(0, 0, w, h), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        return matrix;
    }
}
