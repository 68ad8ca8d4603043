/*
 * Singleton that holds the settings for the app's OkHttp client and builds that client. init
 * creates the single instance, the chained setters store the settings, and build() turns them into
 * a new OkHttpClient. The built-in interceptor reads vendor, appFlag, commonParams and retryCount
 * from this object on every request, so changes to those apply to a client that is already built.
 * Timeout and extras are read only inside build(), so changes to them need another build(). Each
 * request has its URL rewritten with the query parameters and is then sent with retries;
 * interceptors from the INTERCEPTOR extra run after that step.
 */
package com.obdera.lib.http;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用的 OkHttp 客户端：每个请求带上公共参数（vendor、appFlag 及 setCommonParams 给的），
 * 超时、失败重试次数可设；putExtra("INTERCEPTOR", List&lt;Interceptor&gt;) 加入拦截器。build() 后生效。
 */
public class HttpClientManager {
    private static HttpClientManager instance;
    private String vendor;
    private String appFlag;
    private final Map<String, String> commonParams = new HashMap<String, String>();
    private final Map<String, Object> extras = new HashMap<String, Object>();
    /**
     * The default of 0 means one attempt and no retries.
     */
    private int retryCount;
    /**
     * One value in seconds, used for the connect, read and write timeouts alike.
     */
    private int timeoutSeconds = 30;
    private OkHttpClient client;

    /**
     * The context is not used. Only the first call creates the instance, and later calls keep the
     * existing settings.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new HttpClientManager();
        }
    }

    public static HttpClientManager getInstance() {
        // Every use must come after init; until then this throws.
        if (instance == null) {
            throw new IllegalStateException("HttpClientManager.init(context) first");
        }
        return instance;
    }

    public HttpClientManager setVendor(String vendor) {
        this.vendor = vendor;
        return this;
    }

    public HttpClientManager setAppFlag(String appFlag) {
        this.appFlag = appFlag;
        return this;
    }

    /**
     * Replaces rather than merges: the map is cleared first, so passing null removes all common
     * parameters. Entries are copied, so later edits to the caller's map are not seen.
     */
    public HttpClientManager setCommonParams(Map<String, String> params) {
        commonParams.clear();
        if (params != null) {
            commonParams.putAll(params);
        }
        return this;
    }

    public HttpClientManager setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public HttpClientManager putExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public HttpClientManager setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
        return this;
    }

    /**
     * Each call creates a fresh client, and getClient returns null until the first call.
     */
    public HttpClientManager build() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return proceedWithRetry(chain, withCommonParams(chain.request()));
                    }
                });
        // Only a List value under this key is used, and only its Interceptor elements; any other
        // value or element is skipped without notice.
        Object interceptors = extras.get("INTERCEPTOR");
        if (interceptors instanceof List) {
            for (Object o : (List<?>) interceptors) {
                if (o instanceof Interceptor) {
                    builder.addInterceptor((Interceptor) o);
                }
            }
        }
        client = builder.build();
        return this;
    }

    /** build() 给出的客户端：应用的 OkHttp 请求都经由它发出 */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * setQueryParameter replaces every existing value of that name. For example, with vendor "x",
     * a URL ending in ?vendor=y&page=1 ends up with vendor=x and page=1. Common params are applied
     * after vendor and appFlag, so a common param with either name wins.
     */
    private Request withCommonParams(Request request) {
        HttpUrl.Builder url = request.url().newBuilder();
        if (vendor != null) {
            url.setQueryParameter("vendor", vendor);
        }
        if (appFlag != null) {
            url.setQueryParameter("appFlag", appFlag);
        }
        for (Map.Entry<String, String> e : commonParams.entrySet()) {
            // Entries with a null key or a null value are skipped instead of being added as empty
            // parameters.
            if (e.getKey() != null && e.getValue() != null) {
                url.setQueryParameter(e.getKey(), e.getValue());
            }
        }
        return request.newBuilder().url(url.build()).build();
    }

    /**
     * Makes up to retryCount + 1 attempts; for example, retryCount 2 gives three tries. Any HTTP
     * response, error statuses included, ends the loop at once. Only an IOException leads to
     * another try, and the last one is rethrown after the final attempt.
     */
    private Response proceedWithRetry(Interceptor.Chain chain, Request request) throws IOException {
        IOException last = null;
        for (int i = 0; i <= retryCount; i++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
