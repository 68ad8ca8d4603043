// Stand-in for part of DanmakuFlameMaster (the barrage library), which the registry does not serve; the app calls it
// under the short names of its shrunk copy, so it stands here under those names with only the members called.
// l is a collection of barrage items.
package master.flame.danmaku.b.a;

import java.util.List;

public interface l {
    List<d_2> items();
}
