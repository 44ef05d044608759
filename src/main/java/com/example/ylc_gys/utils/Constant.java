/*
 * Shared string constants: the server base address, the preferences file name, the token key, and
 * endpoint paths that callers append to IP to build request URLs.
 */
package com.example.ylc_gys.utils;

/**
 * 记录当前上线IP地址
 * 10.10.200.172:28000   测试环境
 */
public class Constant {

    /**
     * Used as the SharedPreferences file name by SPFUtils, not as a network path.
     */
    public static final String LOGIN_ADDRESS = "login_address";

    public static final String IP = "http://api.supplier.example:28080";

    public static final String TOKEN = "LOGIN_TOKEN";
    //登录
    public static final String USER_URL = "/api/sys/user/currentuser";
    public static final String LINKMAN_URL = "/api/supplier/linkman/getByUserId/";
    /**
     * Ends with "?" while the credentials are sent as form content in the request body.
     */
    public static final String TOKEN_URL = "/oauth/token?";
    public static final String COMPANY_URL = "/api/supplier/company/";
    public static final String PHONECAPTCHA_URL = "/phoneCaptcha/getPhoneCaptcha";
    public static final String REGISTER_URL = "/supplier/register/saveRegister";

    public static final String UPDATE_URL = "/api/sys/user/updatePassword";
    public static final String RESET_URL = "/sys/user/forgetPassword";
    public static final String CHANGEPHONE_URL = "/api/sys/user/changePhone";

    // 消息列表
    public static final String NOTICE_URL = "/api/supplier/notice/query";

}
