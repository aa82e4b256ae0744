/*
 * Base for tasks that report their lifecycle to a RecognitionListener. Each instance gets an int
 * id, taken from a random UUID's hash, that appears in its log lines. Subclasses call notifyStart,
 * notifySuccess, notifyFail or notifyCancel. Each one logs and then, if a listener was given,
 * passes the task itself to the matching listener method; failures go to onError.
 */
package d.p.a.n.task;

import app.speech.asr.log.AppLogger;
import app.recognize.client.RecognitionListener;
import d.p.a.n.error.TaskException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseTask<T> {

    private final Logger logger = LoggerFactory.getLogger(BaseTask.class);
    /**
     * Only the hash of a random UUID is kept, so two tasks are not guaranteed distinct ids.
     */
    protected int taskId;
    protected RecognitionListener listener;

    /**
     * Lifecycle stages: waiting, then start, then one of succeeded, cancelled or failed.
     */
    public enum TaskState {
        WAITING(0, "waiting"),
        START(1, "start"),
        SUCCEED(2, "succeed"),
        CANCEL(3, "cancel"),
        FAILED(4, "failed"),
        ;
        TaskState(int code, String name) {

        }
    }

    BaseTask(RecognitionListener<BaseTask> listener) {
        this.listener = listener;
        taskId = UUID.randomUUID().hashCode();
        TaskState state = TaskState.WAITING;
    }

    protected void notifyStart() {
        AppLogger.info(logger, "task id = {} is on start", taskId);
        // A null listener is allowed; the event is then only logged.
        if (this.listener != null) {
            this.listener.onStart(this);
        }
        TaskState state = TaskState.START;
    }

    protected void notifySuccess(T result) {
        AppLogger.info(logger, "task id = {} is on success", taskId);
        if (this.listener != null ) {
            this.listener.onSuccess(this);
        }
        TaskState state = TaskState.SUCCEED;
    }

    protected void notifyFail(TaskException exception) {
        AppLogger.info(logger, "task id = {} is on fail", taskId);
        if(this.listener != null) {
            this.listener.onError(this);
        }
        TaskState state = TaskState.FAILED;
    }

    protected void notifyCancel(boolean isTooShort) {
        AppLogger.info(logger, "task id = {} is on cancel", taskId);
        if(this.listener != null) {
            this.listener.onCancel(this);
        }
        if (isTooShort) {
            TaskState state = TaskState.CANCEL;
        }
    }
}
