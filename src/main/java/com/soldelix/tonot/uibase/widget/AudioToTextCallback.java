/*
 * Relays speech-recognition callbacks from the recognizer to an AudioToTextLayout. Sentence
 * results go to the layout's listener through a post on its audioText view, so the listener runs
 * on that view's UI thread. Failures reset the layout, show a failure toast and log whichever
 * exception is present. The listener is read again on each callback, so clearing it on the layout
 * stops later deliveries.
 */
package com.soldelix.tonot.uibase.widget;

import com.soldelix.tonot.uibase.util.ToastHelper;
import com.winom.olog.b_2;

import app.drawable.ids.StringResources;

import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

class AudioToTextCallback implements AudioRecognizeResultListener {

    /**
     * Shared with the layout; this class uses its listener, its audioText view, its context and
     * resetUi.
     */
    final AudioToTextLayout layout;

    AudioToTextCallback(AudioToTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSuccess(AudioRecognizeRequest request, String partResults) {

    }

    @Override
    public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int index) {
        if (layout.listener != null) {
            layout.audioText.post(() -> layout.listener.onError(result.getText()));
        }
    }

    @Override
    public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int index) {
        //分句结果
        if (layout.listener != null) {
            layout.audioText.post(() -> layout.listener.onResult(result.getText()));
        }
    }


    @Override
    public void onFailure(AudioRecognizeRequest request, ClientException clientException, ServerException serverException) {
        layout.resetUi();
        ToastHelper.getInstance().show(layout.getContext(), StringResources.audio_to_text_feaild);
        // Either exception may be null depending on which side failed, so each one is logged only
        // when it is present.
        if (clientException != null) {
            b_2.c("AudioToTextLayout", "ClientException ---->" + clientException.toString());
        }
        if (serverException != null) {
            b_2.c("AudioToTextLayout", "ServerException ---->" + serverException.toString());
        }
    }
}
