/*
 * Supplies the album view model's request lambdas and its paged track loader, all calling
 * MusicService and unwrapping answers with data().
 */
package com.welmenia.media.music.viewmodels

import com.welmenia.media.music.api.MusicService
import com.welmenia.media.music.api.MusicService.Companion.data
import com.welmenia.media.music.model.AlbumDetail
import com.welmenia.media.music.model.ListState
import com.welmenia.media.utils.PagedCreator

/** The album's detail request: the album of the view model's id. */
internal fun getAlbumDetailOnStart(viewModel: AlbumViewModel): suspend () -> AlbumDetail =
    { MusicService.get().getAlbumDetail(viewModel.id).data() }

internal fun getAlbumDetailOnSuccess(viewModel: AlbumViewModel): (AlbumDetail) -> Unit =
    { viewModel.detailModel = it }

/**
 * A failed detail leaves detailModel null, so changeCollect does nothing.
 */
internal fun getAlbumDetailOnError(viewModel: AlbumViewModel): (Throwable) -> Unit =
    { viewModel.detailModel = null }

/**
 * Loads the page of tracks [pageModel] asks for into albumList and tells the screen with a
 * ListState; the last page sets noMoreData.
 */
internal suspend fun getAlbumMusicListPage(pageModel: PagedCreator, viewModel: AlbumViewModel) {
    try {
        val page = MusicService.get().getAlbumMusicPage(pageModel).data()
        // Replaces albumList with this page only; missing records become an empty list.
        viewModel.albumList = page.records.orEmpty()
        // Page 3 of 3 gives true, and an album with 0 pages gives true on page 1.
        viewModel.noMoreData.value = page.current >= page.pages
        viewModel.sendSingleUiState(ListState(true, data = page.records))
    } catch (e: kotlinx.coroutines.CancellationException) {
        // Cancellation is rethrown so the screen never sees it as a failed list.
        throw e
    } catch (e: Throwable) {
        viewModel.sendSingleUiState(ListState(false, e.message))
    }
}
