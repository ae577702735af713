/*
 * Builds and wires the home tab's top bar. topStyleToLayout picks a layout. Assigning that layout
 * to TitleBarContainer.view inflates it and records its root on the TopLayout. bindLayout,
 * updateLogo and updateHotWords then look up views inside that root. Before the view is set they
 * do nothing, and after the view is replaced they act on the old root. bindLayout collects the
 * click actions through a TitleBarActions builder and tints every icon and the search text with
 * one colour.
 */
package com.welmenia.media.style.widget.titlebar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.R
import com.welmenia.media.style.model.TopBarButton
import com.welmenia.media.theme.SkinTheme

/** One top bar layout a tab's top style names; [root] is its view once a [TitleBarContainer] shows it. */
class TopLayout(@LayoutRes val layoutId: Int) {
    /**
     * Written only by TitleBarContainer, so the extensions below return without effect while it is
     * null.
     */
    var root: View? = null
        internal set
}

/** The top bar layout of a tab's top style: "2" puts the logo in the middle, any other the search bar beside it. */
fun topStyleToLayout(topStyle: String?): TopLayout =
    TopLayout(if (topStyle == "2") R.layout.style_top_bar_center_logo else R.layout.style_top_bar_search)

/** The home tab's title bar: shows the [view] set on it. */
class TitleBarContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var view: TopLayout? = null
        set(value) {
            field = value
            // The old bar's views are removed first, so only one layout is ever shown; null leaves
            // the container empty.
            removeAllViews()
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // by hand and stored as root.
            value?.root = value?.let { LayoutInflater.from(context).inflate(it.layoutId, this, false) }?.also { addView(it) }
        }
}

/** The actions of the top bar's buttons, set in [bindLayout]'s block. */
class TitleBarActions {
    /**
     * Each action stays null when the block does not set it, and a click on that button then does
     * nothing.
     */
    internal var search: (() -> Any?)? = null
    internal var account: (() -> Any?)? = null
    internal var newsPaper: (() -> Any?)? = null
    internal var location: (() -> Any?)? = null
    internal var weather: (() -> Any?)? = null
    internal var publish: ((String?, Any?) -> Any?)? = null
    internal var scan: (() -> Any?)? = null
    internal var languageChange: (() -> Any?)? = null
    internal var changeTemplate: (() -> Any?)? = null

    fun onSearch(action: () -> Any?) { search = action }
    fun onAccount(action: () -> Any?) { account = action }
    fun onNewsPaper(action: () -> Any?) { newsPaper = action }
    fun onLocation(action: () -> Any?) { location = action }
    fun onWeather(action: () -> Any?) { weather = action }
    /** The publish button hands on its jump URL and its button. */
    fun onPublish(action: (String?, Any?) -> Any?) { publish = action }
    fun onScan(action: () -> Any?) { scan = action }
    fun onLanguageChange(action: () -> Any?) { languageChange = action }
    fun onChangeTemplate(action: () -> Any?) { changeTemplate = action }
}

/**
 * Binds the shown top layout: the search bar opens search; of the buttons, those the tab lists in
 * [customEntity] show (by type) and run their action. [customStyle] is the colour of the bar's
 * icons and text ("#RRGGBB"); without it they are dark grey when the skin asks for dark top content
 * ([SkinTheme.isTopDark], which the column tabs read the same way) and white otherwise.
 */
fun TitleBarContainer.bindLayout(
    fragment: Fragment,
    customStyle: String?,
    customEntity: List<TopBarButton>?,
    block: TitleBarActions.() -> Unit,
) {
    // Nothing is bound before a layout has been shown.
    val root = view?.root ?: return
    val actions = TitleBarActions().apply(block)
    // A customStyle that cannot be parsed falls back to the skin-based colour, the same as a
    // missing one.
    val tint = customStyle?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        ?: if (SkinTheme.isTopDark()) Color.DKGRAY else Color.WHITE
    root.findViewById<View>(R.id.llSearch)?.throttleClick { actions.search?.invoke() }
    root.findViewById<TextView>(R.id.tvSearch)?.setTextColor(tint)
    // Maps the type names used in customEntity to icon ids; an id that the current layout lacks is
    // skipped.
    val buttons = mapOf(
        "account" to R.id.ivAccount, "newspaper" to R.id.ivNewsPaper, "location" to R.id.ivLocation,
        "weather" to R.id.ivWeather, "publish" to R.id.ivPublish, "scan" to R.id.ivScan,
        "language" to R.id.ivLanguage, "template" to R.id.ivTemplate,
    )
    buttons.forEach { (type, id) ->
        val icon = root.findViewById<ImageView>(id) ?: return@forEach
        // If the list repeats a type, the first entry with that type is used.
        val button = customEntity?.firstOrNull { it.type == type }
        // Every known icon is hidden unless the tab lists it, so rebinding with a shorter list
        // hides the buttons that were dropped.
        icon.isVisible = button != null
        icon.imageTintList = ColorStateList.valueOf(tint)
        // Hidden icons still get the tint, but no description and no click.
        if (button == null) return@forEach
        icon.contentDescription = button.title
        icon.throttleClick {
            // A click that arrives after the fragment has left its activity is dropped.
            if (!fragment.isAdded) return@throttleClick
            when (type) {
                "account" -> actions.account?.invoke()
                "newspaper" -> actions.newsPaper?.invoke()
                "location" -> actions.location?.invoke()
                "weather" -> actions.weather?.invoke()
                "publish" -> actions.publish?.invoke(button.jumpUrl, button)
                "scan" -> actions.scan?.invoke()
                "language" -> actions.languageChange?.invoke()
                "template" -> actions.changeTemplate?.invoke()
            }
        }
    }
}

/** Shows the column's logo [url] in the bar, or the app's logo without one. */
fun TopLayout.updateLogo(url: String?) {
    val logo = root?.findViewById<ImageView>(R.id.ivLogo) ?: return
    if (url.isNullOrBlank()) logo.setImageResource(R.mipmap.ic_app_logo) else logo.loadImage(url)
}

/** Puts the first hot word into the search bar as its hint. */
fun TopLayout.updateHotWords(words: List<String>?) {
    // Blank words are skipped; with none left, or with no root, the search bar's text stays as it
    // was.
    val first = words?.firstOrNull { it.isNotBlank() } ?: return
    root?.findViewById<TextView>(R.id.tvSearch)?.text = first
}
