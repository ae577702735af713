// Stand-in for the GSYVideoPlayer library (package com.shuyu.gsyvideoplayer), which Maven Central does not
// serve: what the manager tells the view that plays, and what a view passes on to its own listener.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Every method has an empty default in this stub; in the library each one is abstract, so an
 * implementer must write them all.
 */
public interface GSYMediaPlayerListener {

    default void onPrepared() {
    }

    default void onAutoCompletion() {
    }

    default void onCompletion() {
    }

    default void onSeekComplete() {
    }

    default void onError(int what, int extra) {
    }

    default void onBackFullscreen() {
    }

    default void onVideoPause() {
    }

    default void onVideoResume() {
    }

    default void onVideoResume(boolean seek) {
    }
}
