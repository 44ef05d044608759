/*
 * Changes the account password after the user proves control of the phone number. The phone, user
 * id and company number come from the launching Intent; the phone is shown read-only and is the
 * number the SMS code is sent to. Tapping the send-code label opens a sliding-captcha WebView
 * dialog; its testJsInterface callbacks close it, and on success getCode requests an SMS code and
 * doCountDown locks the label for 60 seconds. submit checks the code, the old password and the
 * matching new passwords, posts them through ProHttpUtil.changePwd, and on success sends the user
 * to log in again, finishing this activity and the main activity.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.login.LoginActivity;
import com.example.ylc_gys.ui.main.MainActivity;
import com.example.ylc_gys.utils.HttpClientUtils.ProHttpUtil;
import com.example.ylc_gys.utils.WebViewUtils;
import com.example.ylc_gys.utils.call.ModeCallback;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseToolBarActivity implements View.OnClickListener {
    /**
     * Set from the "phone" extra; it is displayed, sent as username when changing the password,
     * and used as mobilePhone when requesting the code.
     */
    private String phone;
    private TextView mEditResetPhone;
    private EditText mEditResetCode;
    private TextView mTvResetCode;
    private EditText mEditOldPwd;
    private EditText mEditResetPwd;
    private EditText mEditResetQrpwd;
    private Button mBtnResetSubmit;
    /**
     * Written by validateReponse from the HTTP status of the code request and read in onResponse
     * before the countdown starts.
     */
    private boolean isSuccessful;
    private Dialog mCaptchaDialog;
    /**
     * The id and companyNo extras are passed through unchanged as userId and companyNo in the
     * change request.
     */
    private String id;
    private String companyNo;
    private LinearLayout ll_layout;

    @Override
    protected int getContentView() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initView() {
        setTopTitle("修改密码");
    }

    @Override
    protected void initData() {
        // Tapping the background layout hides the soft keyboard, so the fields do not stay covered
        // after typing.
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        mEditResetPhone = (TextView) findViewById(R.id.edit_reset_phone);
        mEditResetCode = (EditText) findViewById(R.id.edit_reset_code);
        mTvResetCode = (TextView) findViewById(R.id.tv_reset_code);
        mEditOldPwd = (EditText) findViewById(R.id.edit_old_pwd);
        mEditResetPwd = (EditText) findViewById(R.id.edit_new_pwd);
        mEditResetQrpwd = (EditText) findViewById(R.id.edit_reset_new_qrpwd);
        mBtnResetSubmit = (Button) findViewById(R.id.btn_reset_submit);
        mBtnResetSubmit.setOnClickListener(this);
        mTvResetCode.setOnClickListener(this);
        ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });
         // Extras are read once here; a missing extra leaves its field null, and that null is
         // later placed in the request parameters.
         Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        id = getIntent().getStringExtra("id");
        companyNo = getIntent().getStringExtra("companyNo");
        mEditResetPhone.setText(phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_submit:      //修改密码
                submit();
                break;
            case R.id.tv_reset_code:      //获取验证码
                // Unlike the phone-change screen, no number check runs first, because the number
                // is fixed from the Intent; the label is disabled right after the dialog opens.
                setDialog();
                mTvResetCode.setClickable(false);
                break;
        }
    }

    /**
     * Checks run in a fixed order: code present, code at least 6 characters, old password, new
     * password, confirmation, then equality. The first failure shows its toast and stops the
     * submit.
     */
    private void submit() {
        String code = mEditResetCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            if (code.length() < 6) {
                Toast.makeText(this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
            } else {
                // Passwords are trimmed like the other fields, so "abc " and "abc" count as the
                // same password and the spaces are never sent.
                String oldpwd = mEditOldPwd.getText().toString().trim();
                if (TextUtils.isEmpty(oldpwd)) {
                    Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
                } else {
                    String newpwd = mEditResetPwd.getText().toString().trim();
                    if (TextUtils.isEmpty(newpwd)) {
                        Toast.makeText(this, "请设置新密码", Toast.LENGTH_SHORT).show();
                    } else {
                        String qrpwd = mEditResetQrpwd.getText().toString().trim();
                        if (TextUtils.isEmpty(qrpwd)) {
                            Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
                        } else {
                            // The comparison is case-sensitive: "Abc" and "abc" are rejected as
                            // different.
                            if (!qrpwd.equals(newpwd)) {
                                Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                            } else {

                                // The phone number is sent as username, and both copies of the new
                                // password are included along with the code.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("userId", id);
                                params.put("username", phone);
                                params.put("oldPassword", oldpwd);
                                params.put("companyNo", companyNo);
                                params.put("newPassword", newpwd);
                                params.put("confirmPassword", qrpwd);
                                params.put("verificationCode", code);

                                String content = JSON.toJSONString(params);
                                // ModeCallback decides between onOk and onError; both wrap their
                                // UI work in runOnUiThread, which runs it at once on the main
                                // thread and posts it from any other thread.
                                Call queryCompany1 = ProHttpUtil.changePwd(mContext, content);

                                queryCompany1.enqueue(new ModeCallback(mContext) {
                                    @Override
                                    protected void onOk(String json) {
                                        runOnUiThread(new Runnable() {    // UI代码
                                            @Override
                                            public void run() {
                                                Toast.makeText(ChangePwdActivity.this.mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                                                // After a successful change, the old session ends:
                                                // the login screen opens, and this activity and
                                                // MainActivity.maininstance are finished.
                                                Intent intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                                finish();
                                                MainActivity.maininstance.finish();
                                            }
                                        });

                                    }

                                    @Override
                                    protected void onError(final String errorMessage) {
                                        runOnUiThread(new Runnable() {    // UI代码
                                            @Override
                                            public void run() {
                                                // Shows the error text that ModeCallback passes in,
                                                // unchanged.
                                                Toast.makeText(ChangePwdActivity.this.mContext, errorMessage, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new captcha dialog on every tap and overwrites mCaptchaDialog, which the JS
     * callbacks dismiss.
     */
    private void setDialog() {
        mCaptchaDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_webview_layout, null);

        WebView webview = (WebView) root.findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webview.setBackgroundColor(0); // 设置背景色透明
        mCaptchaDialog.setContentView(root);
        Window dialogWindow = mCaptchaDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // The window fills the whole display, so the transparent WebView shows the page full
        // screen.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = getResources().getDisplayMetrics().heightPixels;// 高度;
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);

        //设置滚动条不可见
        webview.setVerticalScrollBarEnabled(false);

        WebViewUtils.getInstance().initViewSettings(webSettings);
        WebViewUtils.getInstance().setWebViewClient(webview, ChangePwdActivity.this,null);

        //定义对象对接html中的JavaScript
        testJsInterface mtestJsInterface = new testJsInterface();
        // Registered before loadUrl so the captcha page can call testInterface as soon as it
        // loads.
        webview.addJavascriptInterface(mtestJsInterface, "testInterface");
        // A WebView holds only one client, so this replaces the one WebViewUtils installed just
        // above; every link the page follows then loads inside this same WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl("http://s.service.example:28080/index#/slidingCaptcha");

        // Every way the dialog can close re-enables the send-code label, including the back key
        // and the JS callbacks.
        mCaptchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTvResetCode.setClickable(true);
            }
        });
        mCaptchaDialog.show();
    }

    class testJsInterface {

        //验证码关闭
        @JavascriptInterface
        public void captchaClose() {
            runOnUiThread(new Runnable() {    // UI代码,这里是处理弹窗的
                @Override
                public void run() {
                    // Dismissing here also fires the dismiss listener, which makes the label
                    // tappable again.
                    mCaptchaDialog.dismiss();
                    mTvResetCode.setClickable(true);
                }
            });
        }


        /**
         * Only closes the dialog; the dismiss listener still re-enables the label.
         */
        @JavascriptInterface
        public void setVisibility() {
            runOnUiThread(new Runnable() {    // UI代码,这里是处理弹窗的
                @Override
                public void run() {
                    mCaptchaDialog.dismiss();
                }
            });
        }

        //审核通过
        @JavascriptInterface
        public void captchaSuccess(final String data) {
            // data is the token the page reports on success; the dialog closes first, then getCode
            // sends the token as the captcha field.
            runOnUiThread(new Runnable() {    // UI代码,这里是处理弹窗的
                @Override
                public void run() {
                    mCaptchaDialog.dismiss();
                    mTvResetCode.setClickable(true);
                    getCode(data);
                }
            });
        }
    }

    /**
     * Always targets the phone number from the Intent, with the reset-password useType that sets
     * this request apart from the phone-change flow.
     */
    private void getCode(String data) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", phone);
            jsonObject.put("useType", "ANDROID_RESET_PWD");

            jsonObject.put("captcha", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        // The callbacks touch views directly and rely on OkHttpUtils delivering StringCallback
        // results on the main thread.
        OkHttpUtils.postString()
                .url("http://s.service.example:28080/phoneCaptcha/getPhoneCaptcha")
                .mediaType(MediaType.parse("application/json"))
                .content(json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ChangePwdActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        mTvResetCode.setClickable(true);
                    }

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        // Returning false for a non-2xx status sends the request to onError, which
                        // re-enables the label; otherwise isSuccessful is true when onResponse
                        // runs.
                        isSuccessful = response.isSuccessful();
                        return response.isSuccessful();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        JSONObject jsonObject = JSONObject.parseObject(response);
                        // An errorCode of "0" means the SMS was sent; any other value shows
                        // errorMessage and leaves the label tappable for another try.
                        if (TextUtils.equals("0", jsonObject.getString("errorCode"))) {
                            if (isSuccessful) {
                                // The label is briefly made clickable, but the timer's ticks
                                // immediately lock it again for the countdown.
                                mTvResetCode.setClickable(true);
                                doCountDown();
                            }
                        } else {
                            Toast.makeText(ChangePwdActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void doCountDown() {
        // Counts down 60000 ms in 1000 ms steps; integer division shows, for example, 59980 ms as
        // "59秒", and onFinish restores "发送验证码" and makes the label tappable.
        new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTvResetCode.setClickable(false);
                mTvResetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mTvResetCode.setText("发送验证码");
                mTvResetCode.setClickable(true);
            }
        }.start();
    }

}
