package com.soldelix.tonot.common.utils;

/**
 * Encodes a parameter put into a share path. The encoding scheme is not part of this tree and is
 * not reconstructed here, so encode refuses instead of producing a value.
 */
public final class ShareParamUtils {

    private ShareParamUtils() {
    }

    public static String encode(String value) {
        throw new UnsupportedOperationException(
                "ShareParamUtils.encode: the share parameter encoding is not available in this build");
    }
}
