package com.obdera.encode;

import android.content.Context;

/**
 * Stand-in for the native play proxy used by the system player (see Encode): it keeps the key
 * settings it is given and starts nothing, since files are played in place.
 */
public class EncodeProxy {

    private boolean encoded;
    private String decodeKey = "";
    private String encodeKey = "";

    public EncodeProxy(Context context) {
    }

    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    public void setDecodeKey(String decodeKey) {
        this.decodeKey = decodeKey;
    }

    public void setEncodeKey(String encodeKey) {
        this.encodeKey = encodeKey;
    }

    public void start() {
    }

    public void stop() {
    }
}
