/*
 * Turns a nullable ProtocolModel into a click handler that opens the model's url, titled by its
 * name, in the native container; being a function type, it can be passed straight to
 * setOnClickListener, as AboutActivity does.
 */
package com.welmenia.media.center.ui.activity

import android.view.View
import com.welmenia.media.style.common.startNativeContainer
import com.welmenia.media.style.model.ProtocolModel

/**
 * This is the click handler for the about screen's protocol entry. It does nothing when the model
 * or its url is null. The model name is passed through unchanged and may itself be null.
 */
internal class ProtocolClick(private val model: ProtocolModel?) :
    ((View)->Unit) {
    override fun invoke(view: View) {
        // Kotlin smart-casts model as non-null inside let. This holds because model is a private
        // val and cannot change between the check and the use.
        model?.url?.let { startNativeContainer(it, model.name) }
    }
}
