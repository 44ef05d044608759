/*
 * Runs the login chain. getToken posts the credentials as a form and, on success, stores the
 * company number, phone and token, then calls getUserInfo. getUserInfo stores the user's ids,
 * starts getLinkMan without waiting for it, opens MainActivity and finishes LoginActivity.
 * Connection failures reach okListener.connectFail on the UI thread, so setOkListener must be
 * called before getToken, and the context passed in must be an Activity.
 */
package com.example.ylc_gys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.ylc_gys.R;
import com.example.ylc_gys.bean.TokenInfo;
import com.example.ylc_gys.ui.login.LoginActivity;
import com.example.ylc_gys.ui.login.bean.UserInfo;
import com.example.ylc_gys.ui.main.fragment.bean.LinkManBean;
import com.example.ylc_gys.utils.HttpClientUtils.HttpClientUtlis;
import com.example.ylc_gys.utils.call.ModeCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class HttpUtils {

    /**
     * Set in validateReponse, which runs before onResponse; both requests share this one field.
     */
    private boolean isSuccessful;
    private OkListener okListener;


    /**
     * Builds a new map on every call, keyed by the short strings "1", "2", "3" and "8".
     */
    public static HashMap<String, String> getIP() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("1", "http://192.168.1.178:28080");
        hashMap.put("2", "http://192.168.1.160:28080");
        hashMap.put("3", "http://192.168.1.187:28080");
        hashMap.put("8", "http://10.10.200.172:28000");
        return hashMap;
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }


    public void getToken(String username, String password, String companyNo, final Context context, String key) {
        // Each user value is URL-encoded, so characters such as & or = in a password cannot split
        // the form fields.
        String body = "grant_type=password&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&companyNo=" + Uri.encode(companyNo) + "&captcha=" + Uri.encode(key);
        OkHttpUtils.postString()
                .url(Constant.IP + Constant.TOKEN_URL)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded"))
                .content(body)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        fail(context);
                    }

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        // A non-2xx status makes this return false, and the library then reports
                        // the call through onError instead of onResponse.
                        isSuccessful = response.isSuccessful();
                        return response.isSuccessful();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            // TextUtils.equals(null, x) is true only when the body has no
                            // errorCode; otherwise the server's errorMessage is shown as a toast.
                            if (TextUtils.equals(null, jsonObject.getString("errorCode"))) {
                                if (isSuccessful) {
                                    TokenInfo tokenInfo = JSON.parseObject(response, TokenInfo.class);
                                    SPFUtils.putCompanyNo(context, companyNo);
                                    SPFUtils.putPhone(context, username);
                                    if (tokenInfo != null) {
                                        SharedPreferences.Editor edit = SPFUtils.getSpf(context).edit();
                                        edit.putString(Constant.TOKEN, tokenInfo.getAccess_token());
                                        // commit writes synchronously. The token is also passed
                                        // straight to getUserInfo, so that request does not depend
                                        // on the write.
                                        edit.commit();

                                        getUserInfo(tokenInfo.getAccess_token(), context);
                                    } else {
                                        Toast.makeText(context, "系统异常", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A parse failure here is only printed, and the listener is not told.
                            e.printStackTrace();
                        }


                    }
                });
    }

    private void getUserInfo(String token, final Context context) {
        OkHttpUtils.get()
                .url(Constant.IP + Constant.USER_URL)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Authorization", "bearer" + token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //连接失败在这里处理失败业务逻辑
                        fail(context);
                    }

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        isSuccessful = response.isSuccessful();
                        return response.isSuccessful();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
                        if (userInfo != null) {

                            // The SPFUtils setters write "companyId", "admin" and "Id". This
                            // editor then adds "userId", "phone" and "companyId" to the same file,
                            // so the server's phone replaces the username stored in getToken.
                            SharedPreferences.Editor edit = SPFUtils.getSpf(context).edit();
                            SPFUtils.putCompanyId(context, userInfo.getCompanyId());
                            SPFUtils.putAdmin(context, userInfo.isAdmin());
                            SPFUtils.putId(context, userInfo.getId());

                            edit.putString("userId", userInfo.getId());
                            edit.putString("phone", userInfo.getPhone());
                            edit.putString("companyId", userInfo.getCompanyId());
                            edit.apply();
                            // Runs asynchronously; navigation does not wait for the linkman flag.
                            getLinkMan(userInfo, context);
                            try {
                                // MainActivity is looked up by name, and a missing class is only
                                // printed. LoginActivity.instance must still be set, and context
                                // must be an Activity for the transition.
                                Class<?> cls = Class.forName("com.example.ylc_gys.ui.main.MainActivity");
                                Intent intent = new Intent(context, cls);
                                context.startActivity(intent);
                                LoginActivity.instance.finish();
                                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                });
    }

    private void getLinkMan(UserInfo userInfo, final Context context) {

        // The user id is appended to the linkman path, and the call is enqueued asynchronously.
        Call call = HttpClientUtlis.getCall(context, Constant.LINKMAN_URL + userInfo.getId());
        call.enqueue(new ModeCallback(context) {
            @Override
            protected void onOk(String json) {
                // The flag becomes true only when both the model and its id are non-null; every
                // other parsed result stores false.
                LinkManBean linkManBean = JSON.parseObject(json, LinkManBean.class);
                if (linkManBean != null) {
                    if (linkManBean.getModel() != null) {
                        if (linkManBean.getModel().getId() == null) {
                            SPFUtils.putLinkMan(context, false);
                        } else {
                            SPFUtils.putLinkMan(context, true);
                        }
                    } else {
                        SPFUtils.putLinkMan(context, false);
                    }
                } else {
                    SPFUtils.putLinkMan(context, false);
                }
            }

            // On error nothing is written, so any earlier stored linkman flag stays.
            @Override
            protected void onError(String errorMessage) {

            }
        });
    }

    private void fail(final Context context, final String errorMsg) {
        // Does nothing for a null or empty message; otherwise posts it to the listener on the UI
        // thread.
        if (!TextUtils.isEmpty(errorMsg)) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    okListener.connectFail(errorMsg);
                }
            });
        }
    }

    private void fail(Context context) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Always reports the same fixed message, whatever the cause of the failure.
                okListener.connectFail("该地址错误或无法连接，请重试！");
            }
        });
    }

    /**
     * Within this class only connectFail is ever called.
     */
    public interface OkListener {
        void login(String resultMsg);    //成功

        void connectFail(String resultMsg); // 连接失败

        void loginFail();  // 失败
    }

}
