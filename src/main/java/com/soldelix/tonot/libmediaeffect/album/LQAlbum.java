/*
 * Loads an album description from "<albumPath>/album.json" with Gson, remembers the folder it came
 * from, and resolves page layouts and sheet files relative to that folder. Any key missing from
 * the JSON keeps its field initializer value.
 */
package com.soldelix.tonot.libmediaeffect.album;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.soldelix.tonot.libmediaeffect.fonts.LQFont;
import com.soldelix.tonot.libmediaeffect.widgets.LQImageGroup;
import com.soldelix.tonot.libmediaeffect.widgets.LQImageGroupInflater;
import com.winom.olog.Log;

import java.io.FileReader;

public final class LQAlbum {
    /**
     * This path is not part of the JSON layout; LoadAlbum overwrites it after parsing.
     */
    private String mAlbumPath = "";


    @SerializedName("id")
    private String mId = "";

    @SerializedName("version")
    private int mVersion = 0;

    @SerializedName("name")
    private String mName = "";

    @SerializedName("sheets")
    private String[] mSheets = {};

    @SerializedName("fonts")
    private LQFont[] mFont = {};

    /**
     * When the JSON has no "mainScale", this defaults to 2.0.
     */
    @SerializedName("mainScale")
    private float mMainScale = 2.0f;

    private static String TAG = "LQAlbum";

    private static String LayoutDir = "layouts";
    private static String SheetsDir = "sheets";

    /**
     * Gson can call this no-argument constructor, so the field defaults above apply to parsed
     * albums.
     */
    private LQAlbum() {

    }

    public final String getId() {
        return this.mId;
    }

    public final int getVersion() {
        return this.mVersion;
    }

    public final String getName() {
        return this.mName;
    }

    public final String[] getSheets() {
        return this.mSheets;
    }

    public final LQFont[] getFont() {
        return this.mFont;
    }

    public final float getMainScale() {
        return this.mMainScale;
    }

    public final String getPath() {
        return this.mAlbumPath;
    }

    /**
     * Any exception is logged and turned into null. That includes a missing file, malformed JSON,
     * or an empty file: fromJson returns null for an empty file, and the following assignment then
     * throws.
     */
    public static LQAlbum LoadAlbum(String albumPath) {
        try {
            final Gson gson = new Gson();
            final JsonReader reader = new JsonReader(new FileReader(String.format("%s/album.json", albumPath)));
            final LQAlbum album = gson.fromJson(reader, LQAlbum.class);
            album.mAlbumPath = albumPath;
            return album;
        } catch (final Exception ex) {
            Log.error(TAG, "load album error " + albumPath);
            return null;
        }
    }

    /**
     * For albumPath "a" and layout "p1", this inflates "a/layouts/p1". A null group is logged and
     * returned as is.
     */
    public static LQImageGroup InflatePage(String albumPath, String layout) {
        final String layoutPath = String.format("%s/%s/%s", albumPath, LayoutDir, layout);
        final LQImageGroup group = LQImageGroupInflater.inflate(layoutPath);
        if (group == null) {
            Log.error(TAG, "inflate page null " + layoutPath);
        }
        return group;
    }

    public final LQImageGroup inflatePage(String layout) {
        return InflatePage(this.mAlbumPath, layout);
    }

    /**
     * For sheet "s", this reads "<albumPath>/sheets/s.json". On any read or parse error it logs
     * and returns null.
     */
    public final LQAlbumSheet loadSheet(String sheet) {
        final String sheetPath = String.format("%s/%s/%s.json", this.mAlbumPath, SheetsDir, sheet);
        try {
            final Gson gson = new Gson();
            final JsonReader reader = new JsonReader(new FileReader(sheetPath));
            final LQAlbumSheet albumSheet = gson.fromJson(reader, LQAlbumSheet.class);
            return albumSheet;
        } catch (final Exception ex) {
            Log.error(TAG, "load album sheet error " + sheetPath);
            return null;
        }
    }
}
