// Stand-in for the XPopup library (package com.lxj.xpopup), which Maven Central does not serve: a popup
// is a full-screen view shown in its own transparent Dialog; its content (popupImplView) comes from
// getImplLayoutId(). A tap outside the content, or Back, dismisses it.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.WindowCompat

open class BasePopupView(context: Context) : FrameLayout(context) {
    internal var popupInfo = PopupInfo()

    /** The popup's content view, there from onCreate() on. */
    lateinit var popupImplView: View
        private set

    private var dialog: Dialog? = null
    private var created = false

    protected open fun getImplLayoutId(): Int = 0

    /** Called once the content view is built, before the popup first shows. */
    protected open fun onCreate() {}

    protected open fun createImplView(): View = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)

    /** Where the content sits in the full-screen popup. */
    protected open fun implGravity(): Int = Gravity.CENTER

    open fun show(): BasePopupView {
        if (dialog?.isShowing == true) return this
        if (!created) {
            popupImplView = createImplView()
            val lp = popupImplView.layoutParams as? LayoutParams
                ?: LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.gravity = implGravity()
            addView(popupImplView, lp)
            created = true
            onCreate()
        }
        setBackgroundColor(if (popupInfo.hasShadowBg) SHADOW_COLOR else Color.TRANSPARENT)
        val d = dialog ?: createDialog().also { dialog = it }
        d.window?.let { WindowCompat.getInsetsController(it, it.decorView).isAppearanceLightStatusBars = popupInfo.isLightStatusBar }
        // The dialog appears at once, with no animation, whereas the XPopup library plays a show
        // animation on its popups.
        d.show()
        return this
    }

    open fun dismiss() {
        // The dialog closes at once, whereas the XPopup library first plays a dismiss animation.
        dialog?.dismiss()
    }

    private fun createDialog(): Dialog {
        val d = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
        (parent as? ViewGroup)?.removeView(this)
        d.setContentView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        d.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        d.setOnDismissListener {
            if (popupInfo.isDestroyOnDismiss) {
                (parent as? ViewGroup)?.removeView(this)
                removeAllViews()
                created = false
                dialog = null
            }
        }
        return d
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP && created) {
            val content = Rect()
            popupImplView.getHitRect(content)
            if (!content.contains(event.x.toInt(), event.y.toInt())) dismiss()
        }
        return true
    }

    private companion object {
        const val SHADOW_COLOR = 0x7F000000
    }
}
