// Stand-in for the in-house olog logger (not served anywhere): written from its callers. It prints
// through android.util.Log, keeps the lines since the last flush, and flush() appends them to
// olog.txt in the folder given to init(). b_2 and b are its minified names, OLog and Logger the
// other names the callers use.
package com.winom.olog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Log {
    private static final List<String> pending = new ArrayList<>();
    private static String logDir;

    public static synchronized void init(String dir) {
        logDir = dir;
    }

    static synchronized void write(int priority, String tag, String format, Object... args) {
        String msg = format;
        if (args != null && args.length > 0 && format != null) {
            try {
                msg = String.format(Locale.US, format, args);
            } catch (RuntimeException e) {
                StringBuilder sb = new StringBuilder(format);
                for (Object arg : args) {
                    sb.append(' ').append(arg);
                }
                msg = sb.toString();
            }
        }
        android.util.Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        pending.add("VDIWE".charAt(Math.min(Math.max(priority - 2, 0), 4)) + "/" + tag + ": " + msg);
    }

    static String trace(String msg, Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return msg + "\n" + sw;
    }

    public static synchronized void flush() {
        if (logDir == null || pending.isEmpty()) {
            return;
        }
        new File(logDir).mkdirs();
        try (FileWriter writer = new FileWriter(new File(logDir, "olog.txt"), true)) {
            for (String line : pending) {
                writer.write(line);
                writer.write('\n');
            }
            pending.clear();
        } catch (IOException e) {
            android.util.Log.e("olog", "flush failed", e);
        }
    }

    public static void v(String tag, String format, Object... args) { write(android.util.Log.VERBOSE, tag, format, args); }
    public static void d(String tag, String format, Object... args) { write(android.util.Log.DEBUG, tag, format, args); }
    public static void i(String tag, String format, Object... args) { write(android.util.Log.INFO, tag, format, args); }
    public static void w(String tag, String format, Object... args) { write(android.util.Log.WARN, tag, format, args); }
    public static void e(String tag, String format, Object... args) { write(android.util.Log.ERROR, tag, format, args); }
    public static void e(String tag, String msg, Throwable t) { write(android.util.Log.ERROR, tag, "%s", trace(msg, t)); }
    public static void info(String tag, String format, Object... args) { i(tag, format, args); }
    public static void error(String tag, String format, Object... args) { e(tag, format, args); }
    public static void error(String tag, String msg, Throwable t) { e(tag, msg, t); }
    public static void error(String tag, Throwable t) { e(tag, "", t); }
    public static void logThrowable(String tag, String msg, Throwable t) { e(tag, msg, t); }
    public static void warn(String tag, String format, Object... args) { w(tag, format, args); }
    public static void log(String tag, String format, Object... args) { i(tag, format, args); }
}
