// Stand-in for the Once library (package jonathanfinerty.once), which Maven Central does not
// serve: the app only initialises it.
package jonathanfinerty.once

import android.content.Context

object Once {
    private var context: Context? = null

    @JvmStatic
    fun initialise(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
