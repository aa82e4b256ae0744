package app.download.db;

/**
 * One file of a download task: where it comes from and where it is saved. Stored as JSON in the
 * download_resource column.
 */
public class DownloadResource {
    private String url;
    private String localPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
