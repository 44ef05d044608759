/*
 * Base OkHttp callback for backend calls that answer with a JSON object. onResponse reads the
 * whole body on OkHttp's thread and decides success by the errorCode field; post then moves the
 * outcome to the main looper, where subclasses get onOk with the raw body or onError with the
 * message, and network failures reach onError with a fixed text. RowCallback builds on onOk to
 * extract a rows array.
 */
package com.example.ylc_gys.utils.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 后台接口回调：errorCode 为 "0" 时 onOk(整个返回体)，否则 onError(errorMessage)；都在主线程执行
 */
public abstract class ModeCallback implements Callback {

    protected final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ModeCallback(Context context) {
        this.mContext = context;
    }

    protected abstract void onOk(String json);

    /**
     * Default shows the message as a short toast; subclasses override it to handle errors
     * themselves.
     */
    protected void onError(String errorMessage) {
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        post(false, "网络连接失败");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        JSONObject jsonObject = JSONObject.parseObject(body);
        // A missing errorCode reads as null, which TextUtils.equals never matches to the string 0,
        // so it counts as failure.
        if (TextUtils.equals("0", jsonObject.getString("errorCode"))) {
            post(true, body);
        } else {
            post(false, jsonObject.getString("errorMessage"));
        }
    }

    private void post(final boolean ok, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    onOk(text);
                } else {
                    onError(text);
                }
            }
        });
    }
}
