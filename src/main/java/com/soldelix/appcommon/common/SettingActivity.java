/*
 * Settings screen: initViews ties each row to a handler and fills the history switch, face-size
 * summary and version label from the group config DAO. onStart refreshes the upload-quality
 * summary each time the screen becomes visible. A click either opens another screen, writes a
 * config key and saves, runs a network version check, or posts an EventBus event for other
 * components to act on. The history switch and refreshHistorySummary share config key 4. Two
 * hidden tap targets share clickCount with clickResetHandler, which clears it one second after the
 * last tap.
 */
package com.soldelix.appcommon.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.soldelix.appcommon.ui.path.ChoosePathActivity;
import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.EntityService;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.yanzhenjie.permission.AndPermission;
import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;
import app.res.ThemeResources;
import app.update.UpdateDialog;
import app.base.common.core.analytics.Analytics;
import app.base.common.core.event.AlbumSetupEvent;
import app.base.common.core.event.ForceOfflineEvent;
import app.base.common.core.event.NewVersionEvent;
import app.base.display.AppProperties;
import app.base.display.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingActivity extends ToolbarActivity implements View.OnClickListener {
    private TextView historySummary;
    private GroupConfigDao configDao;

    private TextView sizeSummary;
    /**
     * Tap counter shared by onFaceSettingClick and onSecretUnlockClick, so taps on either view add
     * to the same count.
     */
    private int clickCount;

    private UpdateDialog updateDialog;

    /**
     * Held so onDestroy can dispose a version request that is still pending.
     */
    private DisposableObserver<EntityService.UpdateResponse> updateObserver;

    @SuppressLint("HandlerLeak")
    private Handler clickResetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickCount = 0;
        }
    };

    public SettingActivity() {
        this.clickCount = 0;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.activity_setting);
        initToolbar();
        setToolbarTitle(getString(StringRes.str_app_setting));
        // configDao must be set before the reads below and before onStart, which also reads it.
        configDao = StorageManager.getInstance().getGroupConfigDao();

        historySummary = findViewById(IdResources.history_summary);

        TextView mUserExit = findViewById(IdResources.tv_exit);
        TextView mVersionTitle = findViewById(IdResources.tv_versionName);
        mUserExit.setOnClickListener(this::showExitDialog);
        // The label is the app name followed by the formatted version string built from the
        // installed version name.
        String version = getString(StringRes.app_name) + getString(StringRes.str_app_version, AppUtils.getVersionName(this));
        mVersionTitle.setText(version);
        TextView mUserProtocol = findViewById(IdResources.tv_user_protocol);
        mUserProtocol.getPaint().setUnderlineText(true);
        mUserProtocol.setOnClickListener(view -> startActivity(CommonWebViewActivity.newUrlIntent(this, "https://help.example/#/help7-memory")));
        TextView mUserPrivacy = findViewById(IdResources.tv_privacy_protocol);
        mUserPrivacy.getPaint().setUnderlineText(true);
        mUserPrivacy.setOnClickListener(view -> startActivity(CommonWebViewActivity.newUrlIntent(this, "https://help.example/#/help8-memory")));
        findViewById(IdResources.go_setting).setOnClickListener(this::onSecretUnlockClick);
        findViewById(IdResources.go_face_setting).setOnClickListener(this::onFaceSettingClick);
        findViewById(IdResources.tv_keep_alive).setOnClickListener(this::onKeepAliveClick);

        ToggleButton tb_history = findViewById(IdResources.history_switch_btn);

        TextView tv_version = findViewById(IdResources.update_title);
        TextView tv_log = findViewById(IdResources.log_title);
        TextView tv_remove = findViewById(IdResources.remove_title);
        TextView tv_discern = findViewById(IdResources.discern_title);
        TextView tv_quality = findViewById(IdResources.quality_title);
        TextView tv_size_title = findViewById(IdResources.size_title);
        sizeSummary = findViewById(IdResources.size_summary);

        // These rows share onClick, which tells them apart by view id.
        tv_version.setOnClickListener(this);
        tv_log.setOnClickListener(this);
        tv_remove.setOnClickListener(this);
        tv_discern.setOnClickListener(this);
        tv_quality.setOnClickListener(this);
        tv_size_title.setOnClickListener(this);

        // Defaults to true when key 4 has never been stored.
        boolean anotherValue = configDao.get(4, true);
        // The listener is attached after setChecked, so restoring the stored state does not run
        // onHistorySwitchChanged.
        tb_history.setChecked(anotherValue);
        tb_history.setOnCheckedChangeListener(this::onHistorySwitchChanged);
        // The stored face size ratio is shown as plain float text; the size dialog in onClick
        // updates both this text and the stored value.
        sizeSummary.setText(String.valueOf(configDao.getFaceSizeRatio()));
        refreshHistorySummary();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdResources.update_title) {
            // Storage permission is requested before the update check; if it is denied, a dialog
            // instead offers the app's permission settings.
            AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE").onGranted(permissions -> {
                // A pending state of 1 is moved to 2 and NewVersionEvent is posted, so later taps
                // do not post it again.
                if (DataCenter.getAccountStorage().getSettings().getNewVersionState() == 1) {
                    DataCenter.getAccountStorage().getSettings().setNewVersionState(2);
                    EventBus.getDefault().post(new NewVersionEvent());
                }
                checkForUpdate();
            }).onDenied(permission -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(StringRes.storage_permission_lack);
                builder.setPositiveButton(StringRes.audio_permission_confim,
                        (dialog, which) -> AndPermission.with(SettingActivity.this).runtime().setting().start(100));
                builder.show();
            }).start();
        } else if (id == IdResources.log_title) {
            openUploadLog();
        } else if (id == IdResources.remove_title) {
            ARouter.getInstance().build("/biz/combine").withInt("type", 3).navigation(this);
        } else if (id == IdResources.discern_title) {
            Intent intent = new Intent(this, ChoosePathActivity.class);
            startActivity(intent);
        } else if (id == IdResources.quality_title) {
            Intent intent = new Intent(this, SetUploadQualityActivity.class);
            startActivity(intent);
        } else if (id == IdResources.size_title) {
            View viewDialog = getLayoutInflater().inflate(LayoutResources.dialog_edittext, null);
            EditText et = viewDialog.findViewById(IdResources.et_facesize);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(viewDialog);
            builder.setTitle(AppUtils.getString2(StringRes.input_facesize));
            builder.setPositiveButton("确定", (dialog, which) -> {
                // Empty or unparsable input shows the same invalid-value toast and stores nothing.
                if (!TextUtils.isEmpty(et.getText().toString())) {
                    float size;
                    try {
                        size = Float.valueOf(et.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastHelper.getInstance().show(this, "请输入有效值");
                        return;
                    }
                    // Trace: input 1.5 is rejected with the range toast; input 0.3 is shown in the
                    // summary, stored under key 11 and the dialog is dismissed.
                    if (size > 1) {
                        ToastHelper.getInstance().show(this, "人脸大小过滤范围0~1");
                    } else {
                        sizeSummary.setText(String.valueOf(size));
                        configDao.put(11, size);
                        dialog.dismiss();
                    }
                } else {
                    ToastHelper.getInstance().show(this, "请输入有效值");
                }
            });
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.show();
        }
    }

    @SuppressLint("CheckResult")
    private void checkForUpdate() {
        showDefaultLoading();
        // The request runs on the IO scheduler and its results arrive on the main thread, so the
        // callbacks can touch views and dialogs.
        updateObserver = RetrofitClient.instance().createApiService(EntityService.class).getNewVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<EntityService.UpdateResponse>() {
            @Override
            public void onNext(EntityService.UpdateResponse updateResponse) {
                dismissLoading();
                // The integer version code is compared with the server's versionName parsed as a
                // double: code 12 with "13" shows the update dialog, while "12" shows the
                // up-to-date toast.
                if (AppUtils.getVersionCode(SettingActivity.this) < Double.parseDouble(updateResponse.versionName)) {
                    updateDialog = new UpdateDialog(SettingActivity.this, ThemeResources.MyDialogStyle, updateResponse);
                    // The update dialog cannot be dismissed by tapping outside or by the back key.
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.setCancelable(false);
                    updateDialog.show();
                    try {
                        // The width is set after show so the window exists; on a 1080 px wide
                        // screen this gives 918 px. A missing window is caught and only printed.
                        updateDialog.getWindow().setLayout((int) (AppUtils.getScreenWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.getInstance().show(SettingActivity.this, StringRes.is_new_version);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastHelper.getInstance().show(SettingActivity.this, StringRes.check_update_failed);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        TextView qualitySummary = findViewById(IdResources.quality_summary);
        int photoCountLimit = configDao.getPhotoCountLimit();
        // Stored values 0, 1 and 2 map to low, normal and high labels, and any other value leaves
        // the text unchanged. Because this runs in onStart, coming back from
        // SetUploadQualityActivity shows the new choice.
        switch (photoCountLimit) {
            case 0:
                qualitySummary.setText(StringRes.upload_quality_low);
                break;
            case 1:
                qualitySummary.setText(StringRes.upload_quality_normal);
                break;
            case 2:
                qualitySummary.setText(StringRes.upload_quality_high);
                break;
            default: break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops callbacks from reaching a destroyed activity; the field is null when no
        // check has run.
        if (updateObserver != null) {
            updateObserver.dispose();
        }
        super.onDestroy();
    }

    private void onHistorySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Keys 4 and 3 are always written together with the switch state; only enabling also
        // tracks the event and posts AlbumSetupEvent.
        if (isChecked) {
            configDao.put(4, true);
            configDao.put(3, true);
            Analytics.track("setting");
            EventBus.getDefault().post(new AlbumSetupEvent());
        } else {
            configDao.put(4, false);
            configDao.put(3, false);
        }
        // Saving follows both writes, then the summary is rebuilt from the new key 4 value.
        configDao.save();
        refreshHistorySummary();
    }

    @SuppressLint("CheckResult")
    private void openUploadLog() {
        Intent intent = new Intent(this, UploadLogActivity.class);
        startActivity(intent);
    }

    private void refreshHistorySummary() {
        // Trace: with the switch on (key 4 true) the time stays 0 and the summary is hidden; with
        // it off and a time stored under key 2 the summary shows that time; with it off and no
        // time stored the default 0 hides it.
        long lastScanTime = 0;
        if (!configDao.get(4, true)) {
            lastScanTime = configDao.get(2, 0L);
        }
        if (0 == lastScanTime) {
            historySummary.setVisibility(View.GONE);
        } else {
            // Formats the stored millisecond time as a date down to the minute in the device
            // locale.
            String timeText = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(new Date(lastScanTime));
            CharSequence subTitle = AppUtils.getFormattedString(StringRes.str_scan_history_sub_title, timeText);
            historySummary.setText(subTitle);
            historySummary.setVisibility(View.VISIBLE);
        }
    }

    private void showExitDialog(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.str_exit_wechat);
        builder.setMessage(StringRes.str_logout_confirm_content);
        // Confirming posts ForceOfflineEvent, which ForceOfflineReceiver handles by logging out
        // and ending the process.
        builder.setPositiveButton(StringRes.str_confirm, (dialog, which) -> {
            ForceOfflineEvent forceOfflineEvent = new ForceOfflineEvent();
            EventBus.getDefault().post(forceOfflineEvent);
            dialog.dismiss();
        });
        builder.setNegativeButton(StringRes.str_cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void onFaceSettingClick(View view) {
        clickCount++;
        // Pending resets are removed before a new one is scheduled, so the reset fires one second
        // after the last tap rather than the first.
        clickResetHandler.removeCallbacksAndMessages(null);
        clickResetHandler.sendEmptyMessageDelayed(1, 1000);
        // The eighth tap, with each gap under one second, brings the count to 8, opens the
        // face-setting route and starts the count again.
        if (clickCount > 7) {
            ARouter.getInstance().build("/biz/faceSetting").navigation(this);
            clickCount = 0;
        }
    }
    private void onKeepAliveClick(View view) {
        startActivity(KeepAliveActivity.newIntent(this));
    }

    private void onSecretUnlockClick(View view) {
        clickCount++;
        clickResetHandler.removeCallbacksAndMessages(null);
        clickResetHandler.sendEmptyMessageDelayed(1, 1000);
        // Same eight-tap rule; it sets the enabled flag in AppProperties and shows a success
        // toast.
        if (clickCount > 7) {
            AppProperties.getInstance().setEnabledFlag(true);
            ToastHelper.getInstance().show(this, "开启成功");
            clickCount = 0;
        }
    }
}
