// Stand-in for part of DanmakuFlameMaster (the barrage library), which the registry does not serve; the app calls it
// under the short names of its shrunk copy, so it stands here under those names with only the members called.
// k is the cache stuffer that draws spanned text (emoji) in an item.
package master.flame.danmaku.b.a.a;

public class k {
}
