/*
 * Loads tenant-specific startup configuration (logo, general configs, template list, then the
 * selected template's skin and bottom tabs) and stores each result in MMKVTenantOwner,
 * Configuration or LazyInitializer. loadNotNull and loadNotUseCache choose whether cached data may
 * be used and hand their callbacks to loadInternal, which runs the requests in one coroutine on
 * the Main dispatcher. Every cache key ends with GlobalConfig.curTenant, so each tenant keeps its
 * own cache entries.
 */
package com.welmenia.media.main.viewmodels

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.welmenia.media.exception.NetworkException
import com.welmenia.media.extensions.logE
import com.welmenia.media.global.Configuration
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.main.api.Api
import com.welmenia.media.main.model.BottomModel
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.Configs
import com.welmenia.media.model.LogoModel
import com.welmenia.media.model.SkinModel
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.extensions.cacheOrNull
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.utils.AppScope
import com.welmenia.media.utils.FontTypefaceUtils
import com.welmenia.media.utils.NetworkTools
import org.jaaksi.rxcache.CacheType
import org.jaaksi.rxcache.stategy.CacheStrategy
import org.jaaksi.rxcache.stategy.IStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapConcat

object ConfigPreload {
    /**
     * Each loadInternal call launches into this scope, and the returned chain attaches the error
     * and completion handlers.
     */
    private val scope = AppScope(Dispatchers.Main)
    private const val TAG = "ConfigPreload"

    /**
     * logo 缓存key
     */
    fun cacheKeyLogo() = "Logo_${GlobalConfig.curTenant}"

    /**
     * 通用配置 缓存key
     */
    fun cacheKeyConfiguration() = "Configuration_${GlobalConfig.curTenant}"

    /**
     * 主题列表 缓存key
     */
    fun cacheKeyTemplate() = "TemplateList_${GlobalConfig.curTenant}"

    /**
     * A null id is written as the text "null" by the string template, so id "7" for tenant "A"
     * gives "BottomTab_id7_A", and null gives "BottomTab_idnull_A".
     */
    fun cacheKeyBottomTab(id: String?) = "BottomTab_id${id}_${GlobalConfig.curTenant}"
    fun cacheKeySkin(id: String?) = "Skin_id${id}_${GlobalConfig.curTenant}"

    /**
     * A cache-allowed load maps to CACHE_AND_REMOTE; a forced load maps to FIRST_REMOTE.
     */
    fun updateCacheStrategy(isUseCache: Boolean): IStrategy =
        if (isUseCache) CacheStrategy.CACHE_AND_REMOTE else CacheStrategy.FIRST_REMOTE

    /**
     * 用来判断是否需要 加载底部栏
     */
    fun loadNotNull(
        onNext: (List<BottomTabModel>?) -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ) {
        // This holds the bottom tabs from the last successful load; it stays null when nothing is
        // stored or the JSON is malformed, because the parse error is swallowed.
        var loaded: List<BottomTabModel>? = null
        MMKVTenantOwner.preferences_bottom?.let {
            try {
                loaded = GsonBuilder().serializeNulls().create().fromJson(it, GsonUtils.getListType(BottomTabModel::class.java))
            } catch (e: JsonSyntaxException) {
            }
        }
        when {
            // With nothing stored, the caller's callbacks are attached to a load that skips the
            // cache.
            loaded.isNullOrEmpty() -> loadInternal(false, onNext, onError)
            else -> {
                // With stored tabs, a cache-allowed refresh runs without callbacks, but it still
                // rewrites the stored tabs and skin; the caller gets the stored list directly.
                loadInternal(true)
                onNext.invoke(loaded)
            }
        }
    }

    fun loadNotUseCache(
        onNext: (List<BottomTabModel>?) -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ) {
        // When offline, the request is never launched and onError receives NetworkException.
        if (!NetworkTools.isConnected()) onError.invoke(NetworkException)
        else loadInternal(false, onNext, onError)
    }

    /**
     * 加载接口，解析底部栏的内容
     * 并且设置到 preferences_bottom
     * 以及会通过回调方式返回到主页面数据
     * @param isUseCache 是否使用缓存
     */
    private fun loadInternal(
        isUseCache: Boolean = true,
        onNext: (List<BottomTabModel>?) -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onComplete: () -> Unit = {},
    ) {
        // Each collectLatest below suspends until its flow finishes, so logo, configuration and
        // templates are requested in that order.
        scope.launch {
            val cacheStrategy = updateCacheStrategy(isUseCache)
            cacheOrNull(
                Api.logoByTenant, cacheKeyLogo(), object : CacheType<BaseModel<LogoModel>>() {},
                cacheStrategy,
            ).catch { e ->
                logE("获取LOGO ${e.message}", TAG)
            }.collectLatest {
                // A fetched logo is kept if it has any logo field or the tenant is not the origin
                // one; otherwise an empty LogoModel is stored.
                when {
                    it?.topNavigateDarkLogo != null || it?.topNavigateLightLogo != null || it?.loginLogo != null
                            || it?.aboutUsLogo != null || !GlobalConfig.isOriginTenant -> MMKVTenantOwner.logo = it ?: LogoModel()
                    else -> MMKVTenantOwner.logo = LogoModel()
                }
            }
            cacheOrNull(
                Api.configuration, cacheKeyConfiguration(), object : CacheType<BaseModel<Configs>>() {},
                cacheStrategy,
            ).catch { e ->
                logE("获取配置 ${e.message}", TAG)
            }.collectLatest {
                // A null result leaves the previous configs in place.
                if (it != null) Configuration.instance.mConfigs = it
            }
            cacheOrNull(
                Api.templateList, cacheKeyTemplate(), object : CacheType<BaseModel<List<TemplateModel>>>() {},
                cacheStrategy,
            ).catch {
                // A failed template request becomes an empty list, so the chain continues with
                // templateId "".
                emit(emptyList())
            }.flatMapConcat {
                // The template list is saved as JSON; a null result clears the stored value.
                MMKVTenantOwner.templateModel = it?.let { m ->
                    GsonBuilder().serializeNulls().create().toJson(m, GsonUtils.getListType(TemplateModel::class.java))
                }

                // The default template's id, or "" when no template is marked default.
                var templateId: String = it?.find { t -> t.isDefault }?.id ?: ""

                // This is non-null only when a stored, non-default selection is still in the list
                // with status 1, as with stored id "5" giving "5". In every other branch,
                // bottom_navigate_id is reset to the default id and this is null. Skin uses
                // templateId, but bottom tabs use this value.
                var curTemplateId =
                    // 首次安装，就选择模板返回项中默认的
                    if (MMKVAppSettings.isInitialInstall) {
                        MMKVTenantOwner.bottom_navigate_id = templateId
                        null
                    } else if (it?.find { t -> t.id == MMKVTenantOwner.bottom_navigate_id }?.isDefault == true) {
                        MMKVTenantOwner.bottom_navigate_id = templateId
                        null
                    }
                    // 本地有缓存，且返回还有，那就选择缓存中的模板id
                    else if (it?.find { t -> t.id == MMKVTenantOwner.bottom_navigate_id }?.status == 1) {
                        templateId = MMKVTenantOwner.bottom_navigate_id ?: ""
                        MMKVTenantOwner.bottom_navigate_id
                    }
                    // 如果本地缓存的模板已不可用，那就选择默认值
                    else {
                        MMKVTenantOwner.bottom_navigate_id = templateId
                        null
                    }
                logE("已选模板 templateId=$templateId curTemplateId=$curTemplateId", TAG)

                // This applies the chosen template's uiStyle. Its font is applied only once, and
                // an unparsable fontType falls back to 1.
                it?.find { t -> t.id == templateId }?.let { t ->
                    MMKVTenantOwner.uiStyle = t.uiStyle
                    if (!FontTypefaceUtils.isUserSetFont) {
                        FontTypefaceUtils.isUserSetFont = true
                        FontTypefaceUtils.setFont(t.fontType?.toIntOrNull() ?: 1)
                    }
                }
                val secondFlow = cacheOrNull(
                    Api.getSkinInfoByTemplateId(templateId),
                    cacheKeySkin(templateId), object : CacheType<BaseModel<SkinModel>>() {},
                    cacheStrategy,
                ).catch {
                    // If the skin request fails, the skin that is already stored is used.
                    emit(MMKVTenantOwner.skin)
                }
                val thirdFlow =
                    cacheOrNull(
                        Api.getBottomTabByTemplateId(curTemplateId),
                        cacheKeyBottomTab(curTemplateId), object : CacheType<BaseModel<List<BottomModel>?>>() {},
                        cacheStrategy,
                    )
                // combine emits a pair only after both flows have emitted. A bottom-tab error is
                // logged and rethrown, which reaches onError.
                thirdFlow.combine(secondFlow) { first, second ->
                    Pair(first, second)
                }.catch {

                    logE("获取底部栏 error=${it.message}", TAG)
                    throw it
                }
            }.collectLatest {
                /*以模版为结构，模版下配置皮肤和底部栏*/
                var list = it.first?.getOrNull(0)?.columns
                // A null list clears the stored bottom tabs, so the next loadNotNull loads without
                // cache.
                MMKVTenantOwner.preferences_bottom = list?.let { l ->
                    GsonBuilder().serializeNulls().create()
                        .toJson(list, GsonUtils.getListType(BottomTabModel::class.java))
                }

                onNext.invoke(list)

                // A null skin is stored as a default SkinModel before the skin config is reloaded.
                MMKVTenantOwner.skin = it.second ?: SkinModel()
                LazyInitializer.loadSkinConfig()

            }

        }.catch {
            // Any exception from the launched chain ends here and is passed to onError.
            logE("ConfigPreload error=${it.message}", TAG)
            onError.invoke(it)
        }.finally {
            // onComplete runs after success or failure.
            onComplete.invoke()
        }
    }

}
