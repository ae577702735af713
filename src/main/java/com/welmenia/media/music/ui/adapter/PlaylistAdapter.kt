/*
 * Binds each playlist row and shows its playback state as reported by MusicPlayerManager. The
 * current song, if playing, gets a running animated indicator, a visible accent bar and
 * primary-colored text. If it is paused, it keeps the indicator and bar but the animation is
 * stopped. Every other row hides both and uses the default text color. Duration is converted from
 * milliseconds to seconds before formatting.
 */
package com.welmenia.media.music.ui.adapter

import android.graphics.drawable.AnimationDrawable
import android.view.View
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.music.R
import com.welmenia.media.music.databinding.MusicPlaylistItemBinding
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.getLiveGif
import com.welmenia.media.style.music.MusicPlayerManager
import com.welmenia.media.style.music.model.MusicInfo
import com.welmenia.media.theme.SkinTheme

class PlaylistAdapter : BaseQuickBindingAdapter<MusicInfo, MusicPlaylistItemBinding>() {
    override fun onBindViewHolder(
        binding: MusicPlaylistItemBinding,
        position: Int,
        item: MusicInfo?
    ) {
        binding.tvSongName.text = item?.songName
        // For example, a duration of 215000 becomes "215" before formatVideoTime. A null item or
        // duration shows an empty string.
        binding.tvSongTime.text = item?.duration?.let { (it / 1000).toString().formatVideoTime() } ?: ""
        binding.ivDelete.visibility = View.VISIBLE
        binding.step.setBackgroundColor(SkinTheme.colorPrimary())
        binding.ivPlaying.setImageDrawable(getLiveGif())
        // The cast yields null if getLiveGif returns something other than an AnimationDrawable,
        // and then start and stop are skipped.
        val animationDrawable = binding.ivPlaying.drawable as? AnimationDrawable
        val isPlaying = MusicPlayerManager.isCurrMusicIsPlaying(item?.songId)
        val isPause = MusicPlayerManager.isCurrMusicIsPaused(item?.songId)
        // Playing is checked first, so if both flags are true the playing branch wins.
        if (isPlaying) {
            animationDrawable?.start()
            binding.ivPlaying.visibility = View.VISIBLE
            binding.step.visibility = View.VISIBLE
            binding.tvSongName.setTextColor(SkinTheme.colorPrimary())
        } else if (isPause) {
            animationDrawable?.stop()
            binding.ivPlaying.visibility = View.VISIBLE
            binding.step.visibility = View.VISIBLE
            binding.tvSongName.setTextColor(SkinTheme.colorPrimary())
        } else {
            animationDrawable?.stop()
            binding.ivPlaying.visibility = View.GONE
            binding.step.visibility = View.GONE
            binding.tvSongName.setTextColor(R.color.app_main_text_color_90.toColorInt())
        }
    }

}
