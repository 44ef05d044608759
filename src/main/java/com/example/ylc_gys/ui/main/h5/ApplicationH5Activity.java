/*
 * Hosts the purchase-quotation H5 page in a WebView and bridges it to native code. onCreate runs
 * initView, initSetting and then initData, so the WebView settings and WebViewClient are in place
 * before the first loadUrl. initData exposes a JavaScript object named SettingAndroid, which reads
 * saved login data and drives the title bar buttons. It then installs a placeholder chrome client
 * that swaps in a PaxWebChromeClient once the first page finishes loading. Chooser and permission
 * results come back through onActivityResult and onRequestPermissionsResult.
 */
package com.example.ylc_gys.ui.main.h5;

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
import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.utils.StringUtils;
import com.example.ylc_gys.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购报价h5
 */
public class ApplicationH5Activity extends Activity implements View.OnClickListener {
    private WebView mWebView;

    /**
     * Holds this activity so the anonymous bridge and chrome client can pass it as a Context.
     */
    private Activity getActivity;
    private ImageView img_left, iv_add;
    private TextView txt_right, txt_title;
    private JSONObject json;
    /**
     * Stays null until the first page reaches 100% progress, so chooseImage and onActivityResult
     * forward nothing before then.
     */
    private PaxWebChromeClient paxWebChromeClient;
    private String btnName, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_infor_mation);
        initView();
        initSetting();
        initData();
    }

    protected void initView() {
        getActivity = this;
        img_left = findViewById(R.id.img_h5_left);
        iv_add = findViewById(R.id.iv_h5_add);
        txt_right = findViewById(R.id.txt_h5_right);
        txt_title = findViewById(R.id.txt_h5_title);
        mWebView = findViewById(R.id.h5_webview);
        txt_title.setText("采购报价");

        // Resizing keeps page inputs above the soft keyboard, and the hidden state keeps the
        // keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void initData() {
        //跳转到添加页面
        iv_add.setOnClickListener(this);
        img_left.setOnClickListener(this);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);
        // Page scripts call @JavascriptInterface methods on a WebView background thread, not the
        // UI thread, which is why setNavBarBtnName posts its view changes with runOnUiThread.
        mWebView.addJavascriptInterface(new Object() {
            //企微用户信息
            @JavascriptInterface
            public String getCurrentUser() {
                // A new JSONObject is built on every call, so the page always gets the current id
                // and admin values from SPFUtils.
                json = new JSONObject();
                json.put("id", SPFUtils.getId(getActivity));
                json.put("admin", SPFUtils.getAdmin(getActivity));
                return json.toString();
            }

            //用户token
            @JavascriptInterface
            public String getToken() {
                return SPFUtils.getSpf(getActivity).getString("LOGIN_TOKEN", "");
            }

            //当前ip
            @JavascriptInterface
            public String getIP() {
                return "http://h5.supplier.example:28080";
            }

            //companyId
            @JavascriptInterface
            public String getCompanyId() {
                return SPFUtils.getCompanyId(getActivity);
            }

            @JavascriptInterface
            public void setNavBarBtnName(String titleBtnName) {
                // The formatted name is kept in the activity field, and that field is what
                // PaxWebChromeClient receives when it is created.
                btnName = StringUtils.fmtTitleBtnName(titleBtnName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Three cases: an empty name hides both buttons, with the text kept
                        // INVISIBLE so it still holds its layout space; "+" shows only the add
                        // icon; any other name, such as Done, is shown as text.
                        if (StringUtils.isEmpty(btnName)) {
                            txt_right.setVisibility(View.INVISIBLE);
                            iv_add.setVisibility(View.GONE);
                        } else {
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
            @JavascriptInterface
            public void chooseImage(String chooseType) {
                type = StringUtils.fmt_H5_string(chooseType);
                // Setting the type also makes PaxWebChromeClient answer any pending chooser
                // callback with null, so the next file input opens a fresh chooser of the new
                // kind.
                if (paxWebChromeClient != null) paxWebChromeClient.setType(type);
            }
            @JavascriptInterface
            public void makePhoneCall(String phone) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtils.fmt_H5_string(phone)));
                startActivity(intent);
            }
        }, "SettingAndroid");
        setWebChromeClient();
        mWebView.loadUrl("http://h5.supplier.example:28080" + H5UrlUtil.PURCHASE_OFFER_URL);
    }

    /**
     * 拦截WebChromeClient事件
     */
    private void setWebChromeClient() {
        // Only this placeholder client sees onProgressChanged. Once it is replaced at 100%, later
        // page loads create no further PaxWebChromeClient, so that client and its permission
        // request are made only once.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    paxWebChromeClient = new PaxWebChromeClient(getActivity, txt_title, txt_right, iv_add,btnName);
                    mWebView.setWebChromeClient(paxWebChromeClient);
                }
            }
        });
    }

    private void initSetting() {
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setVerticalScrollBarEnabled(false);//垂直方向的滚动条是否有
        WebViewUtils.getInstance().initViewSettings(webSettings);
        WebViewUtils.getInstance().setWebViewClient(mWebView, this, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through the WebView's page history and reaches the default
        // handling only when no history is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();//返回上个页面

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 103 is the same value as the 0x67 request code that PaxWebChromeClient uses for
            // camera and storage permissions.
            case 103:
                if (grantResults.length <= 0) {
                    break;
                }
                // permissions and grantResults are parallel arrays, so index i pairs a name with
                // its result; a denial is only logged.
                List<String> deniedPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                if (!deniedPermissions.isEmpty()) {
                    Log.e("商机信息", "请前往权限管理开启相机和相册相关权限");
                }
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding lets the chrome client hand the picked or captured image to the page's file
        // input.
        if (paxWebChromeClient != null) paxWebChromeClient.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_h5_left:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();//返回上个页面
                } else {
                    finish();
                }
                break;
            case R.id.txt_h5_right:
            case R.id.iv_h5_add:
                // Both the text button and the add icon call the page's navigationBarButtonTap
                // function, so the page decides what the tap does.
                mWebView.loadUrl("javascript:navigationBarButtonTap()");
                break;


        }
    }
}
