/*
 * Shows a web page inside a portrait screen with a native title bar and lets the page call into
 * the app through a JavaScript bridge for stored login data, the title-bar button, image type and
 * phone dialing. onCreate finds the views, configures the WebView, then registers the bridge and
 * loads the page. The first chrome client only waits for the page to finish loading, then replaces
 * itself with PaxWebChromeClient, which from then on receives image types and activity results.
 * The bridge runs off the UI thread and shares btnName, type and paxWebChromeClient with the UI
 * callbacks.
 */
package com.example.ylc_gys.ui.main.h5.invoiceregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.main.h5.PaxWebChromeClient;
import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.utils.StringUtils;
import com.example.ylc_gys.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceRegisterActivity extends Activity implements View.OnClickListener {
    private WebView mWebView;
    /**
     * Replaced by a new object on each getCurrentUser call and read nowhere else.
     */
    private JSONObject json;
    private ImageView img_left, iv_add;
    private TextView txt_title, txt_right;
    /**
     * Reference to this activity, used inside anonymous classes where this refers to the inner
     * object.
     */
    private Activity getActivity;
    /**
     * Stays null until the page first reaches 100% progress; callers check for null before using
     * it.
     */
    private PaxWebChromeClient paxWebChromeClient;
    /**
     * Values last received from the page; btnName is also handed to PaxWebChromeClient at
     * creation.
     */
    private String type,btnName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the employee screen, so the view ids looked up in initView exist
        // in it.
        setContentView(R.layout.activity_employee);
        // Order matters: the views must be looked up before initSetting configures mWebView, and
        // the settings must be in place before initData loads the page.
        initView();
        initSetting();
        initData();
    }

    protected void initView() {
        getActivity = this;
        img_left = (ImageView) findViewById(R.id.img_h5_left);
        iv_add = (ImageView) findViewById(R.id.iv_h5_add);
        txt_right = (TextView) findViewById(R.id.txt_h5_right);
        txt_title = (TextView) findViewById(R.id.txt_h5_title);
        mWebView = (WebView) findViewById(R.id.h5_webview);
        txt_title.setText("发票登记");
        // The keyboard starts hidden and the window resizes when it appears, so page inputs are
        // not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @SuppressLint("JavascriptInterface")
    protected void initData() {
        iv_add.setOnClickListener(this);
        img_left.setOnClickListener(this);
        // Visible from the start; the page can later hide or relabel it through setNavBarBtnName.
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);
        // Page script calls these methods as SettingAndroid.methodName; the WebView invokes them
        // on a background thread, not the UI thread.
        mWebView.addJavascriptInterface(new Object() {
                    /**
                     * 获取当前用户信息
                     */
                    @JavascriptInterface
                    public String getCurrentUser() {
                        // Builds a JSON object from the stored id and admin values and returns it
                        // as a string.
                        json = new JSONObject();
                        json.put("id", SPFUtils.getId(getActivity));
                        json.put("admin", SPFUtils.getAdmin(getActivity));
                        return json.toString();
                    }

                    /**
                     * 获取请求头token
                     */
                    @JavascriptInterface
                    public String getToken() {
                        // Returns the default given here when no login token has been saved.
                        return SPFUtils.getSpf(getActivity).getString("LOGIN_TOKEN", "");
                    }

                    /**
                     * 获取服务器ip
                     */
                    @JavascriptInterface
                    public String getIP() {
                        return "http://app.example:28080";
                    }

                    /**
                     * 获取公司id
                     */
                    @JavascriptInterface
                    public String getCompanyId() {
                        return SPFUtils.getCompanyId(getActivity);
                    }

                    /**
                     * 设置头部按钮名称
                     */
                    @JavascriptInterface
                    public void setNavBarBtnName(String titleBtnName) {
                        // Stored in the field so a PaxWebChromeClient created after this call
                        // starts with the same name.
                        btnName = StringUtils.fmtTitleBtnName(titleBtnName);
                        // Changes to views must happen on the UI thread, which this bridge call is
                        // not on.
                        runOnUiThread(new Runnable() { // 这里的runOnUiThread属于Activity的方法
                            public void run() {
                                // An empty name hides both controls, keeping the text's space by
                                // using INVISIBLE; "+" shows only the add icon; any other name,
                                // such as "Save", shows only the text button with that label.
                                if(StringUtils.isEmpty(btnName)){
                                    txt_right.setVisibility(View.INVISIBLE);
                                    iv_add.setVisibility(View.GONE);
                                }else {
                                    if (StringUtils.equalsIgnoreCase("+", btnName)) {
                                        txt_right.setVisibility(View.GONE);
                                        iv_add.setVisibility(View.VISIBLE);
                                    } else {
                                        txt_right.setVisibility(View.VISIBLE);
                                        iv_add.setVisibility(View.GONE);
                                        txt_right.setText(btnName);
                                    }
                                }
                            }
                        });
                    }

                    /**
                     * 调用相机相册
                     */
                    @JavascriptInterface
                    public void chooseImage(final String chooseType) {
                        // Until the first full page load paxWebChromeClient is null, and the type
                        // is only kept in the field.
                        type = StringUtils.fmt_H5_string(chooseType);
                        if (paxWebChromeClient != null) paxWebChromeClient.setType(type);
                    }
                    /**
                     * 拨打电话
                     * @param phone 要调用的电话号
                     */
                    @JavascriptInterface
                    public void makePhoneCall(String phone) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // must still start the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtils.fmt_H5_string(phone)));
                        startActivity(intent);
                    }
                },
                "SettingAndroid");
        setWebChromeClient();
        // Loaded after the bridge and chrome client are registered, so the page can call
        // SettingAndroid as soon as it runs.
        mWebView.loadUrl("http://app.example:28080/app#/pages/contract/invoiceRegister/invoiceRegisterList");
    }

    /**
     * 设置ChromeClient
     */
    private void setWebChromeClient() {
        // First-stage client: once progress reaches 100 it creates PaxWebChromeClient with the
        // current views and btnName and installs it instead of itself, so this code runs only
        // once.
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int i) {
                if(i == 100){
                    paxWebChromeClient = new PaxWebChromeClient(
                            getActivity,
                            txt_title,
                            txt_right,
                            iv_add,
                            btnName);
                    mWebView.setWebChromeClient(paxWebChromeClient);
                }
            }
        });
    }

    private void initSetting() {
        WebSettings webSettings = mWebView.getSettings();
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setVerticalScrollBarEnabled(false);
        /**初始化WebView设置*/
        WebViewUtils.getInstance().initViewSettings(webSettings);
        /**设置WebViewClient拦截URL跳转*/
        WebViewUtils.getInstance().setWebViewClient(mWebView, this, null);
    }
    /**
     * 点击返回上一页面而不是退出浏览器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history while there is some; otherwise the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 103 is handled here; super always receives the result too.
        switch (requestCode) {
            case 103:{
                // An empty result, which happens when the request is interrupted, is ignored.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    // Each grant result belongs to the permission at the same index.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    if (!deniedPermissions.isEmpty()) {
                        // A denied camera or album permission is only logged; nothing is shown to
                        // the user.
                        Log.e("cqcqcq", "请前往权限管理开启相机和相册相关权限");
                    }
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Before the swap to PaxWebChromeClient, results go only to super.
        if (paxWebChromeClient != null) paxWebChromeClient.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_h5_left:
                // Goes back in the page history when possible and otherwise finishes the activity.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_h5_add:
                // Both title-bar controls call the page's navigationBarButtonTap, so the page
                // alone decides the action; the call does nothing unless the page defines that
                // function.
                mWebView.loadUrl("javascript:navigationBarButtonTap()");
                break;
            case R.id.txt_h5_right:
                mWebView.loadUrl("javascript:navigationBarButtonTap()");
                break;
            default:
                break;
        }
    }
}
