// Stand-in: the olog facade under the name OLog (b = e). See Log.
package com.winom.olog;

public class OLog extends Log {
    public static void b(String tag, String format, Object... args) { e(tag, format, args); }
}
