// Stand-in for the XPopup library (package com.lxj.xpopup), which Maven Central does not serve: the
// builder that sets the popup options and hands them to a custom popup or an attached list.
package com.lxj.xpopup

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.impl.AttachListPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

class XPopup private constructor() {

    class Builder(private val context: Context) {
        private val info = PopupInfo()

        /** An attached popup opens beside [view]. */
        fun atView(view: View) = apply { info.atView = view }

        /** Moves an attached popup sideways by [offset] px. */
        fun offsetX(offset: Int) = apply { info.offsetX = offset }

        /** An attached popup opens where [view] was last pressed (or beside it). */
        fun watchView(view: View) = apply {
            info.watchView = view
            view.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) info.touchPoint = PointF(event.rawX, event.rawY)
                false
            }
        }

        fun hasShadowBg(shadow: Boolean) = apply { info.hasShadowBg = shadow }

        fun isLightStatusBar(light: Boolean) = apply { info.isLightStatusBar = light }

        /** Drops the popup's views when it is dismissed; a later show() builds them again. */
        fun isDestroyOnDismiss(destroy: Boolean) = apply { info.isDestroyOnDismiss = destroy }

        fun asCustom(popup: BasePopupView): BasePopupView = popup.also { it.popupInfo = info.copy() }

        /** A list of [data] (with optional icon resources) attached to the anchor; a tap selects and dismisses. */
        fun asAttachList(data: Array<out String?>, iconIds: IntArray?, listener: OnSelectListener): AttachListPopupView =
            AttachListPopupView(context, data, iconIds, listener).also { it.popupInfo = info.copy() }
    }
}
