/*
 * Shows the invitation posters in a banner with the invite code over each one, and keeps every
 * position's binding so a poster can later be drawn to a bitmap. shareTo renders that view, writes
 * it as a PNG to the cache and passes the path to shareImagePath.
 */
package com.welmenia.media.center.ui.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import com.welmenia.media.adapter.BannerBindingAdapter
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterItemInvitationBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.share.SharePlatform
import com.welmenia.media.style.share.shareImagePath
import java.io.File

/** The invitation posters, each with the user's [code]; a poster is shared as an image with the code on it. */
class InvitationCodeAdapter(urls: List<String>?, private val code: String?) :
    BannerBindingAdapter<String, CenterItemInvitationBinding>(urls.orEmpty()) {

    private val bound = HashMap<Int, CenterItemInvitationBinding>()

    override fun onBind(binding: CenterItemInvitationBinding, data: String, position: Int) {
        // A later bind at the same position replaces the entry, so the map holds the latest view
        // for that position.
        bound[position] = binding
        binding.ivPoster.loadImage(data, R.mipmap.pic_placeholder_3_4, R.mipmap.pic_placeholder_3_4)
        binding.tvCode.text = mContext.getString(R.string.center_invite_code, code.orEmpty())
    }

    /** Shares the poster at banner item [item] (with its code) to [platform]. */
    fun shareTo(item: Int, platform: SharePlatform) {
        // A poster that has never been bound has no entry, and sharing it does nothing.
        val view = bound[getRealPosition(item)]?.root ?: return
        // Sizes are held at 1 or more because createBitmap throws on zero, as for a view that has
        // not been laid out.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The file name is fixed, so each share overwrites the previous poster.
        val file = File(mContext.cacheDir, "invitation_poster.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shareImagePath(file.absolutePath, platform)
    }
}
