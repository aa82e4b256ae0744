/*
 * OkHttp interceptor that logs each request's URL before sending, then logs either the elapsed
 * time or the failure, rethrowing the same IOException so the caller still sees it.
 */
package com.soldelix.tonot.common.network;

import android.text.TextUtils;

import com.winom.olog.OLog;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {

    static final String TAG = "LoggingInterceptor";

    private String compressUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.length() > 1024) {
            // Long URLs are logged without their query part
            int queryStart = url.indexOf("?");
            if (queryStart >= 0) {
                return url.substring(0, queryStart);
            }
        }
        return url;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        long startTime = System.nanoTime();
        Request request = chain.request();
        String url = compressUrl(request.url().toString());

        OLog.i(TAG, "Sending request %s", url);

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // An empty message falls back to the exception itself so the log line is never blank.
            OLog.e(TAG, "Sending request %s failed, errMsg: %s", url, TextUtils.isEmpty(e.getMessage()) ? e : e.getMessage());
            throw e;
        }
        long endTime = System.nanoTime();
        // The nanoTime delta divided by 1e6 gives milliseconds, e.g. 12,345,678 ns prints as
        // 12.3ms.
        OLog.i(TAG, "Received response for %s in %.1fms",
                url,
                (endTime - startTime) / 1e6d
        );
        return response;
    }
}
