/*
 * Opens the shared web view screen under the /app/help route and, once the base onCreate has
 * created the web view, exposes a ParentJsBridge to page scripts under the name app.
 */
package com.soldelix.littlememory.parent.mine;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soldelix.appcommon.common.CommonWebViewActivity;

@Route(path = "/app/help")
public class ParentWebActivity extends CommonWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWebView() != null) {
            getWebView().addJavascriptInterface(new ParentJsBridge(this), "app");
        }
    }
}
