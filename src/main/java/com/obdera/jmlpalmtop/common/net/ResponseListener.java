/*
 * Default callbacks that only log, so a caller overrides just the ones it needs; ApiClient reports
 * failures through onFailure and AppInfo through onError.
 */
package com.obdera.jmlpalmtop.common.net;

import com.obdera.frame.log.Logger;

/**
 * ApiClient 请求的回调：成功时给出返回的文本，失败时给出原因；默认只记日志
 */
public class ResponseListener {

    public void onSuccess(String response) {
        Logger.debug("ResponseListener", "onSuccess " + response);
    }

    public void onFailure(String message) {
        Logger.debug("ResponseListener", "onFailure " + message);
    }

    /** AppInfo 的请求没有到达服务器（网络错误）时 */
    public void onError(String error) {
        Logger.debug("ResponseListener", "onError " + error);
    }
}
