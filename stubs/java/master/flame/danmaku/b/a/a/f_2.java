// Stand-in for part of DanmakuFlameMaster (the barrage library), which the registry does not serve; the app calls it
// under the short names of its shrunk copy, so it stands here under those names with only the members called.
// f_2 is the plain list of barrage items.
package master.flame.danmaku.b.a.a;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.b.a.d_2;
import master.flame.danmaku.b.a.l;

public class f_2 implements l {
    private final List<d_2> items = new ArrayList<>();

    @Override
    public List<d_2> items() {
        return items;
    }
}
