package com.obdera.jmlpalmtop.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.face.dialog.FaceRetryDialog;

import java.io.ByteArrayOutputStream;

/**
 * STAND-IN for the face capture view. The real one runs the front camera (a device) and detects a
 * face in the preview; this plain stand-in lets the code run without a camera: it shows a frame
 * and a "拍摄" button, and a tap on the button counts as a detected face: a JPEG of the drawn frame
 * goes to the callback. The scan animation, the camera release and the fail dialog behave as the
 * caller expects.
 */
public class FaceView extends FrameLayout {

    private FaceCallback callback;
    private TextView captureButton;
    private View scanLine;
    private boolean cameraOpen = true;

    public FaceView(Context context) {
        super(context);
        init(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#222222"));
        scanLine = new View(context);
        scanLine.setBackgroundColor(Color.parseColor("#21c4ce"));
        scanLine.setVisibility(View.GONE);
        addView(scanLine, new LayoutParams(LayoutParams.MATCH_PARENT, 4, Gravity.TOP));

        captureButton = new TextView(context);
        captureButton.setText("拍摄");
        captureButton.setTextColor(Color.WHITE);
        captureButton.setTextSize(18);
        captureButton.setGravity(Gravity.CENTER);
        captureButton.setBackgroundColor(Color.parseColor("#1f92ff"));
        captureButton.setPadding(40, 20, 40, 20);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = 40;
        addView(captureButton, params);
        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The face frame the user looks into.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
        // Above the "拍摄" button, which sits at the bottom.
        float radius = Math.min(getWidth(), getHeight() * 0.8f) / 3f;
        canvas.drawCircle(getWidth() / 2f, getHeight() * 0.42f, radius, paint);
    }

    public void setCallBack(FaceCallback callback) {
        this.callback = callback;
    }

    /**
     * Takes the "photo": a JPEG of what the view shows. Nothing happens once the camera is released.
     */
    private void capture() {
        if (!cameraOpen || callback == null) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : 480;
        int height = getHeight() > 0 ? getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#222222"));
        onDraw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        callback.onFaceCaptured(out.toByteArray());
    }

    /**
     * Runs a line up and down the frame while the photo is checked.
     */
    public void showScanAnimation() {
        scanLine.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        scanLine.startAnimation(animation);
    }

    public void stopScanAnimation() {
        scanLine.clearAnimation();
        scanLine.setVisibility(View.GONE);
    }

    /**
     * Stops taking photos until the user retries.
     */
    public void releaseCamera() {
        cameraOpen = false;
        captureButton.setEnabled(false);
    }

    private void openCamera() {
        cameraOpen = true;
        captureButton.setEnabled(true);
    }

    /**
     * Tells why the check failed; retry opens the camera again for another photo.
     */
    public void showVerifyFailDialog(String msg) {
        final FaceRetryDialog[] dialog = new FaceRetryDialog[1];
        dialog[0] = new FaceRetryDialog(getContext(), R.style.MyDialogStyle, msg, "重新验证",
                new FaceRetryDialog.RetryCallback() {
                    @Override
                    public void onRetry() {
                        dialog[0].dismiss();
                        openCamera();
                    }
                });
        dialog[0].show();
    }

    /**
     * Told when a face photo has been taken.
     */
    public interface FaceCallback {
        void onFaceCaptured(byte[] bytes);
    }
}
