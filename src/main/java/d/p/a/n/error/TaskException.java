/*
 * Checked exception that carries a numeric code and a message. It can be built directly or from a
 * TaskError constant, and HttpTask uses it to rewrap network failures.
 */
package d.p.a.n.error;

public class TaskException extends Exception {

    private final int code;
    private final String message;

    public TaskException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored message rather than Throwable's own, which stays null because no message
     * is passed to super.
     */
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return String.format("TaskException : code = %d, message = %s", code, message);
    }

    public TaskException(TaskError error) {
        this(error.code, error.message);
    }
}
