/*
 * Exchanges the WeChat authorisation code for an account and hands that account to the login
 * route. initData sends the code to the login service on an IO thread and receives the result on
 * the main thread. On success, an AccountInfo built from the response is passed to /app/login and
 * this screen finishes. On failure, the error is logged, the progress view is hidden and the tip
 * text shows a failure message, leaving the screen open.
 */
package com.soldelix.memory.plugin.external.weixin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldelix.littlememory.R;
import com.soldelix.memory.plugin.external.LoginService;
import com.soldelix.tonot.common.network.LoginResponse;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;

import app.cache.common.AccountInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Logs in with the code WXEntryActivity passes in the "code" extra and hands the account to
 * /app/login, which keeps it and goes on.
 */
public class WXLoginActivity extends ToolbarActivity {
    /**
     * Set in initViews and used by handleError, so the views must already be found before an error
     * result arrives.
     */
    private View progressView;
    private TextView tipsText;

    @Override
    protected void initViews(Bundle savedState) {
        super.initViews(savedState);
        setContentView(R.layout.activity_wx_login);
        progressView = findViewById(R.id.pb_wx_login);
        tipsText = findViewById(R.id.tv_wx_login);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The code is passed on as read, including null if the extra is absent.
        String code = getIntent().getStringExtra("code");
        // The request runs on the IO scheduler while both handlers run on the main thread, which
        // lets them update views.
        RetrofitClient.instance()
                .createApiService(LoginService.class)
                .wxLogin(new WxLoginRequest(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleLoginResponse, this::handleError);
    }

    private void handleLoginResponse(LoginResponse response) {
        // The login screen takes the account on, as after a trial login: the guide on a first run.
        ARouter.getInstance().build("/app/login")
                .withSerializable("accout", AccountInfo.fromLoginResponse(response))
                .navigation(this);
        // Finishing after navigating removes this screen, so going back from the next screen does
        // not return to the progress view.
        finish();
    }

    private void handleError(Throwable throwable) {
        // The failure is only logged here. The screen stays open so that the message set below can
        // be read.
        com.winom.olog.b_2.a("WXLoginActivity", "onFailed", throwable);
        progressView.setVisibility(View.GONE);
        tipsText.setText(R.string.wx_login_failed);
    }
}
