/*
 * Holds what sharing one album page needs: a required web page URL plus optional extra info and
 * canvas page XML, all fixed once the object is built.
 */
package com.soldelix.bizalbum.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShareAlbumPageItem {
    private final String canvasPageXml;
    private final String extInfo;
    private final String webpageUrl;

    public final String getCanvasPageXml() {
        return this.canvasPageXml;
    }

    public final String getExtInfo() {
        return this.extInfo;
    }

    public final String getWebpageUrl() {
        return this.webpageUrl;
    }

    public ShareAlbumPageItem(String webpageUrl, String extInfo, String canvasPageXml) {
        Intrinsics.checkParameterIsNotNull(webpageUrl, "webpageUrl");
        this.webpageUrl = webpageUrl;
        this.extInfo = extInfo;
        this.canvasPageXml = canvasPageXml;
    }

    // Default-argument constructor: each set bit in mask replaces the matching argument with its default
    public ShareAlbumPageItem(String webpageUrl, String extInfo, String canvasPageXml, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // webpageUrl has no default. Example: mask 6 sets bits 2 and 4, giving an empty extInfo
        // and canvasPageXml, while mask 2 keeps the given XML even when it is null.
        this(webpageUrl, (mask & 2) != 0 ? "" : extInfo, (mask & 4) != 0 ? "" : canvasPageXml);
    }
}
