/*
 * onCreate saves the list's context and reads the binding class by reflection; the row holder is
 * the package's top-level BindingHolder, which the two-argument onBind unwraps. Because context is
 * set by onCreate, it can be read only after a row has been made.
 */
package com.welmenia.media.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.BaseMultiItemAdapter
import java.lang.reflect.ParameterizedType

/**
 * One item type of a multi-type list: its rows are view bindings of type VB (inflated from the type
 * argument), each bound by [onBind] with its item; [context] is the list's.
 */
abstract class BaseBindingMultiItem<T : Any, VB : ViewBinding> :
    BaseMultiItemAdapter.OnMultiItemAdapterListener<T, BindingHolder<VB>> {

    lateinit var context: Context
        private set

    /**
     * The item may be null; it is passed through as is.
     */
    abstract fun onBind(binding: VB, position: Int, item: T?)

    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): BindingHolder<VB> {
        this.context = context
        return BindingHolder(inflateBinding(LayoutInflater.from(context), parent))
    }

    override fun onBind(holder: BindingHolder<VB>, position: Int, item: T?) = onBind(holder.binding, position, item)

    @Suppress("UNCHECKED_CAST")
    private fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup): VB {
        var type: Class<*>? = javaClass
        while (type != null) {
            val generic = type.genericSuperclass
            // Only a supertype written as BaseBindingMultiItem<…> counts, so the loop climbs from
            // the concrete class until it meets one. For example, with class C : B and B :
            // BaseBindingMultiItem<Post, ItemPostBinding>, C's supertype is plain B, and B's
            // supertype gives ItemPostBinding.
            if (generic is ParameterizedType && generic.rawType == BaseBindingMultiItem::class.java) {
                val bindingClass = generic.actualTypeArguments[1] as Class<*>
                return bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                    .invoke(null, inflater, parent, false) as VB
            }
            type = type.superclass
        }
        // Reached only when no class in the chain has a parameterized BaseBindingMultiItem
        // supertype; error throws IllegalStateException.
        error("${javaClass.name} does not name its binding class")
    }
}
