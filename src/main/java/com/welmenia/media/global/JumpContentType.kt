/*
 * Defines the codes that identify navigation targets, grouped into nested objects by context:
 * bottom tabs, H5 page kinds, content details, native pages, columns and third-party SDKs. All
 * codes are String constants, so a received code must be compared as text, not as a number. The
 * same string recurs across groups with unrelated meanings. For example, "1" is NEWS_COLUMN in
 * Bottom, H5_NO_LOGIN_DEF in H5, NEWS in Details, PUBLISH_APPLY in NativePage, NEWS in Column and
 * SDK_YOU_ZAN in ThirdParty. A code therefore has meaning only together with the group it is
 * looked up in.
 */
package com.welmenia.media.global

/**
 * Acts only as a namespace and computes nothing. H5 appears both as a nested object and as a
 * constant inside Bottom, Details and Column, and those constants differ ("6", "5" and "7").
 * References therefore need the group qualifier, as in JumpContentType.Bottom.H5 versus
 * JumpContentType.H5.H5_OUTER. Details is not contiguous: it uses 1–5, 15, 23–29 and 32–35, so a
 * simple range check cannot validate its codes.
 */
object JumpContentType {
    /**
     * 底部导航
     */
    object Bottom{
        /**
         * 新闻
         */
        const val NEWS_COLUMN = "1"
        /**
         * 直播
         */
        const val CENTER = "2"
        /**
         * 视频
         */
        const val TIKTOK = "3"
        /**
         * 融媒
         */
        const val PLATFORM = "4"
        /**
         * 热线
         */
        const val SERVICE = "5"
        /**
         * h5
         */
        const val H5 = "6"
        /**
         * 申请
         */
        const val APPLY = "7"
        /**
         * 发布-爆料
         */
        const val REPORT = "8"
        /**
         * 媒体关注
         */
        const val MEDIA_MY_FOCUS = "9"
    }
    /**
     * Codes "1" to "12" describe how a web page is opened. Plain and immersive pages come in pairs
     * that differ only in whether login is required: H5_NO_LOGIN_DEF "1" pairs with H5_LOGIN_DEF
     * "3", and H5_NO_LOGIN_IMMERSE "11" pairs with H5_LOGIN_IMMERSE "12". The remaining codes name
     * an outer page or a platform-specific target. Since the values are strings, "10" sorts before
     * "2" and must not be compared by order.
     */
    object H5 {
        /**
         * 无需登录普通h5
         */
        const val H5_NO_LOGIN_DEF = "1"
        /**
         * 外部h5
         */
        const val H5_OUTER="2"
        /**
         * 登录可用普通h5
         */
        const val H5_LOGIN_DEF="3"
        /**
         * 抖音小程序
         */
        const val H5_DOUYIN = "4"
        /**
         * 快手小程序
         */
        const val H5_KUAISHOU = "5"
        /**
         * 微博
         */
        const val H5_WEIBO = "6"
        /**
         * 头条
         */
        const val H5_TOUTIAO = "7"
        /**
         * 微信小程序
         */
        const val H5_MINI_PROGRAM = "8"
        /**
         * 支付宝
         */
        const val H5_ALIPAY = "9"
        /**
         * uni
         */
        const val H5_UNI_APP = "10"

        /**
         * 无需登录沉浸式
         */
        const val H5_NO_LOGIN_IMMERSE="11"

        /**
         * 登录可用沉浸式
         */
        const val H5_LOGIN_IMMERSE="12"
    }

    /**
     * 栏目详情
     */
    object Details{
        /**
         * 新闻详情
         */
        const val NEWS = "1"
        /**
         * 视频详情
         */
        const val VIDEO = "2"
        /**
         * 直播详情
         */
        const val LIVING = "3"
        /**
         * 图集详情
         */
        const val ATLAS = "4"
        /**
         * h5
         */
        const val H5 = "5"

        /**
         * 热点
         */
        const val HEADLINES = "23"

        /**
         * 媒体
         */
        const val MEDIA = "24"

        /**
         * 申请
         */
        const val APPLY = "25"

        /**
         * 发布-爆料
         */
        const val REPORT = "26"

        /**
         * 发布-评论
         */
        const val COMMENT = "27"

        /**
         * 四方通信
         */
        const val CONTACT = "28"

        /**
         * 社交分享
         */
        const val SOCIAL = "29"

        /**
         * 专题
         */
        const val TOPIC = "15"
        /**
         * 音频
         */
        const val MUSIC = "32"
        /**
         * 直播点播
         */
        const val BROADCAST = "33"
        /**
         * 专辑
         */
        const val ALBUM = "34"

        /**
         * 直播间
         */
        const val PLAY_LIVE="35"
    }

    /**
     * 原生页面跳转
     */
    object NativePage{
        /** 发布-申请 */
        const val PUBLISH_APPLY = "1"
        /** 发布-爆料 */
        const val PUBLISH_REPORT = "2"
        /** 发布-社交分享 */
        const val PUBLISH_SOCIAL = "3"
        /**
         * 跳转到我的媒体（H5的媒体管理--我关注的媒体）
         */
        const val SKIP_MEDIA="4"
        /**
         * 个人中心-个人主页
         */
        const val SKIP_PERSONAL_CENTER="5"
        /**
         * 积分商城
         */
        const val SKIP_INTEGRAL="6"
        /**
         * 积分规则
         */
        const val SKIP_INTEGRAL_RULE="7"
        /**
         * 邀请码
         */
        const val SKIP_INVITATION_CODE="8"
        /**
         * 金币签到
         */
        const val SKIP_SIGN="9"
        /**
         * 签到记录
         */
        const val SKIP_RECORD_OF_SIGN = "10"
    }

    /**
     * 栏目
     */
    object Column{
        /**
         * 新闻
         */
        const val NEWS = "1"
        /**
         * 视频
         */
        const val VIDEO = "2"
        /**
         * 直播
         */
        const val LIVING = "3"
        /**
         * 局台
         */
        const val TV = "4"
        /**
         * 课程视频
         */
        const val COURSE_VIDEO = "5"
        /**
         * 导航页
         */
        const val NAVIGATION = "6"
        /**
         * H5
         */
        const val H5 = "7"
        /**
         * 申请列表
         */
        const val APPLY = "8"
        /**
         * 报料列表
         */
        const val REPORT = "9"
        /**
         * 增值服务
         */
        const val SERVICE = "10"
        /**
         * 分享页面
         */
        const val H5_SHARE = "11"

        /**
         * 媒体关注
         */
        const val MEDIA_MY_FOCUS="12"
    }
    /**
     * 第三方跳转
     */
    object ThirdParty{
        /**
         * 有赞
         */
        const val SDK_YOU_ZAN = "1"

    }
}
