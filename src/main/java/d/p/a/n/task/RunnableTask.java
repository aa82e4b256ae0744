/*
 * Marks a BaseTask as Runnable so it can be given to a thread or executor; run is left to
 * subclasses.
 */
package d.p.a.n.task;

import app.recognize.client.RecognitionListener;

public abstract class RunnableTask extends BaseTask implements Runnable{

    public RunnableTask(RecognitionListener<BaseTask> listener) {
        super(listener);
    }
}
