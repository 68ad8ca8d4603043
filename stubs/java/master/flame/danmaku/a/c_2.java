// Stand-in for part of DanmakuFlameMaster (the barrage library), which the registry does not serve; the app calls it
// under the short names of its shrunk copy, so it stands here under those names with only the members called.
// c_2 is the draw handler; its callback a_2 hears when the view is ready, an item is shown, the clock moves
// and drawing has finished.
package master.flame.danmaku.a;

import master.flame.danmaku.b.a.d_2;
import master.flame.danmaku.b.a.f_2;

public class c_2 {

    public interface a_2 {
        /** The view is prepared and can start. */
        void a();

        /** An item came on screen. */
        void a(d_2 danmaku);

        /** The barrage clock moved. */
        void a(f_2 timer);

        /** Drawing has finished. */
        void b();
    }
}
