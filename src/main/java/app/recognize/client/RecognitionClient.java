/*
 * Runs audio recognition requests as tasks on a fixed-size thread pool. The constructor stores the
 * configs, builds the static httpClient only if none exists yet, and sizes the pool from
 * poolConfig.getLastSize(). recognize() checks the request and audio params, wraps them in an
 * AudioRecognizeData and a RecognizeTask, records the task in a synchronized list and submits it.
 * The task list is shared by the task-finish listener, findTask() and cancel(). An entry leaves it
 * when a task finishes or fails, when a stop or cancel callback reports true, or when cancel() is
 * called.
 */
package app.recognize.client;

import android.content.Context;

import app.audio.capture.AudioSource;
import app.audio.AudioRecognizeData;
import app.credential.CredentialProvider;
import app.exception.ClientErrorCode;
import app.exception.ClientException2;
import app.callback.AudioCallback;
import app.callback.ResultCallback;
import app.callback.StateCallback;
import app.log.AppLogger;
import app.model.RecognitionRequest;
import app.model.param.AudioParams;
import d.p.a.n.error.TaskError;
import d.p.a.n.error.TaskException;
import d.p.a.n.listener.TaskListener;
import d.p.a.n.model.RequestInfo;
import d.p.a.n.model.Range;
import d.p.a.n.model.SegmentInfo;
import d.p.a.n.task.RecognizeTask;

import j.c_2;
import j.n_2;
import j.x;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RecognitionClient {
    private final Context context;
    private final CredentialProvider credential;
    /**
     * Live tasks, wrapped by Collections.synchronizedList: single calls are synchronized, but
     * iterating must hold the list's lock, as findTask() does.
     */
    private final List<RecognizeTask> tasks;
    private RequestInfo requestConfig;
    private SegmentInfo poolConfig;
    private Range timeoutConfig;
    /**
     * Static, so every RecognitionClient in the process shares one instance; the constructor call
     * that first builds it fixes its pool size and timeouts for all later clients.
     */
    private static x httpClient;
    private final ExecutorService executor;
    private static final Logger logger = LoggerFactory.getLogger(RecognitionClient.class);

    /**
     * 语音识别客户端
     */
    public RecognitionClient(Context context, RequestInfo requestInfo, Range timeoutConfig, SegmentInfo poolConfig,
                             CredentialProvider credential)
            throws ClientException2 {
        // 应用上下文
        this.context = context;
        // 请求配置
        this.requestConfig = requestInfo;
        // 请求超时配置
        this.timeoutConfig = timeoutConfig;
        // 线程池配置
        this.poolConfig = poolConfig;
        // 鉴权配置
        this.credential = credential;
        // 初始化请求clint
        try {
            // A TaskException from the build is rethrown as ClientException2 with the same code
            // and message, so the constructor fails before the executor and task list are created.
            httpClient = createHttpClient();
        } catch (TaskException e) {
            e.printStackTrace();
            throw new ClientException2(e.getCode(), e.getMessage());
        }
        // 缓存任务线程池
        executor = Executors.newFixedThreadPool(poolConfig.getLastSize());
        // 缓存任务列表
        tasks = Collections.synchronizedList(new LinkedList<RecognizeTask>());
    }

    /**
     * 创建请求httpClient
     */
    private x createHttpClient() throws TaskException {
        // Builds only while the static field is still null; otherwise the existing client is
        // returned, and this instance's poolConfig and timeoutConfig are not applied.
        if (httpClient == null) {
            AppLogger.debug(logger, "configggg : getMaxSliceConcurrentNumber = {}", poolConfig.getFullCount() * poolConfig.getLastSize());

            x.b_2 builder = new x.b_2();

            builder.a(false);
            builder.b(false);
            builder.c(false);
            builder.a((c_2) null);
            builder.a(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Delegates every hostname check to the platform default verifier from
                    // HttpsURLConnection.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(
                            hostname,
                            session
                    );
                }
            });

            n_2 connectionPool = new n_2();

            // 连接池配置
            try {
                // The pool gets fullCount × lastSize, e.g. 4 × 3 = 12; an IllegalArgumentException
                // here becomes TaskException OK_HTTP_CLIENT_INIT_FAILED.
                connectionPool.a(poolConfig.getFullCount() * poolConfig.getLastSize());
            } catch (IllegalArgumentException e) {
                throw new TaskException(TaskError.OK_HTTP_CLIENT_INIT_FAILED);
            }

            // 超时配置
            builder.a(timeoutConfig.getStart(), TimeUnit.MILLISECONDS);
            // timeoutConfig.getStart() went to the call above; getEnd(), in milliseconds, goes to
            // both this call and the next.
            builder.b(timeoutConfig.getEnd(), TimeUnit.MILLISECONDS);
            builder.c(timeoutConfig.getEnd(), TimeUnit.MILLISECONDS);
            builder.a(connectionPool);
            // The built client is kept in the static field so later constructors reuse it.
            httpClient = builder.a();
        }

        return httpClient;
    }

    /**
     * 识别音频数据
     *
     * @param request      request
     * @param listener     结果回调
     * @param audioCallback   识别数据回调
     * @param stateCallback   状态回调
     * @param audioParams 音频参数
     */
    public void recognize(final RecognitionRequest request, final ResultCallback listener,
                                AudioCallback audioCallback, StateCallback stateCallback, AudioParams audioParams) {
        // The null checks come first; each failure goes to listener.onFailure with a null third
        // argument, and no task is created or queued.
        if (request == null) {
            listener.onFailure(request, new ClientException2(ClientErrorCode.AUDIO_RECOGNIZE_REQUEST_NULL), null);
            return;
        }
        // 语音源
        AudioSource source = request.getAudioSource();
        if (source == null) {
            listener.onFailure(request, new ClientException2(ClientErrorCode.AUDIO_SOURCE_DATA_NULL), null);
            return;
        }
        // All four timing values must be strictly positive; e.g. sliceTime 0 with the others
        // positive fails with REQUEST_PARA_ERROR.
        if (!(audioParams.getSliceTime() > 0 && audioParams.getSilenceTimeout() > 0 && audioParams.getMinSilenceTime() > 0 && audioParams.getMinVolumeCallbackTime() > 0)) {
            listener.onFailure(request, new ClientException2(ClientErrorCode.REQUEST_PARA_ERROR), null);
            return;
        }

        // The chunk size comes from the pool config, not from audioParams.
        int chunkSize = poolConfig.getChunkSize();

        AudioRecognizeData.AudioRecognizeDataBuilder builder = new AudioRecognizeData.AudioRecognizeDataBuilder();
        builder.setMinSilenceTime(audioParams.getMinSilenceTime());
        builder.setSilenceTimeout(audioParams.getSilenceTimeout());
        builder.setSliceTime(audioParams.getSliceTime());
        builder.setMinVolumeCallbackTime(audioParams.getMinVolumeCallbackTime());
        builder.setVolumeCallback(audioParams.isVolumeCallback());
        builder.setSilentDetect(audioParams.isSilentDetect());
        builder.setCompress(audioParams.isCompress());
        // A fixed maximum duration, not taken from audioParams.
        builder.setMaxDuration(299);
        builder.setChunkSize(chunkSize);
        builder.setSilentDetectTimeout(audioParams.getSilentDetectTimeout());
        builder.setSensitivity(audioParams.getSensitivity());
        builder.setAudioSource(source);
        AudioRecognizeData data = builder.build();

        // Keeps the task list in step with each task's lifecycle. Each callback looks the task up
        // by request id; when cancel() has already removed it, findTask returns null and the
        // remove changes nothing.
        TaskListener taskFinishListener = new TaskListener() {
            @Override
            public void onStopped(RecognitionRequest request, boolean cancelResult) {
                // Stopped and cancelled tasks are dropped only when cancelResult is true, while
                // finished and failed tasks are always dropped.
                if (cancelResult) {
                    AppLogger.verbose(logger, "remove a task = " + request.getRequestId());
                    tasks.remove(findTask(request.getRequestId()));
                }
            }

            @Override
            public void onCancelled(RecognitionRequest request, boolean cancelResult) {
                if (cancelResult) {
                    AppLogger.verbose(logger, "remove a task = " + request.getRequestId());
                    tasks.remove(findTask(request.getRequestId()));
                }
            }

            @Override
            public void onFinished(RecognitionRequest request) {
                AppLogger.verbose(logger, "remove a task = " + request.getRequestId());
                tasks.remove(findTask(request.getRequestId()));
            }

            @Override
            public void onFailed(RecognitionRequest request) {
                AppLogger.verbose(logger, "remove a task = " + request.getRequestId());
                tasks.remove(findTask(request.getRequestId()));
            }
        };

        // 封装request、上下文参数、音频数据源、回调 为一个 语音识别请求任务
        RecognizeTask task = new RecognizeTask<>(request, data, context, taskFinishListener, httpClient, credential, null,
                requestConfig, poolConfig);
        // The callbacks are attached before submission, so the task has them from the moment it
        // starts running.
        task.setResultCallback(listener);
        task.setAudioCallback(audioCallback);
        task.setStateCallback(stateCallback);

        // The task is added to the list before it is submitted, so a finish callback from a fast
        // task can find and remove it instead of leaving a stale entry behind.
        AppLogger.info(logger, "an audio recognize task(requestId = " + task.getRequestId() + ") has been initialed.");

        // 添加任务
        tasks.add(task);
        AppLogger.info(logger, "an audio recognize task(requestId = " + task.getRequestId() + ") has been add to the list");

        //执行任务
        executor.submit(task);
        AppLogger.info(logger, "an audio recognize task(requestId = " + task.getRequestId() + ") has been submit");
    }

    private RecognizeTask findTask(int requestId) {
        // Holds the list's monitor while iterating, as a synchronizedList requires, and returns
        // the first task with a matching id, or null.
        synchronized (tasks) {
            for (RecognizeTask task : tasks) {
                if (task.getRequestId() == requestId) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * 取消一个请求
     *
     * @param requestId 一个请求任务id
     * @return 取消结果。true-成功 false-失败
     */
    public boolean cancel(int requestId) {
        // Returns false when no listed task has this id, such as one already finished or removed.
        // Otherwise it cancels the task and removes it at once, without waiting for the listener's
        // callback.
        RecognizeTask task = findTask(requestId);
        if (task != null) {
            AppLogger.info(logger, "cancel a request, request id = " + requestId);
            task.cancel();
            tasks.remove(task);
            return true;
        } else {
            AppLogger.warn(logger, "can't cancel the request, request id = " + requestId + " is not exist.");
            return false;
        }
    }
}
