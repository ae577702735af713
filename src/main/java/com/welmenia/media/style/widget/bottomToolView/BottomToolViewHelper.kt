/*
 * Holds the content's id, source name and type, along with its comment and like permissions, all
 * given through setContent. It carries out the actions BottomToolView hands off: the themed
 * comment input dialog, the comment list, a like update helper and the collect toggle through the
 * repository. Each action reads these fields at call time, so setContent should run first.
 */
package com.welmenia.media.style.widget.bottomToolView

import androidx.fragment.app.FragmentActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultRepository
import com.welmenia.media.style.common.ThemeStyle
import com.welmenia.media.style.ui.dialog.BottomCommentDialog
import com.welmenia.media.style.ui.dialog.BottomInputDialog
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper

class BottomToolViewHelper(private val activity: FragmentActivity) {

    private var contentId: String? = null
    /**
     * Readable from outside so the view can check for type 30; it is set only through setContent.
     */
    var contentType: Int = 1
        private set
    private var sourceName: String? = null
    private var canComment: Boolean = true

    private var canLike: Boolean = true

    fun setContent(contentId: String?, sourceName: String?, contentType: Int, canComment: Boolean, canLike: Boolean) {
        this.contentId = contentId
        this.sourceName = sourceName
        this.contentType = contentType
        this.canComment = canComment
        this.canLike = canLike
    }

    fun getLikeUpdateHelper(): LikeUpdateHelper {
        return LikeUpdateHelper(activity, contentId, sourceName, contentType)
    }

    /**
     * Both themes do the same thing on success and differ only in dialog style. The success steps
     * are a toast, the caller's doneAction (which bumps the view's count), the comment integral,
     * and a true posted on the comment_success LiveEventBus channel for other observers.
     */
    fun showCommentInput(style: ThemeStyle, doneAction: () -> Unit) {
        when (style) {
            ThemeStyle.LIGHT -> {
                BottomInputDialog.commentStyleLight(
                    activity,
                    contentId,
                    sourceName ?: "",
                    contentType
                ) {
                    R.string.txt_comment_success.toText().toast()
                    doneAction()
                    IntegralManager().addIntegralComment(contentId)
                    LiveEventBus.get("comment_success", Boolean::class.java).post(true)
                }
            }
            ThemeStyle.DARK -> {
                BottomInputDialog.commentStyleDark(
                    activity,
                    contentId,
                    sourceName ?: "",
                    contentType
                ) {
                    R.string.txt_comment_success.toText().toast()
                    doneAction()
                    IntegralManager().addIntegralComment(contentId)
                    LiveEventBus.get("comment_success", Boolean::class.java).post(true)
                }
            }
        }
    }

    fun showCommentList() {
        // The content type passed is the fixed value 30 rather than the contentType field; the
        // view calls this only when contentType is 30.
        BottomCommentDialog.showComment(activity, contentId, sourceName ?: "", canComment, canLike, 30)
    }

    fun collect(collectStatus: Boolean, collectAction: (Boolean) -> Unit) {
        // Does nothing when contentId is null or empty, so the view's collected flag and icon stay
        // as they were. A null source name is sent as an empty string.
        contentId?.let { id ->
            if (id.isNotEmpty())
                DefaultRepository.updateCollectStatus(activity, id, sourceName ?: "", contentType, collectStatus) {
                    collectAction(it)
                }
        }
    }

}
