package com.obdera.frame.crypto;

/**
 * Stand-in for the cipher of the texts inside a courseware package (timepoint.xml, paper.xml). The
 * packaging tool's cipher and key are not rebuilt here: no text is decoded, it passes unchanged, so
 * only packages holding plain texts (those the school server stand-in makes) can be read.
 */
public class StringCipher {

    public static String decrypt(String text, String key) {
        return text;
    }
}
