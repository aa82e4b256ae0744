/*
 * Fixed error kinds, each pairing a negative numeric code with a message that TaskException
 * copies.
 */
package d.p.a.n.error;

public enum TaskError {
    REQUEST_PARA_ERROR(-400, "request para error"),
    OK_HTTP_CLIENT_INIT_FAILED(-401, "okHttpClient init failed")
    ;

    int code;
    String message;

    TaskError(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
