// Stand-in for the AndroidAutoSize library (package me.jessyan.autosize), which Maven Central does
// not serve: the app only initialises it; screens keep their own density.
package me.jessyan.autosize

import android.app.Application
import android.content.Context

object AutoSize {
    private var application: Application? = null
    private var multiProcessContext: Context? = null

    @JvmStatic
    fun initCompatMultiProcess(context: Context) {
        multiProcessContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun checkAndInit(application: Application) {
        if (this.application == null) this.application = application
    }
}
