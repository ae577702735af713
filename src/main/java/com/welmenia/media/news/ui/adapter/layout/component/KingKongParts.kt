/*
 * Support pieces for the king-kong component: column constants, the route extras for its "more"
 * page, a pager listener that forwards paging to a bar indicator, and the spacing of its sliding
 * row. The indicator is held in an ObjectRef so it can be set after the listener is attached and
 * is read again on every callback.
 */
package com.welmenia.media.news.ui.adapter.layout.component

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.therouter.router.Navigator
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.news.ui.RectangleIndicator
import com.welmenia.media.news.ui.adapter.layout.HorizontalKingKongAdapter
import com.welmenia.media.callback.SimpleOnPageChangeListener
import com.welmenia.media.style.model.ComponentStyleModel
import com.youth.banner.Banner
import kotlin.jvm.internal.Ref

/** Icons to a row of the king-kong layouts that have a "more" page. */
object KingKongLayoutStyle {
    const val FOUR_LAYOUT = 4
    const val FIVE_LAYOUT = 5
}

/** The column count the "more" page lays its grid out in. */
object KingKongStartType {
    const val FOUR_TYPE = 4
    const val FIVE_TYPE = 5
}

/** The "more" page of a king-kong component: its grid width, title and the component it pages. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun Navigator.KingKongStartAction(type: Int, item: ComponentStyleModel, provider: ComponentKingKongProvider) {
    // mColumn takes the type exactly as given, so callers pass one of the KingKongStartType
    // values; the sort number and title position travel along with the ids.
    withInt("mColumn", type)
    withString("mTitle", item.propValue.listTitle)
    withString("mNodeId", item.nodeId)
    withString("nodeComponentId", item.nodeComponentId)
    withString("mItemTitlePosition", item.propValue.itemTitlePosition)
    withString("mSortNum", item.sortNum)
}

/** Moves the pager's bar [indicator] (if any) along with the pages of [banner]. */
internal class BannerPageChangeListener(
    private val banner: Banner<*, *>,
    private val indicator: Ref.ObjectRef<RectangleIndicator>,
    private val height: Ref.IntRef
) : SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Uses ?. so that, until the ref holds an indicator, paging events are simply dropped.
        indicator.element?.onPageSelected(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator.element?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }
}

/** Spacing of a sliding row of icons: 16dp at both ends, the rest evenly between them. */
internal class SingleSlideItemDecoration(
    private val adapter: HorizontalKingKongAdapter,
    private val columnCount: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, which matches
        // neither end.
        val position = parent.getChildAdapterPosition(view)
        val edge = 16f.dp2px().toInt()
        // Only the two ends get the 16dp offset and inner offsets stay zero, so any gap between
        // icons comes from the cells themselves; a single item gets both margins.
        if (position == 0) outRect.left = edge
        if (position == adapter.itemCount - 1) outRect.right = edge
    }
}
