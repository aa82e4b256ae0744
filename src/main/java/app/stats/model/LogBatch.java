/*
 * Collects the records for one app id and log type. getRecords() returns the live list, so
 * LogUploader removes uploaded records through it and the batch shrinks.
 */
package app.stats.model;

import java.util.ArrayList;
import java.util.List;

public class LogBatch {
    private final int appId;
    List<LogRecord> records = new ArrayList<>();
    private final LogType type;
    public LogBatch(int appId, LogType type){
        this.appId = appId;
        this.type = type;
    }

    public void addRecord(LogRecord record){
        records.add(record);
    }

    public int getAppId(){
        return appId;
    }

    public List<LogRecord> getRecords(){
        return records;
    }

    public LogType getType(){
        return type;
    }

    public int getRecordCount(){
        return records.size();
    }
}
