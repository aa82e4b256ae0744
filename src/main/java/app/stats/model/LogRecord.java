/*
 * Empty base type for AsrLogRecord and UvLogRecord, taken by LogUploader.addLog.
 */
package app.stats.model;

public class LogRecord {
}
