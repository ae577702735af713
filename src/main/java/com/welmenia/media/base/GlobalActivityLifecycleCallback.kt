/*
 * On every activity creation, calls FontScaleUtils.setNotFollowSysFontScale. The call gets no
 * activity, so the same call repeats for each screen. All other lifecycle events are ignored. It
 * has an effect only once it is registered with the Application.
 */
package com.welmenia.media.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.welmenia.media.utils.FontScaleUtils

/** Keeps every screen on the app's own font scale, whatever the system's is. */
class GlobalActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        FontScaleUtils.setNotFollowSysFontScale()
    }

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
