package com.soldelix.tonot.common.utils;

/**
 * Called when the publish service is destroyed. The upload helpers it runs unload their effect
 * surfaces and release their metadata readers at the end of each task, so nothing they open is
 * left to release here.
 */
public final class ReleaseUtils {

    private ReleaseUtils() {
    }

    public static void release() {
    }
}
