/*
 * Decides whether uploads should pause, based on connectivity and the user's mobile-data setting.
 * Two helpers read the active network from the system ConnectivityManager. Three pause checks
 * combine them with the TempSession flag in the same order, and the two CheckCount variants first
 * return false when the counter reports no tasks of their kind. When the DataCenter info or the
 * session is missing, the checks fall back to not pausing, except that a missing network pauses
 * first in the plain check.
 */
package com.soldelix.tonot.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import lib.kit.base.common.app.AppCore;
import lib.kit.base.common.data.session.TempSession;

import com.soldelix.tonot.common.core.DataCenter;
import com.soldelix.tonot.common.core.DataCenterInfo;

/**
 * 判断网络类型的
 */
public class NetworkUtils {

    /**
     * 网络是否可用
     *
     * @return 网络是否可用
     */
    public static boolean isNetWorkAvailable() {
        // A missing connectivity service is treated as offline.
        ConnectivityManager cm = (ConnectivityManager) AppCore.getInstance().getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        // Only a fully CONNECTED active network counts; connecting, suspended or absent states
        // return false.
        return netinfo != null && netinfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Wi-Fi是否可用
     *
     * @return Wi-Fi是否可用
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppCore.getInstance().getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }
        // True only for an active Wi-Fi network that also reports itself available; mobile, other
        // types or no network give false.
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isAvailable();
    }

    /**
     * 是否应该暂停所有任务（主要针对 流量，无网的情况）
     *
     * @return 是否应该暂停所有任务
     */
    public static boolean isPauseAllTask() {
        // Example: online over mobile data with mobile upload off gives true; the same on Wi-Fi,
        // or with mobile upload on, gives false; any offline case gives true.
        if (!isNetWorkAvailable()) {
            return true;
        }
        // Without a DataCenterInfo or TempSession there is no setting to apply, so uploads are not
        // paused.
        DataCenterInfo dataCenterInfo = DataCenter.getInfo();
        if (null == dataCenterInfo) {
            return false;
        }
        TempSession tempSession = dataCenterInfo.getTempSession();
        if (null == tempSession) {
            return false;
        }
        // 允许流量上传
        if (tempSession.isMobileDataUploadAllowed()) {
            return false;
        }
        if (isWifiConnected()) {
            // wifi状态下，是不能暂停所有上传的
            return false;
        } else {
            // 非wifi状态下，并且 不允许流量上传，需要暂停所有上传
            return true;
        }
    }

    /**
     * 是否应该暂停所有任务
     *
     * @return 是否应该暂停所有任务
     */
    public static boolean isPauseAllTaskAndCheckCount() {
        // Unlike isPauseAllTask, the info and task count are checked before the network. With 0
        // tasks this returns false even offline; with 3 tasks and no network it returns true.
        DataCenterInfo dataCenterInfo = DataCenter.getInfo();
        if (null == dataCenterInfo) {
            return false;
        }
        // 数量为0，则说明没有任务，也不应该阻止上传
        if (dataCenterInfo.getTaskCounter().getTaskCount() == 0) {
            return false;
        }

        if (!isNetWorkAvailable()) {
            return true;
        }
        TempSession tempSession = dataCenterInfo.getTempSession();
        if (null == tempSession) {
            return false;
        }
        // 允许流量上传
        if (tempSession.isMobileDataUploadAllowed()) {
            return false;
        }
        if (isWifiConnected()) {
            // wifi状态下，是不能暂停所有上传的
            return false;
        } else {
            // 非wifi状态下，并且 不允许流量上传，需要暂停所有上传
            return true;
        }
    }

    /**
     * 是否应该暂停所有相册任务
     *
     * @return 是否应该暂停所有任务
     */
    public static boolean isPauseAllAlbumTaskAndCheckCount() {
        // Same order as isPauseAllTaskAndCheckCount but gated on the album task count, so pending
        // non-album tasks alone never cause a pause here.
        DataCenterInfo dataCenterInfo = DataCenter.getInfo();
        if (null == dataCenterInfo) {
            return false;
        }
        // 相册任务数量为0，则说明没有任务，也不应该阻止上传
        if (dataCenterInfo.getTaskCounter().getAlbumTaskCount() == 0) {
            return false;
        }

        if (!isNetWorkAvailable()) {
            return true;
        }
        TempSession tempSession = dataCenterInfo.getTempSession();
        if (null == tempSession) {
            return false;
        }
        // 允许流量上传
        if (tempSession.isMobileDataUploadAllowed()) {
            return false;
        }
        if (isWifiConnected()) {
            // wifi状态下，是不能暂停所有上传的
            return false;
        } else {
            // 非wifi状态下，并且 不允许流量上传，需要暂停所有上传
            return true;
        }
    }
}
