/*
 * Runs a persistent publish queue. Each scheduling pass on a single-thread executor reads the
 * queued PublishInfo rows, marks up to three as processing, and hands each to a worker. The worker
 * uploads the task's media through the helper registered for its type, then sends it through the
 * sender registered for its publishFrom value. Results are written back to the PublishDao as state
 * 2 (published) or state 3 (failed, with an error type). Each worker end calls startIfIdle for
 * another pass, so the queue keeps draining until no row is in state 0 or 1 and the finish
 * listener fires.
 */
package com.soldelix.bizgroup.publish;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.soldelix.bizgroup.publish.sender.ActivityPublishSender;
import com.soldelix.bizgroup.publish.sender.AlbumPublishSender;
import com.soldelix.bizgroup.publish.sender.MemoryPublishSender;
import com.soldelix.bizgroup.publish.sender.PublishSender;
import com.soldelix.bizgroup.publish.sender.SummaryPublishSender;
import com.soldelix.bizgroup.upload.AbstractUploadHelper;
import com.soldelix.bizgroup.upload.AlbumUploadHelper;
import com.soldelix.bizgroup.upload.EffectVideoUploadHelper;
import com.soldelix.bizgroup.upload.ImageUploadHelper;
import com.soldelix.bizgroup.upload.VideoUploadHelper;
import com.soldelix.bizgroup.storage.GroupInfo;
import com.soldelix.bizgroup.storage.GroupRelationDao;
import com.soldelix.bizgroup.storage.StorageManager;
import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.network.BaseResponse;
import com.soldelix.tonot.common.network.OtherErrorCodeException;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.soldelix.tonot.common.network.TimelineService;
import com.soldelix.tonot.common.storage.users.publish.PublishDao;
import com.soldelix.tonot.common.storage.users.publish.PublishInfo;
import com.soldelix.tonot.common.storage.users.publish.PublishResource;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.winom.olog.OLog;
import app.base.common.core.analytics.Analytics;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class PublishManager {

    /**
     * Relation store used after a successful send to flag the group items that share the published
     * resources' md5.
     */
    private GroupRelationDao mediaStore;
    /**
     * Null until initialize finds an account storage; startUpload treats null as the user being
     * offline and retries initialize on each pass.
     */
    protected PublishDao publishDataSource;

    /**
     * Upload helpers keyed by task type; one instance may serve several types, as 1 and 3 share
     * the image helper and 2 and 6 the video helper.
     */
    protected SparseArray<AbstractUploadHelper> typeProcessors = new SparseArray<>(5);
    /**
     * Senders keyed by the task's publishFrom value; doPublish resolves values not present here to
     * fallbackSender.
     */
    protected SparseArray<PublishSender> senders = new SparseArray<>(5);

    private PublishSender fallbackSender;
    private AtomicBoolean running = new AtomicBoolean(false);

    private TimelineService timelineService;

    /**
     * Ids the caller asked to stop: such a task is set to state 3 at the next scheduling pass and
     * is skipped before sending.
     */
    private HashSet<Long> cancelledIds = new HashSet<>();
    /**
     * Single thread, so scheduling passes run one after another and never overlap.
     */
    private ExecutorService executor;
    private OnFinishListener listener;

    private static class SingletonHolder {
        final static PublishManager INSTANCE = new PublishManager();
    }

    public static PublishManager getInstance() {
        return PublishManager.SingletonHolder.INSTANCE;
    }

    /**
     * Protected so it can be subclassed; the service and relation store are fetched once here,
     * while the account-dependent stores wait for initialize.
     */
    protected PublishManager() {
        this.timelineService = RetrofitClient.instance().createApiService(TimelineService.class);
        this.mediaStore = StorageManager.getInstance().getGroupRelationDao();
        executor = Executors.newSingleThreadExecutor();
    }

    private void startIfIdle() {
        if (!running.get()) {
            startUpload();
        }
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void onFinished();
    }

    public SparseArray<AbstractUploadHelper> getTypeProcessors() {
        return typeProcessors;
    }

    /**
     * Does nothing when there is no account storage, leaving publishDataSource null so the next
     * pass retries; calling it again replaces the map entries with new helper and sender
     * instances.
     */
    public void initialize() {
        if (DataCenter.getAccountStorage() == null) {
            return;
        }
        publishDataSource = DataCenter.getAccountStorage().getPublishStore();
        AbstractUploadHelper videoUploadHelper = new VideoUploadHelper();
        AbstractUploadHelper imageUploadHelper = new ImageUploadHelper();
        AbstractUploadHelper albumUploadHelper = new AlbumUploadHelper();
        AbstractUploadHelper effectVideoUploadHelper = new EffectVideoUploadHelper();

        typeProcessors.put(1, imageUploadHelper);
        typeProcessors.put(2, videoUploadHelper);
        typeProcessors.put(3, imageUploadHelper);
        typeProcessors.put(6, videoUploadHelper);
        typeProcessors.put(7, effectVideoUploadHelper);
        typeProcessors.put(8, albumUploadHelper);

        senders.put(4, new SummaryPublishSender(timelineService));
        senders.put(10, new AlbumPublishSender(timelineService));
        senders.put(7, new ActivityPublishSender(timelineService));

        fallbackSender = new MemoryPublishSender(timelineService);
    }

    /**
     * Only queues a pass on the executor and returns at once; the pass counts live tasks, stops if
     * a processing task has type 4, 5 or 7 or three are already processing, and otherwise claims
     * pending rows and starts one worker per claimed row.
     */
    @SuppressLint("CheckResult")
    public void startUpload() {
        running.set(false);
        executor.execute(() -> {
            if (publishDataSource == null) {
                initialize();
            }
            if (publishDataSource == null) {
                OLog.i("PublishManager", "User Offline");
                return;
            }
            // task states: 0 = not started, 1 = processing, 2 = published, 3 = failed or cancelled
            List<PublishInfo> tasks = publishDataSource.getQueued();
            // Becomes true when a processing task has type 4, 5 or 7, which blocks any new task
            // from starting while that task runs.
            boolean hasContains = false;
            int unStartCount = 0;
            int processingCount = 0;
            for (PublishInfo task : tasks) {
                // Cancelled rows are moved to state 3 here and left out of both counts.
                if (getCancelledIds().contains(task.getId())) {
                    publishDataSource.updateState(task, 3);
                    continue;
                }
                if (task.getState() != 3) {
                    if (task.getState() == 1) {
                        processingCount++;
                        if (task.getType() == 5 || task.getType() == 4 || task.getType() == 7) {
                            hasContains = true;
                        }
                    } else if (task.getState() == 0) {
                        unStartCount++;
                    }
                }
            }
            Log.i("PublishManager", "startUpload hasEffectType: " + hasContains + " unStartCount: " + unStartCount + " processingCount: " + processingCount);
            // Example: with one processing video task and four pending rows, the pass continues
            // and asks below for 3 - 1 = 2 pending rows.
            if (hasContains || processingCount >= 3) {
                return;
            }
            int maxConcurrency = 3;
            // The listener fires on the scheduling thread, and it fires again on every later pass
            // that finds the queue empty.
            if (processingCount == 0 && unStartCount == 0) {
                OLog.i("PublishManager", "All Task has published");
                if (listener != null) {
                    listener.onFinished();
                }
                return;
            }
            List<PublishInfo> pendingTasks = publishDataSource.getPendingLimit(maxConcurrency - processingCount);
            // Claims rows in order and stops before the second task of type 4, 5 or 7, so at most
            // one such task enters processing per pass; example: pending types [1, 7, 4] mark 1
            // and 7 as processing and leave the 4 pending for a later pass.
            int hasEffectCount = 0;
            for (PublishInfo task : pendingTasks) {
                if (task.getType() == 5 || task.getType() == 4 || task.getType() == 7) {
                    hasEffectCount++;
                }
                if (hasEffectCount > 1) {
                    break;
                }
                long id = task.getId();
                publishDataSource.updateState(task, 1);
                OLog.i("PublishManager_Time", "id=" + id + " update to processing ");
            }
            int startedEffectCount = 0;
            // Repeats the same counting so that exactly the rows marked above get a worker; this
            // return is reached at the same row where the first loop broke.
            for (PublishInfo task : pendingTasks) {
                if (task.getType() == 5 || task.getType() == 4 || task.getType() == 7) {
                    startedEffectCount++;
                }
                if (startedEffectCount > 1) {
                    return;
                }
                // Runs on ThreadUtils' executor rather than the scheduling thread, so the
                // scheduling thread is free for the next pass while uploads proceed.
                ThreadUtils.getInstance().execute(() -> {
                    long taskBegin = System.currentTimeMillis();
                    long id = task.getId();
                    OLog.i("PublishManager_Time", "id=" + id + " task begin: " + taskBegin);
                    try {
                        // A type with no registered helper yields null here, and the resulting
                        // NullPointerException lands in the catch below as a generic failure.
                        AbstractUploadHelper uploadHelper = typeProcessors.get(task.getType());
                        uploadHelper.upload(task);
                        // Cancelled during upload: returns without changing state, and the finally
                        // block still schedules the next pass.
                        if (cancelledIds.contains(id)) {
                            return;
                        }
                        doPublish(task);
                    } catch (Exception e) {
                        // An abort ends the task silently, leaving its state as the helper left
                        // it.
                        if (e instanceof PublishAbortException) {
                            return;
                        }
                        OLog.e("PublishManager", "id=" + id + " Catch Exception", e);
                        // Only a task not already failed gets state 3 with error type 1, and then
                        // the batch report checks whether its batch is finished.
                        if (task.getState() != 3) {
                            publishDataSource.updateStateAndError(task, 3, 1);
                            reportBatchSuccess(task);
                        }
                    } finally {
                        OLog.i("PublishManager_Time", "id=" + id + " task end: " + (System.currentTimeMillis() - taskBegin));
                        // Runs after success, failure, cancellation and abort alike, so every
                        // worker end triggers a fresh pass that can fill the freed slot.
                        startIfIdle();
                    }
                });
            }
        });
    }

    /**
     * 批量投稿上报数据
     */
    private void reportBatchSuccess(PublishInfo task) {
        // Tasks without a smartId do not belong to a batch and report nothing.
        if (task != null && !TextUtils.isEmpty(task.getSmartId())) {
            //批量=0的还有未处理的，还未批量投稿完成，不进行上报
            int notSend = publishDataSource.countBySmartId(task.getSmartId(), 0);
            // Reports only once no row of the batch is still in state 0; the count queried with -1
            // serves as the batch size, and a size of zero returns early so the division never
            // divides by zero.
            if (notSend == 0) {
                int sendSuccessCount = publishDataSource.countBySmartId(task.getSmartId(), 2);
                int batchSize = publishDataSource.countBySmartId(task.getSmartId(), -1);
                if (batchSize == 0) {
                    return;
                }
                Map<String, String> param = new HashMap<>();
                param.put("event", "batchPublishSuccess");
                param.put("value0", task.getSmartId());
                int successPercent = sendSuccessCount / batchSize;
                param.put("value1", String.valueOf(successPercent));
                Analytics.report(param);
            }
        }
    }

    /**
     * Only records the id; the worker checks the set again once the upload returns, and the
     * scheduling pass and doPublish check it as well.
     */
    public void markCancelled(long id) {
        cancelledIds.add(id);
    }

    public HashSet<Long> getCancelledIds() {
        return cancelledIds;
    }

    /**
     * Maps the server error code carried by the exception's cause to a stored error type, for
     * example 10012 to 4; a null exception, a cause of another class or an unlisted code stores
     * type 1. Afterwards it marks the task failed, runs the batch report and schedules the next
     * pass.
     */
    private void handleUploadError(Exception e, PublishInfo task) {
        int errorType = 1;
        int errorCode;
        if (e != null) {
            Throwable cause = e.getCause();
            if (cause instanceof OtherErrorCodeException) {
                errorCode = ((OtherErrorCodeException) cause).getErrorCode();
                if (errorCode == 10002) {
                    errorType = 5;
                } else if (errorCode == 10003) {
                    errorType = 3;
                } else if (errorCode == 10012) {
                    errorType = 4;
                } else if (errorCode == 10025) {
                    errorType = 6;
                } else if (errorCode == 10078) {
                    errorType = 12;
                } else if (errorCode == 20004) {
                    errorType = 11;
                }
            }
        }
        OLog.e("PublishManager", "Task Upload failed: " + task);
        publishDataSource.updateStateAndError(task, 3, errorType);
        reportBatchSuccess(task);
        startIfIdle();
    }

    @SuppressLint("CheckResult")
    private void doPublish(final PublishInfo task) {
        // Skips tasks that failed or were cancelled after upload, still scheduling the next pass
        // so the slot is reused.
        if (task == null || task.getState() == 3 || getCancelledIds().contains(task.getId())) {
            startIfIdle();
            return;
        }
        // publishTo 2 is completed locally: the task is marked published without calling a sender
        // or doing any of the bookkeeping below.
        if (task.getPublishTo() == 2) {
            publishDataSource.updateState(task, 2);
            startIfIdle();
            return;
        }
        BaseResponse response;
        try {
            // publishFrom 4, 10 and 7 select the summary, album and activity senders; any other
            // value, such as 0 or 3, uses the memory sender.
            PublishSender publishSender = senders.get(task.getPublishFrom(), fallbackSender);
            response = publishSender.send(task);
        } catch (Exception e) {
            OLog.e("PublishManager", "id=" + task.getId() + " publish error: ", e);
            handleUploadError(e, task);
            return;
        }
        // A null response, such as the album sender's reply to a bad remark or diff, counts as a
        // failure with error type 1 unless the task has already failed.
        if (response == null) {
            if (task.getState() != 3) {
                handleUploadError(null, task);
            }
            startIfIdle();
            return;
        }
        publishDataSource.updateState(task, 2);
        // Only memory-style responses carry a memory id, and it is set on the task before
        // markPublished is called with it.
        if (response instanceof TimelineService.MemoryResponse) {
            task.setMemoryId(((TimelineService.MemoryResponse) response).item.memoryId);
        }
        OLog.i("PublishManager", "Publish Success: " + task);
        publishDataSource.markPublished(task);
        // For publishFrom 0, 1 and 3, finds each resource's group through findStGroupId for every
        // group it belongs to. It collects the ids listed for that md5 with publish value 2 and
        // sets them all to 1 in a single call; the set drops ids reached through several
        // resources.
        if (task.getPublishFrom() == 0
                || task.getPublishFrom() == 1
                || task.getPublishFrom() == 3) {
            Set<Long> idSet = new HashSet<>();
            for (PublishResource resource : task.getResourceList()) {
                String md5 = resource.getMd5();
                for (int groupId : resource.getGroupId()) {
                    int subGroupId = mediaStore.findStGroupId(md5, groupId);
                    Collection<Long> collection = mediaStore.listIdsByPublish(md5, subGroupId, 2);
                    idSet.addAll(collection);
                }
            }
            mediaStore.setPublishForIds(idSet, 1);
        }

        // Analytics are sent only for local (2) and group (3) publishes; value1, the group type,
        // comes from the first resource's first group and is added only when that group is found.
        if (task.getPublishFrom() == 2 || task.getPublishFrom() == 3) {
            Map<String, String> param = new HashMap<>();
            param.put("event", task.getPublishFrom() == 2 ? "localPublish" : "groupPublish");
            param.put("value0", task.getClassId());
            if (task.getChildIds() != null && !task.getChildIds().isEmpty()) {
                param.put("value5", task.getChildIds().get(0));
            }
            param.put("value3", String.valueOf(task.getResourceList().size()));
            param.put("value4", String.valueOf(TextUtils.isEmpty(task.getRemark()) ? 0 : task.getRemark().length()));
            param.put("value2", String.valueOf(task.getType()));
            if (task.getPublishFrom() == 3) {
                PublishResource resource = task.getResourceList().get(0);
                if (resource != null) {
                    int groupId = resource.getGroupId().get(0);
                    GroupInfo group = StorageManager.getInstance().getGroupDao().findByGroupId(groupId);
                    if (group != null) {
                        param.put("value1", String.valueOf(group.getType()));
                    }
                }
            }
            Analytics.report(param);
        }
        // Runs after each successful send, so the last task of a batch to finish triggers the
        // batch report.
        reportBatchSuccess(task);
        startIfIdle();
    }
}
