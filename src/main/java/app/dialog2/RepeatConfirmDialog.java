/*
 * Shows a full-screen confirmation: confirm runs the optional ConfirmCallback and then closes,
 * while cancel only closes.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StyleRes;

public class RepeatConfirmDialog extends Dialog {
    private ConfirmCallback confirmCallback;

    public RepeatConfirmDialog(Context context) {
        super(context, StyleRes.CommonDialog);
    }

    /**
     * Read at click time, so it may be set before or after the dialog is shown.
     */
    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.repeat_dialog_first);
        Window window = getWindow();
        // Without a window the layout can't be sized, so the dialog closes before any button is
        // bound.
        if (window == null) {
            dismiss();
            return;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView tvCancel = findViewById(IdRes.tv_cancel);
        TextView tvConfirm = findViewById(IdRes.tv_confirm);

        tvCancel.setOnClickListener(v -> {
            dismiss();
        });

        // The callback runs before dismiss, while the dialog is still showing.
        tvConfirm.setOnClickListener(v -> {
            if (confirmCallback != null) {
                confirmCallback.onConfirm();
            }
            dismiss();
        });
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
