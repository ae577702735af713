package com.welmenia.media.style.model

/** The app-upgrade answer: whether a newer version is out, and where to get it. */
data class UpgradeModel(
    val isHasUpdate: Boolean = false,
    val versionCode: Int = 0,
    val version: String? = null,
    val content: String? = null,
    val apkUrl: String? = null,
    val isForcedUpgrade: Boolean = false,
)
