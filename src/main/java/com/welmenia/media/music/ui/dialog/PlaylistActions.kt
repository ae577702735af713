/*
 * Empties the player's queue and its saved copy, called from the playlist dialog.
 */
package com.welmenia.media.music.ui.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.style.music.MusicPlayerManager
import kotlinx.coroutines.launch

/** Clears the queue and the saved play list; playback stops and the dialog closes. */
internal fun PlaylistDialog.clearPlaylistAction() {
    MusicPlayerManager.stopMusic()
    MusicPlayerManager.clearPlayList()
    (context.getActivity() as? FragmentActivity)?.lifecycleScope?.launch {
        // Runs in the host activity's lifecycleScope; without a FragmentActivity host, the saved
        // list is left as it is.
        MusicPlayerManager.clearDatabasePlaylist()
    }
    // Closes at once, without waiting for the database clear.
    dismiss()
}
