/*
 * Reads and writes booleans in one private preferences file named "sp", opened through
 * AppProperties' context. apply writes to disk asynchronously.
 */
package app.base.display;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    public static SharedPreferences getPreferences() {
        return AppProperties.getInstance().getContext().getSharedPreferences("sp",
                Context.MODE_PRIVATE);
    }

    public static void putBoolean2(String key, boolean v) {
        getPreferences().edit().putBoolean(key, v).apply();
    }


    public static boolean getBoolean2(String name, boolean def) {
        return getPreferences().getBoolean(name, def);
    }
}
