package com.tencent.aai.model;

/** Stand-in for the Tencent Cloud ASR SDK's recognised text of a slice or sentence. */
public class AudioRecognizeResult {
    private final String text;

    public AudioRecognizeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
