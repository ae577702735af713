// Stand-in for the Sobey tmkit tracking SDK (package com.sobey.tmkit), which Maven Central does not serve:
// keeps the app id, the user and the click-event switch, and logs them. Nothing is sent.
package com.sobey.tmkit.dev.track2;

import android.app.Application;
import android.util.Log;

import com.sobey.tmkit.dev.track2.model.UserInfo;

public class AutoTracker {

    private static final String TAG = "AutoTracker";
    private static final AutoTracker instance = new AutoTracker();
    private static boolean clickEvent;

    private Application application;
    private String appId;
    private UserInfo user;

    public static void init(Application application) {
        instance.application = application;
        Log.d(TAG, "init " + application.getPackageName());
    }

    public static AutoTracker getInstance() {
        return instance;
    }

    public static void enableClickEvent(boolean enable) {
        clickEvent = enable;
    }

    public void setAppId(String appId) {
        this.appId = appId;
        Log.d(TAG, "app id " + appId);
    }

    public void setUser(UserInfo user) {
        this.user = user;
        Log.d(TAG, "user " + (user == null ? null : user.userCode));
    }
}
