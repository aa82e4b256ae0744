/*
 * Recognition log entry that Gson serializes with snake_case keys (voice_id, network_type,
 * os_version, sdk_version) plus end. An end value of true makes LogUploader.addLog upload at once.
 */
package app.stats.model;

public class AsrLogRecord extends LogRecord {
    private final boolean end;
    @com.google.gson.annotations.SerializedName("voice_id")
    private final String voiceId;
    @com.google.gson.annotations.SerializedName("network_type")
    private final String networkType;
    @com.google.gson.annotations.SerializedName("os_version")
    private final String osVersion;
    @com.google.gson.annotations.SerializedName("sdk_version")
    private final String sdkVersion;
    public AsrLogRecord(String appId,
                        String voiceId,
                        String networkType,
                        int platform,
                        String osVersion,
                        double requestTime,
                        String sdkVersion,
                        boolean end,
                        String fileName){

        this.voiceId = voiceId;
        this.networkType = networkType;
        this.osVersion = osVersion;
        this.sdkVersion = sdkVersion;
        this.end = end;
    }

    /**
     * Read by LogUploader.addLog: true triggers upload() right away, and false defers to the size
     * threshold.
     */
    public boolean getEnd(){
        return end;
    }
}
