package com.soldelix.tonot.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a parameter put into a share path, so that it reads back whole from the path's query.
 */
public final class ShareParamUtils {

    private ShareParamUtils() {
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
