/*
 * Binds a titled section row that holds a nested four-column grid of service entries. Each bind
 * builds a fresh Style1ChildItemAdapter and fills it from the section's entity list. Tapping an
 * entry records it and then opens its details. The "more" link opens a separate list keyed by the
 * section id.
 */
package com.welmenia.media.service.ui.adapter

import android.graphics.Typeface
import androidx.core.view.isGone
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.extensions.setShadow
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.provider.service.startServerMore
import com.welmenia.media.service.addServiceRecord
import com.welmenia.media.service.databinding.ServiceItemStyle1Binding
import com.welmenia.media.service.model.ServiceDataModel
import com.welmenia.media.style.common.startDetails

class Style1Adapter : BaseQuickBindingAdapter<ServiceDataModel, ServiceItemStyle1Binding>() {

    override fun onBindViewHolder(binding: ServiceItemStyle1Binding, position: Int, item: ServiceDataModel?) {
        binding.root.setShadow(16f, 0.2f)

        binding.tvOutTitle.text = item?.name
        binding.tvOutTitle.setTypeface(binding.tvOutTitle.typeface, Typeface.BOLD)

        binding.tvMore.apply {
            // The link shows only when isShowMore(4) returns true, and a null item hides it. The 4
            // here matches the grid span and the take count below.
            isGone = item?.isShowMore(4) != true

            throttleClick {
                startServerMore {
                    // The id is read from the item captured at bind time, so each row's link
                    // carries its own section id.
                    withString("jumpId", item?.id)
                }
            }
        }

        // On every rebind of a recycled row, a new child adapter and a new GridLayoutManager
        // replace the previous ones.
        Style1ChildItemAdapter().also { adapter ->

            binding.recyclerView.apply {
                layoutManager = GridLayoutManager(this@Style1Adapter.context, 4)

                this.adapter = adapter
            }

            adapter.submitList(item?.takeServiceEntityList(4))

            adapter.setOnDebouncedItemClick { _, _, position ->
                adapter.getItem(position)?.also { data ->
                    addServiceRecord(data)

                    startDetails(context, data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.name)
                }
            }
        }
    }

}
