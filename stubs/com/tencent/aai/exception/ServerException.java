package com.tencent.aai.exception;

/** Stand-in for the Tencent Cloud ASR SDK's error answered by the speech service. */
public class ServerException extends Exception {
    public final int code;
    public final String message;

    public ServerException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ServerException{code=" + code + ", message=" + message + "}";
    }
}
