package com.tencent.aai.model.type;

/** Stand-in for the Tencent Cloud ASR SDK's recognition template: the engine model and two options. */
public class AudioRecognizeTemplate {
    private final EngineModelType engineModelType;
    private final int resultTextFormat;
    private final int resType;

    public AudioRecognizeTemplate(EngineModelType engineModelType, int resultTextFormat, int resType) {
        this.engineModelType = engineModelType;
        this.resultTextFormat = resultTextFormat;
        this.resType = resType;
    }

    public EngineModelType getEngineModelType() {
        return engineModelType;
    }
}
