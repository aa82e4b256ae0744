/*
 * Runs one HTTP request for a task and turns the network layer's callbacks into task lifecycle
 * events. execute gets HttpParams from the subclass through createRequest and builds an
 * HttpRequest with the shared executor, client and parser. It attaches the callback and returns
 * the parsed result, rewrapping a NetworkException as a TaskException with the same code and
 * message. The anonymous callback forwards each event to an overridable method. A send leads to
 * notifyStart, a response to notifySuccess, a failure to notifyFail and a cancel to notifyCancel,
 * while a retry or an HTTP status failure is only logged.
 */
package d.p.a.n.task;

import app.speech.asr.bean.RequestBean;
import app.speech.asr.bean.ResponseBean;
import app.speech.asr.log.AppLogger;
import app.speech.asr.network.HttpCallback;
import app.speech.asr.network.HttpParams;
import app.speech.asr.network.HttpRequest;
import app.network.error.NetworkException;
import app.network.parser.ResponseParser;
import app.recognize.client.RecognitionListener;
import d.p.a.n.error.TaskException;

import java.util.concurrent.ExecutorService;

import j.x;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HttpTask<T1 extends ResponseBean, T2 extends RequestBean> extends BaseTask<T2> {

    private final Logger logger2 = LoggerFactory.getLogger(HttpTask.class);
    protected final ResponseParser<T2> responder;
    ExecutorService executor;
    x client;
    protected HttpRequest<T2> request;
    protected HttpCallback<T2> callback;

    HttpTask(T1 responseBean,
             ResponseParser<T2> responder,
             x client,
             ExecutorService executor,
             RecognitionListener<BaseTask> listener) {
        super(listener);
        this.executor = executor;
        this.responder = responder;
        this.client = client;
        // Built once per task and attached to every HttpRequest that execute creates, so
        // overriding the protected on methods changes what each network event does.
        this.callback = new HttpCallback<T2>() {
            @Override
            public void onSend(HttpParams params) {
                HttpTask.this.onSend(params);
            }

            @Override
            public void onResponse(HttpParams params, T2 requestBean) {
                HttpTask.this.onResponse(params, requestBean);
            }

            @Override
            public void onRetry(HttpParams params, int currentRetryCount) {
                HttpTask.this.onRetry(params, currentRetryCount);

            }

            @Override
            public void onHttpFail(HttpParams params, int statusCode, String msg) {
                HttpTask.this.onHttpFail(params, statusCode, msg);
            }

            @Override
            public void onFail(HttpParams params, NetworkException e) {
                HttpTask.this.onFail(params, e);
            }

            @Override
            public void onCancel(HttpParams params, boolean tooShort) {
                HttpTask.this.onCancel(params, tooShort);
            }
        };
    }

    protected void onSend(HttpParams params) {
        AppLogger.info(logger2, "task id = {} is on send", taskId);
        notifyStart();
    }

    /**
     * request is set only in execute, so calling this earlier throws NullPointerException.
     */
    public boolean isCanceled() {
        return request.isCanceled();
    }

    /**
     * Subclasses build the request parameters here; a TaskException thrown here leaves execute
     * before any request is created.
     */
    protected abstract HttpParams createRequest() throws TaskException;

    public T2 execute() throws TaskException {
        HttpParams params = createRequest();
        // Each call makes a new HttpRequest and replaces the previous one, so isCanceled reflects
        // only the latest execute.
        request = new HttpRequest<>(executor, client, params, responder);
        request.setCallback(callback);
        try {
            return request.execute();
        } catch (NetworkException e) {
            // Keeps the network error's code and message unchanged, so callers see the same values
            // in both exception types.
            throw new TaskException(e.getCode(), e.getMessage());
        }
    }

    protected void onResponse(HttpParams params, T2 requestBean) {
        AppLogger.info(logger2, "task id = {} is on response", taskId);
        notifySuccess(requestBean);
    }

    /**
     * A retry is only logged and raises no listener event; subclasses override this to react to
     * it.
     */
    protected void onRetry(HttpParams params, int currentRetryCount) {
        AppLogger.info(logger2, "task id = {} is on retry", taskId);
    }

    /**
     * HTTP status failures stop here and never reach notifyFail; a subclass that must report them
     * has to override this.
     */
    protected void onHttpFail(HttpParams params, int statusCode, String msg) {
        AppLogger.info(logger2, "task id = {} is on http fail", taskId);
    }

    protected void onFail(HttpParams params, NetworkException e) {
        AppLogger.info(logger2, "task id = {} is on fail", taskId);
        // Builds a TaskException the same way execute does, so listeners and callers get matching
        // code and message.
        notifyFail(new TaskException(e.getCode(), e.getMessage()));
    }

    protected void onCancel(HttpParams params, boolean tooShort) {
        AppLogger.info(logger2, "task id = {} is on cancel", taskId);
        notifyCancel(tooShort);
    }
}
