/*
 * Usage record that LogUploader.uploadUv sends on its own to the common path. Gson serializes it
 * with the keys appid, network_type, os_version and sdk_version.
 */
package app.stats.model;

public class UvLogRecord extends LogRecord{
    @com.google.gson.annotations.SerializedName("appid")
    private final int appId;
    @com.google.gson.annotations.SerializedName("network_type")
    private final String networkType;
    @com.google.gson.annotations.SerializedName("os_version")
    private final String osVersion;
    @com.google.gson.annotations.SerializedName("sdk_version")
    private final String sdkVersion;
    public UvLogRecord(int appId,
                       String device_id,
                       String networkType,
                       int platform,
                       String osVersion,
                       String sdkVersion,
                       String fileName){

        this.appId = appId;
        this.networkType = networkType;
        this.osVersion = osVersion;
        this.sdkVersion = sdkVersion;
    }

    /**
     * Used only in the upload result log lines.
     */
    public int getAppId(){
        return appId;
    }
}
