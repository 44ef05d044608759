/*
 * Shared base for Robolectric screen tests. Helpers drive activities through their real views, and
 * waitUntil repeatedly drains the main looper because network answers arrive on other threads and
 * are posted there. Higher-level helpers chain the lower ones: register goes through the log-in
 * screen, code request and captcha; login opens the main screen from the log-in screen; settings
 * adds the settings tab on top of login.
 */
package com.example.ylc_gys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ylc_gys.backend.BackendServer;
import com.example.ylc_gys.ui.login.LoginActivity;
import com.example.ylc_gys.ui.login.RegisterActivity;
import com.example.ylc_gys.ui.main.MainActivity;
import com.example.ylc_gys.utils.SPFUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the backend stand-in runs for the whole JVM and goes back to its seed
 * before each test; the helpers drive screens through their own views and wait for the answers
 * that the app hands to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String COMPANY_NO = "100001";
    public static final String ADMIN_PHONE = "13800000001";
    public static final String LINKMAN_PHONE = "13800000002";
    public static final String PASSWORD = "demo1234";

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        backend.reset();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) {
        // Polls every 20 ms; each round first runs all due main-thread tasks, so answers posted by
        // callbacks can change state, then checks the condition.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // Boolean.TRUE.equals treats a null result as not yet met.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The message includes the latest toast text, which often shows why a screen stopped.
        fail("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits for this toast text, then gives it back. */
    public static String waitForToast(final String text) {
        // Only the latest toast is compared, so an earlier toast with this text no longer counts
        // once another replaced it.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start and resume and makes the activity visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for an activity of this class to be started, and starts it for real. */
    public static <T extends Activity> T next(final Activity from, Class<T> cls) {
        // A one-element array, because the lambda can only capture effectively final locals but
        // has to hand the matched intent out.
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Drains the queue of started intents; intents for other classes are consumed here and
            // are not seen again.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Robolectric only records the start, so the target activity is built from the captured
        // intent, extras included.
        return start(cls, started[0]);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Runs what the click posted to the main thread before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the form one step at a time ({field id name or null, text, expected toast}), pressing
     * the button after each step: each check must stop the submit with its own message.
     */
    public static void fillStepByStep(Activity activity, int buttonId, String[][] steps) {
        for (String[] step : steps) {
            // A null field name means pressing the button without typing anything new.
            if (step[0] != null) {
                // Field names are resolved to ids at run time through the resources, so steps can
                // be written as plain strings.
                type(activity, activity.getResources().getIdentifier(step[0], "id", activity.getPackageName()), step[1]);
            }
            click(activity, buttonId);
            // Each step's toast must be the latest one; the message names the field and text so
            // the failing step is visible.
            assertEquals("after " + step[0] + "=" + step[1], step[2], ShadowToast.getTextOfLatestToast());
        }
    }

    public static String text(Activity activity, int id) {
        // Goes through the decor view so the View overload serves both activities and dialog or
        // row views.
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list once the list has laid it out. */
    public static void tapRow(Activity activity, int recyclerId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(recyclerId);
        // A row has no view holder until the RecyclerView lays it out, which happens while
        // waitUntil idles the looper.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Picks the item with this text in the list dialog that the screen just showed. */
    public static void pickFromList(String item) {
        // Expects the latest dialog to be an AlertDialog with a list; items are matched with
        // equals against the adapter's objects, so they must equal the given text.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " is not in the list");
    }

    /** Answers the album that the screen just opened with a new picture. */
    public static void pickPicture(Activity activity) throws Exception {
        // Takes the next request for a result and requires it to be an album pick, the
        // choose-image branch of the picture screens.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // A unique name per call so repeated picks never reuse a file.
        File picture = new File(activity.getCacheDir(), "picked-" + System.nanoTime() + ".png");
        // Writes a small solid-red PNG so the compression step has a real image to decode.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file URI as data, which the screen's onActivityResult reads
        // through getData.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Calls a method of a JavaScript interface the way a page would. */
    public static Object callJs(WebView webView, String name, String method, Object... args) {
        // The shadow WebView keeps the objects passed to addJavascriptInterface under their names.
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        assertNotNull("no JavaScript interface " + name, bridge);
        for (Method m : bridge.getClass().getMethods()) {
            // Methods are matched by name and argument count only, so the first public method
            // found with that many parameters is called.
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    // Lets the method be invoked even when the bridge class itself is not public.
                    m.setAccessible(true);
                    Object result = m.invoke(bridge, args);
                    // Runs whatever the bridge posted to the main thread before the result is
                    // returned.
                    shadowOf(Looper.getMainLooper()).idle();
                    return result;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no method " + method + " on " + name);
    }

    /** Passes the slider captcha of the dialog that the screen just showed. */
    public static void passCaptcha() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no captcha dialog", dialog);
        // Calls the bridge method a solved captcha page would call on the dialog's WebView.
        callJs((WebView) dialog.findViewById(R.id.webview), "testInterface", "captchaSuccess", "slider-ok");
    }

    /** Asks for an SMS code through the screen's button and captcha, and gives back the code sent. */
    public String requestCode(Activity activity, int buttonId, String phone, String useType) {
        // Clicking opens the captcha that passCaptcha answers; the code is then read from the
        // backend's own record for this phone and use type, so no SMS is needed.
        click(activity, buttonId);
        passCaptcha();
        waitUntil(() -> backend.smsCode(phone, useType) != null);
        return backend.smsCode(phone, useType);
    }

    /** Opens the screen that this link of the log-in screen leads to. */
    public static <T extends Activity> T openFromLogIn(int linkId, Class<T> cls) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, linkId);
        return next(login, cls);
    }

    /** Registers a company through the log-in screen's registration and gives back its number. */
    public String register(String companyName, String phone, String password) {
        RegisterActivity register = openFromLogIn(R.id.tv_login_register, RegisterActivity.class);
        type(register, R.id.edit_register_name, companyName);
        type(register, R.id.edit_register_phone, phone);
        type(register, R.id.edit_register_code, requestCode(register, R.id.tv_register_getcode, phone, "ANDROID_REGISTER"));
        type(register, R.id.edit_register_pwd, password);
        type(register, R.id.edit_register_qrpwd, password);
        click(register, R.id.btn_register);
        waitForToast("注册成功");
        // A successful registration must also close the registration screen.
        assertTrue(register.isFinishing());
        // The company number is assigned by the backend, so it is looked up there by phone.
        return backend.companyOf(phone).getString("companyNo");
    }

    /** Fills the log-in screen, presses log-in and passes the captcha. */
    public static LoginActivity submitLogin(String companyNo, String phone, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.edit_login_companyno, companyNo);
        type(login, R.id.edit_login_phone, phone);
        type(login, R.id.edit_login_pwd, password);
        click(login, R.id.btn_login);
        // The captcha appears after the log-in button is pressed, so it is passed here before the
        // caller waits for the outcome.
        passCaptcha();
        return login;
    }

    /** Logs in through the log-in screen and gives back the main screen it opens. */
    public static MainActivity login(String companyNo, String phone, String password) {
        LoginActivity login = submitLogin(companyNo, phone, password);
        MainActivity main = next(login, MainActivity.class);
        // Waits until the log-in screen has closed and the linkman entry is stored in preferences,
        // so the main screen has the logged-in user.
        waitUntil(() -> login.isFinishing() && SPFUtils.getSpf(main).contains("linkman"));
        return main;
    }

    /** Logs in and opens the settings tab once it shows the user and the company. */
    public static MainActivity settings(String companyNo, String phone, String password) {
        MainActivity main = login(companyNo, phone, password);
        click(main, R.id.rb_main_setting);
        // The status text fills in only after the settings tab's data arrives, so a non-empty text
        // marks the tab as loaded.
        waitUntil(() -> text(main, R.id.tv_perfect_status).length() > 0);
        return main;
    }
}
