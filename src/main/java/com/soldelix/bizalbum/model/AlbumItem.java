/*
 * Holds one album entry read from JSON through short Gson keys, and downloads its archive. Gson
 * fills the final fields after the no-argument constructor has run. getFontSet turns the
 * comma-separated fonts value into a set, and isVersionSupported compares minSdk with the effect
 * library's version. startDownload builds an okdownload task for path, stores it through
 * setDownloadTask and queues it with this object as listener, so progress and completion come back
 * through the inherited Downloadable callbacks.
 */
package com.soldelix.bizalbum.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.tonot.libmediaeffect.LQMediaEffect;
import com.liulishuo.okdownload.DownloadTask;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.util.HashSet;

public final class AlbumItem extends Downloadable {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "AlbumItem";
    @SerializedName("id")
    private final String id;
    @SerializedName("n")
    private final String name;
    @SerializedName("p")
    private final String path;
    @SerializedName("f")
    private final String fonts;
    @SerializedName("s")
    private float size;
    @SerializedName("v")
    private int version;
    @SerializedName("asl")
    private int minSdk;

    public AlbumItem() {
        // Assigned here rather than inline, so the values Gson sets are not replaced by compile-time constants
        this.id = "";
        this.name = "";
        this.path = "";
        this.fonts = "";
    }

    /**
     * Splits fonts on commas without trimming, so duplicates collapse: "a,b,a" gives {a, b}, while
     * "a,,b" also adds an empty string. A null or empty fonts value gives an empty set, and a
     * fresh set is built on each call.
     */
    public final HashSet<String> getFontSet() {
        HashSet<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(this.fonts)) {
            for (String font : StringsKt.split((CharSequence) this.fonts, new String[]{","}, false, 0)) {
                set.add(font);
            }
        }
        return set;
    }

    public final String getFonts() {
        return this.fonts;
    }

    public final String getId() {
        return this.id;
    }

    public final int getMinSdk() {
        return this.minSdk;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPath() {
        return this.path;
    }

    public final float getSize() {
        return this.size;
    }

    public final int getVersion() {
        return this.version;
    }

    /**
     * Example: minSdk 3 with a library version of 2 gives false. A missing asl key leaves minSdk
     * at 0, which passes whenever the version is 0 or more.
     */
    public final boolean isVersionSupported() {
        return this.minSdk <= LQMediaEffect.Version;
    }

    public final void setMinSdk(int minSdk) {
        this.minSdk = minSdk;
    }

    public final void setSize(float size) {
        this.size = size;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    @Override // com.soldelix.bizgroup.model.Downloadable
    public void startDownload() {
        DownloadTask.Builder builder = new DownloadTask.Builder(this.path, getZipFile());
        // Progress callbacks reach the listener at most once every 30 ms. Setting
        // passIfAlreadyCompleted to false makes the task fetch the file again even when a finished
        // download already exists.
        builder.setMinIntervalMillisCallbackProcess(30);
        builder.setPassIfAlreadyCompleted(false);
        DownloadTask build = builder.build();
        setDownloadTask(build);
        build.enqueue(this);
        setProcessing(true);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
