// Stand-in for part of DanmakuFlameMaster (the barrage library), which the registry does not serve; the app calls it
// under the short names of its shrunk copy, so it stands here under those names with only the members called.
// f_2 is the barrage clock.
package master.flame.danmaku.b.a;

public class f_2 {
    public long a;
}
