/*
 * Holds the callbacks and coroutines of the news detail screen. The follow listeners update the
 * button and the model's groupIsFans together, so later checks see the new state. Posting a
 * comment adds points and refreshes the comment list; the comment icon sets isClickedToComment
 * before scrolling to the comments header. The interaction status feeds the bottom bar through
 * InteractModuleHandler, and attachment rows switch among download, spinner and finished icons
 * while their file downloads.
 */
package com.welmenia.media.news.ui.activity

import android.view.View
import com.welmenia.media.news.databinding.NewsItemAttachmentBinding
import com.welmenia.media.news.model.Attachment
import com.welmenia.media.news.model.LoadingStatus
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.utils.DownloadFile
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.widget.bottomToolView.BottomToolViewHelper
import com.welmenia.media.utils.download.dir.DocumentsFileDir
import kotlinx.coroutines.flow.catch
import java.io.File

/** After the font dialog: the article takes the new size. */
internal fun changeFontCallback(activity: NewsDetailActivity): () -> Unit = { activity.changeWebSize() }

/** The account was followed or unfollowed elsewhere: the title bar's button and the model follow. */
internal fun NewsDetailActivity.focusStatusListener(model: NewsDetailModel): (Boolean) -> Unit = {
    binding.mediaFollow.setFollowState(it)
    model.groupIsFans = it
}

/** The same for the header's button. */
internal fun NewsDetailActivity.mediaFollowStatusListener(model: NewsDetailModel): (Boolean) -> Unit = {
    binding.reFocus.tvFocus.setFollowState(it)
    model.groupIsFans = it
}

/** A comment was posted from the bottom bar: points for it, and the list shows it. */
internal fun clickLikeAction(activity: NewsDetailActivity): () -> Unit = {
    IntegralManager().addIntegralComment(activity.mContentId)
    activity.mCommentManager.refresh()
}

/** The bottom bar's comment icon: scroll to the comments. */
internal fun clickCommentAction(activity: NewsDetailActivity): () -> Unit = {
    activity.isClickedToComment = true
    activity.binding.scrollerLayout.scrollTo(0, activity.binding.tvAllComment.top)
}

/** The bottom bar with the article's counts and the user's like and collect state. */
internal suspend fun NewsDetailActivity.interactModuleRoutine(model: NewsDetailModel, btvHelper: BottomToolViewHelper) {
    // A failure is only printed and the bar is not built; each emitted status builds a new
    // handler, which is applied to that status at once.
    getDefaultViewModel().getInteractionStatus(model.id)
        .catch { it.printStackTrace() }
        .collect { InteractModuleHandler(this, model, btvHelper)(it) }
}

/** Downloads an attachment into the documents folder, showing its progress on its row. */
internal fun attachmentDownloadClick(binding: NewsItemAttachmentBinding, attachment: Attachment, downloadFile: DownloadFile?) {
    // A missing URL, or later a missing file name, returns before any state or view changes.
    val url = attachment.url ?: return
    // The file goes into the documents folder under the attachment's own download name.
    val file = File(DocumentsFileDir.getDir(), attachment.downLoadFileName ?: return)
    // The status is set before the download starts, so a rebound row can show that the download is
    // under way.
    attachment.loadingStatus = LoadingStatus.LOADING
    binding.ivDownload.visibility = View.GONE
    binding.pbLoading.visibility = View.VISIBLE
    // The download only starts when a DownloadFile is given.
    downloadFile?.download(url, file) { ok ->
        attachment.loadingStatus = if (ok) LoadingStatus.COMPLETE else null
        binding.pbLoading.visibility = View.GONE
        // On failure the download icon comes back so the user can try again; on success only the
        // finished icon stays visible.
        binding.ivDownload.visibility = if (ok) View.GONE else View.VISIBLE
        binding.ivDownloadFinish.visibility = if (ok) View.VISIBLE else View.GONE
    }
}
