/*
 * Property delegates that give activities and fragments their view bindings. The reified forms
 * call the generated binding class's static bind or inflate by reflection; the lambda forms take
 * those methods as arguments. ActivityBinding creates the binding once, on the first read, and
 * keeps it. FragmentBinding binds again whenever the fragment's view has been recreated.
 */
package com.welmenia.media.extensions

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/**
 * The activity's binding: bound to the content view its layout id set, or inflated and set as the
 * content view when there is none yet.
 */
inline fun <reified VB : ViewBinding> Activity.viewBinding(): ReadOnlyProperty<Activity, VB> =
    ActivityBinding { activity ->
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // A layout already set by id is bound rather than inflated again, so the views on screen
        // are the ones the binding holds.
        if (content.childCount > 0) {
            // The receiver is null because the generated bind method is static.
            VB::class.java.getMethod("bind", View::class.java).invoke(null, content.getChildAt(0)) as VB
        } else {
            (VB::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, activity.layoutInflater) as VB)
                .also { activity.setContentView(it.root) }
        }
    }

/** The activity's binding from [bind], applied to the content view its layout id set. */
fun <VB : ViewBinding> Activity.viewBinding(bind: (View) -> VB): ReadOnlyProperty<Activity, VB> =
    ActivityBinding { activity -> bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) }

/** The activity's binding from [inflate]; its root becomes the content view. */
@JvmName("activityViewBindingInflate")
fun <VB : ViewBinding> Activity.viewBinding(inflate: (LayoutInflater) -> VB): ReadOnlyProperty<Activity, VB> =
    ActivityBinding { activity -> inflate(activity.layoutInflater).also { activity.setContentView(it.root) } }

/** The fragment's binding of its current view (bound again when the view is recreated). */
inline fun <reified VB : ViewBinding> Fragment.viewBinding(): ReadOnlyProperty<Fragment, VB> =
    FragmentBinding { view -> VB::class.java.getMethod("bind", View::class.java).invoke(null, view) as VB }

fun <VB : ViewBinding> Fragment.viewBinding(bind: (View) -> VB): ReadOnlyProperty<Fragment, VB> = FragmentBinding(bind)

/**
 * The binding is created on the first read and the same object is returned ever after. The first
 * read must therefore come after the activity exists and, for the bind forms, after its layout is
 * set.
 */
class ActivityBinding<VB : ViewBinding>(private val create: (Activity) -> VB) : ReadOnlyProperty<Activity, VB> {
    private var binding: VB? = null

    override fun getValue(thisRef: Activity, property: kotlin.reflect.KProperty<*>): VB =
        binding ?: create(thisRef).also { binding = it }
}

class FragmentBinding<VB : ViewBinding>(private val bind: (View) -> VB) : ReadOnlyProperty<Fragment, VB> {
    private var binding: VB? = null

    override fun getValue(thisRef: Fragment, property: kotlin.reflect.KProperty<*>): VB {
        // requireView throws when the binding is read while the fragment has no view.
        val view = thisRef.requireView()
        // The stored binding is reused only while its root is the current view. After the view is
        // destroyed and recreated the roots differ, so the new view is bound and stored.
        binding?.takeIf { it.root === view }?.let { return it }
        return bind(view).also { binding = it }
    }
}
