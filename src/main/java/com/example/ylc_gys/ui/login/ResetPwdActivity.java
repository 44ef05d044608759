/*
 * Resets a supplier user's forgotten password: the form takes an enterprise number, phone, SMS
 * code and a new password typed twice, checks them and posts them to the forgot-password endpoint.
 * The SMS code goes through the same steps as registration. The get-code view checks the phone and
 * opens a full-screen captcha WebView, the page reports back through the testInterface bridge, and
 * captchaSuccess hands its key to getCode, which requests the SMS and starts a 60-second
 * countdown. Unlike registration, the phone is read from the field again at each step rather than
 * stored. The SMS request and the reset request record their HTTP status in separate flags.
 */
package com.example.ylc_gys.ui.login;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.utils.Util;
import com.example.ylc_gys.utils.WebViewUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * One listener covers the submit button and the get-code view; onClick tells them apart by view
 * id.
 */
public class ResetPwdActivity extends BaseToolBarActivity implements View.OnClickListener {

    private EditText edit_reset_enterprisecode;
    private EditText edit_reset_phone;
    private EditText edit_reset_code;
    private EditText edit_reset_pwd;
    private EditText edit_reset_qrpwd;
    private Button btn_reset_submit;
    private TextView tv_reset_code;
    /**
     * HTTP status of the latest SMS request, written in validateReponse and read in onResponse of
     * getCode.
     */
    private boolean isSuccessful;
    private LinearLayout ll_layout;
    /**
     * HTTP status of the latest reset request, kept apart from isSuccessful so an SMS response
     * cannot affect the reset result.
     */
    private boolean isSuccessfulReset;
    /**
     * A new dialog is built on every setDialog call; the bridge methods dismiss the current one.
     */
    private Dialog mCaptchaDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initView() {
        setTopTitle("忘记密码");
    }

    /**
     * Looks up all views and attaches listeners; the other methods use these fields and assume
     * they are set.
     */
    @Override
    protected void initData() {
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        edit_reset_enterprisecode = (EditText) findViewById(R.id.edit_reset_enterprisecode);
        edit_reset_phone = (EditText) findViewById(R.id.edit_reset_phone);
        edit_reset_code = (EditText) findViewById(R.id.edit_reset_code);
        edit_reset_pwd = (EditText) findViewById(R.id.edit_reset_pwd);
        edit_reset_qrpwd = (EditText) findViewById(R.id.edit_reset_qrpwd);
        btn_reset_submit = (Button) findViewById(R.id.btn_reset_submit);
        tv_reset_code = (TextView) findViewById(R.id.tv_reset_code);

        tv_reset_code.setOnClickListener(this);
        btn_reset_submit.setOnClickListener(this);

        // Tapping the background layout hides the soft keyboard over the form.
        ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_reset_submit:
                submit();
                break;
            case R.id.tv_reset_code:
                // Used only for checking; getCode reads the phone field again when the captcha
                // succeeds.
                String phone = edit_reset_phone.getText().toString().trim();

                if (!TextUtils.isEmpty(phone)){
                    if (Util.isMobileNO(phone)) {
                        // Disabled while the captcha is open so repeated taps cannot open several
                        // dialogs; the dismiss listener or the bridge enable it again.
                        tv_reset_code.setClickable(false);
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
     * Checks each field in order and shows a toast for the first failure; the reset request is
     * sent only when every check passes.
     */
    private void submit(){
        
        String enterprisecode = edit_reset_enterprisecode.getText().toString().trim();
        if (TextUtils.isEmpty(enterprisecode)){
            Toast.makeText(this, "请输入企业编号", Toast.LENGTH_SHORT).show();
        }else {
            
            // At least 6 characters: "12345" is rejected, "123456" and longer pass.
            if (enterprisecode.length()<6){
                Toast.makeText(this, "请输入6位企业编号", Toast.LENGTH_SHORT).show();
            }else {
                String phone = edit_reset_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
                else if(!Util.isMobileNO(phone)){
                    Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }else {
                    String code = edit_reset_code.getText().toString().trim();
                    if (TextUtils.isEmpty(code)){
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }else {
                        // A lower bound only; a 7-character code passes this check and is sent as
                        // typed.
                        if (code.length()<6){
                            Toast.makeText(this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
                        }else {
                            String pwd = edit_reset_pwd.getText().toString().trim();
                            if (TextUtils.isEmpty(pwd)){
                                Toast.makeText(this, "请设置登录密码", Toast.LENGTH_SHORT).show();
                            }else {
                                // Passwords of 8 or more characters pass; "abc1234" (7) is
                                // rejected.
                                if (pwd.length()<8){
                                    Toast.makeText(this, "请设置8位登录密码", Toast.LENGTH_SHORT).show();
                                }else {
                                    String qrpwd = edit_reset_qrpwd.getText().toString().trim();
                                    if (TextUtils.isEmpty(qrpwd)){
                                        Toast.makeText(this, "请再次输入登录密码", Toast.LENGTH_SHORT).show();
                                    }else {
                                        if (!qrpwd.equals(pwd)){
                                            Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                                        }else {
                                            JSONObject jsonObject=new JSONObject();
                                            try {
                                                jsonObject.put("companyNo",enterprisecode);
                                                // The phone number is sent as the username, together
                                                // with the enterprise number, to identify the
                                                // account.
                                                jsonObject.put("username",phone);
                                                jsonObject.put("verificationCode",code);
                                                jsonObject.put("newPassword",pwd);
                                                jsonObject.put("confirmPassword",qrpwd);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            String json = new Gson().toJson(jsonObject);
                                            OkHttpUtils
                                                    .postString()
                                                    .url("http://api.supplier.example:28080/sys/user/forgetPassword")
                                                    .mediaType(MediaType.parse("application/json"))
                                                    .content(json)
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Call call, Exception e, int id) {
                                                            Toast.makeText(ResetPwdActivity.this, "重置密码失败", Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public boolean validateReponse(Response response, int id) {
                                                            // Records the status before onResponse runs; a false
                                                            // return routes the call to onError.
                                                            isSuccessfulReset =response.isSuccessful();
                                                            return response.isSuccessful();
                                                        }

                                                        @Override
                                                        public void onResponse(String response, int id) {

                                                            JSONObject jsonObject = JSONObject.parseObject(response);
                                                            // An errorCode of "0" means the password was
                                                            // changed; any other value shows the server's
                                                            // errorMessage and keeps the form open.
                                                            if (TextUtils.equals("0",jsonObject.getString("errorCode"))){
                                                                //修改成功
                                                                if (isSuccessfulReset){
                                                                    Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                                                                    // Closing the screen after success returns to the
                                                                    // screen that opened it.
                                                                    finish();
                                                                }

                                                            }else {
                                                                Toast.makeText(ResetPwdActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();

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

    /**
     * Builds the captcha dialog, sizes it to the full display, attaches the JS bridge and loads
     * the captcha page, then shows it.
     */
    private void setDialog() {
        mCaptchaDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_webview_layout, null);
        WebView webview = (WebView) root.findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // Zero is a fully transparent colour, so the dialog style shows behind any area the page
        // does not paint.
        webview.setBackgroundColor(0); // 设置背景色

        mCaptchaDialog.setContentView(root);
        Window dialogWindow = mCaptchaDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // Width and height are the display size, so the dialog covers the screen whatever the
        // inflated layout measures.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = getResources().getDisplayMetrics().heightPixels; // 高度
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);

        // Hides the vertical scrollbar, which the registration dialog does not do.
        webview.setVerticalScrollBarEnabled(false); //取消滚动条
        WebViewUtils.getInstance().initViewSettings(webSettings);
        //设置监听
        WebViewUtils.getInstance().setWebViewClient(webview,this,null);
        // The page calls these methods as window.testInterface, so the name must match the captcha
        // script.
        webview.addJavascriptInterface(new testJsInterface(), "testInterface");
        //加载网址
        webview.loadUrl("http://api.supplier.example:28080/index#/slidingCaptcha");
        // Runs on every dismissal, including the back key, so the get-code view is always enabled
        // again when the dialog closes.
        mCaptchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tv_reset_code.setClickable(true);
            }
        });
        mCaptchaDialog.show();
    }


    /**
     * Posts the phone, the forgot-password use type and the captcha key; a zero errorCode then
     * starts the countdown.
     */
    private void getCode(String key){
        // Read when the captcha succeeds, so an edit made while the dialog was open changes the
        // number sent.
        String phone = edit_reset_phone.getText().toString().trim();
        //发送验证码
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", phone);
            jsonObject.put("useType", "ANDROID_FORGET_PWD");
            jsonObject.put("captcha", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
                        Toast.makeText(ResetPwdActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        // Enabled again after a failed request so the user can retry the captcha.
                        tv_reset_code.setClickable(true);
                    }

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        isSuccessful = response.isSuccessful();
                        return response.isSuccessful();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        JSONObject jsonObject = JSONObject.parseObject(response);
                        // An errorCode of "0" means the SMS was sent; otherwise the server's
                        // errorMessage is shown.
                        if (TextUtils.equals("0", jsonObject.getString("errorCode"))) {
                            //验证码发送成功
                            if (isSuccessful) {
                                // Enabled only for a moment; the countdown's first tick disables
                                // it again.
                                tv_reset_code.setClickable(true);
                                //倒计时
                                doCountDown();
                            }
                        } else {
                            Toast.makeText(ResetPwdActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Bridge methods run on a WebView thread, so every dialog and view change is posted through
     * runOnUiThread.
     */
    class testJsInterface {

        @JavascriptInterface
        public void captchaClose() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCaptchaDialog.dismiss();
                    tv_reset_code.setClickable(true);
                }
            });
        }

        @JavascriptInterface
        public void setVisibility() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCaptchaDialog.dismiss();
                    tv_reset_code.setClickable(true);
                }
            });

        }

        @JavascriptInterface
        public void captchaSuccess(final String key) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCaptchaDialog.dismiss();
                    tv_reset_code.setClickable(true);
                    getCode(key);
                }
            });
        }
    }

    /**
     * Runs 60,000 ms with a tick every 1,000 ms, showing whole seconds left and restoring the
     * label at the end.
     */
    private void doCountDown() {
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabled on each tick because getCode enabled the view just before starting the
                // timer.
                tv_reset_code.setClickable(false);
                // Whole seconds rounded down; for example 7,900 ms left shows "7秒".
                tv_reset_code.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                tv_reset_code.setText("发送验证码");
                tv_reset_code.setClickable(true);


            }
        }.start();


    }


}
