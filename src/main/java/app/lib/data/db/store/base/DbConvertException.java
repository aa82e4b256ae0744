package app.lib.data.db.store.base;

/**
 * Thrown when a cursor row cannot be turned into an entity.
 */
public class DbConvertException extends Exception {
    public DbConvertException(String message, Throwable cause) {
        super(message, cause);
    }
}
