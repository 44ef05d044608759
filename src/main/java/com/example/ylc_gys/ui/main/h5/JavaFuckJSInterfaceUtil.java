/*
 * Gives a page running in a WebView a JavaScript bridge for the login token, the host address and
 * company id given at construction, the title button text, closing the activity and opening the
 * dialer. Page scripts call its @JavascriptInterface methods on a WebView background thread, so
 * setNavBarBtnName posts its view changes to the UI thread.
 */
package com.example.ylc_gys.ui.main.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.utils.StringUtils;

public class JavaFuckJSInterfaceUtil {
    private Activity activity;
    private String ip;
    private String companyId;
    private String titleBtnName;
    private TextView txt_right ;
    /**
     * Static, so every instance and page share the last name any of them set.
     */
    public static String btnName;

    public JavaFuckJSInterfaceUtil(Activity activity, String ip, String companyId) {
        this.activity = activity;
        this.ip = ip;
        this.companyId = companyId;
    }
    /**
     * Without this text view, setNavBarBtnName only updates btnName.
     */
    public JavaFuckJSInterfaceUtil(Activity activity, String ip, String companyId,TextView txt_right) {
        this.activity = activity;
        this.ip = ip;
        this.companyId = companyId;
        this.txt_right=txt_right;
    }

    @JavascriptInterface
    public void setNavBarBtnName(String titleBtnName){
        btnName=StringUtils.fmtTitleBtnName(titleBtnName);
        //JS回调不在主线程，界面更新切回主线程
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (txt_right == null) return;
                if (StringUtils.isEmpty(btnName)){
                    txt_right.setVisibility(View.GONE);
                    txt_right.setText("");
                }else {
                    // "+" keeps the text view hidden and only stores "+" as its text, since this
                    // class has no add icon.
                    if (StringUtils.equalsIgnoreCase("+",btnName)){
                        txt_right.setVisibility(View.GONE);
                        txt_right.setText("+");
                    }else {
                        txt_right.setVisibility(View.VISIBLE);
                        txt_right.setVisibility(View.VISIBLE);
                        txt_right.setText(btnName);
                    }

                }
            }
        });


    }


    @JavascriptInterface
    public String getToken(){
        // Returns an empty string, not null, when no token has been saved.
        return SPFUtils.getSpf(activity).getString("LOGIN_TOKEN", "");

    }

    @JavascriptInterface
    public String getIP(){
        return ip;
    }

    @JavascriptInterface
    public String getCompanyId(){
        return companyId;
    }

    @JavascriptInterface
    public void openActivity(final String companyId){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //销毁
    @JavascriptInterface
    public void closeActivity(){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
    //拨打电话
    @JavascriptInterface
    public void makePhoneCall(String phone) {
        // The number is used exactly as the page sent it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
