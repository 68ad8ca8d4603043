// Stand-in for part of DanmakuFlameMaster (the barrage library), which the registry does not serve; the app calls it
// under the short names of its shrunk copy, so it stands here under those names with only the members called.
// d_2 is the barrage's settings: style, merging of repeats, scroll speed, the most lines per item type, the
// stuffer; t is the factory that makes items.
package master.flame.danmaku.b.a.a;

import java.util.HashMap;

public class d_2 {

    /** The item factory. */
    public static class Factory {
        /** Makes an item of the given type (1: scrolling right to left). */
        public master.flame.danmaku.b.a.d_2 a(int type) {
            if (type != 1) {
                return null;
            }
            return new master.flame.danmaku.b.a.d_2();
        }
    }

    public final Factory t = new Factory();
    private int style;
    private float[] styleValues;
    private boolean duplicateMerging;
    private float scrollSpeedFactor = 1f;
    private HashMap maxLines;
    private k stuffer;
    private b_2.a_2 proxy;

    public static d_2 a() {
        return new d_2();
    }

    public d_2 a(int style, float[] values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    public d_2 a(boolean duplicateMerging) {
        this.duplicateMerging = duplicateMerging;
        return this;
    }

    public d_2 a(float scrollSpeedFactor) {
        this.scrollSpeedFactor = scrollSpeedFactor;
        return this;
    }

    public d_2 a(k stuffer, b_2.a_2 proxy) {
        this.stuffer = stuffer;
        this.proxy = proxy;
        return this;
    }

    public d_2 a(HashMap maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public boolean isDuplicateMerging() {
        return duplicateMerging;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }
}
