/*
 * Wraps the StarrySky player in one process-wide object, so the rest of the app can control
 * playback, the queue, state queries and the notification without calling the library directly.
 * init sets up caching, audio focus, notifications and the global stage listener; every other
 * method goes through StarrySky.with() or the static StarrySky notification calls. Progress
 * callbacks are stored under a caller-chosen tag, while state, switch and focus callbacks are tied
 * to a LifecycleOwner. The playlist can be rebuilt from the music repository and cleared from both
 * storage and the player. A private stage listener turns playback stage changes into start and
 * stop statistics and saves the current ids in MMKVTenantOwner.
 */
package com.welmenia.media.style.music

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.AppUtils
import com.lzx.starrysky.GlobalPlaybackStageListener
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.StarrySkyInstall
import com.lzx.starrysky.manager.PlaybackStage
import com.lzx.starrysky.manager.SwitchStage
import com.lzx.starrysky.notification.NotificationConfig
import com.lzx.starrysky.playback.FocusInfo
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.music.listener.LifecycleOnPlaySwitchEvent
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import java.io.File

/**
 * 播放器核心管理类
 * 提供播放控制、进度监听、状态回调等功能
 */
object MusicPlayerManager {

    /**
     * Configures the library in one builder chain that ends with apply(). The global stage
     * listener, and so all play statistics, exists only after this has run.
     */
    fun init(application: Application) {
        // The cache directory is a fixed folder under the app's cache directory. The player's audio
        // cache lives here, capped at 1 GiB (1024 * 1024 * 1024 bytes).
        val file = File(application.applicationContext.cacheDir, "audiotmp")
        // The notification settings go through the private extension below, which returns the same
        // builder, so the chain can go on to the foreground and listener settings.
        StarrySkyInstall.init(application)
            .setDebug(AppUtils.isAppDebug())
            .setOpenCache(true)
            .setCacheDestFileDir(file.absolutePath)
            .setCacheMaxBytes(1024L * 1024L * 1024L)
            .setAutoManagerFocus(true)
            .setImageLoader(GlideImageLoader())
            .setNotificationSwitch(true)
            .setSystemNotification()
            .startForegroundByWorkManager(true)
            .setGlobalPlaybackStageListener(CustomGlobalPlaybackStageListener())
            .setContinuePlayTypes(1)
            .apply()
    }

    /**
     * Groups the notification type and the config built from SystemNotificationConfigFunction.
     * Returning this lets the call sit inside init's builder chain.
     */
    private fun StarrySkyInstall.setSystemNotification(): StarrySkyInstall {
        setNotificationType(1)
        setNotificationConfig(NotificationConfig.create(SystemNotificationConfigFunction))
        return this
    }

    // ==================== 播放进度监听 ====================

    fun setOnPlayProgressListener(tag: String, block: (positionInMilliseconds: Long, durationInMilliseconds: Long) -> Unit) {
        // The tag is the key for this callback; removeProgressListener must be given the same tag
        // to detach it.
        StarrySky.with().setOnPlayProgressListener(PlayProgressListener(block), tag)
    }

    /**
     * Only the progress callback stored under this tag is removed; callbacks stored under other
     * tags keep running.
     */
    fun removeProgressListener(tag: String) {
        StarrySky.with().removeProgressListener(tag)
    }

    // ==================== 播放状态监听 ====================

    fun setOnPlayStateListener(owner: LifecycleOwner, block: (playbackStage: PlaybackStage) -> Unit) {
        // The observer is bound to owner's lifecycle, so the caller has no matching remove method
        // to call.
        StarrySky.with().playbackState().observe(owner, PlayStateObserver(block))
    }

    /**
     * A lifecycle observer is added instead of observing a stream directly;
     * LifecycleOnPlaySwitchEvent receives owner's lifecycle events and runs block on switch
     * stages.
     */
    fun setOnPlaySwitchEventListener(owner: LifecycleOwner, block: (switchStage: SwitchStage) -> Unit) {
        owner.lifecycle.addObserver(LifecycleOnPlaySwitchEvent(block))
    }

    fun setFocusStateChange(owner: LifecycleOwner, block: (focusInfo: FocusInfo) -> Unit) {
        StarrySky.with().focusStateChange().observe(owner, FocusStateObserver(block))
    }

    // ==================== 播放控制 ====================

    fun seekTo(progress: Long, isPlayWhenPaused: Boolean = true) {
        // With the default isPlayWhenPaused = true, seeking while paused also asks the player to
        // resume.
        StarrySky.with().seekTo(progress, isPlayWhenPaused)
    }

    fun getPlaySpeed(): Float {
        return StarrySky.with().getPlaybackSpeed()
    }

    /**
     * Speed is set through onDerailleur, with false as its first argument and multiple as the new
     * rate; getPlaySpeed reads the result back.
     */
    fun changeSpeed(multiple: Float) {
        StarrySky.with().onDerailleur(false, multiple)
    }

    fun getVolume(): Float {
        return StarrySky.with().getVolume()
    }

    fun setVolume(volume: Float) {
        StarrySky.with().setVolume(volume)
    }

    /**
     * The defaults pass mode 100 with isLoop false; getRepeatMode returns only the repeatMode
     * field of the library's result.
     */
    fun setRepeatMode(mode: Int = 100, isLoop: Boolean = false) {
        StarrySky.with().setRepeatMode(mode, isLoop)
    }

    fun getRepeatMode(): Int {
        return StarrySky.with().getRepeatMode().repeatMode
    }

    fun skipToNext() {
        StarrySky.with().skipToNext()
    }

    fun isSkipToNextEnabled(): Boolean {
        return StarrySky.with().isSkipToNextEnabled()
    }

    fun skipToPrevious() {
        StarrySky.with().skipToPrevious()
    }

    fun isSkipToPreviousEnabled(): Boolean {
        return StarrySky.with().isSkipToPreviousEnabled()
    }

    // ==================== 播放控制 ====================

    fun playMusicById(songId: String?) {
        StarrySky.with().playMusicById(songId)
    }

    fun playMusic(mediaList: List<SongInfo>, index: Int = 0) {
        StarrySky.with().playMusic(mediaList, index)
    }

    fun pauseMusic() {
        StarrySky.with().pauseMusic()
    }

    fun restoreMusic() {
        StarrySky.with().restoreMusic()
    }

    fun replayCurrMusic() {
        StarrySky.with().replayCurrMusic()
    }

    /**
     * Chooses the action from isPlaying(), so any state that is not playing leads to restoreMusic
     * rather than pauseMusic.
     */
    fun toggleMusic() {
        if (isPlaying()) pauseMusic() else restoreMusic()
    }

    /**
     * Stopping is followed by clearMusic on the same player, so this does more than a plain stop.
     */
    fun stopMusic() {
        StarrySky.with().stopMusic()
        StarrySky.with().clearMusic()
    }

    fun fastForward(speed: Float) {
        StarrySky.with().fastForward(speed)
    }

    fun rewind(speed: Float) {
        StarrySky.with().rewind(speed)
    }

    // ==================== 状态查询 ====================

    fun isCurrMusicIsPlaying(songId: String?): Boolean {
        return StarrySky.with().isCurrMusicIsPlaying(songId)
    }

    fun isCurrMusicIsPaused(songId: String?): Boolean {
        return StarrySky.with().isCurrMusicIsPaused(songId)
    }

    fun isCurrMusicIsIdea(songId: String?): Boolean {
        return StarrySky.with().isCurrMusicIsIdea(songId)
    }

    fun isCurrMusicIsBuffering(songId: String?): Boolean {
        return StarrySky.with().isCurrMusicIsBuffering(songId)
    }

    fun getDuration(): Long {
        return StarrySky.with().getDuration()
    }

    fun isPlaying(): Boolean {
        return StarrySky.with().isPlaying()
    }

    fun isPaused(): Boolean {
        return StarrySky.with().isPaused()
    }

    fun isPausedByHand(): Boolean {
        return StarrySky.with().isPausedByHand()
    }

    fun isIdle(): Boolean {
        return StarrySky.with().isIdle()
    }

    fun isBuffering(): Boolean {
        return StarrySky.with().isBuffering()
    }

    fun isCurrMusicIsPlayingMusic(songId: String?): Boolean {
        return StarrySky.with().isCurrMusicIsPlayingMusic(songId)
    }

    fun getNowPlayingSongInfo(): SongInfo? {
        return StarrySky.with().getNowPlayingSongInfo()
    }

    fun getNowPlayingSongId(): String? {
        return StarrySky.with().getNowPlayingSongId()
    }

    fun getNowPlayingSongUrl(): String? {
        return StarrySky.with().getNowPlayingSongUrl()
    }

    fun getNowPlayingIndex(): Int {
        return StarrySky.with().getNowPlayingIndex()
    }

    fun getBufferedPosition(): Long {
        return StarrySky.with().getBufferedPosition()
    }

    fun getPlayingPosition(): Long {
        return StarrySky.with().getPlayingPosition()
    }

    // ==================== 队列管理 ====================

    fun skipMediaQueue(isSkipMediaQueue: Boolean) {
        StarrySky.with().skipMediaQueue(isSkipMediaQueue)
    }

    fun getPlayList(): MutableList<SongInfo> {
        return StarrySky.with().getPlayList()
    }

    /**
     * Also true when the playlist is empty, because 0 <= 1. The IDLE statistics branch below
     * depends on this result.
     */
    fun isOnlySingle(): Boolean {
        return getPlayList().size <= 1
    }

    fun updatePlayList(list: MutableList<SongInfo>) {
        StarrySky.with().updatePlayList(list)
    }

    fun addSongInfo(info: SongInfo) {
        StarrySky.with().addSongInfo(info)
    }

    fun addSongInfo(info: SongInfo, index: Int) {
        StarrySky.with().addSongInfo(index, info)
    }

    fun clearPlayList() {
        StarrySky.with().clearPlayList()
    }

    /**
     * Compares each entry's songId with ==, so an empty playlist always gives false.
     */
    fun hasSongById(songId: String?): Boolean {
        return getPlayList().any { songId == it.songId }
    }

    /**
     * The index is checked against the playlist's indices first, so a negative or too-large index
     * returns null. For a list of 3 songs, index 2 gives the third song and index 3 gives null.
     */
    fun getMusicByIndex(index: Int): SongInfo? {
        return if (index in getPlayList().indices) {
            getPlayList().getOrNull(index)
        } else null
    }

    fun updateShuffleSongList() {
        StarrySky.with().updateShuffleSongList()
    }

    fun updateCurrIndex() {
        StarrySky.with().updateCurrIndex()
    }

    /**
     * Only removeSongInfo is called here; playing the next song is left to the library.
     */
    fun removeSongAndPlayNext(songId: String?) {
        StarrySky.with().removeSongInfo(songId)
    }

    fun cacheSwitch(isOpen: Boolean) {
        StarrySky.with().cacheSwitch(isOpen)
    }

    /**
     * All three arguments go straight to the library's timed stop, so their meaning and units
     * follow its stopByTimedOff.
     */
    fun stopByTimedOff(time: Long, isPause: Boolean, isFinishCurrSong: Boolean) {
        StarrySky.with().stopByTimedOff(time, isPause, isFinishCurrSong)
    }

    // ==================== 通知栏控制 ====================

    fun closeNotification() {
        StarrySky.closeNotification()
    }

    fun openNotification() {
        StarrySky.openNotification()
    }

    fun changeNotification(notificationType: Int) {
        StarrySky.changeNotification(notificationType)
    }

    fun setIsOpenNotification(open: Boolean) {
        StarrySky.setIsOpenNotification(open)
    }

    // ==================== 释放资源 ====================

    fun release() {
        StarrySky.release()
    }


    /**
     * 从数据库恢复音乐播放列表
     */
    suspend fun startupMusicPlayer() {
        // Suspends while the repository loads. Rows come back in getSortedAll's order, and each is
        // turned into a SongInfo by musicDB2Song.
        val musicRepository = MusicDaoProvider.repository()
        val list: MutableList<SongInfo> = musicRepository.getSortedAll()
            .map { it.musicDB2Song() }
            .toMutableList()
        // Replaces the player's playlist with the restored list in the same order. An empty table
        // gives an empty playlist.
        updatePlayList(list)
    }

    /**
     * 清空数据库中保存的播放列表以及当前播放列表
     */
    suspend fun clearDatabasePlaylist() {
        // Stored rows are deleted before the in-memory playlist is cleared; if deleteAll throws,
        // clearPlayList is never reached and the player keeps its list.
        MusicDaoProvider.repository().deleteAll()
        clearPlayList()
    }


    /**
     * 全局播放状态监听，按媒体(type=1)与广播(type=2)上报播放统计
     */
    private class CustomGlobalPlaybackStageListener : GlobalPlaybackStageListener {

        /**
         * Dispatches on the stage string. PLAYING starts a statistic and saves an id; SWITCH,
         * IDLE, ERROR and PAUSE stop one. Stage names not listed, and songs with a null type or a
         * type other than 1 or 2, are ignored.
         */
        override fun onPlaybackStageChange(stage: PlaybackStage) {
            when (stage.stage) {
                "PLAYING" -> stage.songInfo.apply {
                    // When songInfo is null, this?.type is null and no branch matches, so the
                    // later this!! only runs when a song is present.
                    when (this?.type) {
                        1 -> {
                            //保存当前播放的媒体ID
                            MMKVTenantOwner.playingAtMusicId = this!!.songId;
                            StatisticsHelper.startMusicPlayer(
                                songId = this.songId,
                                songName = this.songName,
                                songLength = this.duration.toInt()
                            )
                        }

                        2 -> {
                            //记录当前播放的广播ID
                            MMKVTenantOwner.replayId = this!!.songId
                            StatisticsHelper.startBroadcastPlayer(
                                radioId = this.getRadioId(),
                                radioName = this.getRadioName()
                            )
                        }
                    }
                }

                "SWITCH" -> {
                    // SWITCH works on lastSongInfo, the song being left. Its playing position at
                    // the moment of the switch becomes wantedDuration, so the stop statistic is
                    // charged to the old song.
                    stage.lastSongInfo.apply {
                        when (this?.type) {
                            //切换前的媒体停止播放统计
                            1 -> StatisticsHelper.stopMusicPlayer(
                                songId = this!!.songId,
                                songName = this.songName,
                                songLength = this.duration.toInt(),
                                wantedDuration = stage.lastSongPlayingPosition.toInt()
                            )

                            2 -> {
                                //记录切换后的广播ID
                                MMKVTenantOwner.replayId = stage.songInfo?.songId
                                StatisticsHelper.stopBroadcastPlayer(
                                    radioId = this!!.getRadioId(),
                                    radioName = this.getRadioName()
                                )
                            }
                        }
                    }
                }

                "IDLE" -> stage.songInfo.apply {
                    when (this?.type) {
                        //列表只有一首媒体时才上报停止统计
                        1 -> if (MusicPlayerManager.isOnlySingle()) {
                            StatisticsHelper.stopMusicPlayer(
                                songId = this!!.songId,
                                songName = this.songName,
                                songLength = this.duration.toInt(),
                                wantedDuration = MusicPlayerManager.getPlayingPosition().toInt()
                            )
                        }

                        2 -> StatisticsHelper.stopBroadcastPlayer(
                            radioId = this!!.getRadioId(),
                            radioName = this.getRadioName()
                        )
                    }
                }

                "ERROR" -> stage.songInfo.apply {
                    // On ERROR, the reported position is read from the player at callback time,
                    // not taken from the stage object.
                    when (this?.type) {
                        //当前播放错误就是媒体的时候才需要处理统计信息
                        1 -> StatisticsHelper.stopMusicPlayer(
                            songId = this!!.songId,
                            songName = this.songName,
                            songLength = this.duration.toInt(),
                            wantedDuration = MusicPlayerManager.getPlayingPosition().toInt()
                        )

                        2 -> StatisticsHelper.stopBroadcastPlayer(
                            radioId = this!!.getRadioId(),
                            radioName = this.getRadioName()
                        )
                    }
                }
                "PAUSE" -> stage.songInfo.apply {
                    // PAUSE uses the same stop reporting as ERROR, so a later PLAYING stage for
                    // the same song begins a new statistic.
                    when (this?.type) {
                        //当前播放暂停就是媒体的时候才需要处理统计信息
                        1 -> StatisticsHelper.stopMusicPlayer(
                            songId = this!!.songId,
                            songName = this.songName,
                            songLength = this.duration.toInt(),
                            wantedDuration = MusicPlayerManager.getPlayingPosition().toInt()
                        )

                        2 -> StatisticsHelper.stopBroadcastPlayer(
                            radioId = this!!.getRadioId(),
                            radioName = this.getRadioName()
                        )
                    }
                }
            }
        }


    }


}
