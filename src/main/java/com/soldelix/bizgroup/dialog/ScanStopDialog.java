/*
 * Small dialog with confirm, cancel and close buttons. Its views are found in initViews and then
 * wired in bindListeners, in that order, during onCreate. Only cancel reports to the listener
 * before dismissing; confirm and close just dismiss.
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

public class ScanStopDialog extends AlertDialog {

    private Context context;
    private TextView confirmView, cancelView;
    private ImageView closeView;
    private ScanStopListener listener;

    public ScanStopDialog(Context context) {
        super(context, BizStyles.MyDialogStyle);
        this.context = context;
    }


    private void bindListeners() {
        // listener is read when the click happens, so setListener may be called after show.
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });

        closeView.setOnClickListener(v -> dismiss());

        // Confirm does not call the listener, which has only onCancel.
        confirmView.setOnClickListener(v -> dismiss());
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(BizLayouts.dialog_scan_stop, null);
        setContentView(view);

        confirmView = view.findViewById(BizIds.tv_confirm);
        cancelView = view.findViewById(BizIds.tv_cancel);
        closeView = view.findViewById(BizIds.iv_close);
        try {
            // 72 percent of the screen width, truncated, e.g. 1080 px gives 777 px. Any exception
            // is printed and the default size is kept.
            int width = (int) (AppUtils.getScreenWidth() * 0.72f);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setListener(ScanStopListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before bindListeners sets their click handlers.
        initViews();
        bindListeners();
    }

    public interface ScanStopListener {
        void onCancel();
    }
}
