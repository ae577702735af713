/*
 * Music screen requests. Each ...Block extension fetches through MusicService, applies its side
 * effect on the view model, and reports the outcome through load into one of the model's UiState
 * LiveData. shuffleRequest and seatAlbumsRequest bypass load, so their failures reach the caller.
 * post uses setValue, which LiveData allows only on the main thread, so the Block functions must
 * run there.
 */
package com.welmenia.media.music.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welmenia.media.music.api.MusicService
import com.welmenia.media.music.api.MusicService.Companion.data
import com.welmenia.media.music.model.MusicDetailModel
import com.welmenia.media.music.model.SourceAlbumModel
import com.welmenia.media.network.state.UiState
import kotlinx.coroutines.CancellationException

/** The view model's states are its LiveData, set here as the model sets them. */
private fun <T> LiveData<UiState<T>>.post(state: UiState<T>) {
    (this as MutableLiveData<UiState<T>>).value = state
}

/**
 * The block's side effect (addPlayList, updateMusic) runs before Success is posted, so observers
 * find it already applied; a null result marks a failure.
 */
private suspend fun <T> MusicMainViewModel.load(target: LiveData<UiState<T>>, block: suspend () -> T): T? = try {
    block().also { target.post(UiState.Success(it)) }
} catch (e: CancellationException) {
    // Rethrown so a cancelled coroutine stops instead of being reported as an Error state.
    throw e
} catch (e: Throwable) {
    // Any other failure, whether from the request, data() or the side effect, becomes the target's
    // Error and is not rethrown.
    target.post(UiState.Error(e))
    null
}

/** A random track. */
internal suspend fun shuffleRequest(): MusicDetailModel = MusicService.get().getRandomMusic().data()

/** The albums the track is in. */
internal suspend fun seatAlbumsRequest(musicId: String): List<SourceAlbumModel> =
    MusicService.get().getMusicAlbums(musicId).data()

/** The track [jumpId] goes to the front of the play list; musicUiState gets it to play. */
internal suspend fun MusicMainViewModel.getMusicInfoAddPlaylistBlock(jumpId: String?) {
    load(musicUiState) { MusicService.get().getMusicDetail(jumpId).data().also { addPlayList(it) } }
}

/** The details of track [jumpId] for infoUiState; the saved row takes its current data. */
internal suspend fun MusicMainViewModel.getMusicInfoBlock(jumpId: String?) {
    load(infoUiState) { MusicService.get().getMusicDetail(jumpId).data().also { updateMusic(it) } }
}

/** The track's interactions and related tracks for interactUiState. */
internal suspend fun MusicMainViewModel.getMusicInteractBlock(model: MusicDetailModel) {
    load(interactUiState) { MusicService.get().getMusicRelated(model.id).data() }
}

/** All tracks of album [albumId] in [playAlbumListOrder] go to the play list; albumUiState gets them. */
internal suspend fun MusicMainViewModel.getAlbumAllMusicAddPlaylistBlock(albumId: String?, playAlbumListOrder: Int) {
    load(albumUiState) {
        MusicService.get().getAlbumAllMusic(albumId, playAlbumListOrder).data().also { addAlbumPlayList(it) }
    }
}
