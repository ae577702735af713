/*
 * Opens the content rows of a media page. On a tap it reads the Record at that position and sends
 * type "2" to the single-video player and every other type to the details page, using the
 * fragment's context.
 */
package com.welmenia.media.news.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.provider.video.startVideoSingleTikTok
import com.welmenia.media.style.common.startDetails

/**
 * Holding the fragment lets requireContext be called at tap time, which throws if the fragment is
 * no longer attached.
 */
class AnchorContentClickListener(
  private val adapter: BaseQuickAdapter<*, *>,
  private val fragment: MediaPersonalListFragment,
) : OnItemClickListener {
  /**
   * The adapter given at construction must hold MediaInfoPageModel.Record items, or the cast
   * fails.
   */
  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    // The item comes from the constructor's adapter, not the callback's one, and a missing
    // position gives null rather than throwing.
    val item = this.adapter.getItemOrNull(position) as MediaInfoPageModel.Record?
    // Type "2" items open in the single-video player, everything else in the details page
    if (item?.type == "2") {
      // item is smart-cast to non-null here, since a null item's type cannot equal "2".
      startVideoSingleTikTok(item.tikTokOptions())
    } else {
      // A null item still opens details, with null module, id and title; contentOf is always "2"
      // here.
      startDetails(
        context = this.fragment.requireContext(),
        jumpType = "2",
        jumpContentType = item?.type,
        jumpId = item?.id,
        title = item?.title,
      )
    }
  }
}
