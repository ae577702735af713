/*
 * Base activity with helpers that style the title bar and status bar, and with logic that hides
 * the soft keyboard when the user taps outside the focused EditText. The title-bar helpers pass a
 * Style value to applyTitleBar. showStatusBarCompat configures ImmersionBar directly.
 * dispatchTouchEvent checks each ACTION_DOWN before handing the event to the normal dispatch, so
 * the tap still reaches whatever view lies under it.
 */
package com.welmenia.media.internal

import android.content.res.Configuration
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.welmenia.media.base.Style
import com.welmenia.media.basiclib.R
import com.welmenia.media.extensions.applyTitleBar
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.widget.toolbar.TitleBar

open class AppActivity : AppCompatActivity {
    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    protected open fun showTitleBarTransparentCompat(titleBar: View?, isDarkFont: Boolean = false) {
        applyTitleBar(Style.Transparent, titleBar, isDarkFont)
    }

    protected open fun showTitleBarDarkCompat(titleBar: View) {
        applyTitleBar(Style.Dark, titleBar)
    }

    protected open fun showTitleBarLightCompat(titleBar: View?) {
        applyTitleBar(Style.Light, titleBar)
    }

    /**
     * Only the CUSTOM style receives an explicit status color; the other helpers leave the color
     * to applyTitleBar.
     */
    protected open fun showTitleBarCompat(titleBar: View, @ColorInt statusColor: Int, isDarkFont: Boolean = false) {
        this.applyTitleBar(Style.CUSTOM, titleBar, isDarkFont, statusColor)
    }

    /**
     * The navigation bar is always white with dark icons. The status bar is white with dark font
     * when isLightBg is true, and black with light font otherwise.
     */
    protected open fun showStatusBarCompat(statusBar: View, isLightBg: Boolean) {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .statusBarColor(if (isLightBg) R.color.white else R.color.black)
            .statusBarView(statusBar)
            .statusBarDarkFont(isLightBg)
            .init()
    }

    /**
     * Passes a null resource id, so only jumpTitle is used; a null jumpTitle yields an empty
     * title.
     */
    fun setTitleCompat(titleBar: TitleBar, jumpTitle: String?) = setTitleCompat(titleBar, null, jumpTitle)

    fun setTitleCompat(titleBar: TitleBar, res: Int? = null, title: String? = null) {
        // A non-null title wins over res. For example, res = X with title = "A" shows "A". With
        // both null the title is the empty string.
        titleBar.setTitle(title ?: if (res != null) getString(res) else "")
            .setTitleColor(toColorInt(R.color.app_main_text_color_90))
            .setTitleSize(2, 18F)
    }

    fun isSystemInDarkTheme(): Boolean {
        val configuration = resources.configuration
        // Masks uiMode down to the night bits. It returns true only for UI_MODE_NIGHT_YES, so
        // NIGHT_UNDEFINED counts as light.
        return configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES
    }

    // <editor-fold desc="点击别处结束软键盘">
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only the first finger-down of a gesture is checked, so moves and ups never hide the
        // keyboard.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view != null && isShouldHideKeyboard(view, ev)) {
                // Focus is cleared before hiding so the EditText no longer holds input focus once
                // the keyboard closes.
                view.clearFocus()
                hideKeyboard(view.windowToken)
            }
        }
        // Always delegates, so hiding the keyboard never consumes the tap.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比,来判断是否隐藏键盘
     */
    private fun isShouldHideKeyboard(v: View, event: MotionEvent?): Boolean {
        if (event == null) return false
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationOnScreen(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // Bounds are strict. For an EditText at left 100 and width 200, right is 300, so rawX
            // = 300 counts as outside and hides the keyboard.
            return !(event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom)
        }
        // When the focused view is not an EditText, the keyboard is left as it is.
        return false
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private fun hideKeyboard(token: IBinder?) {
        // A null window token means the view is detached, so no hide request is sent.
        if (token != null) {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager!!.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    // </editor-fold>
}
