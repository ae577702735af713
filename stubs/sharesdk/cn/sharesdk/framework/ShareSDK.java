// Stand-in for the ShareSDK library (package cn.sharesdk), which Maven Central does not serve: the
// platforms by name and the developer info set for each.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final Map<String, Map<String, ?>> devInfos = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, ?> devInfo) {
        devInfos.put(name, new HashMap<>(devInfo));
    }

    /** One value of a platform's developer info, or null. */
    public static synchronized String getDevinfo(String name, String key) {
        Map<String, ?> devInfo = devInfos.get(name);
        Object value = devInfo == null ? null : devInfo.get(key);
        return value == null ? null : value.toString();
    }
}
