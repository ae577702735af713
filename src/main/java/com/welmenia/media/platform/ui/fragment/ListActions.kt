/*
 * Navigation blocks used by the request and tip lists. Each fills a router Navigator with the
 * post's id under "jumpId" and the owning fragment's own-posts flag. The login action opens the
 * tip publish screen.
 */
package com.welmenia.media.platform.ui.fragment

import com.therouter.router.Navigator
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.provider.platform.startPlatformReportCommit

/** Opens a tip's detail: its id and whether it is one's own. */
internal class ReportDetailAction(
    private val item: PlatformDetailModel,
    private val fragment: ReportFragment
) : (Navigator) -> Unit {
    override fun invoke(navigator: Navigator) {
        // The fragment's isMyReport is read when the navigator is filled, not when this action is
        // built.
        navigator.withString("jumpId", item.id).withBoolean("isMyReport", fragment.isMyReport)
    }
}

/** Publishing a tip, once logged in. */
internal object ReportLoginAction : () -> Unit {
    override fun invoke() {
        startPlatformReportCommit()
    }
}

/** Opens a request's detail: its id and whether it is one's own. */
internal fun PlatformDetailModel.startApplyDetailNavigation(fragment: ApplyFragment): Navigator.() -> Unit = {
    withString("jumpId", id).withBoolean("isMyApply", fragment.isMyApply)
}
