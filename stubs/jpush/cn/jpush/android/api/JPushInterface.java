// Stand-in for the JPush library (package cn.jpush.android), which Maven Central does not serve: push
// set-up calls keep their state. There is no push server, so no registration id is ever assigned ("").
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPush";
    private static final int MAX_TAG_LENGTH = 40;

    private static boolean debugMode;
    private static boolean stopped = true;
    private static String channel;
    private static Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        stopped = false;
        log("init");
    }

    public static void setChannel(Context context, String name) {
        channel = name;
        log("channel " + name);
    }

    /** The tags that are not blank and at most 40 characters long. */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null && !tag.trim().isEmpty() && tag.length() <= MAX_TAG_LENGTH) {
                    valid.add(tag);
                }
            }
        }
        return valid;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags = new LinkedHashSet<>(newTags);
        log("tags #" + sequence + " " + tags + " (channel " + channel + ")");
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
        log("resumed");
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
