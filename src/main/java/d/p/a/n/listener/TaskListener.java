/*
 * Callbacks for each stage of a recognition request; cancel and fail also carry a tooShort flag.
 */
package d.p.a.n.listener;

import app.speech.asr.bean.RecognitionRequest;

public interface TaskListener {

    void onStart(RecognitionRequest request);

    void onCancel(RecognitionRequest request, boolean tooShort);

    void onSuccess(RecognitionRequest request);

    void onFail(RecognitionRequest request, boolean tooShort);
}
