/*
 * Error codes with messages for network failures; NetworkException reads the code and message
 * fields directly.
 */
package app.network.error;

public enum NetworkErrorCode {
    REQUEST_PARA_ERROR(-300, "request para error"),
    SERVER_CONNECT_FAILED(-301, "server connect failed"),
    HTTP_BODY_READ_ERROR(-302, "http body read error"),
    HTTP_BODY_PARA_NOT_EXIST(-303, "http body para not exist"),
    ;;

    int code;
    String message;
    NetworkErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
