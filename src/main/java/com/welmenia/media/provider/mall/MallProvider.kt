/*
 * Route paths of the mall module, with one opener per path. Each opener passes its path and the
 * caller's Navigator block to the shared startActivity, where the block can add extras before the
 * screen opens. The default empty block opens the screen with no extras, so only screens that need
 * ids, such as goods or order details, need a filled block.
 */
package com.welmenia.media.provider.mall

import com.welmenia.media.extensions.startActivity
import com.therouter.router.Navigator

// mall module
const val ROUTER_MALL_SIGN_IN = "/mall/signIn"
const val ROUTER_MALL_INTEGRAL_RECORD = "/mall/integralRecord"
const val ROUTER_MALL_RIGHTS_CENTER = "/mall/rightsCenter"
const val ROUTER_MALL_RIGHTS_TASK = "/mall/rightsTask"
const val ROUTER_MALL_MAIN = "/mall/main"
const val ROUTER_MALL_INTEGRAL_TASK = "/mall/integralTask"
const val ROUTER_MALL_EXCHANGE_RECORD = "/mall/exchangeRecord"
const val ROUTER_MALL_GOODS_DETAIL = "/mall/goodsDetail"
const val ROUTER_MALL_ORDER_DETAIL = "/mall/orderDetail"

//签到
fun startSignIn(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MALL_SIGN_IN, block)

//积分记录
fun startIntegralRecord(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MALL_INTEGRAL_RECORD, block)

//权益中心
fun startRightsCenter(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MALL_RIGHTS_CENTER, block)

//权益任务
fun startRightsTask(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MALL_RIGHTS_TASK, block)

//积分商城
fun startMallMain(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MALL_MAIN, block)

//赚积分
fun startIntegralTask(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MALL_INTEGRAL_TASK, block)

//兑换记录
fun startExchangeRecord(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MALL_EXCHANGE_RECORD, block)

//商品详情
fun startGoodsDetail(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MALL_GOODS_DETAIL, block)

//订单详情
fun startMallOrderDetail(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_MALL_ORDER_DETAIL, block)
