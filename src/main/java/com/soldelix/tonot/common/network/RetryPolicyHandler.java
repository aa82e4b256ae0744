/*
 * Returned to retryWhen: each error decrements the instance's counter, an IOException is retried
 * after a 20-second timer while the counter stays above zero, and any other error or the last one
 * is passed on. The counter is never reset.
 */
package com.soldelix.tonot.common.network;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RetryPolicyHandler implements Function<Observable<Throwable>, ObservableSource<?>> {

    private static final int DEFAULT_COUNT = 3;

    public static final int MAX_RETRY_COUNT = 30;
    // 20 seconds
    private static final long RETRY_DELAY_SECONDS = 20;

    private int mRetryCount;

    public RetryPolicyHandler() {
        this(DEFAULT_COUNT);
    }

    public RetryPolicyHandler(int count) {
        mRetryCount = count;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> observable) {
        return observable.flatMap(error -> {
            // With the default of 3, the first two IOExceptions trigger retries and the third is
            // emitted, giving three attempts in all.
            mRetryCount--;
            if (error instanceof IOException && mRetryCount > 0) {
                return Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS);
            }
            return Observable.error(error);
        });
    }
}
