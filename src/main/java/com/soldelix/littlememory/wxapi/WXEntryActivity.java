/*
 * Receives WeChat SDK callbacks and turns a login authorization result into a start of
 * WXLoginActivity. onCreate and onNewIntent both hand the incoming intent to the shared API from
 * WxApiManager, which calls back into onReq or onResp on this activity. onResp finishes the
 * activity on every path.
 */
package com.soldelix.littlememory.wxapi;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.soldelix.memory.plugin.external.WxApiManager;
import com.soldelix.memory.plugin.external.weixin.WXLoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.base.display.AppProperties;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Passes the auth code under the "code" extra, or an empty string when authorization was
     * denied; starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
     */
    private void launchLoginActivity(String code) {
        Intent intent = new Intent(this, WXLoginActivity.class);
        intent.putExtra("code", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, 0, 0);
        Bundle bundle = options.toBundle();
        Context context = AppProperties.getInstance().getContext();
        context.startActivity(intent, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiManager.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent being handled when
        // the activity is reused.
        setIntent(intent);
        WxApiManager.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A null response only closes the activity.
        if (baseResp == null) {
            finish();
            return;
        }
        String tips = null;
        if (baseResp instanceof SendAuth.Resp) {
            com.winom.olog.b_2.a("WXEntryActivity", "onResp login");
            // Success and denied authorization both start the login screen, only user cancel sets
            // a toast, and every other code falls through to finish with no feedback.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    tips = "取消登录";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    launchLoginActivity("");
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) baseResp).code;
                    launchLoginActivity(code);
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    break;
            }
        } else if (baseResp instanceof WXLaunchMiniProgram.Resp) {
            String extMsg = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
        }
        if (!TextUtils.isEmpty(tips)) {
            Toast.makeText(AppProperties.getInstance().getContext(), tips, Toast.LENGTH_LONG).show();
        }
        // Finishing here closes the activity after every handled response type.
        finish();
    }
}
