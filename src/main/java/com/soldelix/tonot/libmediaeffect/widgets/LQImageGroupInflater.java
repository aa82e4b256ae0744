/*
 * Entry points into native code that build item trees; the native side calls the private factory
 * methods and addSubItem back to create Java items from handles and link each child to its parent.
 */
package com.soldelix.tonot.libmediaeffect.widgets;

public final class LQImageGroupInflater {

    private static native LQImageGroup Inflate(String atlas);

    public static native LQImageGroup InflateDiff(long context);

    @SuppressWarnings("unused")
    private static LQImageGroup createImageGroup(long handle) {
        return new LQImageGroup(handle);
    }

    @SuppressWarnings("unused")
    private static LQImageItem createImageItem(long handle) {
        return new LQImageItem(handle);
    }

    @SuppressWarnings("unused")
    private static LQTextItem createTextItem(long handle) {
        return new LQTextItem(handle);
    }

    /**
     * Dispatches to the parent's override; on items that are not groups it does nothing.
     */
    @SuppressWarnings("unused")
    private static void addSubItem(LQImageItem parent, LQImageItem item) {
        parent.addSubItem(item);
    }

    public static LQImageGroup inflate(String atlas) {
        return LQImageGroupInflater.Inflate(atlas);
    }
}
