/*
 * Robolectric tests for screens that show H5 pages in a WebView. Each test logs in or opens a
 * screen, then checks the URL the WebView last loaded, or calls the page's SettingAndroid
 * JavaScript bridge through callJs and checks how the native title bar, file chooser, camera and
 * download service respond. Expected values such as the four news rows, their read count, the item
 * ids and the file bytes depend on what the backend serves. loadedUrl is the shared way to read a
 * screen's last loaded URL from Robolectric's WebView shadow.
 */
package com.example.ylc_gys.ui.main.h5;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.example.ylc_gys.AppTest;
import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.login.RegisterActivity;
import com.example.ylc_gys.ui.main.MainActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.ConsultingDetailsActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.MoreConsultationActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.SecretAgreementActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.ServiceAgreementActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.UserGuideActivity;
import com.example.ylc_gys.ui.main.h5.businessinformation.BusinessInformationActivity;
import com.example.ylc_gys.ui.main.h5.contractmanage.ContractManageActivity;
import com.example.ylc_gys.ui.main.h5.download.DownloadService;
import com.example.ylc_gys.ui.main.h5.employee.EmployeeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class H5PagesTest extends AppTest {

    /**
     * The view under webViewId must be a WebView or the cast throws. The result is the last URL
     * passed to loadUrl, and after a bridge call this can be a javascript: URL rather than the
     * page itself.
     */
    private static String loadedUrl(android.app.Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void moreNewsListsReleasedNewsLoadsMoreAndOpensAnItemsPage() {
        MainActivity main = login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        click(main, R.id.tv_consulting_more);
        MoreConsultationActivity more = next(main, MoreConsultationActivity.class);
        RecyclerView list = (RecyclerView) more.findViewById(R.id.refresh_recycle);
        // Both conditions are needed. The adapter can hold four items before the RecyclerView has
        // laid out row 0, and findViewHolderForAdapterPosition returns null until it has, which
        // would make the next line throw.
        waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(0) != null);
        // The read count is shown as the number followed by 次阅读, so 128 is shown as 128次阅读.
        assertEquals("128次阅读", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_browse_number));

        View refresh = more.findViewById(R.id.refreshLayout);
        // A down event at y 400 and an up event at y 100 share the same down time and are 100 ms
        // apart. Together they make an upward drag of 300 px with no move events between them, the
        // gesture this test uses to ask for more rows.
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // The test expects the adapter to be emptied as soon as loading more starts. The following
        // wait then expects four rows again, not eight.
        assertEquals("load more starts over", 0, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 4);

        // Index 1 is the second row. The detail URL ends in id=p2, so the item shown second must
        // carry id p2.
        tapRow(more, R.id.refresh_recycle, 1);
        ConsultingDetailsActivity detail = next(more, ConsultingDetailsActivity.class);
        assertEquals("http://api.example:28080/app#/pages/info/news/newsView?id=p2", loadedUrl(detail, R.id.h5_webview));
    }

    @Test
    public void pageNamesTheTitleBarButton() {
        login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        EmployeeActivity page = start(EmployeeActivity.class, new Intent());
        WebView webView = (WebView) page.findViewById(R.id.h5_webview);
        View text = page.findViewById(R.id.txt_h5_right);
        View plus = page.findViewById(R.id.iv_h5_add);

        // This checks three cases of the button name. A quoted string is shown as text and hides
        // the plus icon. A bare + shows the icon instead of the text. undefined hides both: the
        // text becomes INVISIBLE, so it keeps its space, and the icon becomes GONE.
        callJs(webView, "SettingAndroid", "setNavBarBtnName", "\"新增员工\"");
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("新增员工", text(page, R.id.txt_h5_right));
        assertEquals(View.GONE, plus.getVisibility());
        callJs(webView, "SettingAndroid", "setNavBarBtnName", "+");
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.VISIBLE, plus.getVisibility());
        callJs(webView, "SettingAndroid", "setNavBarBtnName", "undefined");
        assertEquals(View.INVISIBLE, text.getVisibility());
        assertEquals(View.GONE, plus.getVisibility());
    }

    @Test
    public void businessPagePlusButtonAndCameraPhotoReachThePage() {
        login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        BusinessInformationActivity page = start(BusinessInformationActivity.class, new Intent());
        WebView webView = (WebView) page.findViewById(R.id.h5_webview);
        callJs(webView, "SettingAndroid", "setNavBarBtnName", "+");
        // On this screen the plus icon has the id iv_add, not the iv_h5_add used on the employee
        // page. Tapping it is expected to reach the page by loading the javascript: URL that calls
        // navigationBarButtonTap.
        click(page, R.id.iv_add);
        assertEquals("javascript:navigationBarButtonTap()", shadowOf(webView).getLastLoadedUrl());

        // The page is reported as fully loaded before chooseImage is called. Then the
        // WebChromeClient file chooser is opened with a callback that stores whatever Uri array
        // the activity hands back.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        callJs(webView, "SettingAndroid", "chooseImage", "camera");
        // A one-element array is used because the lambda can only assign into an effectively final
        // holder.
        Uri[][] chosen = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result is RESULT_OK with an empty Intent. A non-null first Uri therefore
        // shows that the activity supplies the photo's location itself rather than reading it from
        // the result.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertNotNull("the photo goes to the page", chosen[0][0]);
    }

    @Test
    public void contractAttachmentIsDownloadedWithTheSameBytes() throws Exception {
        login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not run services that an activity starts or binds. The test therefore
        // creates the service itself and registers its binder, so a bind to DownloadService
        // receives this instance.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        ContractManageActivity page = start(ContractManageActivity.class, new Intent());
        // Opening the contract screen is expected to start DownloadService. The recorded Intent is
        // then passed to onStartCommand by hand, and afterwards the service must have posted a
        // foreground notification.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        service.onStartCommand(started, 0, 1);
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        String url = "http://api.supplier.example:28080/files/f1/contract.txt";
        callJs((WebView) page.findViewById(R.id.h5_webview), "SettingAndroid", "openFile",
                "{\"httpFilePath\":\"" + url + "\",\"fileName\":\"合同样本.txt\"}");
        // The file is expected in the app's external Downloads directory, named after the URL's
        // last segment, contract.txt. The toast instead names it by fileName.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "contract.txt");
        waitForToast("合同样本.txt 已下载到 " + file.getAbsolutePath());
        // fileBytes strips the files prefix and looks up the next segment. For this url the
        // remainder is f1/contract.txt, so the bytes compared are those stored under f1.
        assertArrayEquals(backend.fileBytes(url), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void agreementsAndUserGuideLoadTheirPages() {
        // The privacy agreement is reached through the register screen's agreement link. The
        // service agreement and user guide screens are started directly.
        RegisterActivity register = openFromLogIn(R.id.tv_login_register, RegisterActivity.class);
        click(register, R.id.login_tv_agreement);
        SecretAgreementActivity secret = next(register, SecretAgreementActivity.class);
        assertEquals("http://app.example:28080/#/agreement/SecretAgreement", loadedUrl(secret, R.id.webview));
        ServiceAgreementActivity service = start(ServiceAgreementActivity.class, new Intent());
        WebView serviceView = (WebView) service.findViewById(R.id.webview);
        assertEquals("http://s.app.example:28080/#/agreement/ServiceAgreement", shadowOf(serviceView).getLastLoadedUrl());
        // No assertion follows these bridge and WebChromeClient calls, including the one with an
        // empty title, so the test only needs them not to throw.
        callJs(serviceView, "SettingAndroid", "setNavBarBtnName", "\"同意\"");
        shadowOf(serviceView).getWebChromeClient().onProgressChanged(serviceView, 100);
        shadowOf(serviceView).getWebChromeClient().onReceivedTitle(serviceView, "");
        assertEquals("http://s.app.example:28080/app#/pages/setting/userGuide/index",
                loadedUrl(start(UserGuideActivity.class, new Intent()), R.id.webview));
    }
}
