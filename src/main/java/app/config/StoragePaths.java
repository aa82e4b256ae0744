package app.config;

import java.io.File;

import app.base.display.AppProperties;

/**
 * Where the app keeps its working files.
 */
public final class StoragePaths {
    /**
     * okdownload writes files here; finished files are moved on to the album directory.
     */
    public static final String DOWNLOAD_DIR =
            new File(AppProperties.getInstance().getContext().getCacheDir(), "download").getPath();

    /**
     * The olog files, as the Application sets them up.
     */
    public static final String LOG_DIR =
            new File(AppProperties.getInstance().getContext().getFilesDir(), "log").getPath();

    /**
     * The app's cache directory, which the clear-cache task empties.
     */
    public static final String CACHE_DIR =
            AppProperties.getInstance().getContext().getCacheDir().getPath();

    private StoragePaths() {
    }
}
