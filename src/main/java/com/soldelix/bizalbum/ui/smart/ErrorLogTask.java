/*
 * Runnable that logs a stored throwable under the SmartPresenter tag; loadRange posts one through
 * runOnMain when a load fails.
 */
package com.soldelix.bizalbum.ui.smart;

import com.winom.olog.Logger;

final class ErrorLogTask implements Runnable {
    final Throwable throwable;

    @Override
    public final void run() {
        Logger.e("SmartPresenter", "auto Apply ----> " + this.throwable);
    }

    ErrorLogTask(Throwable throwable) {
        this.throwable = throwable;
    }
}
