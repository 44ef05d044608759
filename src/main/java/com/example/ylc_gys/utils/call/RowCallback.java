/*
 * Narrows success to list calls: the raw body is parsed again and its rows array is handed to the
 * subclass, or null when the body has no rows key.
 */
package com.example.ylc_gys.utils.call;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 列表接口回调：成功时 onOk(rows)，在主线程执行
 */
public abstract class RowCallback extends ModeCallback {

    public RowCallback(Context context) {
        super(context);
    }

    protected abstract void onOk(JSONArray rows);

    @Override
    protected void onOk(String json) {
        onOk(JSONObject.parseObject(json).getJSONArray("rows"));
    }
}
