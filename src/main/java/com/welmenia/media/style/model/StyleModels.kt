/*
 * Parcelable models of feed and component data. Each extends JsonParcelable and exposes a CREATOR
 * made by jsonCreator for its own type, which is how the platform rebuilds it from a Parcel. The
 * two notification classes at the end have no CREATOR and are read only as plain data. transC2I
 * maps true to 1 and false to 0.
 */
package com.welmenia.media.style.model

import com.welmenia.media.model.JsonParcelable
import com.welmenia.media.model.jsonCreator

/** A Boolean as the 1/0 int a Parcel stores. */
internal fun Boolean.transC2I(): Int = if (this) 1 else 0

/** One image of a feed item: its address and size as the server sends them. */
data class ImageUrlModel(
    private val url: String?,
    private val width: String?,
    private val height: String?,
) : JsonParcelable() {
    /**
     * The fields are private, so Kotlin makes no getters for them; these methods are the only way
     * to read them from outside.
     */
    fun getUrl(): String? = url

    // the headline rows compare the first picture's sides as numbers
    val width_2: Int get() = width?.toIntOrNull() ?: 0
    /**
     * Null or non-integer text reads as 0. For example, "640" gives 640, while "12.5" and "abc"
     * both give 0.
     */
    val height_2: Int get() = height?.toIntOrNull() ?: 0
    /**
     * These return the raw text, null included, unlike width_2 and height_2.
     */
    fun getWidth(): String? = width
    fun getHeight(): String? = height
    /**
     * Unlike getUrl, a null url becomes "", so callers need no null check.
     */
    fun url(): String = url ?: ""

    companion object {
        @JvmField
        val CREATOR = jsonCreator<ImageUrlModel>()
    }
}

/** An attachment (image or video) of a public request or tip. */
data class AccList(val url: String?, val type: String?) : JsonParcelable() {
    /**
     * Only this accessor maps a null url to ""; the url property itself stays nullable.
     */
    fun url(): String = url ?: ""

    companion object {
        @JvmField
        val CREATOR = jsonCreator<AccList>()
    }
}

/** What a feed item shares: link, title, image and text. */
data class ShareInfo(
    val shareUrl: String?,
    val shareTitle: String?,
    val shareImageUrl: String?,
    val shareDescription: String?,
) : JsonParcelable() {
    companion object {
        /**
         * Same static CREATOR pattern as ImageUrlModel.
         */
        @JvmField
        val CREATOR = jsonCreator<ShareInfo>()
    }
}

/** A column (tab) of a navigation component: its page by type, and the look it gives the home title bar. */
data class Column(
    val jumpId: String?,
    val title: String?,
    val jumpContentType: String? = null,
    val jumpUrl: String? = null,
    val isIconVisible: Boolean = false,
    val iconUrl: String? = null,
    val navBg: String? = null,
    val logoImage: String? = null,
) : JsonParcelable() {
    /**
     * Everything but jumpId and title has a default, so a column may carry only those two.
     */
    companion object {
        @JvmField
        val CREATOR = jsonCreator<Column>()
    }
}

/** A TV or radio channel of a channel component. */
data class ChannelModel(
    val componentType: Int,
    val jumpId: String?,
    val liveStream: String?,
    val thumbUrl: String?,
    val title: String?,
) : JsonParcelable() {
    /**
     * componentType is a non-null Int, unlike the nullable strings beside it.
     */
    companion object {
        @JvmField
        val CREATOR = jsonCreator<ChannelModel>()
    }
}

/** A group of channels (TV or radio) of a channel component. */
data class LiveModel(val name: String?, val componentType: Int, val dataList: List<ChannelModel>) : JsonParcelable() {
    /**
     * dataList is non-nullable, so a LiveModel always has a list, even an empty one.
     */
    companion object {
        @JvmField
        val CREATOR = jsonCreator<LiveModel>()
    }
}

/** A display style a component offers for its list. */
data class Style(val styleType: String?, val name: String?) : JsonParcelable() {
    /**
     * Each Style is one option in a component's propStyle list.
     */
    companion object {
        @JvmField
        val CREATOR = jsonCreator<Style>()
    }
}

/** A label (tag) of a list or detail, or a hot search word. */
data class LabelModel(val id: String?, val name: String?) : JsonParcelable() {
    /**
     * The same shape serves tags and hot search words: an id and a display name.
     */
    companion object {
        @JvmField
        val CREATOR = jsonCreator<LabelModel>()
    }
}

/** One line of the public requests' marquee. */
data class MarqueeModel(val title: String?, val jumpId: String?) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<MarqueeModel>()
    }
}

/** The public requests' chart: counts per handling state. */
data class PieChartModel(val total: Int, val handled: Int, val handling: Int) : JsonParcelable() {
    /**
     * The three counts are plain Ints; nothing here checks that handled plus handling equals
     * total.
     */
    companion object {
        @JvmField
        val CREATOR = jsonCreator<PieChartModel>()
    }
}

/** A background image of a component, with its ratio. */
data class BackgroundImageModel(val url: String?, val ratio: String?) : JsonParcelable() {
    /**
     * ratio is kept as text, exactly as received.
     */
    companion object {
        @JvmField
        val CREATOR = jsonCreator<BackgroundImageModel>()
    }
}

/** The extras of a push notification: the message the server put under its one key, as JSON. */
data class NotificationExtraKey(val androidNotification_extras_key: String?)

/** Where a push notification leads: the same jump fields as a list item. */
data class NotificationMsgModel(
    val jumpType: String?,
    val jumpContentType: String?,
    val jumpId: String?,
    val jumpUrl: String?,
)
