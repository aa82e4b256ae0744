package com.tencent.aai.model.type;

/**
 * Stand-in for the Tencent Cloud ASR SDK's recording options. The stand-in client uses the
 * silence that ends a sentence; the timeouts, the volume callback and the sensitivity are kept.
 */
public class AudioRecognizeConfiguration {
    private final boolean silentDetectTimeOut;
    private final boolean audioStartTimeout;
    private final boolean audioEndTimeout;
    private final int minAudioFlowSilenceTime;
    private final int minVolumeCallbackTime;
    private final float sensitive;

    private AudioRecognizeConfiguration(Builder builder) {
        silentDetectTimeOut = builder.silentDetectTimeOut;
        audioStartTimeout = builder.audioStartTimeout;
        audioEndTimeout = builder.audioEndTimeout;
        minAudioFlowSilenceTime = builder.minAudioFlowSilenceTime;
        minVolumeCallbackTime = builder.minVolumeCallbackTime;
        sensitive = builder.sensitive;
    }

    /** Milliseconds of silence after speech that end a sentence. */
    public int getMinAudioFlowSilenceTime() {
        return minAudioFlowSilenceTime;
    }

    public static class Builder {
        private boolean silentDetectTimeOut = true;
        private boolean audioStartTimeout;
        private boolean audioEndTimeout;
        private int minAudioFlowSilenceTime = 2000;
        private int minVolumeCallbackTime = 80;
        private float sensitive = 1f;

        public Builder setSilentDetectTimeOut(boolean value) {
            silentDetectTimeOut = value;
            return this;
        }

        public Builder enableAudioStartTimeout(boolean value) {
            audioStartTimeout = value;
            return this;
        }

        public Builder enableAudioEndTimeout(boolean value) {
            audioEndTimeout = value;
            return this;
        }

        public Builder minAudioFlowSilenceTime(int millis) {
            minAudioFlowSilenceTime = millis;
            return this;
        }

        public Builder minVolumeCallbackTime(int millis) {
            minVolumeCallbackTime = millis;
            return this;
        }

        public Builder sensitive(float value) {
            sensitive = value;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration(this);
        }
    }
}
