/*
 * Hosts a parent web page inside a BaseWebView. onViewCreated binds the views and configures the
 * web view with JavaScript and a ParentJsBridge named app. lazyLoad builds the page URL from the
 * stored account and loads it. The WebViewClient and WebChromeClient fields drive the progress
 * bar, back button and error text, and they share the loadFailed flag with onRetryClick. Back
 * presses step through the web history first, and onDestroy detaches and destroys the web view
 * before the base class runs.
 */
package com.soldelix.littlememory.parent.ui.clazz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldelix.littlememory.R;
import com.soldelix.littlememory.parent.mine.ParentJsBridge;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.uibase.activity.PresenterFragment;
import com.soldelix.tonot.common.utils.AppUtils;
import com.soldelix.tonot.uibase.webview.BaseWebView;

import app.cache.common.AccountInfo;
import app.base.display.AppProperties;

public class ClassProgramFragment extends PresenterFragment<ClassProgramPresenter>
        implements ClassProgramView {
    private BaseWebView webView;
    private View backButton;
    private TextView errorView;
    /**
     * Set by onReceivedError and cleared only by a retry; while it is set, onPageFinished leaves
     * the error view showing.
     */
    private boolean loadFailed;
    private ProgressBar progressBar;
    /**
     * URL of the start page, including the source parameter; when a load of exactly this URL
     * finishes, the history is cleared so the back button cannot go behind it.
     */
    private String currentUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.class_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webview);
        backButton = view.findViewById(R.id.iv_back);
        progressBar = view.findViewById(R.id.progress);
        errorView = view.findViewById(R.id.tv_error);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDatabaseEnabled(true);
        // Mixed content mode exists only from API 21; with NEVER_ALLOW, an https page may not load
        // http resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        Activity activity = getActivity();
        // This is the same bridge the help web screen uses, so scripts here can call its invite,
        // download and notify methods through the app object.
        webView.addJavascriptInterface(new ParentJsBridge(activity), "app");

        errorView.setOnClickListener(this::onRetryClick);
        errorView.setOnClickListener(this::onRetryClick);
        // The button is shown only when history exists (see onPageFinished), and each press steps
        // back one page.
        backButton.setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
    }

    private void loadPage() {
        StringBuilder sb = new StringBuilder();
        AccountInfo accountInfo = DataCenter.getAccountStorage().getAccount();
        // The host depends on the debug flag. The stored account's uid, log token and token are
        // added as query parameters, and then every space is stripped from the whole URL. This
        // needs a loaded account.
        String url = sb.append(AppProperties.getInstance().isDebugMode()
                ? "http://203.0.113.10"
                : "https://www.parentapp.example")
                .append("/parent/index.html?pageType=photo")
                .append("&uid=").append(accountInfo.getUid())
                .append("&logtoken=").append(accountInfo.getLogToken())
                .append("&token=").append(accountInfo.getToken())
                .toString()
                .replaceAll(" ", "");

        this.currentUrl = url;
        // The built URL always contains a question mark, so source=android is joined with an
        // ampersand here; the else branch would cover a URL without a query.
        if (currentUrl.contains("?")) {
            this.currentUrl += "&source=android";
        } else {
            this.currentUrl += "?source=android";
        }

        webView.loadUrl(currentUrl);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadPage();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The web view is detached from its parent, then loading is stopped and JavaScript
            // switched off before history and views are cleared and it is destroyed.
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

    /**
     * 处理fragment返回事件
     *
     * @return true则拦截执行，false不进行操作
     */
    @Override
    public boolean handleBackPressed() {
        // Returning true consumes the back press; the base handling runs only when there is no web
        // history.
        if (webView.canGoBack()) {
            // 网页回退事件
            webView.goBack();
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    protected ClassProgramPresenter loadIfVisible() {
        return new ClassProgramPresenter(this);
    }

    protected void onRetryClick(View view){
        // The failure flag is cleared before the reload so that the next onPageFinished can switch
        // back from the error view.
        loadFailed = false;
        showDialog();
        webView.reload();
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 停止加载loading界面
            dismissDialog();

            // Clearing history on the start URL keeps back navigation from returning to an earlier
            // load of the same page, for example after a retry.
            if (url.equals(currentUrl)) {
                // 加载首页时清除历史记录
                webView.clearHistory();
            }
            backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
            // After an error the error view stays up; otherwise visibility follows the network
            // state when the page finishes, so the error text shows when offline even if no error
            // callback arrived.
            if (!loadFailed) {
                if (!AppUtils.isNetworkAvailable()) {
                    webView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    errorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the failing view and sets loadFailed so the onPageFinished that follows does
            // not make it visible again.
            view.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            loadFailed = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress of 95 or more counts as done and hides the bar; for example, 40 sets the
            // bar to 40 and shows it.
            if (newProgress >= 95) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };
}
