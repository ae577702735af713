/*
 * Two lists share PlaylistAdapter: the live queue from MusicPlayerManager and the saved play
 * records from MusicDaoProvider's repository. Both play a tapped row by songId. The queue list
 * also deletes a song from the player and the database together. Each fills its adapter once in
 * onViewCreated, so it shows the state at that moment.
 */
package com.welmenia.media.music.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzx.starrysky.SongInfo
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.music.R
import com.welmenia.media.music.databinding.MusicFragmentPlaylistBinding
import com.welmenia.media.music.ui.adapter.PlaylistAdapter
import com.welmenia.media.style.music.MusicDaoProvider
import com.welmenia.media.style.music.MusicPlayerManager
import com.welmenia.media.style.music.model.MusicInfo
import kotlinx.coroutines.launch

/** The player's queue: a tap plays the track, its delete button takes it out of the queue. */
class PlaylistFragment : BaseLazyFragment(R.layout.music_fragment_playlist) {

    private val adapter = PlaylistAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = MusicFragmentPlaylistBinding.bind(view)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Plays the tapped song, then redraws every row.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { MusicPlayerManager.playMusicById(it.songId) }
            adapter.notifyDataSetChanged()
        }
        // Every queue entry with that songId is removed, but only the tapped row leaves the
        // adapter. The database delete runs in the fragment's lifecycleScope.
        adapter.addOnItemChildClickListener(R.id.ivDelete) { _, _, position ->
            adapter.getItem(position)?.let { item ->
                val list = MusicPlayerManager.getPlayList().filterNot { it.songId == item.songId }
                MusicPlayerManager.updatePlayList(list.toMutableList())
                lifecycleScope.launch { MusicDaoProvider.repository().deleteById(item.songId) }
                adapter.removeAt(position)
            }
        }
        // The queue's SongInfo items are copied into MusicInfo rows, the type the adapter shows.
        adapter.submitList(MusicPlayerManager.getPlayList().map { it.toMusicInfo() })
    }
}

/** The tracks played before (the saved play list), newest first; a tap plays the track again. */
class PlayRecordFragment : BaseLazyFragment(R.layout.music_fragment_playlist) {

    private val adapter = PlaylistAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = MusicFragmentPlaylistBinding.bind(view)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { MusicPlayerManager.playMusicById(it.songId) }
        }
        lifecycleScope.launch {
            // getSortedAll's order is flipped: stored a, b, c show as c, b, a.
            adapter.submitList(MusicDaoProvider.repository().getSortedAll().reversed())
        }
    }
}

/**
 * Copies seven fields by name from the player's song into a saved-list row.
 */
private fun SongInfo.toMusicInfo() = MusicInfo(
    songId = songId, songUrl = songUrl, songName = songName, artist = artist, songCover = songCover,
    duration = duration, type = type,
)
