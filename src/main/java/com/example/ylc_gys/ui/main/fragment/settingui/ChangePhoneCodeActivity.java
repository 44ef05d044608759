/*
 * Lets a logged-in user move the account to a new mobile number in two stages. Tapping the
 * send-code label checks the new number and opens a full-screen dialog whose WebView shows a
 * sliding captcha page. The page calls back into testJsInterface; on success, getCode posts the
 * captcha token with the new number to request an SMS code, and doCountDown locks the label for 60
 * seconds. submit then sends the code, the old and new numbers and the user identity; on success
 * it opens the login screen and finishes both this activity and the main activity. The label's
 * clickable state is the shared lock that stops a second captcha dialog or code request while one
 * is pending.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.login.LoginActivity;
import com.example.ylc_gys.ui.login.bean.UserInfo;
import com.example.ylc_gys.ui.main.MainActivity;
import com.example.ylc_gys.ui.main.fragment.bean.ChangePhoneBean;
import com.example.ylc_gys.utils.HttpClientUtils.ProHttpUtil;
import com.example.ylc_gys.utils.Util;
import com.example.ylc_gys.utils.WebViewUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;

public class ChangePhoneCodeActivity extends BaseToolBarActivity implements View.OnClickListener{
    private EditText edit_new_phone,edit_verification_code;
    private TextView tv_old_phone,tv_reset_code;
    private Button btn_reset_submit;
    private Dialog mCaptchaDialog;
    /**
     * Written by validateReponse from the HTTP status and read in onResponse of the same request,
     * so it always reflects the latest code request.
     */
    private boolean isSuccessful;
    private boolean isSuccessfulChange;
    private boolean isShow;
    /**
     * Comes from the launching Intent and is read without a null check in initData and submit, so
     * the extra must always be present.
     */
    UserInfo mUserInfo;

    @Override
    protected int getContentView() {
        return R.layout.activity_change_phone_code;
    }

    @Override
    protected void initView() {
        setTopTitle("更换手机号码");
    }

    @Override
    protected void initData() {
        // Precondition: the Intent must carry a serializable UserInfo under "userInfo", or the
        // setText below throws a NullPointerException.
        mUserInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        edit_new_phone = findViewById(R.id.edit_new_phone);
        edit_verification_code = findViewById(R.id.edit_verification_code);
        tv_old_phone = findViewById(R.id.tv_old_phone);
        tv_reset_code = findViewById(R.id.tv_reset_code);
        btn_reset_submit = findViewById(R.id.btn_reset_submit);

        tv_reset_code.setOnClickListener(this);
        btn_reset_submit.setOnClickListener(this);

        // The current number is only displayed here; submit sends the same value as oldPhone.
        tv_old_phone.setText(mUserInfo.getPhone());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_reset_code :
                // Checks run in order: an empty field prompts for a number, a value failing
                // Util.isMobileNO prompts for a correct one, and only a valid number disables the
                // label and opens the captcha.
                String phone = edit_new_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)){
                    if(Util.isMobileNO(phone)){
                        // Disabling the label before the dialog opens stops a quick second tap
                        // from stacking another dialog; the dismiss listener or a JS callback
                        // enables it again.
                        tv_reset_code.setClickable(false);
                        setDialog();
                    }else{
                        Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext, "请先输入手机号", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_reset_submit :
                submit();

                break;
        }
    }


    /**
     * Requires a non-empty new number and a code of at least 6 characters; unlike the send-code
     * path, the number format is not checked again here.
     */
    private void submit() {
        String phone = edit_new_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        }else{
        String verificationCode = edit_verification_code.getText().toString().trim();
        if(TextUtils.isEmpty(verificationCode)){
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        }else if(verificationCode.length()<6){
            Toast.makeText(this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
        }else{

            // The body carries the typed code and new number together with the username, id and
            // current phone taken from mUserInfo.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("verificationCode",verificationCode);
                jsonObject.put("username", mUserInfo.getUsername());
                jsonObject.put("userId",mUserInfo.getId());
                jsonObject.put("oldPhone",mUserInfo.getPhone());
                jsonObject.put("newPhone",phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            // Gson turns the fastjson object into the string body that
            // ProHttpUtil.queryConsultation sends to the change-phone path.
            String json = gson.toJson(jsonObject);


           Call call = ProHttpUtil.queryConsultation(ChangePhoneCodeActivity.this, json, "/api/sys/user/changePhone");
            // OkHttp runs enqueue callbacks on a background thread, so both branches post their
            // toasts and navigation to the UI thread through runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once, on the callback thread, and the captured string is
                    // then handed to the UI runnable.
                    final String string = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success flag parsed into ChangePhoneBean decides the outcome; on
                            // failure the errorMessage field of the same body is shown.
                            ChangePhoneBean changePhoneBean = JSON.parseObject(string, ChangePhoneBean.class);
                            if (changePhoneBean.isSuccess()) {
                                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                                // After the number changes, the user must log in again: the login
                                // screen opens, then this activity and the static
                                // MainActivity.maininstance are finished.
                                Intent intent = new Intent(ChangePhoneCodeActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                MainActivity.maininstance.finish();
                            } else {
                                Toast.makeText(mContext, JSON.parseObject(string).getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
        }
    }


    /**
     * Builds a new dialog and WebView on every call and overwrites mCaptchaDialog, which the JS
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
        // Full display width and height make the transparent WebView cover the whole screen.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = getResources().getDisplayMetrics().heightPixels;// 高度;
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);

        //设置滚动条不可见
        webview.setVerticalScrollBarEnabled(false);

        // The JS interface is registered under "testInterface" before loadUrl because a WebView
        // injects such objects only into pages loaded after registration.
        WebViewUtils.getInstance().initViewSettings(webSettings);
        WebViewUtils.getInstance().setWebViewClient(webview,ChangePhoneCodeActivity.this,null);
        webview.addJavascriptInterface(new testJsInterface(), "testInterface");

        webview.loadUrl("http://s.service.example:28080/index#/slidingCaptcha");
        isShow=true;
        // However the dialog closes (back key, outside tap or a JS callback), the send-code label
        // becomes tappable again.
        mCaptchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tv_reset_code.setClickable(true);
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
                    mCaptchaDialog.dismiss();
                    isShow=false;
                    tv_reset_code.setClickable(true);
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
                    isShow=false;
                }
            });
        }

        //审核通过
        @JavascriptInterface
        public void captchaSuccess(final String data) {
            // data is the token the page passes on success; the dialog is closed first, and
            // getCode then forwards the token unchanged as the captcha field.
            runOnUiThread(new Runnable() {    // UI代码,这里是处理弹窗的
                @Override
                public void run() {
                    mCaptchaDialog.dismiss();
                    isShow=false;
                    tv_reset_code.setClickable(true);
                    getCode(data);
                }
            });
        }


    }

    /**
     * Reads the new-number field again at send time, so the code goes to whatever the field holds
     * after the captcha, with a fixed useType for this flow.
     */
    private void getCode(String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone",edit_new_phone.getText().toString().trim());
            jsonObject.put("useType","ANDROID_CHANG_PHONE");

            jsonObject.put("captcha",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);


        // The callbacks below touch views directly and rely on OkHttpUtils delivering its
        // StringCallback results on the main thread.
        OkHttpUtils.postString()
                .url("http://s.service.example:28080/phoneCaptcha/getPhoneCaptcha")
                .mediaType(MediaType.parse("application/json"))
                .content(json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ChangePhoneCodeActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        tv_reset_code.setClickable(true);
                    }

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        // Runs before onResponse; returning false for a non-2xx status sends the
                        // request to onError instead.
                        isSuccessful = response.isSuccessful();
                        return response.isSuccessful();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        JSONObject jsonObject = JSONObject.parseObject(response);
                        // An errorCode of "0" means the code was sent; any other value shows the
                        // server's errorMessage and starts no countdown.
                        if (TextUtils.equals("0", jsonObject.getString("errorCode"))) {
                            if (isSuccessful) {

                                // The label is made clickable here, but the timer's ticks
                                // immediately set it unclickable again for the full minute.
                                tv_reset_code.setClickable(true);
                                doCountDown();
                            }
                        } else {
                            Toast.makeText(ChangePhoneCodeActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void doCountDown() {
        // 60000 ms in 1000 ms steps; integer division shows, for example, 59980 ms as "59秒", and
        // onFinish restores the label text and makes it tappable.
        new CountDownTimer(60000, 1000) {

            @Override
            @SuppressLint("ResourceAsColor")
            public void onTick(long millisUntilFinished) {
                tv_reset_code.setClickable(false);
                tv_reset_code.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            @SuppressLint("ResourceAsColor")
            public void onFinish() {
                tv_reset_code.setText("发送验证码");
                tv_reset_code.setClickable(true);
            }
        }.start();
    }

    /**
     * Any key press makes the send-code label tappable again before the default handling runs,
     * such as back closing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        isShow = true;
        tv_reset_code.setClickable(true);
        return super.onKeyDown(keyCode, event);
    }
}
