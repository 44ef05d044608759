/*
 * Lets the user edit a company record that arrives as a CompanyBean2 extra, upload any newly
 * picked license or warehousing-sheet file, and post the whole record back to the server. initData
 * fills the form and seeds the path and id state from the record. The pickers fetch option lists
 * over HTTP and show them in dialogs that write back into the labels and the name-to-id maps. Two
 * child activities return file paths through onActivityResult. submit validates the form and asks
 * for confirmation, then control always runs doUpload, doLiUpload and doSubmit in that order, each
 * starting the next only after its own upload succeeds or is skipped.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.main.fragment.bean.AirFileInfo;
import com.example.ylc_gys.ui.main.fragment.bean.CompanyBean2;
import com.example.ylc_gys.ui.main.fragment.bean.FileListBean;
import com.example.ylc_gys.ui.main.fragment.bean.NatureTaxpayerBean;
import com.example.ylc_gys.ui.main.fragment.bean.UnitBean;
import com.example.ylc_gys.utils.HttpClientUtils.HttpClientUtlis;
import com.example.ylc_gys.utils.HttpClientUtils.ProHttpUtil;
import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.widget.DialogListener;
import com.example.ylc_gys.widget.NatureInfo;
import com.example.ylc_gys.widget.SimpleIntIdInfo;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 公司编辑资料
 */
public class CompanyInformationEditActivity extends BaseToolBarActivity implements View.OnClickListener {
    /**
     * These labels hold values that are either read-only or picked from dialogs; submit and
     * doSubmit read their displayed text back, and province and city ids are derived from that
     * text, so what a label shows is what gets sent.
     */
    private TextView tv_setting_company_name, tv_setting_company_code, tv_setting_company_province_address,
            tv_setting_company_city_address, tv_setting_company_nature, tv_setting_company_danwei;

    /**
     * Free-text inputs; submit trims each one and rejects an empty value before anything is
     * uploaded or sent.
     */
    private EditText tv_setting_company_account_name, edit_setting_company_bank,
            edit_setting_company_detailed_address, edit_setting_company_bank_account,
            et_registered_capital, edit_setting_company_principal, edit_setting_company_tax, et_project_remark;
    /**
     * Clickable rows: the two profile rows open the file activities, and the address row starts
     * the province picker, which in turn opens the city picker.
     */
    private LinearLayout ll_enterprise_profile, ll_data_sheet, tv_setting_company_address;
    /**
     * Maps a province name to its id. initData seeds it with the saved province and each
     * getProvince response adds the fetched list; doSubmit resolves the displayed name through it.
     * If two entries share a name, the later id wins.
     */
    private HashMap<String, Integer> provinceMap = new HashMap<>();
    /**
     * Maps a city name to its id, seeded like provinceMap; getCity clears it before each fetch, so
     * it only holds the cities of the last chosen province.
     */
    private HashMap<String, Integer> cityMap = new HashMap<>();

    /**
     * Taxpayer nature name to id, filled from each getNature response.
     */
    private HashMap<String, String> nature = new HashMap<>();

    /**
     * Unit type name to id, filled each time the unit type list is fetched.
     */
    private HashMap<String, String> danwei = new HashMap<>();

    private String provinceStr, cityStr;
    private Button btn_company_information_submit;
    /**
     * Record passed in by the caller; initData reads the form values from it, and doSubmit copies
     * its ids and every field the form does not show back into the request so they go back
     * unchanged.
     */
    private CompanyBean2 modelBean;
    /**
     * Request codes for the two child activities; onActivityResult tells the results apart by
     * them, so the two values must stay distinct.
     */
    private static final int Y_CASE = 200;
    private static final int R_CASE = 300;
    /**
     * Each of these paths holds either a server path starting with http, seeded by initData, or
     * the value a child activity returned; only values not starting with http are uploaded on
     * submit.
     */
    private String photos;//入库资料表
    private String licensePath;//营业执照
    /**
     * Last file record parsed from a successful license upload; written only on the main thread.
     */
    private FileListBean.ModelBean fileListBean;
    /**
     * New license entries tagged ADD and businessImgFile; when non-empty it replaces the saved
     * business image list in doSubmit. doUpload clears it before each license upload.
     */
    private List<AirFileInfo> mIdUpload = new ArrayList<>();

    /**
     * New warehousing-sheet entries tagged ADD and applyFile; when non-empty it replaces the saved
     * apply file list in doSubmit.
     */
    private List<AirFileInfo> mLiUpload = new ArrayList<>();
    private RadioButton rb_report_yes, rb_report_no, rb_factory_yes, rb_factory_no;
    private RadioGroup rg_report_radioGroup, rg_factory_radioGroup;
    /**
     * Paths handed to the child activities as the extras zp and data; they start as empty strings,
     * not null.
     */
    private String yimgPath = "", rimgPath = "";

    /**
     * Fields of the unit type picked in the dialog. DanweiID stays null until a pick is made, and
     * doSubmit uses that null to keep the saved category instead.
     */
    private String Danweivalue, DanweiKey, DanweiID, DanweiName, DanweiLabel;

    @Override
    protected int getContentView() {
        return R.layout.activity_company_information_edit;
    }

    @Override
    protected void initView() {
        setTopTitle("公司信息");
    }

    /**
     * Views are bound and listeners attached before the modelBean branch because every setText
     * below needs them. When no record was passed, the form stays as the layout defines it and
     * every state field keeps its default.
     */
    @Override
    protected void initData() {
        getIntent().getIntExtra("status", 0);
        modelBean = (CompanyBean2) getIntent().getSerializableExtra("modelBean");
        tv_setting_company_name = findViewById(R.id.tv_setting_company_name);
        tv_setting_company_code = findViewById(R.id.tv_setting_company_code);
        edit_setting_company_principal = findViewById(R.id.edit_setting_company_principal);
        tv_setting_company_address = findViewById(R.id.tv_setting_company_address);
        tv_setting_company_province_address = findViewById(R.id.tv_setting_company_province_address);
        tv_setting_company_city_address = findViewById(R.id.tv_setting_company_city_address);
        edit_setting_company_detailed_address = findViewById(R.id.edit_setting_company_detailed_address);
        tv_setting_company_nature = findViewById(R.id.tv_setting_company_nature);
        tv_setting_company_danwei = findViewById(R.id.tv_setting_company_danwei);
        tv_setting_company_account_name = findViewById(R.id.tv_setting_company_account_name);
        edit_setting_company_bank = findViewById(R.id.edit_setting_company_bank);
        et_registered_capital = findViewById(R.id.et_registered_capital);
        edit_setting_company_bank_account = findViewById(R.id.edit_setting_company_bank_account);
        edit_setting_company_tax = findViewById(R.id.edit_setting_company_tax);
        rb_report_yes = findViewById(R.id.rb_report_yes);
        rb_report_no = findViewById(R.id.rb_report_no);
        rg_report_radioGroup = findViewById(R.id.rg_report_radioGroup);
        rb_factory_yes = findViewById(R.id.rb_factory_yes);
        rb_factory_no = findViewById(R.id.rb_factory_no);
        rg_factory_radioGroup = findViewById(R.id.rg_factory_radioGroup);
        et_project_remark = findViewById(R.id.et_project_remark);
        ll_enterprise_profile = findViewById(R.id.ll_enterprise_profile);
        ll_data_sheet = findViewById(R.id.ll_data_sheet);
        btn_company_information_submit = findViewById(R.id.btn_company_information_submit);
        tv_setting_company_nature.setOnClickListener(this);
        tv_setting_company_danwei.setOnClickListener(this);
        ll_enterprise_profile.setOnClickListener(this);
        ll_data_sheet.setOnClickListener(this);
        tv_setting_company_address.setOnClickListener(this);
        btn_company_information_submit.setOnClickListener(this);
        if (modelBean != null) {
            tv_setting_company_name.setText(modelBean.getModel().getName());
            tv_setting_company_code.setText(modelBean.getModel().getCompanyNo());
            edit_setting_company_principal.setText(modelBean.getModel().getManager());
            edit_setting_company_detailed_address.setText(modelBean.getModel().getDetailAddress());
            tv_setting_company_account_name.setText(modelBean.getModel().getBankUserName());
            edit_setting_company_bank.setText(modelBean.getModel().getOpenBankName());
            edit_setting_company_bank_account.setText(modelBean.getModel().getPubBankAccount());
            edit_setting_company_tax.setText(modelBean.getModel().getTaxNumber());
            et_project_remark.setText(modelBean.getModel().getRemark());
            // Concatenating with the empty string turns the capital into text, so a capital of 500
            // shows as 500 in the input.
            et_registered_capital.setText("" + modelBean.getModel().getRegisteredCapital());
            // Without a saved province only the city label gets the placeholder and neither map is
            // seeded. With one, both names are shown and put into the maps, so an untouched
            // address still resolves to ids in doSubmit; for example, a saved province named A
            // with id 3 gives provinceMap {A=3}.
            if (modelBean.getModel().getProvince() == null) {
                tv_setting_company_city_address.setText("请选择");
            } else {
                tv_setting_company_province_address.setText(modelBean.getModel().getProvince().getName());
                tv_setting_company_city_address.setText(modelBean.getModel().getCity().getName());
                provinceMap.put(modelBean.getModel().getProvince().getName(), modelBean.getModel().getProvince().getId());
                cityMap.put(modelBean.getModel().getCity().getName(), modelBean.getModel().getCity().getId());
            }
            // The placeholder written here is the exact text submit treats as no unit type chosen.
            if (TextUtils.isEmpty(modelBean.getModel().getCategoryModel().getName())) {
                tv_setting_company_danwei.setText("请选择");
            } else {
                tv_setting_company_danwei.setText(modelBean.getModel().getCategoryModel().getName());
            }
            // contains is used, so any stored value holding GENERAL_TAXPAYER shows as 一般纳税人 and
            // one holding SMALL_SCALE_TAXPAYER as 小规模纳税人; any other non-empty value leaves the
            // label as the layout sets it. doSubmit maps these two labels back to the codes.
            if (TextUtils.isEmpty(modelBean.getModel().getTaxpayerNature())) {
                tv_setting_company_nature.setText("请选择");
            } else if (modelBean.getModel().getTaxpayerNature().contains("GENERAL_TAXPAYER")) {
                tv_setting_company_nature.setText("一般纳税人");
            } else if (modelBean.getModel().getTaxpayerNature().contains("SMALL_SCALE_TAXPAYER")) {
                tv_setting_company_nature.setText("小规模纳税人");
            }
            // Each yes/no pair mirrors a boolean of the record; doSubmit sends only whether the
            // yes button is checked, so a checked no button is sent as false.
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
            // Only the first file of each list is used. Its server path seeds licensePath or
            // photos, so an unchanged file is later recognised as already uploaded and is not sent
            // again.
            if (modelBean.getModel().getBusinessImgFileList().size() != 0) {
                if (modelBean.getModel().getBusinessImgFileList().get(0).getHttpFilePath() != null) {
                    licensePath = modelBean.getModel().getBusinessImgFileList().get(0).getHttpFilePath();
                }
            }

            if (modelBean.getModel().getApplyFileList().size() != 0) {
                if (modelBean.getModel().getApplyFileList().get(0).getHttpFilePath() != null) {
                    photos = modelBean.getModel().getApplyFileList().get(0).getHttpFilePath();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_company_information_submit:
                submit();
                break;
            // The path handed to the profile screen comes from licensePath when it is set, which
            // holds either the seeded server path or the path returned by an earlier visit, so
            // reopening shows the latest pick; otherwise it falls back to the record's first
            // business image.
            case R.id.ll_enterprise_profile:
                if (licensePath != null) {
                    yimgPath = licensePath;
                } else if (licensePath != null) {
                    yimgPath = licensePath;
                } else if (modelBean.getModel() != null) {
                    if (modelBean.getModel().getBusinessImgFileList().size() != 0) {
                        yimgPath = modelBean.getModel().getBusinessImgFileList().get(0).getHttpFilePath();
                        licensePath = modelBean.getModel().getBusinessImgFileList().get(0).getHttpFilePath();
                    } else {
                        yimgPath = licensePath;
                    }
                }
                // The result comes back under Y_CASE with the same zp key, which onActivityResult
                // stores in licensePath.
                startActivityForResult(new Intent(this, EnterpriseProfileActivity.class).putExtra("zp", yimgPath), Y_CASE);
                break;
            // Same choice for the warehousing sheet: photos first, then the record's first apply
            // file; the result returns under R_CASE with the key data.
            case R.id.ll_data_sheet:
                //传入库资料表
                if (photos != null) {
                    rimgPath = photos;
                } else if (modelBean.getModel() != null) {
                    if (modelBean.getModel().getApplyFileList().size() != 0) {
                        rimgPath = modelBean.getModel().getApplyFileList().get(0).getHttpFilePath();
                        photos = modelBean.getModel().getApplyFileList().get(0).getHttpFilePath();
                    } else {
                        rimgPath = photos;
                    }
                }
                startActivityForResult(new Intent(this, WarehousingSheetActivity.class).putExtra("data", rimgPath), R_CASE);
                break;
            case R.id.tv_setting_company_nature:
                getNature();
                break;
            // Unit types are fetched through an overload of queryNature whose request body selects
            // SUPPLIER_CATEGORY. The okhttp3 callback runs off the main thread, so the dialog is
            // posted with runOnUiThread. On failure nothing happens and the label keeps its text.
            case R.id.tv_setting_company_danwei:
                Call call = ProHttpUtil.queryNature(this, "{\"selectDataType\": [\"SUPPLIER_CATEGORY\"]}");
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json = response.body().string();
                        // The body is parsed into UnitBean, written back to JSON with Gson and
                        // parsed again, so the supplierCategoryList array can be read as a List of
                        // NatureInfo through a TypeReference.
                        UnitBean unitBean = JSONObject.parseObject(json, UnitBean.class);
                        UnitBean.ModelBean model = unitBean.getModel();
//初始化一个转换器
                        Gson gson = new Gson();
                        String s = gson.toJson(model);
                        //拿到数组转换，并做处理
                        JSONArray entity = JSONObject.parseObject(s).getJSONArray("supplierCategoryList");
                        Type type = new TypeReference<List<NatureInfo>>() {
                        }.getType();
                        final List<NatureInfo> list = JSONObject.parseObject(entity.toString(), type);
                        // An empty or missing list shows no dialog. labels is built in the same
                        // order as list, so the index the dialog reports picks the matching entry.
                        if (list != null && list.size() > 0) {
                            final String[] labels = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                labels[i] = list.get(i).getName();
                                danwei.put(list.get(i).getName(), list.get(i).getId());
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(mContext)
                                            .setItems(labels, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // All five fields of the chosen entry are kept so
                                                    // doSubmit can rebuild a NatureInfo; setting
                                                    // DanweiID is what switches doSubmit from the saved
                                                    // category to this pick.
                                                    Danweivalue = list.get(which).getValue();
                                                    DanweiID = list.get(which).getId();
                                                    DanweiKey = list.get(which).getKey();
                                                    DanweiLabel = list.get(which).getLabel();
                                                    DanweiName = list.get(which).getName();
                                                    tv_setting_company_danwei.setText(labels[which]);
                                                }
                                            }).show();
                                }
                            });
                        }
                    }
                });
                break;
            // Address editing always starts at the province list; a city can only be chosen after
            // a province.
            case R.id.tv_setting_company_address:
                getProvince();
                break;
            default:
                break;
        }

    }

    /**
     * Only an OK result carrying extras updates a path. A cancelled child activity leaves
     * licensePath or photos as they were, so the earlier file is still used on submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null)
            switch (requestCode) {
                case Y_CASE:
                    licensePath = data.getStringExtra("zp");
                    break;
                case R_CASE:
                    photos = data.getStringExtra("data");
                    break;
                default:
                    break;
            }
    }

    //提交
    private void submit() {
        // Checks run top to bottom and stop at the first failure with a toast, so the user fixes
        // one field at a time, and nothing is uploaded or sent until every check passes.
        String principal = edit_setting_company_principal.getText().toString().trim();
        if (TextUtils.isEmpty(principal)) {
            Toast.makeText(this, "请输入法定代表人", Toast.LENGTH_SHORT).show();
            return;
        }
        // Province and city labels are checked only for emptiness. Picking a new province blanks
        // the city label, so this check makes the user pick a city of the new province before
        // submitting.
        String gsaddress = tv_setting_company_province_address.getText().toString().trim();
        if (TextUtils.isEmpty(gsaddress)) {
            Toast.makeText(this, "请选择公司地址", Toast.LENGTH_SHORT).show();
            return;
        }
        String gscityaddress = tv_setting_company_city_address.getText().toString().trim();
        if (TextUtils.isEmpty(gscityaddress)) {
            Toast.makeText(this, "请选择公司地址", Toast.LENGTH_SHORT).show();
            return;
        }
        String address = edit_setting_company_detailed_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Besides empty text, the placeholder 请选择 that initData writes counts as no choice;
        // taxpayer nature below follows the same rule.
        String danwei = tv_setting_company_danwei.getText().toString().trim();
        if (TextUtils.isEmpty(danwei) || danwei.equals("请选择")) {
            Toast.makeText(this, "请选择单位类型", Toast.LENGTH_SHORT).show();
            return;
        }
        String capital = et_registered_capital.getText().toString().trim();
        if (TextUtils.isEmpty(capital)) {
            Toast.makeText(this, "请输入注册资金", Toast.LENGTH_SHORT).show();
            return;
        }
        String nsr = tv_setting_company_nature.getText().toString().trim();
        if (TextUtils.isEmpty(nsr) || nsr.equals("请选择")) {
            Toast.makeText(this, "请选择纳税人性质", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = tv_setting_company_account_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入账户名称", Toast.LENGTH_SHORT).show();
            return;
        }
        String bank = edit_setting_company_bank.getText().toString().trim();
        if (TextUtils.isEmpty(bank)) {
            Toast.makeText(this, "请输入开户银行", Toast.LENGTH_SHORT).show();
            return;
        }
        String account = edit_setting_company_bank_account.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入银行账号", Toast.LENGTH_SHORT).show();
            return;
        }
        String tax = edit_setting_company_tax.getText().toString().trim();
        if (TextUtils.isEmpty(tax)) {
            Toast.makeText(this, "请输入税号", Toast.LENGTH_SHORT).show();
            return;
        }
        String remark = et_project_remark.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            Toast.makeText(this, "请输入营业执照经营范围", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both files are required, but either may already be a server path; doUpload and
        // doLiUpload decide which of them actually needs uploading.
        if (TextUtils.isEmpty(licensePath)) {
            Toast.makeText(this, "请上传营业执照", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(licensePath)) {
            Toast.makeText(this, "请上传营业执照", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(photos)) {
            Toast.makeText(this, "请上传入库资料表", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(photos)) {
            Toast.makeText(this, "请上传入库资料表", Toast.LENGTH_SHORT).show();
            return;
        }
        // The upload chain starts only from the confirm listener passed here, so dismissing the
        // dialog leaves all state untouched.
        showAlertTip("确定提交？", new DialogListener() {
            @Override
            public void onDialogClick(View view) {
                doUpload();
            }

        }, null);
    }

    /**
     * Fetches the taxpayer nature list and lets the user pick one. Only the label text is set;
     * doSubmit maps that text to a code, so a picked name other than the two known labels is sent
     * as an empty nature. The callback runs off the main thread, hence runOnUiThread for the
     * dialog, and a failure shows nothing.
     */
    private void getNature() {
        Call call = ProHttpUtil.queryNature(this);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // Same parse, Gson and re-parse round trip as the unit type picker, here reading
                // the taxpayerNatureList array.
                NatureTaxpayerBean natureTaxpayerBean = JSONObject.parseObject(json, NatureTaxpayerBean.class);
                NatureTaxpayerBean.ModelBean model = natureTaxpayerBean.getModel();

                Gson gson = new Gson();
                String s = gson.toJson(model);
                JSONArray entity = JSONObject.parseObject(s).getJSONArray("taxpayerNatureList");
                Type type = new TypeReference<List<NatureInfo>>() {
                }.getType();
                final List<NatureInfo> list = JSONObject.parseObject(entity.toString(), type);
                // An empty list shows no dialog; labels follows the list's order, so the index the
                // dialog reports matches the entry.
                if (list != null && list.size() > 0) {
                    final String[] labels = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        labels[i] = list.get(i).getName();
                        nature.put(list.get(i).getName(), list.get(i).getId());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(mContext)
                                    .setItems(labels, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            tv_setting_company_nature.setText(labels[which]);
                                        }
                                    }).show();
                        }
                    });
                }

            }
        });
    }

    /**
     * First link of the submit chain. A licensePath not starting with http, such as a local
     * /sdcard/a.jpg, is uploaded and the chain continues from the upload's success callback; one
     * starting with http is already on the server, so control goes straight on to doLiUpload with
     * mIdUpload left as it is, and doSubmit then resends the saved list when it is empty.
     */
    private void doUpload() {
        List<String> toUpload = new ArrayList<>();
        if (!licensePath.startsWith("http")) {
            toUpload.add(licensePath);
        } else {
            doLiUpload();
        }
        if (toUpload.size() > 0) {
            // Cleared so an entry from an earlier attempt is not sent twice. The progress shown
            // here is dismissed on every failure path or later in the chain.
            mIdUpload.clear();
            showProgress("请稍等");
            Call call = HttpClientUtlis.multiUpFile(mContext, toUpload);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            Toast.makeText(CompanyInformationEditActivity.this, "上传营业执照请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    String string = response.body().string();
                    JSONObject jsonObject = JSONObject.parseObject(string);
                    String errorCode = jsonObject.getString("errorCode");
                    // Success needs errorCode 0, an HTTP success status and a non-null model;
                    // every other outcome dismisses the progress, shows a toast and ends the chain
                    // without submitting anything.
                    if (TextUtils.equals("0", errorCode)) {
                        if (response.isSuccessful()) {//操作成功，提交，调取提交信息的http提交请求
                            final JSONObject js = jsonObject.getJSONObject("model");
                            if (js != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Parsing and the list change run on the main thread, so
                                        // mIdUpload is only touched there. The server's file
                                        // record is copied field by field into an AirFileInfo
                                        // tagged ADD and businessImgFile, the shape doSubmit
                                        // sends.
                                        fileListBean = JSON.parseObject(js.toString(), FileListBean.ModelBean.class);
                                        AirFileInfo air = new AirFileInfo();
                                        air.setOperate("ADD");
                                        air.setType("businessImgFile");
                                        AirFileInfo.AirFileBean airFileInfo = new AirFileInfo.AirFileBean();
                                        airFileInfo.setId(fileListBean.getId());
                                        airFileInfo.setCompanyId(fileListBean.getCompanyId());
                                        airFileInfo.setContentType(fileListBean.getContentType());
                                        airFileInfo.setCreationDate(fileListBean.getCreationDate());
                                        airFileInfo.setCreationId(fileListBean.getCreationId());
                                        airFileInfo.setCreationName(fileListBean.getCreationName());
                                        airFileInfo.setEnabled(fileListBean.isEnabled());
                                        airFileInfo.setFileName(fileListBean.getFileName());
                                        airFileInfo.setFilePath(fileListBean.getFilePath());
                                        airFileInfo.setFileSize(fileListBean.getFileSize());
                                        airFileInfo.setHttpFilePath(fileListBean.getHttpFilePath());
                                        airFileInfo.setModificationDate(fileListBean.getModificationDate());
                                        airFileInfo.setModificationId(fileListBean.getModificationId());
                                        airFileInfo.setModificationName(fileListBean.getModificationName());
                                        airFileInfo.setOrderNo(fileListBean.getOrderNo());
                                        air.setAirFile(airFileInfo);
                                        if (air != null) {
                                            // The next upload starts only after this entry is
                                            // added, which keeps the license step strictly before
                                            // the sheet step.
                                            mIdUpload.add(air);
                                            doLiUpload();
                                        }
                                    }

                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        Toast.makeText(CompanyInformationEditActivity.this, "上传营业执照失败！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    Toast.makeText(CompanyInformationEditActivity.this, "上传营业执照失败！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                Toast.makeText(CompanyInformationEditActivity.this, "上传营业执照失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        }

    }

    /**
     * Second link of the chain, with the same rule for photos: a path not starting with http is
     * uploaded and wrapped as an applyFile entry, while one starting with http goes straight to
     * doSubmit. It is reached from doUpload, either directly or from the license upload's success.
     */
    private void doLiUpload() {
        List<String> toUpload = new ArrayList<>();
        if (!photos.startsWith("http")) {
            toUpload.add(photos);
        } else {
            doSubmit();
        }
        if (toUpload.size() > 0) {
            Call call = HttpClientUtlis.multiUpFile(mContext, toUpload);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            Toast.makeText(CompanyInformationEditActivity.this, "上传入库申请表请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    String string = response.body().string();
                    JSONObject jsonObject = JSONObject.parseObject(string);
                    String errorCode = jsonObject.getString("errorCode");
                    if (TextUtils.equals("0", errorCode)) {
                        // Here errorCode 0, an HTTP success status and a non-null model are all
                        // checked before the main-thread post; any other outcome dismisses the
                        // progress and ends the chain with a toast.
                        if (response.isSuccessful() && jsonObject.getJSONObject("model") != null) {//操作成功，提交，调取提交信息的http提交请求
                            final JSONObject js = jsonObject.getJSONObject("model");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The uploaded sheet's file record is copied into an
                                    // AirFileInfo tagged ADD and applyFile; the progress is
                                    // dismissed before doSubmit runs.
                                    FileListBean.ModelBean fileList = JSON.parseObject(js.toString(), FileListBean.ModelBean.class);
                                    AirFileInfo air = new AirFileInfo();
                                    air.setOperate("ADD");
                                    air.setType("applyFile");
                                    AirFileInfo.AirFileBean airFileInfo = new AirFileInfo.AirFileBean();
                                    airFileInfo.setId(fileList.getId());
                                    airFileInfo.setCompanyId(fileList.getCompanyId());
                                    airFileInfo.setContentType(fileList.getContentType());
                                    airFileInfo.setCreationDate(fileList.getCreationDate());
                                    airFileInfo.setCreationId(fileList.getCreationId());
                                    airFileInfo.setCreationName(fileList.getCreationName());
                                    airFileInfo.setEnabled(fileList.isEnabled());
                                    airFileInfo.setFileName(fileList.getFileName());
                                    airFileInfo.setFilePath(fileList.getFilePath());
                                    airFileInfo.setFileSize(fileList.getFileSize());
                                    airFileInfo.setHttpFilePath(fileList.getHttpFilePath());
                                    airFileInfo.setModificationId(fileList.getModificationId());
                                    airFileInfo.setModificationName(fileList.getModificationName());
                                    airFileInfo.setOrderNo(fileList.getOrderNo());
                                    air.setAirFile(airFileInfo);

                                    dismissProgress();
                                    if (air != null) {
                                        mLiUpload.add(air);
                                        doSubmit();
                                    }
                                }

                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    Toast.makeText(CompanyInformationEditActivity.this, "上传入库申请表失败！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                Toast.makeText(CompanyInformationEditActivity.this, "上传入库申请表失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Last link of the chain. Builds the full company record as a map, serialises it with fastjson
     * and posts it with the company id. New upload entries replace a file list; when none were
     * added, the record's saved list is sent instead.
     */
    private void doSubmit() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("id", modelBean.getModel().getId());
        param.put("companyId", modelBean.getModel().getCompanyId());
        param.put("modelName", modelBean.getModelName());
        if (mIdUpload.size() != 0) {
            param.put("businessImgFileList", mIdUpload);
        } else {
            // When no new license was uploaded, each saved business image entry has its airFile
            // set to null before the list is resent.
            if (modelBean.getModel().getBusinessImgFileList() != null) {
                for (CompanyBean2.ModelBean.BusinessImgFileListBean bean : modelBean.getModel().getBusinessImgFileList()) {
                    bean.setAirFile(null);
                }
            }
            param.put("businessImgFileList", modelBean.getModel().getBusinessImgFileList());
        }
        if (mLiUpload.size() != 0) {
            param.put("applyFileList", mLiUpload);
        } else {
            param.put("applyFileList", modelBean.getModel().getApplyFileList());
        }
        param.put("name", tv_setting_company_name.getText().toString().trim());
        param.put("companyNo", tv_setting_company_code.getText().toString().trim());
        param.put("manager", edit_setting_company_principal.getText().toString().trim());
        // Ids come from the maps keyed by the displayed name: a name picked in a dialog or seeded
        // by initData resolves to its id, so a displayed province A seeded with id 3 is sent as id
        // 3 with name A.
        param.put("province", new SimpleIntIdInfo(provinceMap.get(tv_setting_company_province_address.getText().toString().trim()), tv_setting_company_province_address.getText().toString().trim()));
        param.put("city", new SimpleIntIdInfo(cityMap.get(tv_setting_company_city_address.getText().toString().trim()), tv_setting_company_city_address.getText().toString().trim()));
        param.put("detailAddress", edit_setting_company_detailed_address.getText().toString().trim());
        //判断纳税人性质
        String natureStr = "";
        // Maps the label back to its code, so 小规模纳税人 becomes SMALL_SCALE_TAXPAYER; any other label
        // leaves natureStr as the empty string.
        if (tv_setting_company_nature.getText().toString().trim().equals("一般纳税人")) {
            natureStr = "GENERAL_TAXPAYER";
        } else if (tv_setting_company_nature.getText().toString().trim().equals("小规模纳税人")) {
            natureStr = "SMALL_SCALE_TAXPAYER";
        }
        // DanweiID is null until a unit type is picked on this screen, so an untouched field
        // resends the saved categoryModel; category always carries the id of whichever model is
        // sent.
        NatureInfo categoryModel = DanweiID == null ? modelBean.getModel().getCategoryModel() : new NatureInfo(DanweiID, DanweiName, Danweivalue, DanweiLabel, DanweiKey);
        param.put("categoryModel", categoryModel);
        param.put("category", categoryModel.getId());
        param.put("registeredCapital", et_registered_capital.getText().toString().trim());
        param.put("taxpayerNature", natureStr);
        // The saved taxpayer nature model is sent as stored, next to the code derived from the
        // label.
        param.put("taxpayerNatureModel", modelBean.getModel().getTaxpayerNatureModel());
        param.put("bankUserName", tv_setting_company_account_name.getText().toString().trim());
        param.put("openBankName", edit_setting_company_bank.getText().toString().trim());
        param.put("pubBankAccount", edit_setting_company_bank_account.getText().toString().trim());
        param.put("taxNumber", edit_setting_company_tax.getText().toString().trim());
        param.put("supplyReport", rb_report_yes.isChecked());
        param.put("originalFactory", rb_factory_yes.isChecked());
        param.put("remark", et_project_remark.getText().toString().trim());
        // Fields the form does not edit are copied from the record, so the request carries them
        // back unchanged.
        if (modelBean.getModel() != null) {
            param.put("code",modelBean.getModel().getCode());
            param.put("mobliePhone",modelBean.getModel().getMobliePhone());
            param.put("geocoder",modelBean.getModel().getGeocoder());
            param.put("cooperationType",modelBean.getModel().getCooperationType());
            param.put("cooperationTypeName",modelBean.getModel().getCooperationTypeName());
            param.put("registerId",modelBean.getModel().getRegisterId());
            param.put("perfectDegree",modelBean.getModel().getPerfectDegree());
            param.put("auditStatus",modelBean.getModel().getAuditStatus());
            param.put("auditDate",modelBean.getModel().getAuditDate());
            param.put("auditUserId",modelBean.getModel().getAuditUserId());
            param.put("auditUserName",modelBean.getModel().getAuditUserName());
        }
        String content = JSON.toJSONString(param);
        // Posted with the company id. okhttp3 callbacks arrive off the main thread, so every UI
        // change below is posted with runOnUiThread.
        final Call call = ProHttpUtil.queryCompanyInfo(this, content, modelBean.getModel().getId());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        Toast.makeText(CompanyInformationEditActivity.this, "公司信息提交失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String string = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing runs on the main thread here. errorCode 0 with an HTTP success
                        // status shows a success toast and closes the screen; a non-zero errorCode
                        // shows the server's errorMessage; the progress is dismissed in every one
                        // of these cases.
                        JSONObject jsonObject = JSONObject.parseObject(string);
                        String errorCode = jsonObject.getString("errorCode");
                        if (TextUtils.equals("0", errorCode)) {
                            if (response.isSuccessful()) {
                                Toast.makeText(CompanyInformationEditActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(CompanyInformationEditActivity.this, "提交公司信息，系统异常", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CompanyInformationEditActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        }
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Requests the province list with the login token stored in preferences as the Authorization
     * header. Unlike the okhttp3 callbacks above, the dialog is built directly in onResponse,
     * relying on this callback being delivered on the main thread. An error shows nothing.
     */
    private void getProvince() {
        OkHttpUtils.post()
                .url("http://api.supplier.example:28080/api/district/getProvinceList")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Authorization", "bearer" + SPFUtils.getSpf(CompanyInformationEditActivity.this).getString("LOGIN_TOKEN", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        JSONArray entity = jsonObject.getJSONArray("entity");
                        Type type = new TypeReference<List<SimpleIntIdInfo>>() {
                        }.getType();
                        final List<SimpleIntIdInfo> list = JSONObject.parseObject(entity.toString(), type);
                        if (list != null && list.size() > 0) {
                            final String[] labels = new String[list.size()];
                            // Each name is mapped to its id as the labels are built; the dialog's
                            // index and the map key both come from the same list entry.
                            for (int i = 0; i < list.size(); i++) {
                                labels[i] = list.get(i).getName();
                                provinceMap.put(list.get(i).getName(), list.get(i).getId());
                            }
                            new AlertDialog.Builder(mContext)
                                    .setItems(labels, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Choosing a province blanks the city label before the
                                            // city list is fetched, so submit rejects the form
                                            // until a city of the new province is chosen. The id
                                            // for getCity is looked up by the name just put into
                                            // the map.
                                            provinceStr = labels[which];
                                            tv_setting_company_province_address.setText(labels[which]);
                                            tv_setting_company_city_address.setText("");
                                            getCity(provinceMap.get(labels[which]));
                                        }
                                    }).show();
                        }
                    }
                });

    }

    /**
     * Clears cityMap before the request so names from the previous province can no longer resolve
     * in doSubmit; the province id is sent as a form parameter along with the same token header as
     * getProvince.
     */
    private void getCity(int id) {
        cityMap.clear();
        OkHttpUtils.post()
                .url("http://api.supplier.example:28080/api/district/getCityListByProvinceId")
                .addParams("provinceId", String.valueOf(id))
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Authorization", "bearer" + SPFUtils.getSpf(CompanyInformationEditActivity.this).getString("LOGIN_TOKEN", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        JSONArray entity = jsonObject.getJSONArray("entity");
                        Type type = new TypeReference<List<SimpleIntIdInfo>>() {
                        }.getType();
                        final List<SimpleIntIdInfo> list = JSONObject.parseObject(entity.toString(), type);
                        // Same pattern as the province list: names feed the dialog and cityMap in
                        // the same order, and an empty list shows no dialog.
                        if (list.size() > 0) {
                            final String[] labels = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                labels[i] = list.get(i).getName();
                                cityMap.put(list.get(i).getName(), list.get(i).getId());
                            }
                            new AlertDialog.Builder(mContext)
                                    .setItems(labels, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the label is set; doSubmit later finds the city
                                            // id in cityMap by this same name.
                                            cityStr = labels[which];
                                            tv_setting_company_city_address.setText(labels[which]);
                                        }
                                    }).show();
                        }
                    }
                });
    }
}
