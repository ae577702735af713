/*
 * Collects app-wide switches and identifiers into an immutable GlobalConfigParams through a fluent
 * Builder. A caller creates a Builder, either empty or seeded from an existing config, chains
 * setters that each return that same Builder, and then calls build(). build() passes the Builder
 * to the constructor, which copies each value into a read-only property. Because values are copied
 * at construction, later Builder changes never reach an instance already built.
 */
package com.welmenia.media.global

import com.welmenia.media.model.Tenant

/**
 * Reads the Builder's internal fields once, during construction. The class is open, so subclasses
 * also receive a Builder and inherit these properties.
 */
open class GlobalConfigParams(builder: Builder) {
    /**
     * Reading builder.tenant throws UninitializedPropertyAccessException when tenant(...) was
     * never called, so construction fails here before any later property is set.
     */
    val tenant: String = builder.tenant
    val subTenant: Tenant? = builder.subTenant
    val isAuthWeibo: Boolean = builder.isAuthWeibo
    val isShowPolitically: Boolean = builder.isShowPolitically
    val isAuthQQ: Boolean = builder.isAuthQQ
    val useOneKeyLogin: Boolean =builder.useOneKeyLogin
    val sobeyTrackEnable:Boolean=builder.sobeyTrackEnable
    val v3TrackEnable:Boolean=builder.v3TrackEnable
    val isListenNewsEnable: Boolean = builder.isListenNewsEnable
    val isUseSampleDate:Boolean = builder.isUseSampleDate
    val licenseNumber:String? = builder.licenseNumber
    val programLicenseNumber:String? = builder.programLicenseNumber
    val isUseSwitchTenant:Boolean=builder.isUseSwitchTenant
    val isUseFontScale:Boolean=builder.isUseFontScale
    val isUseFZLanTingFont:Boolean=builder.isUseFZLanTingFont
    val showSigninMallIntro:Boolean=builder.showSigninMallIntro
    val icpNumber:String? = builder.icpNumber
    val copyright:String? = builder.copyright

    /**
     * Holds mutable draft values whose defaults apply until a setter overrides them. The fields
     * are internal, so only code in the same module can read them directly.
     */
    class Builder {
        /**
         * Has no default and must be assigned through tenant() or the copy constructor before
         * build().
         */
        internal lateinit var tenant: String
        internal var subTenant: Tenant? = null
        internal var isAuthWeibo = false
        /**
         * This switch defaults to true, as do isAuthQQ, sobeyTrackEnable, v3TrackEnable,
         * isListenNewsEnable, isUseSwitchTenant and showSigninMallIntro. The other Boolean
         * switches start false.
         */
        internal var isShowPolitically = true
        internal var isAuthQQ = true
        internal var useOneKeyLogin = false // 联通一键登录
        internal var sobeyTrackEnable=true
        internal var v3TrackEnable = true
        internal var isListenNewsEnable = true
        internal var isUseSampleDate = false
        internal var licenseNumber:String? = null
        internal var programLicenseNumber:String? = null
        internal var isUseSwitchTenant=true
        internal var isUseFontScale=false
        internal var isUseFZLanTingFont=false
        internal var showSigninMallIntro=true
        internal var icpNumber:String? = null
        internal var copyright:String? = null

        /**
         * Seeds a Builder from an existing config, so a caller can change a few switches and build
         * a new instance while the source stays unchanged. tenant is always initialised here
         * because a built config must already have one.
         */
        constructor(config: GlobalConfigParams) : super() {
            tenant = config.tenant
            subTenant = config.subTenant
            isAuthWeibo = config.isAuthWeibo
            isShowPolitically = config.isShowPolitically
            isAuthQQ = config.isAuthQQ
            useOneKeyLogin = config.useOneKeyLogin
            isListenNewsEnable = config.isListenNewsEnable
            sobeyTrackEnable = config.sobeyTrackEnable
            v3TrackEnable = config.v3TrackEnable
            licenseNumber = config.licenseNumber
            programLicenseNumber = config.programLicenseNumber
            isUseSwitchTenant = config.isUseSwitchTenant
            isUseFontScale = config.isUseFontScale
            isUseFZLanTingFont = config.isUseFZLanTingFont
            showSigninMallIntro = config.showSigninMallIntro
            icpNumber = config.icpNumber
            copyright = config.copyright
        }

        /**
         * Starts from the defaults above; tenant must still be set before build().
         */
        constructor() : super()

        /**
         * 租户名称
         * @param tenant 多租户key
         */
        fun tenant(tenant: String) = apply { this.tenant = tenant }
        /**
         * 租户名称
         * @param subTenant 多租户Tenant
         */
        fun subTenant(subTenant: Tenant?) = apply { this.subTenant = subTenant }

        /**
         * [isAuthWeibo] 是否启用微博登录
         */
        fun isAuthWeibo(enable: Boolean) = apply { this.isAuthWeibo = enable }


        /**
         * [isShowPolitically] 是否显示问政
         */
        fun isShowPolitically(enable: Boolean) = apply { this.isShowPolitically = enable }


        /**
         * QQ授权
         */
        fun isAuthQQ(enable: Boolean) = apply { this.isAuthQQ = enable }

        /**
         * 一键登录
         */
        fun useOneKeyLogin(enable: Boolean) = apply { this.useOneKeyLogin = enable }
        /**
         * v3追踪
         */
        fun v3TrackEnable(enable: Boolean) = apply { this.v3TrackEnable = enable }
        /**
         * sobey埋点
         */
        fun sobeyTrackEnable(enable: Boolean) = apply { this.sobeyTrackEnable = enable }
        /**
         * 播音启用
         */
        fun isListenNewsEnable(enable: Boolean) = apply { this.isListenNewsEnable = enable }

        /**
        *  模拟日期
         */
        fun isUseSampleDate(enable: Boolean) = apply { this.isUseSampleDate = enable }

        /**
         * Accepts null, so a value taken over by the copy constructor can be cleared again.
         */
        fun setLicenseNumber(number: String?) = apply { this.licenseNumber = number }
        fun setProgramLicenseNumber(number: String?) = apply { this.programLicenseNumber = number }

        fun isUseSwitchTenant(enable:Boolean) = apply { this.isUseSwitchTenant=enable }
        fun isUseFontScale(enable:Boolean) = apply { this.isUseFontScale=enable }
        fun isUseFZLanTingFont(enable:Boolean) = apply { this.isUseFZLanTingFont=enable }
        fun showSigninMallIntro(enable:Boolean) = apply { this.showSigninMallIntro=enable }
        /**
         * Takes a non-null String, unlike the other text setters, so it cannot reset icpNumber to
         * null.
         */
        fun setICPNumber(icpNumber:String) = apply { this.icpNumber = icpNumber }

        fun setCopyright(copyright:String?) = apply { this.copyright = copyright }

        /**
         * Each call returns a new instance holding the Builder's current values, so one Builder
         * can produce several configs.
         */
        fun build(): GlobalConfigParams {
            return GlobalConfigParams(this)
        }

    }
}
