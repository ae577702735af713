// Stand-in for the ShareSDK library (package cn.sharesdk), which Maven Central does not serve: a share
// platform. Sharing and sign-in need the platform's client app, which is not installed here, so share()
// and showUser() answer the listener with onError (on the main thread), as a missing client does.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener platformActionListener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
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
        ssoDisabled = disable;
    }

    /** Forgets the stored authorization; there is none here. */
    public void removeAccount(boolean removeCookie) {
        Log.d("ShareSDK", name + ": account removed");
    }

    public void share(ShareParams params) {
        answerClientMissing(ACTION_SHARE);
    }

    /** Asks for the user's info, which starts the authorization with the platform. */
    public void showUser(String account) {
        answerClientMissing(ACTION_USER_INFOR);
    }

    private void answerClientMissing(int action) {
        PlatformActionListener listener = platformActionListener;
        Log.d("ShareSDK", name + ": client app not installed (sso disabled: " + ssoDisabled + ")");
        if (listener != null) {
            mainHandler.post(() -> listener.onError(this, action,
                    new IllegalStateException(name + " client app is not installed")));
        }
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
