// Stand-in for the GSYVideoPlayer library (package com.shuyu.gsyvideoplayer), which Maven Central does not
// serve: the shared default manager and the ids of the fullscreen and small copies of a player.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class GSYVideoManager extends GSYVideoBaseManager {

    public static final int FULLSCREEN_ID = View.generateViewId();
    public static final int SMALL_ID = View.generateViewId();

    private static GSYVideoManager instance;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** Stops what plays: the playing view goes back to its normal state and the player is released. */
    public static void releaseAllVideos() {
        GSYMediaPlayerListener listener = instance().listener();
        if (listener != null) {
            listener.onCompletion();
        }
        instance().releaseMediaPlayer();
    }

    /** Leaves fullscreen if the Activity shows a fullscreen player; true if it did. */
    public static boolean backFromWindowFull(Context context) {
        View full = fullscreenView(CommonUtil.scanForActivity(context), FULLSCREEN_ID);
        // In this stub the fullscreen view itself is told to leave; the library tells the
        // manager's last listener, the inline player, instead.
        if (full instanceof GSYMediaPlayerListener) {
            ((GSYMediaPlayerListener) full).onBackFullscreen();
            return true;
        }
        return false;
    }

    public static boolean isFullState(Activity activity) {
        return fullscreenView(activity, FULLSCREEN_ID) != null;
    }

    /** The view with the given fullscreen id in the Activity's content, or null. */
    public static View fullscreenView(Activity activity, int fullId) {
        if (activity == null) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content == null ? null : content.findViewById(fullId);
    }
}
