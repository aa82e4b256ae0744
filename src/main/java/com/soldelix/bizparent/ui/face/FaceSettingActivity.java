package com.soldelix.bizparent.ui.face;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.cloud.storage.AppDataHub;
import com.soldelix.bizgroup.facesetting.FaceSettingBaseActivity;

@Route(path = "/biz/faceSetting")
public class FaceSettingActivity extends FaceSettingBaseActivity {
    @Override // com.soldelix.bizgroup.facesetting.FaceSettingBaseActivity
    protected void onDeleteDatabase() {
        // Runs after the base wipes the thumbnail cache; then the shared data hub's DAOs are released.
        super.onDeleteDatabase();
        AppDataHub.getInstance().releaseDaos();
    }
}
