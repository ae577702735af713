// Stand-in for the StarrySky music player library (package com.lzx.starrysky), which Maven Central does
// not serve: the entry point. with() is the one player control; the notification calls keep their state
// only (no notification is posted).
package com.lzx.starrysky

import com.lzx.starrysky.control.PlayerControl

object StarrySky {

    private val control = PlayerControl()
    private var openNotification = false
    private var notificationType = 1

    @JvmStatic
    fun with(): PlayerControl = control

    @JvmStatic
    fun openNotification() {
        openNotification = true
    }

    @JvmStatic
    fun closeNotification() {
        openNotification = false
    }

    @JvmStatic
    fun changeNotification(notificationType: Int) {
        this.notificationType = notificationType
    }

    @JvmStatic
    fun setIsOpenNotification(open: Boolean) {
        openNotification = open
    }

    /** Stops playing and empties the queue. */
    @JvmStatic
    fun release() {
        control.release()
        openNotification = false
    }
}
