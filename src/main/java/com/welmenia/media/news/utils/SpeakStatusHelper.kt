/*
 * Ties an ImageView to a SpeakUtils reader. The click handler moves between speaking, paused and
 * idle by reading SpeakUtils.isSpeaking together with a local paused flag. Every change goes
 * through showStatus, which sets the view's selected state and tells the optional callback.
 * startSpeak stores the text and starts reading. The reader's completion hook resets to idle, so
 * the next tap reads the text from its start.
 */
package com.welmenia.media.news.utils

import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.utils.SpeakUtils

/**
 * The listen button of an article: speaks the article's text through [SpeakUtils], and a tap on
 * the button pauses, resumes or speaks it again. The button is selected while speaking.
 */
class SpeakStatusHelper(activity: AppCompatActivity, private val view: ImageView) {

    interface SpeakStatusCallback {
        fun onSpeakPrepared()
        fun onSpeakPlaying()
        fun onSpeakPaused()
    }

    private val speakUtils = SpeakUtils(activity)
    private var callback: SpeakStatusCallback? = null
    private var content: List<String>? = null
    /**
     * Set only by pauseSpeak and cleared on resume, on a new speak or on completion; it is what
     * tells a paused reader from an idle one.
     */
    private var paused = false

    init {
        activity.lifecycle.addObserver(speakUtils)
        // On completion the flag is cleared too, or the next tap would try to resume a finished
        // reading.
        speakUtils.onComplement = { paused = false; showStatus(false) }
        view.throttleClick {
            when {
                speakUtils.isSpeaking && !paused -> pauseSpeak()
                paused -> {
                    paused = false
                    speakUtils.resume()
                    showStatus(true)
                }
                else -> speak()
            }
        }
    }

    fun setSpeakStatusCallback(callback: SpeakStatusCallback) {
        this.callback = callback
    }

    fun startSpeak(content: List<String>?) {
        this.content = content
        callback?.onSpeakPrepared()
        speak()
    }

    fun pauseSpeak() {
        if (speakUtils.isSpeaking && !paused) {
            paused = true
            speakUtils.pause()
            showStatus(false)
        }
    }

    private fun speak() {
        if (content.isNullOrEmpty()) return
        paused = false
        speakUtils.speakList(content)
        // The button follows what the reader reports right after the call, so a list that did not
        // start leaves it unselected.
        showStatus(speakUtils.isSpeaking)
    }

    private fun showStatus(playing: Boolean) {
        view.isSelected = playing
        if (playing) callback?.onSpeakPlaying() else callback?.onSpeakPaused()
    }
}
