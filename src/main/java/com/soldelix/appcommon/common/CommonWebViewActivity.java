/*
 * Shows a web page in a WebView, chosen by the "url" extra or by a "text" extra that becomes the
 * fragment of a fixed help page. initData builds the address, appends a source parameter and the
 * stored account's roles, uid and tokens, and loads it. It uses the views found in initViews. The
 * page client switches between the error text and the page through the loadFailed flag. The chrome
 * client drives the progress bar, the toolbar title and a full-screen video container, and a
 * hidden toolbar marks full-screen mode for onBackPressed. Camera or gallery results from the
 * photo picker are sent to the page's postOcr function as base64.
 */
package com.soldelix.appcommon.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soldelix.libphoto.PhotoPicker;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.MediaUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.activity.ToolbarActivity;
import com.soldelix.tonot.uibase.webview.BaseWebView;
import com.winom.olog.Logger;

import app.base.display.AppUtils;
import app.cache.common.AccountInfo;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.StringRes;

import java.util.Collections;

public class CommonWebViewActivity extends ToolbarActivity {
    private static final String TAG = "CommonWebViewActivity";

    private BaseWebView webView;
    private TextView errorView;
    private ViewGroup videoContainer;
    private ProgressBar progressBar;
    /**
     * Set by onReceivedError and cleared only by a retry. onPageFinished still runs after an
     * error, and this flag keeps the error text in place when it does.
     */
    private boolean loadFailed;
    private PhotoPicker resultHelper;
    /**
     * Holds the intent's title. When it is set, page titles never replace the toolbar text.
     */
    private String title = null;

    public BaseWebView getWebView() {
        return this.webView;
    }

    @Override
    public AssetManager getAssets() {
        return this.getResources().getAssets();
    }

    // Drops the query, which carries the account tokens, before a URL is logged.
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    private WebViewClient pageClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loading indicator that onErrorRetryClick shows before reloading.
            dismissLoading();
            Logger.info(TAG, "PageFinished Url: " + stripQuery(url));
            if (!loadFailed) {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.info(TAG, "Start Load Url: " + stripQuery(url));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.info(TAG, "Load Url Error: " + stripQuery(failingUrl));
            // The error text takes the web view's place until the user taps it to retry.
            view.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            loadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Keeps the default, so links open inside this WebView rather than in another app.
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Restores the toolbar that onShowCustomView hid and drops the full-screen video view.
            toolbar.setVisibility(View.VISIBLE);
            videoContainer.removeAllViews();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar disappears at 95 rather than 100. For example, 50 shows the bar at 50, and
            // 97 hides it.
            if (newProgress >= 95) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String titleStr) {
            super.onReceivedTitle(view, titleStr);
            // An explicit intent title wins over the page's own title.
            if (title != null) {
                return;
            }
            if (titleStr != null) {
                // Titles beginning with "http" are URLs rather than names, so they are not shown.
                if (!titleStr.startsWith("http")) {
                    setToolbarTitle(titleStr);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Hiding the toolbar also tells onBackPressed that a full-screen video is showing.
            toolbar.setVisibility(View.GONE);
            videoContainer.addView(view);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. The picker gets the result first so it can record
        // the image URI, and the request code then decides whether to read the camera URI or the
        // picked one.
        if (resultCode != RESULT_OK) {
            return;
        }
        resultHelper.onActivityResult(requestCode, resultCode, data);
        if (resultHelper.isCameraRequest(requestCode)) {
            postOcrResult(resultHelper.getCameraUri());
        } else if (resultHelper.isPickRequest(requestCode)) {
            postOcrResult(resultHelper.getPickedUri());
        }
    }

    @Override
    public void onBackPressed() {
        // A hidden toolbar means a full-screen video is showing. Back leaves it by restoring the
        // toolbar, clearing the container and reloading the page, before any page history is used.
        if (toolbar.getVisibility() == View.GONE) {
            toolbar.setVisibility(View.VISIBLE);
            videoContainer.removeAllViews();
            webView.reload();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent and stopped before destroy() so that it is no
        // longer in the layout when it is torn down.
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
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the picker can continue a camera or gallery request
        // that was waiting for them.
        resultHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The "url" extra is loaded as given, plus the query parameters added in initData.
     */
    public static Intent newUrlIntent(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        resultHelper = PhotoPicker.getInstance();
        errorView.setOnClickListener(this::onErrorRetryClick);
        // Pages can use JavaScript, DOM storage and databases, but file URLs may not read other
        // files.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, a secure page may load some insecure content in compatibility
            // mode.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String url = getIntent().getStringExtra("url");
        String text = getIntent().getStringExtra("text");

        // The title is set before any page loads, so onReceivedTitle then leaves it alone.
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            setToolbarTitle(title);
        }
        StringBuilder buffer = new StringBuilder();
        // A "url" extra takes precedence over "text". If both are empty, the address is only the
        // query added below.
        if (!TextUtils.isEmpty(url)) {
            buffer.append(url);
        } else if (!TextUtils.isEmpty(text)) {
            buffer.append("https://www.helpdesk.example/help/index.html#/").append(text);
            // Only the "feedback" page gets the right-hand toolbar text, which opens
            // CustomerServiceHelpActivity through onRightTextClick. All other pages hide it.
            if (text.equals("feedback")) {
                addExtraText(true, AppUtils.getString2(StringRes.customer_service_help));
            } else {
                setExtraTextVisibility(View.GONE);
            }
        }

        // Picks the separator according to whether a query already exists. For example, "a/b"
        // becomes "a/b?source=android", and "a/b?x=1" becomes "a/b?x=1&source=android".
        if(buffer.toString().contains("?")) {
            buffer.append("&").append("source=android");
        } else {
            buffer.append("?").append("source=android");
        }

        if (DataCenter.getAccountStorage() != null) {
            AccountInfo accountInfo = DataCenter.getAccountStorage().getAccount();
            if (!CollectionUtils.isEmpty(accountInfo.getRoles())) {
                // The roles list is sorted in place, so the same roles always give the same text.
                // The list's string form is appended: roles [b, a] become "[a, b]", and the space
                // is then removed below, giving "[a,b]".
                Collections.sort(accountInfo.getRoles());
            }
            buffer.append("&roles=").append(accountInfo.getRoles())
                    .append("&uid=").append(accountInfo.getUid())
                    .append("&token=").append(accountInfo.getToken())
                    .append("&logtoken=").append(accountInfo.getLogToken());
        }

        // Every space in the whole address is removed, including any inside the url or text
        // extras.
        String remapUrl = buffer.toString().replaceAll(" ", "");
        webView.loadUrl(remapUrl);
    }

    @Override
    protected void onRightTextClick(View view) {
        super.onRightTextClick(view);
        startActivity(new Intent(view.getContext(), CustomerServiceHelpActivity.class));
    }

    protected void onErrorRetryClick(View view) {
        // Clearing the flag lets onPageFinished show the web view again once the reload completes.
        loadFailed = false;
        showDefaultLoading();
        webView.reload();
    }

    /**
     * The argument is stored under "text", so it becomes the help page fragment and not a full
     * address.
     */
    public static Intent newTextIntent(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("text", url);
        return intent;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(LayoutResources.layout_common_web_view);
        initToolbar();
        webView = findViewById(IdResources.webview);
        // Asks the parent views not to take over touch gestures that start on the web view.
        webView.requestDisallowInterceptTouchEvent(true);
        errorView = findViewById(IdResources.tv_error);
        videoContainer = findViewById(IdResources.video_container);
        progressBar = findViewById(IdResources.progress);
    }

    private void postOcrResult(Uri uri) {
        // A null URI, for example when no image was produced, sends nothing.
        if (uri == null) {
            return;
        }
        ThreadUtils.getInstance().runInBackground(() -> {
            // The image is encoded off the main thread. Line breaks are removed because the data
            // is placed inside a double-quoted JavaScript string, which cannot contain raw
            // newlines.
            String base64 = MediaUtils.getImageBase64(uri).replace("\n", "");
            String statement = "javascript:postOcr(\"" + base64 + "\");";
            runOnUiThread(() -> {
                // The activity may have been torn down before encoding finished, so the view is
                // checked before the script is run.
                if (webView != null) {
                    webView.evaluateJavascript(statement, null);
                }
            });
        });
    }
}
