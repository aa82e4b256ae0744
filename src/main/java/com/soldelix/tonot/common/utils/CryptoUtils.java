package com.soldelix.tonot.common.utils;

import java.util.concurrent.TimeUnit;

/**
 * Signed resource URLs: a URL fetched from the server is reused until it expires.
 */
public final class CryptoUtils {
    // How long a fetched URL is taken to stay valid.
    private static final long URL_VALID_MILLIS = TimeUnit.HOURS.toMillis(1);

    private CryptoUtils() {
    }

    /**
     * True once URL_VALID_MILLIS have passed since urlTime, the time the URL was fetched.
     */
    public static boolean isExpired(long urlTime) {
        return System.currentTimeMillis() - urlTime > URL_VALID_MILLIS;
    }

    /**
     * Decrypts a field of the STS token answer. The key and algorithm are not part of this tree,
     * so no field can be decrypted: this throws, and the OSS credential request fails.
     */
    public static String decryptAes(String encrypted) {
        throw new UnsupportedOperationException("STS token key not available");
    }
}
