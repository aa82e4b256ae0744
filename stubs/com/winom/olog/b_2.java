// Stand-in: the olog facade under its minified name b_2 (a = d, or e with a Throwable; b = e;
// c = i; d = v; e = w). See Log.
package com.winom.olog;

public class b_2 {
    public static void a(String tag, String format, Object... args) { Log.d(tag, format, args); }
    public static void a(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
    public static void b(String tag, String format, Object... args) { Log.e(tag, format, args); }
    public static void c(String tag, String format, Object... args) { Log.i(tag, format, args); }
    public static void d(String tag, String format, Object... args) { Log.v(tag, format, args); }
    public static void e(String tag, String format, Object... args) { Log.w(tag, format, args); }
}
