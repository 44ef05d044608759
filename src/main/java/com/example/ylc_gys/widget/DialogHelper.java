/*
 * Shows an indeterminate progress dialog and a two-button confirm dialog, and converts dp and sp
 * to pixels. The progress dialog lives in one field, so showProgress and dismissProgress must be
 * called in pairs. showAlertTip sends both button clicks to one listener that picks a callback by
 * button id, and packs it in a DialogParams. It passes that to showTwoButtonDialog, which inflates
 * the layout, sizes the window and shows it. DialogParams then keeps the shown Dialog so that it
 * can read its text or dismiss it.
 */
package com.example.ylc_gys.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.ylc_gys.R;

public class DialogHelper {

    /**
     * Holds only the most recent progress dialog. A second showProgress before dismissProgress
     * overwrites it, so the first can no longer be dismissed through this helper.
     */
    private ProgressDialog dialog;

    public void showProgress(Context context, String tips) {
        // A null context shows nothing and leaves the field as it was.
        if (context == null) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(tips);
        dialog.setIndeterminate(true);
        // The Back key can cancel the dialog, but touches outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismissProgress() {
        // Dismisses only a dialog that is still showing and attached to a window.
        if (dialog != null && dialog.isShowing()) {
            if (dialog.getWindow() != null) {
                dialog.dismiss();
            }
        }

        // Cleared in every case, so calling dismissProgress again does nothing.
        dialog = null;
    }

    /**
     * 将dp转成px
     */
    public int dp2px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 将sp转成px
     */
    public int sp2px(Context context, int sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity follows the user's font size setting: 14 sp at 3.0 gives 42.5, which the
        // cast truncates to 42.
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Returns null if context is null, otherwise the dialog that was shown. The dialog has no
     * title and closes before either listener runs.
     */
    public Dialog showAlertTip(Context context, String tipMsg, final DialogListener confirmListener, final DialogListener cancelListener, boolean cancelAble) {
        Dialog dialog = null;
        if (context == null) {
            return dialog;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share this listener, so the view id decides which callback fires.
                // If that listener is null, the click only closes the dialog.
                if (v.getId() == R.id.dialog_sure_btn) {
                    if (confirmListener != null) {
                        confirmListener.onDialogClick(v);
                    }
                } else if (v.getId() == R.id.dialog_cancel_btn) {
                    if (cancelListener != null) {
                        cancelListener.onDialogClick(v);
                    }
                }
            }
        };

        DialogParams twoBtnParams = new DialogParams(null, tipMsg, clickListener);
        dialog = showTwoButtonDialog(context, twoBtnParams);

        return dialog;
    }

    /**
     * Carries the text and listeners into initializeTwoButtonDialog, which stores the built Dialog
     * back into it so that getContent and dismiss can reach it.
     */
    public static class DialogParams {
        private Dialog dialog;
        private String title;
        private String[] menus;
        private String messageText;
        private View.OnClickListener clickListener;
        private DialogInterface.OnKeyListener onKeyListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public DialogParams() {

        }

        public DialogParams(String title, String content, View.OnClickListener listener) {
            this.title = title;
            this.messageText = content;
            this.clickListener = listener;
        }

        public DialogParams(String title, String content, View.OnClickListener listener,
                            DialogInterface.OnDismissListener dismissListener) {
            this.title = title;
            this.messageText = content;
            this.clickListener = listener;
            this.onDismissListener = dismissListener;
        }

        public DialogParams(View.OnClickListener listener, String... menus) {
            this.menus = menus;
            this.clickListener = listener;
        }

        public DialogParams(View.OnClickListener listener, DialogInterface.OnDismissListener dismissListener,
                            String... menus) {
            this.menus = menus;
            this.clickListener = listener;
            this.onDismissListener = dismissListener;
        }

        public DialogParams setMsg(String msg) {
            messageText = msg;
            return this;
        }

        public DialogParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContent() {
            // Returns "" until a dialog has been built for these params, or if the layout has no
            // content view.
            if (null != dialog) {
                TextView tv = (TextView) dialog.findViewById(R.id.dialog_content);
                if (null != tv) {
                    return tv.getText().toString();
                }
            }

            return "";
        }

        public void setConfirmListener(View.OnClickListener clickListener) {
            // This takes effect even after the dialog is shown, because the button wrapper reads
            // clickListener at click time.
            this.clickListener = clickListener;
        }

        public void setKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
        }

        /**
         * dismiss dialog ;
         */
        public void dismiss() {
            if (dialog != null) {
                // Exceptions from dismiss are swallowed, so closing a dialog whose window is
                // already gone does not crash.
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
    }

    public static Dialog showTwoButtonDialog(Context mContext, DialogParams DialogParams) {
        Dialog dialog = null;
        // Builds nothing and returns null when either argument is null.
        if (mContext != null && DialogParams != null) {
            dialog = initializeTwoButtonDialog(mContext, DialogParams);
            dialog = show(dialog);
        }
        return dialog;
    }


    private static Dialog initializeDialog(Context mContext, int resource) {
        return initializeDialog(mContext, resource, R.style.normal_dialog);
    }

    private static Dialog initializeDialog(Context mContext, int resource, int theme) {
        Dialog dialog = new Dialog(mContext, theme);
        dialog.setContentView(resource);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Width is the screen width minus 30 dp on each side: 1080 px at density 3.0 gives 1080 −
        // 180 = 900 px. Height wraps the content.
        float padding = mContext.getResources().getDisplayMetrics().density * 30 * 2;
        lp.width = Math.round(width - padding);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Tapping outside closes the dialog, which also fires onDismissListener if one was set.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * param must not be null, because the click wrapper below uses it; showTwoButtonDialog makes
     * sure of this.
     */
    private static Dialog initializeTwoButtonDialog(Context mContext, final DialogParams param) {
        Dialog dialog = initializeDialog(mContext, R.layout.dialog_two_button_layout);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView dialogContent = (TextView) dialog.findViewById(R.id.dialog_content);
        Button dialogCancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_btn);
        Button dialogSureBtn = (Button) dialog.findViewById(R.id.dialog_sure_btn);
        if (param != null) {
            dialogTitle.setText(param.title);
            // The title is hidden when null or empty, and showAlertTip always passes null.
            if (TextUtils.isEmpty(param.title)) {
                dialogTitle.setVisibility(View.GONE);
            }
            dialogContent.setText(param.messageText);
            dialogSureBtn.setOnClickListener(param.clickListener);
            dialogCancelBtn.setOnClickListener(param.clickListener);
            param.dialog = dialog;
            // A null onKeyListener clears any key listener, which leaves the default Back
            // handling.
            dialog.setOnKeyListener(param.onKeyListener);
            if (param.onDismissListener != null) {
                dialog.setOnDismissListener(param.onDismissListener);
            }
        }

        // Replaces the listeners set above. It dismisses first and then forwards the click, so
        // callbacks run after the dialog has closed.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                param.dismiss();
                if (param.clickListener != null) {
                    param.clickListener.onClick(v);
                }
            }
        };

        dialogSureBtn.setOnClickListener(listener);
        dialogCancelBtn.setOnClickListener(listener);
        return dialog;
    }


    private static Dialog show(Dialog d) {
        // Any exception from show() is caught, and the dialog is still returned, so a non-null
        // result does not prove that it is visible.
        try {
            d.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return d;
    }
}
