package com.welmenia.media.mall.model

/** One page of a paged list: page [current] (from 1) of [pages], [size] a page, [total] in all. */
data class PagedModel<T>(
    val current: Int = 1,
    val size: Int = 0,
    val total: Int = 0,
    val pages: Int = 0,
    val records: List<T> = emptyList(),
)

/** Goods of the points mall, exchanged for [integral] points. */
data class GoodsModel(
    val id: String,
    val name: String?,
    val coverUrl: String?,
    val integral: Int,
    val stock: Int,
)

/** One change of the balance: [integral] points (negative when spent) from source [dataSource]. */
data class IntegralRecordBean(
    val id: String,
    val dataSource: Int,
    val integral: Int,
    val createTime: String?,
)

/** An exchange order; [status] 1 exchanged, 2 cancelled (the points given back). */
data class OrderModel(
    val id: String,
    val goodsName: String?,
    val coverUrl: String?,
    val integral: Int,
    val status: Int,
    val createTime: String?,
)

/** The query of a user's list. */
data class UserIdModel(val userId: String)
