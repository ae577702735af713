/*
 * Hooks for the Youzan shop browser. One is an event that answers the page's "init" call by
 * logging its data under the "YouZan" tag. The other is a collector that applies each shop login
 * result to a YouZanFragment's page.
 */
package com.welmenia.media.news.ui.fragment

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.welmenia.media.extensions.toast
import com.welmenia.media.news.R
import com.youzan.androidsdk.YouzanToken
import com.youzan.androidsdk.basic.YouzanBrowser
import com.youzan.androidsdk.event.Event
import kotlinx.coroutines.flow.FlowCollector

/** The shop page's "init" event: the page tells the app it is set up; the app only notes it. */
class YouZanInitEvent : Event {
    override fun subscribe(): String = "init"

    override fun call(context: Context?, data: String?) {
        LogUtils.dTag("YouZan", "page ready: $data")
    }
}

/** Takes the shop login's outcome to [fragment]'s page: a token is synced into its browser, a refusal is shown. */
class YouZanStateCollector(private val fragment: YouZanFragment) : FlowCollector<Result<YouzanToken>?> {
    override suspend fun emit(value: Result<YouzanToken>?) {
        // A null value does nothing. A token is synced into the browser found in the fragment's
        // current view, and the sync is skipped when the view or the browser is absent.
        value?.onSuccess { token ->
            fragment.view?.findViewById<YouzanBrowser>(R.id.youZan)?.sync(token)
        }?.onFailure {
            // The failure's message is shown as a toast.
            toast(it.message)
        }
    }
}
