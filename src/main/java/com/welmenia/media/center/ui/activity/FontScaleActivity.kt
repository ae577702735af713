/*
 * Builds its own radio list, one button per scale, with the saved scale checked. Choosing a button
 * saves its scale, then calls FontScaleUtils.setNotFollowSysFontScale and
 * FontTypefaceUtils.recreate to apply it.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.utils.FontScaleUtils
import com.welmenia.media.utils.FontTypefaceUtils

/** The app's own text size (FontScaleUtils): one of a few scales, applied to the open screens. */
class FontScaleActivity : BaseActivity() {

    private val scales = floatArrayOf(0.9f, 1.0f, 1.15f, 1.3f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val group = RadioGroup(this)
        scales.forEachIndexed { i, scale ->
            group.addView(RadioButton(this).apply {
                // Ids start at 1, so no button has -1, the id a RadioGroup reports for no check;
                // the listener subtracts 1 again, so the button with id 3 saves scales[2], 1.15.
                id = i + 1
                text = "${(scale * 100).toInt()}%"
                isChecked = MMKVAppSettings.privateFontScale == scale
            })
        }
        group.setOnCheckedChangeListener { _, id ->
            MMKVAppSettings.privateFontScale = scales[id - 1]
            FontScaleUtils.setNotFollowSysFontScale()
            FontTypefaceUtils.recreate()
        }
        setContentView(group)
    }
}
