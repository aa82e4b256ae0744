/*
 * Groups recognition log records by app id and type and posts them as JSON inside a form field.
 * addLog() sends ASRSDKUV records at once on a new thread through uploadUv(). Other records go
 * into a LogBatch keyed by buildKey(), and upload() runs when a record is marked end or the total
 * passes 20. upload() snapshots every batched record into pendingRecords, posts each batch, and on
 * success removes only snapshotted records from that batch. The uploading flag and pendingRecords
 * are the shared state; clearPending() and removeUploaded() reset them.
 */
package app.stats.upload;

import com.google.gson.Gson;

import app.stats.config.StatsConfig;
import app.stats.model.AsrLogRecord;
import app.stats.model.LogBatch;
import app.stats.model.LogRecord;
import app.stats.model.LogType;
import app.stats.model.UvLogRecord;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUploader {
    private final static Logger logger = LoggerFactory.getLogger(LogUploader.class);
    /**
     * volatile, so the double-checked locking in getInstance() cannot publish a partly built
     * instance.
     */
    private static volatile LogUploader instance;

    private final OkHttpClient httpClient;
    private LogUploader(){
        MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        httpClient = new OkHttpClient();
        pendingRecords = new ArrayList<>();
        uploading = false;
    }

    public static LogUploader getInstance(){
        if(instance == null){
            synchronized (LogUploader.class) {
                if(instance == null){
                    instance = new LogUploader();
                }
            }
        }

        return instance;
    }

    /**
     * Keyed by buildKey(appId, type); Hashtable makes each single get, put and containsKey call
     * synchronized.
     */
    private final Hashtable<String, LogBatch> batches = new Hashtable<>();
    /**
     * Snapshot of the records in the current pass; records added to a batch after the snapshot are
     * not in it, so removeUploaded(batch) leaves them.
     */
    private final ArrayList<LogRecord> pendingRecords;
    private boolean uploading;
    public synchronized void upload(){
        final Enumeration<LogBatch> elementEnum = batches.elements();
        if (!elementEnum.hasMoreElements()) {
            return;
        }

        // Skips when a pass is marked in progress or a snapshot is still held.
        if (uploading || pendingRecords.size() > 0)
            return;

        uploading = true;
        // Every record of every batch is snapshotted before anything is sent, so removal after a
        // success touches only what was sent.
        for(LogBatch entry : batches.values()){
            for(LogRecord record : entry.getRecords()){
                pendingRecords.add(record);
            }
        }

        while (elementEnum.hasMoreElements()) {
            try {
                LogBatch batch = elementEnum.nextElement();
                String url = "";
                // Only RealTime and OneSentence set a path. For other types url stays empty, which
                // OkHttp's Request.Builder rejects with an exception; the catch below turns that
                // into clearPending().
                switch (batch.getType()){
                    case RealTime:
                        url = StatsConfig.baseUrl + "/realtime_asr_log";
                        break;
                    case OneSentence:
                        url = StatsConfig.baseUrl + "/onesentence_asr_log";
                        break;
                }

                String jsonRecords;
                // The data field holds JSON such as {"appid":1250,"records":[...]}.
                Map<String, Object> params = new Hashtable<String, Object>();
                params.put("appid", batch.getAppId());
                params.put("records", batch.getRecords());
                Gson gson = new Gson();
                jsonRecords = gson.toJson(params);

                FormBody.Builder bodyBuilder = new FormBody.Builder();
                bodyBuilder.add("data", jsonRecords);
                FormBody body = bodyBuilder.build();
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.post(body);
                Request request = builder.build();

                logger.info("QCloudLogController upload log appId:" + batch.getAppId() + " count:" + batch.getRecords().size());
                Response response = httpClient.newCall(request).execute();
                if (response == null) {
                    logger.info("QCloudLogController upload log result request error");
                    // Clearing the snapshot here means later batches in this pass that succeed
                    // remove nothing, and their records wait for the next upload.
                    clearPending();
                    continue;
                }

                String jsonString = response.body().string();
                logger.info("QCloudLogController response message " + jsonString);

                // Gson reads numbers in an untyped Map as Double, so code 1 arrives as 1.0 and is
                // cast back to int. Any other code counts as failure, and a missing code throws on
                // unboxing and lands in the catch.
                boolean succeeded = (1 == (int)((double)gson.fromJson(jsonString, Map.class).get("code")));

                if(succeeded){
                    logger.info("QCloudLogController upload log result success appId:" + batch.getAppId() + " count:" + batch.getRecords().size());
                    // Removes the snapshotted records from this batch only.
                    removeUploaded(batch);
                } else {
                    logger.info("QCloudLogController upload log result fail appId:" + batch.getAppId() + " count:" + batch.getRecords().size());
                    clearPending();
                }
            } catch (Exception ex) {
                logger.info("QCloudLogController upload log exception "+ ex);
                clearPending();
                ex.printStackTrace();
            }
        }
        // Every pass ends by resetting the flag and the snapshot, so the next upload() can start.
        clearPending();
    }

    /**
     * Sends one UvLogRecord outside the batch flow; the cast throws for any other record type, and
     * the catch below handles it.
     */
    private void uploadUv(LogRecord uvRecord1, int appId){
        try {
            logger.info("QCloudLogController upload uv");
            UvLogRecord uvRecord = (UvLogRecord) uvRecord1;
            String url = StatsConfig.baseUrl + "/sdk_common";
            String jsonRecords;
            Gson gson = new Gson();
            jsonRecords = gson.toJson(uvRecord);

            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("data", jsonRecords);
            FormBody body = bodyBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(body);
            Request request = builder.build();

            Response response = httpClient.newCall(request).execute();
            if (response == null) {
                logger.info("QCloudLogController upload uv result request error");
                clearPending();
                return;
            }

            String jsonString = response.body().string();
            logger.info("QCloudLogController response message " + jsonString);

            boolean succeeded = (1 == (int)((double)gson.fromJson(jsonString, Map.class).get("code")));

            if(succeeded){
                logger.info("QCloudLogController upload uv result success appId:" + uvRecord.getAppId());
                // Strips any snapshotted records from every batch and resets pending state; a
                // failure or exception only resets it.
                removeUploaded();
            } else {
                logger.info("QCloudLogController upload uv result fail appId:" + uvRecord.getAppId());
                clearPending();
            }

        } catch (Exception ex) {
            logger.info("QCloudLogController upload uv exception "+ ex);
            clearPending();
            ex.printStackTrace();
        }
    }

    /**
     * Removes from this batch only the records also found in the snapshot.
     */
    private void removeUploaded(LogBatch batch){
        for(LogRecord record : pendingRecords){
            if(batch.getRecords().contains(record)){
                batch.getRecords().remove(record);
            }
        }
    }

    private synchronized void removeUploaded(){
        for(LogBatch batch : batches.values()){
            removeUploaded(batch);
        }
        pendingRecords.clear();
        uploading = false;
    }

    private synchronized void clearPending()
    {
        uploading = false;
        pendingRecords.clear();;
    }

    private void uploadIfFull(){
        // Strictly more than 20: the 21st record across all batches triggers an upload.
        if(countRecords() > 20){
            upload();
        }
    }

    private int countRecords(){
        int count = 0;
        for(LogBatch batch : batches.values()){
            count += batch.getRecordCount();
        }

        return count;
    }

    private String buildKey(int appId, LogType type){
        // e.g. appId 1250 with RealTime gives log_key1250RealTime, because string concatenation
        // appends the enum constant's name.
        return "log_key" + appId + type;
    }

    public void addLog(final LogRecord record, final int appId, LogType type){
        // UV records skip batching and are posted on a new thread, where any exception is only
        // printed.
        if(LogType.ASRSDKUV == type){
            new Thread( new Runnable() {
                @Override
                public void run() {
                    try{
                        uploadUv(record, appId);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }).start();
            return ;
        }

        String key = buildKey(appId, type);
        LogBatch batch;
        if(!batches.containsKey(key)){
            batch = new LogBatch(appId, type);
            batches.put(key, batch);
        } else {
            batch = batches.get(key);
        }

        // Non-UV records must be AsrLogRecord; any other subtype throws ClassCastException before
        // it is added to a batch.
        AsrLogRecord record1 = (AsrLogRecord)record;
        batch.addRecord(record);

        // An end record flushes at once; other records wait for the size threshold in
        // uploadIfFull().
        if(record1.getEnd()){
            logger.info("QCloudLogController add log end");
            upload();
        } else {
            uploadIfFull();
        }
    }

}
