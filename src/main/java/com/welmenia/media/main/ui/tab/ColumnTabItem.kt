/*
 * Draws one bottom-bar tab as an icon above a one-line title and keeps both in step with three
 * pieces of state: the column shown, checked and dark. Each setter stores its value and calls
 * refresh, which works out the title colour, the round background and the icon URL again from
 * scratch, so the order of the calls does not matter. The subclasses only fix the icon size and
 * whether the icon is round.
 */
package com.welmenia.media.main.ui.tab

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.main.R
import com.welmenia.media.navigation.item.BaseTabItem
import com.welmenia.media.style.model.BottomTabModel

/**
 * A bottom tab of one column: its icon (the selected icon while checked) over its title, the
 * title in [textCheckedColor] while checked, [textDefaultColor] otherwise, [textDarkColor] while
 * the bar is dark (the builders set them; the defaults are the plain text colours). [iconDp] is the icon size; [round] puts the icon on a round background.
 */
abstract class ColumnTabItem(context: Context, iconDp: Int, private val round: Boolean) : BaseTabItem(context) {

    /**
     * Changing any of the three colours redraws at once through refresh, so builders can set them
     * before or after initialize.
     */
    var textDefaultColor = ContextCompat.getColor(context, R.color.app_main_text_color_60)
        set(value) { field = value; refresh() }
    /**
     * It starts out equal to the default colour, so if it is never set, a checked tab's title
     * looks the same as an unchecked one.
     */
    var textCheckedColor = textDefaultColor
        set(value) { field = value; refresh() }
    var textDarkColor = ContextCompat.getColor(context, R.color.color_white_40)
        set(value) { field = value; refresh() }

    private val icon = ImageView(context)
    private val title = TextView(context)
    private var column: BottomTabModel? = null
    private var checked = false
    private var dark = false

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // The icon size is converted from dp to pixels; for example, 24 dp at density 3 gives
            // 72 px.
            addView(icon, LinearLayout.LayoutParams(dp(iconDp), dp(iconDp)))
            addView(title.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                gravity = Gravity.CENTER
                maxLines = 1
            })
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Until this runs, column is null: the title is empty and no icon loads.
     */
    fun initialize(column: BottomTabModel) {
        this.column = column
        title.text = column.title
        contentDescription = column.title
        refresh()
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refresh()
    }

    override fun setDark(dark: Boolean) {
        this.dark = dark
        refresh()
    }

    override fun getTitle(): String = column?.title.orEmpty()

    private fun refresh() {
        // dark outranks checked: in a dark bar, the checked tab's title also takes the dark
        // colour.
        val color = when {
            dark -> textDarkColor
            checked -> textCheckedColor
            else -> textDefaultColor
        }
        title.setTextColor(color)
        // The round background always uses the checked colour, whatever the state.
        if (round) icon.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(textCheckedColor)
        }
        // A checked tab uses the selected icon and falls back to the plain icon when the selected
        // one is empty. ifEmpty does not handle null, so a null selected icon gives a null URL.
        val url = if (checked) column?.selectedIconUrl?.ifEmpty { column?.iconUrl } else column?.iconUrl
        // With no URL, nothing loads and the ImageView keeps the image it had.
        if (!url.isNullOrEmpty()) icon.loadImage(url)
    }

    /**
     * The result is truncated: 11 dp at density 1.5 gives 16 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}

/**
 * A 24 dp icon with no background.
 */
class TabItem(context: Context) : ColumnTabItem(context, 24, false)

/**
 * A 28 dp icon on the round background.
 */
class RoundTabItem(context: Context) : ColumnTabItem(context, 28, true)

/** The amplified item: a larger round image. */
class RoundImageTabItem(context: Context) : ColumnTabItem(context, 40, true)

/** The player-mode item; the bar keeps it disabled, a tap opens the player. */
class PlayTabItem(context: Context) : ColumnTabItem(context, 32, true)
