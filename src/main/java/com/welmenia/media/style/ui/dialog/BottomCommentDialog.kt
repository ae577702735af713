/*
 * Shows a content's comments in a bottom sheet and lets the user add one. load fetches the first
 * page through DefaultApi and replaces the adapter's list. It runs once when the sheet opens and
 * again after each successful comment, so a new comment shows up through a refetch rather than by
 * being inserted. The input itself is BottomInputDialog's light style.
 */
package com.welmenia.media.style.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.ui.adapter.CommentAdapter
import com.welmenia.media.style.utils.IntegralManager
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** The comments of a piece of content in a sheet at the bottom, with an input to add one. */
object BottomCommentDialog {

    fun showComment(
        activity: FragmentActivity,
        contentId: String?,
        sourceName: String,
        canComment: Boolean,
        canLike: Boolean,
        contentType: Int,
    ) {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialog_bottom_comment)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // A bizId of 1 selects the news comment layout in CommentAdapter.
        val adapter = CommentAdapter(1, canComment, canLike, contentId, contentType)
        dialog.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        // Each call starts a new coroutine in the activity's scope, not the dialog's, and only
        // page 1 is fetched. A failure is toasted and the current list stays.
        val load = {
            activity.lifecycleScope.launch {
                DefaultApi.getCommentList(contentId, null, 1).generateDataFlow()
                    .catch { it.message.toast() }
                    .collectLatest { adapter.submitList(it.records) }
            }
        }
        dialog.findViewById<TextView>(R.id.tvInput).setOnClickListener {
            // When commenting is not allowed, the tap only shows a toast and no input opens.
            if (!canComment) return@setOnClickListener R.string.txt_canot_comment.toast()
            // This block runs once the add call reports success: it toasts, grants the comment
            // points for this content and reloads the list.
            BottomInputDialog.commentStyleLight(activity, contentId, sourceName, contentType) {
                R.string.txt_comment_success.toText().toast()
                IntegralManager().addIntegralComment(contentId)
                load()
            }
        }
        load()
        dialog.show()
    }
}
