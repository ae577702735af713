// Stand-in for a private statistics SDK (package com.example.sdk2.statisticssdk), which Maven Central does
// not serve: every report is logged, not sent, and answers true once SDKInit has run (false before).
package com.example.sdk2.statisticssdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Statistics2MainInit {

    private static final String TAG = "Statistics2SDK";
    private static boolean initialised;
    private static String netType;

    public static void setNetType(String type) {
        netType = type;
    }

    public static void SDKInit(Context context, String areaId, String appVersion, String networkType, String channelName) {
        initialised = true;
        Log.d(TAG, "SDKInit " + areaId + " " + appVersion + " " + networkType + " " + channelName);
    }

    private static boolean report(String event, Object... values) {
        Log.d(TAG, event + " " + Arrays.toString(values) + " net=" + netType + (initialised ? "" : " (not initialised)"));
        return initialised;
    }

    public static boolean appStart(String channelName) {
        return report("appStart", channelName);
    }

    public static boolean appStop(int startTime, int timeLength) {
        return report("appStop", startTime, timeLength);
    }

    public static boolean appLogin(String phone, int operateType) {
        return report("appLogin", phone, operateType);
    }

    public static boolean newsInfoCollect(String phone, String sourceId, String sourceName, String sourceType, boolean collect) {
        return report("newsInfoCollect", phone, sourceId, sourceName, sourceType, collect);
    }

    public static boolean commentaryLog(String phone, String sourceId, String sourceName, String content, String sourceType) {
        return report("commentaryLog", phone, sourceId, sourceName, content, sourceType);
    }

    public static boolean shareLog(String phone, String sourceId, String sourceName, int channelId, String sourceType) {
        return report("shareLog", phone, sourceId, sourceName, channelId, sourceType);
    }

    public static boolean thumbsUpLog(String phone, String sourceId, String sourceName, int operateType, String sourceType) {
        return report("thumbsUpLog", phone, sourceId, sourceName, operateType, sourceType);
    }

    public static boolean newsVideoPlay(String phone, String sourceId, String sourceName, int duration, boolean complete) {
        return report("newsVideoPlay", phone, sourceId, sourceName, duration, complete);
    }

    public static boolean searchLog(String phone, String searchKey) {
        return report("searchLog", phone, searchKey);
    }

    public static boolean tvPlay(String phone, String channelId, String channelName, int hbLen, int liveType) {
        return report("tvPlay", phone, channelId, channelName, hbLen, liveType);
    }

    public static boolean livePlay(String phone, String sourceId, String sourceName, int hbLen, int liveType) {
        return report("livePlay", phone, sourceId, sourceName, hbLen, liveType);
    }

    public static boolean reportLog(String phone, String sourceId, String sourceContent, String title) {
        return report("reportLog", phone, sourceId, sourceContent, title);
    }

    public static boolean newsInfoVisit(String phone, String sourceId, String sourceName, String sourceTag,
                                        String operateType, String channelId, int duration, String sourceType) {
        return report("newsInfoVisit", phone, sourceId, sourceName, sourceTag, operateType, channelId, duration, sourceType);
    }

    public static boolean pageInfoVisit(String phone, String sourceId, String sourceName, int timeLength,
                                        int operateType, int isHome, String action) {
        return report("pageInfoVisit", phone, sourceId, sourceName, timeLength, operateType, isHome, action);
    }
}
