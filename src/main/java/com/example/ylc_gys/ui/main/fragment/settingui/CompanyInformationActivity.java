/*
 * Shows a supplier's company record as a read-only form. initView binds the views and disables
 * both yes/no radio groups. initData sends a GET for the company id taken from the "userInfo"
 * intent extra, using the stored login token. The callback parses the JSON into CompanyBean2 and
 * fills every label. The parsed bean stays in modelBean so the two clickable rows can later pass
 * the first business image or application file path to their viewer activities. initData
 * dereferences userInfo, so initView must have run first.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.login.bean.UserInfo;
import com.example.ylc_gys.ui.main.fragment.bean.CompanyBean2;
import com.example.ylc_gys.utils.SPFUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

//公司信息界面
public class CompanyInformationActivity extends BaseToolBarActivity implements View.OnClickListener {

    /**
     * Several fields named edit_ are still declared as TextView and only ever receive setText
     * here, so every value on this screen is display-only.
     */
    private TextView tv_registered_capital, tv_setting_company_danwei, tv_setting_company_name, tv_setting_company_code, edit_setting_company_principal,
            tv_setting_company_province_address, tv_setting_company_city_address, edit_setting_company_detailed_address, tv_setting_company_nature,
            tv_setting_company_account_name, edit_setting_company_bank, edit_setting_company_bank_account,
            edit_setting_company_tax, et_project_remark;
    private RadioButton rb_report_yes, rb_report_no, rb_factory_yes, rb_factory_no;
    private LinearLayout ll_enterprise_profile, ll_data_sheet,tv_setting_company_address;
    private RadioGroup rg_factory_radioGroup;
    private UserInfo userInfo;
    /**
     * Province and city name-to-id maps, each filled with at most one entry in onResponse, and
     * only when the record has a province.
     */
    private HashMap<String, Integer> provinceMap = new HashMap<>();
    private HashMap<String, Integer> cityMap = new HashMap<>();
    /**
     * Null until a response is parsed; onClick checks it, so tapping a row before loading finishes
     * still opens the viewer, with an empty path.
     */
    private CompanyBean2 modelBean;
    /**
     * Mirrors the HTTP status seen in validateReponse.
     */
    private boolean isSuccessful;
    /**
     * Start empty so the extras passed in onClick are never null when no file exists; once set, a
     * path keeps its value across later taps.
     */
    private String yimgPath = "", rimgPath = "";
    private RadioGroup rg_report_radioGroup;//是否提供检测报告

    /**
     * Request codes that let a result tell which viewer returned: the enterprise-profile screen or
     * the data-sheet screen.
     */
    private static final int TEXT_Y_CASE = 220;
    private static final int TEXT_R_CASE = 320;

    @Override
    protected int getContentView() {
        return R.layout.activity_company_information;
    }

    @Override
    protected void initView() {
        setTopTitle("公司信息");
        // Must be present: initData calls getCompanyId on it without a null check.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        tv_registered_capital = (TextView) findViewById(R.id.tv_registered_capital);
        tv_setting_company_danwei = (TextView) findViewById(R.id.tv_setting_company_danwei);
        tv_setting_company_name = (TextView) findViewById(R.id.tv_setting_company_name);
        tv_setting_company_code = (TextView) findViewById(R.id.tv_setting_company_code);
        edit_setting_company_principal = (TextView) findViewById(R.id.edit_setting_company_principal);
        tv_setting_company_address = (LinearLayout) findViewById(R.id.tv_setting_company_address);
        tv_setting_company_province_address = (TextView) findViewById(R.id.tv_setting_company_province_address);
        tv_setting_company_city_address = (TextView) findViewById(R.id.tv_setting_company_city_address);
        edit_setting_company_detailed_address = (TextView) findViewById(R.id.edit_setting_company_detailed_address);
        tv_setting_company_nature = (TextView) findViewById(R.id.tv_setting_company_nature);
        tv_setting_company_account_name = (TextView) findViewById(R.id.tv_setting_company_account_name);
        edit_setting_company_bank = (TextView) findViewById(R.id.edit_setting_company_bank);
        edit_setting_company_bank_account = (TextView) findViewById(R.id.edit_setting_company_bank_account);
        edit_setting_company_tax = (TextView) findViewById(R.id.edit_setting_company_tax);
        rb_report_yes = (RadioButton) findViewById(R.id.rb_report_yes);
        rb_report_no = (RadioButton) findViewById(R.id.rb_report_no);
        rg_report_radioGroup = (RadioGroup) findViewById(R.id.rg_report_radioGroup);
        rb_factory_yes = (RadioButton) findViewById(R.id.rb_factory_yes);
        rb_factory_no = (RadioButton) findViewById(R.id.rb_factory_no);
        rg_factory_radioGroup = (RadioGroup) findViewById(R.id.rg_factory_radioGroup);
        et_project_remark = (TextView) findViewById(R.id.et_project_remark);
        ll_enterprise_profile = (LinearLayout) findViewById(R.id.ll_enterprise_profile);
        ll_data_sheet = (LinearLayout) findViewById(R.id.ll_data_sheet);
        ll_enterprise_profile.setOnClickListener(this);
        ll_data_sheet.setOnClickListener(this);
        // Disabling each child keeps the user from toggling the answers; setChecked in onResponse
        // still works on disabled buttons.
        for (int i = 0; i < rg_report_radioGroup.getChildCount(); i++) {
            rg_report_radioGroup.getChildAt(i).setEnabled(false);
        }
        for (int i = 0; i < rg_factory_radioGroup.getChildCount(); i++) {
            rg_factory_radioGroup.getChildAt(i).setEnabled(false);
        }
    }
    @Override
    protected void initData() {
        // The token comes from shared preferences under LOGIN_TOKEN and is empty if it was never
        // stored; the company id is appended to the path.
        OkHttpUtils.get()
                .url("http://api.example:28080/api/supplier/company/" + userInfo.getCompanyId())
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Authorization", "bearer" + SPFUtils.getSpf(CompanyInformationActivity.this).getString("LOGIN_TOKEN", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(CompanyInformationActivity.this, "获取公司信息失败", Toast.LENGTH_SHORT).show();
                    }

                    // Records the status; returning false makes the library treat a non-2xx reply
                    // as a failure, so onError shows the toast instead of onResponse parsing a
                    // body.
                    @Override
                    public boolean validateReponse(Response response, int id) {
                        CompanyInformationActivity.this.isSuccessful = response.isSuccessful();
                        return response.isSuccessful();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The result is kept in the field for onClick, and the null checks below
                        // guard against an empty or model-less reply.
                        modelBean = JSON.parseObject(response, CompanyBean2.class);
                        if (modelBean != null && modelBean.getModel() != null) {
                            tv_setting_company_name.setText(modelBean.getModel().getName());
                            tv_setting_company_code.setText(modelBean.getModel().getCompanyNo());
                            edit_setting_company_principal.setText(modelBean.getModel().getManager());
                            edit_setting_company_detailed_address.setText(modelBean.getModel().getDetailAddress());
                            tv_setting_company_account_name.setText(modelBean.getModel().getBankUserName());
                            edit_setting_company_bank.setText(modelBean.getModel().getOpenBankName());
                            edit_setting_company_bank_account.setText(modelBean.getModel().getPubBankAccount());
                            edit_setting_company_tax.setText(modelBean.getModel().getTaxNumber());
                            et_project_remark.setText(modelBean.getModel().getRemark());

                            // Appends the unit suffix to the raw number, so a capital of 500 is
                            // shown as 500 followed by the suffix.
                            tv_registered_capital.setText(modelBean.getModel().getRegisteredCapital()+"万元");
                            // With no province, only the city label gets the placeholder and the
                            // province label keeps its layout text; otherwise both names are shown
                            // and their ids recorded.
                            if (modelBean.getModel().getProvince() == null) {
                                tv_setting_company_city_address.setText("请选择");
                            } else {
                                tv_setting_company_province_address.setText(modelBean.getModel().getProvince().getName());
                                tv_setting_company_city_address.setText(modelBean.getModel().getCity().getName());
                                provinceMap.put(modelBean.getModel().getProvince().getName(), modelBean.getModel().getProvince().getId());
                                cityMap.put(modelBean.getModel().getCity().getName(), modelBean.getModel().getCity().getId());
                            }
                            // A null or empty category name shows the placeholder instead of blank
                            // text.
                            if (TextUtils.isEmpty(modelBean.getModel().getCategoryModel().getName())) {
                                tv_setting_company_danwei.setText("请选择");
                            } else {
                                tv_setting_company_danwei.setText(modelBean.getModel().getCategoryModel().getName());
                            }
                            // Matching is by substring; a value containing neither token leaves
                            // the label at its layout text. "SMALL_SCALE_TAXPAYER" does not
                            // contain "GENERAL_TAXPAYER", so the order of the checks does not
                            // matter.
                            if (TextUtils.isEmpty(modelBean.getModel().getTaxpayerNature())) {
                                tv_setting_company_nature.setText("请选择");
                            } else if (modelBean.getModel().getTaxpayerNature().contains("GENERAL_TAXPAYER")) {
                                tv_setting_company_nature.setText("一般纳税人");
                            } else if (modelBean.getModel().getTaxpayerNature().contains("SMALL_SCALE_TAXPAYER")) {
                                tv_setting_company_nature.setText("小规模纳税人");

                            }
                            // Exactly one button in each pair ends up checked, and a false flag
                            // selects the "no" button.
                            if (modelBean.getModel().isSupplyReport()) {
                                rb_report_yes.setChecked(true);
                            } else {
                                rb_report_no.setChecked(true);
                            }
                            if (modelBean.getModel().isOriginalFactory()) {
                                rb_factory_yes.setChecked(true);
                            } else {
                                rb_factory_no.setChecked(true);
                            }
                        }
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_enterprise_profile:
                // Only the first file in the list is used; with an empty list, yimgPath keeps its
                // previous value, which starts as "".
                if(modelBean != null && modelBean.getModel() != null && modelBean.getModel().getBusinessImgFileList().size()!=0){
                    yimgPath =   modelBean.getModel().getBusinessImgFileList().get(0).getHttpFilePath();
                }
                // The viewer receives the path under the "czp" key.
                startActivityForResult(new Intent(CompanyInformationActivity.this, EnterpriseProfileActivity.class).putExtra("czp", yimgPath), TEXT_Y_CASE);
                break;
            case R.id.ll_data_sheet:
                // Same rule as above for the application file list: take the first entry, or keep
                // the last or empty path.
                if(modelBean != null && modelBean.getModel() != null && modelBean.getModel().getApplyFileList().size()!=0){
                    rimgPath =  modelBean.getModel().getApplyFileList().get(0).getHttpFilePath();
                }
                // The viewer receives the path under the "Cdata" key.
                startActivityForResult(new Intent(CompanyInformationActivity.this, WarehousingSheetActivity.class).putExtra("Cdata", rimgPath), TEXT_R_CASE);
                break;
            default:
                break;
        }
    }
}
