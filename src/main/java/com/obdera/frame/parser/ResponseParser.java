/*
 * Turns the response text of a request into an object; implementations are registered by their
 * InitTask name.
 */
package com.obdera.frame.parser;

import android.content.Context;

import com.obdera.frame.request.RequestTask;
import com.obdera.frame.task.InitTask;

/**
 * 把请求的应答解析成对象，按 getName() 登记
 */
public interface ResponseParser extends InitTask {
    Object parse(Context context, RequestTask requestTask, String result);
}
