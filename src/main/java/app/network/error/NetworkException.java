/*
 * Checked exception that carries a numeric code and a message, taken from a NetworkErrorCode or
 * given directly.
 */
package app.network.error;

public class NetworkException extends Exception {
    private final int code;
    private final String message;
    public NetworkException(NetworkErrorCode errorCode) {
        super();
        this.code = errorCode.code;
        this.message = errorCode.message;
    }

    public NetworkException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // e.g. SERVER_CONNECT_FAILED gives "NetworkException : code = -301, message = server
        // connect failed".
        return String.format("NetworkException : code = %d, message = %s",
                code, message);
    }
}
