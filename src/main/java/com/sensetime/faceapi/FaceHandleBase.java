/*
 * Base for native handle wrappers. handle stores the native pointer, with 0 meaning none, and each
 * native call writes its status into the one-slot resultCodes; non-OK codes are only logged.
 */
package com.sensetime.faceapi;

import android.util.Log;

import com.sensetime.faceapi.model.ResultCode;

public abstract class FaceHandleBase {
    protected long handle;
    protected int[] resultCodes;

    protected FaceHandleBase() {
        resultCodes = new int[1];
    }

    protected void checkResult(int code) {
        if (code != ResultCode.OK.getValue()) {
            Log.e("FaceHandleBase", "Calling native method failed! ResultCode : " + code
                    + " Reason : " + ResultCode.getReason(code));
        }
    }

    protected void checkLastResult() {
        checkResult(resultCodes[0]);
    }

    protected abstract void destroy();

    /**
     * Only the first call runs destroy, then zeroes handle.
     */
    public void release() {
        if (handle == 0) {
            return;
        }
        destroy();
        handle = 0;
    }

    @Override
    protected void finalize() throws Throwable {
    }
}
