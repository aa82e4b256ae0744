/*
 * Holds two helpers: one builds a canonical request string from parameters, and one classifies the
 * device's active network. buildUrl sorts the parameters by key, moves appid into the path and
 * joins the rest as key=value pairs. getNetworkType maps Android connectivity information to a
 * small int code, and getNetworkName turns that code into a label.
 */
package d.p.a.n.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Map;
import java.util.TreeMap;

public class NetUtils {

    public static String buildUrl( Map<String, String> params) {
        // sort parameters by key
        TreeMap<String, String> treeMap = new TreeMap(params);
        // remove both reads appid and keeps it out of the query; if appid is absent, the text null
        // is appended to the path.
        String appid = treeMap.remove("appid");
        StringBuilder paramsStr = new StringBuilder();
        paramsStr.append("POSTaai.qcloud.com/asr/v1/").append(appid).append("?");
        boolean first = true;
        // TreeMap iterates in ascending key order, so {appid=7, b=2, a=1} gives a path ending in
        // 7? and the query a=1&b=2; keys and values are appended without URL encoding.
        for (Map.Entry<String, String> e : treeMap.entrySet()) {
            String k = e.getKey();
            String v = e.getValue();
            // first suppresses the separator before the first pair; an empty map leaves the string
            // ending in a question mark.
            if (!first) {
                paramsStr.append("&");
            }
            paramsStr.append(k).append("=").append(v);
            first = false;
        }
        return paramsStr.toString();
    }

    // network type codes: 0 none, 1 wifi, 2 2g, 3 3g, 4 4g, 5 no permission
    public static int getNetworkType(Context context) {
        // Any exception thrown below, from the system services or their calls, leaves this value,
        // which is the no-permission code.
        int netType = 5;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);// 请求系统服务
            NetworkInfo info = connMgr.getActiveNetworkInfo();//返回活动数据网络的详细信息。
            // getActiveNetworkInfo returns null when no network is active.
            if (info == null) { // no connection available
                return 0;
            }
            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = info.getSubtype();
                TelephonyManager mTelephony = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // && binds tighter than ||, so LTE counts as 4 only when not roaming, UMTS and
                // HSDPA give 3 either way, and EVDO_0 gives 3 only when not roaming. A roaming LTE
                // link falls through to the else branch and gives 2.
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                        && !mTelephony.isNetworkRoaming()) {
                    netType = 4;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        && !mTelephony.isNetworkRoaming()) {
                    netType = 3;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                        && !mTelephony.isNetworkRoaming()) {
                    netType = 2;
                } else {
                    // Any mobile subtype not matched above also reports 2.
                    netType = 2;
                }
            } else {
                // Connected types other than Wi-Fi and mobile, such as ethernet, report 0, the
                // same as no connection.
                netType = 0;
            }
        } catch (Exception e) {

        }
        return netType;
    }

    public static String getNetworkName(Context context) {

        // Code 0 and any code outside 0 to 5 both give none.
        switch (getNetworkType(context)) {
            case 0:
                return "none";
            case 2:
                return "2g";

            case 3:
                return "3g";

            case 4:
                return "4g";

            case 1:
                return "wifi";
            case 5:
                return "no persimission";
            default:
                return "none";
        }
    }
}
