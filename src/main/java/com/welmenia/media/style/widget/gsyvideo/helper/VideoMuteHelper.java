/*
 * One shared mute flag, starting false, reached through getInstance or the public instance field
 * and read and written by any caller.
 */
package com.welmenia.media.style.widget.gsyvideo.helper;

/**
 * The app-wide mute choice of the players: a player copies it into its manager before it plays.
 */
public class VideoMuteHelper {

    public static final VideoMuteHelper instance = new VideoMuteHelper();

    private boolean mute;

    public static VideoMuteHelper getInstance() {
        return instance;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
