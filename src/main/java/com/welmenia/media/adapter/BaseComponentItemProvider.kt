/*
 * The list calls onCreate, which reads the binding class by reflection over the generic supertypes
 * and inflates it, and then calls one of the onBind overloads. A full bind calls convert and sets
 * the row's click listener. A payload bind sends each known payload string to its hook. context
 * exists only once onCreate has made a row.
 */
package com.welmenia.media.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.BaseMultiItemAdapter
import java.lang.reflect.ParameterizedType

/**
 * One view type of a multi-type list: inflates the view binding [VB] named in the subclass's
 * supertype, binds an item with [convert], answers the "payload_interact"/"payload_follow" partial
 * changes with [payloadInteract]/[payloadFollow], and reports a tap on the row to [onItemClick].
 */
abstract class BaseComponentItemProvider<T, VB : ViewBinding> :
    BaseMultiItemAdapter.OnMultiItemAdapterListener<T, BaseComponentItemProvider.BindingHolder<VB>> {

    class BindingHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    /** The list's context, from the first row made. */
    lateinit var context: Context

    abstract fun convert(binding: VB, position: Int, item: T)

    open fun payloadInteract(binding: VB, position: Int, item: T) {}

    open fun payloadFollow(binding: VB, position: Int, item: T) {}

    open fun onItemClick(itemView: View, position: Int, item: T) {}

    open fun isFullSpanItem(): Boolean = false

    /**
     * The list-facing overload ignores itemType, so every type this provider serves gets the same
     * answer.
     */
    override fun isFullSpanItem(itemType: Int): Boolean = isFullSpanItem()

    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): BindingHolder<VB> {
        this.context = context
        @Suppress("UNCHECKED_CAST")
        val binding = bindingClass().getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        ).invoke(null, LayoutInflater.from(context), parent, false) as VB
        return BindingHolder(binding)
    }

    override fun onBind(holder: BindingHolder<VB>, position: Int, item: T?) {
        // A null item leaves the row as it was: convert is not called and the old click listener
        // stays.
        item ?: return
        convert(holder.binding, position, item)
        // The position is read at tap time, so it follows later moves of the row; it can be
        // RecyclerView.NO_POSITION (-1) while the row is being removed. The item is the one
        // captured at this bind.
        holder.itemView.setOnClickListener { onItemClick(it, holder.bindingAdapterPosition, item) }
    }

    override fun onBind(holder: BindingHolder<VB>, position: Int, item: T?, payloads: List<Any>) {
        // An empty list of payloads means a full bind. Payloads are handled one at a time, so each
        // unknown payload triggers a full rebind. For example, ["payload_interact", 5] runs
        // payloadInteract and then onBind.
        if (payloads.isEmpty() || item == null) return onBind(holder, position, item)
        payloads.forEach {
            when (it) {
                "payload_interact" -> payloadInteract(holder.binding, position, item)
                "payload_follow" -> payloadFollow(holder.binding, position, item)
                else -> onBind(holder, position, item)
            }
        }
    }

    private fun bindingClass(): Class<*> {
        var type: java.lang.reflect.Type? = javaClass.genericSuperclass
        while (type != null) {
            if (type is ParameterizedType && type.rawType == BaseComponentItemProvider::class.java) {
                return type.actualTypeArguments[1] as Class<*>
            }
            // Steps through raw classes, so deeper subclasses still reach the declaration that
            // names BaseComponentItemProvider.
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        error("no view binding type on ${javaClass.name}")
    }
}
