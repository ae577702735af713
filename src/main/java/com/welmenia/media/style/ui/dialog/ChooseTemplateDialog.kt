/*
 * Filters the templates to status 1 and shows them as a single-choice list, with the one whose id
 * matches the stored bottom_navigate_id checked.
 */
package com.welmenia.media.style.ui.dialog

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R

/**
 * Lets the user pick one of the tenant's templates (the usable ones, status 1), the current one
 * checked. [onChoose] gets the picked template and the dialog, which it closes when it is done.
 */
object ChooseTemplateDialog {

    fun show(context: Context, templates: List<TemplateModel>, onChoose: (TemplateModel, Dialog) -> Unit) {
        val usable = templates.filter { it.status == 1 }
        // With no usable template nothing is shown and onChoose never runs.
        if (usable.isEmpty()) return
        // This is -1 when the stored id is not among the usable templates, which leaves no row
        // checked.
        val current = usable.indexOfFirst { it.id == MMKVTenantOwner.bottom_navigate_id }
        // lateinit lets the click listener refer to the dialog that the builder chain is still
        // creating. show assigns it before any click can arrive.
        lateinit var dialog: AlertDialog
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.style_choose_template)
            .setSingleChoiceItems(usable.map { it.name.orEmpty() }.toTypedArray(), current) { _, which ->
                onChoose(usable[which], dialog)
            }
            .show()
    }
}
