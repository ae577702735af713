/*
 * Gives the platform module its PlatformService, created through Spider for GlobalConfig.baseUrl
 * on every read of service.
 */
package com.welmenia.media.platform.api

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.network.Spider

object Api {
    val service: PlatformService
        get() = Spider.create(GlobalConfig.baseUrl, PlatformService::class.java)
}
