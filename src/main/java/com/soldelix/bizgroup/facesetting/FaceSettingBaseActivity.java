/*
 * Face clustering settings screen: it fills text fields and two switches from the shared group
 * config store. On the save menu item it validates, writes and saves the values, pushes the pose
 * limits into FaceSelector and posts a FaceSettingChangedEvent. initViews binds every view and
 * initData then reads the store into them, so the views must be bound before data is loaded. On
 * save the config is saved before FaceSelector and the event are updated. The thumbnail cache
 * clear and onDeleteDatabase run only when the delete switch is on, and subclasses can override
 * that hook to react to the clear.
 */
package com.soldelix.bizgroup.facesetting;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Switch;

import app.core.base.common.event.FaceSettingChangedEvent;
import app.face.cluster.FaceSelector;
import app.thumb.cache.ThumbCacheManager;
import com.soldelix.bizgroup.BizIds;
import com.soldelix.bizgroup.BizLayouts;
import app.res3.MenuIds;
import app.res3.StringIds;
import com.soldelix.bizgroup.storage.GroupConfigDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.util.ToastHelper;

public abstract class FaceSettingBaseActivity extends ToolbarActivity {
    private static final String TAG = "BaseFaceSettingActivity";

    /**
     * Fetched in initData from StorageManager and reused by the save handler, so saving relies on
     * initData having run.
     */
    private GroupConfigDao groupConfigDao;
    /**
     * Loaded from isSmartSortEnabled and written under key 15; when it is checked at save time it
     * also triggers the thumbnail cache clear and onDeleteDatabase.
     */
    private Switch deleteDatabaseSwitch;
    /**
     * Loaded from isAutoPublishEnabled and written back under key 13.
     */
    private Switch useAngleSwitch;

    private EditText confidenceEdit;
    private EditText detectThresholdEdit;
    private EditText qualityThresholdEdit;
    private EditText oneEdit;
    private EditText twoEdit;
    private EditText threeEdit;
    /**
     * The seven pose edits from here on map to float keys 22, 16, 17 and 18 and int keys 19, 20
     * and 21, in both initData and the save handler, and their saved values are also passed to the
     * FaceSelector setters.
     */
    private EditText startYawEdit;
    private EditText endYawEdit;
    private EditText startPitchEdit;
    private EditText endPitchEdit;
    private EditText yawCountEdit;
    private EditText pitchCountEdit;
    private EditText topInStepEdit;

    // 清除数据库后调用, 子类可覆盖
    protected void onDeleteDatabase() {}

    /**
     * Writes into the views bound in initViews, so it depends on initViews running first; the pose
     * keys are read with the defaults 90, 90, 40, 40, 18, 8 and 1.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        groupConfigDao = StorageManager.getInstance().getGroupConfigDao();
        confidenceEdit.setText(String.valueOf(groupConfigDao.getScoreThreshold()));
        detectThresholdEdit.setText(String.valueOf(groupConfigDao.getConfidenceThreshold()));
        qualityThresholdEdit.setText(String.valueOf(groupConfigDao.getMinFaceScoreRatio()));
        deleteDatabaseSwitch.setChecked(groupConfigDao.isSmartSortEnabled());
        useAngleSwitch.setChecked(groupConfigDao.isAutoPublishEnabled());
        oneEdit.setText(String.valueOf(groupConfigDao.getMaxFaceCount()));
        twoEdit.setText(String.valueOf(groupConfigDao.getMinImageSize()));
        threeEdit.setText(String.valueOf(groupConfigDao.getMaxImageSize()));
        startYawEdit.setText(String.valueOf(groupConfigDao.getFloat(22, 90f)));
        endYawEdit.setText(String.valueOf(groupConfigDao.getFloat(16, 90f)));
        startPitchEdit.setText(String.valueOf(groupConfigDao.getFloat(17, 40f)));
        endPitchEdit.setText(String.valueOf(groupConfigDao.getFloat(18, 40f)));
        yawCountEdit.setText(String.valueOf(groupConfigDao.getInt(19, 18)));
        pitchCountEdit.setText(String.valueOf(groupConfigDao.getInt(20, 8)));
        topInStepEdit.setText(String.valueOf(groupConfigDao.getInt(21, 1)));
    }

    /**
     * Binds the layout, toolbar title, save menu and every view field; these lookups must succeed
     * before initData writes text into them.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(BizLayouts.activity_face_setting);
        initToolbar();
        setToolbarTitle(getString(StringIds.group_face_setting_title));
        inflateMenu(MenuIds.menu_save);
        confidenceEdit = findViewById(BizIds.et_zhixin);
        detectThresholdEdit = findViewById(BizIds.et_fazhi);
        qualityThresholdEdit = findViewById(BizIds.et_quality_threshold);
        deleteDatabaseSwitch = findViewById(BizIds.st_delete_database);
        useAngleSwitch = findViewById(BizIds.st_use_angle);
        oneEdit = findViewById(BizIds.et_one);
        twoEdit = findViewById(BizIds.et_two);
        threeEdit = findViewById(BizIds.et_three);
        startYawEdit = findViewById(BizIds.start_yaw);
        endYawEdit = findViewById(BizIds.end_yaw);
        startPitchEdit = findViewById(BizIds.start_pitch);
        endPitchEdit = findViewById(BizIds.end_pitch);
        yawCountEdit = findViewById(BizIds.yaw_count);
        pitchCountEdit = findViewById(BizIds.pitch_count);
        topInStepEdit = findViewById(BizIds.top_in_step);
    }

    /**
     * Handles only the save item; every other item goes straight to the superclass. Validation
     * failures return true after a toast and skip the superclass call, while a completed save or a
     * caught exception falls through to super.onMenuItemClick.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == BizIds.save) {
            try {
                // An empty or non-numeric field throws NumberFormatException here and lands in the
                // catch, which shows an input error toast; an empty confidence field, for example,
                // saves nothing.
                float confidence = Float.parseFloat(confidenceEdit.getText().toString());
                float detectThreshold = Float.parseFloat(detectThresholdEdit.getText().toString());
                float qualityThreshold = Float.parseFloat(qualityThresholdEdit.getText().toString());
                int one = Integer.parseInt(oneEdit.getText().toString());
                int two = Integer.parseInt(twoEdit.getText().toString());
                int three = Integer.parseInt(threeEdit.getText().toString());
                // The three floats only have an upper bound checked, so 1.5 is rejected with a
                // toast while 0 or a negative value passes; the three ints must be at least 1.
                if (confidence > 1) {
                    ToastHelper.getInstance().show(this, "\u7f6e\u4fe1\u5ea6\u8303\u56f40~1");
                    return true;
                }
                if (detectThreshold > 1) {
                    ToastHelper.getInstance().show(this, "\u68c0\u6d4b\u9608\u503c\u8303\u56f40~1");
                    return true;
                }
                if (qualityThreshold > 1) {
                    ToastHelper.getInstance().show(this, "\u805a\u7c7b\u5206\u7c7b\u9608\u503c0~1");
                    return true;
                }
                if (one <= 0) {
                    ToastHelper.getInstance().show(this, "\u8303\u56f4\u5927\u4e8e0");
                    return true;
                }
                if (two <= 0) {
                    ToastHelper.getInstance().show(this, "\u8303\u56f4\u5927\u4e8e0");
                    return true;
                }
                if (three <= 0) {
                    ToastHelper.getInstance().show(this, "\u8303\u56f4\u5927\u4e8e0");
                    return true;
                }
                // The loading indicator is shown before the writes; both the success path and the
                // catch dismiss it.
                showDefaultLoading();
                groupConfigDao.put(5, confidence);
                groupConfigDao.put(6, detectThreshold);
                groupConfigDao.put(12, qualityThreshold);
                groupConfigDao.put(15, deleteDatabaseSwitch.isChecked());
                groupConfigDao.put(12, qualityThreshold);
                groupConfigDao.put(13, useAngleSwitch.isChecked());
                groupConfigDao.putInt(7, one);
                groupConfigDao.putInt(8, two);
                groupConfigDao.putInt(9, three);
                // The pose fields are parsed only after the earlier puts, so a bad value here
                // throws after the threshold, switch and size keys were put but before save()
                // runs.
                float startYaw = Float.parseFloat(startYawEdit.getText().toString());
                float endYaw = Float.parseFloat(endYawEdit.getText().toString());
                float startPitch = Float.parseFloat(startPitchEdit.getText().toString());
                float endPitch = Float.parseFloat(endPitchEdit.getText().toString());
                int yawCount = Integer.parseInt(yawCountEdit.getText().toString());
                int pitchCount = Integer.parseInt(pitchCountEdit.getText().toString());
                int topInStep = Integer.parseInt(topInStepEdit.getText().toString());

                groupConfigDao.put(22, startYaw);
                groupConfigDao.put(16, endYaw);
                groupConfigDao.put(17, startPitch);
                groupConfigDao.put(18, endPitch);
                groupConfigDao.putInt(19, yawCount);
                groupConfigDao.putInt(20, pitchCount);
                groupConfigDao.putInt(21, topInStep);

                // Runs after all puts; FaceSelector's static limits are set only after it, so a
                // parse failure leaves the in-memory limits unchanged.
                groupConfigDao.save();
                FaceSelector.setYawLeftLimit(startYaw);
                FaceSelector.setYawRightLimit(endYaw);
                FaceSelector.setPitchUpLimit(startPitch);
                FaceSelector.setPitchDownLimit(endPitch);
                FaceSelector.setYawBinCount(yawCount);
                FaceSelector.setPitchBinCount(pitchCount);
                FaceSelector.setFacesPerBin(topInStep);
                com.winom.olog.b_2.c(TAG, "startYaw: " + startYaw + " endYaw: " + endYaw + " startPitch: " + startPitch + " yawCount: " + yawCount + " pitchCount: " + pitchCount + " topInStep: " + topInStep);
                // Clears the whole thumbnail cache and then calls the subclass hook, both before
                // the change event is posted.
                if (deleteDatabaseSwitch.isChecked()) {
                    ThumbCacheManager.getInstance().getThumbCache().clear();
                    onDeleteDatabase();
                }
                dismissLoading();
                // Posted last, after saving, the selector updates and any cache clear, so
                // listeners see the new settings.
                org.greenrobot.eventbus.EventBus.getDefault().post(new FaceSettingChangedEvent());
            } catch (Exception e) {
                com.winom.olog.b_2.a("FaceSetting", "\u8f93\u5165\u6709\u8bef", e);
                dismissLoading();
                ToastHelper.getInstance().show(this, "\u8f93\u5165\u9519\u8bef");
            }
        }
        return super.onMenuItemClick(item);
    }

}
