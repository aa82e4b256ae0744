/*
 * Lets the user set a face-size filter value and turn on a mode that needs a chosen scan path,
 * saving both through the group config DAO. onCreateData sets the layout and binds the views, and
 * onInitView relies on those views when it attaches listeners and restores saved state, so it must
 * run after onCreateData. Checking the switch opens the path chooser with request 100, and the
 * path row opens it with request 101. onActivityResult then re-reads the string under key 1 and
 * sets the switch to match. The chooseNotTip flag stops that programmatic re-check from opening
 * the chooser again.
 */
package com.soldelix.appcommon.ui.path;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import lib.app.appcommon.R;
import lib.app.common.base.event.PathChangedEvent;
import lib.app.common.base.util.ResUtils;
import lib.app.group.scan.ScanPathManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.appcommon.common.CommonWebViewActivity;
import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.GroupConfigManager;
import com.soldelix.tonot.uibase.activities.AppActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 识别设置
 */
@Route(path = "/appcommon/identifySetting")
public class IdentifySettingActivity extends AppActivity {

    private TextView sizeTitle;
    private TextView sizeSummary;
    private TextView userProtocolView;
    private TextView privacyProtocolView;
    private ConstraintLayout setPathLayout;
    private TextView historySummary;
    private ToggleButton switchButton;
    private GroupConfigDao configDao;
    /**
     * True means checking the switch should open the path chooser. It is set false just before a
     * successful result re-checks the switch, and reset to true whenever the switch is turned off.
     */
    private boolean chooseNotTip = true;

    public static Intent newIntent(Context context) {
        return new Intent(context, IdentifySettingActivity.class);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        configDao = GroupConfigManager.getInstance().getGroupConfigDao();
        // The chooser is blocked while a scan is running, and only a toast is shown.
        setPathLayout.setOnClickListener(v -> {
            if (ScanPathManager.getInstance().isScanning()) {
                ToastHelper.getInstance().show(IdentifySettingActivity.this, R.string.str_set_scan_path_tip);
                return;
            }
            // Request 101 is handled by the non-100 branch of onActivityResult.
            startActivityForResult(ChoosePathActivity.newIntent(IdentifySettingActivity.this), 101);
        });

        sizeTitle.setOnClickListener(v -> {
            View view = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
            EditText editText = view.findViewById(R.id.et_facesize);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setView(view);
            dialog.setTitle(ResUtils.getString(R.string.input_facesize));
            // Empty or unparseable text shows "请输入有效值". Values above 1 only show the range toast,
            // so 1.5 is rejected. For 0.5 the text "0.5" is shown and the float is stored under
            // key 11. Only the upper bound is checked here.
            dialog.setPositiveButton("确定", (dialog12, which) -> {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    float size;
                    try {
                        size = Float.parseFloat(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastHelper.getInstance().show(IdentifySettingActivity.this, "请输入有效值");
                        return;
                    }
                    if (size > 1) {
                        ToastHelper.getInstance().show(IdentifySettingActivity.this, "人脸大小过滤范围0~1");
                    } else {
                        sizeSummary.setText(String.valueOf(size));
                        configDao.put(11, size);
                        dialog12.dismiss();
                    }
                } else {
                    ToastHelper.getInstance().show(IdentifySettingActivity.this, "请输入有效值");
                }
            });
            dialog.setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss());
            dialog.show();

        });

        userProtocolView.getPaint().setUnderlineText(true);
        userProtocolView.setOnClickListener(v -> startActivity(CommonWebViewActivity.newUrlIntent(IdentifySettingActivity.this, "https://help.example/#/help7-memory")));
        privacyProtocolView.getPaint().setUnderlineText(true);
        privacyProtocolView.setOnClickListener(v -> startActivity(CommonWebViewActivity.newUrlIntent(IdentifySettingActivity.this, "https://help.example/#/help8-memory")));


        // The saved state is restored before the change listener is attached at the next step, so
        // restoring a checked state does not open the chooser.
        boolean startTimeStamp = configDao.getBoolean(4, false);
        switchButton.setChecked(startTimeStamp);
        historySummary.setText(ResUtils.getString(startTimeStamp ? R.string.str_open : R.string.str_close));
        //设置切换事件
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Nothing is launched while a scan is running or after a choice has just
                // succeeded; the second case is the programmatic setChecked(true) in
                // onActivityResult.
                if (chooseNotTip && !ScanPathManager.getInstance().isScanning()) {
                    startActivityForResult(ChoosePathActivity.newIntent(IdentifySettingActivity.this), 100);
                }
            } else {
                // Turning off writes false under key 4, clears the DAO and posts PathChangedEvent
                // so listeners reload their paths. It also re-arms chooseNotTip so the next check
                // opens the chooser again.
                configDao.put(4, false);
                historySummary.setText(ResUtils.getString(R.string.str_close));
                configDao.clear();
                EventBus.getDefault().post(new PathChangedEvent());
                chooseNotTip = true;
            }
        });


        // Shows the ratio stored in the DAO, which the dialog above writes under key 11.
        sizeSummary.setText(String.valueOf(configDao.getFaceSizeRatio()));


    }

    @Override
    protected void onCreateData(Bundle savedInstanceState) {
        super.onCreateData(savedInstanceState);
        setContentView(R.layout.activity_identify_setting);
        userProtocolView = findViewById(R.id.tv_user_protocol);
        privacyProtocolView = findViewById(R.id.tv_privacy_protocol);
        setPathLayout = findViewById(R.id.set_path);
        historySummary = findViewById(R.id.history_summary);
        switchButton = findViewById(R.id.switch_btn);
        sizeTitle = findViewById(R.id.size_title);
        sizeSummary = findViewById(R.id.size_summary);
        initToolbar();
        setToolbarTitle(getString(R.string.str_set_scan_path_title));
        setSubtitle(getString(R.string.str_set_scan_path_sub_title));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 100 the switch stays on only if OK came back with a non-empty path under key
        // 1. Otherwise setChecked(false) fires the change listener, which runs the whole turn-off
        // path: write false, clear and post the event.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String path = configDao.getString(1, null);
                if (!TextUtils.isEmpty(path)) {
                    historySummary.setText(ResUtils.getString(R.string.str_open));
                    chooseNotTip = false;
                    switchButton.setChecked(true);
                } else {
                    switchButton.setChecked(false);
                }
            } else {
                switchButton.setChecked(false);
            }
        } else {
            // For request 101 a cancel or an empty path leaves the switch unchanged. A chosen path
            // turns it on, with chooseNotTip cleared first so the listener does not reopen the
            // chooser.
            if (resultCode == RESULT_OK) {
                String path = configDao.getString(1, null);
                if (!TextUtils.isEmpty(path)) {
                    historySummary.setText(ResUtils.getString(R.string.str_open));
                    chooseNotTip = false;
                    switchButton.setChecked(true);
                }
            }
        }
    }
}
