/*
 * Logs in as the fixed accounts and checks the main screen's tabs against data the BackendServer
 * serves. On the home tab it checks the company title, the notice marquee, the news list, the
 * module list and the banner. It also checks the notices tab with its detail screen, and the
 * settings tab with its role-dependent admin row and logout. Content loads asynchronously, so each
 * test first waits through waitUntil for the company title or a list count before asserting. Some
 * tests change backend records first so that a reload becomes visible.
 */
package com.example.ylc_gys.ui.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ylc_gys.AppTest;
import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.login.LoginActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.ConsultingActivity;
import com.example.ylc_gys.ui.main.h5.businessinformation.BusinessMationActivity;
import com.example.ylc_gys.utils.Constant;
import com.example.ylc_gys.utils.SPFUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {

    @Test
    public void homeShowsTheCompanyTheFirstReleasedNoticeAndTheNewestThreeNews() {
        MainActivity main = login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        // The title is filled only after the home request answers, so a non-empty title signals
        // that loading finished.
        waitUntil(() -> text(main, R.id.tv_gs_titlename).length() > 0);
        RecyclerView news = (RecyclerView) main.findViewById(R.id.recycler_consulting_view);
        // The news list and the marquee fill from separate answers, so the test waits for both.
        waitUntil(() -> news.getAdapter().getItemCount() > 0 && main.findViewById(R.id.ll_marquee).getVisibility() == View.VISIBLE);

        assertEquals("示例建材有限公司", text(main, R.id.tv_gs_titlename));
        // Only the start of the marquee text is checked against the first released notice.
        assertTrue(text(main, R.id.tv_marquee).startsWith("系统公告:平台将于本周六 22:00 至 24:00 停机维护"));
        assertEquals(3, news.getAdapter().getItemCount());
        // A view holder exists only after the list has laid out, so the test waits before reading
        // row 0, which should be the newest item.
        waitUntil(() -> news.findViewHolderForAdapterPosition(0) != null);
        assertEquals("平台供应商大会圆满召开", text(news.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
        // The module list is expected to hold 11 entries.
        assertEquals(11, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        ImageView banner = (ImageView) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The banner's first child gets a drawable only once its image has loaded.
        waitUntil(() -> banner.getDrawable() != null);
    }

    @Test
    public void pullingHomeDownReloadsIt() throws Exception {
        MainActivity main = login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        waitUntil(() -> text(main, R.id.tv_gs_titlename).length() > 0);
        // Renaming the company on the server before the refresh makes the reload show up in the
        // title.
        backend.companyOf(ADMIN_PHONE).put("name", "示例建材集团");

        // what SwipeRefreshLayout calls once it has been pulled down
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The refresh listener lives in a private support-library field, so this test breaks if
        // that field is renamed.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refreshLayout))).onRefresh();
        waitUntil(() -> text(main, R.id.tv_gs_titlename).equals("示例建材集团"));
    }

    @Test
    public void homeAndSettingsStayUpWhenAnswersFailOrArriveAfterLeaving() {
        MainActivity main = login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        waitUntil(() -> text(main, R.id.tv_gs_titlename).length() > 0);

        // A second MainActivity opens its settings tab and is destroyed at once, so any answers it
        // requested arrive after it is gone.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        click(left.get(), R.id.rb_main_setting);
        left.pause().stop().destroy();
        // An expired token makes the next MainActivity's requests fail. The test waits one second
        // of wall-clock time for those answers and passes only if nothing threw and the news list
        // stayed empty.
        SPFUtils.getSpf(main).edit().putString(Constant.TOKEN, "expired").commit();
        MainActivity expired = Robolectric.buildActivity(MainActivity.class).setup().get();
        long answered = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertEquals(0, ((RecyclerView) expired.findViewById(R.id.recycler_consulting_view)).getAdapter().getItemCount());
    }

    @Test
    public void aModuleOpensOnlyForACompleteAuditedCompany() {
        MainActivity main = login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        waitUntil(() -> text(main, R.id.tv_gs_titlename).length() > 0);
        // For the seeded company, row 0 starts the business-information screen. A freshly
        // registered company instead gets a toast asking it to complete its company information,
        // and nothing starts.
        tapRow(main, R.id.recycler_view, 0);
        assertEquals(BusinessMationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String companyNo = register("待完善公司", "13900000010", "password1");
        MainActivity fresh = login(companyNo, "13900000010", "password1");
        waitUntil(() -> text(fresh, R.id.tv_gs_titlename).equals("待完善公司"));
        tapRow(fresh, R.id.recycler_view, 0);
        assertEquals("请完善公司信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    @Test
    public void noticesTabListsReleasedNoticesAndOpensOne() {
        MainActivity main = login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        click(main, R.id.rb_main_notice);
        RecyclerView notices = (RecyclerView) main.findViewById(R.id.recycler_contacts);
        waitUntil(() -> notices.getAdapter().getItemCount() > 0);
        // Two released notices are expected, and row 1 opens a detail screen showing that notice's
        // text.
        assertEquals(2, notices.getAdapter().getItemCount());

        tapRow(main, R.id.recycler_contacts, 1);
        ConsultingActivity detail = next(main, ConsultingActivity.class);
        assertEquals("2027 年度钢材集中采购招标公告", text(detail, R.id.tv_context));
    }

    @Test
    public void settingsMaskThePhoneAndHideTheAdminRowFromALinkman() {
        // LINKMAN_PHONE logs in as a non-admin user: the phone shows with its middle four digits
        // masked, and the admin row is GONE.
        MainActivity main = login(COMPANY_NO, LINKMAN_PHONE, PASSWORD);
        click(main, R.id.rb_main_setting);
        waitUntil(() -> text(main, R.id.tv_perfect_status).length() > 0);

        assertEquals("李晓梅", text(main, R.id.tv_name));
        assertEquals("138****0002", text(main, R.id.tv_phone));
        assertEquals("已完善", text(main, R.id.tv_perfect_status));
        assertEquals("战略", text(main, R.id.tv_zhanlue));
        assertEquals("V1.0.0", text(main, R.id.tv_about_code));
        assertEquals(View.GONE, main.findViewById(R.id.rl_set_admin).getVisibility());
    }

    @Test
    public void logOutReturnsToTheLogInScreen() {
        MainActivity main = login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        click(main, R.id.rb_main_setting);
        // For the admin the row is visible. Logging out starts LoginActivity and finishes the main
        // screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_set_admin).getVisibility());
        click(main, R.id.btn_logout);
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
