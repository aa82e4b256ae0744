package com.soldelix.tonot.uibase.widget;

import com.soldelix.tonot.uibase.utils.ToastHelper;
import com.winom.olog.b_2;

import app.drawable.ids.StringResources;

import d.p.a.i.a_2;
import d.p.a.k.c_2;
import d.p.a.k.d_2;

class AudioToTextCallback implements a_2 {

    final AudioToTextLayout layout;

    AudioToTextCallback(AudioToTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public void a(c_2 request, String partResults) {

    }

    @Override
    public void a(c_2 request, d_2 result, int index) {
        if (layout.listener != null) {
            // Posting through audioText runs the listener on the main thread.
            layout.audioText.post(() -> layout.listener.onPartialResult(result.e()));
        }
    }

    @Override
    public void b(c_2 request, d_2 result, int index) {
        //分句结果
        if (layout.listener != null) {
            layout.audioText.post(() -> layout.listener.onSegmentResult(result.e()));
        }
    }


    @Override
    public void a(c_2 request, d.p.a.h.a_2 clientException, d.p.a.h.c_2 serverException) {
        // Either exception may be null or both may be set, and each non-null one is logged after
        // the reset and the toast.
        layout.resetUi();
        ToastHelper.getInstance().showToast(layout.getContext(), StringResources.audio_to_text_feaild);
        if (clientException != null) {
            b_2.c("AudioToTextLayout", "ClientException ---->" + clientException.toString());
        }
        if (serverException != null) {
            b_2.c("AudioToTextLayout", "ServerException ---->" + serverException.toString());
        }
    }
}
