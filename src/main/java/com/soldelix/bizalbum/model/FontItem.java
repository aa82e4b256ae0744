/*
 * Describes one downloadable font package read from JSON through short Gson keys, and finds the
 * font files it holds once unpacked. startDownload queues an okdownload task for path with this
 * object as listener. The inherited unZipPath field tells getAbsolutePath which directory to scan.
 * Font paths collect in innerFontPath, which getAbsolutePath fills and returns and which
 * setInnerFontPath can replace as a whole.
 */
package com.soldelix.bizalbum.model;

import com.google.gson.annotations.SerializedName;
import com.soldelix.bizgroup.model.Downloadable;
import com.soldelix.tonot.libmediaeffect.LQMediaEffect;
import com.liulishuo.okdownload.DownloadTask;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;

public final class FontItem extends Downloadable {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "FontItem";
    /**
     * Shared result set: getAbsolutePath adds to it rather than rebuilding it, and both getters
     * return this same instance.
     */
    private HashSet<String> innerFontPath = new HashSet<>();
    @SerializedName("id")
    private final String id;
    @SerializedName("n")
    private final String name;
    @SerializedName("p")
    private final String path;
    @SerializedName("s")
    private float size;
    @SerializedName("v")
    private int version;
    @SerializedName("asl")
    private int minSdk;

    public FontItem() {
        // Assigned here rather than inline, so the values Gson sets are not replaced by compile-time constants
        this.id = "";
        this.name = "";
        this.path = "";
    }

    /**
     * With no unpacked path, returns whatever the set already holds, which may be empty or a set
     * given through setInnerFontPath.
     */
    public final HashSet<String> getAbsolutePath() {
        String unZipPath = this.unZipPath;
        if (unZipPath == null) {
            return this.innerFontPath;
        }
        // Collect the TrueType and OpenType font files of the unpacked archive
        File[] listFiles = new File(unZipPath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                Intrinsics.checkParameterIsNotNull(pathname, "pathname");
                String absolutePath = pathname.getAbsolutePath();
                Intrinsics.checkExpressionValueIsNotNull(absolutePath, "path");
                // The suffix test is case-sensitive, so "A.ttf" matches but "A.TTF" does not. Only
                // files directly in the directory are listed, not those in subfolders.
                return StringsKt.endsWith(absolutePath, ".ttf", false) || StringsKt.endsWith(absolutePath, ".otf", false);
            }
        });
        // listFiles gives null when the path is not a directory or cannot be read, and the set is
        // then returned as it was.
        if (listFiles != null) {
            for (File file : listFiles) {
                // Paths are added on each call and never removed, so a file deleted from the
                // directory stays in the set. A path found again is not stored twice.
                HashSet<String> hashSet = this.innerFontPath;
                Intrinsics.checkExpressionValueIsNotNull(file, "file");
                hashSet.add(file.getAbsolutePath());
            }
        }
        return this.innerFontPath;
    }

    public final String getId() {
        return this.id;
    }

    public final HashSet<String> getInnerFontPath() {
        return this.innerFontPath;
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

    public final boolean isVersionSupported() {
        // True when minSdk is at most the library version. A missing asl key leaves minSdk at 0,
        // which passes for any version of 0 or more.
        return this.minSdk <= LQMediaEffect.Version;
    }

    public final void setInnerFontPath(HashSet<String> innerFontPath) {
        Intrinsics.checkParameterIsNotNull(innerFontPath, "<set-?>");
        this.innerFontPath = innerFontPath;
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
        // Progress callbacks come at most every 30 ms, and an earlier finished download is not
        // taken as complete, so the file is fetched again.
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
