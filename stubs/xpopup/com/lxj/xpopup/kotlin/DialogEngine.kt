// Stand-in for the XPopup library (package com.lxj.xpopup), which Maven Central does not serve: builds a
// popup from a view binding; the create listener gets the binding and a controller to dismiss it.
package com.lxj.xpopup.kotlin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.core.PopupInfo

class DialogEngine<VB : ViewBinding>(private val context: Context) {
    private val info = PopupInfo()
    private var type = PopupType.CENTER
    private var inflate: ((LayoutInflater, ViewGroup?, Boolean) -> VB)? = null
    private var onCreate: ((VB, IPopupController) -> Unit)? = null
    private var binding: VB? = null

    fun setPopupType(type: PopupType) = apply { this.type = type }

    /** The view an ATTACH popup opens beside. */
    fun setTargetView(view: View) = apply { info.atView = view }

    fun setViewBinding(inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB) = apply { this.inflate = inflate }

    fun setOnCreateListener(listener: (VB, IPopupController) -> Unit) = apply { onCreate = listener }

    fun isLightStatusBar(light: Boolean) = apply { info.isLightStatusBar = light }

    fun hasShadowBg(shadow: Boolean) = apply { info.hasShadowBg = shadow }

    fun show(): IPopupController {
        val popup: BasePopupView = when (type) {
            PopupType.ATTACH -> Attach(context, this)
            PopupType.BOTTOM -> Bottom(context, this)
            PopupType.CENTER -> Center(context, this)
        }
        popup.popupInfo = info.copy()
        popup.show()
        return popup as IPopupController
    }

    private fun createView(parent: ViewGroup): View {
        val make = inflate ?: error("DialogEngine: setViewBinding was not called")
        return make(LayoutInflater.from(context), parent, false).also { binding = it }.root
    }

    private fun created(controller: IPopupController) {
        val vb = binding ?: return
        onCreate?.invoke(vb, controller)
    }

    private class Attach(context: Context, val engine: DialogEngine<*>) : AttachPopupView(context), IPopupController {
        override fun createImplView() = engine.createView(this)
        override fun onCreate() = engine.created(this)
    }

    private class Bottom(context: Context, val engine: DialogEngine<*>) : BottomPopupView(context), IPopupController {
        override fun createImplView() = engine.createView(this)
        override fun onCreate() = engine.created(this)
    }

    private class Center(context: Context, val engine: DialogEngine<*>) : CenterPopupView(context), IPopupController {
        override fun createImplView() = engine.createView(this)
        override fun onCreate() = engine.created(this)
    }
}
