// Stand-in for part of DanmakuFlameMaster (the barrage library), which the registry does not serve; the app calls it
// under the short names of its shrunk copy, so it stands here under those names with only the members called.
// d_2 is one barrage item: b its text, f its colour, i its shadow colour, k its text size, l its border colour
// (0: none), m its padding, and its time on the barrage clock.
package master.flame.danmaku.b.a;

public class d_2 {
    public CharSequence b;
    public int f;
    public int i;
    public float k;
    public int l;
    public int m;
    private long time;

    /** Sets the item's time on the barrage clock. */
    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
