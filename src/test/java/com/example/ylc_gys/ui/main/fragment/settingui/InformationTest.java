/*
 * Fills in and checks company and personal details from the settings tab against the
 * BackendServer. The company flow types each field and picks province, city, unit type and
 * taxpayer type from list dialogs with pickFromList. It uploads two pictures through their image
 * screens, confirms the submit dialog, then reads both the stored record from `backend` and the
 * read-only details screen. Other tests cover the order of the submit-time field checks, editing a
 * company whose completion was reset on the server, a view-only image screen, and personal edits.
 * The personal edits include a failing upload and a missing-file avatar pick. Several tests reach
 * their cases by changing the stored token or backend records directly.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.example.ylc_gys.AppTest;
import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.main.MainActivity;
import com.example.ylc_gys.utils.Constant;
import com.example.ylc_gys.utils.SPFUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InformationTest extends AppTest {

    /** Gives the edit screen a new picture through its image screen, as a person would. */
    private static void uploadPicture(CompanyInformationEditActivity edit, int rowId, Class<? extends EnterpriseProfileActivity> screen) throws Exception {
        click(edit, rowId);
        // next returns the image screen the row started, and `screen` picks which
        // EnterpriseProfileActivity subclass is expected.
        EnterpriseProfileActivity image = next(edit, screen);
        click(image, R.id.iv_picture);
        // Tapping the picture opens a chooser dialog whose choose-image button starts the pick,
        // and pickPicture then supplies an image.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_img).performClick();
        pickPicture(image);
        // The image screen sets RESULT_OK only after its upload answers, so the test waits for it.
        waitUntil(() -> shadowOf(image).getResultCode() == Activity.RESULT_OK);
        // Robolectric does not pass a finished activity's result back to its caller on its own, so
        // the edit screen's pending request is answered with the image screen's result intent.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(image).getResultIntent());
    }

    @Test
    public void completingANewCompanyShowsItsDetailsAndLeavesItPendingAudit() throws Exception {
        String companyNo = register("新建工程有限公司", "13900000011", "password1");
        MainActivity main = settings(companyNo, "13900000011", "password1");
        // A freshly registered company shows as not completed, and its editor displays the
        // assigned company number.
        assertEquals("未完善", text(main, R.id.tv_perfect_status));
        click(main, R.id.tv_perfect);
        CompanyInformationEditActivity edit = next(main, CompanyInformationEditActivity.class);
        assertEquals(companyNo, text(edit, R.id.tv_setting_company_code));

        type(edit, R.id.edit_setting_company_principal, "赵六");
        click(edit, R.id.tv_setting_company_address);
        // The address row opens a province dialog and then a city dialog, and each is waited for
        // before picking.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pickFromList("江苏省");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        pickFromList("苏州市");
        type(edit, R.id.edit_setting_company_detailed_address, "工业园区星湖街 1 号");
        click(edit, R.id.btn_company_information_submit);
        // Submit checks fields in order, so the first gap after the address is the unit type. Once
        // capital is typed, the next gap is the taxpayer type.
        assertEquals("请选择单位类型", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.tv_setting_company_danwei);
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        pickFromList("代理商");
        type(edit, R.id.et_registered_capital, "300");
        click(edit, R.id.btn_company_information_submit);
        assertEquals("请选择纳税人性质", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.tv_setting_company_nature);
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        pickFromList("小规模纳税人");
        type(edit, R.id.tv_setting_company_account_name, "新建工程有限公司");
        type(edit, R.id.edit_setting_company_bank, "示例银行苏州分行");
        type(edit, R.id.edit_setting_company_bank_account, "6222000000000099");
        type(edit, R.id.edit_setting_company_tax, "91320500MA0000099Y");
        type(edit, R.id.et_project_remark, "建筑工程施工");
        uploadPicture(edit, R.id.ll_enterprise_profile, EnterpriseProfileActivity.class);
        uploadPicture(edit, R.id.ll_data_sheet, WarehousingSheetActivity.class);
        // With both pictures uploaded every field is filled, and submit asks for confirmation in a
        // dialog before sending.
        click(edit, R.id.btn_company_information_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        waitForToast("提交成功");

        JSONObject company = backend.companyOf("13900000011");
        // Submitting marks the company completed with perfectDegree 1 but leaves auditStatus at 0,
        // which the module tap at the end turns into an under-review toast.
        assertEquals(1, company.getIntValue("perfectDegree"));
        assertEquals(0, company.getIntValue("auditStatus"));
        // settings logs in again, and a completed company now opens the read-only details screen
        // instead of the editor.
        MainActivity again = settings(companyNo, "13900000011", "password1");
        assertEquals("已完善", text(again, R.id.tv_perfect_status));
        click(again, R.id.tv_perfect);
        CompanyInformationActivity view = next(again, CompanyInformationActivity.class);
        // A filled tax field is the sign that the details have loaded.
        waitUntil(() -> text(view, R.id.edit_setting_company_tax).length() > 0);
        assertEquals("赵六", text(view, R.id.edit_setting_company_principal));
        assertEquals("江苏省 苏州市", text(view, R.id.tv_setting_company_province_address) + " " + text(view, R.id.tv_setting_company_city_address));
        assertEquals("代理商", text(view, R.id.tv_setting_company_danwei));
        // The typed capital 300 is displayed as 300.0 followed by its unit.
        assertEquals("300.0万元", text(view, R.id.tv_registered_capital));
        assertEquals("小规模纳税人", text(view, R.id.tv_setting_company_nature));
        assertEquals("91320500MA0000099Y", text(view, R.id.edit_setting_company_tax));
        click(view, R.id.ll_enterprise_profile);
        // The licence row starts its image screen for a result and passes the uploaded file's URL
        // in the "czp" extra.
        Intent licence = shadowOf(view).getNextStartedActivityForResult().intent;
        assertTrue(licence.getStringExtra("czp").startsWith("http://api.supplier.example:28080/files/"));

        click(again, R.id.rb_main_home);
        waitUntil(() -> text(again, R.id.tv_gs_titlename).length() > 0);
        tapRow(again, R.id.recycler_view, 0);
        assertEquals("信息审核中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingAnIncompleteCompanyKeepsItsUnitTypeAndAsksForTheCityOfANewProvince() {
        // Resetting the seeded company to incomplete and unaudited makes settings open the editor.
        // The editor comes prefilled, including the existing unit type.
        backend.companyOf(ADMIN_PHONE).put("perfectDegree", 0);
        backend.companyOf(ADMIN_PHONE).put("auditStatus", 0);
        MainActivity main = settings(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        click(main, R.id.tv_perfect);
        CompanyInformationEditActivity edit = next(main, CompanyInformationEditActivity.class);
        assertEquals("生产厂家", text(edit, R.id.tv_setting_company_danwei));

        click(edit, R.id.tv_setting_company_address);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pickFromList("江苏省");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        // Cancelling the city dialog after choosing a new province leaves the address unfinished,
        // so submit names the address.
        ShadowDialog.getLatestDialog().cancel();
        click(edit, R.id.btn_company_information_submit);
        assertEquals("请选择公司地址", ShadowToast.getTextOfLatestToast());

        click(edit, R.id.tv_setting_company_address);
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        pickFromList("江苏省");
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        pickFromList("苏州市");
        // Every other field is prefilled, so this submit goes through. The server keeps the old
        // unit type and category code alongside the new city.
        click(edit, R.id.btn_company_information_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        waitForToast("提交成功");
        JSONObject company = backend.companyOf(ADMIN_PHONE);
        assertEquals("苏州市 生产厂家 MANUFACTURER", company.getJSONObject("city").getString("name") + " "
                + company.getJSONObject("categoryModel").getString("name") + " " + company.getString("category"));
        assertEquals(1, company.getIntValue("perfectDegree"));
    }

    @Test
    public void companyEditStopsAtTheFirstMissingDetail() {
        // The editor starts from an empty intent, so every field is blank, and each step fills one
        // more field.
        CompanyInformationEditActivity edit = start(CompanyInformationEditActivity.class, new Intent());
        // A province alone still counts as no address. After the last text field, the missing
        // licence picture is what stops the submit.
        String[][] steps = {
                {null, null, "请输入法定代表人"},
                {"edit_setting_company_principal", "赵六", "请选择公司地址"},
                {"tv_setting_company_province_address", "江苏省", "请选择公司地址"},
                {"tv_setting_company_city_address", "苏州市", "请输入详细地址"},
                {"edit_setting_company_detailed_address", "星湖街 1 号", "请选择单位类型"},
                {"tv_setting_company_danwei", "代理商", "请输入注册资金"},
                {"et_registered_capital", "300", "请选择纳税人性质"},
                {"tv_setting_company_nature", "一般纳税人", "请输入账户名称"},
                {"tv_setting_company_account_name", "新建工程", "请输入开户银行"},
                {"edit_setting_company_bank", "示例银行", "请输入银行账号"},
                {"edit_setting_company_bank_account", "6222", "请输入税号"},
                {"edit_setting_company_tax", "9132", "请输入营业执照经营范围"},
                {"et_project_remark", "施工", "请上传营业执照"},
        };
        fillStepByStep(edit, R.id.btn_company_information_submit, steps);
    }

    @Test
    public void viewOnlyImageScreenPicksNothing() {
        // With a "czp" URL the image screen only displays the picture, and tapping it opens no
        // chooser.
        EnterpriseProfileActivity viewOnly = start(EnterpriseProfileActivity.class,
                new Intent().putExtra("czp", "http://api.supplier.example:28080/files/f2/licence.png"));
        click(viewOnly, R.id.iv_picture);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void editingTheNameGenderAndAvatarShowsOnThePersonalScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = settings(COMPANY_NO, LINKMAN_PHONE, PASSWORD);
        click(main, R.id.rl_personal);
        PersonalInformationActivity person = next(main, PersonalInformationActivity.class);
        // The linkman's name, gender and masked phone are shown.
        assertEquals("李晓梅 女 138****0002", text(person, R.id.tv_setting_name) + " " + text(person, R.id.tv_setting_sex) + " " + text(person, R.id.tv_setting_phone));
        click(person, R.id.btn_personal_information);
        PersonalInformationEditActivity edit = next(person, PersonalInformationEditActivity.class);

        String token = SPFUtils.getSpf(edit).getString(Constant.TOKEN, "");
        // An expired token makes the avatar upload fail. The progress dialog must close along with
        // the failure toast, and the real token is then put back.
        SPFUtils.getSpf(edit).edit().putString(Constant.TOKEN, "expired").commit();
        click(edit, R.id.ll_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_img).performClick();
        pickPicture(edit);
        waitForToast("请求失败");
        assertFalse("a failed upload frees the screen", ShadowDialog.getLatestDialog().isShowing());
        SPFUtils.getSpf(edit).edit().putString(Constant.TOKEN, token).commit();
        click(edit, R.id.ll_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_img).performClick();
        // A file URI for a file never created is returned as the picked image. The test waits half
        // a second of wall-clock time and only requires that nothing throws.
        File gone = new File(edit.getCacheDir(), "deleted.png");
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        long compressed = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > compressed);

        click(edit, R.id.ll_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_img).performClick();
        pickPicture(edit);
        // The upload counts as done once the latest dialog is a ProgressDialog that is no longer
        // showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        type(edit, R.id.edit_setting_name, "李小梅");
        click(edit, R.id.rb_man);
        click(edit, R.id.btn_personal_information_submit);
        // After the name and gender change, submit asks in turn for the job and then the industry,
        // which comes from an AlertDialog list.
        assertEquals("请输入职务", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_setting_duty, "区域经理");
        click(edit, R.id.btn_personal_information_submit);
        assertEquals("请选择负责行业", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.tv_setting_edit_industry);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        pickFromList("钢材");
        type(edit, R.id.edit_setting_area, "华南");
        click(edit, R.id.btn_personal_information_submit);
        waitForToast("提交成功");

        // A fresh login shows the new name in settings and the new gender on the personal screen.
        // The backend stores the industry, area, job and an avatar URL on the files server.
        MainActivity again = settings(COMPANY_NO, LINKMAN_PHONE, PASSWORD);
        assertEquals("李小梅", text(again, R.id.tv_name));
        click(again, R.id.rl_personal);
        PersonalInformationActivity shown = next(again, PersonalInformationActivity.class);
        assertEquals("李小梅 男", text(shown, R.id.tv_setting_name) + " " + text(shown, R.id.tv_setting_sex));
        JSONObject user = backend.user(LINKMAN_PHONE);
        assertEquals("钢材 华南 区域经理", user.getString("professionCategory") + " " + user.getString("areaName") + " " + user.getString("job"));
        assertTrue(user.getString("headPortraitUrl").startsWith("http://api.supplier.example:28080/files/"));
    }
}
