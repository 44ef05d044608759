/*
 * Login screen that collects company number, phone and password, with company number and phone
 * prefilled from SPFUtils. Pressing login checks the three fields in order. When all are
 * non-blank, it opens a full-screen dialog whose WebView runs a slider captcha page. The page
 * calls back through a JavaScript bridge; on success the dialog closes and httpUtils.getToken gets
 * the trimmed fields plus the captcha key. Results come back through the OkListener methods, which
 * only show toasts. The register and forgot-password links start their own activities.
 */
package com.example.ylc_gys.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.ylc_gys.R;
import com.example.ylc_gys.utils.HttpUtils;
import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.utils.WebViewUtils;

/**
 * 登录：企业编号、手机号、密码，滑块验证通过后获取 token
 */
public class LoginActivity extends Activity implements View.OnClickListener, HttpUtils.OkListener {

    /**
     * Static handle set in onCreate to the most recently created login activity, so other screens
     * can reach it.
     */
    public static LoginActivity instance;

    private EditText edit_login_companyno;
    private EditText edit_login_phone;
    private EditText edit_login_pwd;
    private Dialog mCaptchaDialog;
    /**
     * onCreate registers this activity as the listener, so login, connectFail and loginFail below
     * receive the request results.
     */
    private final HttpUtils httpUtils = new HttpUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_login);
        edit_login_companyno = (EditText) findViewById(R.id.edit_login_companyno);
        edit_login_phone = (EditText) findViewById(R.id.edit_login_phone);
        edit_login_pwd = (EditText) findViewById(R.id.edit_login_pwd);
        edit_login_companyno.setText(SPFUtils.getCompanyNo(this));
        edit_login_phone.setText(SPFUtils.getPhone(this));
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
        httpUtils.setOkListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Checks stop at the first field that is blank after trimming. For example, with
                // company and phone filled and a password of only spaces, only the password prompt
                // shows and no captcha opens.
                if (TextUtils.isEmpty(edit_login_companyno.getText().toString().trim())) {
                    Toast.makeText(this, "请输入企业编号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_login_phone.getText().toString().trim())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edit_login_pwd.getText().toString().trim())) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    setDialog();
                }
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_login_forget:
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
            default:
                break;
        }
    }

    private void setDialog() {
        // Each valid tap builds a new dialog and WebView. mCaptchaDialog always points to the
        // newest one, which is the one the bridge callbacks dismiss.
        mCaptchaDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_webview_layout, null);
        WebView webview = (WebView) root.findViewById(R.id.webview);
        // A transparent WebView background lets the dialog style show behind the page.
        webview.setBackgroundColor(0);
        mCaptchaDialog.setContentView(root);
        Window dialogWindow = mCaptchaDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog window is sized to the full screen width and height in pixels.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = getResources().getDisplayMetrics().heightPixels;
        dialogWindow.setAttributes(lp);
        WebViewUtils.getInstance().initViewSettings(webview.getSettings());
        WebViewUtils.getInstance().setWebViewClient(webview, this, null);
        // The page reaches testJsInterface under the name testInterface. Only methods marked
        // @JavascriptInterface are visible to it.
        webview.addJavascriptInterface(new testJsInterface(), "testInterface");
        webview.loadUrl("http://api.supplier.example:28080/index#/slidingCaptcha");
        mCaptchaDialog.show();
    }

    /**
     * Bridge methods are called on a WebView background thread, so each one moves to the UI thread
     * with runOnUiThread before it touches the dialog or the fields.
     */
    class testJsInterface {

        @JavascriptInterface
        public void captchaClose() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCaptchaDialog.dismiss();
                }
            });
        }

        @JavascriptInterface
        public void setVisibility() {
            captchaClose();
        }

        @JavascriptInterface
        public void captchaSuccess(final String key) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCaptchaDialog.dismiss();
                    httpUtils.getToken(edit_login_phone.getText().toString().trim(), edit_login_pwd.getText().toString().trim(),
                            edit_login_companyno.getText().toString().trim(), LoginActivity.this, key);
                }
            });
        }
    }

    /**
     * Shows resultMsg in a toast. No navigation happens here.
     */
    @Override
    public void login(String resultMsg) {
        Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void connectFail(String resultMsg) {
        // Shows the failure message the listener passes in.
        Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginFail() {
        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
    }
}
