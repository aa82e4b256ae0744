/*
 * Bundles diagnostic files into a zip in the cache directory and offers it through the system
 * share sheet. shareLogs collects every file in the log directory. When sync-manager flag 7 is
 * false and an account id is set, it also adds the named child database and user.db from that
 * account's directory. Zipping runs on an I/O thread. On success the main thread passes the zip to
 * shareFile; on any exception a failure toast is shown instead.
 */
package app.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.utils.FileIoUtils;
import com.soldelix.tonot.common.utils.FilePathUtils;
import com.soldelix.tonot.uibase.util.ToastHelper;

import app.cache.base.DataCenterHolder;
import app.cache.user.DatabasePathContext;
import app.base.display.AppProperties;
import app.config.StoragePaths;
import app.res.StringRes;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogShare {

    @SuppressLint("CheckResult")
    public static void shareLogs(final String childDb) {
        // Fixed output path, reused by every call.
        String path = FilePathUtils.concatPath(AppProperties.getInstance().getContext().getCacheDir().getAbsolutePath(),
                "Lq_rom_log.zip");
        // The callable's return value is ignored; only whether it throws decides between the
        // success and error handlers.
        Observable.fromCallable(() -> {
            List<String> list = new ArrayList<>();

            String absolutePath;
            // listFiles returns null when the directory is missing or not a directory, and then no
            // log files are added.
            File[] files = new File(StoragePaths.LOG_DIR).listFiles();
            if (files != null) {
                for (File file : files) {
                    absolutePath = file.getAbsolutePath();
                    list.add(absolutePath);
                }
            }
            DataCenterHolder dataCenterHolder = DataCenter.getSyncManager();
            Context context = AppProperties.getInstance().getContext();
            // Flag 7 defaults to true, so database files are added only when it has been stored as
            // false.
            if (!dataCenterHolder.getBoolean(7, true)) {
                String accountId = DataCenter.getInstance().getAccountId();
                if (!TextUtils.isEmpty(accountId)) {
                    DatabasePathContext databasePathContext1 = new DatabasePathContext(context,
                            FileIoUtils.getUserDirectory(context, accountId));
                    list.add(databasePathContext1.getDatabasePath(childDb).getAbsolutePath());
                    list.add(databasePathContext1.getDatabasePath("user.db").getAbsolutePath());
                }
            }
            FileIoUtils.zipFiles((String[]) list.toArray(new String[0]), path);
            return true;
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                    com.winom.olog.b_2.c("LogUtils", "logs compress succeed");
                    LogShare.shareFile(path);
                }, th -> {
                    com.winom.olog.b_2.a("LogUtils", "logs compress failed ", th);
                    Context context = AppProperties.getInstance().getContext();
                    ToastHelper.getInstance().show(context, StringRes.str_compress_log_failed);
                });
    }


    private static void shareFile(String str) {
        File file = new File(str);
        // If the zip is missing, nothing happens and no message is shown.
        if (file.exists()) {
            Context context = AppProperties.getInstance().getContext();
            // The authority is the package name plus ".provider"; getUriForFile throws unless a
            // FileProvider with that authority covers this cache path.
            Uri uriForFile = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", uriForFile);
            intent.setType("application/zip");
            String string = context.getResources().getString(StringRes.str_share_log);
            Intent createChooser = Intent.createChooser(intent, string);
            createChooser.addFlags(268435456);
            context.startActivity(createChooser);
        }
    }

}
