/*
 * A single callback invoked for a back press that reports a boolean result.
 */
package com.soldelix.tonot.uibase;

public interface BackPressHandler {
    boolean handleBackPressed();
}
