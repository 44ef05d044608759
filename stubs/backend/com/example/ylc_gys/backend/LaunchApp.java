/*
 * The run command (mvn test -Dtest=LaunchApp): Robolectric is the host that starts the app's
 * launcher, LoginActivity, with the backend stand-in alongside. It prints what the log-in screen
 * shows, logs in with the demo account and prints the main screen's tabs. It is no part of the app.
 */
package com.example.ylc_gys.backend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ylc_gys.AppTest;
import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.login.LoginActivity;
import com.example.ylc_gys.ui.main.MainActivity;

import org.junit.Test;

public class LaunchApp extends AppTest {

    @Test
    public void run() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        print("log-in screen", login);
        MainActivity main = login(COMPANY_NO, ADMIN_PHONE, PASSWORD);
        waitUntil(() -> ((TextView) main.findViewById(R.id.tv_gs_titlename)).length() > 0);
        print("main screen, home tab", main);
        for (int tab : new int[]{R.id.rb_main_notice, R.id.rb_main_setting}) {
            click(main, tab);
            waitUntil(() -> true);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            waitUntil(() -> true);
            print("main screen, " + ((TextView) main.findViewById(tab)).getText() + " tab", main);
        }
    }

    private static void print(String title, Activity activity) {
        StringBuilder sb = new StringBuilder("==== " + title + " (" + activity.getClass().getSimpleName() + ")\n");
        dump(activity.getWindow().getDecorView(), sb);
        System.out.println(sb);
    }

    private static void dump(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.length() > 0) {
                sb.append("  ").append(view.getClass().getSimpleName()).append(": ").append(tv.getText()).append('\n');
            } else if (tv.getHint() != null) {
                sb.append("  ").append(view.getClass().getSimpleName()).append(": [").append(tv.getHint()).append("]\n");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
