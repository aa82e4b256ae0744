/*
 * Returns the allocated native heap size in whole kilobytes, bytes divided by 1024.
 */
package app.imageutil;

import android.os.Debug;

public class MemoryUtils {

    public static long getNativeHeapSizeKb() {
        return Debug.getNativeHeapAllocatedSize() / 1024;
    }

}
