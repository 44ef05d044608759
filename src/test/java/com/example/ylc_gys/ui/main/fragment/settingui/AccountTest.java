/*
 * Covers the account screens reached from settings: changing the password, changing the phone,
 * choosing administrators, and the about screen. Each flow starts from AppTest.settings and
 * follows each started screen with next. It ends by checking what the app shows, what the
 * BackendServer stored, or both, often by logging in again with the new credentials. SMS codes
 * come through each screen's own code button. The tests also check that cancelling the captcha or
 * pressing a volume key leaves that button usable.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.example.ylc_gys.AppTest;
import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.login.LoginActivity;
import com.example.ylc_gys.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void changeThePasswordWithAnSmsCodeThenLogInWithTheNewOne() {
        // settings returns the MainActivity whose settings rows are clicked next.
        MainActivity main = settings(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        click(main, R.id.tv_change_pwd);
        ChangePwdActivity change = next(main, ChangePwdActivity.class);
        // The phone field arrives filled with the logged-in user's phone.
        assertEquals(ADMIN_PHONE, text(change, R.id.edit_reset_phone));
        click(change, R.id.tv_reset_code);
        // Idling the main looper after cancelling the captcha lets the cancel handling run before
        // the button is checked.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("closing the captcha frees the code button", change.findViewById(R.id.tv_reset_code).isClickable());
        type(change, R.id.edit_reset_code, requestCode(change, R.id.tv_reset_code, ADMIN_PHONE, "ANDROID_RESET_PWD"));
        type(change, R.id.edit_old_pwd, "not-the-old-one");
        type(change, R.id.edit_new_pwd, "changed123");
        type(change, R.id.edit_reset_new_qrpwd, "changed123");
        click(change, R.id.btn_reset_submit);
        // The backend rejects the wrong old password with its own toast and the screen stays open.
        // The new-password fields keep their values, so only a fresh code and the real old
        // password are typed for the retry.
        waitForToast("原密码错误");

        type(change, R.id.edit_reset_code, requestCode(change, R.id.tv_reset_code, ADMIN_PHONE, "ANDROID_RESET_PWD"));
        type(change, R.id.edit_old_pwd, PASSWORD);
        click(change, R.id.btn_reset_submit);
        // Success sends the user back to login and finishes the main screen, and the new password
        // must then log in.
        waitForToast("修改密码成功");
        next(change, LoginActivity.class);
        assertTrue(main.isFinishing());
        login(COMPANY_NO, ADMIN_PHONE, "changed123");
    }

    @Test
    public void changeThePhoneThenLogInWithTheNewNumber() {
        MainActivity main = settings(COMPANY_NO, LINKMAN_PHONE, PASSWORD);
        click(main, R.id.tv_change_phone_code);
        ChangePhoneCodeActivity change = next(main, ChangePhoneCodeActivity.class);
        assertEquals(LINKMAN_PHONE, text(change, R.id.tv_old_phone));
        // onKeyDown is called directly with a volume key, which must not disable the code button.
        change.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue("a volume key leaves the code button usable", change.findViewById(R.id.tv_reset_code).isClickable());
        type(change, R.id.edit_new_phone, "13700000002");
        // The code is requested for the new number, not the old one.
        type(change, R.id.edit_verification_code, requestCode(change, R.id.tv_reset_code, "13700000002", "ANDROID_CHANG_PHONE"));
        click(change, R.id.btn_reset_submit);
        waitForToast("修改成功");
        next(change, LoginActivity.class);
        assertTrue(main.isFinishing());

        login(COMPANY_NO, "13700000002", PASSWORD);
    }

    @Test
    public void setAdministratorsFromTheListOrderedByInitial() {
        MainActivity main = settings(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        click(main, R.id.tv_set_admin);
        SetAdminActivity admins = next(main, SetAdminActivity.class);
        RecyclerView list = (RecyclerView) admins.findViewById(R.id.country_lvcountry);
        // The test waits for four rows and for row 3's holder, so that every row can be read.
        waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each row is summarised as its section letter, its name and a check mark when
            // selected.
            rows.add(text(row, R.id.catalog) + " " + text(row, R.id.tv_tittle) + (((CheckBox) row.findViewById(R.id.select_checkbox)).isChecked() ? " ✓" : ""));
        }
        // Names sort by initial letter, and the name starting with a digit falls under "#" at the
        // end. Only the current administrator starts checked.
        assertEquals("[A Alice Chen, L 李晓梅, W 王建国 ✓, # 8号仓库]", rows.toString());
        assertEquals("已选择：王建国", text(admins, R.id.tv_checked));

        View sideBar = admins.findViewById(R.id.sidrbar);
        long now = SystemClock.uptimeMillis();
        // The touch lands halfway into the twelfth of 27 equal bands of the side bar's height, and
        // the letter overlay must then show L.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 11.5f / 27, 0));
        assertEquals("L", text(admins, R.id.dialog));

        ((CheckBox) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select_checkbox)).setChecked(false);
        // Unchecking the only administrator leaves no one selected, and the submit refuses that
        // with a toast.
        click(admins, R.id.btn_ask);
        assertEquals("至少选中一名人员", ShadowToast.getTextOfLatestToast());

        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_checkbox)).setChecked(true);
        ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_checkbox)).setChecked(true);
        assertEquals("已选择：Alice Chen,李晓梅", text(admins, R.id.tv_checked));
        // Rebinding every row must not reset the checkboxes, so the summary is compared again once
        // the rows are back.
        list.getAdapter().notifyDataSetChanged();
        waitUntil(() -> list.findViewHolderForAdapterPosition(3) != null);
        assertEquals("rows bound again keep the choice", "已选择：Alice Chen,李晓梅", text(admins, R.id.tv_checked));
        click(admins, R.id.btn_ask);
        waitForToast("设置成功");
        assertTrue(admins.isFinishing());
        List<String> types = new ArrayList<>();
        // backend.linkmen keeps its own order, not the list's sorted one. The two checked people
        // became Administrator and the unchecked one became Linkman.
        for (JSONObject linkman : backend.linkmen("c1")) {
            types.add(linkman.getString("name") + "=" + linkman.getString("type"));
        }
        assertEquals("[王建国=Linkman, 李晓梅=Administrator, Alice Chen=Administrator, 8号仓库=Linkman]", types.toString());
    }

    @Test
    public void aboutShowsTheVersionAndAQrCode() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        assertEquals("当前版本号：V1.0.0", text(about, R.id.tv_appVersionName));
        // The QR code is a 300-pixel-wide bitmap. Pixel (40, 40) must be black, while the corner
        // at (0, 0) stays transparent.
        Bitmap qr = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.iv_logo)).getDrawable()).getBitmap();
        assertEquals(300, qr.getWidth());
        assertEquals(Color.BLACK, qr.getPixel(40, 40));
        assertEquals(Color.TRANSPARENT, qr.getPixel(0, 0));

        // Each agreement link only has to start its screen. The new-version row answers with an
        // "already the latest version" toast.
        click(about, R.id.tv_service_agreement);
        next(about, ServiceAgreementActivity.class);
        click(about, R.id.tv_privacy_policy);
        next(about, SecretAgreementActivity.class);
        click(about, R.id.tv_new_version);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
