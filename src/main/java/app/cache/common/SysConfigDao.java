/*
 * Binds the sysconfig table of CommonDatabase to a DataCenterHolder on the given Looper.
 */
package app.cache.common;

import android.os.Looper;

import app.cache.base.DataCenterHolder;

public class SysConfigDao extends DataCenterHolder {
    public SysConfigDao(CommonDatabase database, Looper looper) {
        super(database, "sysconfig", looper);
    }
}
