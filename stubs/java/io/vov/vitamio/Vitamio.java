// Stand-in for the Vitamio player's library loader (io.vov.vitamio), which can't be had here: there
// are no native libraries to unpack, so it is always ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
