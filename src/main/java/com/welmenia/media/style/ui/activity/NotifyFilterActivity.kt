/*
 * Acts as a pass-through for a notification tap: it decodes the payload from the launching intent,
 * may open a detail page through startDetails, and then finishes itself. The payload is JSON
 * nested twice: the outer string becomes a NotificationExtraKey, whose
 * androidNotification_extras_key field holds a second JSON string parsed into
 * NotificationMsgModel.
 */
package com.welmenia.media.style.ui.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.model.NotificationExtraKey
import com.welmenia.media.style.model.NotificationMsgModel

class NotifyFilterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.let {
            val extra = it.getString("cn.jpush.android.EXTRA")
            val msg = if (extra == null) null else {
                try {
                    GsonBuilder().serializeNulls().create().fromJson(
                        extra,
                        NotificationExtraKey::class.java
                    )
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON at either stage yields null instead of throwing, leaving
                    // every jump field null.
                    null
                }
            }?.let { it1 ->
                it1.androidNotification_extras_key?.let {
                    try {
                        GsonBuilder().serializeNulls().create().fromJson(
                            it,
                            NotificationMsgModel::class.java
                        )
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                }
            }

            if (!GlobalConfig.isOriginTenant) {
                // return@let leaves only the let block, so finish() below still runs; the jump
                // happens only when isOriginTenant is true, even if every jump field is null.
                return@let
            }

            startDetails(
                this,
                msg?.jumpType,
                msg?.jumpContentType,
                msg?.jumpId,
                msg?.jumpUrl,
            )
        }

        finish()
    }

}
