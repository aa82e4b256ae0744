/*
 * Dialog base that can show a LoadingDialog built from its own context on top of itself. The
 * loading dialog is created on first use and reused afterwards, with the same show and dismiss
 * helpers as ToolbarActivity.
 */
package com.soldelix.tonot.uibase.dialog;

import android.app.Dialog;
import android.content.Context;

import com.soldelix.tonot.uibase.widget.LoadingDialog;

public class BaseDialog extends Dialog {

    private LoadingDialog loadingDialog;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            // Built from this dialog's context so it attaches to the same window context.
            loadingDialog = new LoadingDialog(getContext());
        }

        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.show();
    }

    public void showDefaultLoading() {
        showLoading(true);
    }

    /**
     * Does nothing if no loading dialog has been shown yet.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
