package com.obdera.jmlpalmtop.face.entity;

/**
 * Answer of the face check: code 1 when the photo matches, otherwise msg says why and
 * faceRemainingTimes how many tries are left.
 */
public class FaceValidateBean {

    private int code;
    private String msg;
    private int faceRemainingTimes;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getFaceRemainingTimes() {
        return faceRemainingTimes;
    }
}
