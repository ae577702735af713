/*
 * Builds the callbacks and actions that the share panels run. A share's result callback is told
 * whether the share worked and on which platform. A "Report" entry opens the feedback screen. A
 * screenshot is saved as a JPEG under the cache's share folder, named by the current millisecond
 * so each one gets its own file, and then offered to the common share platforms. The four content
 * result factories all yield the same ContentShareResultCallback, and every complain factory hands
 * back one shared openFeedback lambda instead of running it.
 */
package com.welmenia.media.style.share

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ImageUtils
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toast
import com.welmenia.media.provider.center.startCenterUserFeedBack
import com.welmenia.media.style.R
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.IntegralManager
import java.io.File

/**
 * The answer to a content's share: a success earns the share points, raises the content's share
 * count and is tracked with its platform; a failure or a cancel changes nothing.
 */
internal class ContentShareResultCallback(
    private val contentId: String?,
    private val contentType: Int?,
    private val shareData: ShareModel,
) : (Boolean, SharePlatform) -> Unit {

    /**
     * Only a success has any effect. The three steps run in this order with the same contentId,
     * which may be null, and the platform is read only for its type in the tracking call.
     */
    override fun invoke(isSuccess: Boolean, sharePlatform: SharePlatform) {
        if (isSuccess) {
            IntegralManager().addIntegralShare(contentId)
            increaseNumberShare(contentId)
            trackerShareOnSuccess(contentId, contentType, shareData.shareTitle, sharePlatform.type)
        }
    }
}

/**
 * The sharePlatform argument is not passed on, because the callback learns the platform when it is
 * invoked.
 */
internal fun shareContentResult(contentId: String?, contentType: Int?, shareData: ShareModel, sharePlatform: SharePlatform) =
    ContentShareResultCallback(contentId, contentType, shareData)

internal fun shareContentPosterResult(contentId: String?, contentType: Int?, shareData: ShareModel, sharePlatform: SharePlatform) =
    ContentShareResultCallback(contentId, contentType, shareData)

internal fun shareTiktokResult(contentId: String?, contentType: Int?, shareData: ShareModel, sharePlatform: SharePlatform) =
    ContentShareResultCallback(contentId, contentType, shareData)

internal fun shareInteractResult(contentId: String?, contentType: Int?, shareData: ShareModel, sharePlatform: SharePlatform) =
    ContentShareResultCallback(contentId, contentType, shareData)

/** A poster shared to a platform. */
internal fun posterShareCallback(contentId: String?): (Boolean, SharePlatform) -> Unit = PosterShareResultCallback(contentId)

/** "Report" in a share panel (behind the login): the feedback screen. */
private val openFeedback: () -> Unit = { startCenterUserFeedBack() }

/**
 * Each of these returns the same lambda without running it; the caller invokes it to open the
 * feedback screen.
 */
internal fun shareContentComplain() = openFeedback
internal fun shareContentPosterComplain() = openFeedback
internal fun shareLinkComplain() = openFeedback
internal fun shareTiktokComplain() = openFeedback
internal fun shareWebImageComplain() = openFeedback

/** A report sent from the short videos' panel is thanked for. */
internal fun shareTiktokFeedbackObserver() = Observer<Boolean> { sent ->
    if (sent == true) R.string.txt_complain_sent.toast()
}

/** After an image file's share the wait dialog goes. */
internal fun shareImagePathUiAction() = DialogManager.waitDismiss()

/** The screenshot saved as a file, then the platforms to share it to. */
internal fun shareScreenshotGranted(activity: FragmentActivity, bitmap: Bitmap): () -> Unit = {
    val file = File(activity.cacheDir, "share/screenshot-${System.currentTimeMillis()}.jpg")
    ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG)
    val platforms = getShareCommonItems()
    ShareDialog.show(activity, platforms.map { ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title) }) { _, position ->
        DialogManager.wait(activity)
        // platforms[position] matches the clicked row because the dialog items were mapped from
        // the same list in the same order. The wait dialog shown just before stays up until
        // DialogManager.waitDismiss runs, which shareImagePathUiAction does.
        shareImagePath(file.absolutePath, platforms[position])
    }
}

/**
 * The activity version is built and run at once when this lambda is invoked. requireActivity
 * throws if the fragment is not attached at that moment.
 */
internal fun shareScreenshotGrantedFragment(fragment: Fragment, bitmap: Bitmap): () -> Unit =
    { shareScreenshotGranted(fragment.requireActivity(), bitmap)() }
