/*
 * Process-wide singleton that downloads an update APK with OkDownload into the cache directory and
 * forwards progress to one registered listener. When the download finishes it checks the file's
 * MD5 against the expected value and launches the system installer. If the installer cannot be
 * started it falls back to queueing the same URL with the system DownloadManager. startDownload
 * stores apkUrl and apkMd5 for verifyAndInstall and the fallback to read later, so those need a
 * prior startDownload call, and each new call overwrites both values.
 */
package app.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.soldelix.tonot.common.utils.FileUtils;
import com.soldelix.tonot.uibase.util.ToastHelper;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.winom.olog.OLog;

import app.base.display.AppProperties;
import app.res.StringRes;

import java.io.File;
import java.io.IOException;

public class UpdateManager {
    /**
     * volatile makes double-checked locking in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile UpdateManager instance;
    private String apkUrl;
    private String apkMd5;
    /**
     * Only one listener at a time; UpdateDialog sets it in show and clears it in dismiss, and
     * while it is null progress is dropped.
     */
    private ProgressListener progressListener;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fallback path: the system saves the APK to public Downloads with a completion notification.
     * This copy is never MD5-checked.
     */
    private void enqueueSystemDownload() {
        if (TextUtils.isEmpty(apkUrl)) {
            OLog.i("UpdateManager", "download url is null");
            return;
        }
        Context context = AppProperties.getInstance().getContext();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "memory_update.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void startDownload(String apkUrl, String apkMd5) {
        this.apkUrl = apkUrl;
        this.apkMd5 = apkMd5;
        // The target is cacheDir/memory_update.apk, the same path verifyAndInstall rebuilds, so
        // the name must change in both places together.
        File filePath = AppProperties.getInstance().getContext().getCacheDir();
        OLog.d("UpdateManager", "start download" + " url: " + apkUrl + " filePath: " + filePath);
        DownloadTask.Builder build = new DownloadTask.Builder(apkUrl, filePath);
        build.setFilename("memory_update.apk");
        // Progress callbacks arrive at most once every 30 ms.
        build.setMinIntervalMillisCallbackProcess(30);
        // Passing false forces a fresh download even if a completed file already exists, so an
        // older APK at the same path is not reused.
        build.setPassIfAlreadyCompleted(false);
        DownloadTask downloadTask = build.build();
        // enqueue returns at once, and results arrive later through downloadListener.
        downloadTask.enqueue(downloadListener);
    }

    /**
     * Only progress and taskEnd act; start, connect and retry callbacks are ignored.
     */
    private DownloadListener1 downloadListener = new DownloadListener1() {

        @Override
        public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {

        }

        @Override
        public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

        }

        @Override
        public void progress(DownloadTask task, long currentOffset, long totalLength) {
            if (progressListener != null) {
                progressListener.onProgress(currentOffset, totalLength);
            }
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
            // Any end that carries an exception shows a failure toast. Every other end goes on to
            // MD5 verification.
            if (realCause != null) {
                ToastHelper.getInstance().show(AppProperties.getInstance().getContext(), StringRes.download_apk_fail);
            } else {
                verifyAndInstall();
            }
        }

        @Override
        public void retry(DownloadTask task, ResumeFailedCause cause) {

        }
    };

    public void verifyAndInstall() {
        Context context = AppProperties.getInstance().getContext();
        File apk = new File(context.getCacheDir().getAbsolutePath() + File.separator + "memory_update.apk");
        // The install runs only if the file exists and its computed MD5 equals the stored apkMd5;
        // a missing file or any mismatch shows the MD5 error toast instead.
        if (apk.exists() && TextUtils.equals(FileUtils.computeMd5(apk), apkMd5)) {
            installApk(apk);
        } else {
            ToastHelper.getInstance().show(AppProperties.getInstance().getContext(), StringRes.download_apk_md5_error);
        }
    }

    private void installApk(File apkFile) {
        Context context = AppProperties.getInstance().getContext();
        Intent intent = new Intent();
        // NEW_TASK is required when the context used to start the activity is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {//android 7.0
            // 适配安卓7.0 FileProvider
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
            //赋予临时权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            //android 6.0
            if (Build.VERSION.SDK_INT < 23) {
                try {
                    // Below API 23 the installer reads the file straight from private cache, so
                    // the directory is made world-executable and the APK world-readable. An exec
                    // failure is only logged.
                    context.getCacheDir().setExecutable(true, false);
                    String command = "chmod 644 " + apkFile.getAbsolutePath();
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(command);
                    OLog.d("UpdateManager", "version < 6.0 chmod 644 apk success");
                } catch (IOException e) {
                    OLog.e("UpdateManager", "version < 6.0 chmod 644 apk fail", e);
                }
            }
            fileUri = Uri.fromFile(apkFile);
        }

        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            OLog.e("UpdateManager", "send install intent fail, change to DownloadManager", e);
            // Any failure to start the installer, such as no matching activity, switches to the
            // DownloadManager path.
            enqueueSystemDownload();
        }
    }

    public interface ProgressListener {
        void onProgress(long transferred, long total);
    }
}
