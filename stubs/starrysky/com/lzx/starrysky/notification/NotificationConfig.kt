// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: settings of the playback notification. The stand-in posts no notification; they are kept.
package com.lzx.starrysky.notification

class NotificationConfig private constructor(builder: Builder) {

    val targetClass: String? = builder.targetClass
    val smallIconRes: Int = builder.smallIconRes

    class Builder {
        var targetClass: String? = null
            private set
        var smallIconRes: Int = 0
            private set

        /** The Activity opened by a tap on the notification. */
        fun targetClass(targetClass: String) = apply { this.targetClass = targetClass }

        fun smallIconRes(smallIconRes: Int) = apply { this.smallIconRes = smallIconRes }
    }

    companion object {
        @JvmStatic
        fun create(block: Builder.() -> Unit): NotificationConfig = NotificationConfig(Builder().apply(block))
    }
}
