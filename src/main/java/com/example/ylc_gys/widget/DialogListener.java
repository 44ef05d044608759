/*
 * Callback for a confirm or cancel button, given the clicked view.
 */
package com.example.ylc_gys.widget;

import android.view.View;

public interface DialogListener {
    public void onDialogClick(View v);
}
