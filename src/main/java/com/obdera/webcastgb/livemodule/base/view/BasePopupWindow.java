/*
 * Base for floating panels built from a subclass layout. The constructor inflates the layout,
 * finds the outside and animated views, sizes the PopupWindow and measures the content. show and
 * updatePosition then centre the popup for the current orientation. Single-finger drags on the
 * content go through TouchGestureDetector, which calls back into onGestureBegin and
 * onGestureChange to move the window. Dismissal plays the subclass animation on the animated view,
 * and DismissAnimationListener closes the window and notifies the DismissCallback when that
 * animation ends. popupWidth and popupHeight are shared by sizing, centring and dragging.
 */
package com.obdera.webcastgb.livemodule.base.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.obdera.frame.log.Logger;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.control.TouchGestureDetector;
import com.obdera.webcastgb.livemodule.util.DeviceUtil;
import com.obdera.webcastgb.livemodule.util.DimenUtil;
import com.obdera.jmlpalmtop.ts.lesson.ScreenUtil;

/**
 * <p>描述：悬浮层基类，提供点击空白处和调用dismiss方法时悬浮层隐藏的功能</p>
 *
 */
public abstract class BasePopupWindow implements View.OnClickListener, TouchGestureDetector.GestureListener {
    public final static String TAG = "a";
    protected View outsideView;
    protected View animView;
    protected Context context;
    private View contentView;
    private TouchGestureDetector gestureDetector;
    /**
     * Set once a move event carries more than one pointer. Dragging stays off until a gesture
     * begins with a single pointer again.
     */
    private boolean multiTouch = false;
    private boolean outsideClickable = false;
    /**
     * Package-private so DismissAnimationListener can clear it. It is true from an accepted
     * outside click until the dismiss animation ends, so repeated clicks start only one dismissal.
     */
    boolean dismissing = false;
    // 点击外部是否可以取消
    private boolean cancelable = false;
    DismissCallback dismissCallback;
    /**
     * Screen coordinates of the last drag event, used to compute each step's delta.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Pixel size of the popup. It is first set by initPopWindowSize and then replaced by the
     * laid-out size once the global layout listener fires; it is 0 if neither has set it.
     */
    protected int popupWidth;
    protected int popupHeight;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight;
    private boolean landscape = true;

    /**
     * Protected and non-final because DismissAnimationListener closes it through the owner
     * reference.
     */
    protected PopupWindow popupWindow;

    public BasePopupWindow(Context context) {
        this(context, 0, 0);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this.context = context;
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        // getLayoutId and initView are called from this constructor, before subclass fields are
        // initialised. The layout must contain both ids, because animView's layout params are read
        // unconditionally below.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        outsideView = findView(R.id.id_popup_window_outside_view);
        animView = findView(R.id.id_popup_window_anim_view);

        gestureDetector = new TouchGestureDetector(this);
        // The empty listener makes the content view clickable, so it consumes ACTION_DOWN and
        // keeps getting the move and up events that the touch listener passes to the detector.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector != null) {
                    gestureDetector.handleTouch(v, event);
                }
                // Returning false lets the view's own touch handling run after the detector has
                // seen the event.
                return false;
            }
        });
        //初始化悬浮层的布局
        ViewGroup.LayoutParams layoutParams = animView.getLayoutParams();
        //设置悬浮层的宽高
        if (width > 0) {
            layoutParams.width = DimenUtil.dp2px(context, width);
        }
        if (height > 0) {
            layoutParams.height = DimenUtil.dp2px(context, height);
        }
        animView.setLayoutParams(layoutParams);
        popupWindow = new PopupWindow(contentView, layoutParams.width, layoutParams.height);
        //允许悬浮层超出屏幕边界
        popupWindow.setClippingEnabled(false);
        Logger.log(TAG, "BasePopupWindow measure width=" + layoutParams.width + " height=" + layoutParams.height);

        // Removes itself on the first callback, so it runs once and records the real rendered size
        // over the measured one. Below API 16 only the older method name exists.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                popupWidth = contentView.getWidth();
                popupHeight = contentView.getHeight();
                Logger.log(TAG, "BasePopupWindow OnGlobalLayoutListener width=" + popupWidth + " height=" + popupHeight);
            }
        });
        // initView runs before the measurement, so views the subclass fills in are counted in the
        // size.
        initView();
        initPopWindowSize();
    }

    private void initPopWindowSize() {
        try {
            //以UNSPECIFIED模式测量内容视图的大小
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(widthSpec, heightSpec);
            int h = contentView.getMeasuredHeight();
            int w = contentView.getMeasuredWidth();
            Logger.log(TAG, "initPopWindowSize measure width=" + w + " height=" + h);
            // A zero measurement falls back to 400 by 300 dp via DimenUtil.dp2px. If measuring
            // throws, the trace is printed and the sizes keep their previous values.
            popupWidth = (w > 0) ? w : DimenUtil.dp2px(context, 400.0F);
            popupHeight = (h > 0) ? h : DimenUtil.dp2px(context, 300.0F);
            Logger.log(TAG, "initPopWindowSize measure popupWindowWidth=" + w + " popupWindowHeight=" + h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * Unchecked cast: a mismatched target type fails with ClassCastException at the caller's
     * assignment, and an id absent from the layout yields null.
     */
    protected <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    //按当前横竖屏状态将悬浮层居中显示
    public void show(View parentView) {
        if (!isShowing()) {
            // These fallbacks are raw pixels, unlike the dp fallbacks used when measuring. For
            // example, a stored 1920 by 1080 screen with an 800 by 600 popup gives x=560 and y=240
            // in landscape.
            int w = popupWidth > 0 ? popupWidth : 400;
            int h = popupHeight > 0 ? popupHeight : 300;
            int xPos = 0, yPos = 0;
            landscape = DeviceUtil.isLandscape(context);
            if (landscape) {
                xPos = (screenWidth - w) / 2;
                yPos = (screenHeight - h) / 2;
            } else {
                // Portrait swaps the stored dimensions: with the same numbers, x=(1080-800)/2=140
                // and y=(1920-600)/2=660.
                xPos = (screenHeight - w) / 2;
                yPos = (screenWidth - h) / 2;
            }
            Logger.log(TAG, "BasePopupWindow show xPos=" + xPos + " yPos=" + yPos + " width: " + w + " height: " + h + " popupWindowWidth:" + popupWidth + " popupWindowHeight: " + popupHeight);
            try {
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, xPos, yPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 横竖屏对应位置的调整
     *
     * @param parentView parentView
     */
    public void updatePosition(View parentView) {
        // This local shadows the field. The field is updated here only in the showing branch, and
        // show records it in the other branch.
        boolean landscape = DeviceUtil.isLandscape(context);
        // The centring of a popup that is already showing is recomputed here; when the
        // popup is not showing, show() is called instead.
        if (!isShowing()) {
            show(parentView);
        } else {
            this.landscape = landscape;
            int w = popupWidth > 0 ? popupWidth : 400;
            int h = popupHeight > 0 ? popupHeight : 300;
            int xPos = 0, yPos = 0;
            if (landscape) {
                xPos = (screenWidth - w) / 2;
                yPos = (screenHeight - h) / 2;
            } else {
                xPos = (screenHeight - w) / 2;
                yPos = (screenWidth - h) / 2;
            }
            try {
                // Width and height of -1 keep the current size, so only the position changes.
                popupWindow.update(xPos, yPos, -1, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 外层覆盖的View的点击事件的回调
     *
     * @param v v
     */
    @Override
    public void onClick(View v) {
        // Only clicks on the outside view count, and only while outsideClickable is true and no
        // dismissal is already running.
        if (v.getId() == R.id.id_popup_window_outside_view && outsideClickable && !dismissing) {
            dismissing = true;
            dismiss();
        }
    }

    //播放消失动画，动画结束后关闭弹窗
    public void dismiss() {
        // Does nothing if the window is not showing, so no callback fires. Otherwise the window
        // stays open until the animation ends and the listener closes it.
        if (popupWindow != null && popupWindow.isShowing()) {
            final Animation animation = createAnimation();
            animation.setAnimationListener(new DismissAnimationListener(this));
            animView.startAnimation(animation);
        }
    }

    /**
     * 悬浮层动画监听的空实现基类
     */
    abstract class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Called on every dismiss; the result must be non-null because a listener is attached to it
     * right away.
     */
    protected abstract Animation createAnimation();

    @Override
    public void onGestureBegin(final int type, final MotionEvent event) {
        Logger.log(TAG, "onGestureBegin " + " type: " + type + " event: " + event.toString());
        // The detector calls this from a move event once a gesture type is chosen. A single
        // pointer clears multiTouch, and the current raw position becomes the drag anchor.
        if (event != null && MotionEvent.ACTION_MOVE == event.getAction()) {
            if (event.getPointerCount() == 1) {
                multiTouch = false;
            }
            if (!multiTouch) {
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                Logger.log(TAG, "onGestureBegin " + " lastX: " + lastRawX + " lastY: " + lastRawY);
            }
        }
    }

    @Override
    public void onGestureChange(int type, float level, MotionEvent event) {
        Logger.log(TAG, "onGestureChange " + " type: " + type + " event: " + event.toString());
        if (event != null && MotionEvent.ACTION_MOVE == event.getAction()) {
            if (event.getPointerCount() > 1) {
                multiTouch = true;
            }
            if (!multiTouch) {
                // Example: anchor x 500 and new raw x 520 give xDelta 20, and the anchor moves to
                // 520.
                int xDelta = (int) (event.getRawX() - lastRawX);
                lastRawX = event.getRawX();

                int yDelta = (int) (event.getRawY() - lastRawY);
                lastRawY = event.getRawY();

                // With popupWidth 800, the example gives xPos = 520 + 20 - 400 = 140: the popup is
                // centred on the finger, pushed one more delta ahead.
                int xPos = (int) lastRawX + xDelta - popupWidth / 2;
                int yPos = (int) lastRawY + yDelta - popupHeight / 2;
                popupWindow.update(xPos, yPos, -1, -1, true);
                Logger.log(TAG, "onGestureChange " + " width: " + popupWidth + " height: " + popupHeight + " xPos: " + xPos + " yPos: " + yPos);
            }
        }
    }

    @Override
    public void onGestureEnd(int type, float level, MotionEvent event) {
        // Ending a drag leaves the popup where the last change placed it; only a log line is
        // written.
        Logger.log(TAG, "onGestureEnd " + " type: " + type + " level: " + level + " event: " + event.toString());
    }

    // 悬浮层消失后的回调
    public interface DismissCallback {
        void onDismiss();
    }
}
