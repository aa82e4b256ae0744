package com.app.common.base.web;

import app.base.display.AppProperties;

/**
 * Builds the address of an in-app web page from its path.
 */
public final class RouteUtils {

    private RouteUtils() {
    }

    /**
     * The path is appended to the web host: the test server in debug builds.
     */
    public static String buildUrl(String path) {
        String prefix = AppProperties.getInstance().isDebugMode() ? "http://203.0.113.10" : "https://www.service.example";
        return prefix + path;
    }
}
