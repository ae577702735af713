// Stand-in for the KJSC collection SDK (package com.kjsc.collection), which Maven Central does not serve:
// the SDK's log level (android.util.Log priorities; events are logged at DEBUG).
package com.kjsc.collection.kjscUtil;

import android.util.Log;

public class KJSCLog {

    private static int level = Log.INFO;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String message) {
        if (level <= Log.DEBUG) {
            Log.d("KJSC", message);
        }
    }
}
