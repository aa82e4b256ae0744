/*
 * Manages one zip resource identified by its md5. It downloads the zip with an okdownload task
 * that subclasses build in startDownload, checks the file's md5 when the task ends, then extracts
 * it with zip4j on a background thread. The object is its own download listener, so connected,
 * progress, retry, taskStart and taskEnd update the shared counters and the processing, failed and
 * success flags. The usual path is checkAndStartDownload or getExportPathAfterFinish, then
 * startDownload and the download callbacks, then taskEnd and unZip, ending in dispatchSuccess or
 * dispatchFail. Equality and hashing use md5 alone.
 */
package com.soldelix.bizgroup.model;

import com.google.gson.annotations.SerializedName;
import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.common.utils.ThreadUtils;
import com.soldelix.tonot.libmediaeffect.LQMediaEffect;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Downloadable extends DownloadListener1 {
    private static final String TAG = "Downloadable";

    /**
     * Expected checksum of the zip, read from the JSON key m. It is the identity used by equals
     * and hashCode and the value every md5 check compares against.
     */
    @SerializedName("m")
    protected String md5;
    protected File zipFile;
    /**
     * Extraction directory. While the zip still matches md5, the existence of this directory is
     * what marks the resource as ready.
     */
    protected String unZipPath;
    protected AtomicBoolean isProcessing = new AtomicBoolean(false);
    protected AtomicBoolean isFailed = new AtomicBoolean(false);
    protected AtomicBoolean isSuccess = new AtomicBoolean(false);
    /**
     * Listeners stay until they are removed. The dispatch methods iterate over a copy, so a
     * listener may remove itself from inside a callback.
     */
    protected Set<OnTaskChangeListener> mChangeListeners = new HashSet<>();
    private long max;
    private long current;
    private DownloadTask mDownloadTask;

    public void addOnTaskChangeListener(OnTaskChangeListener listener) {
        mChangeListeners.add(listener);
    }

    /**
     * Returns early if the resource is already extracted or a run is in progress. A zip on disk is
     * reused only when the last attempt did not fail and its md5 matches. A mismatched zip is
     * deleted and fetched again; a matching one is extracted if the directory is missing, and
     * otherwise nothing happens.
     */
    public void checkAndStartDownload() {
        if (isSucceed()) {
            return;
        }

        if (isProcessing()) {
            return;
        }

        if (!isFailed() && getZipFile().exists()) {

            if (!Objects.equals(FileUtils.computeMd5(getZipFile()), getMd5())) {
                FileUtils.deleteQuietly(getZipFile());
                startDownload();
                return;
            }

            if (!(new File(getUnZipPath()).exists())) {
                unZip();
            }
        } else {
            startDownload();
        }
    }

    /**
     * Records the total length as max and clears any earlier failure before the first progress
     * notification.
     */
    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        this.max = totalLength;
        isProcessing.set(true);
        isFailed.set(false);
        dispatchProgress();

    }

    /**
     * When ThreadUtils reports the main thread, listeners are called at once. Otherwise the loop
     * is posted through ThreadUtils, and the listener copy is taken only when the posted task
     * runs.
     */
    protected void dispatchFail() {
        if (ThreadUtils.isMainThread()) {
            Set<OnTaskChangeListener> changeListeners = new HashSet<>(mChangeListeners);
            for (OnTaskChangeListener changeListener : changeListeners) {
                changeListener.onLoadFail();
            }
            return;
        }
        ThreadUtils.getInstance().post(() -> {
            Set<OnTaskChangeListener> changeListeners = new HashSet<>(mChangeListeners);
            for (OnTaskChangeListener changeListener : changeListeners) {
                changeListener.onLoadFail();
            }
        });
    }

    /**
     * Sent from connected and from each progress callback; listeners read getCurrent and getMax
     * for the numbers.
     */
    protected void dispatchProgress() {
        if (ThreadUtils.isMainThread()) {
            Set<OnTaskChangeListener> changeListeners = new HashSet<>(mChangeListeners);
            for (OnTaskChangeListener changeListener : changeListeners) {
                changeListener.onDownloading();
            }
            return;
        }
        ThreadUtils.getInstance().post(() -> {
            Set<OnTaskChangeListener> changeListeners = new HashSet<>(mChangeListeners);
            for (OnTaskChangeListener changeListener : changeListeners) {
                changeListener.onDownloading();
            }
        });
    }

    protected void dispatchSuccess() {
        if (ThreadUtils.isMainThread()) {
            Set<OnTaskChangeListener> changeListeners = new HashSet<>(mChangeListeners);
            for (OnTaskChangeListener changeListener : changeListeners) {
                changeListener.onLoadSuccess();
            }
            return;
        }
        ThreadUtils.getInstance().post(() -> {
            Set<OnTaskChangeListener> changeListeners = new HashSet<>(mChangeListeners);
            for (OnTaskChangeListener changeListener : changeListeners) {
                changeListener.onLoadSuccess();
            }
        });
    }

    /**
     * unZip sends 0 first, then the polled percentage about every 500 ms until it reaches 100.
     */
    protected void dispatchZipProgress(int progress) {
        if (ThreadUtils.isMainThread()) {
            Set<OnTaskChangeListener> changeListeners = new HashSet<>(mChangeListeners);
            for (OnTaskChangeListener changeListener : changeListeners) {
                changeListener.onZipProgress(progress);
            }
            return;
        }
        ThreadUtils.getInstance().post(() -> {
            Set<OnTaskChangeListener> changeListeners = new HashSet<>(mChangeListeners);
            for (OnTaskChangeListener changeListener : changeListeners) {
                changeListener.onZipProgress(progress);
            }
        });
    }

    /**
     * Two instances are equal when they have the same concrete class and the same md5, which
     * includes both md5 values being null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Downloadable that = (Downloadable) o;
        return Objects.equals(md5, that.md5);
    }

    public Set<OnTaskChangeListener> getChangeListeners() {
        return mChangeListeners;
    }

    public long getCurrent() {
        return current;
    }

    public DownloadTask getDownloadTask() {
        return mDownloadTask;
    }

    /**
     * Works like checkAndStartDownload but reports the outcome to listener. An already verified
     * resource is reported at once without registering the listener. A matching zip whose
     * directory exists is reported after the listener is removed again. On the download and unzip
     * paths the listener stays registered and hears the later dispatch calls.
     */
    public void getExportPathAfterFinish(OnTaskChangeListener listener) {
        if (isSucceed()) {
            listener.onLoadSuccess();
            return;
        }
        addOnTaskChangeListener(listener);
        if (isProcessing()) {
            return;
        }

        if (!isFailed() && getZipFile().exists()) {
            if (!Objects.equals(FileUtils.computeMd5(getZipFile()), getMd5())) {
                FileUtils.deleteQuietly(getZipFile());
                startDownload();
                return;
            }

            if (!(new File(getUnZipPath()).exists())) {
                unZip();
                return;
            }

            removeOnTaskChangeListener(listener);
            listener.onLoadSuccess();
        } else {
            startDownload();
        }
    }

    public long getMax() {
        return max;
    }

    public String getMd5() {
        return md5;
    }

    public String getUnZipPath() {
        return unZipPath;
    }

    public File getZipFile() {
        return zipFile;
    }

    @Override
    public int hashCode() {
        return Objects.hash(md5);
    }

    public boolean isFailed() {
        return isFailed.get();
    }

    public boolean isProcessing() {
        return isProcessing.get();
    }

    /**
     * Once true, the result is cached in isSuccess and the disk is no longer checked. Until then
     * each call needs unZipPath set, that directory present, and a fresh md5 of the zip equal to
     * md5, so the whole file is read on every call.
     */
    public boolean isSucceed() {
        if (isSuccess.get()) {
            return true;
        }

        if (unZipPath != null && new File(unZipPath).exists() && Objects.equals(md5, FileUtils.computeMd5(zipFile))) {
            isSuccess.set(true);
            return true;
        }
        return false;
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        isProcessing.set(true);
        current = currentOffset;
        dispatchProgress();
    }

    public void removeOnTaskChangeListener(OnTaskChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    /**
     * A retried task starts over, so the progress counter goes back to zero.
     */
    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
        current = 0;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.mDownloadTask = downloadTask;
    }

    public void setIsFailed(boolean isFailed) {
        this.isFailed.set(isFailed);
    }

    public void setMax(long max) {
        this.max = max;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setProcessing(boolean processing) {
        isProcessing.set(processing);
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    /**
     * Only realCause and the checksum decide the outcome; the EndCause value is not inspected. On
     * failure the zip is deleted, so the next check downloads it again. On success isProcessing
     * stays true until unZip finishes, which stops checkAndStartDownload from starting a second
     * run.
     */
    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        String md5 = FileUtils.computeMd5(zipFile);
        boolean isSame = Objects.equals(md5, this.md5);
        if (!isSame) {
            com.winom.olog.b_2.b(TAG, "md5 not same zip: " + this.md5 + " file: " + md5);
        }
        if (realCause != null || !isSame) {
            isProcessing.set(false);
            isFailed.set(true);
            FileUtils.deleteQuietly(zipFile);
            dispatchFail();
        } else {
            unZip();
        }
    }

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        current = 0;
    }

    /**
     * If the resource is already extracted, this only reports success. Otherwise the archive is
     * opened with the password from LQMediaEffect.getTAG() and extracted into getUnZipPath() on a
     * background thread.
     */
    public void unZip() {
        if (isSucceed()) {
            dispatchSuccess();
            return;
        }
        ThreadUtils.getInstance().runInBackground(() -> {
            try {
                ZipFile zipFile1 = new ZipFile(getZipFile(), LQMediaEffect.getTAG().toCharArray());
                ProgressMonitor mZipProgressMonitor = zipFile1.getProgressMonitor();
                dispatchZipProgress(0);
                // Running in its own thread makes extractAll return at once, so the loop below
                // reads progress from the monitor instead of blocking until extraction ends.
                zipFile1.setRunInThread(true);
                zipFile1.extractAll(getUnZipPath());

                // poll the extraction progress until it completes
                while (true) {
                    int percent = mZipProgressMonitor.getPercentDone();
                    dispatchZipProgress(percent);
                    if (percent >= 100) {
                        break;
                    }
                    // A monitor back in READY without SUCCESS means extraction stopped early.
                    // Throwing passes the monitor's exception to the catch block, which marks the
                    // item failed.
                    if (mZipProgressMonitor.getState() == ProgressMonitor.State.READY
                            && mZipProgressMonitor.getResult() != ProgressMonitor.Result.SUCCESS) {
                        throw new IllegalStateException("unzip did not complete", mZipProgressMonitor.getException());
                    }
                    Thread.sleep(500);
                }
                isProcessing.set(false);
                isFailed.set(false);
                isSuccess.set(true);
                dispatchSuccess();
            } catch (Exception e) {
                com.winom.olog.b_2.a(TAG, "UnZip Exception: ", e);
                isProcessing.set(false);
                isFailed.set(true);
                dispatchFail();
            }
        });
    }

    /**
     * Does nothing here. Subclasses build and enqueue the DownloadTask with this object as its
     * listener and set the processing flag.
     */
    public void startDownload() {
    }


    public interface OnTaskChangeListener {
        void onDownloading();

        void onLoadFail();

        void onLoadSuccess();

        void onZipProgress(int progress);
    }

}
