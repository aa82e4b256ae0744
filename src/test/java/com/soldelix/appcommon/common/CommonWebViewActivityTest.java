/*
 * Opens CommonWebViewActivity with an intent from newUrlIntent and checks the address its WebView
 * loaded last.
 */
package com.soldelix.appcommon.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.display.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {
    @Test
    public void loadsTheGivenUrlMarkedAsAndroid() {
        Application app = RuntimeEnvironment.getApplication();
        AppProperties.init(app, "key");
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class,
                CommonWebViewActivity.newUrlIntent(app, "https://help.example/#/help7-memory?a=1")).setup().get();
        // The loaded address is the given one with &source=android added after its existing a=1
        // query.
        assertEquals("https://help.example/#/help7-memory?a=1&source=android",
                shadowOf(activity.getWebView()).getLastLoadedUrl());
    }
}
