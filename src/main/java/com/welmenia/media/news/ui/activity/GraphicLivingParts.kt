/*
 * Wires the graphic live detail: a page callback shows the comment bar only on the chat tab, the
 * "more" menu shares or collects the live, and the collect state is kept on the activity and shown
 * on the bar's icon. loadDetail reads the initial collect state through the same callback a later
 * collect uses, so both paths update the icon the same way. commentClick opens the input only when
 * the live allows comments and the user is logged in.
 */
package com.welmenia.media.news.ui.activity

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.welmenia.media.extensions.toast
import com.welmenia.media.news.R
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.ui.dialog.BottomInputDialog
import com.welmenia.media.style.ui.popup.LivePopup
import com.welmenia.media.style.ui.popup.withLogin
import kotlinx.coroutines.flow.catch

/** The bottom comment bar shows on the chat room's tab (the second) only. */
internal fun pageChangeCallback(activity: GraphicLivingDetailActivity) = object : ViewPager2.OnPageChangeCallback() {
    // Position 1 is the second page, so this depends on the chat room being the second tab.
    override fun onPageSelected(position: Int) {
        activity.binding.bottomRoot.visibility = if (position == 1) View.VISIBLE else View.GONE
    }
}

/** The live's "more" menu: share it, or collect it (the bottom bar's icon follows). */
internal fun livePopupCallback(activity: GraphicLivingDetailActivity, model: LiveDetailModel): LivePopup.Callback.() -> Unit = {
    onShare { activity.callShare(model) }
    onCollect(updateCollectCallback(activity))
}

/** A collect's outcome: the state kept and shown on the bottom bar's icon. */
internal fun updateCollectCallback(context: GraphicLivingDetailActivity): (Boolean) -> Unit = { collected ->
    context.isCollected = collected
    context.binding.inBottom.ivCollect.setImageResource(
        if (collected) R.mipmap.icon_interflow_cllection_orange_sel else R.mipmap.icon_interflow_cllection_black
    )
}

/** The live's interaction status once it shows: whether the user has collected it. */
internal suspend fun loadDetail(model: LiveDetailModel, activity: GraphicLivingDetailActivity) {
    // Errors are swallowed, so the icon keeps its default look; the destructuring takes the status
    // from the second component of each emitted value.
    getDefaultViewModel().getInteractionStatus(model.id).catch { }.collect { (_, state) ->
        updateCollectCallback(activity)(state.isCollect)
    }
}

/** The comment bar: the input (after a login) sends a chat message of the live, or the live takes none. */
internal fun commentClick(isComment: Boolean, activity: GraphicLivingDetailActivity, model: LiveDetailModel) {
    // A live that takes no comments shows a toast and returns before any dialog opens.
    if (!isComment) {
        toast(R.string.txt_canot_comment)
        return
    }
    // The dialog's callback receives its dismiss function and the typed text.
    BottomInputDialog.show(activity) { dismiss, text ->
        withLogin(activity) {
            // The message is sent with the live's id and title; the dialog is dismissed right
            // after the call, without waiting for the result.
            activity.viewModel.liveSendComment(text, model.id, model.title)
            dismiss()
        }
    }
}
