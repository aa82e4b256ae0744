/*
 * Dialog that presents an available app update from an EntityService.UpdateResponse and shows
 * download progress while it is open. onCreate fetches the UpdateManager singleton, binds the
 * views and fills them in, in that order. show registers the dialog as the manager's progress
 * listener and dismiss clears it, so only a showing dialog receives progress. The update button
 * starts the download and keeps the dialog open, while cancel records a version to ignore and
 * closes.
 */
package app.update;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.EntityService;

import app.base.display.AppUtils;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

public class UpdateDialog extends AlertDialog implements UpdateManager.ProgressListener {

    private Context context;
    private UpdateManager updateManager;
    private EntityService.UpdateResponse updateResponse;
    private TextView updateView;
    private TextView cancelView;
    private TextView messageView;
    private TextView sizeView;
    private View progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * The response may be null; then the views keep their layout defaults and neither button gets
     * a click listener.
     */
    public UpdateDialog(Context context, int theme, EntityService.UpdateResponse response) {
        super(context, theme);
        this.context = context;
        this.updateResponse = response;
    }

    private void populateUpdateInfo() {
        if (updateResponse == null) {
            return;
        }
        if (!TextUtils.isEmpty(updateResponse.d)) {
            messageView.setText(updateResponse.d);
        }
        sizeView.setText(AppUtils.getFormattedString(StringRes.update_apk_size, "" + updateResponse.s));
        // When ut is 1 the cancel button is hidden, so the user cannot skip this update.
        cancelView.setVisibility(updateResponse.ut == 1 ? View.GONE : View.VISIBLE);
        cancelView.setOnClickListener(view -> {
            // ceil 默认更新版本向上取整
            DataCenter.getAccountStorage().getSettings().setIgnoredUpdateVersion((long) Math.ceil(Double.parseDouble(updateResponse.versionName)));
            dismiss();
        });

        updateView.setOnClickListener(view -> {
            // The dialog is not dismissed here, so progress callbacks keep updating its bar.
            DataCenter.getAccountStorage().getSettings().setUpdateState(0);
            updateManager.startDownload(updateResponse.u, updateResponse.m);
        });
    }

    private void initViews() {
        View dialogView = LayoutInflater.from(context).inflate(LayoutResources.dialog_update, null);
        setContentView(dialogView);
        updateView = (TextView) dialogView.findViewById(IdResources.tv_update);
        cancelView = (TextView) dialogView.findViewById(IdResources.tv_cancel);
        messageView = (TextView) dialogView.findViewById(IdResources.tv_desc);
        sizeView = (TextView) dialogView.findViewById(IdResources.tv_size);
        progressLayout = dialogView.findViewById(IdResources.progress_layout);
        progressBar = (ProgressBar) progressLayout.findViewById(IdResources.progress);
        progressText = (TextView) progressLayout.findViewById(IdResources.tv_progress);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        updateManager.setProgressListener(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateManager = UpdateManager.getInstance();
        initViews();
        populateUpdateInfo();
    }

    @Override
    public void show() {
        super.show();
        // Registering after super.show guarantees onCreate has run and the progress views are
        // bound before any callback can touch them.
        updateManager.setProgressListener(this);
    }

    @Override
    public void onProgress(long transferred, long total) {
        progressLayout.setVisibility(View.VISIBLE);
        // Byte counts are cast to int for the bar. The percentage truncates, so 512 of 2048 bytes
        // shows "25%".
        progressBar.setMax((int) total);
        progressBar.setProgress((int) transferred);
        progressText.setText(String.format("%s%%", (int) ((float) transferred / total * 100)));
    }

}
