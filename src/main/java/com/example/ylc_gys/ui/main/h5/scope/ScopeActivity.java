/*
 * Opens the business scope page: it runs the employee screen's setup first, so the WebView is
 * already configured, then replaces the title text and loads the scope path.
 */
package com.example.ylc_gys.ui.main.h5.scope;

import android.webkit.WebView;
import android.widget.TextView;

import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.main.h5.H5UrlUtil;
import com.example.ylc_gys.ui.main.h5.employee.EmployeeActivity;

/**
 * 经营范围：与公司员工同一种 H5 页面（SettingAndroid 接口、PaxWebChromeClient），加载 SCOPE_URL
 */
public class ScopeActivity extends EmployeeActivity {

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.txt_h5_title)).setText(R.string.scope_business);
    }

    @Override
    protected void initData() {
        super.initData();
        ((WebView) findViewById(R.id.h5_webview)).loadUrl("http://app.example:28080" + H5UrlUtil.SCOPE_URL);
    }
}
