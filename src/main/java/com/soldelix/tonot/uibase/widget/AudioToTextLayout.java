/*
 * Voice-input bar that turns speech recognition on and off with taps on the audio area, swapping
 * between a keyboard-and-prompt state and a listening state with two wave views. A tap first
 * checks the record-audio permission through AndPermission, then calls toggleListening, which
 * flips the shared listening flag and either starts or stops recognition. Starting builds a fresh
 * request from an AudioRecordSource and runs it on the IO executor against the recognizer held by
 * RecognizerManager, with an AudioToTextCallback wrapping this layout. Stopping uses the request
 * id of the stored recognizer request and happens on a second tap, on onPause, or when the window
 * becomes GONE.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.display.AppProperties;
import app.base.display.AppUtils;
import app.resource.ids.IdIds;
import app.common.ui.res.LayoutIds;
import app.drawable.ids.StringResources;

import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.uibase.helper.RecognizerManager;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.model.type.AudioRecognizeTemplate;
import com.tencent.aai.model.type.EngineModelType;
import com.yanzhenjie.permission.AndPermission;

import app.audio.capture.AudioRecordSource;

public class AudioToTextLayout extends FrameLayout {
    private SoundWaveView leftWave;
    private SoundWaveView rightWave;
    private ImageView keyboardIcon;
    private LinearLayout doneLayout;
    private TextView nextText;
    TextView audioText;

    /**
     * True between a tap that starts recognition and the next tap; resetUi clears it, and
     * stopRecognizing does not.
     */
    private boolean listening = false;
    /**
     * Cleared on the first start, so the delayed extra wave update is scheduled only once per
     * layout instance.
     */
    private boolean firstShow = true;

    AudioToTextListener listener;
    /**
     * Request of the latest start; stopRecognizing reads its request id. It is replaced on each
     * start and not cleared after stopping.
     */
    private AudioRecognizeRequest recognizer;

    public interface AudioToTextListener {
        void onResult(String content);

        void onError(String error);

        void onStart2();

        void onNext();
    }

    public AudioToTextLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * Posting defers onNext until the current click dispatch has returned.
     */
    private void notifyNext(View view) {
        if (listener != null) {
            view.post(() -> listener.onNext());
        }
    }

    /**
     * Runs only once RECORD_AUDIO is held. Listening shows the done panel with the waves, hides
     * the keyboard icon, prompt and next text, and closes the soft keyboard. Stopping restores the
     * prompt and keyboard icon, but nextText stays GONE because only this method hides it and
     * nothing here shows it again.
     */
    private void toggleListening() {
        listening = !listening;
        if (listening) {
            //开始录音
            keyboardIcon.setVisibility(GONE);
            audioText.setVisibility(GONE);
            doneLayout.setVisibility(VISIBLE);
            nextText.setVisibility(GONE);
            AppUtils.hideSoftKeyboard(getContext(), doneLayout);
            if (firstShow) {
                firstShow = false;
                // The same volume is applied again 100 ms later in addition to the immediate call
                // below; firstShow is cleared first, so later starts get only the immediate call.
                doneLayout.postDelayed(this::setWaveVolume, 100);
            }
            setWaveVolume();
            startRecognition();
        } else {
            //停止录音
            audioText.setVisibility(VISIBLE);
            doneLayout.setVisibility(GONE);
            keyboardIcon.setVisibility(VISIBLE);
            stopRecognizing();
        }
    }

    /**
     * Both waves get the fixed level 4, not a measured input volume.
     */
    private void setWaveVolume() {
        rightWave.setSoundVolume((int) (4));
        leftWave.setSoundVolume((int) (4));
    }

    /**
     * Without a recognizer from RecognizerManager it shows a toast and calls resetUi, which sets
     * listening back to false so the next tap tries again. Otherwise a new request is built on
     * every start: 16K engine model, audio from AudioRecordSource. The configuration turns off the
     * silence-detect, audio-start and audio-end timeouts. It sets minAudioFlowSilenceTime 1500,
     * minVolumeCallbackTime 80 and sensitivity 2.3.
     */
    private void startRecognition() {
        if (RecognizerManager.getInstance().getRecognizer() != null) {
            AudioRecognizeRequest.Builder builder = new AudioRecognizeRequest.Builder();
            builder.pcmAudioDataSource(new AudioRecordSource());
            builder.template(new AudioRecognizeTemplate(EngineModelType.EngineModelType16K, 0, 0));
            recognizer = builder.build();
            AudioRecognizeConfiguration.Builder pbuilder = new AudioRecognizeConfiguration.Builder();
            pbuilder.setSilentDetectTimeOut(false);
            pbuilder.enableAudioStartTimeout(false);
            pbuilder.enableAudioEndTimeout(false);
            pbuilder.minAudioFlowSilenceTime(1500);
            pbuilder.minVolumeCallbackTime(80);
            pbuilder.sensitive(2.3f);
            AudioRecognizeConfiguration params = pbuilder.build();
            if (listener != null) {
                // onStart2 is posted to the UI queue, and the recognition start runs on the IO
                // executor. The two are independent, so neither order between them is guaranteed.
                audioText.post(() -> listener.onStart2());
            }
            ThreadUtils.getPool().getIoExecutor().execute(() -> RecognizerManager.getInstance().getRecognizer().startAudioRecognize(recognizer, new AudioToTextCallback(this), params));
        } else {
            ToastHelper.getInstance().show(AppProperties.getInstance().getContext(), StringResources.str_init_aai_error);
            resetUi();
        }
    }

    /**
     * The changes are posted to keyboardIcon's queue, so callers off the UI thread can use this.
     * It only resets the views and the flag and does not stop a running request.
     */
    public void resetUi() {
        keyboardIcon.post(() -> {
            listening = false;
            audioText.setVisibility(VISIBLE);
            doneLayout.setVisibility(GONE);
            keyboardIcon.setVisibility(VISIBLE);
        });
    }

    /**
     * Stops the request but leaves the views and listening untouched. If paused while listening,
     * the next tap takes the stop branch of toggleListening, not a new start.
     */
    public void onPause() {
        stopRecognizing();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE stops recognition; INVISIBLE leaves it running.
        if (visibility == GONE) {
            stopRecognizing();
        }
    }

    public void setSize(int size) {
    }

    public void setListener(AudioToTextListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(LayoutIds.audio_to_text, this);
        keyboardIcon = findViewById(IdIds.tv_keyboard);
        audioText = findViewById(IdIds.tv_audio);
        FrameLayout audioLayout = findViewById(IdIds.fl_audio);
        doneLayout = findViewById(IdIds.ll_done);
        nextText = findViewById(IdIds.tv_next);
        leftWave = findViewById(IdIds.sw_view_left);
        rightWave = findViewById(IdIds.sw_view_right);

        //输入键盘
        keyboardIcon.setOnClickListener(v -> openKeyboard(v));

        //开始录音
        audioLayout.setOnClickListener(v -> requestPermissionAndStart(v));
        nextText.setOnClickListener(v -> notifyNext(v));

        leftWave.resetAmplitudes();
        rightWave.resetAmplitudes();
        // These static limits of the recognition client are set again every time a layout is
        // constructed.
        ClientConfiguration.setMaxAudioRecognizeConcurrentNumber(2);
        ClientConfiguration.setMaxRecognizeSliceConcurrentNumber(10);
    }

    private void openKeyboard(View view) {
        AppUtils.toggleSoftKeyboard(getContext(), view);
    }

    public AudioToTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AudioToTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * When permission is already held it toggles immediately. A grant toggles as well. A denial
     * shows a dialog only when the permission is permanently denied, and its positive button opens
     * the app's permission settings with request code 100. A plain denial does nothing.
     */
    private void requestPermissionAndStart(View view) {
        if (!AndPermission.hasPermissions(getContext(), "android.permission.RECORD_AUDIO")) {
            AndPermission.with(getContext()).runtime().permission("android.permission.RECORD_AUDIO")
                    .onGranted(list -> {
                        toggleListening();
                    })
                    .onDenied(list -> {
                        if (AndPermission.hasAlwaysDeniedPermission(getContext(), list)) {
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                            builder.setTitle(StringResources.audio_permission_title);
                            builder.setNegativeButton(StringResources.str_cancel, (dialog, index) -> dialog.dismiss());
                            builder.setPositiveButton(StringResources.audio_permission_confim, (dialog, index) -> {
                                AndPermission.with(getContext()).runtime().setting().start(100);
                                dialog.dismiss();
                            });
                            builder.show();
                        }
                    }).start();
        } else {
            toggleListening();
        }
    }

    /**
     * Needs both the shared recognizer and a request from an earlier start. The stop is posted to
     * the pool's task queue rather than the IO executor, and the UI is not changed here.
     */
    public void stopRecognizing() {
        if (RecognizerManager.getInstance().getRecognizer() != null && recognizer != null) {
            ThreadUtils.getPool().postTask(() -> RecognizerManager.getInstance().getRecognizer().stopAudioRecognize(recognizer.getRequestId()));
        }
    }
}
