// Stand-in for the ShareSDK library (package cn.sharesdk), which Maven Central does not serve: the answer
// to a platform action (share, user info).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
