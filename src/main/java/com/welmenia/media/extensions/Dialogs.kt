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
