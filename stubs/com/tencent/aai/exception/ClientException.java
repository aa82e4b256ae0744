package com.tencent.aai.exception;

/** Stand-in for the Tencent Cloud ASR SDK's client-side error: a code and a message. */
public class ClientException extends Exception {
    public final int code;
    public final String message;

    public ClientException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ClientException{code=" + code + ", message=" + message + "}";
    }
}
