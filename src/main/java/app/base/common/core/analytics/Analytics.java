package app.base.common.core.analytics;

import com.winom.olog.OLog;

import java.util.Map;

/**
 * Usage events: each tracked event name is written to the log.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void track(String event) {
        OLog.i("Analytics", "event: %s", event);
    }

    public static void track(Map<String, String> params) {
        report(params);
    }

    public static void report(Map<String, String> params) {
        OLog.i("Analytics", "event: %s", params);
    }
}
