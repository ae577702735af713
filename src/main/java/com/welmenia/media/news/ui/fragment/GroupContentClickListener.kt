/*
 * Opens the details page of whichever row is tapped, reading the row from the adapter given at
 * construction rather than the one the callback passes.
 */
package com.welmenia.media.news.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.style.common.startDetails

class GroupContentClickListener(
  private val adapter: BaseQuickAdapter<*, *>,
  private val fragment: MediaPersonalListFragment,
) : OnItemClickListener {
  /**
   * A position with no item passes null type, id and title on to startDetails.
   */
  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    // Unlike the other listener, every item type opens the details page, including null items past
    // the list end.
    val item = this.adapter.getItemOrNull(position) as MediaInfoPageModel.Record?
    startDetails(
      context = this.fragment.requireContext(),
      jumpType = "2",
      jumpContentType = item?.type,
      jumpId = item?.id,
      title = item?.title,
    )
  }
}
