package com.soldelix.bizgroup.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.soldelix.tonot.uibase.widget.LoadingDialog;

/**
 * A dialog fragment with a loading indicator; subclasses set up their window in
 * onDialogWindowReady, which runs each time the dialog is shown.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private LoadingDialog loadingDialog;

    /**
     * The host activity, or null once the fragment is detached.
     */
    protected Context s() {
        return getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            onDialogWindowReady(dialog, dialog.getWindow());
        }
    }

    protected void onDialogWindowReady(Dialog dialog, Window window) {
    }

    public void showLoading() {
        if (s() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(s());
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Closes this dialog; does nothing when it is not shown.
     */
    public void dismissDialog() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
