/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.PushSdk: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PushSdk {
    public static String appKey = "";
    public static String pkgName = "";
    public static boolean pushServiceEnabled;
    public static boolean debugStatsEnabled;

    /** Reads the package name and the JPUSH_APPKEY meta-data; false when the context has no package. */
    public static boolean init(Context ctx) {
        pkgName = ctx.getPackageName();
        if (pkgName == null) {
            return false;
        }
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("JPUSH_APPKEY");
            appKey = key == null ? "" : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            appKey = "";
        }
        return true;
    }
}

