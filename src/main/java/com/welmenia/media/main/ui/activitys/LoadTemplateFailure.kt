/*
 * An object form of an error lambda: as a (Throwable) -> Unit, an instance can be handed straight
 * to any load call that takes a failure callback.
 */
package com.welmenia.media.main.ui.activitys

import com.welmenia.media.extensions.toast
import com.welmenia.media.persistence.MMKVTenantOwner

/**
 * A template that failed to load is not kept: the previous template id is stored again, the
 * error is shown and [block] (closing the chooser) runs.
 */
internal class LoadTemplateFailure(
    private val previousTemplateId: String?,
    private val block: (() -> Unit)?,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Restored before the toast and [block], so anything they set off reads the old template
        // id.
        MMKVTenantOwner.bottom_navigate_id = previousTemplateId
        toast(e.message)
        // Null when there is nothing to run.
        block?.invoke()
    }
}
