package com.obdera.encode;

import android.content.Context;

/**
 * Stand-in for the native play proxy used by the Vitamio player (see Encode): it keeps the key
 * settings it is given and starts nothing, since files are played in place.
 */
public class Encoder {

    private boolean keyMode;
    private String key = "";
    private String workDir = "";

    public Encoder(Context context) {
    }

    public void setKeyMode(boolean keyMode) {
        this.keyMode = keyMode;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setWorkDir(String workDir) {
        this.workDir = workDir;
    }

    public void prepare() {
    }

    public void release() {
    }
}
