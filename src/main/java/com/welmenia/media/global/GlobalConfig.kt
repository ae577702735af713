/*
 * Gives app-wide settings that come from three places. The Application's switches are built lazily
 * through GlobalConfigFactory on first use. The current tenant is the one stored in
 * MMKVAppSettings, falling back to the built-in tenant. The backend URLs come from manifest
 * meta-data, and the auth header comes from the saved token. Property and getter twins read the
 * same values, so Java and Kotlin callers both work.
 */
package com.welmenia.media.global

import android.content.Context
import android.util.Base64
import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.Utils
import com.welmenia.media.model.Tenant
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.utils.UserSaved

/**
 * App-wide settings: the switches the Application gives through [GlobalConfigFactory], the tenant
 * the app runs as (the given one, or the one switched to and kept in MMKVAppSettings) and the
 * backend's URLs. Callers read some members both as properties and as getters, so both forms exist.
 */
object GlobalConfig {

    /** Manifest meta-data naming the backend's API root, e.g. http://host:port/api/ */
    private const val META_BASE_URL = "BASE_URL"

    /**
     * The first read throws IllegalStateException unless the Application implements
     * GlobalConfigFactory. After that, the params are built once and kept.
     */
    private val params: GlobalConfigParams by lazy {
        val app = Utils.getApp()
        check(app is GlobalConfigFactory) { "${app.javaClass.name} must implement GlobalConfigFactory" }
        app.newGlobalConfig()
    }

    /**
     * The JVM name lets Java call instance() next to getInstance(); both return this object.
     */
    val instance: GlobalConfig @JvmName("instance") get() = this

    fun getInstance(): GlobalConfig = this

    /** The API root from the manifest (ends with "/"). */
    val baseUrl: String
        get() = MetaDataUtils.getMetaDataInApp(META_BASE_URL).let { if (it.endsWith("/")) it else "$it/" }

    /** The server root that static files live under: [baseUrl] without its trailing "api/". */
    val baseStaticUrl: String
        get() = baseUrl.removeSuffix("api/")

    /** The tenant the app was built for. */
    val originTenant: String get() = params.tenant

    /** The tenant in use: the one switched to, else the one the app was built for. */
    val curTenant: String
        get() = MMKVAppSettings.tenant?.takeUnless { it.isEmpty() } ?: params.tenant

    fun getTenant(): String = curTenant

    /** The current tenant's code: the tenant key is its Base64 form. */
    val tenantDecode: String @JvmName("tenantDecode") get() = String(Base64.decode(curTenant, Base64.DEFAULT))

    fun getTenantDecode(): String = tenantDecode

    val isOriginTenant: Boolean get() = curTenant == params.tenant

    /** After a switch to another tenant, the functions tied to the app's own tenant are closed. */
    val isCloseFunctionWhenSwitchTenant: Boolean get() = !isOriginTenant

    val subTenant: Tenant? get() = params.subTenant

    /** The Authorization header of the signed-in user ("" when signed out). */
    val authorization: String
        get() = UserSaved.token.takeUnless { it.isEmpty() }?.let { "Bearer $it" } ?: ""

    val isAuthQQ: Boolean @JvmName("authQQ") get() = params.isAuthQQ

    fun isAuthQQ(): Boolean = params.isAuthQQ

    val isAuthWeibo: Boolean @JvmName("authWeibo") get() = params.isAuthWeibo

    fun isAuthWeibo(): Boolean = params.isAuthWeibo

    val isV3TrackEnable: Boolean @JvmName("v3TrackEnable") get() = params.v3TrackEnable

    fun isV3TrackEnable(): Boolean = params.v3TrackEnable

    /**
     * isOldTrackEnable below reads the same switch.
     */
    fun isSobeyTrackEnable(): Boolean = params.sobeyTrackEnable

    val isOldTrackEnable: Boolean get() = params.sobeyTrackEnable

    val isListenNewsEnable: Boolean get() = params.isListenNewsEnable

    val isUseSampleDate: Boolean get() = params.isUseSampleDate

    val isUseFZLanTingFont: Boolean get() = params.isUseFZLanTingFont

    /** The switches as the Application gave them. */
    fun params(): GlobalConfigParams = params
}

/** The Application's switches, for screens that read them directly. */
object GlobalConfigCreater {
    fun globalConfig(context: Context): GlobalConfigParams = GlobalConfig.params()
}

/**
 * Returns the same params object as GlobalConfig.params().
 */
fun globalConfig(): GlobalConfigParams = GlobalConfig.params()
