/*
 * Lets the user pick one of three numbered font types and shows which one is active, plus optional
 * rows for font scaling and the FZLanTing font. The current choice is always read from
 * FontTypefaceUtils.curFontType: onCreate paints the buttons from it, and each option button calls
 * setFontType with its number. setFontType writes the new type, repaints the buttons and then
 * calls FontTypefaceUtils.recreate(). The font-scale row opens FontScaleActivity.
 */
package com.welmenia.media.center.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterFontActivityBinding
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.globalConfig
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.setBackgroundStatus
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.utils.FontScaleUtils
import com.welmenia.media.utils.FontTypefaceUtils

@PageTypeWhitelist
@PageWhitelist
class FontActivity : BaseActivity(R.layout.center_font_activity) {
    // Binds to the content view that the base activity inflates from the layout id
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        CenterFontActivityBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        refreshUI()
        // Each button passes a fixed type number (system 1, serif 2, FZLanTing 3), and these
        // numbers must match the branches in refreshUI.
        binding.fontSystemStatus.throttleClick { setFontType(1) }
        binding.fontSerifStatus.throttleClick { setFontType(2) }
        // Setting isVisible to false makes the row GONE, so it cannot be tapped when
        // FontScaleUtils.isUseFontScale() is false.
        binding.clFontScale.isVisible = FontScaleUtils.isUseFontScale()
        binding.clFontScale.throttleClick {
            startActivity(Intent(this@FontActivity, FontScaleActivity::class.java))
        }
        // Only the visibility depends on the global config; the click listener below is attached
        // in every case.
        binding.clFontFzlanting.isVisible = globalConfig().isUseFZLanTingFont
        binding.fontFzlantingStatus.throttleClick { setFontType(3) }
    }

    private fun setFontType(fontType: Int) {
        // Tapping the option that is already active returns here, so nothing is written and
        // recreate is not called.
        if (FontTypefaceUtils.curFontType == fontType) {
            return
        }
        // The user-set flag is written before setFont. The buttons are repainted before recreate
        // is called.
        FontTypefaceUtils.isUserSetFont = true
        FontTypefaceUtils.setFont(fontType)
        runOnUIThread { refreshUI() }
        FontTypefaceUtils.recreate()
    }

    private fun refreshUI() {
        // A curFontType other than 1, 2 or 3 matches no branch, so the buttons keep their current
        // look.
        when (FontTypefaceUtils.curFontType) {
            1 -> {
                setButtonStatus(binding.fontSystemStatus, true)
                setButtonStatus(binding.fontSerifStatus, false)
                setButtonStatus(binding.fontFzlantingStatus, false)
            }
            2 -> {
                setButtonStatus(binding.fontSystemStatus, false)
                setButtonStatus(binding.fontSerifStatus, true)
                setButtonStatus(binding.fontFzlantingStatus, false)
            }
            3 -> {
                setButtonStatus(binding.fontSystemStatus, false)
                setButtonStatus(binding.fontSerifStatus, false)
                setButtonStatus(binding.fontFzlantingStatus, true)
            }
        }
    }

    private fun setButtonStatus(button: TextView, isEnabled: Boolean) {
        // The flag is passed inverted: the active option gets setBackgroundStatus(false) and the
        // enabled label, and every other option gets true and the use label.
        button.setBackgroundStatus(!isEnabled)
        button.text = toText(if (isEnabled) R.string.center_font_status_enabled else R.string.center_font_status_use)
    }
}
