/*
 * Log kinds; LogUploader batches RealTime and OneSentence and sends ASRSDKUV at once.
 */
package app.stats.model;

public enum LogType {
    None,
    RealTime,
    OneSentence,
    ASRSDKUV
}
