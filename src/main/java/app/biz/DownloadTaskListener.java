/*
 * Receives okdownload callbacks for one DownloadTask's context and writes the outcome back to the
 * manager's task store. Each finished file is matched to its resource by URL, moved, and its new
 * path recorded. The task's state is then derived from how many resources have a local path. When
 * the whole queue ends, the listener settles the state if it is still 1 and, unless the manager is
 * paused, asks for the next batch.
 */
package app.biz;

import android.text.TextUtils;

import com.soldelix.tonot.common.utils.MediaUtils;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadContextListener;
import com.liulishuo.okdownload.core.cause.EndCause;

import app.download.db.DownloadResource;
import app.download.db.DownloadTask;

class DownloadTaskListener implements DownloadContextListener {
    final DownloadManager2 manager;
    // the current download info
    final DownloadTask info;

    DownloadTaskListener(DownloadManager2 manager, DownloadTask info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void taskEnd(DownloadContext task, com.liulishuo.okdownload.DownloadTask info1, EndCause cause,
                                          Exception realCause, int index) {
        com.winom.olog.b_2.c("DownloadManager", "task id:" + info1.getId() + "cause :" +
                cause + " info id:" + info.getId() + " url---end:" + info1.getUrl());
        if (cause == EndCause.COMPLETED) {
            // The count covers all resources, including ones finished in earlier runs. With three
            // resources, two already stored and this file completing the third, the count is 3 and
            // the state becomes 2.
            int completedCount = 0;
            for (DownloadResource entity : info.getDownloadResources()) {
                if (info1.getFile() != null) {
                    if (info1.getFile().exists() && TextUtils.equals(info1.getUrl(), entity.getUrl())) {
                        entity.setLocalPath(MediaUtils.moveToMemoryDir(info1.getFile().getPath()));
                    }
                }
                if (!TextUtils.isEmpty(entity.getLocalPath())) {
                    completedCount++;
                }
            }
            if (completedCount == info.getDownloadResources().size()) {
                info.setState(2);
            }
            manager.taskStore.updateEntity(info);
        } else if (cause != EndCause.CANCELED) {
            info.setState(3);
            manager.taskStore.updateEntity(info);
        }
        //手动停下载
        if (manager.stoppedIds.contains(info.getId())) {
            task.stop();
            com.winom.olog.b_2.c("DownloadManager", "info id :" + info.getId() + "stop");
        }
    }

    @Override
    public void queueEnd(DownloadContext task) {
        // 整个info下载结束,看info是否全部下载成功
        com.winom.olog.b_2.c("DownloadManager", "info id :" + info.getId() + "queueEnd:");
        int completedCount = 0;
        // Only a task still at state 1 is settled here: to 2 when every resource has a local path,
        // and to 3 otherwise. A state already set in taskEnd is left as it is.
        if (info.getState() == 1) {
            // 当前info状态更新,更新当前info状态
            for (DownloadResource entity : info.getDownloadResources()) {
                if (!TextUtils.isEmpty(entity.getLocalPath())) {
                    completedCount++;
                }
            }
            com.winom.olog.b_2.c("DownloadManager", "info id =:" + info.getId()
                    + "queueEnd: and state =PROCESSING count =" + completedCount + " max"
                    + info.getDownloadResources().size());
            info.setState((completedCount == info.getDownloadResources().size())
                    ? 2 : 3);
            manager.taskStore.updateEntity(info);
        }
        if (!manager.paused.get()) {
            manager.scheduleDownloads();
        }
    }
}
