package app.log;

import org.slf4j.Logger;

/** Writes the speech pieces' log lines to their slf4j logger. */
public final class AppLogger {
    private AppLogger() {
    }

    public static void d(Logger logger, String message) {
        logger.debug(message);
    }
}
