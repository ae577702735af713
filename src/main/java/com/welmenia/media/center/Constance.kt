/*
 * Holds shared bundle keys, event names and the icon lookup for the personal-center screens, plus
 * a debug dialog that opens a bundled sample page.
 */
package com.welmenia.media.center

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.welmenia.media.extensions.listItems
import com.welmenia.media.extensions.showAlertDialog
import com.welmenia.media.provider.webview.startBrowser
import com.welmenia.media.provider.webview.startX5Activity

const val BUNDLE_HELP_MODEL = "model"

const val APPOINTMENT_TYPE_LIVING = 1

const val EVENT_MESSAGE_READ_ALL = "message_read_all"
const val EVENT_CLEAR_ALL = "message_clear"
const val FRAGMENT_TYPE = "fragment_type"
const val FRAGMENT_DATA = "fragment_data"

/**
 * Keys are CenterType codes; INTEGRAL through INTEGRAL_RECORD (PF13–PF17) have no entry, so
 * looking them up yields null.
 */
val iconMap = mapOf(
    CenterType.APPOINTMENT to R.mipmap.icon_mine_reservation,
    CenterType.FAVORITES to R.mipmap.icon_mine_favorites,
    CenterType.COMMENT to R.mipmap.icon_mine_comment,
    CenterType.HISTORY to R.mipmap.icon_mine_history,
    CenterType.APPEAL to R.mipmap.icon_mine_appeal,
    CenterType.CODE to R.mipmap.icon_mine_code,
    CenterType.LIVE to R.mipmap.icon_mine_live,
    CenterType.PHONE to R.mipmap.icon_mine_phone,
    CenterType.HELP to R.mipmap.icon_mine_help,
    CenterType.FEEDBACK to R.mipmap.icon_mine_feedback,
    CenterType.SHIELD to R.mipmap.icon_mine_shield,
    CenterType.FOLLOW to R.mipmap.icon_mine_follow
)

/**
 * Shows a two-item list. Index 0 opens the bundled sample page in the X5 web activity, and index 1
 * opens it in the browser screen. Both pass the same asset URL under "jumpUrl".
 */
fun FragmentActivity.showDebugDialog() {
    showAlertDialog {
        listItems(items = listOf("WebView", "沉浸式浏览器")) { _: DialogInterface, i: Int ->
            when (i) {
                0 -> startX5Activity {
                    withString("jumpUrl", "file:///android_asset/webpage/sample.html")
                }
                1 -> startBrowser {
                    withString("jumpUrl", "file:///android_asset/webpage/sample.html")
                }
            }
        }
    }
}
