// Stand-in for the Toaster library (package com.hjq.toast), which Maven Central does not serve:
// the app only initialises it.
package com.hjq.toast

import android.app.Application

object Toaster {
    private var application: Application? = null

    @JvmStatic
    fun init(application: Application) {
        // This stub only stores the application; Toaster's init also sets up how toasts show.
        this.application = application
    }
}
