/*
 * Builds the login screen and completes the login when it is opened with an account in the
 * "accout" extra. initViews shows either the WeChat button or the no-WeChat hint, depending on
 * offersWeChat, and wires up the WeChat and trial buttons. initData reads the extra. If an account
 * is present, it stores the account, opens either home or the novice guide, and closes this
 * screen.
 */
package com.soldelix.littlememory.parent.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.appcommon.ui.trial.TrialActivity;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.weixin.WXLoginActivity;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;

import org.greenrobot.eventbus.EventBus;

import app.cache.common.AccountInfo;
import app.core.plugin.api.event.LoginByThirdEvent;

/**
 * Logs the user in: with WeChat, or by trying the app out (TrialActivity, which comes back here
 * with the trial account as "accout").
 */
@Route(path = "/app/login")
public class LoginActivity extends ToolbarActivity {

    @Override
    protected void initViews(Bundle savedState) {
        setContentView(R.layout.activity_login);
        View weChat = findViewById(R.id.tv_wx_login);
        // The WeChat button and the no-WeChat hint take opposite visibility, so exactly one of
        // them is shown.
        weChat.setVisibility(offersWeChat() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_no_wechat).setVisibility(offersWeChat() ? View.GONE : View.VISIBLE);
        // The WeChat login is not started here. Instead a LoginByThirdEvent is posted that carries
        // this activity and WXLoginActivity as the screen to open.
        weChat.setOnClickListener(v -> EventBus.getDefault().post(new LoginByThirdEvent(this, WXLoginActivity.class)));
        findViewById(R.id.tv_trial).setOnClickListener(v -> startActivity(new Intent(this, TrialActivity.class)));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The key must be spelled "accout", matching what the senders put. When the extra is
        // absent, as on an ordinary open, nothing further happens and the screen stays up.
        AccountInfo account = (AccountInfo) getIntent().getSerializableExtra("accout");
        if (account != null) {
            // A login ends an earlier kick-off (sync key 2), so the next start restores it again.
            DataCenter.getSyncManager().setInt(2, -1);
            DataCenter.getInstance().setAccount(account);
            if (DataCenter.getInfo().getTempSession().isGuideShown()) {
                ARouter.getInstance().build("/app/home").navigation(this);
            } else {
                startActivity(new Intent(this, NoviceguideActivity.class));
            }
            // Finishing here takes the login screen off the back stack once an account has been
            // set.
            finish();
        }
    }

    /**
     * Defaults to true. InviteActivity overrides it with false, which hides the WeChat button and
     * shows the hint instead.
     */
    protected boolean offersWeChat() {
        return true;
    }
}
