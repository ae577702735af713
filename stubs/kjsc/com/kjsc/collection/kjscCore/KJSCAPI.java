// Stand-in for the KJSC collection SDK (package com.kjsc.collection), which Maven Central does not serve:
// track() queues an event, flush() logs and drops the queue. Nothing is sent.
package com.kjsc.collection.kjscCore;

import android.content.Context;
import android.util.Log;

import com.kjsc.collection.kjscUtil.KJSCLog;
import com.kjsc.collection.kjscUtil.UniqueUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class KJSCAPI {

    private static KJSCAPI instance;

    private final String appId;
    private final List<String> queue = new ArrayList<>();
    private boolean logging;

    private KJSCAPI(String appId) {
        this.appId = appId;
    }

    public static synchronized KJSCAPI getInstance(Context context, String appId) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new KJSCAPI(appId);
        }
        return instance;
    }

    public static String getUniqueDeviceId(Context context) {
        return UniqueUtils.getUniqueID(context);
    }

    public void setEnableLogging(boolean enable) {
        logging = enable;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        queue.add(eventName + " " + properties);
    }

    public synchronized void flush() {
        for (String event : queue) {
            if (logging) {
                Log.d("KJSC", appId + ": " + event);
            } else {
                KJSCLog.d(appId + ": " + event);
            }
        }
        queue.clear();
    }
}
