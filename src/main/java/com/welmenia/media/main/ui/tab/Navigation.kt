/*
 * Builds the bottom tab bar. customBuild turns a list of tab models into a NavigationController
 * and picks one of three item kinds for each column. The private factories set each text item's
 * colors from the skin theme. Items are added in list order, so a list position is also the tab
 * position used for the disabled slot and the refresh slot.
 */
package com.welmenia.media.main.ui.tab

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.navigation.NavigationController
import com.welmenia.media.navigation.PageNavigationView
import com.welmenia.media.navigation.item.BaseTabItem
import com.welmenia.media.style.R
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.theme.SkinTheme

fun PageNavigationView.customBuild(
    activity: AppCompatActivity,
    columns: List<BottomTabModel>,
    action: ((BottomTabModel, Int) -> Unit)? = null
): NavigationController = newBuilder().apply {
    // indexOfFirst yields -1 when no column is in player mode, and that value is still passed to
    // disableItemAtPosition.
    val playerIndex =
        columns.indexOfFirst { it.isPlayerMode() == 1}
    disableItemAtPosition(playerIndex)
    val indexOfFrom =
        columns.indexOfFirst { it.jumpContentType == "3" }
    // Refresh setup happens only when some column has jumpContentType "3"; for types ["1","3"],
    // position 1 is refreshed.
    if (indexOfFrom in columns.indices){
        refreshAtPosition(indexOfFrom)
        enableSelectedRefreshAll()
    }
    // isAmplified is checked before player mode, so an amplified player column gets a round image
    // item.
    columns.forEachIndexed { index, column ->
        if (column.isAmplified){
            addItem(activity.newRoundImageItem(column))
        }else if (column.isPlayerMode() == 1){
            addItem(activity.newPlayItem(column))
        } else {
            addItem(activity.newItem(column))
        }
        // The callback runs after that column's item has been added and receives the column's list
        // index.
        action?.invoke(column,index)
    }
}.build()

private fun Context.newItem(column: BottomTabModel): BaseTabItem = TabItem(this).apply {
    initialize(column)
    // Always-selected tabs show the primary color even when unchecked.
    textDefaultColor = if (column.isAlwaysSelected){
        SkinTheme.colorPrimary()
    }else {
        R.color.app_main_text_color_60.toColorInt()
    }
    textCheckedColor = SkinTheme.colorPrimary()
    textDarkColor = R.color.color_white_40.toColorInt()
}

private fun Context.newRoundItem(column: BottomTabModel): BaseTabItem = RoundTabItem(this).apply {
    initialize(column)
    textDefaultColor = if (column.isAlwaysSelected){
        SkinTheme.colorPrimary()
    }else {
        R.color.app_main_text_color_60.toColorInt()
    }
    textCheckedColor = SkinTheme.colorPrimary()
    textDarkColor = R.color.color_white_40.toColorInt()
}

private fun Context.newRoundImageItem(column: BottomTabModel): BaseTabItem = RoundImageTabItem(this).apply {
    initialize(column)
    textDefaultColor = if (column.isAlwaysSelected){
        SkinTheme.colorPrimary()
    }else {
        R.color.app_main_text_color_60.toColorInt()
    }
    textCheckedColor = SkinTheme.colorPrimary()
    textDarkColor = R.color.color_white_40.toColorInt()
}

private fun AppCompatActivity.newPlayItem(column: BottomTabModel): BaseTabItem = PlayTabItem(this).apply {
    initialize(column)
}
