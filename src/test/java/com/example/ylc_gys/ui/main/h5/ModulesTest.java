/*
 * Runs the single test once for each row of modules, where a row gives an icon position on the
 * home screen and the URL its page should load. A non-negative position is tapped on the home
 * screen, and the Intent that tap starts is replayed into the real activity. Each run then checks
 * the loaded URL and the token and company id returned by the bridge.
 */
package com.example.ylc_gys.ui.main.h5;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.example.ylc_gys.AppTest;
import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.main.MainActivity;
import com.example.ylc_gys.ui.main.h5.businessinformation.BusinessInformationActivity;
import com.example.ylc_gys.utils.Constant;
import com.example.ylc_gys.utils.SPFUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each of the home screen's 11 module icons, and the business information screen with the common
 * title bar, opens its H5 page, and the page's SettingAndroid bridge answers from the session.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ModulesTest extends AppTest {

    /**
     * This is a position in the home screen's icon list. Any negative value means the business
     * information screen is started directly instead.
     */
    private final int icon;
    private final String url;

    public ModulesTest(int icon, String url) {
        this.icon = icon;
        this.url = url;
    }

    /**
     * The name pattern labels each run with its position and URL, for example icon 3 followed by
     * the materialOffer URL.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "icon {0}: {1}")
    public static List<Object[]> modules() {
        // The -1 row expects the same projectList URL as icon 0, so the directly started screen
        // and the first icon must open the same page.
        return Arrays.asList(new Object[][]{
                {0, "http://h5.supplier.example:28080/app#/pages/project/businessInfo/projectList"},
                {1, "http://h5.supplier.example:28080/app#/pages/purchase/purchaseOffer/offerList"},
                {2, "http://app.example:28080/app#/pages/project/report/reportList"},
                {3, "http://s.app.example:28080/app#/pages/project/materialOffer/offerList"},
                {4, "http://h5-server.example:28080/app#/pages/contract/contractManage/contractList"},
                {5, "http://h5-server.example:28080/app#/pages/contract/shipmentNotice/shipmentNoticeList"},
                {6, "http://app.example:28080/app#/pages/contract/invoiceRegister/invoiceRegisterList"},
                {7, "http://app.example:28080/app#/pages/nature/linkman/employeeList"},
                {8, "http://s.app.example:28080/app#/pages/info/propaganda/index"},
                {9, "http://api.supplier.example:28080/app#/pages/info/solution/solutionList"},
                {10, "http://app.example:28080/app#/pages/nature/businessScope/scopeList"},
                {-1, "http://h5.supplier.example:28080/app#/pages/project/businessInfo/projectList"},
        });
    }

    @Test
    public void opensItsPageAndTheBridgeAnswersFromTheSession() throws Exception {
        MainActivity main = login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        Activity module;
        if (icon < 0) {
            module = start(BusinessInformationActivity.class, new Intent());
        } else {
            RecyclerView icons = (RecyclerView) main.findViewById(R.id.recycler_view);
            waitUntil(() -> text(main, R.id.tv_gs_titlename).length() > 0);
            // The test taps only once the company name in the home title is non-empty. It scrolls
            // first so that the row at a later position, such as 10, is laid out and tapRow has a
            // view to tap.
            icons.scrollToPosition(icon);
            tapRow(main, R.id.recycler_view, icon);
            // Robolectric only records the Intent of a started activity. The test therefore starts
            // the named class itself with that same Intent, so its extras reach the screen.
            Intent intent = shadowOf(main).getNextStartedActivity();
            module = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        }
        WebView page = (WebView) module.findViewById(R.id.h5_webview);

        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The token from the bridge must equal the one saved in shared preferences. Because the
        // default is empty, a missing saved token passes only if the bridge also returns an empty
        // string.
        assertEquals(SPFUtils.getSpf(main).getString(Constant.TOKEN, ""), callJs(page, "SettingAndroid", "getToken"));
        // c1 is the company id expected for the admin account that login signs in with.
        assertEquals("c1", callJs(page, "SettingAndroid", "getCompanyId"));
        // No assertion follows the album call, so it only has to not throw.
        callJs(page, "SettingAndroid", "chooseImage", "album");
    }
}
