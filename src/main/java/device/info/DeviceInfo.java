/*
 * Gathers device and app details into a JSON string and exposes a fixed protocol version.
 * getDeviceInfo reads the build constants and calls getAppVersionName for its last key. A failed
 * package lookup therefore appears as an empty version string rather than as an exception.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.winom.olog.b_2;

import org.json.JSONObject;

public class DeviceInfo {
    // 设备信息的键
    public static final String DEVICE_INFO_VENDOR = "vendor";
    public static final String DEVICE_INFO_MODEL = "model";
    public static final String DEVICE_INFO_OS_NAME = "os-name";
    public static final String DEVICE_INFO_OS_VERSION = "os-version";
    public static final String DEVICE_INFO_APP_NAME = "app-name";
    public static final String DEVICE_INFO_APP_VERSION = "app-version";

    /**
     * Returns the literal "21" on every call; nothing in this class derives or changes it.
     */
    public static final String getProtocolVersion() {
        return "21";
    }

    /**
     * 获取设备信息
     *
     * @param context 应用上下文信息
     * @return 获取到的设备信息
     */
    public static String getDeviceInfo(Context context) {
        // Keys are added in the order below. If any put throws, the catch logs it, and the keys
        // already added are still serialized and returned.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put(DEVICE_INFO_VENDOR, android.os.Build.BRAND);
            jObj.put(DEVICE_INFO_MODEL, android.os.Build.MODEL);
            // os-name takes the release string while os-version takes the numeric SDK level, so
            // os-version is written as a JSON number, not a string.
            jObj.put(DEVICE_INFO_OS_NAME, android.os.Build.VERSION.RELEASE);
            jObj.put(DEVICE_INFO_OS_VERSION, android.os.Build.VERSION.SDK_INT);
            // The app name is a fixed literal rather than a value read from the package.
            jObj.put(DEVICE_INFO_APP_NAME, "little-memory");
            jObj.put(DEVICE_INFO_APP_VERSION, getAppVersionName(context));
        } catch (Exception e) {
            b_2.a("PackageUtils", "Get Device Info Error", e);
            e.printStackTrace();
        }

        return jObj.toString();
    }

    /**
     * 获取程序的版本号
     *
     * @param context 应用上下文信息
     * @return 获取到的版本号
     */
    public static String getAppVersionName(Context context) {

        // The empty string is the result when the lookup throws NameNotFoundException; other
        // exceptions are not caught here.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            // Looks up the running app's own package by name, so the versionName read is the one
            // declared for the installed build.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = pi.versionName;

        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            b_2.b("PackageUtils", "get versionName error");
        }
        return versionName;
    }
}
