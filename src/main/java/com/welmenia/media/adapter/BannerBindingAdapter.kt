/*
 * Reads the binding class by reflection and calls its static inflate(LayoutInflater, ViewGroup,
 * boolean) with attachToParent set to false. It then widens the root to fill the banner and wraps
 * it in a BindingHolder. onBindView passes each page's binding to onBind. mContext is set only
 * when the first holder is made.
 */
package com.welmenia.media.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.youth.banner.adapter.BannerAdapter
import java.lang.reflect.ParameterizedType

/**
 * A banner page adapter whose pages are view bindings: the binding class [VB] is read off the
 * subclass's type arguments and inflated for each page; subclasses fill it in [onBind].
 */
abstract class BannerBindingAdapter<T, VB : ViewBinding>(list: List<T>) :
    BannerAdapter<T, BannerBindingAdapter.BindingHolder<VB>>(list) {

    class BindingHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    /**
     * Set in onCreateHolder; reading it before the first page is made throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: Context

    abstract fun onBind(binding: VB, data: T, position: Int)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BindingHolder<VB> {
        mContext = parent.context
        @Suppress("UNCHECKED_CAST")
        val bindingClass = bindingClass() as Class<VB>
        val inflate = bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        @Suppress("UNCHECKED_CAST")
        val binding = inflate.invoke(null, LayoutInflater.from(parent.context), parent, false) as VB
        // Banner pages fill the banner.
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return BindingHolder(binding)
    }

    override fun onBindView(holder: BindingHolder<VB>, data: T, position: Int, size: Int) {
        onBind(holder.binding, data, position)
    }

    private fun bindingClass(): Class<*> {
        var type: Class<*> = javaClass
        // Climbs to the class that extends BannerBindingAdapter directly, because only that
        // declaration carries the concrete arguments. For example, given class A :
        // BannerBindingAdapter<Ad, ItemAdBinding> and class B : A, starting at B the loop stops at
        // A and returns ItemAdBinding. If that class passes a type variable instead of a class,
        // the cast below fails.
        while (type.superclass != BannerBindingAdapter::class.java) type = type.superclass
        val arguments = (type.genericSuperclass as ParameterizedType).actualTypeArguments
        return arguments[1] as Class<*>
    }
}
