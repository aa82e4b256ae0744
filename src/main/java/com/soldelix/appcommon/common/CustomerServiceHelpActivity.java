/*
 * Shows the feedback and help screen with a QR code image. A long press asks whether to save the
 * image. Confirming requests storage permission, and only when it is granted does the app decode
 * the bundled QR drawable and write it as a PNG under the public DCIM directory. The file is
 * written on an IO thread and the result is shown as a toast on the main thread. A single
 * disposable field prevents overlapping saves and is cleared when the save succeeds or fails.
 */
package com.soldelix.appcommon.common;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.tonot.common.utils.BitmapUtils;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import app.res3.DrawableIds;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

@Route(path = "/appcommon/customerService")
public class CustomerServiceHelpActivity extends ToolbarActivity {
    /**
     * Non-null only while a save is running. Both subscriber callbacks reset it to null so the
     * next long press can save again.
     */
    private Disposable saveDisposable;

    private void saveQrcodeToGallery() {
        // A second request during a running save is dropped rather than queued.
        if (saveDisposable != null) {
            return;
        }
        saveDisposable = Observable.fromCallable(() -> {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // Creates DCIM if it does not exist yet, so the file can be written there.
            if (!path.exists()) {
                path.mkdirs();
            }
            // Every save writes to the same file name in DCIM.
            File file = new File(path, "little_memory_helper.png");
            // The boolean from saveBitmap chooses the success or failure toast, and an exception
            // takes the error path with the failure toast.
            return BitmapUtils.saveBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.help_qrcode), file);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                            ToastHelper.getInstance().show(
                                    CustomerServiceHelpActivity.this,
                                    res ? StringRes.str_help_save_success : StringRes.str_help_save_fail);
                            saveDisposable = null;
                        },
                        throwable -> {
                            ToastHelper.getInstance()
                                    .show(CustomerServiceHelpActivity.this, StringRes.str_help_save_fail);
                            saveDisposable = null;
                        });
    }

    private boolean onQrcodeLongClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.str_help_save_to_gallery_title);
        builder.setPositiveButton(StringRes.str_confirm, (dialog, which) -> {
            AndPermission.with(CustomerServiceHelpActivity.this).runtime().permission(Permission.Group.STORAGE)
                    .onGranted(data -> saveQrcodeToGallery())
                    .onDenied(data -> ToastHelper.getInstance()
                            .show(CustomerServiceHelpActivity.this, StringRes.str_help_save_no_permission)).start();
            // The dialog closes at once, while the permission request continues on its own.
            dialog.dismiss();
        });
        builder.setNegativeButton(StringRes.str_cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.layout_feedback_and_help);
        initToolbar();
        setToolbarTitle(getString(StringRes.str_feedback_and_help));
        findViewById(IdResources.iv_qrcode).setOnLongClickListener(this::onQrcodeLongClick);
    }
}
