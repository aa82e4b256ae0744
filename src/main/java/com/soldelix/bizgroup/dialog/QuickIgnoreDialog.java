/*
 * Small two-choice dialog. During onCreate it inflates its layout, sets the window to a fixed
 * share of the screen width, and then wires the buttons. The click lambdas read listener when they
 * run, so setListener works before or after the dialog is shown. Confirm and cancel call the
 * listener and dismiss; the close icon only dismisses. Cancel also sends an analytics event.
 */
package com.soldelix.bizgroup.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.BizLayouts;
import com.soldelix.bizgroup.BizStyles;
import app.base.display.AppUtils;
import app.base.common.core.analytics.Analytics;

public class QuickIgnoreDialog extends AlertDialog {

    /**
     * Kept so that initViews can inflate the layout with it.
     */
    private Context context;
    private QuickIgnoreListener listener;
    private TextView confirmView, cancelView;
    private ImageView closeView;

    public QuickIgnoreDialog(Context context) {
        super(context, BizStyles.MyDialogStyle);
        this.context = context;
    }


    private void bindListeners() {
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            // Sent whether or not a listener is set.
            Analytics.track("UncheckedDialogbox_close");
            dismiss();
        });

        // Closing this way calls neither onConfirm nor onCancel.
        closeView.setOnClickListener(v -> dismiss());

        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });
    }

    private void initViews() {
        // Inflated without a parent; setContentView attaches it to the dialog.
        View view = LayoutInflater.from(context).inflate(BizLayouts.dialog_quick_ignore, null);
        setContentView(view);

        confirmView = view.findViewById(BizIds.tv_confirm);
        cancelView = view.findViewById(BizIds.tv_cancel);
        closeView = view.findViewById(BizIds.iv_close);
        try {
            // 72 percent of the screen width, truncated, e.g. 1080 px gives 777 px. Any exception
            // is printed and the window keeps its default size.
            int width = (int) (AppUtils.getScreenWidth() * 0.72f);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setListener(QuickIgnoreListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before bindListeners, because bindListeners uses the views that
        // initViews looks up.
        initViews();
        bindListeners();
    }

    public interface QuickIgnoreListener {
        void onConfirm();

        void onCancel();
    }
}
