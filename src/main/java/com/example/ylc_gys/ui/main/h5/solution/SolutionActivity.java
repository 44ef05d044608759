/*
 * Hosts a WebView that shows the industry solution list page and bridges it to native code.
 * onCreate must run initView first, because it finds mWebView and starts and binds
 * DownloadService; initSetting and initData then configure that view, register the SettingAndroid
 * JavaScript bridge and load the page. The page calls the bridge to read stored login data, drive
 * the header button, pick images, dial numbers and download files. downloadBinder stays null until
 * the service connects, and file requests made before then are dropped. Back key, header taps and
 * activity results are routed to the WebView history, page script or PaxWebChromeClient.
 */
package com.example.ylc_gys.ui.main.h5.solution;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.ylc_gys.R;
import com.example.ylc_gys.bean.H5OpenFileInfo;
import com.example.ylc_gys.ui.main.h5.PaxWebChromeClient;
import com.example.ylc_gys.ui.main.h5.download.DownloadService;
import com.example.ylc_gys.utils.Constant;
import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.utils.StringUtils;
import com.example.ylc_gys.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 行业方案
 */

public class SolutionActivity extends Activity implements View.OnClickListener {

    private WebView mWebView;
    /**
     * Always this activity; the anonymous bridge and chrome-client classes use it as their
     * Context.
     */
    private Activity getActivity;
    private JSONObject json;
    private PaxWebChromeClient paxWebChromeClient;
    /**
     * Written by the bridge's setNavBarBtnName and read on the UI thread and when
     * PaxWebChromeClient is created.
     */
    private String btnName;
    private TextView txt_title, txt_right;
    private ImageView img_left, iv_add;
    private String type;
    /**
     * Null until onServiceConnected runs; openFile checks it before downloading.
     */
    private DownloadService.DownloadBinder downloadBinder;

    /**
     * Kept so onDestroy can stop the same service it started.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee);
        initView();
        initSetting();
        initData();
        // Runs after the views and WebView are set up; the answer arrives in
        // onRequestPermissionsResult under the same code, 103.
        checkNeedPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The service was both started and bound, so it needs stopService and unbindService before
        // the platform will destroy it.
        if (intent != null) {
            stopService(intent);
        }
        unbindService(connection);
    }

    private void checkNeedPermissions() {
        // If either storage permission is missing, both are requested together.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 进入到这里代表没有权限.
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 103);
        }
    }

    private void initView() {
        getActivity = this;
        img_left = (ImageView) findViewById(R.id.img_h5_left);
        iv_add = (ImageView) findViewById(R.id.iv_h5_add);
        txt_right = (TextView) findViewById(R.id.txt_h5_right);
        txt_title = (TextView) findViewById(R.id.txt_h5_title);
        mWebView = (WebView) findViewById(R.id.h5_webview);

        txt_title.setText("行业方案");

        //解决键盘遮盖问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //关闭横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 启动并绑定下载服务
        intent = new Intent(getActivity, DownloadService.class);
        // From API 26 a background app may not start a plain service, so the foreground variant is
        // used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0以上系统使用前台服务方式
            startForegroundService(intent);
        } else {
            //8.0以下系统
            startService(intent);
        }
        // Binding as well as starting is what delivers the DownloadBinder through connection;
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only while DownloadService returns a DownloadBinder. The field is
            // never cleared, because onServiceDisconnected does nothing.
            downloadBinder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void initData() {

        iv_add.setOnClickListener(this);
        img_left.setOnClickListener(this);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);


        // The page sees this object under the name given as the second argument. Its methods run
        // on a WebView background thread, not the UI thread, which is why view changes are posted
        // with runOnUiThread.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface//这里的代码一定要加上，是4.2之后新加上的对jS接口的安全校验
            public String getCurrentUser() {
                // A new object is built on every call. id comes back as an empty string and admin
                // as false when nothing has been stored yet.
                json = new JSONObject();
                json.put("id", SPFUtils.getId(getActivity));
                json.put("admin", SPFUtils.getAdmin(getActivity));
                return json.toString();
            }

            @JavascriptInterface
            public String getToken() {   // 登录后回调获取 token
                // Returns an empty string when no token has been saved.
                return SPFUtils.getSpf(getActivity).getString(Constant.TOKEN, "");
            }

            @JavascriptInterface
            public String getIP() {   // 获取当前IP地址
                return Constant.IP;
            }

            @JavascriptInterface
            public String getCompanyId() {   // 获取公司id
                return SPFUtils.getCompanyId(getActivity);
            }

            /**
             * 设置 webviewTitle 按钮
             * @param titleBtnName  按钮名称
             */
            @JavascriptInterface
            public void setNavBarBtnName(final String titleBtnName) {
                // The formatted name picks one of three layouts: empty hides both controls, "+"
                // shows only the add icon, and any other text shows the text button.
                btnName = StringUtils.fmtTitleBtnName(titleBtnName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtils.isEmpty(btnName)) { // 为空设置右边按钮消失
                            // INVISIBLE keeps the text button's space in the title bar, while GONE
                            // on the icon removes it.
                            txt_right.setVisibility(View.INVISIBLE);
                            iv_add.setVisibility(View.GONE);
                        } else if (StringUtils.equalsIgnoreCase("+", btnName)) {
                            txt_right.setVisibility(View.GONE);
                            iv_add.setVisibility(View.VISIBLE);
                        } else {
                            txt_right.setVisibility(View.VISIBLE);
                            iv_add.setVisibility(View.GONE);
                            txt_right.setText(btnName);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void chooseImage(final String chooseType) {
                type = StringUtils.fmt_H5_string(chooseType);
                // Before the page first reaches full progress paxWebChromeClient is null, so the
                // type is only kept in the field.
                if (paxWebChromeClient != null) paxWebChromeClient.setType(type);
            }

            @JavascriptInterface
            public void makePhoneCall(String phone) {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtils.fmt_H5_string(phone)));
                // ACTION_DIAL opens the dialer with the number filled in. It places no call, so no
                // call permission is needed.
                startActivity(intent);
            }


            /**
             * 预览的方法
             */
            @JavascriptInterface
            public void openFile(String jsonUrl) {
                // The page sends a JSON string that is parsed into H5OpenFileInfo for the file URL
                // and display name.
                H5OpenFileInfo h5OpenFileInfo = com.alibaba.fastjson.JSON.parseObject(jsonUrl, H5OpenFileInfo.class);

                if (downloadBinder != null) {
                    // Takes the path from the last slash onward, keeping that slash; for example,
                    // ".../docs/a.pdf" gives "/a.pdf".
                    String filename = h5OpenFileInfo.getHttpFilePath().substring(h5OpenFileInfo.getHttpFilePath().lastIndexOf("/"));
                    downloadBinder.startDownload(h5OpenFileInfo.getHttpFilePath(), filename, h5OpenFileInfo.getFileName());
                }
            }
        }, "SettingAndroid");//名字要与H5定义的名字保持一致

        // 设置WebChromeClient
        setWebChromeClient();

        // 初始化完成后加载地址  路径为：Constant.IP+/app+ H5路由 “#”号后面的路径
        mWebView.loadUrl(Constant.IP + "/app#/pages/info/solution/solutionList");
    }

    private void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At the first 100 percent this client replaces itself with PaxWebChromeClient,
                // built with the btnName known at that moment. After the swap this anonymous
                // client gets no more callbacks.
                if (newProgress == 100) {
                    // 设置WebChromeClient
                    paxWebChromeClient = new PaxWebChromeClient(getActivity, txt_title, txt_right, iv_add, btnName);
                    mWebView.setWebChromeClient(paxWebChromeClient);
                }
            }
        });
    }


    /**
     * H5 界面 支持 H5存储方式，H5缓存方式
     */
    private void initSetting() {
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setVerticalScrollBarEnabled(false);//去掉纵向滑动条
        // The WebSettings and the WebViewClient setup are both delegated to WebViewUtils.
        WebViewUtils.getInstance().initViewSettings(webSettings);
        //WebViewClient就是帮助WebView处理各种通知、请求事件的类
        WebViewUtils.getInstance().setWebViewClient(mWebView, this, null);
    }

    /**
     * 实现系统返回按钮行为
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps through WebView history first, and only with no history left
        // falls through to the default behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            //点击的是返回键  并且页面有历史数据
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //安卓6.0 以上动态授权
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //权限申请返回结果
        switch (requestCode) {
            case 103:
                if (grantResults.length > 0) {
                    // Denied permissions are collected but only logged; the screen keeps running
                    // without them.
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    if (!deniedPermissions.isEmpty()) {
                        Log.e("cqcqcq", "请前往权限管理开启相机和相册相关权限");
                    }
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //调用系统相机之后的回调处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results such as a chosen image are forwarded to PaxWebChromeClient, and are lost if it
        // has not been created yet.
        if (paxWebChromeClient != null) paxWebChromeClient.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_h5_left:
                // Matches the back-key behaviour, but finishes the activity directly once history
                // is exhausted.
                if (mWebView.canGoBack()) {
                    //点击的是返回键  并且页面有历史数据
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_h5_add:    // 点击回调H5 设置的title 按钮监听事件
                // Both the add icon and the text button call the same global page function
                // navigationBarButtonTap; the page decides what the tap does.
                mWebView.loadUrl("javascript:navigationBarButtonTap()");
                break;
            case R.id.txt_h5_right:    // 点击回调H5 设置的title 按钮监听事件
                mWebView.loadUrl("javascript:navigationBarButtonTap()");
                break;
        }
    }
}
