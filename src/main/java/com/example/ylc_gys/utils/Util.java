/*
 * Static helpers that guess a MIME type from a file extension, mask the middle of a string, and
 * check an 11-digit mobile number format.
 */
package com.example.ylc_gys.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class Util {

    /**
     * 获取文件类型
     * @param url 文件url
     * @return  MIME 类型，无扩展名时为 application/octet-stream
     */
    public static String getMimeType(String url){
        String type = "application/octet-stream";
        // Uses the last dot anywhere in the URL; for example, "x/y/report.PDF" gives the extension
        // "pdf", which maps to application/pdf.
        int index = url.lastIndexOf(".");
        if(index != -1){
            String extension = url.substring(index + 1);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        // An extension unknown to MimeTypeMap returns null and falls back to the generic
        // octet-stream type.
        return type != null ? type : "application/octet-stream";
    }

    public static String secrecyString(String str) {
        String returnStr = "";
        // Null or empty input returns an empty string.
        if (TextUtils.isEmpty(str)) {
            return returnStr;
        }
        int showlength = 3;
        String replacestr = "*";

        int len = str.length();
        int strlen = len;
        // Strings of 7 or more characters keep their first 3 and last 4; for example,
        // "abcdefghijk" becomes "abc****hijk".
        if (len >= 7) {
            //保留前3位
            String startstr = str.substring(0, showlength);
            //保留后4位
            String endstr = str.substring(str.length() - 4, str.length());
            //隐藏的位数
            int replaceLen = strlen - 6 - 1; //总位数 减去 起始 减去 结束 = 隐藏位数
            StringBuilder builder = new StringBuilder();
            builder.append(startstr);
            for (int i = 0; i < replaceLen; i++) {

                builder.append(replacestr);
            }
            builder.append(endstr);
            return builder.toString();
        } else
            return str;
    }

    public static boolean isMobileNO(String mobiles) {

        String telRegex = "[1][3456789]\\d{9}";// "[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3、4、5、6、7、8、9，"\\d{9}"代表后面是9位0～9的数字
        // matches must cover the whole string, so only 11 digits starting with 1 followed by 3 to
        // 9 pass; null or empty input returns false.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }




}
