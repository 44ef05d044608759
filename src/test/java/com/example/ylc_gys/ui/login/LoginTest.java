package com.example.ylc_gys.ui.login;

import android.content.Intent;

import com.example.ylc_gys.AppTest;
import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.main.MainActivity;
import com.example.ylc_gys.utils.Constant;
import com.example.ylc_gys.utils.SPFUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void logInOpensTheMainScreenAndKeepsTheSession() {
        MainActivity main = login(COMPANY_NO, ADMIN_PHONE, PASSWORD);

        assertFalse(SPFUtils.getSpf(main).getString(Constant.TOKEN, "").isEmpty());
        assertEquals("c1", SPFUtils.getCompanyId(main));
        assertEquals("u1", SPFUtils.getId(main));
        assertTrue(SPFUtils.getAdmin(main));
        assertTrue(SPFUtils.getLinkMan(main));
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertEquals(COMPANY_NO, ((android.widget.EditText) again.findViewById(R.id.edit_login_companyno)).getText().toString());
        assertEquals(ADMIN_PHONE, ((android.widget.EditText) again.findViewById(R.id.edit_login_phone)).getText().toString());
    }
}
