// Stand-in for the GSYVideoPlayer library (package com.shuyu.gsyvideoplayer), which Maven Central does not
// serve: the player's event callbacks; each gets the url and (title, player).
package com.shuyu.gsyvideoplayer.listener;

/**
 * Each event has an empty default in this stub; in the library every one is abstract, and
 * GSYSampleCallBack supplies the empty bodies.
 */
public interface VideoAllCallBack {

    default void onStartPrepared(String url, Object... objects) {
    }

    default void onPrepared(String url, Object... objects) {
    }

    default void onClickStartIcon(String url, Object... objects) {
    }

    default void onClickStartError(String url, Object... objects) {
    }

    default void onClickStop(String url, Object... objects) {
    }

    default void onClickStopFullscreen(String url, Object... objects) {
    }

    default void onClickResume(String url, Object... objects) {
    }

    default void onClickResumeFullscreen(String url, Object... objects) {
    }

    default void onClickStartThumb(String url, Object... objects) {
    }

    default void onClickBlank(String url, Object... objects) {
    }

    default void onClickBlankFullscreen(String url, Object... objects) {
    }

    default void onAutoComplete(String url, Object... objects) {
    }

    default void onComplete(String url, Object... objects) {
    }

    default void onEnterFullscreen(String url, Object... objects) {
    }

    default void onQuitFullscreen(String url, Object... objects) {
    }

    default void onPlayError(String url, Object... objects) {
    }
}
