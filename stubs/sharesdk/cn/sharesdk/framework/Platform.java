// Stand-in for the ShareSDK library (package cn.sharesdk), which Maven Central does not serve: a share
// platform, with a client app that does what it is asked. share() answers the listener with onComplete
// (on the main thread) for params that carry something to share, onError for none; showUser() authorizes
// the client's account on this platform (an id made here once per platform, kept in getDb() until
// removeAccount) and answers onComplete with it.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener platformActionListener;
    private boolean ssoDisabled;
    /** The account signed in to this platform's client app. */
    private final String clientUserId;
    private final PlatformDb db = new PlatformDb();

    Platform(String name) {
        this.name = name;
        clientUserId = name.toLowerCase() + "-" + UUID.randomUUID();
    }

    public String getName() {
        return name;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    public void SSOSetting(boolean disable) {
        // Only kept for the log line in showUser, and authorization goes the same way either way;
        // in ShareSDK, true turns off SSO authorization through the platform's client app.
        ssoDisabled = disable;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    /** Forgets the stored authorization. */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
        Log.d("ShareSDK", name + ": account removed");
    }

    public void share(ShareParams params) {
        if (params == null || (isEmpty(params.url) && isEmpty(params.titleUrl) && isEmpty(params.imageUrl)
                && isEmpty(params.imagePath) && params.imageData == null && isEmpty(params.text))) {
            answer(ACTION_SHARE, new IllegalArgumentException(name + ": nothing to share"));
            return;
        }
        Log.d("ShareSDK", name + ": shared (type " + params.shareType + ")");
        answer(ACTION_SHARE, null);
    }

    /** Asks for the user's info, which authorizes the client app's account with the platform. */
    public void showUser(String account) {
        // The account argument is ignored, and the result map holds only the id; ShareSDK's
        // showUser fetches the user's profile from the platform and passes its fields in the map.
        db.authorize(clientUserId);
        Log.d("ShareSDK", name + ": authorized " + clientUserId + " (sso disabled: " + ssoDisabled + ")");
        answer(ACTION_USER_INFOR, null);
    }

    private void answer(int action, Throwable error) {
        PlatformActionListener listener = platformActionListener;
        if (listener == null) return;
        mainHandler.post(() -> {
            if (error != null) {
                listener.onError(this, action, error);
            } else {
                HashMap<String, Object> result = new HashMap<>();
                if (action == ACTION_USER_INFOR) result.put("id", db.getUserId());
                listener.onComplete(this, action, result);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public String titleUrl;
        public String imageUrl;
        public String imagePath;
        public Bitmap imageData;
        public int shareType;
    }
}
