// Stand-in for part of DanmakuFlameMaster (the barrage library), which the registry does not serve; the app calls it
// under the short names of its shrunk copy, so it stands here under those names with only the members called.
// DanmakuView shows the barrage: once prepared and started, items added while it is shown are drawn as lines
// of text over the video (the newest at the bottom, a few at a time); hidden, it draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.a.c_2;
import master.flame.danmaku.b.a.d_2;

public class DanmakuView extends View {
    private static final int MAX_VISIBLE = 4;
    private final List<d_2> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private c_2.a_2 callback;
    private boolean prepared;
    private boolean started;
    private boolean shown = true;
    private long startTime;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(c_2.a_2 callback) {
        this.callback = callback;
    }

    /** Drawing cache on or off. */
    public void b(boolean enable) {
    }

    /** Frame-rate display on or off. */
    public void a(boolean showFps) {
    }

    /** Prepares the view with a parser and settings, then tells the callback it is ready. */
    public void a(master.flame.danmaku.b.b.a_2 parser, master.flame.danmaku.b.a.a.d_2 config) {
        if (parser != null) {
            items.addAll(parser.parse().items());
        }
        prepared = true;
        if (callback != null) {
            callback.a();
        }
    }

    /** Starts the barrage clock. */
    public void f() {
        if (prepared) {
            started = true;
            startTime = SystemClock.uptimeMillis();
        }
    }

    /** Shows the barrage. */
    public void g() {
        shown = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    /** Hides the barrage. */
    public void h() {
        shown = false;
        setVisibility(INVISIBLE);
    }

    public boolean isBarrageShown() {
        return shown;
    }

    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startTime : 0;
    }

    /** Adds an item; it is drawn while the view is started and shown. */
    public void a(d_2 danmaku) {
        if (!started || !shown) {
            return;
        }
        items.add(danmaku);
        if (callback != null) {
            callback.a(danmaku);
        }
        invalidate();
    }

    public List<d_2> getItems() {
        return items;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown) {
            return;
        }
        int from = Math.max(0, items.size() - MAX_VISIBLE);
        float y = 0;
        for (int i = from; i < items.size(); i++) {
            d_2 item = items.get(i);
            paint.setColor(item.f);
            paint.setTextSize(item.k > 0 ? item.k : 30);
            y += paint.getTextSize() + item.m;
            canvas.drawText(String.valueOf(item.b), item.m, y, paint);
        }
    }
}
