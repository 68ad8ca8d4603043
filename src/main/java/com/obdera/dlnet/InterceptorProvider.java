/*
 * Supplies an OkHttp interceptor that times each call from just before proceeding until the
 * response returns. It logs the method, URL, status code and milliseconds at debug level.
 */
package com.obdera.dlnet;

import com.obdera.frame.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求拦截器
 */
public class InterceptorProvider {

    /**
     * 记录每个请求的方法、地址、应答码和耗时
     */
    public static Interceptor create() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                long start = System.currentTimeMillis();
                // If proceed throws, the exception propagates and nothing is logged, because
                // logging happens only after a response.
                Response response = chain.proceed(request);
                Logger.debug("OkHttp", request.method() + " " + request.url() + " -> " + response.code()
                        + " (" + (System.currentTimeMillis() - start) + " ms)");
                return response;
            }
        };
    }
}
