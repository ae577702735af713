/*
 * Binds a titled section row that holds a nested two-column grid of service entries. Each bind
 * creates a Style3ChildItemAdapter, fills it from the section's entity list and applies a divider.
 * A tap records the entry and then opens its details. The "more" link opens a list keyed by the
 * section id.
 */
package com.welmenia.media.service.ui.adapter

import android.graphics.Typeface
import androidx.core.view.isGone
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.provider.service.startServerMore
import com.welmenia.media.service.addServiceRecord
import com.welmenia.media.service.databinding.ServiceItemStyle3Binding
import com.welmenia.media.service.model.ServiceDataModel
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.divider

class Style3Adapter : BaseQuickBindingAdapter<ServiceDataModel, ServiceItemStyle3Binding>() {

    override fun onBindViewHolder(binding: ServiceItemStyle3Binding, position: Int, item: ServiceDataModel?) {
        binding.tvOutTitle.text = item?.name
        binding.tvOutTitle.setTypeface(binding.tvOutTitle.typeface, Typeface.BOLD)

        binding.tvMore.apply {
            // The link is visible only when isShowMore(2) returns true, and a null item hides it.
            // The 2 matches the grid span and the take count.
            isGone = item?.isShowMore(2) != true

            throttleClick {
                startServerMore {
                    withString("jumpId", item?.id)
                }
            }
        }

        Style3ChildItemAdapter().also { adapter ->

            binding.recyclerView.apply {
                // The adapter is built from scratch on every bind, so recycled rows never reuse
                // the previous child list or layout manager.
                layoutManager = GridLayoutManager(this@Style3Adapter.context, 2)

                this.adapter = adapter

                // The divider is applied with an empty configuration block on each bind, along
                // with the new adapter.
                this.divider { }
            }

            adapter.submitList(item?.takeServiceEntityList(2))

            adapter.setOnDebouncedItemClick { _, _, position ->
                adapter.getItem(position)?.also { data ->
                    addServiceRecord(data)

                    startDetails(context, data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.name)
                }
            }
        }
    }

}
