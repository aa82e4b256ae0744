/*
 * Shows a help screen with a text link, a thumbnail that opens a full-screen zoomable preview, and
 * a long-press that offers to save a bundled QR-code image to the public DCIM folder. The save
 * flow runs in this order: a confirm dialog, then a storage permission request, then a background
 * decode and write. The media-store update and the result toast follow on the main thread. The
 * saveDisposable field is the shared guard that keeps at most one save in flight. The back key
 * closes an open preview before it leaves the screen.
 */
package com.soldelix.littlememory.parent.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.soldelix.libimage.ZoomableImageView;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.common.utils.BitmapUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import app.lib.base.core.event.OpenPageEvent;
import app.base.display.AppUtils;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class MessageActivity extends ToolbarActivity {
    /**
     * Non-null only while a save is running; both subscriber callbacks set it back to null so a
     * later long-press can save again.
     */
    private Disposable saveDisposable;
    /**
     * Assigned inside the background callable and read in the main-thread success callback, which
     * registers the written file with the media store.
     */
    private File saveFile;
    private TextView openTextView;
    private ImageView oneImageView;
    private ZoomableImageView previewImage;
    private View previewBackground;

    /**
     * 保存二维码到相册
     */
    private void saveQrCodeToGallery() {
        // 如果正在处理中，不响应多次点击
        if (null != saveDisposable) {
            return;
        }
        // The drawable is decoded and written on the IO scheduler, and the boolean from saveBitmap
        // picks the success or failure toast; the fixed file name means repeated saves target the
        // same path.
        saveDisposable = Observable.fromCallable(() -> {
            File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // Creates the DCIM directory when it is absent so the file can be written into it.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            saveFile = new File(dirFile, "little_memory_service.png");
            return BitmapUtils.saveBitmap(BitmapFactory.decodeResource(MessageActivity.this.getResources(), R.drawable.ic_message_qrcode), saveFile);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(success -> {
            // 更新媒体库
            if (saveFile != null && saveFile.exists()) {
                // The file is registered whenever it exists at the path, even when saveBitmap
                // reported false.
                MediaUtils.insertMedia(MessageActivity.this.getContentResolver(), saveFile.getPath());
            }
            ToastHelper.getInstance().show(MessageActivity.this, success ? R.string.str_help_save_success : R.string.str_help_save_fail);
            saveDisposable = null;
        }, (Throwable e) -> {
            // The error path shows the same failure toast and also clears the guard; without this
            // reset every later save request would return early.
            ToastHelper.getInstance().show(MessageActivity.this, R.string.str_help_save_fail);
            saveDisposable = null;
        });
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MessageActivity.class);
    }

    /**
     * Returns true so the long-press counts as handled and the same touch does not also fire the
     * thumbnail's click handler.
     */
    private boolean showSaveDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_help_save_to_gallery_title);
        builder.setPositiveButton(R.string.str_confirm, ((dialog, which) -> {
            // Storage permission is asked for only after the user confirms; the save runs only on
            // grant, and a denial just shows a toast.
            AndPermission.with(this).runtime().permission(Permission.Group.STORAGE).onGranted((permissions) -> {
                saveQrCodeToGallery();
            }).onDenied((permissions) -> {
                ToastHelper.getInstance().show(this, R.string.str_help_save_no_permission);
            }).start();
            // The dialog closes at once because the permission result arrives asynchronously.
            dialog.dismiss();
        }));
        builder.setNegativeButton(R.string.str_cancel, ((dialog, which) -> {
            dialog.dismiss();
        }));
        builder.show();
        return true;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_parent_message);
        initToolbar();
        setTitle(R.string.str_tool_message);

        // initData attaches listeners to these views, so they must be looked up here before it
        // runs.
        openTextView = (TextView) findViewById(R.id.tv_open);
        oneImageView = (ImageView) findViewById(R.id.view_one);
        previewImage = (ZoomableImageView) findViewById(R.id.iv_preview);
        previewBackground = findViewById(R.id.view_bg);
    }

    @Override
    public void onBackPressed() {
        // While the preview overlay is visible, back hides the image and its dim background
        // instead of finishing the activity.
        if (previewImage.getVisibility() == View.VISIBLE) {
            previewImage.setVisibility(View.GONE);
            previewBackground.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Posts a fixed route on the default event bus; the screen only emits the event and does
        // not open the page itself.
        openTextView.setOnClickListener(v -> EventBus.getDefault().post(new OpenPageEvent("/message/list/list?source=App&identity=2&from=batchInvite")));
        // The thumbnail and the enlarged preview share the same save dialog.
        oneImageView.setOnLongClickListener(this::showSaveDialog);
        previewImage.setOnLongClickListener(this::showSaveDialog);

        oneImageView.setOnClickListener(v -> {
            previewImage.setVisibility(View.VISIBLE);
            previewBackground.setVisibility(View.VISIBLE);
            // The preview shows ic_message_one, while a save always writes ic_message_qrcode.
            previewImage.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_message_one));
        });
    }
}
