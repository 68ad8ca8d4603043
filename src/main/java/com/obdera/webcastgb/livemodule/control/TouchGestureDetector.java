/*
 * Turns the touch stream on a view into numbered gestures for a listener. ACTION_DOWN stores the
 * anchor, view size, quarter edges and slop. ACTION_MOVE chooses a type once movement exceeds the
 * slop (1 horizontal; 2, 3 or 6 vertical, by where the anchor lies) and reports a level clamped to
 * -1..1. ACTION_UP or CANCEL ends the gesture: a release within 300 ms of the previous one reports
 * type 4, and a release with no type schedules type 5 after 300 ms on the main looper. All state
 * sits in fields, so each gesture's events must arrive in order, starting with ACTION_DOWN.
 */
package com.obdera.webcastgb.livemodule.control;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obdera.frame.log.Logger;
import com.obdera.lib.core.util.MainLooperHandler;

/**
 * <p>描述：播放器触摸手势判断</p>
 *
 */
public class TouchGestureDetector {
    /**
     * Divisors for the level: a horizontal drag reaches 1 only after ten view widths, a left
     * vertical drag after two view heights, and a right vertical drag after 0.7 of a height.
     */
    private final float horizontalScale = 10.0F;
    private final float leftScale = 2.0F;
    private final float rightScale = 0.7f;
    private MainLooperHandler handler;
    private MotionEvent lastEvent;//触摸事件
    private GestureListener listener;//手势触摸监听
    private float downX;//按下的x
    private float downY;//按下的y
    private int viewWidth;//view宽度
    private int viewHeight;//view高度
    private int leftEdge;
    private int rightEdge;
    private int touchSlop;
    private long lastTapTime;//上次单击的时间（判断双击事件）
    /**
     * -1 means no type has been chosen in the current gesture.
     */
    private int gestureType = -1;//手势类型
    private float level = 0F;//大小

    public TouchGestureDetector(GestureListener listener) {
        this.listener = listener;
        handler = new MainLooperHandler(Looper.getMainLooper());
    }

    /**
     * 获取触摸事件类型
     *
     * @param view  view
     * @param event MotionEvent
     * @return 成功处理事件返回true, 否则返回false
     */
    public boolean handleTouch(View view, final MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Kept so that the delayed type-5 task can report the most recent event.
        lastEvent = event;
        switch (event.getAction()) {
            /**
             * 表示按下
             */
            case MotionEvent.ACTION_DOWN:
                Logger.log("LiveRoomLayout HandleTouchEvent", "ACTION_DOWN ");
                reset();
                downX = x;
                downY = y;
                viewWidth = view.getWidth();
                viewHeight = view.getHeight();
                // Example: a 1000 px wide view gives leftEdge 250 and rightEdge 750.
                leftEdge = (int) (viewWidth * 0.25);
                rightEdge = (int) (viewWidth * 0.75);
                // The system slop is enlarged by 30 px. It is both the movement threshold and the
                // height of the ignored band at the top of the view.
                touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 30;
                break;
            /**
             * 表示在按下的情况下移动
             */
            case MotionEvent.ACTION_MOVE:
                // A gesture that started within the slop distance of the top is ignored on move
                // and on release.
                if (downY < touchSlop) {
                    //按下位置靠近顶部时不处理该事件
                    return false;
                }
                // Deltas are measured from the anchor. When a type is chosen, the anchor moves to
                // the current point, so later levels count from there.
                float deltaX = x - downX;
                float deltaY = y - downY;
                // The type is chosen only once per gesture. Checks run in order, and a later
                // matching vertical check replaces type 1 if both distances exceed the slop. By
                // then downX may already be the current x, which the edge tests then use.
                if (gestureType < 0) {
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    //判断手势类型
                    if (absDeltaX > touchSlop) {
                        gestureType = 1;
                        downX = x;
                        listener.onGestureBegin(gestureType, event);
                    }
                    if (absDeltaY > touchSlop && downX <= leftEdge) {
                        gestureType = 2;
                        downY = y;
                        listener.onGestureBegin(gestureType, event);
                    }
                    if (absDeltaY > touchSlop && downX > rightEdge) {
                        gestureType = 3;
                        downY = y;
                        listener.onGestureBegin(gestureType, event);
                    }
                    // Type 6 is the vertical case for an anchor between the two edges, chosen only
                    // when no earlier check matched.
                    if (absDeltaY > touchSlop && gestureType < 0) {
                        gestureType = 6;
                        downY = y;
                        listener.onGestureBegin(gestureType, event);
                    }
                }
                // Upward motion is positive for types 2 and 3. Example with viewHeight 800 and
                // deltaY -400: type 2 gives 400/1600 = 0.25 and type 3 gives 400/560 ≈ 0.71.
                switch (gestureType) {
                    case 1:
                        level = deltaX * 1.0f / (viewWidth * horizontalScale);
                        break;
                    case 2:
                        level = -deltaY * 1.0f / (viewHeight * leftScale);
                        break;
                    case 3:
                        level = -deltaY * 1.0f / (viewHeight * rightScale);
                        break;
                    case 6:
                        level = deltaY * 1.0f / (viewHeight * horizontalScale);
                        break;
                }
                // Clamped so listeners always receive a value between -1 and 1.
                if (gestureType > 0) {
                    if (level < -1) {
                        level = -1;
                    }
                    if (level > 1) {
                        level = 1;
                    }
                    Logger.log("LiveRoomLayout HandleTouchEvent", "ACTION_MOVE type: " + gestureType + " level: " + level);
                    listener.onGestureChange(gestureType, level, event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY < touchSlop) {
                    return false;
                }
                // lastTapTime is updated on every release, so two releases within 300 ms make the
                // second one type 4 and cancel a pending type-5 task.
                long now = System.currentTimeMillis();
                long deltaTime = now - lastTapTime;
                lastTapTime = now;
                if (deltaTime < 300L) {
                    gestureType = 4;
                    cancelLongPress();
                }
                if (gestureType > 0) {
                    Logger.log("LiveRoomLayout HandleTouchEvent", "ACTION_UP type: " + gestureType);
                    // The posted runnable reads gestureType and level when it runs, not when it
                    // was posted.
                    view.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onGestureEnd(gestureType, level, event);
                        }
                    });
                } else {
                    // No type was chosen, so type 5 is reported 300 ms later unless a quick second
                    // release cancels it.
                    scheduleLongPress();
                }
                break;
        }
        Logger.log("LiveRoomLayout HandleTouchEvent", "return " + ((gestureType > 0) & gestureType != 4));
        // Reports the event as handled only for a drag type, so true never comes from ACTION_DOWN
        // or from a double release.
        return ((gestureType > 0) & gestureType != 4);
    }

    //抬起300毫秒内没有再次点击时，以类型5结束手势
    private Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            gestureType = 5;
            listener.onGestureEnd(gestureType, level, lastEvent);
        }
    };

    //以类型4结束手势
    private Runnable tapTask = new Runnable() {
        @Override
        public void run() {
            listener.onGestureEnd(4, level, lastEvent);
        }
    };

    private void scheduleLongPress() {
        handler.runDelayed(longPressTask, 300L);
    }

    private void cancelLongPress() {
        handler.cancel(longPressTask);
    }

    /**
     * Leaves lastTapTime and touchSlop alone, so timing between releases spans gestures.
     */
    private void reset() {
        downY = 0F;
        downX = 0F;
        rightEdge = 0;
        leftEdge = 0;
        viewWidth = 0;
        viewHeight = 0;
        gestureType = -1;
        level = 0F;
    }

    public interface GestureListener {
        /**
         * 开始手势事件
         *
         * @param type  type
         * @param event MotionEvent
         */
        void onGestureBegin(int type, MotionEvent event);

        /**
         * 手势事件变化
         *
         * @param type  type
         * @param level 当前level
         * @param event MotionEvent
         */
        void onGestureChange(int type, float level, MotionEvent event);

        /**
         * 手势结束
         *
         * @param type  type
         * @param level 当前level
         * @param event MotionEvent
         */
        void onGestureEnd(int type, float level, MotionEvent event);
    }
}
