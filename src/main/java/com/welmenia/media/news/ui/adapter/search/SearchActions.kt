/*
 * Helpers for search-result rows: one indents a video title past its duration label, one
 * configures the row's video player, and two route-extra properties read and write the label
 * page's channel and module on a Navigator.
 */
package com.welmenia.media.news.ui.adapter.search

import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.View
import android.widget.TextView
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.therouter.router.Navigator
import com.welmenia.media.news.model.SearchItemModel
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem18Binding
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/**
 * A result without a cover shows its duration at the start of the title: the title (keyword in
 * the theme colour) begins after the duration label's width.
 */
fun AppCommonItem18Binding.videoLeadingAction(item: SearchItemModel, provider: NewsProvider) {
    // The title is looked up in the label's parent view; if there is no parent View or no such
    // TextView, the title is left untouched.
    val title = (root.parent as? View)?.findViewById<TextView>(R.id.tvNewsTitle) ?: return
    val text = SpannableString(KeywordUtil.getColorString(item.title, provider.keyword, SkinTheme.colorPrimary()))
    // The indent is the label's current width, so it is 0 before the label is laid out; for
    // example, a 120px label starts the first line at 120px, and later lines start at 0.
    val indent = if (root.visibility == View.VISIBLE) root.width else 0
    text.setSpan(LeadingMarginSpan.Standard(indent, 0), 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    title.text = text
}

/** The row's player plays the item's video, at its row. */
fun videoAction(item: SearchItemModel, position: Int): GSYVideoOptionBuilder.() -> Unit = {
    setUrl(item.videoUrl)
    setPlayPosition(position)
}

/** The label page's channel, as a route extra. */
var Navigator.chanelId: String?
    get() = extras.getString("chanelId")
    set(value) {
        withString("chanelId", value)
    }

/** The label page's module, as a route extra. */
var Navigator.module: String?
    get() = extras.getString("module")
    set(value) {
        withString("module", value)
    }
