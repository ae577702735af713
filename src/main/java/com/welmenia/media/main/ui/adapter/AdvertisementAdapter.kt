/*
 * Binds each banner page's ad image, loading a downloaded copy from disk when one exists and the
 * remote image address otherwise.
 */
package com.welmenia.media.main.ui.adapter

import com.welmenia.media.adapter.BannerBindingAdapter
import com.welmenia.media.extensions.isFile
import com.welmenia.media.extensions.toFile
import com.welmenia.media.factory.imageloader.loadGlide
import com.welmenia.media.main.databinding.MainGuideItemBinding
import com.welmenia.media.main.model.AdItem
import com.welmenia.media.utils.download.getDownloadFilePath

internal class AdvertisementAdapter(val list: List<AdItem>) :
    BannerBindingAdapter<AdItem, MainGuideItemBinding>(list) {

  override fun onBind(binding: MainGuideItemBinding, data: AdItem, position: Int) {
    // The cache check looks at the file path derived from the image address, so only an image
    // already downloaded there is loaded locally.
    data.imageUrl?.getDownloadFilePath().let {
      // Prefer the locally cached file, fall back to the remote image
      if (it.isFile()) {
        binding.image.loadGlide(data = it.toFile()) { }
      } else {
        binding.image.loadGlide(data = data.imageUrl) { }
      }
    }
  }
}
