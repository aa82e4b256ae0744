/*
 * Mutable holder for one share request: type takes one of the object-type constants, to takes one
 * of the scene constants, and the other fields carry title, description, image URL, extra params
 * and raw thumbnail bytes.
 */
package com.soldelix.tonot.common.model;

import androidx.annotation.Keep;

@Keep
public class ShareItem {

    public static final String WEB = "WXWebpageObject";
    public static final String IMAGE = "WXImageObject";
    public static final String MUSIC = "WXMusicObject";
    public static final String VIDEO = "WXVideoObject";
    public static final String EXTEND = "WXAppExtendObject";
    public static final String TEXT = "WXTextObject";
    public static final String MINI_PROGRAM = "WXMiniProgramObject";
    public static final String FILE = "WXFileObject";

    public static final String SCENE_TIMELINE = "timeLine";
    public static final String SCENE_SESSION = "session";
    public static final String SCENE_FAVOURITE = "favorite";

    public String type;
    public String to;

    public String title;

    public String desc;

    public String imgUrl;

    public String params;


    public byte[] thumbData;


    /**
     * A new item defaults to a text share aimed at the session scene, so callers set only what
     * differs.
     */
    public ShareItem() {
        type = TEXT;
        to = SCENE_SESSION;
    }
}
