// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: the player control behind StarrySky.with(). It keeps a queue, a current song and a stage;
// playing goes BUFFERING -> PLAYING (ERROR for a song without url), pause/stop go to PAUSE/IDLE, and a move
// to another song is first told as SWITCH. Every stage goes to playbackState(), to the global listener and
// (for a move) to the switch listeners. There is no decoder: the position is a clock that runs while
// PLAYING (times the speed) and stops at the song's length; songs do not end by themselves.
package com.lzx.starrysky.control

import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.lzx.starrysky.OnPlayProgressListener
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySkyInstall
import com.lzx.starrysky.manager.PlaybackStage
import com.lzx.starrysky.manager.SwitchStage
import com.lzx.starrysky.playback.FocusInfo

class PlayerControl {

    private val handler = Handler(Looper.getMainLooper())
    private val playList = mutableListOf<SongInfo>()
    private var currentIndex = -1
    private var current: SongInfo? = null
    private var stage = PlaybackStage.IDLE
    private var pausedByHand = false
    private var position = 0L
    private var resumedAt = 0L
    private var speed = 1f
    private var volume = 1f
    private var repeatMode = RepeatMode(100, false)
    private var skipMediaQueue = false
    private var cacheOpen = true
    private val progressListeners = LinkedHashMap<String, OnPlayProgressListener>()
    private val switchListeners = LinkedHashMap<String, (SwitchStage) -> Unit>()
    private val playbackState = MutableLiveData<PlaybackStage>()
    private val focusState = MutableLiveData<FocusInfo>()
    private var timedOff: Runnable? = null

    // ---------------------------------------------------------------- listening

    fun playbackState(): MutableLiveData<PlaybackStage> = playbackState

    fun focusStateChange(): MutableLiveData<FocusInfo> = focusState

    fun setOnPlayProgressListener(listener: OnPlayProgressListener, tag: String) {
        progressListeners[tag] = listener
    }

    fun removeProgressListener(tag: String) {
        progressListeners.remove(tag)
    }

    fun addPlaySwitchListener(tag: String, listener: (SwitchStage) -> Unit) {
        switchListeners[tag] = listener
    }

    fun removePlaySwitchListener(tag: String) {
        switchListeners.remove(tag)
    }

    // ---------------------------------------------------------------- playing

    fun playMusic(mediaList: List<SongInfo>, index: Int) {
        playList.clear()
        playList.addAll(mediaList)
        playAt(index)
    }

    fun playMusicById(songId: String?) {
        playAt(playList.indexOfFirst { it.songId == songId })
    }

    fun pauseMusic() {
        if (stage == PlaybackStage.PLAYING || stage == PlaybackStage.BUFFERING) {
            position = getPlayingPosition()
            pausedByHand = true
            dispatch(PlaybackStage(PlaybackStage.PAUSE, current))
        }
    }

    fun restoreMusic() {
        when {
            stage == PlaybackStage.PAUSE -> {
                resumedAt = SystemClock.uptimeMillis()
                pausedByHand = false
                dispatch(PlaybackStage(PlaybackStage.PLAYING, current))
            }
            stage == PlaybackStage.IDLE || stage == PlaybackStage.ERROR -> playAt(currentIndex)
        }
    }

    fun replayCurrMusic() {
        playAt(currentIndex)
    }

    fun stopMusic() {
        if (current != null && stage != PlaybackStage.IDLE) {
            position = getPlayingPosition()
            dispatch(PlaybackStage(PlaybackStage.IDLE, current))
            position = 0
            focusState.update(FocusInfo(current, AudioManager.AUDIOFOCUS_LOSS))
        }
    }

    /** Drops the current song (the queue stays). */
    fun clearMusic() {
        stopMusic()
        current = null
        currentIndex = -1
    }

    fun seekTo(pos: Long, isPlayWhenPaused: Boolean) {
        position = pos.coerceAtLeast(0)
        resumedAt = SystemClock.uptimeMillis()
        if (stage == PlaybackStage.PAUSE && isPlayWhenPaused) {
            restoreMusic()
        }
        reportProgress()
    }

    /**
     * Only the repeat mode's isLoop is read, so the next song is always the following index,
     * wrapping to the first; StarrySky's shuffle mode therefore plays in queue order here.
     */
    fun skipToNext() {
        if (isSkipToNextEnabled()) {
            playAt(if (currentIndex + 1 < playList.size) currentIndex + 1 else 0)
        }
    }

    fun isSkipToNextEnabled(): Boolean =
        !skipMediaQueue && playList.size > 1 && (currentIndex + 1 < playList.size || repeatMode.isLoop)

    fun skipToPrevious() {
        if (isSkipToPreviousEnabled()) {
            playAt(if (currentIndex > 0) currentIndex - 1 else playList.size - 1)
        }
    }

    fun isSkipToPreviousEnabled(): Boolean =
        !skipMediaQueue && playList.size > 1 && (currentIndex > 0 || repeatMode.isLoop)

    /**
     * Stops (or pauses) after [time] ms; 0 or less cancels. [isFinishCurrSong] changes nothing here, since
     * songs do not end by themselves.
     */
    fun stopByTimedOff(time: Long, isPause: Boolean, isFinishCurrSong: Boolean) {
        timedOff?.let { handler.removeCallbacks(it) }
        timedOff = null
        if (time <= 0) {
            return
        }
        val task = Runnable {
            timedOff = null
            if (isPause) pauseMusic() else stopMusic()
        }
        timedOff = task
        handler.postDelayed(task, time)
    }

    // ---------------------------------------------------------------- speed, volume, modes

    fun getPlaybackSpeed(): Float = speed

    /** Sets the speed to [multiple], or multiplies the current speed by it when [refer] is true. */
    fun onDerailleur(refer: Boolean, multiple: Float) {
        position = getPlayingPosition()
        resumedAt = SystemClock.uptimeMillis()
        speed = if (refer) speed * multiple else multiple
    }

    fun fastForward(speed: Float) {
        if (speed > 0) onDerailleur(true, speed)
    }

    fun rewind(speed: Float) {
        if (speed > 0) onDerailleur(true, 1 / speed)
    }

    fun getVolume(): Float = volume

    fun setVolume(volume: Float) {
        // Only stored and read back by getVolume; nothing plays, so unlike StarrySky no player's
        // output level changes.
        this.volume = volume.coerceIn(0f, 1f)
    }

    fun setRepeatMode(mode: Int, isLoop: Boolean) {
        repeatMode = RepeatMode(mode, isLoop)
    }

    fun getRepeatMode(): RepeatMode = repeatMode

    fun skipMediaQueue(isSkipMediaQueue: Boolean) {
        skipMediaQueue = isSkipMediaQueue
    }

    fun cacheSwitch(isOpen: Boolean) {
        // Only stored; the stub loads nothing, so unlike StarrySky no media cache is turned on or
        // off.
        cacheOpen = isOpen
    }

    // ---------------------------------------------------------------- state

    fun isPlaying() = stage == PlaybackStage.PLAYING

    fun isPaused() = stage == PlaybackStage.PAUSE

    fun isPausedByHand() = stage == PlaybackStage.PAUSE && pausedByHand

    fun isIdle() = stage == PlaybackStage.IDLE

    fun isBuffering() = stage == PlaybackStage.BUFFERING

    fun isCurrMusicIsPlaying(songId: String?) = isCurrMusicIsPlayingMusic(songId) && isPlaying()

    fun isCurrMusicIsPaused(songId: String?) = isCurrMusicIsPlayingMusic(songId) && isPaused()

    fun isCurrMusicIsIdea(songId: String?) = isCurrMusicIsPlayingMusic(songId) && isIdle()

    fun isCurrMusicIsBuffering(songId: String?) = isCurrMusicIsPlayingMusic(songId) && isBuffering()

    /** True if [songId] is the current song, in whatever stage. */
    fun isCurrMusicIsPlayingMusic(songId: String?) = current != null && current?.songId == songId

    fun getNowPlayingSongInfo(): SongInfo? = current

    fun getNowPlayingSongId(): String? = current?.songId

    fun getNowPlayingSongUrl(): String? = current?.songUrl

    fun getNowPlayingIndex(): Int = currentIndex

    fun getDuration(): Long = current?.duration ?: 0L

    fun getPlayingPosition(): Long {
        val now = if (stage == PlaybackStage.PLAYING) {
            position + ((SystemClock.uptimeMillis() - resumedAt) * speed).toLong()
        } else {
            position
        }
        val duration = getDuration()
        return if (duration > 0) now.coerceAtMost(duration) else now
    }

    /** Everything counts as buffered: there is nothing to load. */
    fun getBufferedPosition(): Long = getDuration().takeIf { it > 0 } ?: getPlayingPosition()

    // ---------------------------------------------------------------- queue

    fun getPlayList(): MutableList<SongInfo> = playList.toMutableList()

    fun updatePlayList(list: MutableList<SongInfo>) {
        playList.clear()
        playList.addAll(list)
        updateCurrIndex()
    }

    /** Adds the song at the end; one with the same songId is replaced. */
    fun addSongInfo(info: SongInfo) {
        playList.removeAll { it.songId == info.songId }
        playList.add(info)
        updateCurrIndex()
    }

    fun addSongInfo(index: Int, info: SongInfo) {
        playList.removeAll { it.songId == info.songId }
        playList.add(index.coerceIn(0, playList.size), info)
        updateCurrIndex()
    }

    fun clearPlayList() {
        playList.clear()
        currentIndex = -1
    }

    /** Removes the song; if it was the current one, the song now at its place plays (or all stops). */
    fun removeSongInfo(songId: String?) {
        val index = playList.indexOfFirst { it.songId == songId }
        if (index < 0) {
            return
        }
        playList.removeAt(index)
        if (current?.songId == songId) {
            if (playList.isEmpty()) clearMusic() else playAt(index.coerceAtMost(playList.size - 1))
        } else {
            updateCurrIndex()
        }
    }

    /** There is no shuffle order to rebuild; the current index is brought up to date. */
    fun updateShuffleSongList() {
        updateCurrIndex()
    }

    fun updateCurrIndex() {
        currentIndex = playList.indexOfFirst { it.songId == current?.songId }
    }

    fun release() {
        timedOff?.let { handler.removeCallbacks(it) }
        timedOff = null
        clearMusic()
        clearPlayList()
        progressListeners.clear()
        switchListeners.clear()
    }

    // ---------------------------------------------------------------- inside

    private fun playAt(index: Int) {
        val song = playList.getOrNull(index) ?: return
        val last = current
        val lastPosition = getPlayingPosition()
        current = song
        currentIndex = index
        position = 0
        pausedByHand = false
        if (last != null && last.songId != song.songId) {
            val switch = SwitchStage(last, lastPosition, song)
            switchListeners.values.toList().forEach { it(switch) }
            dispatch(PlaybackStage(PlaybackStage.SWITCH, song, last, lastPosition))
        }
        dispatch(PlaybackStage(PlaybackStage.BUFFERING, song))
        if (song.songUrl.isBlank()) {
            dispatch(PlaybackStage(PlaybackStage.ERROR, song, errorMsg = "the song has no url"))
            return
        }
        if (StarrySkyInstall.autoManagerFocus) {
            focusState.update(FocusInfo(song, AudioManager.AUDIOFOCUS_GAIN))
        }
        resumedAt = SystemClock.uptimeMillis()
        dispatch(PlaybackStage(PlaybackStage.PLAYING, song))
        reportProgress()
    }

    private fun dispatch(playbackStage: PlaybackStage) {
        if (playbackStage.stage != PlaybackStage.SWITCH) {
            stage = playbackStage.stage
        }
        playbackState.update(playbackStage)
        StarrySkyInstall.globalPlaybackStageListener?.onPlaybackStageChange(playbackStage)
    }

    /**
     * Runs only when a song starts and on seekTo, and nothing calls the progress listeners while
     * the clock runs; StarrySky reports progress on a timer during playback.
     */
    private fun reportProgress() {
        val pos = getPlayingPosition()
        val duration = getDuration()
        progressListeners.values.toList().forEach { it.onPlayProgress(pos, duration) }
    }

    private fun <T> MutableLiveData<T>.update(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
