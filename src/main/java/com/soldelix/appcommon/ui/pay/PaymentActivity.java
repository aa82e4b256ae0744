/*
 * Opens the URL given in the "url" intent extra in a WebView sized 1dp by 1dp, sending a Referer
 * header that depends on whether the test environment is active. Links with the weixin scheme are
 * handed to another app through ACTION_VIEW. A load error, a failed hand-off or any pause of this
 * screen finishes it. The WebView is created in onCreateData, configured and loaded in onInitView,
 * and torn down in onDestroy. Window transitions are disabled on both entry and exit.
 */
package com.soldelix.appcommon.ui.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;

import lib.app.common.base.util.EnvConfig;
import lib.app.common.base.util.ResUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.tonot.uibase.activities.AppActivity;
import com.soldelix.tonot.uibase.webview.BaseWebView;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.winom.olog.Log;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/appcommon/payment")
public class PaymentActivity extends AppActivity {
    private BaseWebView webView;

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http subresources on an https page. The API only exists from Lollipop onward.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);

        String url = getIntent().getStringExtra("url");
        Map<String, String> extraHeaders = new HashMap<>();
        // The Referer host is picked from EnvConfig at load time, so the test and production
        // builds send different values.
        extraHeaders.put("Referer", EnvConfig.getInstance().isTestEnv() ? "https://www.apitest2.example" : "https://www.company.example");
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    protected void onCreateData(Bundle savedInstanceState) {
        super.onCreateData(savedInstanceState);
        webView = new BaseWebView(this);
        webView.requestDisallowInterceptTouchEvent(true);
        // The WebView is added on top of the content at only 1dp square, so the page runs without
        // taking up visible space.
        int size = ResUtils.dp2px(1.0F);
        addContentView(webView, new ViewGroup.LayoutParams(size, size));
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.info("PaymentActivity", "Start Load Url: ");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A weixin URL is opened externally and returns true, so the WebView does not try to
            // load it. If no activity can handle it, the screen finishes and false is returned.
            // All other URLs keep the default loading.
            if (url.startsWith("weixin://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Log.error("PaymentActivity", "start weixin url error", e);
                    finish();
                    return false;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The loading dialog is dismissed only when a page finishes; an error path instead
            // finishes the activity.
            dismissLoadingDialog();
            Log.info("PaymentActivity", "PageFinished Url: ");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Log.info("PaymentActivity", "onReceivedError() called with: view = [" + view + "], errorCode = [" + errorCode + "], description = [" + description + "]");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the opening animation is suppressed.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreateData never created the WebView. The view is
        // detached from its parent before destroy(), and loading is stopped and JavaScript
        // disabled first.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        overridePendingTransition(0, 0);
        super.onDestroy();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause closes this screen. For example, starting the external activity for a weixin
        // link pauses it and so finishes it.
        finish();
    }
}
