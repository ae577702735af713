/*
 * Binds each album track row with a one-based serial number, the title, a compact-formatted listen
 * count and a formatted track length.
 */
package com.welmenia.media.music.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.music.R
import com.welmenia.media.music.databinding.MusicItemAlbumBinding
import com.welmenia.media.music.model.AlbumMusicModel
import com.welmenia.media.style.extensions.formatNumberCompat
import com.welmenia.media.style.extensions.formatVideoTime

class AlbumAdapter : BaseQuickAdapter<AlbumMusicModel, BaseViewHolder>(R.layout.music_item_album) {

    override fun convert(holder: BaseViewHolder, item: AlbumMusicModel) {
        val binding = MusicItemAlbumBinding.bind(holder.itemView)
        // layoutPosition is zero-based, so the first row shows "1".
        binding.tvSerialNumber.text = "${holder.layoutPosition + 1}"
        binding.tvName.text = item.title
        // A null viewCount is passed on to formatNumberCompat as null through the safe call.
        binding.tvListenNum.text = item.viewCount?.toString().formatNumberCompat()
        binding.tvTimeLong.text = item.length.formatVideoTime()
    }

}
