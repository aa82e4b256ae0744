/*
 * Callbacks for the start, success, error and cancel of a BaseTask subtype.
 */
package app.recognize.client;

import d.p.a.n.task.BaseTask;

public interface RecognitionListener<T extends BaseTask> {

    void onStart(T task);

    void onSuccess(T task);

    void onError(T task);

    void onCancel(T task);

}
