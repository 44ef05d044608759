/*
 * Stand-in for okhttputils' Callback (see OkHttpUtils).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * No onBefore, onAfter or inProgress hooks exist here, unlike the real Callback.
 */
public abstract class Callback<T> {

    /** Runs on the network thread; false sends the call to onError. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    /** Runs on the network thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
