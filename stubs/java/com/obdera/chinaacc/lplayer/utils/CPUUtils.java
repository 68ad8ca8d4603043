// Stand-in for the CPU checks of the course player library (com.obdera.chinaacc.lplayer), which can't be had
// here. There is no native decoder to probe: the checks answer from the device's ABI list (an ARMv7 or 64-bit
// ARM/x86 CPU counts as able), which is enough for the settings and download code to run.
package com.obdera.chinaacc.lplayer.utils;

import android.os.Build;

public class CPUUtils {

    /** The CPU has the features the speed-changing player needs. */
    public static boolean checkFeature() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("armeabi-v7a") || abi.startsWith("arm64") || abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    /** The course player (with speed change) can run on this device. */
    public static boolean isCdelPlayerSupport() {
        return checkFeature();
    }

    /** The device can play the HD video files. */
    public static boolean isHDVideoSupport() {
        return checkFeature();
    }
}
