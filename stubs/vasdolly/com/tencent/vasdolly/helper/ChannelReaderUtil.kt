// Stand-in for the VasDolly library (package com.tencent.vasdolly.helper), which Maven Central does
// not serve: it reads a channel that the packaging step writes into the installed APK. This build
// writes none, so there is no channel.
package com.tencent.vasdolly.helper

import android.content.Context

object ChannelReaderUtil {
    /** The channel written into the installed package, or null when none is written. */
    @JvmStatic
    fun getChannel(context: Context): String? = null
}
