/*
 * Share dialogs built with XPopup's DialogEngine over view bindings. Each fills a
 * ThirdPartyBuilder panel from its items, and a pick dismisses the dialog and then reports the
 * picked position. The snapshot and poster dialogs first draw part of their layout into a JPEG
 * through saveViewImage and pass its path on. The poster dialog delegates its layout to
 * SharePosterBinder and shares the saved image through share.
 */
package com.welmenia.media.style.share

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ImageUtils
import com.lxj.xpopup.kotlin.DialogEngine
import com.lxj.xpopup.kotlin.PopupType
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.databinding.DialogShareBinding
import com.welmenia.media.style.databinding.DialogSharePosterBinding
import com.welmenia.media.style.databinding.DialogShareSnapshotBinding
import com.welmenia.media.style.databinding.DialogShareWebImageBinding
import java.io.File

/** A picture of [view] as drawn now, saved as a JPEG in the app's cache; its path. */
internal fun saveViewImage(view: View, name: String): String {
    // The timestamp in the name keeps repeated saves apart, for example share/poster-<millis>.jpg
    // under the cache folder.
    val file = File(view.context.cacheDir, "share/$name-${System.currentTimeMillis()}.jpg")
    // The view is drawn as it is now, so it must already be laid out on screen.
    ImageUtils.save(ImageUtils.view2Bitmap(view), file, Bitmap.CompressFormat.JPEG)
    // Returns the absolute path the image was saved to.
    return file.absolutePath
}

/**
 * Every panel in this file uses text size 12.
 */
private fun ThirdPartyBuilder.Builder.panel() = textSize(12).build()

/** The share panel at the bottom: the platforms (result 0) and, when given, a second row of actions (result 1). */
object ShareDialog {

    // With an empty right list, the second row is hidden.
    fun show(context: Context, items: List<ThirdPartyBuilder.Item>, onClick: (result: Int, position: Int) -> Unit) =
        show(context, items, emptyList(), onClick)

    fun show(
        context: Context,
        leftItems: List<ThirdPartyBuilder.Item>,
        rightItems: List<ThirdPartyBuilder.Item>,
        onClick: (result: Int, position: Int) -> Unit
    ) {
        // Each row has its own builder; the result marks the row and the position counts within
        // that row.
        DialogEngine<DialogShareBinding>(context)
            .setPopupType(PopupType.BOTTOM)
            .hasShadowBg(true)
            .setViewBinding(DialogShareBinding::inflate)
            .setOnCreateListener { binding, control ->
                ThirdPartyBuilder.Builder().add(leftItems).panel()
                    .buildInDialogRecyclerView(binding.recyclerView) { control.dismiss(); onClick(0, it) }
                // An empty right list hides the second RecyclerView, although a panel is still
                // built into it.
                binding.recyclerViewRight.isVisible = rightItems.isNotEmpty()
                ThirdPartyBuilder.Builder().add(rightItems).panel()
                    .buildInDialogRecyclerView(binding.recyclerViewRight) { control.dismiss(); onClick(1, it) }
                // Cancel only dismisses; onClick is not called.
                binding.btnCancel.throttleClick { control.dismiss() }
            }
            .show()
    }
}

/** The share panel of the short videos: the platforms and actions in one list. */
object ShareVideoDialog {

    /**
     * Drops the row flag, which is always 0 here because there is no right row.
     */
    fun show(context: Context, items: List<ThirdPartyBuilder.Item>, onClick: (position: Int) -> Unit) =
        ShareDialog.show(context, items) { _, position -> onClick(position) }
}

/** A web page's image, large, above the share panel. */
object ShareWebImageDialog {

    fun show(context: Context, items: List<ThirdPartyBuilder.Item>, imageUrl: String, onClick: (position: Int) -> Unit) {
        // A centred popup with no shadowBg call, unlike the bottom panel.
        DialogEngine<DialogShareWebImageBinding>(context)
            .setPopupType(PopupType.CENTER)
            .setViewBinding(DialogShareWebImageBinding::inflate)
            .setOnCreateListener { binding, control ->
                binding.image.loadImage(data = imageUrl)
                // The image is only displayed; onClick receives just the position, so the caller
                // shares the image.
                ThirdPartyBuilder.Builder().add(items).panel()
                    .buildInDialogRecyclerView(binding.recyclerView) { control.dismiss(); onClick(it) }
                // Cancel only dismisses, without a callback.
                binding.btnCancel.throttleClick { control.dismiss() }
            }
            .show()
    }
}

/**
 * A snapshot (a newspaper page) with its QR code above the share panel; a click saves the two as
 * one image and hands over the position, the image's path and the image.
 */
object ShareSnapshotDialog {

    /**
     * Both bitmaps are shown as given; this dialog neither copies nor recycles them.
     */
    fun show(
        context: Context,
        items: List<ThirdPartyBuilder.Item>,
        snapBitmap: Bitmap,
        qrBitmap: Bitmap,
        onClick: (position: Int, imagePath: String, bitmap: Bitmap) -> Unit
    ) {
        // A centred popup, like the web image dialog.
        DialogEngine<DialogShareSnapshotBinding>(context)
            .setPopupType(PopupType.CENTER)
            .setViewBinding(DialogShareSnapshotBinding::inflate)
            .setOnCreateListener { binding, control ->
                binding.ivSnapshot.setImageBitmap(snapBitmap)
                // The QR code sits inside clContent, so it is included in the saved image.
                binding.ivQrcode.setImageBitmap(qrBitmap)
                // On a pick, clContent is saved before dismissing, while it is still on screen to
                // be drawn.
                ThirdPartyBuilder.Builder().add(items).panel()
                    .buildInDialogRecyclerView(binding.recyclerView) { position ->
                        val path = saveViewImage(binding.clContent, "snapshot")
                        // Dismisses only after the image is written.
                        control.dismiss()
                        // The bitmap is read back from the saved file, so it matches what was
                        // saved.
                        onClick(position, path, ImageUtils.getBitmap(path))
                    }
                // Cancel saves nothing.
                binding.btnCancel.throttleClick { control.dismiss() }
            }
            .show()
    }
}

/**
 * The poster of a content: its image, title, digest, the app and a QR code of its link. A platform
 * picked below shares the poster as an image; [block] gets the share's result.
 */
object SharePosterDialog {

    /**
     * block receives whatever result share reports for the picked platform.
     */
    fun show(context: Context, shareData: ShareModel, block: (isSuccess: Boolean, sharePlatform: SharePlatform) -> Unit) {
        // This is null until the create listener runs, and the binder's action reads it at pick
        // time.
        var poster: DialogSharePosterBinding? = null
        // The binder's model argument is ignored; a new image-path model replaces it.
        val onShow = SharePosterBinder(shareData, context) { item, _ ->
            val path = poster?.let { saveViewImage(it.clContent, "poster") }
            // If the binding is not set yet, path is null and the model carries no path.
            share(item, ShareModel.createImagePathShareModel(path), false, false, block)
        }
        // A centred popup, like the other image dialogs.
        DialogEngine<DialogSharePosterBinding>(context)
            .setPopupType(PopupType.CENTER)
            .setViewBinding(DialogSharePosterBinding::inflate)
            .setOnCreateListener { binding, control ->
                poster = binding
                // The binder fills the layout and wires the platform row and the cancel button.
                onShow(binding, control)
            }
            .show()
    }
}
