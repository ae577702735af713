/*
 * Handles taps on the entries inside one service group. It reads the tapped ServiceItemModel from
 * baseAdapter and posts it on the ADD_SERVICE_RECORD bus channel, unless the group is itself the
 * record list. It then opens the entry's detail page using serviceAdapter's context.
 */
package com.welmenia.media.service.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.service.model.ServiceDataModel
import com.welmenia.media.service.model.ServiceItemModel
import com.welmenia.media.style.common.startDetails

class ServiceItemClickListener(
    private val baseAdapter: BaseQuickAdapter<*, *>,
    private val item: ServiceDataModel,
    private val serviceAdapter: ServiceAdapter
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item is read from baseAdapter, not from the adapter argument. An out-of-range
        // position or a different item type yields null. In that case null is posted and every
        // jump field passed on is null.
        val serviceItem = baseAdapter.getItemOrNull(position) as? ServiceItemModel
        if (!item.isRecord) {
            //不在记录列表中点击时加入记录
            LiveEventBus.get("ADD_SERVICE_RECORD", ServiceItemModel::class.java)
                .post(serviceItem)
        }
        startDetails(
            jumpType = serviceItem?.jumpType,
            jumpContentType = serviceItem?.jumpContentType,
            jumpId = serviceItem?.jumpId,
            jumpUrl = serviceItem?.jumpUrl,
            title = serviceItem?.name,
            context = serviceAdapter.context,
            batchCode = serviceItem?.batchCode
        )
    }
}
