/*
 * Holds one WeChat IWXAPI for the whole process, created from the application context and
 * registered with the app id on the first getInstance call, through a holder class that the JVM
 * initializes exactly once. It also keeps the activity class that started a WeChat login, set by
 * the login handler and read back later.
 */
package com.soldelix.memory.plugin.external;

import android.app.Activity;

import app.base.display.AppProperties;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiManager {
    private final IWXAPI api;
    /**
     * Stays null until setLoginActivity is called, and the last value written wins.
     */
    private Class<? extends Activity> loginActivity = null;

    private static class InstanceHolder {
        private static WxApiManager INSTANCE = new WxApiManager();
    }

    public static WxApiManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WxApiManager() {
        api = WXAPIFactory.createWXAPI(AppProperties.getInstance().getContext(),
                "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void setLoginActivity(Class<? extends Activity> activity) {
        loginActivity = activity;
    }

    public Class<? extends Activity> getLoginActivity() {
        return loginActivity;
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }
}
