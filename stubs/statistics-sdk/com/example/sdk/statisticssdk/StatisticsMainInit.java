// Stand-in for a private statistics SDK (package com.example.sdk.statisticssdk), which Maven Central does
// not serve: every report is logged, not sent, and answers true once SDKInit has run (false before).
package com.example.sdk.statisticssdk;

import android.util.Log;

import java.util.Arrays;

public class StatisticsMainInit {

    private static final String TAG = "StatisticsSDK";
    private static boolean initialised;

    public static void SDKInit(String areaId, String deviceId, String appVersion, String identifier, String netType) {
        initialised = true;
        Log.d(TAG, "SDKInit " + areaId + " " + deviceId + " " + appVersion + " " + identifier + " " + netType);
    }

    private static boolean report(String event, Object... values) {
        Log.d(TAG, event + " " + Arrays.toString(values) + (initialised ? "" : " (not initialised)"));
        return initialised;
    }

    public static boolean appStart(String channelName, String value) {
        return report("appStart", channelName, value);
    }

    public static boolean appStop() {
        return report("appStop");
    }

    public static boolean appLogin(String phone) {
        return report("appLogin", phone);
    }

    public static boolean newsInfoCollect(String phone, String sourceId, String sourceName, String isLike) {
        return report("newsInfoCollect", phone, sourceId, sourceName, isLike);
    }

    public static boolean commentaryLog(String phone, String sourceId, String sourceName, String content) {
        return report("commentaryLog", phone, sourceId, sourceName, content);
    }

    public static boolean shareLog(String phone, String sourceId, String sourceName, int channelId) {
        return report("shareLog", phone, sourceId, sourceName, channelId);
    }

    public static boolean thumbsUpLog(String phone, String sourceId, String sourceName, int operationType) {
        return report("thumbsUpLog", phone, sourceId, sourceName, operationType);
    }

    public static boolean newsVideoPlay(String phone, String sourceId, String sourceName, int duration, int completed) {
        return report("newsVideoPlay", phone, sourceId, sourceName, duration, completed);
    }

    public static boolean searchLog(String phone, String searchKey) {
        return report("searchLog", phone, searchKey);
    }

    public static boolean tvPlay(String phone, String channelId, String channelName, int hbLen) {
        return report("tvPlay", phone, channelId, channelName, hbLen);
    }

    public static boolean livePlay(String phone, String sourceId, String sourceName, int hbLen) {
        return report("livePlay", phone, sourceId, sourceName, hbLen);
    }

    public static boolean reportLog(String phone, String sourceId, String sourceContent) {
        return report("reportLog", phone, sourceId, sourceContent);
    }

    public static boolean newsInfoVisit(String phone, String sourceId, String sourceName, String sourceTag, String action) {
        return report("newsInfoVisit", phone, sourceId, sourceName, sourceTag, action);
    }
}
