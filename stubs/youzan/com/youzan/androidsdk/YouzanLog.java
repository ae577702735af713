// Stand-in for the Youzan shop SDK (package com.youzan.androidsdk), which Maven Central does not serve:
// switches the SDK's logging.
package com.youzan.androidsdk;

import android.util.Log;

public class YouzanLog {

    private static boolean debug;

    public static void isDebug(boolean isDebug) {
        debug = isDebug;
    }

    static void d(String message) {
        if (debug) {
            Log.d("YouzanSDK", message);
        }
    }
}
