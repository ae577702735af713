/*
 * Drops every style coded component_consult_governance, then appends a copy of the template
 * component filled with the page's data, so that component always ends up last.
 */
package com.welmenia.media.news.viewmodels

import com.welmenia.media.news.model.ApplyPageModel
import com.welmenia.media.style.model.ComponentStyleModel

/**
 * Marquees and charts come from data only when paged is true; otherwise the template's own are
 * kept. The list and total always come from applyPage and are null when applyPage is null.
 */
private fun applyDataByTypeMerge(
    allStyles: List<ComponentStyleModel>,
    data: ApplyPageModel,
    defaultComponent: ComponentStyleModel,
    paged: Boolean
): List<ComponentStyleModel> {
    //先过滤掉第一组选配中添加的有组件
    return allStyles.filter { it.componentCode != "component_consult_governance" }
        .plus(
            defaultComponent.copy(
                propValue = defaultComponent.propValue.copy(
                    responseList = data.applyPage?.dataList,
                    totalSize = data.applyPage?.totalPage,
                    applyMarquees = if (paged) data.applyMarquees else defaultComponent.propValue.applyMarquees,
                    applyCharts = if (paged) data.applyCharts else defaultComponent.propValue.applyCharts
                )
            )
        )
}
