/*
 * Builds a bottom input dialog and routes its text to the comment service. show makes the bare
 * dialog and hands on only trimmed, non-empty text. comment builds on it by requiring sign-in
 * through withLogin, copying the typed text into the CommentParamModel and posting it with
 * DefaultRepository. On success the dialog is dismissed before the caller's done runs; on failure
 * the error is toasted and the dialog stays open with its text.
 */
package com.welmenia.media.style.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultRepository
import com.welmenia.media.style.model.CommentParamModel
import com.welmenia.media.style.ui.popup.withLogin

/**
 * The comment input at the bottom of the screen: a text field and a send button. An empty text is
 * refused with a hint and the dialog stays; a comment or reply is sent once the user is signed in.
 */
object BottomInputDialog {

    /** A comment on the content, in the light style. */
    fun commentStyleLight(activity: Activity, contentId: String?, sourceName: String, contentType: Int, done: () -> Unit) =
        comment(activity, false, null, CommentParamModel(contentId, null, sourceName, contentType), done)

    /** A comment on the content, in the dark style (video pages). */
    fun commentStyleDark(activity: Activity, contentId: String?, sourceName: String, contentType: Int, done: () -> Unit) =
        comment(activity, true, null, CommentParamModel(contentId, null, sourceName, contentType), done)

    /** A reply to the comment [replayId] (text [content], by [replayer]) in the thread [parentId]. */
    fun reply(
        activity: Activity,
        contentId: String?,
        content: String?,
        contentType: Int,
        parentId: String?,
        replayId: String?,
        replayer: String?,
        done: () -> Unit,
    ) = comment(
        activity, false, content,
        CommentParamModel(contentId, null, content, contentType, parentId, replayId, replayer), done
    )

    /** The input alone: [onSend] gets a way to close the dialog and the text typed. */
    fun show(activity: Activity, onSend: (() -> Unit, String) -> Unit): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialog_bottom_input)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Asks for the soft keyboard to be shown when the dialog window gets focus.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        val input = dialog.findViewById<EditText>(R.id.etInput)
        dialog.findViewById<TextView>(R.id.tvSend).setOnClickListener {
            // The text is trimmed, so input of only spaces counts as empty and the dialog stays
            // open after the hint.
            val text = input.text.toString().trim()
            if (text.isEmpty()) {
                R.string.txt_comment_empty.toast()
            } else {
                // onSend decides when to close: the dialog stays open until it calls the first
                // argument.
                onSend({ dialog.dismiss() }, text)
            }
        }
        dialog.show()
        // Returned so that callers can reach its views, as comment does to set the hint and the
        // dark colours.
        return dialog
    }

    private fun comment(activity: Activity, dark: Boolean, replyTo: String?, model: CommentParamModel, done: () -> Unit) {
        val dialog = show(activity) { dismiss, text ->
            activity.withLogin {
                // copy leaves the base model unchanged and puts in the typed text. A null
                // contentType is sent as 1.
                DefaultRepository.addCommentOrReply(activity, model.copy(content = text), model.contentType ?: 1, {
                    // The dialog closes before done runs, so the caller's reload or toast happens
                    // with the input already gone.
                    dismiss()
                    done()
                }, { it.toast() })
            }
        }
        val input = dialog.findViewById<EditText>(R.id.etInput)
        // Only a non-empty replyTo changes the hint. The comment entry points pass null, so their
        // hint stays as laid out, while reply passes the replied text.
        if (!replyTo.isNullOrEmpty()) input.hint = activity.getString(R.string.txt_reply_to, replyTo)
        if (dark) {
            // The dark colours are applied after show returns, that is, to a dialog that is
            // already visible.
            dialog.findViewById<ViewGroup>(R.id.inputRoot).setBackgroundColor(R.color.dark.toColorInt())
            input.setTextColor(R.color.darkGray.toColorInt())
        }
    }
}
