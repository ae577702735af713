/*
 * Binds one programme row from RadioProgramModel. The state text comes from its state code and the
 * text colour from isPlaying.
 */
package com.welmenia.media.music.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.model.RadioProgramModel
import com.welmenia.media.music.R
import com.welmenia.media.music.databinding.MusicItemRadioProgramBinding
import com.welmenia.media.theme.SkinTheme

/** The programmes of a day: time, title and state (replay, on air, to come); the playing row in the primary colour. */
class RadioStationAdapter : BaseQuickAdapter<RadioProgramModel, BaseViewHolder>(R.layout.music_item_radio_program) {

    override fun convert(holder: BaseViewHolder, item: RadioProgramModel) {
        val binding = MusicItemRadioProgramBinding.bind(holder.itemView)
        // Missing times print as empty, so a row with neither time shows just "-".
        binding.tvTime.text = "${item.timeStart.orEmpty()}-${item.timeEnd.orEmpty()}"
        binding.tvTitle.text = item.title
        // Any state other than "1" or "2", including null and "0", reads as replay.
        binding.tvState.setText(
            when (item.state) {
                "1" -> R.string.music_radio_live
                "2" -> R.string.music_radio_coming
                else -> R.string.music_radio_replay
            }
        )
        // Both branches set a colour, so a reused row never keeps the previous row's highlight. A
        // null isPlaying counts as false.
        val color = if (item.isPlaying == true) SkinTheme.colorPrimary() else R.color.app_main_text_color_90.toColorInt()
        binding.tvTitle.setTextColor(color)
        binding.tvTime.setTextColor(color)
    }
}
