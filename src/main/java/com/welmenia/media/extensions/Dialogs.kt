/*
 * Short builders for platform dialogs on a FragmentActivity: an alert configured by a block, its
 * list rows, and a day picker.
 */
package com.welmenia.media.extensions

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/** Builds an alert dialog on this screen with [block] and shows it. */
fun FragmentActivity.showAlertDialog(block: AlertDialog.Builder.() -> Unit): AlertDialog =
    AlertDialog.Builder(this).apply(block).show()

/** The dialog's rows: [items], [onClick] hears the row's index. */
fun AlertDialog.Builder.listItems(items: List<String>, onClick: (DialogInterface, Int) -> Unit) =
    setItems(items.toTypedArray()) { dialog, which -> onClick(dialog, which) }

/** Asks for a day with the platform's date picker, starting at today; [onPicked] hears it as yyyy-MM-dd. */
fun FragmentActivity.dateTimePickerOf(onPicked: (String) -> Unit) {
    // The picker opens on the current day in the device's default time zone.
    val today = java.util.Calendar.getInstance()
    // The picker's month is zero-based, so it is raised by one; the padding turns month 0 and day
    // 5 into 01 and 05.
    android.app.DatePickerDialog(this, { _, year, month, day -> onPicked("%04d-%02d-%02d".format(year, month + 1, day)) },
        today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH)).show()
}
