/*
 * Stand-in for okhttputils' GET builder (see OkHttpUtils).
 */
package com.zhy.http.okhttp.builder;

import okhttp3.RequestBody;

/**
 * There is no addParams here; the real GET builder appends params to the URL's query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected RequestBody body() {
        return null;
    }
}
