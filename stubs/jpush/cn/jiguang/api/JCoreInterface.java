// Stand-in for the JCore library (package cn.jiguang), which Maven Central does not serve: keeps whether
// the push core may wake other apps.
package cn.jiguang.api;

import android.content.Context;

/**
 * The flag is only stored here; in JCore it decides whether the push core may wake other apps.
 */
public class JCoreInterface {

    private static boolean wakeEnable = true;

    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnable = enable;
    }
}
