package com.tencent.aai.model;

import com.tencent.aai.model.type.AudioRecognizeTemplate;

import java.util.concurrent.atomic.AtomicInteger;

import app.audio.capture.AudioSource;

/**
 * Stand-in for the Tencent Cloud ASR SDK's recognition request: the audio source to record from
 * (the app's own {@link AudioSource}), the template and an id for stopping it.
 */
public class AudioRecognizeRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestId = NEXT_ID.getAndIncrement();
    private final AudioSource audioSource;
    private final AudioRecognizeTemplate template;

    private AudioRecognizeRequest(Builder builder) {
        audioSource = builder.audioSource;
        template = builder.template;
    }

    public int getRequestId() {
        return requestId;
    }

    public AudioSource getAudioSource() {
        return audioSource;
    }

    public AudioRecognizeTemplate getTemplate() {
        return template;
    }

    public static class Builder {
        private AudioSource audioSource;
        private AudioRecognizeTemplate template;

        public Builder pcmAudioDataSource(AudioSource source) {
            audioSource = source;
            return this;
        }

        public Builder template(AudioRecognizeTemplate template) {
            this.template = template;
            return this;
        }

        public AudioRecognizeRequest build() {
            return new AudioRecognizeRequest(this);
        }
    }
}
