// Stand-in for the Youzan shop SDK (package com.youzan.androidsdk), which Maven Central does not serve.
// The shop service cannot be had, so the stand-in keeps the session itself: init() makes it ready,
// yzlogin() signs the user in with a session made here and answers onSuccess (on the main thread),
// userLogout() ends the session.
package com.youzan.androidsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class YouzanSDK {

    private static boolean ready;
    private static String userId;

    public static void init(Context context, String clientId, String appKey, YouzanSDKAdapter adapter) {
        ready = true;
        YouzanLog.d("init for client " + clientId + " with " + adapter.getClass().getSimpleName());
    }

    public static boolean isReady() {
        return ready;
    }

    public static void yzlogin(String userId, String avatar, String extra, String nickName, String gender,
                               YzLoginCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!ready || userId == null || userId.isEmpty()) {
            handler.post(() -> callback.onFail(ready ? "no user id" : "YouzanSDK is not initialised"));
            return;
        }
        YouzanSDK.userId = userId;
        YouzanToken token = new YouzanToken();
        token.setAccessToken(UUID.randomUUID().toString());
        YouzanLog.d("signed in " + userId + " (" + nickName + ")");
        handler.post(() -> callback.onSuccess(token));
    }

    public static void userLogout(Context context) {
        YouzanLog.d("signed out " + userId);
        userId = null;
    }
}
