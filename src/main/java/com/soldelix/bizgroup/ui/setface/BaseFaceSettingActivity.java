/*
 * Settings screen for face thresholds, counts and angle ranges kept in the shared GroupConfigDao.
 * onCreateData inflates the layout, sets the toolbar with a save menu, binds every input and wires
 * the export button. onInitView then copies the config into the inputs. Tapping save validates and
 * writes the values, then saves the config and mirrors the angle values into FaceSettingCache. It
 * may also release the face engine, and it finally posts FaceSettingChangedEvent. Subclasses
 * customise the screen through onDatabaseReset and onExport.
 */
package com.soldelix.bizgroup.ui.setface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import core.kit.base.app.events.FaceSettingChangedEvent;
import core.kit.face.config.FaceSettingCache;
import core.kit.face.engine.FaceEngineHolder;

import com.soldelix.bizgroup.BizGroupIds;
import com.soldelix.bizgroup.BizGroupLayouts;
import com.soldelix.bizgroup.BizGroupMenuStrings;
import com.soldelix.bizgroup.BizGroupStrings;
import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.GroupConfigManager;
import com.soldelix.tonot.uibase.activities.AppActivity;
import com.soldelix.tonot.uibase.tools.ToastHelper;
import com.winom.olog.OLog;

import org.greenrobot.eventbus.EventBus;

public class BaseFaceSettingActivity extends AppActivity {
    /**
     * Config from GroupConfigManager, read in onInitView and written when save is tapped.
     */
    private GroupConfigDao configDao;
    private EditText fazhiEdit;
    private EditText qualityThresholdEdit;
    private Switch deleteDatabaseSwitch;
    private Switch useAngleSwitch;
    private EditText oneEdit;
    private EditText twoEdit;
    private EditText threeEdit;
    private EditText zhixinEdit;

    /**
     * Angle and count inputs stored under integer keys 16 to 22, with no named getters.
     */
    private EditText startYawEdit;
    private EditText endYawEdit;
    private EditText startPitchEdit;
    private EditText endPitchEdit;
    private EditText yawCountEdit;
    private EditText pitchCountEdit;
    private EditText topInStepEdit;

    public static Intent newIntent(Context context) {
        // The target is this base class itself, so an activity started from this intent runs the
        // empty onDatabaseReset and onExport hooks.
        return new Intent(context, BaseFaceSettingActivity.class);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        this.configDao = GroupConfigManager.getInstance().getConfig();
        this.zhixinEdit.setText(String.valueOf(this.configDao.getZhixinThreshold()));
        this.fazhiEdit.setText(String.valueOf(this.configDao.getFazhiThreshold()));
        this.qualityThresholdEdit.setText(String.valueOf(this.configDao.getQualityThreshold()));
        this.deleteDatabaseSwitch.setChecked(this.configDao.isDeleteDatabase());
        this.useAngleSwitch.setChecked(this.configDao.isUseAngle());
        this.oneEdit.setText(String.valueOf(this.configDao.getOne()));
        this.twoEdit.setText(String.valueOf(this.configDao.getTwo()));
        this.threeEdit.setText(String.valueOf(this.configDao.getThree()));
        // Keys here match those written in onMenuItemClick. The second argument is the fallback
        // when nothing is stored, e.g. key 19 shows 18 and key 21 shows 1.
        this.startYawEdit.setText(String.valueOf(this.configDao.getFloat(22, 90.0f)));
        this.endYawEdit.setText(String.valueOf(this.configDao.getFloat(16, 90.0f)));
        this.startPitchEdit.setText(String.valueOf(this.configDao.getFloat(17, 40.0f)));
        this.endPitchEdit.setText(String.valueOf(this.configDao.getFloat(18, 40.0f)));
        this.yawCountEdit.setText(String.valueOf(this.configDao.getInt(19, 18)));
        this.pitchCountEdit.setText(String.valueOf(this.configDao.getInt(20, 8)));
        this.topInStepEdit.setText(String.valueOf(this.configDao.getInt(21, 1)));
    }

    @Override
    protected void onCreateData(Bundle savedInstanceState) {
        super.onCreateData(savedInstanceState);
        // The layout has to be set before any of the findViewById lookups below.
        setContentView(BizGroupLayouts.activity_face_setting);
        initToolbar();
        setToolbarTitle(getString(BizGroupStrings.group_face_setting_title));
        // The save item in this menu is handled in onMenuItemClick.
        setToolbarMenu(BizGroupMenuStrings.menu_save);
        zhixinEdit = (EditText)this.findViewById(BizGroupIds.et_zhixin);
        fazhiEdit = (EditText)this.findViewById(BizGroupIds.et_fazhi);
        qualityThresholdEdit = (EditText)this.findViewById(BizGroupIds.et_quality_threshold);
        deleteDatabaseSwitch = (Switch)this.findViewById(BizGroupIds.st_delete_database);
        useAngleSwitch = this.findViewById(BizGroupIds.st_use_angle);
        oneEdit = this.findViewById(BizGroupIds.et_one);
        twoEdit = this.findViewById(BizGroupIds.et_two);
        threeEdit = this.findViewById(BizGroupIds.et_three);

        startYawEdit = this.findViewById(BizGroupIds.start_yaw);
        endYawEdit = this.findViewById(BizGroupIds.end_yaw);
        startPitchEdit = this.findViewById(BizGroupIds.start_pitch);
        endPitchEdit = this.findViewById(BizGroupIds.end_pitch);
        yawCountEdit = this.findViewById(BizGroupIds.yaw_count);
        pitchCountEdit = this.findViewById(BizGroupIds.pitch_count);
        topInStepEdit = this.findViewById(BizGroupIds.top_in_step);

        // Export only delegates to onExport, which is empty in this class.
        findViewById(BizGroupIds.export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExport();
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any other item goes straight to the superclass. A validation failure returns true
        // without reaching it, while a finished save or a caught error falls through to it.
        if (item.getItemId() == BizGroupIds.save) {
            boolean loadingShown = false;
            // Any parse failure, e.g. an empty field, throws into the catch below, which logs it
            // and shows an error toast.
            try {
                float one = Float.parseFloat(zhixinEdit.getText().toString());
                float two = Float.parseFloat(fazhiEdit.getText().toString());
                float quality = Float.parseFloat(qualityThresholdEdit.getText().toString());
                int textOne = Integer.parseInt(oneEdit.getText().toString());
                int textTwo = Integer.parseInt(twoEdit.getText().toString());
                int textThree = Integer.parseInt(threeEdit.getText().toString());

                // The three floats may not exceed 1: e.g. 1.5 in the first field shows a toast and
                // returns true before anything is written.
                if (one > 1) {
                    ToastHelper.getInstance().show(this, "置信度范围0~1");
                    return true;
                }
                if (two > 1) {
                    ToastHelper.getInstance().show(this, "检测阈值范围0~1");
                    return true;
                }
                if (quality > 1) {
                    ToastHelper.getInstance().show(this, "聚类分类阈值0~1");
                    return true;
                }
                // The three integers must be positive: 0 or a negative value stops the save in the
                // same way.
                if (textOne <= 0) {
                    ToastHelper.getInstance().show(this, "范围大于0");
                    return true;
                }
                if (textTwo <= 0) {
                    ToastHelper.getInstance().show(this, "范围大于0");
                    return true;
                }
                if (textThree <= 0) {
                    ToastHelper.getInstance().show(this, "范围大于0");
                    return true;
                }
                // loadingShown lets the catch dismiss the dialog only if it was actually shown.
                this.showLoadingDialog();
                loadingShown = true;
                configDao.putFloat(5, one);
                configDao.putFloat(6, two);
                configDao.putFloat(12, quality);
                configDao.putBoolean(15, deleteDatabaseSwitch.isChecked());
                configDao.putFloat(12, quality);
                configDao.putBoolean(13, useAngleSwitch.isChecked());
                configDao.putInt(7, textOne);
                configDao.putInt(8, textTwo);
                configDao.putInt(9, textThree);

                // These fields are parsed after the checked values have been put, and no bounds
                // are applied to them. A parse failure here jumps to the catch before save() runs.
                float startYaw = Float.parseFloat(startYawEdit.getText().toString());
                float endYaw = Float.parseFloat(endYawEdit.getText().toString());
                float startPitch = Float.parseFloat(startPitchEdit.getText().toString());
                float endPitch = Float.parseFloat(endPitchEdit.getText().toString());
                int yawCount = Integer.parseInt(yawCountEdit.getText().toString());
                int pitchCount = Integer.parseInt(pitchCountEdit.getText().toString());
                int topInStep = Integer.parseInt(topInStepEdit.getText().toString());

                configDao.putFloat(22, startYaw);
                configDao.putFloat(16, endYaw);
                configDao.putFloat(17, startPitch);
                configDao.putFloat(18, endPitch);
                configDao.putInt(19, yawCount);
                configDao.putInt(20, pitchCount);
                configDao.putInt(21, topInStep);

                configDao.save();

                // The angle values are copied into FaceSettingCache after the config is saved.
                FaceSettingCache.setStartYaw(startYaw);
                FaceSettingCache.setEndYaw(endYaw);
                FaceSettingCache.setStartPitch(startPitch);
                FaceSettingCache.setEndPitch(endPitch);
                FaceSettingCache.setYawCount(yawCount);
                FaceSettingCache.setPitchCount(pitchCount);
                FaceSettingCache.setTopInStep(topInStep);

                OLog.info("BaseFaceSettingActivity", "startYaw: " + startYaw + " endYaw: " + endYaw
                        + " startPitch: " + startPitch + " yawCount: " + yawCount + " pitchCount: " + pitchCount + " topInStep: " + topInStep);
                // With the delete switch on, the face engine is released first and only then does
                // onDatabaseReset run, so a subclass acts after the release.
                if (deleteDatabaseSwitch.isChecked()) {
                    FaceEngineHolder.getInstance().getEngine().release();
                    onDatabaseReset();
                }

                this.dismissLoadingDialog();
                // The flag is cleared right after the dismiss, so a failure while posting the
                // event does not dismiss a second time.
                loadingShown = false;
                // The event is posted last, after both the config and the cache hold the new
                // values.
                EventBus.getDefault().post(new FaceSettingChangedEvent());
            } catch (Exception e) {
                if (loadingShown) {
                    this.dismissLoadingDialog();
                }
                OLog.error("FaceSetting", "输入有误", e);
                ToastHelper.getInstance().show(this, "输入错误");
            }
        }
        return super.onMenuItemClick(item);
    }

    // Called after the face database has been released; subclasses may override.
    protected void onDatabaseReset() {
    }

    // Called when the export button is clicked; subclasses may override.
    protected void onExport() {
    }
}
