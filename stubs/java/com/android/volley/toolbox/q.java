package com.android.volley.toolbox;

// Stand-in for a class the app's copy of Volley carried under this short name (it is not part of Volley 1.2.1):
// it held the User-Agent the app's own downloads send.
/**
 * 下载请求的 User-Agent
 */
public class q {

    public static String a = "volley/0";
}
