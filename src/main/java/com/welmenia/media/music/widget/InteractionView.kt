/*
 * A vertical, centred icon-over-label button built in code. init adds the image and then the text,
 * so the icon sits on top, and it shows the unselected icon until viewBuild says otherwise.
 */
package com.welmenia.media.music.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welmenia.media.music.R

/** An interaction button of the music screens (like, collect, comment, share): an icon over its label. */
class InteractionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val interactionImage: ImageView = ImageView(context)
    val interactionText: TextView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        interactionImage.setImageResource(R.mipmap.icon_music_interaction)
        addView(interactionImage, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(interactionText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows [text]; [selected] marks the done state (liked, collected). */
    fun viewBuild(selected: Boolean = false, text: String) {
        // A ViewGroup passes its selected state down to its children, so state-list colours on the
        // label follow this flag too. Because text has no default, a Kotlin call that leaves out
        // selected must name text.
        isSelected = selected
        interactionImage.setImageResource(if (selected) R.mipmap.icon_music_interaction_selected else R.mipmap.icon_music_interaction)
        interactionText.text = text
    }
}
