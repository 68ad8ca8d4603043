// Stand-in for part of DanmakuFlameMaster (the barrage library), which the registry does not serve; the app calls it
// under the short names of its shrunk copy, so it stands here under those names with only the members called.
// a_2 is the base of a parser that gives the items to start with.
package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.l;

public abstract class a_2 {

    protected abstract l a();

    public l parse() {
        return a();
    }
}
