package com.welmenia.media.style.utils.tracker

/** The play statistics of music and radio, reported through StatisticsManager. */
object StatisticsHelper {

    fun startMusicPlayer(songId: String?, songName: String?, songLength: Int) {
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
}
