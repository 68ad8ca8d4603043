/*
 * Attaches a GestureDetector to an ImageView through its touch listener and keeps the current zoom
 * in scale, which only ever holds 1 or 2. A single tap is reported only after the detector rules
 * out a double tap. A double tap flips the view's scale and then notifies ScaleTapListener.
 * cleanup detaches the touch listener and drops the view, after which setScale no longer touches
 * it.
 */
package com.obdera.jmlpalmtop.faq.image;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 看大图时的手势：单击回调 ViewTapListener；双击在原大与两倍之间切换，切换后回调 ScaleTapListener。
 */
public class ImageZoomHelper {

    public interface ViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface ScaleTapListener {
        void onScaleTap(View view, float x, float y);
    }

    private static final float ZOOMED = 2f;

    private ImageView imageView;
    private ViewTapListener viewTapListener;
    private ScaleTapListener scaleTapListener;
    private float scale = 1f;

    public ImageZoomHelper(ImageView imageView) {
        this.imageView = imageView;
        final GestureDetector detector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true for the down event lets onTouch claim the gesture, so the
                        // rest of its events reach the detector.
                        return true;
                    }

                    // Fires only once the double-tap window passes with no second tap, so a double
                    // tap never also counts as a single tap.
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (viewTapListener != null) {
                            viewTapListener.onViewTap(ImageZoomHelper.this.imageView, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // An exact comparison is enough because scale is only ever set to 1f or
                        // ZOOMED; it goes from 1 to 2, then from 2 back to 1.
                        setScale(scale == 1f ? ZOOMED : 1f);
                        if (scaleTapListener != null) {
                            scaleTapListener.onScaleTap(ImageZoomHelper.this.imageView, e.getX(), e.getY());
                        }
                        return true;
                    }
                });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    public void setOnViewTapListener(ViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setOnScaleTapListener(ScaleTapListener listener) {
        this.scaleTapListener = listener;
    }

    public float getScale() {
        return scale;
    }

    private void setScale(float scale) {
        this.scale = scale;
        if (imageView != null) {
            // Scales the view itself around its pivot, which is the centre unless set otherwise,
            // rather than the image matrix.
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
        }
    }

    /** 不再接收手势 */
    public void cleanup() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            imageView = null;
        }
    }
}
