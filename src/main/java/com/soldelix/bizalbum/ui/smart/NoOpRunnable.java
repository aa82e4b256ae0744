/*
 * Shared do-nothing Runnable, posted through runOnMain after a failed photo load.
 */
package com.soldelix.bizalbum.ui.smart;

final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
    }

    private NoOpRunnable() {
    }
}
