/*
 * Mutable holder for one publishable album entry: a title, a position, the order, sheet, album and
 * page identifiers, a size, a diff string, a version and a progress value. Every field has a
 * getter, and every field except orderId has a setter. Values are stored exactly as given, with no
 * validation or conversion.
 */
package com.soldelix.bizgroup.model;

import androidx.annotation.Keep;

@Keep
public final class PublishAlbumItem {
    private String title;
    private int index;
    /**
     * Final, so the order id set in the constructor can never change for this item.
     */
    private final String orderId;
    private String sheetId;
    private String albumId;
    private String pageId;
    /**
     * Width and height are stored as given, with no range checks.
     */
    private float width;
    private float height;
    private String diff;
    private int version;
    /**
     * No bound is enforced on progress; callers decide its scale.
     */
    private float progress;

    /**
     * Takes the values in field declaration order and stores nulls and any numbers unchanged.
     */
    public PublishAlbumItem(String title, int index, String orderId, String sheetId, String albumId, String pageId, float width, float height, String diff, int version, float progress) {
        this.title = title;
        this.index = index;
        this.orderId = orderId;
        this.sheetId = sheetId;
        this.albumId = albumId;
        this.pageId = pageId;
        this.width = width;
        this.height = height;
        this.diff = diff;
        this.version = version;
        this.progress = progress;
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final String getDiff() {
        return this.diff;
    }

    public final float getHeight() {
        return this.height;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final String getPageId() {
        return this.pageId;
    }

    public final float getProgress() {
        return this.progress;
    }

    public final String getSheetId() {
        return this.sheetId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getVersion() {
        return this.version;
    }

    public final float getWidth() {
        return this.width;
    }

    public final void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public final void setDiff(String diff) {
        this.diff = diff;
    }

    public final void setHeight(float height) {
        this.height = height;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public final void setProgress(float progress) {
        this.progress = progress;
    }

    public final void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    public final void setWidth(float width) {
        this.width = width;
    }
}
