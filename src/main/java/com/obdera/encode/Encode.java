package com.obdera.encode;

/**
 * Stand-in for the app's native video encoder (a JNI library that encrypts downloaded videos in
 * place and decrypts them through a local proxy while they play). The library can't be had, so
 * nothing is encoded or decoded here: no file is reported as encoded, the encode/decode calls do
 * nothing and report failure (-1), and the proxy counts as running because files are played in
 * place (StringUtils.getPlayPath gives the file itself).
 */
public class Encode {

    /**
     * @return 1 encoded, 0 not encoded, -1 unknown (always, there is no encoder)
     */
    public static int isEncode(String path) {
        return -1;
    }

    public static int Encodefile4self(String path, String keyDir) {
        return -1;
    }

    public static int reEncodefile4self(String path, String keyDir) {
        return -1;
    }

    public static int Decodefile(String path, String keyDir) {
        return -1;
    }

    /**
     * @return 1 when the play proxy runs
     */
    public static int isRun() {
        return 1;
    }
}
