package com.soldelix.littlememory.parent.entry;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.littlememory.R;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;

import app.base.display.PrefUtils;
import app.dialog.ProtocolDialog;

/**
 * The launcher: asks for the protocol consent on first run, then hands over to /app/update, which
 * upgrades old databases, restores the last login and opens the next screen.
 */
@Route(path = "/app/splash")
public class SplashActivity extends ToolbarActivity {

    @Override
    protected void initViews(Bundle savedState) {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (PrefUtils.getBoolean2("user_protocol", false)) {
            goOn();
        } else {
            ProtocolDialog dialog = new ProtocolDialog(this);
            dialog.setOnConfirmListener((d, which) -> goOn());
            dialog.show();
        }
    }

    private void goOn() {
        ARouter.getInstance().build("/app/update").navigation(this);
        finish();
    }
}
