/*
 * The mall's three BaseQuickAdapter lists: goods, points records and orders. convert binds one
 * item to its row. The order row also sends the cancel request; on success it announces the
 * cancelled id on the event bus and leaves any reload of the list to whoever listens.
 */
package com.welmenia.media.mall.ui.adapter

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toast
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.mall.EVENT_CANCEL_ORDER
import com.welmenia.media.mall.R
import com.welmenia.media.mall.api.Api
import com.welmenia.media.mall.getIntegralSource
import com.welmenia.media.mall.model.GoodsModel
import com.welmenia.media.mall.model.IntegralRecordBean
import com.welmenia.media.mall.model.OrderModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The goods grid of the points mall: picture, name, points. */
class MainListAdapter : BaseQuickAdapter<GoodsModel, BaseViewHolder>(R.layout.mall_item_goods) {
    override fun convert(holder: BaseViewHolder, item: GoodsModel) {
        holder.getView<android.widget.ImageView>(R.id.ivPic).loadImage(item.coverUrl, R.mipmap.pic_placeholder_1_1, R.mipmap.pic_placeholder_1_1)
        holder.setText(R.id.tvName, item.name)
        // The points are formatted into the mall's points string.
        holder.setText(R.id.tvIntegral, context.getString(R.string.mall_goods_integral, item.integral))
    }
}

/** The points records: where the points came from, when, how many. */
class IntegralRecordListAdapter : BaseQuickAdapter<IntegralRecordBean, BaseViewHolder>(R.layout.mall_item_integral_record) {
    override fun convert(holder: BaseViewHolder, item: IntegralRecordBean) {
        // The numeric source is turned into text through getIntegralSource.
        holder.setText(R.id.tvSource, getIntegralSource(item.dataSource))
        holder.setText(R.id.tvTime, item.createTime)
        // Only positive amounts get a plus sign: 5 gives +5, -3 gives -3 and 0 gives 0.
        holder.setText(R.id.tvIntegral, if (item.integral > 0) "+${item.integral}" else "${item.integral}")
    }
}

/** The exchange orders; an exchanged one can be cancelled here (its points come back). */
class OrderListAdapter : BaseQuickAdapter<OrderModel, BaseViewHolder>(R.layout.mall_item_order) {
    override fun convert(holder: BaseViewHolder, item: OrderModel) {
        holder.setText(R.id.tvName, item.goodsName)
        holder.setText(R.id.tvIntegral, context.getString(R.string.mall_goods_integral, item.integral))
        // Any status other than 2 is shown as exchanged.
        holder.setText(R.id.tvStatus, if (item.status == 2) R.string.mall_order_cancelled else R.string.mall_order_exchanged)
        val cancel = holder.getView<android.view.View>(R.id.tvCancel)
        // Only status 1 can be cancelled. Visibility is set on every bind because rows are reused.
        cancel.isVisible = item.status == 1
        cancel.throttleClick {
            (context as LifecycleOwner).lifecycleScope.launch {
                // A failure only shows its message; a success posts the order id on
                // EVENT_CANCEL_ORDER and changes no row here.
                Api.service.cancelOrder(item.id).generateDataFlow()
                    .catch { it.message.toast() }
                    .collect { LiveEventBus.get<Any>(EVENT_CANCEL_ORDER).post(item.id) }
            }
        }
    }
}
