/*
 * Logo archive fetched from the url key, with Downloadable handling the md5 check and extraction.
 * The images are read from a pngv1 folder inside the extraction directory.
 */
package com.soldelix.bizgroup.model;

import com.google.gson.annotations.SerializedName;
import com.liulishuo.okdownload.DownloadTask;

public class EffectLogoItem extends Downloadable {
    private static final String TAG = "EffectLogoItem";

    @SerializedName("url")
    private String url;
    @SerializedName("ver")
    private int version;

    /**
     * For example, an unZipPath of /data/logo gives /data/logo/pngv1.
     */
    public String getLogoPath() {
        return getUnZipPath() + "/pngv1";
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Same task setup as EffectItem, but the source is url rather than a path field.
     */
    @Override
    public void startDownload() {
        DownloadTask.Builder builder = new DownloadTask.Builder(getUrl(), getZipFile());
        builder.setMinIntervalMillisCallbackProcess(30);
        builder.setPassIfAlreadyCompleted(false);
        DownloadTask downloadTask = builder.build();
        setDownloadTask(downloadTask);
        downloadTask.enqueue(this);
        setProcessing(true);
    }
}
