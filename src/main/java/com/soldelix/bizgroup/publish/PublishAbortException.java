package com.soldelix.bizgroup.publish;

/**
 * 上传中止异常
 */

public class PublishAbortException extends IllegalStateException {
}
