/*
 * IOException carrying a server error code and an id, whose message shows only the code; being an
 * IOException, RetryPolicyHandler retries it like a network failure.
 */
package com.soldelix.tonot.common.network;

import java.io.IOException;

public class OtherErrorCodeException extends IOException {
    private int mErrorCode;
    private String id;
    public OtherErrorCodeException(int errorCode, String id) {
        this.mErrorCode = errorCode;
        this.id = id;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getMessage() {
        return "errorcode is " + mErrorCode;
    }
}
