/*
 * Runs a named query for a context, a request and a parameter string, and returns a result object.
 */
package com.obdera.frame.query;

import android.content.Context;

import com.obdera.frame.request.RequestTask;
import com.obdera.frame.task.InitTask;

/**
 * 一种数据查询，按 getName() 登记
 */
public interface QueryHandler extends InitTask {
    Object query(Context context, RequestTask requestTask, String params);
}
