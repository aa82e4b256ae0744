package com.soldelix.appcommon.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soldelix.tonot.common.core.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.base.display.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Test
    public void loadsThePayPageWithItsRefererAndClosesWhenWeChatCannotTakeTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        DataCenter.getInstance().init(app);
        Intent intent = new Intent(app, PaymentActivity.class).putExtra("url", "https://pay.example/order?id=7");
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // No view id is used, so the WebView is found by walking the decor view tree.
        WebView web = find(activity.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://pay.example/order?id=7", shadow.getLastLoadedUrl());
        // The expected Referer is chosen from AppProperties' debug mode in the same way the screen
        // has to choose it, so the assertion holds in both build modes.
        String referer = AppProperties.getInstance().isDebugMode() ? "https://www.apitest2.example" : "https://www.company.example";
        assertEquals(referer, shadow.getLastAdditionalHttpHeaders().get("Referer"));

        // WeChat is not installed: nothing takes the weixin:// link, so the page closes.
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when nothing
        // resolves the link. The client must then return false and call finish() instead of
        // crashing.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches depth-first in child order and returns the first WebView it meets, or null when the
     * tree has none; only ViewGroups are descended into.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
