/*
 * Builds service proxies through Spider against two bases: the dynamic API at GlobalConfig.baseUrl
 * and static files at baseStaticUrl. It exposes request flows for tabs, skin, templates, logo,
 * configuration and ads. Each call and property getter creates a new service and reads
 * GlobalConfig at that moment, so a tenant switch is reflected in the next request.
 */
package com.welmenia.media.main.api

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.main.model.AdModel
import com.welmenia.media.main.model.BottomModel
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.Configs
import com.welmenia.media.model.LogoModel
import com.welmenia.media.model.SkinModel
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.network.Spider
import com.welmenia.media.style.base.generateDataOrNullFlow

import kotlinx.coroutines.flow.Flow

object Api {
    fun getService(): MainService {
        return Spider.create(GlobalConfig.baseUrl, MainService::class.java)
    }

    private fun getStaticService(): StaticService {
        return Spider.create(GlobalConfig.baseStaticUrl, StaticService::class.java)
    }

    fun getBottomTabByTemplateId(templateId: String? = null): Flow<BaseModel<List<BottomModel>>> {
        // The template suffix is "" for a null or empty id, otherwise "_" plus the id. For
        // example, "12" becomes "_12".
        return getStaticService().getBottomTabByTemplateId(GlobalConfig.tenantDecode,  if (null == templateId || templateId.isEmpty()) "" else "_$templateId")
    }

    fun getSkinInfoByTemplateId(templateId: String): Flow<BaseModel<SkinModel>> {
        // The skin endpoint expects a JSON body with the single key "id".
        return getService().getSkinInfoByTemplateId(mapOf("id" to templateId))
    }

    val templateList: Flow<BaseModel<List<TemplateModel>>> get() {
        return getService().getTemplateList()
    }

    val logoByTenant: Flow<BaseModel<LogoModel>> get() {
        return getService().getLogoByTenantFlow(GlobalConfig.tenantDecode)
    }

    val configuration: Flow<BaseModel<Configs>> get() {
        return getService().getConfigurationFlow(GlobalConfig.tenantDecode)
    }

    val advertisement: Flow<AdModel?> get() {
        // Passes isApplyError = false to generateDataOrNullFlow, which yields the AdModel data or
        // null instead of the BaseModel wrapper.
        return getService().getAd().generateDataOrNullFlow(isApplyError = false)
    }
}
