/*
 * Extension helpers that bind personal-center entries to views. A view is shown or hidden
 * according to the entry found by its code, and that entry is stored in the view's tag so
 * getPersonalModelByTag can read it back. A fixed set of enabled entries is picked and ordered for
 * display.
 */
package com.welmenia.media.center.utils

import android.view.View
import android.widget.TextView
import com.welmenia.media.center.model.PersonalCenterModel

fun List<PersonalCenterModel>.setItemVisible(code: String, view: View, visible: Boolean = false, isLogin: Boolean = true, isSetText: Boolean = true): List<PersonalCenterModel> {
    val model = this.find { it.code == code }
    if (model == null) {
        // When no entry has this code, the caller's default decides visibility, and the tag and
        // text are left untouched.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    } else {
        view.visibility = if (model.isEnable&&isLogin) View.VISIBLE else View.GONE
        view.tag = model
        if (view is TextView && isSetText) {
            view.text = model.introName
        }
    }
    // Returns the receiver so that calls over the same list can be chained.
    return this
}


fun View.getPersonalModelByTag(): PersonalCenterModel? {
    return tag as? PersonalCenterModel
}

fun List<PersonalCenterModel>.getDisplayListEntry(): List<PersonalCenterModel> {
    // Only enabled entries among the seven listed codes pass. The sort key is the number after the
    // prefix, so PF05 (key 5) comes before PF11 (key 11), while PF12 gets key 0.
    return this.filter { it.code in listOf("PF05","PF06","PF08","PF09","PF10","PF11","PF12") && it.isEnable }.sortedBy {
        // PF12 goes first, the rest follow the number after the "PF" prefix
        val order = if (it.code == "PF12") 0 else it.code.substring(2).toInt()
        order
    }
}
