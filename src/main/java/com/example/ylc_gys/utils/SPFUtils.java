/*
 * Static accessors over one private SharedPreferences file named by Constant.LOGIN_ADDRESS, which
 * HttpUtils also writes to directly. Each put opens its own editor and applies asynchronously;
 * getters return "" or false when a key is absent.
 */
package com.example.ylc_gys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description: SPFUtils
 */

public class SPFUtils {

    public static SharedPreferences getSpf(Context context) {
        // Fetched again on every call; the token stored under Constant.TOKEN lives in this same
        // file.
        return context.getSharedPreferences(Constant.LOGIN_ADDRESS, Context.MODE_PRIVATE);
    }
    //公司id
    public static String getCompanyId(Context context) {
        return getSpf(context).getString("companyId", "");
    }

    public static void putCompanyNo(Context context, String companyNo) {
        SharedPreferences.Editor edit = getSpf(context).edit();
        edit.putString("companyNo", companyNo);
        edit.apply();
    }

    //公司代码
    public static String getCompanyNo(Context context) {
        return getSpf(context).getString("companyNo", "");
    }

    public static void putPhone(Context context, String phone) {
        SharedPreferences.Editor edit = getSpf(context).edit();
        edit.putString("phone", phone);
        edit.apply();
    }

    //手机号
    public static String getPhone(Context context) {
        return getSpf(context).getString("phone", "");
    }

    public static void putCompanyId(Context context, String companyId) {
        SharedPreferences.Editor edit = getSpf(context).edit();
        edit.putString("companyId", companyId);
        edit.apply();
    }

    public static String getId(Context context) {
        // The key "Id" is case-sensitive and separate from the "userId" that HttpUtils writes.
        return getSpf(context).getString("Id", "");
    }

    public static void putId(Context context, String Id) {
        SharedPreferences.Editor edit = getSpf(context).edit();
        edit.putString("Id", Id);
        edit.apply();
    }

    public static void putAdmin(Context context, boolean admin) {
        SharedPreferences.Editor edit = getSpf(context).edit();
        edit.putBoolean("admin", admin);
        edit.apply();
    }

    public static Boolean getAdmin(Context context) {
        // The primitive result is boxed into a Boolean, so callers never receive null.
        return getSpf(context).getBoolean("admin", false);
    }

    public static void putLinkMan(Context context, boolean linkman) {
        SharedPreferences.Editor edit = getSpf(context).edit();
        edit.putBoolean("linkman", linkman);
        edit.apply();
    }

    public static Boolean getLinkMan(Context context) {
        // Stays false until getLinkMan in HttpUtils confirms a linkman with an id.
        return getSpf(context).getBoolean("linkman", false);
    }
}
