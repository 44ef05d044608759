/*
 * Stand-in for okhttputils' request builders (see OkHttpUtils): url and headers, then build().
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * There are no id, tag or header-map setters here, unlike the real builder.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    private final Request.Builder builder = new Request.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        builder.url(url);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        builder.addHeader(key, value);
        return (T) this;
    }

    /** The request body, or null for a GET. */
    protected abstract RequestBody body();

    public RequestCall build() {
        RequestBody body = body();
        return new RequestCall(body == null ? builder.get().build() : builder.post(body).build());
    }
}
