/*
 * Public-field holder for two ints, code and isUse, plus a msg String.
 */
package com.obdera.jmlpalmtop.prepare.entity.gson;

public class ResTaskConCntBean {

    public int code;
    public int isUse;
    public String msg;
}
