// Stand-in for the iFlytek speech library (package com.iflytek.cloud), which Maven Central does not serve:
// the engine set-up with the app's id.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/**
 * This only logs the params, while the iFlytek SDK reads its appid from them and starts its
 * engine.
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        Log.d("SpeechUtility", "created with " + params);
        return utility;
    }

    public boolean destroy() {
        synchronized (SpeechUtility.class) {
            if (utility == this) {
                utility = null;
            }
        }
        return true;
    }
}
