// Stand-in for the Vitamio player's CPU checks (io.vov.vitamio.utils), which can't be had here. The
// stand-in player runs on any CPU; the chroma and pixel format choices leave things as they are.
package io.vov.vitamio.utils;

import android.view.SurfaceHolder;

import io.vov.vitamio.MediaPlayer;

public class CPUUtils {

    public static boolean isVitamioSupport() {
        return true;
    }

    public static void setVideoChroma(MediaPlayer mediaPlayer) {
    }

    public static void setPixelFormat(SurfaceHolder holder) {
    }
}
