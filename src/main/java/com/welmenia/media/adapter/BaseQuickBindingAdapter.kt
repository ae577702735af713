/*
 * Adapts a single-type list adapter to view bindings. Rows are BindingHolders, the same holder
 * BaseBindingMultiItem uses. Each is created by finding VB by reflection and calling its static
 * inflate, and is filled by the abstract three-argument onBindViewHolder. The lookup resolves type
 * variables, so an intermediate generic adapter may pass the binding along as its own type
 * parameter.
 */
package com.welmenia.media.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.BaseQuickAdapter
import java.lang.reflect.ParameterizedType

/** A list row holding its view binding. */
class BindingHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

/**
 * A list adapter whose rows are view bindings of type VB (inflated from the type argument), each
 * bound by [onBindViewHolder] with its item.
 */
abstract class BaseQuickBindingAdapter<T : Any, VB : ViewBinding>(items: List<T> = emptyList()) :
    BaseQuickAdapter<T, BindingHolder<VB>>(items) {

    abstract fun onBindViewHolder(binding: VB, position: Int, item: T?)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): BindingHolder<VB> =
        BindingHolder(inflateBinding(LayoutInflater.from(context), parent))

    override fun onBindViewHolder(holder: BindingHolder<VB>, position: Int, item: T?) =
        onBindViewHolder(holder.binding, position, item)

    @Suppress("UNCHECKED_CAST")
    private fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup): VB {
        var type: Class<*>? = javaClass
        // an adapter between this one and the class names the binding through its own type parameters
        var named = emptyMap<String, java.lang.reflect.Type>()
        while (type != null) {
            val generic = type.genericSuperclass
            // At each level, the arguments are mapped through the names recorded one level down,
            // and then stored under the superclass's own parameter names. For example, with Feed :
            // Mid<FeedBinding> and Mid<B> : BaseQuickBindingAdapter<Post, B>: at Feed, named
            // becomes {B=FeedBinding}; at Mid, B resolves and args become [Post, FeedBinding].
            val args = (generic as? ParameterizedType)?.actualTypeArguments?.map { (it as? java.lang.reflect.TypeVariable<*>)?.let { v -> named[v.name] } ?: it }
            if (generic is ParameterizedType) named = (generic.rawType as Class<*>).typeParameters.map { it.name }.zip(args!!).toMap()
            if (generic is ParameterizedType && generic.rawType == BaseQuickBindingAdapter::class.java) {
                val bindingClass = args!![1] as Class<*>
                return bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                    .invoke(null, inflater, parent, false) as VB
            }
            type = type.superclass
        }
        error("${javaClass.name} does not name its binding class")
    }
}
