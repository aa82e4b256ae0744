/*
 * Keeps the identifiers and counters for one themed page: sheet, page, child and order IDs, an
 * optional name, and current and maximum counts for photos and texts. The mask constructor turns
 * each flagged argument into an empty string or 0 before the main constructor checks the four IDs
 * for null. The no-argument constructor relies on this to build an all-empty item. The ID setters
 * reject null, while name and the counters accept any value.
 */
package com.soldelix.bizalbum.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeItem {
    private String childId;
    private String name;
    private String orderId;
    private String pageId;
    /**
     * No check ties a current count to its maximum, so values stay exactly as given.
     */
    private int photoCurrent;
    private int photoMax;
    private String sheetId;
    private int textCurrent;
    private int textMax;

    public ThemeItem() {
        // 511 is 1+2+4+...+256, all nine bits set, so every null or 0 passed here is replaced.
        // Strings become "" and counts become 0, and the null checks in the main constructor then
        // pass.
        this((String) null, (String) null, 0, 0, 0, 0, (String) null, (String) null, (String) null, 511, (DefaultConstructorMarker) null);
    }

    public final String getChildId() {
        return this.childId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final String getPageId() {
        return this.pageId;
    }

    public final int getPhotoCurrent() {
        return this.photoCurrent;
    }

    public final int getPhotoMax() {
        return this.photoMax;
    }

    public final String getSheetId() {
        return this.sheetId;
    }

    public final int getTextCurrent() {
        return this.textCurrent;
    }

    public final int getTextMax() {
        return this.textMax;
    }

    public final void setChildId(String childId) {
        Intrinsics.checkParameterIsNotNull(childId, "<set-?>");
        this.childId = childId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOrderId(String orderId) {
        Intrinsics.checkParameterIsNotNull(orderId, "<set-?>");
        this.orderId = orderId;
    }

    public final void setPageId(String pageId) {
        Intrinsics.checkParameterIsNotNull(pageId, "<set-?>");
        this.pageId = pageId;
    }

    public final void setPhotoCurrent(int photoCurrent) {
        this.photoCurrent = photoCurrent;
    }

    public final void setPhotoMax(int photoMax) {
        this.photoMax = photoMax;
    }

    public final void setSheetId(String sheetId) {
        Intrinsics.checkParameterIsNotNull(sheetId, "<set-?>");
        this.sheetId = sheetId;
    }

    public final void setTextCurrent(int textCurrent) {
        this.textCurrent = textCurrent;
    }

    public final void setTextMax(int textMax) {
        this.textMax = textMax;
    }

    public ThemeItem(String sheetId, String name, int photoCurrent, int photoMax, int textCurrent, int textMax, String pageId, String childId, String orderId) {
        Intrinsics.checkParameterIsNotNull(sheetId, "sheetId");
        Intrinsics.checkParameterIsNotNull(pageId, "pageId");
        Intrinsics.checkParameterIsNotNull(childId, "childId");
        Intrinsics.checkParameterIsNotNull(orderId, "orderId");
        this.sheetId = sheetId;
        this.name = name;
        this.photoCurrent = photoCurrent;
        this.photoMax = photoMax;
        this.textCurrent = textCurrent;
        this.textMax = textMax;
        this.pageId = pageId;
        this.childId = childId;
        this.orderId = orderId;
    }

    // Default-argument constructor: each set bit in mask replaces the matching argument with its default
    public ThemeItem(String sheetId, String name, int photoCurrent, int photoMax, int textCurrent, int textMax, String pageId, String childId, String orderId, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 32 and 256 are tested the other way round, taking the argument when the bit is
        // clear, which has the same effect as the other bits. Example: mask 36 sets bits 4 and 32,
        // which zeroes photoCurrent and textMax and keeps the rest.
        this((mask & 1) != 0 ? "" : sheetId, (mask & 2) != 0 ? "" : name, (mask & 4) != 0 ? 0 : photoCurrent, (mask & 8) != 0 ? 0 : photoMax, (mask & 16) != 0 ? 0 : textCurrent, (mask & 32) == 0 ? textMax : 0, (mask & 64) != 0 ? "" : pageId, (mask & 128) != 0 ? "" : childId, (mask & 256) == 0 ? orderId : "");
    }
}
