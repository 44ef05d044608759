/*
 * Registers a supplier company account: the form collects company name, phone, SMS code and a
 * password typed twice, checks them on the device and posts them as JSON to the register endpoint.
 * Getting the SMS code takes two steps. Tapping the get-code view checks the phone and stores it
 * in the phone field, then opens a full-screen dialog whose WebView shows a sliding captcha page.
 * That page calls back through the testInterface bridge, and a success passes its key to getCode,
 * which requests the SMS and starts a 60-second countdown on the get-code view. The get-code
 * view's clickable flag is the shared lock that keeps a second captcha or request from starting
 * while one is in flight.
 */
package com.example.ylc_gys.ui.login;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.SecretAgreementActivity;
import com.example.ylc_gys.utils.Util;
import com.example.ylc_gys.utils.WebViewUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Acts as the click listener for both the register button and the get-code view, so onClick
 * dispatches on the view id.
 */
public class RegisterActivity extends BaseToolBarActivity implements View.OnClickListener {


    private RelativeLayout rl_layout;
    private EditText edit_register_name;
    private EditText edit_register_phone;
    private EditText edit_register_code;
    private Button btn_register;
    private TextView tv_register_getcode;
    /**
     * Phone number checked when the code was requested; getCode sends this value, not whatever the
     * phone field holds when the captcha finishes.
     */
    private String phone;
    private EditText edit_register_pwd;
    private EditText edit_register_qrpwd;
    /**
     * Set from the HTTP status in validateReponse and read in the following onResponse; both
     * requests write the same field.
     */
    private boolean isSuccessful;
    /**
     * Replaced by a new dialog on every setDialog call; the bridge methods dismiss whichever
     * dialog is current.
     */
    private Dialog mCaptchaDialog;
    private TextView login_tv_agreement;

    @Override
    protected int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        setTopTitle("注册");
    }

    /**
     * Looks up every view and attaches listeners, so the other methods rely on these fields being
     * set here first.
     */
    @Override
    protected void initData() {
        rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        edit_register_name = (EditText) findViewById(R.id.edit_register_name);
        edit_register_phone = (EditText) findViewById(R.id.edit_register_phone);
        edit_register_code = (EditText) findViewById(R.id.edit_register_code);
        edit_register_pwd = (EditText) findViewById(R.id.edit_register_pwd);
        edit_register_qrpwd = (EditText) findViewById(R.id.edit_register_qrpwd);
        tv_register_getcode = (TextView) findViewById(R.id.tv_register_getcode);
        login_tv_agreement = (TextView) findViewById(R.id.login_tv_agreement);
        btn_register = (Button) findViewById(R.id.btn_register);

        tv_register_getcode.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        login_tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent agreementIntent=new Intent(RegisterActivity.this, SecretAgreementActivity.class);
                startActivity(agreementIntent);

            }
        });

        // Tapping the background layout closes the soft keyboard, because otherwise it stays over
        // the form.
        rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
            }
        });
    }

    /**
     * The register button runs the full form check; the get-code view first checks the phone
     * before opening the captcha.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register:
                submit();
                break;
            case R.id.tv_register_getcode:
                hideSoftKeyboard();
                // Kept in the field rather than a local so getCode can send the same number after
                // the asynchronous captcha step.
                phone = edit_register_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)){
                    if (Util.isMobileNO(phone)) {
                        // Disabled before the dialog opens so a second tap cannot stack another
                        // captcha; the dismiss listener, the bridge methods or a failed request
                        // enable it again.
                        tv_register_getcode.setClickable(false);
                        setDialog();
                    } else {
                        Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mContext, "请先输入手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Builds the captcha dialog fresh each time, sizes it to the whole display, and loads the
     * captcha page with the JS bridge attached before showing it.
     */
    private void setDialog() {
        mCaptchaDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_webview_layout, null);
        WebView webview = (WebView) root.findViewById(R.id.webview);

        WebSettings webSettings=webview.getSettings();
        mCaptchaDialog.setContentView(root);
        // Zero is a fully transparent colour, so the dialog style shows behind any part the page
        // leaves unpainted.
        webview.setBackgroundColor(0); // 设置背景色
        Window dialogWindow = mCaptchaDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // Width and height come straight from the display metrics, so the dialog covers the whole
        // screen whatever the layout measures.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = getResources().getDisplayMetrics().heightPixels; // 高度
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);

        //初始化WebViewSettings
        WebViewUtils.getInstance().initViewSettings(webSettings);
        //设置监听
        WebViewUtils.getInstance().setWebViewClient(webview,this,null);
        //将表暴露给Js脚本调用
        webview.addJavascriptInterface(new testJsInterface(), "testInterface");
        //加载网址
        webview.loadUrl("http://api.supplier.example:28080/index#/slidingCaptcha");
        // Runs on every kind of dismissal, including the back key, so the get-code view never
        // stays disabled after the captcha closes.
        mCaptchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tv_register_getcode.setClickable(true);
            }
        });
        mCaptchaDialog.show();
    }

    /**
     * Sends the stored phone, the register use type and the captcha key from the page; the server
     * is expected to send an SMS code only for a valid key.
     */
    private void getCode(String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", phone);
            jsonObject.put("useType", "ANDROID_REGISTER");
            jsonObject.put("captcha", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fastjson object is serialized with Gson before being posted as the raw JSON body.
        final String json = new Gson().toJson(jsonObject);
        OkHttpUtils
                .postString()
                .url("http://api.supplier.example:28080/phoneCaptcha/getPhoneCaptcha")
                .mediaType(MediaType.parse("application/json"))
                .content(json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Enabling the view again on a network or HTTP failure lets the user retry
                        // from the captcha step.
                        Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        tv_register_getcode.setClickable(true);
                    }

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        // Called before onResponse, so the status it records is the one the
                        // success branch below checks.
                        isSuccessful = response.isSuccessful();
                        return response.isSuccessful();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // An errorCode of "0" means the SMS was sent; any other value shows the
                        // server's errorMessage and leaves the view as it is.
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (TextUtils.equals("0", jsonObject.getString("errorCode"))) {
                            //验证码发送成功
                            if (isSuccessful) {
                                // Enabled only briefly: the countdown's first tick disables it
                                // again for the whole 60 seconds.
                                tv_register_getcode.setClickable(true);
                                //倒计时
                                doCountDown();
                            }
                        } else {
                            Toast.makeText(RegisterActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    class testJsInterface {

        @JavascriptInterface
        public void captchaClose() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCaptchaDialog.dismiss();
                    tv_register_getcode.setClickable(true);
                }
            });
        }

        @JavascriptInterface
        public void setVisibility() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCaptchaDialog.dismiss();
                }
            });

        }

        @JavascriptInterface
        public void captchaSuccess(final String key) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCaptchaDialog.dismiss();
                    tv_register_getcode.setClickable(true);
                    getCode(key);
                }
            });
        }
    }

    /**
     * Counts down 60,000 ms in steps of 1,000 ms on the get-code view and restores its label and
     * clickability when done.
     */
    private void doCountDown() {
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabled again on every tick because success in getCode had just enabled it
                // before the timer started.
                tv_register_getcode.setClickable(false);
                // Whole seconds left, rounded down; for example 42,300 ms left shows "42秒".
                tv_register_getcode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                tv_register_getcode.setText("发送验证码");
                tv_register_getcode.setClickable(true);
            }
        }.start();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast; the request
     * is sent only when every check passes.
     */
    private void submit(){


        String name = edit_register_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            Toast.makeText(this, "请输入公司名称", Toast.LENGTH_SHORT).show();
        }else {
            // A local that hides the phone field, so registration sends the number as typed now,
            // not the one used for the SMS request.
            String phone = edit_register_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)){
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            }
            else if (!Util.isMobileNO(phone)) {
                Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            } else {


                String code = edit_register_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Only shorter codes are rejected: "12345" fails, while "123456" and "1234567"
                    // both pass.
                    if (code.length()<6){
                        Toast.makeText(this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
                    }else {

                        String pwd = edit_register_pwd.getText().toString().trim();
                        if (TextUtils.isEmpty(pwd)) {
                            Toast.makeText(this, "请设置登录密码", Toast.LENGTH_SHORT).show();
                        } else {
                            // A minimum length only; "abc12345" (8 characters) passes, "abc1234"
                            // fails.
                            if (pwd.length()<8){
                                Toast.makeText(this, "请设置8位登录密码", Toast.LENGTH_SHORT).show();
                            }else {
                                String qrpwd = edit_register_qrpwd.getText().toString().trim();
                                if (TextUtils.isEmpty(qrpwd)) {
                                    Toast.makeText(this, "请再次输入登录密码", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The two entries must match exactly after trimming; both are
                                    // then sent to the server.
                                    if (!qrpwd.equals(pwd)) {
                                        Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                                    } else {

                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("companyName", name);
                                            jsonObject.put("mobilePhone", phone);
                                            jsonObject.put("verificationCode", code);
                                            // Marks the registration as coming from the Android
                                            // client, in the same way getCode tags its use type.
                                            jsonObject.put("registerType", "ANDROID");
                                            jsonObject.put("password", pwd);
                                            jsonObject.put("confirmPassword", qrpwd);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        //转json数据
                                        String json = new Gson().toJson(jsonObject);
                                        OkHttpUtils
                                                .postString()
                                                .url("http://api.supplier.example:28080/supplier/register/saveRegister")
                                                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                                                .content(json)
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                        Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public boolean validateReponse(Response response, int id) {
                                                        // Records the status for the onResponse below; a
                                                        // false return sends the call to onError instead.
                                                        isSuccessful = response.isSuccessful();
                                                        return response.isSuccessful();
                                                    }

                                                    @Override
                                                    public void onResponse(String response, int id) {

                                                        // Parsing sits in a try block so a body that is not
                                                        // JSON, or has no errorCode, only logs a stack
                                                        // trace.
                                                        try {
                                                            JSONObject jsonObject = JSONObject.parseObject(response);
                                                            if (TextUtils.equals("0", jsonObject.getString("errorCode"))) {
                                                                if (isSuccessful) {
                                                                    Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
                                                                    // Closing the screen on success returns the user to
                                                                    // whatever screen opened registration.
                                                                    finish();
                                                                }

                                                            } else {
                                                                Toast.makeText(RegisterActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();

                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                    }


                                }
                            }
                        }


                    }
                }
            }


        }


    }

}
