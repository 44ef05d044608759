/*
 * Main screen with three tabs in a RadioGroup, each backed by one fragment instance created with
 * the activity. Selecting a tab hides every fragment already in the manager. It then shows the
 * chosen fragment if it was added before, or adds it to main_container on first use. So each
 * fragment enters the container once and keeps its state while hidden. onCreate checks the home
 * tab, which triggers the first switch.
 */
package com.example.ylc_gys.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.main.fragment.ContactsFragment;
import com.example.ylc_gys.ui.main.fragment.HomeFragment;
import com.example.ylc_gys.ui.main.fragment.SettingFragment;

/**
 * 主界面：首页、公告、设置三个标签；切换时隐藏其它标签，已打开的标签保留在界面中
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static handle set in onCreate to the latest instance.
     */
    public static MainActivity maininstance;

    /**
     * Created once per activity and reused on every switch, so isAdded reflects whether this exact
     * instance is already in the container.
     */
    private final Fragment homeFragment = new HomeFragment();
    private final Fragment contactsFragment = new ContactsFragment();
    private final Fragment settingFragment = new SettingFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maininstance = this;
        setContentView(R.layout.activity_main);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_main_tab);
        tabs.setOnCheckedChangeListener(this);
        // The listener is set first, so this check fires onCheckedChanged and adds the home
        // fragment.
        tabs.check(R.id.rb_main_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment;
        switch (checkedId) {
            case R.id.rb_main_notice:
                fragment = contactsFragment;
                break;
            case R.id.rb_main_setting:
                fragment = settingFragment;
                break;
            // Any other id, including the home button, selects the home fragment.
            default:
                fragment = homeFragment;
                break;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every added fragment, including the chosen one; the show later in the same
        // transaction makes it visible again.
        for (Fragment added : getSupportFragmentManager().getFragments()) {
            transaction.hide(added);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_container, fragment);
        }
        // commitNow applies the change at once, so isAdded is already current on the next tab
        // switch.
        transaction.commitNow();
    }
}
