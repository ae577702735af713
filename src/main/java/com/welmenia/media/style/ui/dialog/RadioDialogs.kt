/*
 * Holds the radio screens' pick lists. Dates and stations are set on the singleton objects first
 * and read when the dialog is shown, so setDateList must come before showDialog, and a list stays
 * set until it is replaced. The introduction dialog only shows a title and text.
 */
package com.welmenia.media.style.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.welmenia.media.style.R

/** A day of the radio's programme list; [selected] for the day shown. */
class DateBean(val date: String, val selected: Boolean)

/** A radio station of the station list. */
class RSBean(val id: String, val logoUrl: String?, val title: String?)

/** The days with programmes to choose from; the choice goes to the callback. */
object DatePickerDialog {
    private var dateList: List<DateBean> = emptyList()

    /**
     * Returns the object itself, so a caller can chain setDateList(...).showDialog(...).
     */
    fun setDateList(dateList: List<DateBean>) = apply { this.dateList = dateList }

    fun showDialog(context: Context, onSelect: (String) -> Unit) {
        // The list is captured when the dialog is shown, so a click maps which onto the same list
        // that built the rows, even if setDateList runs again while the dialog is open.
        val dates = dateList
        // indexOfFirst gives -1 when no date is selected, which leaves no row checked. If several
        // dates are selected, the first one wins.
        AlertDialog.Builder(context)
            .setTitle(R.string.style_radio_pick_date)
            .setSingleChoiceItems(dates.map { it.date }.toTypedArray(), dates.indexOfFirst { it.selected }) { dialog, which ->
                dialog.dismiss()
                onSelect(dates[which].date)
            }
            .show()
    }
}

/** The radio stations to switch to; the chosen station's id goes to the callback. */
object RadioStationListDialog {
    private var stations: List<RSBean> = emptyList()

    /**
     * Replaces the station list that showDialog reads, and returns the object for chaining.
     */
    fun setDateList(dateList: List<RSBean>) = apply { stations = dateList }

    fun showDialog(context: Context, onSelect: (String) -> Unit) {
        val list = stations
        AlertDialog.Builder(context)
            .setTitle(R.string.style_radio_station_list)
            .setItems(list.map { it.title.orEmpty() }.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                // Sends the id of the station at the clicked row. A station with a null title
                // still takes a row, shown empty.
                onSelect(list[which].id)
            }
            .show()
    }
}

/** The full introduction of an album or station. */
object IntroductionDialog {
    fun showDialog(context: Context, title: String, content: String) {
        AlertDialog.Builder(context).setTitle(title).setMessage(content).setPositiveButton(android.R.string.ok, null).show()
    }
}
