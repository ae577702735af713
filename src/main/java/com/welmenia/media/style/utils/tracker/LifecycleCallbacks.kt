/*
 * Measures on-screen time for marked activities and fragments and hands each span to onTrack as
 * one event. At a resume, each callback stores the elapsedRealtime; at the matching pause, it
 * removes that value and reports the difference. As a result, every resume yields at most one
 * event, and classes without the marker never enter the map.
 */
package com.welmenia.media.style.utils.tracker

import android.app.Activity
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.Utils
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import org.json.JSONObject
import java.util.WeakHashMap

/** Receives one statistics event: its name, its properties, and whether to send it at once. */
typealias TrackHandler = (eventName: String, properties: JSONObject, flush: Boolean) -> Unit

/** Reports how long each screen marked @PageWhitelist was in front (event "app_page"). */
class PageLifecycleCallback : Utils.ActivityLifecycleCallbacks() {

    /**
     * While this is null, spans are still measured but then dropped.
     */
    var onTrack: TrackHandler? = null

    /**
     * Weak keys, so a tracked activity that never pauses is not kept alive by this map.
     */
    private val resumedAt = WeakHashMap<Activity, Long>()

    override fun onActivityResumed(activity: Activity) {
        if (activity.javaClass.isAnnotationPresent(PageWhitelist::class.java)) {
            resumedAt[activity] = SystemClock.elapsedRealtime()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        val start = resumedAt.remove(activity) ?: return
        // A resume at 10,000 ms and a pause at 25,000 ms give duration 15,000; flush is false, so
        // the event is not forced out at once.
        onTrack?.invoke(
            "app_page",
            jsonObjectOf("page" to activity.javaClass.simpleName, "duration" to SystemClock.elapsedRealtime() - start),
            false
        )
    }
}

/** Reports how long each column fragment marked @ColumnWhitelist was shown (event "app_column"). */
class ColumnLifecycleCallback : Utils.ActivityLifecycleCallbacks() {

    var onTrack: TrackHandler? = null

    private val resumedAt = WeakHashMap<Fragment, Long>()

    /**
     * One shared instance serves every activity's fragment manager; its map is keyed by fragment,
     * so spans from different activities do not mix.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            if (f.javaClass.isAnnotationPresent(ColumnWhitelist::class.java)) {
                resumedAt[f] = SystemClock.elapsedRealtime()
            }
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            val start = resumedAt.remove(f) ?: return
            onTrack?.invoke(
                "app_column",
                jsonObjectOf("column" to f.javaClass.simpleName, "duration" to SystemClock.elapsedRealtime() - start),
                false
            )
        }
    }

    /**
     * Recursive registration also covers child fragments; activities that are not a
     * FragmentActivity are ignored.
     */
    override fun onActivityCreated(activity: Activity) {
        (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
    }

    override fun onActivityDestroyed(activity: Activity) {
        (activity as? FragmentActivity)?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
    }
}
