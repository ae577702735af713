/*
 * Reuses the TV channel list unchanged. Only the factory differs: it returns this subclass with
 * the same KEY_DATA and JUMP_ID arguments.
 */
package com.welmenia.media.news.ui.fragment.channel

import androidx.core.os.bundleOf
import com.welmenia.media.style.model.LiveModel

/** The radio stations of one tab of the channel page: the same list as the TV channels; the page plays them as audio. */
class ChannelRadioFragment : ChannelTvFragment() {

    companion object {
        fun create(data: LiveModel, jumpId: String?) = ChannelRadioFragment().apply {
            arguments = bundleOf(KEY_DATA to data, JUMP_ID to jumpId)
        }
    }
}
