package com.tencent.aai.model.type;

/** Stand-in for the Tencent Cloud ASR SDK's engine models: the sample rate each expects. */
public enum EngineModelType {
    EngineModelType8K(8000),
    EngineModelType16K(16000);

    public final int sampleRate;

    EngineModelType(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
