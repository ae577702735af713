// Stand-in for the GSYVideoPlayer library (package com.shuyu.gsyvideoplayer), which Maven Central does not
// serve: a manager with no decoder. prepare() answers the current listener with onPrepared() (or onError()
// for an empty url) on the main thread; start/pause/seek move a clock, so the position advances while
// "playing". The length of the media is unknown (0), so playback never completes by itself.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GSYVideoBaseManager implements GSYVideoViewBridge {

    private static final String TAG = "GSYVideoManager";

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Context context;
    protected String playTag = "";
    protected int playPosition = -22;
    /* Public so that callers may set it directly; read at the next prepare. */
    public boolean needMute;

    private WeakReference<GSYMediaPlayerListener> listener;
    private WeakReference<GSYMediaPlayerListener> lastListener;
    private String url;
    private float speed = 1f;
    private boolean prepared;
    private boolean playing;
    /* Position (ms) reached when the clock last stopped, and the uptime it last started at. */
    private long position;
    private long resumedAt;
    /* Raised by every prepare and release, so a posted answer for an older prepare is dropped. */
    private int generation;

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    @Override
    public String getPlayTag() {
        return playTag;
    }

    @Override
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache) {
        // The header map, loop and cache arguments are dropped in this stub; the library hands
        // them to the media player it creates.
        releaseMediaPlayer();
        this.url = url;
        this.speed = speed > 0 ? speed : 1f;
        final int current = generation;
        Log.d(TAG, "prepare " + url + " (no decoder: answers at once)");
        mainHandler.post(() -> {
            if (current != generation) {
                return;
            }
            GSYMediaPlayerListener l = listener();
            if (this.url == null || this.url.isEmpty()) {
                if (l != null) {
                    l.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
                return;
            }
            prepared = true;
            if (l != null) {
                l.onPrepared();
            }
        });
    }

    @Override
    public void releaseMediaPlayer() {
        generation++;
        prepared = false;
        playing = false;
        position = 0;
        url = null;
    }

    @Override
    public void start() {
        if (prepared && !playing) {
            playing = true;
            resumedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public void seekTo(long time) {
        position = Math.max(0, time);
        resumedAt = SystemClock.uptimeMillis();
        final int current = generation;
        mainHandler.post(() -> {
            GSYMediaPlayerListener l = listener();
            if (current == generation && l != null) {
                l.onSeekComplete();
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + (long) ((SystemClock.uptimeMillis() - resumedAt) * speed) : position;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isNeedMute() {
        return needMute;
    }

    @Override
    public void setNeedMute(boolean needMute) {
        // This stub only stores the setting; the library also passes it to the player it holds, so
        // a playing video is muted or unmuted at once.
        this.needMute = needMute;
    }
}
