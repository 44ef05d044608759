/*
 * Drives the login, registration and password-reset screens in Robolectric against the
 * BackendServer that AppTest keeps in `backend`, and checks what a person would see: toasts, the
 * next started screen and the session values read back through SPFUtils. Most tests reach the
 * screens through AppTest helpers such as login, submitLogin, register and openFromLogIn, using
 * the fixed account COMPANY_NO, ADMIN_PHONE and PASSWORD. The field-check tests add one value at a
 * time and expect each screen to name the first missing or malformed field before any captcha
 * dialog appears.
 */
package com.example.ylc_gys.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.ylc_gys.AppTest;
import com.example.ylc_gys.R;
import com.example.ylc_gys.backend.BackendServer;
import com.example.ylc_gys.ui.main.MainActivity;
import com.example.ylc_gys.utils.Constant;
import com.example.ylc_gys.utils.SPFUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void logInOpensTheMainScreenAndKeepsTheSession() {
        // login returns the MainActivity the app opened, and the checks that follow read the
        // session the app stored while logging in.
        MainActivity main = login(COMPANY_NO, ADMIN_PHONE, PASSWORD);

        assertFalse(SPFUtils.getSpf(main).getString(Constant.TOKEN, "").isEmpty());
        // "c1" and "u1" are the company and user ids the backend holds for the fixed admin
        // account.
        assertEquals("c1", SPFUtils.getCompanyId(main));
        assertEquals("u1", SPFUtils.getId(main));
        assertTrue(SPFUtils.getAdmin(main));
        assertTrue(SPFUtils.getLinkMan(main));
        // A second LoginActivity must show the last company number and phone again without
        // anything being typed.
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertEquals(COMPANY_NO, ((EditText) again.findViewById(R.id.edit_login_companyno)).getText().toString());
        assertEquals(ADMIN_PHONE, ((EditText) again.findViewById(R.id.edit_login_phone)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessageAndStays() {
        LoginActivity login = submitLogin(COMPANY_NO, ADMIN_PHONE, "wrong-password");

        // The toast carries the backend's own message. Staying on the screen means three things
        // here: the screen does not finish, no activity starts, and the stored token is still the
        // empty default.
        waitForToast("企业编号、手机号或密码错误");
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SPFUtils.getSpf(login).getString(Constant.TOKEN, ""));
    }

    @Test
    public void unreachableBackendIsReportedThroughConnectFail() throws Exception {
        // Stopping the shared server makes the request fail at the connection. The finally block
        // restarts the server and reassigns `backend`, so later tests still have a server even if
        // the toast never arrives.
        BackendServer.stop();
        try {
            submitLogin(COMPANY_NO, ADMIN_PHONE, PASSWORD);
            waitForToast("该地址错误或无法连接，请重试！");
        } finally {
            backend = BackendServer.start();
        }
    }

    @Test
    public void logInChecksEachFieldBeforeTheCaptcha() {
        // Each click names the first empty field, in the order company number, phone, password.
        // The null dialog at the end shows that the captcha never opened while a field was
        // missing.
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.btn_login);
        assertEquals("请输入企业编号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_login_companyno, COMPANY_NO);
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_login_phone, ADMIN_PHONE);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerThenLogInAsTheNewCompany() {
        // register returns the company number the backend assigned, and that number is then used
        // to log in as the new company.
        String companyNo = register("新材料科技有限公司", "13900000009", "newpass88");

        MainActivity main = login(companyNo, "13900000009", "newpass88");
        assertEquals(backend.companyOf("13900000009").getString("id"), SPFUtils.getCompanyId(main));
        assertTrue(SPFUtils.getAdmin(main));
    }

    /** The SMS code button asks for a phone, then for a valid one, before any captcha shows. */
    private static void codeNeedsAValidPhone(Activity screen, int codeButton, int phoneField, String badPhone) {
        click(screen, codeButton);
        assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());
        // The bad phone stays typed in the field after this helper returns, and the callers' step
        // tables rely on it.
        type(screen, phoneField, badPhone);
        click(screen, codeButton);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerChecksItsFields() {
        RegisterActivity register = openFromLogIn(R.id.tv_login_register, RegisterActivity.class);
        codeNeedsAValidPhone(register, R.id.tv_register_getcode, R.id.edit_register_phone, "12345");

        // Each row holds a field id name, the value typed into it, and the toast expected on the
        // next submit; the first row types nothing. The name row expects the phone-format error
        // rather than a missing phone because "12345" is still in the phone field. "123" fails the
        // six-digit code rule and "short" fails the eight-character password rule.
        String[][] steps = {
                {null, null, "请输入公司名称"},
                {"edit_register_name", "新公司", "请输入正确手机号"},
                {"edit_register_phone", "13900000009", "请输入验证码"},
                {"edit_register_code", "123", "请输入6位验证码"},
                {"edit_register_code", "123456", "请设置登录密码"},
                {"edit_register_pwd", "short", "请设置8位登录密码"},
                {"edit_register_pwd", "password1", "请再次输入登录密码"},
                {"edit_register_qrpwd", "password2", "两次输入密码不一致"},
        };
        fillStepByStep(register, R.id.btn_register, steps);
        // Once every field is valid, the made-up code reaches the backend, which rejects it, and
        // the screen stays open.
        type(register, R.id.edit_register_qrpwd, "password1");
        click(register, R.id.btn_register);
        waitForToast("验证码错误或已失效");
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetThePasswordThenLogInWithTheNewOne() {
        ResetPwdActivity reset = openFromLogIn(R.id.tv_login_forget, ResetPwdActivity.class);
        type(reset, R.id.edit_reset_enterprisecode, COMPANY_NO);
        type(reset, R.id.edit_reset_phone, ADMIN_PHONE);
        // requestCode goes through the screen's code button for the given phone and returns the
        // code to type.
        type(reset, R.id.edit_reset_code, requestCode(reset, R.id.tv_reset_code, ADMIN_PHONE, "ANDROID_FORGET_PWD"));
        type(reset, R.id.edit_reset_pwd, "brandnew99");
        type(reset, R.id.edit_reset_qrpwd, "brandnew99");
        click(reset, R.id.btn_reset_submit);
        waitForToast("修改成功");
        assertTrue(reset.isFinishing());

        // The new password logs in, and the old one now gets the backend's wrong-credentials
        // toast.
        login(COMPANY_NO, ADMIN_PHONE, "brandnew99");
        submitLogin(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        waitForToast("企业编号、手机号或密码错误");
    }

    @Test
    public void resetChecksItsFields() {
        ResetPwdActivity reset = openFromLogIn(R.id.tv_login_forget, ResetPwdActivity.class);
        codeNeedsAValidPhone(reset, R.id.tv_reset_code, R.id.edit_reset_phone, "23800000001");

        // The phone field still holds "23800000001" from the code check, which counts as present
        // but fails the format check. "1001" is shorter than the six digits a company number
        // needs. Emptying the phone then brings up its own missing-phone message.
        String[][] steps = {
                {null, null, "请输入企业编号"},
                {"edit_reset_enterprisecode", "1001", "请输入6位企业编号"},
                {"edit_reset_enterprisecode", COMPANY_NO, "请输入正确手机号"},
                {"edit_reset_phone", "", "请输入手机号码"},
                {"edit_reset_phone", ADMIN_PHONE, "请输入验证码"},
                {"edit_reset_code", "12", "请输入6位验证码"},
                {"edit_reset_code", "123456", "请设置登录密码"},
                {"edit_reset_pwd", "1234567", "请设置8位登录密码"},
                {"edit_reset_pwd", "12345678", "请再次输入登录密码"},
                {"edit_reset_qrpwd", "87654321", "两次输入密码不一致"},
        };
        fillStepByStep(reset, R.id.btn_reset_submit, steps);
    }
}
