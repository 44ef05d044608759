/*
 * Passes the raw OkHttp Response through to the callback unread, leaving its body for subclasses
 * to handle.
 */
package com.example.ylc_gys.utils.call;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class MyStringCallback extends Callback {
    @Override
    public Response parseNetworkResponse(Response response, int id) throws IOException {
        return response;
    }
}
