package com.welmenia.media.style.model

import java.io.Serializable

/**
 * A button of the home tab's top bar (a bottom tab's customEntity): [type] names it (account,
 * newspaper, location, weather, publish, scan, language, template); [jumpUrl] is what the publish
 * button hands on (the publish type).
 */
data class TopBarButton(
    val type: String? = null,
    val title: String? = null,
    val jumpUrl: String? = null,
) : Serializable
