package com.soldelix.appcommon.ui.download;

import app.download.db.DownloadTask;

/**
 * 下载数据回调接口
 */
public interface DownloadTaskCallback {

    /**
     * 下载数据回调
     * @param task 下载数据
     */
    void onTask(DownloadTask task);
}
