package com.soldelix.appcommon.ui.download;

import app.download.db.DownloadTask;

import java.util.List;

/**
 * 下载列表的界面接口
 */
public interface DownloadView {

    /**
     * 设置下载列表
     * @param tasks 下载列表
     */
    void setTasks(List<DownloadTask> tasks);

    /**
     * 更新下载数据
     * @param task 下载数据
     */
    void updateTask(DownloadTask task);

    /**
     * 移除下载数据
     * @param taskId 下载ID
     */
    void removeTask(long taskId);

    /**
     * 添加下载数据
     * @param task 下载数据
     */
    void addTask(DownloadTask task);

    /**
     * 清空成功的回调
     */
    void onClearSuccess();

    /**
     * 全部刷新
     */
    void refreshAll();
}
