/*
 * Fills the poster dialog and wires its share row; XPopup invokes it with the binding and the
 * popup controller when the dialog is created. It sets the image, title and digest from the
 * ShareModel, then the app icon, name and a QR code of the share link, then a platform row from
 * getShareCommonItems whose pick goes to action along with the model.
 */
package com.welmenia.media.style.share

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams

import com.blankj.utilcode.util.AppUtils
import com.king.zxing.util.CodeUtils
import com.lxj.xpopup.kotlin.IPopupController
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.DialogSharePosterBinding
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.StatusBarUtil

/**
 * The lint suppression covers every setText in the class.
 */
@SuppressLint("SetTextI18n")
internal class SharePosterBinder(
    private val shareModel: ShareModel,
    private val context: Context,
    private val action: (item: SharePlatform, model: ShareModel) -> Unit
) : (DialogSharePosterBinding, IPopupController) -> Unit {

    /**
     * This runs once per dialog, when the popup is created; with(binding) lets the views be named
     * directly.
     */
    override fun invoke(binding: DialogSharePosterBinding, control: IPopupController): Unit = with(binding) {
        //Dialog状态栏适配
        clContent.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // The status bar height is used as the top margin so the content is not drawn under
            // the status bar.
            topMargin = StatusBarUtil.getStatusBarHeight(context)
        }

        //初始化数据
        val img =
            if (shareModel.shareImageUrl.isNullOrEmpty())
                // With no share image, the tenant's poster placeholder is used. If that is also
                // null, the error drawable below is shown.
                MMKVTenantOwner.shareConfig?.posterPlaceholder
            else
                shareModel.shareImageUrl

        // The error drawable also covers a URL that fails to load.
        image.loadImage(
            data = img,
            error = R.drawable.icon_news_poster_ph
        )
        // Keeps the current typeface but forces bold.
        tvTitle.setTypeface(tvTitle.typeface, Typeface.BOLD)
        // shareTitle is never null, so at worst the title is empty.
        tvTitle.text = shareModel.shareTitle
        // The same digest test drives both maxLines and tvDesc's visibility below, so three title
        // lines always go with a hidden description.
        if (shareModel.shareDigest.isNullOrEmpty()) {
            // Without a digest, tvDesc is hidden, so the title gets a third line in the freed
            // space. Otherwise it gets two.
            tvTitle.maxLines = 3
        } else {
            tvTitle.maxLines = 2
        }
        // Hidden for both a null and an empty digest.
        tvDesc.isVisible = !shareModel.shareDigest.isNullOrEmpty()
        // A null digest sets empty text on the hidden view.
        tvDesc.text = shareModel.shareDigest

        //logo
        AppUtils.getAppIcon()?.toBitmap()?.let {
            // Without an app icon bitmap, the logo, app name and QR code are all left unset. The
            // QR code is 60dp, encodes the share URL after PathUtils.absolutePath, and carries the
            // icon as its logo.
            ivLauncher.setImageBitmap(it)
            //应用名
            tvAppName.text = AppUtils.getAppName()
            //二维码
            ivQrcode.setImageBitmap(
                CodeUtils.createQRCode(
                    PathUtils.absolutePath(shareModel.shareUrl),
                    60f.dp2px().toInt(),
                    it, 0.25F
                )
            )
        }

        //第三方分享
        val items = getShareCommonItems().map {
            // The click looks the platform up again by position from a fresh getShareCommonItems
            // call, so both calls must list the platforms in the same order.
            ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title)
        }
        // Spacing widens to 50dp for three or fewer platforms and drops to 40dp for more, so a
        // short row does not look bunched.
        ThirdPartyBuilder.Builder()
            .add(items)
            .textColor(R.color.app_main_text_color_90.toColorInt())
            .spacing((if (items.size <= 3) 50f else 40f).dp2px().toInt())
            .build()
            .buildInPageRecyclerView(recyclerView) { position ->
                action(getShareCommonItems()[position], shareModel)
                // The dialog is dismissed only after the share action has been handed the chosen
                // platform and model.
                control.dismiss()
            }

        //取消分享
        btnCancel.throttleClick { control.dismiss() }
    }
}
