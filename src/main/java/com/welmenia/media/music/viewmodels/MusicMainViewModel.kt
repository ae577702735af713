/*
 * Backs the music screens by keeping the player's play list in step with a local song table and by
 * exposing request results as LiveData of UiState. Play-list edits change MusicPlayerManager's
 * list at once, then write the same songs to MusicRepository in a viewModelScope coroutine, so the
 * stored copy can briefly lag behind the in-memory list. Network results go through requestReal,
 * whose success and error callbacks post into the matching private MutableLiveData. Every
 * DefaultViewModelInterface member passes its arguments unchanged to the instance returned by
 * getDefaultViewModel.
 */
package com.welmenia.media.music.viewmodels

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.scopeNetLife
import androidx.lifecycle.viewModelScope

import com.drake.net.scope.AndroidScope
import com.welmenia.media.model.BaseModel
import com.welmenia.media.music.model.MusicDetailModel
import com.welmenia.media.music.model.MusicRelatedModel
import com.welmenia.media.music.model.SourceAlbumModel
import com.welmenia.media.music.utils.musicDetail2MusicDB
import com.welmenia.media.music.utils.musicDetail2Song
import com.welmenia.media.music.utils.updateSong
import com.welmenia.media.network.state.UiState
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel2
import com.welmenia.media.style.model.AuthCodeModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import com.welmenia.media.style.music.MusicPlayerManager
import com.welmenia.media.style.music.model.MusicInfo
import com.welmenia.media.style.music.repo.MusicRepository

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class MusicMainViewModel : BaseViewModel2(), DefaultViewModelInterface {
    /**
     * Shared implementation that every override at the end of the class forwards to, so their
     * behaviour is decided there, not here.
     */
    private val defaultViewModel = getDefaultViewModel()


    /**
     * Created on first access, so a view model that never touches the song table never builds a
     * repository.
     */
    private val daoRepository by lazy { MusicRepository() }


    /**
     * Each mutable holder is private and paired with a read-only LiveData view, so only this class
     * can post states while screens only observe.
     */
    private val _shuffleUiState =
        MutableLiveData<UiState<MusicDetailModel>>()
    val shuffleUiState: LiveData<UiState<MusicDetailModel>> = _shuffleUiState

    private val _musicUiState =
        MutableLiveData<UiState<MusicDetailModel>>()
    val musicUiState: LiveData<UiState<MusicDetailModel>> = _musicUiState

    private val _infoUiState = MutableLiveData<UiState<MusicDetailModel>>()
    val infoUiState: LiveData<UiState<MusicDetailModel>> = _infoUiState

    private val _albumUiState =
        MutableLiveData<UiState<List<MusicDetailModel>>>()
    val albumUiState: LiveData<UiState<List<MusicDetailModel>>> = _albumUiState

    private val _interactUiState =
        MutableLiveData<UiState<MusicRelatedModel>>()
    val interactUiState: LiveData<UiState<MusicRelatedModel>> = _interactUiState

    /**
     * Receives the outcome of getMusicSeatAlbums, either the list of albums or the error.
     */
    private val _seatAlbumUiState = MutableLiveData<UiState<List<SourceAlbumModel>>>()
    val seatAlbumUiState: LiveData<UiState<List<SourceAlbumModel>>> = _seatAlbumUiState


    //======================播放列表相关 begin======================
    fun hasPlaylist(): Boolean {
        // True once the manager's list holds at least one song, whether or not anything is
        // playing.
        val playList = MusicPlayerManager.getPlayList()
        return playList.isNotEmpty()
    }

    fun addAlbumPlayList(list: List<MusicDetailModel>) {
        val playList = MusicPlayerManager.getPlayList()
        // Inserting the whole batch at index 0 keeps the album's own order ahead of older entries,
        // e.g. a play list [X] plus an album [A, B] becomes [A, B, X].
        playList.addAll(0, list.map { data -> data.musicDetail2Song() })
        // The list is edited in place and then handed back, so the player learns about the whole
        // batch in one update.
        MusicPlayerManager.updatePlayList(playList)
        viewModelScope.launch {
            // Rows are inserted one at a time in album order inside a single coroutine, and this
            // runs after the in-memory list has already changed.
            list.forEach { data ->
                daoRepository.insert(data.musicDetail2MusicDB())
            }
        }
    }

    fun addPlayList(
        info: MusicDetailModel
    ) {
        val model = info
        // Position 0 puts the new song at the head of the play list.
        MusicPlayerManager.addSongInfo(model.musicDetail2Song(), 0)
        viewModelScope.launch {
            daoRepository.insert(model.musicDetail2MusicDB())
        }
    }

    fun updateMusic(info: MusicDetailModel) {
        viewModelScope.launch {
            val songId = info.id
            val song = daoRepository.getById(songId)
            // With no stored row for this id, song is null and nothing is written, so this only
            // refreshes songs that were already saved.
            val updateSong = song?.updateSong(info)
            updateSong?.let {
                daoRepository.update(it)
            }
        }
    }

    fun deleteMusic(
        songId: String
    ) {
        // Only the database row is removed; the in-memory play list is left as it is.
        viewModelScope.launch {
            daoRepository.deleteById(songId)
        }
    }

    /**
     * Suspending, so callers must run in a coroutine; a null id is passed straight to the
     * repository.
     */
    suspend fun getMusicInfoById(songId: String?): MusicInfo? {
        return daoRepository.getById(songId)
    }


    fun getShuffleMusic() {
        viewModelScope.launch {
            // The explicit receiver picks this view model's requestReal rather than one visible on
            // the coroutine scope.
            this@MusicMainViewModel.requestReal(
                { shuffleRequest() },
                { _shuffleUiState.value = UiState.Success(it) },
                { _shuffleUiState.value = UiState.Error(it) }
            )
        }
    }

    fun getMusicInfoAddPlaylist(jumpId: String?) {
        viewModelScope.launch {
            getMusicInfoAddPlaylistBlock(jumpId)
        }
    }

    /**
     * The default is evaluated on each call, so with no argument it fetches the song that is
     * playing at that moment.
     */
    fun getCurPlayingMusicInfo(jumpId: String? = MusicPlayerManager.getNowPlayingSongId()) {
        getMusicInfo(jumpId)
    }

    /**
     * Holds the most recent info request so the next call can cancel it.
     */
    private var mMusicInfoScope: AndroidScope? = null

    var curMusicId: String? = null
    /**
     * 获取音乐信息，先取消上一次未完成的请求
     */
    private fun getMusicInfo(jumpId: String?) {
        mMusicInfoScope?.cancel()
        // scopeNetLife ties the request to this view model's lifetime, and cancelling the earlier
        // scope means only the newest song's result arrives when the user switches tracks quickly.
        mMusicInfoScope = scopeNetLife {
            getMusicInfoBlock(jumpId)
        }.catch {
            // errors of the info request are ignored
        }
    }


    fun getMusicInteract(
        model: MusicDetailModel
    ) {
        viewModelScope.launch {
            getMusicInteractBlock(model)
        }
    }

    fun getAlbumAllMusicAddPlaylist(
        albumId: String?,
        playAlbumListOrder: Int
    ) {
        viewModelScope.launch {
            // The order value is passed by name, which keeps it from being mistaken for another
            // Int parameter.
            getAlbumAllMusicAddPlaylistBlock(
                albumId,
                playAlbumListOrder = playAlbumListOrder
            )
        }
    }


    fun addReadCount(musicId: String) {
        viewModelScope.launch {
            // Calls the suspending override below with a fixed content type of 32; this
            // one-argument overload does not suspend, so it launches the coroutine itself.
            addReadCount(musicId, 32)
        }
    }

    /**
     * 获取歌曲所在的专辑列表
     *
     */
    fun getMusicSeatAlbums(musicId: String) {
        viewModelScope.launch {
            // Success posts the album list and failure posts the error, so observers always get
            // exactly one terminal state per call.
            this@MusicMainViewModel.requestReal(
                { seatAlbumsRequest(musicId) },
                { _seatAlbumUiState.value = UiState.Success(it) },
                { _seatAlbumUiState.value = UiState.Error(it) }
            )
        }
    }




    //======================播放列表相关 end======================

    override suspend fun addReadCount(
      contentId: String,
      contentType: Int
    ) {
        // The counting itself is done by the shared implementation; this override adds nothing.
        defaultViewModel.addReadCount(contentId, contentType)
    }

    override fun getContentStatistics(ids: List<String>): Flow<List<ContentStatistics>> {
        return defaultViewModel.getContentStatistics(ids)
    }

    override fun getInteractionStatus(contentId: String): Flow<InteractiveModel> {
        return defaultViewModel.getInteractionStatus(contentId)
    }

    override fun getInteractionStatusAsync(contentId: String): Deferred<BaseModel<InteractiveModel>> {
        return defaultViewModel.getInteractionStatusAsync(contentId)
    }

    override fun getMyIntegral(): Flow<Int> {
        return defaultViewModel.getMyIntegral()
    }

    override suspend fun getShareConfig() {
        defaultViewModel.getShareConfig()
    }

    override fun sendCode(phone: String, codeType: String): Flow<AuthCodeModel> {
        return defaultViewModel.sendCode(phone, codeType)
    }

    override suspend fun updateCollectStatus(
      contentId: String,
      contentType: Int,
      sourceName: String,
      isCollect: Boolean,
      onSuccess: (Boolean) -> Unit,
      onStart: () -> Unit,
      onError: (Throwable) -> Unit
    ) {
        // Callbacks go through unchanged, so onStart, onSuccess and onError fire from the shared
        // implementation and not from this class.
        defaultViewModel.updateCollectStatus(
            contentId,
            contentType,
            sourceName,
            isCollect,
            onSuccess,
            onStart,
            onError
        )
    }

    override fun updateFollowState(
        context: Context,
        groupId: String,
        isFollow: Boolean,
        onSuccess: (Boolean) -> Unit,
        onStart: () -> Unit,
        onError: (String?) -> Unit
    ) {
        // The Context is forwarded unchanged, and this class keeps no reference to it.
        defaultViewModel.updateFollowState(context, groupId, isFollow, onSuccess, onStart, onError)
    }

    override suspend fun updateLike(
      contentId: String,
      sourceName: String,
      contentType: Int,
      isLike: Boolean,
      isRepeat: Boolean?,
      virtualLike: Int?,
      onSuccess: (Boolean, LikeStatusModel) -> Unit,
      onStart: () -> Unit,
      onError: (Throwable) -> Unit
    ) {
        // The optional isRepeat and virtualLike values are forwarded as given, including null.
        defaultViewModel.updateLike(
            contentId,
            sourceName,
            contentType,
            isLike,
            isRepeat,
            virtualLike,
            onSuccess,
            onStart,
            onError
        )
    }

    override fun updateUserInfo(): Flow<Boolean> {
        return defaultViewModel.updateUserInfo()
    }

    override suspend fun updateVote(
        params: Map<String, Any>,
        onSuccess: (LikeStatusModel) -> Unit,
        onStart: () -> Unit,
        onError: (String?) -> Unit
    ) {
        // The params map is forwarded without any checks, so its keys and values must already be
        // in the form the shared implementation expects.
        defaultViewModel.updateVote(params, onSuccess, onStart, onError)
    }
}
