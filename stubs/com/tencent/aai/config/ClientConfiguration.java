package com.tencent.aai.config;

/**
 * Stand-in for the Tencent Cloud ASR SDK's client settings: keeps the concurrency limits the app
 * sets; the stand-in client runs one recognition per call on the caller's thread.
 */
public class ClientConfiguration {
    private static int maxAudioRecognizeConcurrentNumber = 2;
    private static int maxRecognizeSliceConcurrentNumber = 5;

    public static void setMaxAudioRecognizeConcurrentNumber(int number) {
        maxAudioRecognizeConcurrentNumber = number;
    }

    public static void setMaxRecognizeSliceConcurrentNumber(int number) {
        maxRecognizeSliceConcurrentNumber = number;
    }
}
