// Stand-in for the JPush library (package cn.jpush.android), which Maven Central does not serve: the app
// key, read from the manifest meta-data JPUSH_APPKEY ("" without it).
package cn.jpush.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class JCoreHelper {

    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("JPUSH_APPKEY");
            return key == null ? "" : key.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
