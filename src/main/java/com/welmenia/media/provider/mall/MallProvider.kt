package com.welmenia.media.provider.mall

import com.welmenia.media.extensions.startActivity
import com.therouter.router.Navigator

// mall module
const val ROUTER_MALL_SIGN_IN = "/mall/signIn"
const val ROUTER_MALL_INTEGRAL_RECORD = "/mall/integralRecord"
const val ROUTER_MALL_RIGHTS_CENTER = "/mall/rightsCenter"
const val ROUTER_MALL_RIGHTS_TASK = "/mall/rightsTask"
const val ROUTER_MALL_MAIN = "/mall/main"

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
