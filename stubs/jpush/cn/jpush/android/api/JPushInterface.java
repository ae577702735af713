// Stand-in for the JPush library (package cn.jpush.android), which Maven Central does not serve: push
// set-up calls keep their state. There is no push server, so no registration id is ever assigned ("").
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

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
                // This checks only for blank tags and counts characters; JPush's filter measures
                // the 40 limit in bytes and also drops tags with characters outside its allowed
                // set.
                if (tag != null && !tag.trim().isEmpty() && tag.length() <= MAX_TAG_LENGTH) {
                    valid.add(tag);
                }
            }
        }
        return valid;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        // The tags are kept at once and without any check, while JPush sends them to its server
        // and reports the outcome to the app's receiver in onTagOperatorResult.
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

    /**
     * The user taps a notification: the app's activity that handles ACTION_NOTIFICATION_OPENED (its
     * manifest) is started with the message's title, text and extras, as the SDK does. Nothing is
     * started when push is stopped or no activity handles it.
     */
    public static void openNotification(Context context, NotificationMessage message) {
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName());
        java.util.List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(intent, 0);
        if (stopped || handlers.isEmpty()) {
            log("notification " + message.msgId + " not opened");
            return;
        }
        intent.setClassName(context, handlers.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_MSG_ID, message.msgId)
                .putExtra(EXTRA_NOTIFICATION_TITLE, message.notificationTitle)
                .putExtra(EXTRA_ALERT, message.notificationContent)
                .putExtra(EXTRA_EXTRA, message.notificationExtras);
        context.startActivity(intent);
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
