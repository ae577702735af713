/*
 * Runs the music player screen over the shared MusicPlayerManager. onCreate closes any radio
 * screen and wires the buttons. It then picks what to play in a fixed order: a JSON track list,
 * then a single jumpId, then the existing queue, and otherwise a random track. The view model's
 * LiveData answers feed back into the player by song id and into the screen through the like
 * count. The player's state listener drives the cover, titles and play button through showSong.
 */
package com.welmenia.media.music.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.lzx.starrysky.SongInfo
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.music.R
import com.welmenia.media.music.databinding.MusicActivityPlayBinding
import com.welmenia.media.music.model.MusicDetailModel
import com.welmenia.media.music.ui.dialog.PlaylistDialog
import com.welmenia.media.music.viewmodels.MusicMainViewModel
import com.welmenia.media.network.state.UiState
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.music.MusicPlayerManager

/**
 * The music player: the track playing, play/pause, next, a random track, its likes, and the play
 * list. It opens with an album's tracks (album screen), one track (jumpId, content type 32), or
 * what is queued already (the player tab item); with nothing queued it plays a random track.
 */
class MusicPlayActivity : BaseActivity(R.layout.music_activity_play) {

    @JvmField
    var jumpId: String? = null

    /**
     * The keys in the companion match these field names: musicList and position.
     */
    @JvmField
    var musicList: String? = null

    @JvmField
    var position: Int = 0

    internal val binding: MusicActivityPlayBinding by viewBinding()
    internal val viewModel: MusicMainViewModel by viewModels()

    /**
     * The song whose details were last fetched; it lets showSong skip repeats.
     */
    private var shownId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One player screen at a time: the radio station shares the one global player.
        ActivityUtils.finishActivity(RadioStationActivity::class.java)
        MMKVTenantOwner.playType = 1
        // Observers are attached before the branch below starts any request.
        observe()
        binding.ivPlay.throttleClick {
            if (MusicPlayerManager.isPlaying()) MusicPlayerManager.pauseMusic() else MusicPlayerManager.restoreMusic()
        }
        binding.ivNext.throttleClick { MusicPlayerManager.skipToNext() }
        binding.ivShuffle.throttleClick { viewModel.getShuffleMusic() }
        binding.ivPlaylist.throttleClick {
            XPopup.Builder(this).asCustom(PlaylistDialog(this)).show()
        }
        // A missing list gives null, which falls through to the next case.
        val tracks: List<MusicDetailModel>? = musicList?.let {
            Gson().fromJson(it, object : TypeToken<List<MusicDetailModel>>() {}.type)
        }
        when {
            !tracks.isNullOrEmpty() -> {
                MusicPlayerManager.clearPlayList()
                viewModel.addAlbumPlayList(tracks)
                // The index is clamped to the list. With five tracks, position 7 plays the fifth
                // and -1 plays the first.
                MusicPlayerManager.playMusicById(tracks[position.coerceIn(tracks.indices)].id)
            }
            // The answer comes back through musicUiState, whose observer plays it by id.
            !jumpId.isNullOrEmpty() -> viewModel.getMusicInfoAddPlaylist(jumpId)
            viewModel.hasPlaylist() -> {
                // Starts the queue from its first song only when no song is current.
                if (MusicPlayerManager.getNowPlayingSongId() == null) MusicPlayerManager.playMusic(MusicPlayerManager.getPlayList(), 0)
                viewModel.getCurPlayingMusicInfo()
            }
            else -> viewModel.getShuffleMusic()
        }
        // Shows the current song now; later changes arrive through the play-state listener.
        MusicPlayerManager.getNowPlayingSongInfo()?.let { showSong(it) }
    }

    private fun observe() {
        viewModel.musicUiState.observe(this) {
            if (it is UiState.Success) MusicPlayerManager.playMusicById(it.data.id)
            if (it is UiState.Error) toast(R.string.music_play_error)
        }
        viewModel.shuffleUiState.observe(this) {
            when (it) {
                is UiState.Success -> {
                    // The random track joins the queue before it is played by id.
                    viewModel.addPlayList(it.data)
                    MusicPlayerManager.playMusicById(it.data.id)
                }
                is UiState.Error -> toast(it.throwable?.message)
                else -> Unit
            }
        }
        viewModel.infoUiState.observe(this) {
            // Details come first, then interactions: each info success asks for the counts of that
            // track.
            if (it is UiState.Success) viewModel.getMusicInteract(it.data)
        }
        viewModel.interactUiState.observe(this) {
            if (it is UiState.Success) {
                // A missing count shows as 0.
                val count = it.data.interactiveModel?.statistics?.likeCount ?: 0
                binding.tvLikeCount.text = count.toString()
            }
        }
        // Only the stage "PLAYING" selects the play button; any other stage clears it.
        MusicPlayerManager.setOnPlayStateListener(this) { stage ->
            binding.ivPlay.isSelected = stage.stage == "PLAYING"
            stage.songInfo?.let { showSong(it) }
        }
    }

    /** Shows the track; a new track also gets its details, likes and a read count. */
    private fun showSong(song: SongInfo) {
        binding.tvSongName.text = song.songName
        binding.tvArtist.text = song.artist
        // Repeated states of the same song only refresh the texts, so details and the read count
        // are sent once per song id.
        if (song.songId == shownId) return
        shownId = song.songId
        binding.ivCover.loadImage(song.songCover, R.mipmap.pic_placeholder_avatar, R.mipmap.pic_placeholder_avatar)
        viewModel.getCurPlayingMusicInfo(song.songId)
        viewModel.addReadCount(song.songId)
    }

    companion object {
        const val MUSIC_LIST = "musicList"
        const val POSITION = "position"
    }
}
