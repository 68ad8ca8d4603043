// Stand-in for part of DanmakuFlameMaster (the barrage library), which the registry does not serve; the app calls it
// under the short names of its shrunk copy, so it stands here under those names with only the members called.
// b_2 is the cache stuffer's base; a_2 the proxy told before and after an item's text is measured.
package master.flame.danmaku.b.a.a;

import master.flame.danmaku.b.a.d_2;

public class b_2 {

    public abstract static class a_2 {
        public abstract void a(d_2 danmaku, boolean fromWorkerThread);

        public abstract void a(d_2 danmaku);
    }
}
