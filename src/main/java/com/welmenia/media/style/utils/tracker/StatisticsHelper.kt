/*
 * Thin forwarders to the StatisticsManager singleton: every argument, null included, reaches it
 * unchanged, and nothing is checked or stored here. Music, video and broadcast have their own
 * tracker calls. Live and television share one pair of calls, told apart by a tag.
 */
package com.welmenia.media.style.utils.tracker

/** The play statistics of music, radio and video, reported through StatisticsManager. */
object StatisticsHelper {

    fun startMusicPlayer(songId: String?, songName: String?, songLength: Int) {
        // Reports a song start with its id, name and length; the matching stop is stopMusicPlayer.
        StatisticsManager.getInstance().trackerStartMusicPlayer(songId, songName, songLength)
    }

    fun stopMusicPlayer(songId: String?, songName: String?, songLength: Int, wantedDuration: Int) {
        StatisticsManager.getInstance().trackerStopMusicPlayer(songId, songName, songLength, wantedDuration)
    }

    fun startBroadcastPlayer(radioId: String?, radioName: String?) {
        StatisticsManager.getInstance().trackerStartBroadcastPlayer(radioId, radioName)
    }

    fun stopBroadcastPlayer(radioId: String?, radioName: String?) {
        StatisticsManager.getInstance().trackerStopBroadcastPlayer(radioId, radioName)
    }

    fun startLive(liveId: String?, liveName: String?) {
        // Tagged "live"; startTelevision makes the same call tagged "tv".
        StatisticsManager.getInstance().trackerStartLivePlayer(liveId, liveName, "live")
    }

    fun stopLive(liveId: String?, liveName: String?) {
        StatisticsManager.getInstance().trackerStopLivePlayer(liveId, liveName, "live")
    }

    fun startVideo(videoId: String?, videoName: String?, videoLength: Int) {
        StatisticsManager.getInstance().trackerStartVideoPlayer(videoId, videoName, videoLength)
    }

    /** The video played to its end by itself: the whole length was watched. */
    fun stopVideoAutoCompletion(videoId: String?, videoName: String?, videoLength: Int) {
        StatisticsManager.getInstance().trackerStopVideoPlayer(videoId, videoName, videoLength, videoLength)
    }

    fun stopVideoCompletion(videoId: String?, videoName: String?, videoLength: Int, wantedDuration: Int) {
        // wantedDuration is the watched part reported by the caller; stopVideoAutoCompletion fills
        // it with videoLength.
        StatisticsManager.getInstance().trackerStopVideoPlayer(videoId, videoName, videoLength, wantedDuration)
    }

    fun startTelevision(channelId: String?, channelName: String?) {
        // Same tracker call as startLive, with the "tv" tag.
        StatisticsManager.getInstance().trackerStartLivePlayer(channelId, channelName, "tv")
    }

    fun stopTelevision(channelId: String?, channelName: String?) {
        StatisticsManager.getInstance().trackerStopLivePlayer(channelId, channelName, "tv")
    }

    fun startRadio(radioId: String?, radioName: String?) {
        // Identical to startBroadcastPlayer, so both names produce the same event.
        StatisticsManager.getInstance().trackerStartBroadcastPlayer(radioId, radioName)
    }

    fun stopRadio(radioId: String?, radioName: String?) {
        // Identical to stopBroadcastPlayer.
        StatisticsManager.getInstance().trackerStopBroadcastPlayer(radioId, radioName)
    }
}
