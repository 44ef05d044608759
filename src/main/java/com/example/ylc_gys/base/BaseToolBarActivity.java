/*
 * Base activity that places each subclass layout under a shared top bar. onCreate sets the bar
 * layout and inflates getContentView() into its content container. It then binds the back image,
 * title and right text, and calls initView and initData in that order, so subclasses find their
 * own views in initView and load data afterwards. Progress and alert dialogs all go through one
 * DialogHelper that lives as long as the activity.
 */
package com.example.ylc_gys.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ylc_gys.R;
import com.example.ylc_gys.widget.DialogHelper;
import com.example.ylc_gys.widget.DialogListener;

/**
 * 带顶部标题栏的页面基类：标题栏（返回、标题、右侧文字、加号）+ 子类内容
 */
public abstract class BaseToolBarActivity extends Activity {

    /**
     * Set to this in onCreate, so subclasses get a Context without casting.
     */
    protected Context mContext;
    protected ImageView mImgLeft;
    private TextView mTxtTitle;
    private TextView mTxtRight;
    /**
     * One helper per activity, so dismissProgress acts on the same helper that showProgress used.
     */
    private final DialogHelper dialogHelper = new DialogHelper();

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_base_toolbar);
        // attachToRoot is true, so the subclass layout is added directly into base_content. This
        // must run before initView so the subclass views exist when they are looked up.
        LayoutInflater.from(this).inflate(getContentView(), (ViewGroup) findViewById(R.id.base_content), true);
        mImgLeft = findViewByIdImpl(R.id.img_left);
        mTxtTitle = findViewByIdImpl(R.id.txt_title);
        mTxtRight = findViewByIdImpl(R.id.txt_right);
        // Tapping the back image closes only this activity.
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These hooks run after the bar views are bound, so initView may already call setTopTitle
        // or setRightText.
        initView();
        initData();
    }

    /**
     * The unchecked cast lets callers assign the result to any View subtype. A wrong target type
     * fails with ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByIdImpl(int id) {
        return (T) findViewById(id);
    }

    protected void setTopTitle(String title) {
        mTxtTitle.setText(title);
    }

    /**
     * Setting the right text also makes it visible, so a separate showNext call is not needed.
     */
    protected void setRightText(String text) {
        mTxtRight.setText(text);
        showNext();
    }

    protected void showNext() {
        mTxtRight.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    protected void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void showProgress(String tips) {
        dialogHelper.showProgress(this, tips);
    }

    protected void dismissProgress() {
        dialogHelper.dismissProgress();
    }

    /**
     * Passes true as the helper's last argument and returns the helper's dialog, so the caller can
     * keep or dismiss it.
     */
    protected Dialog showAlertTip(String tipMsg, DialogListener confirmListener, DialogListener cancelListener) {
        return dialogHelper.showAlertTip(this, tipMsg, confirmListener, cancelListener, true);
    }
}
