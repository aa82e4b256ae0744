// Stand-in for the SenseTime face SDK's ResultCode (not served anywhere): the codes the stand-in
// FaceLibrary reports, with their reasons.
package com.sensetime.faceapi.model;

public enum ResultCode {
    OK(0, "ok"),
    E_INVALIDARG(-1, "invalid argument"),
    E_HANDLE(-2, "invalid handle"),
    E_NO_MODEL(-3, "no model");

    private final int value;
    private final String reason;

    ResultCode(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int getValue() {
        return value;
    }

    public static String getReason(int code) {
        for (ResultCode resultCode : values()) {
            if (resultCode.value == code) {
                return resultCode.reason;
            }
        }
        return "unknown";
    }
}
