/*
 * Extends BaseVideoPlayer for lives by reporting control visibility to one optional listener and
 * by showing or hiding the view named "current". The listener is called after the base method has
 * done its work, so it sees the controls already shown or hidden.
 */
package com.welmenia.media.style.widget.gsyvideo.player

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The player of a live: the time and progress show only for a replay ([setShowTimeProgress]); the
 * listener hears when the controls show and hide.
 */
open class LiveVideoPlayer : BaseVideoPlayer {

    interface UiStatusChangeListener {
        fun showWidget()
        fun hideWidget()
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private var uiStatusChangeListener: UiStatusChangeListener? = null
    private var showTimeProgress = false

    /**
     * Passing null stops the showWidget and hideWidget callbacks.
     */
    fun setUiStatusChangeListener(listener: UiStatusChangeListener?) {
        uiStatusChangeListener = listener
    }

    fun setShowTimeProgress(show: Boolean) {
        showTimeProgress = show
        // The view found by the name "current" becomes VISIBLE or GONE, and GONE also frees the
        // space it took.
        setViewShowState(findByName<View>("current"), if (show) View.VISIBLE else View.GONE)
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        uiStatusChangeListener?.showWidget()
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        uiStatusChangeListener?.hideWidget()
    }
}
