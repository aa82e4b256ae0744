/*
 * Immutable record of one request's outcome: a numeric code, a retry count and a text string, all
 * fixed at construction.
 */
package d.p.a.n.model;

public class RequestInfo {

    private final int code;
    private final int retryCount;
    private final String text;

    public RequestInfo(int code, int retryCount, String text) {
        this.code = code;
        this.retryCount = retryCount;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getText() {
        return text;
    }
}
