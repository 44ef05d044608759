/*
 * Maps named supplier API actions to HttpClientUtlis builders. Select-data and consultation
 * queries go through getPostDate, company updates through putCall, and user and linkman actions
 * through postCall. Every method returns a Call that has not been run.
 */
package com.example.ylc_gys.utils.HttpClientUtils;

import android.content.Context;

import okhttp3.Call;

public class ProHttpUtil {

    /**
     * Forwards the caller's body and path unchanged; queryFBConsultation below does exactly the
     * same.
     */
    public static Call queryConsultation(Context context, String strbody, String str ) {

    return HttpClientUtlis.getPostDate(context,strbody,str);

    }

    public static Call queryFBConsultation(Context mContext, String strbody, String str) {
        return HttpClientUtlis.getPostDate(mContext,strbody,str);
    }


    public static Call queryNature(Context mContext ) {

        // This fixed body asks only for the taxpayer-nature list. queryIndustry adds the industry
        // list, and the two-argument overload lets the caller choose the types.
        return HttpClientUtlis.getPostDate(mContext,"{\"selectDataType\": [\"TAXPAYER_NATURE_SELECT\"]}","/api/supplier/selectData/getSelectData");
    }


    public static Call queryIndustry(Context mContext ) {

        return HttpClientUtlis.getPostDate(mContext,"{\"selectDataType\": [\"TAXPAYER_NATURE_SELECT\",\"INDUSTRY_NAME_SELECT\"]}","/api/supplier/selectData/getSelectData");
    }


    public static Call queryNature(Context mContext, String strbody) {
        return HttpClientUtlis.getPostDate(mContext,strbody,"/api/supplier/selectData/getSelectData");
    }

    public static Call queryCompanyInfo(Context mContext, String strbody, String id) {
        // Sends PUT with id as the last path segment: id 42 gives "/api/supplier/company/42".
        return HttpClientUtlis.putCall(mContext,strbody,"/api/supplier/company/" + id);


    }

    public static Call changePwd(Context mContext, String strBody) {
        return HttpClientUtlis.postCall(mContext,strBody,"/api/sys/user/updatePassword");

    }

    public static Call queryContactList(Context mContext, String strbody) {
        return HttpClientUtlis.postCall(mContext,strbody,"/api/supplier/linkman/query");
    }

    public static Call putSetAdmins(Context mContext,String strbody) {
        // Sends POST through postCall, despite the method's name.
        return HttpClientUtlis.postCall(mContext,strbody,"/api/supplier/linkman/setAdmins");
    }

    public static Call submitPersonalDetails(Context mContext, String body) {
        return HttpClientUtlis.postCall(mContext,body,"/api/sys/user/modifyUserInfo");
    }
}
