// Stand-in for the UpdateAppUtils library (packages update, model, listener, extension), which Maven
// Central does not serve: the Context extension the callers use.
package extension

import android.content.Context

/** The application's label. */
fun Context.getAppName(): String = applicationInfo.loadLabel(packageManager).toString()
