/*
 * Builds the share menus and sends a user's pick to ShareSDK, the clipboard, image saving or
 * login-gated complaint handling. Each entry point turns a list of SharePlatform rows into dialog
 * items and shows a dialog. On a tap it rebuilds the same list, maps the returned position back to
 * a row and branches on that row's type. Third-party picks go through share, which fills
 * Platform.ShareParams from the ShareModel, trims text per platform and takes text and image from
 * the tenant share config in MMKVTenantOwner. Outcomes feed the statistics and tracker singletons.
 */
package com.welmenia.media.style.share

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.drake.net.utils.scopeNet
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.logE
import com.welmenia.media.extensions.longToast
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.permission.requestPermission
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.DownloadImage
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.UserSaved
import com.welmenia.media.utils.WriteFileUtils
import java.io.File

fun MutableList<SharePlatform>.addItem(iconId: Int, title: String, type: String) {
    // The type string does two jobs: for third-party rows it is the ShareSDK platform name, and
    // for the other rows it is the action key (Copy, Complain, Download and so on) that the dialog
    // callbacks match on.
    add(SharePlatform(iconId, title, type))
}

/**
 * 获取通用的分享内容
 */
fun getShareCommonItems(): MutableList<SharePlatform> {
    // Order matters because dialog positions index into this list. Both WeChat rows always come
    // first, and the QQ and Weibo rows appear only when their GlobalConfig flags are on.
    val items: MutableList<SharePlatform> = ArrayList()
    items.addItem(R.mipmap.icon_share_wx, R.string.weixin_friends.toText(), Wechat.NAME)
    items.addItem(R.mipmap.icon_share_pyq, R.string.weixin_pyq.toText(), WechatMoments.NAME)

    if (GlobalConfig.isAuthQQ)
        items.addItem(R.mipmap.icon_share_qq, R.string.qq_friends.toText(), QQ.NAME)

    if (GlobalConfig.isAuthWeibo)
        items.addItem(R.mipmap.icon_share_wb, R.string.sina_weibo.toText(), SinaWeibo.NAME)

    return items
}

/**
 * 获取分享内容，只包含基本分享
 */
fun getShareItems(): MutableList<SharePlatform> {
    return getShareCommonItems().apply {
        // Action rows go after the platforms. With QQ and Weibo both enabled the list is WeChat,
        // Moments, QQ, Weibo, Copy, Complain, so position 4 is Copy; with QQ off, position 4
        // becomes Complain.
        addItem(R.mipmap.icon_share_copy_link, R.string.str_share_copy_link.toText(), "Copy")
        addItem(R.mipmap.icon_com_report, R.string.txt_complain_report.toText(), "Complain")
    }
}

/**
 * 获取分享内容，只包含基本分享
 */
private fun getShareInteractItems(): MutableList<SharePlatform> {
    return getShareCommonItems().apply {
        addItem(R.mipmap.icon_share_copy_link, R.string.str_share_copy_link.toText(), "Copy")
    }
}

/**
 * 获取海报图片的底部分享
 */
private fun getShareWebImageItems(): MutableList<SharePlatform> {
    return getShareCommonItems().apply {
        addItem(R.mipmap.icon_share_save_pic, R.string.str_download_image.toText(), "Download")
        addItem(R.mipmap.icon_share_copy_link, R.string.str_share_copy_link.toText(), "Copy")
    }
}

/**
 * 获取内容截图的底部分享
 */
private fun getShareSnapshotItems(): MutableList<SharePlatform> {
    return getShareCommonItems().apply {
        addItem(R.mipmap.icon_share_save_pic, R.string.str_download_image.toText(), "Download")
    }
}

/**
 * 获取屏蔽举报分享
 */
private fun getShareShieldItems(): MutableList<SharePlatform> {
    // Starts from an empty list rather than the common platforms, because these rows fill the
    // separate right-hand row of the interact dialog and are indexed on their own.
    return mutableListOf<SharePlatform>().apply {
        addItem(R.mipmap.icon_com_shield, R.string.txt_block.toText(), "Shield")
        addItem(R.mipmap.icon_com_pull_black, R.string.txt_blacklist.toText(), "Black")
        addItem(R.mipmap.icon_com_report, R.string.txt_complain_report.toText(), "Complain")
    }
}

/**
 * 获取海报图片的底部分享
 */
fun getSharePosterItems(): MutableList<SharePlatform> {
    return getShareCommonItems().apply {
        addItem(R.mipmap.icon_share_copy_link, R.string.str_share_copy_link.toText(), "Copy")
        addItem(R.mipmap.icon_com_report, R.string.txt_complain_report.toText(), "Complain")
        // Inserted at index 0 after the other rows, so Poster is always first; with QQ and Weibo
        // off the list becomes Poster, WeChat, Moments, Copy, Complain.
        add(0, SharePlatform(R.mipmap.icon_share_poster_24, R.string.str_share_poster.toText(), "Poster"))
    }
}

/**
 * 处理截图分享
 */
fun shareScreenshot(activity: FragmentActivity? = null, fragment: Fragment? = null, bitmap: Bitmap) {
    // Exactly one of activity or fragment must be given. When both are set or both are null, the
    // call only logs and asks for no permission.
    if (activity != null && fragment == null) {
        activity.requestPermission("storage") {
            // The screenshot work is handed over only through the storage permission's granted
            // callback.
            onGranted(shareScreenshotGranted(activity, bitmap))
        }
    } else if (fragment != null && activity == null) {
        fragment.requestPermission("storage") {
            onGranted(shareScreenshotGrantedFragment(fragment, bitmap))
        }
    } else {
        "activity和fragment不能同时为空".logE()
    }
}

/**
 * 图片路径分享
 */
fun shareImagePath(imagePath: String?, sharePlatform: SharePlatform) {
    // The same tenant-switch guard opens shareWebImage, shareLink, shareNewspapers, shareTiktok,
    // shareContent, shareContentPoster and shareInteract; while the flag is on, each stops with a
    // toast before any dialog or SDK call.
    if (GlobalConfig.isCloseFunctionWhenSwitchTenant) {
        R.string.can_not_share.toast()
        return
    }
    if (!imagePath.isNullOrEmpty()) {
        val shareData = ShareModel.createImagePathShareModel(imagePath)
        // The callback runs for success, error and cancel alike, so the runOnUIThread action is
        // queued in every case, while only success is tracked.
        share(sharePlatform, shareData, false, false) { isSuccess, _ ->
            1000L.runOnUIThread { shareImagePathUiAction() }
            if (isSuccess) {
                StatisticsManager.getInstance().trackerClick("转发")
            }
        }
    } else {
        // A null or empty path only shows a toast; nothing is shared or tracked.
        R.string.str_share_link_invalid.toast()
    }
}

/**
 * 分享图片,包含存图和分享
 */
fun shareWebImage(context: Context, imageUrl: String?) {
    if (GlobalConfig.isCloseFunctionWhenSwitchTenant) {
        R.string.can_not_share.toast()
        return
    }
    // Dialog items are built from the same list that the tap callback rebuilds, so the tapped
    // position maps to the matching SharePlatform.
    val items: MutableList<ThirdPartyBuilder.Item> = mutableListOf<ThirdPartyBuilder.Item>().apply {
        getShareWebImageItems().forEach {
            add(ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title))
        }
    }
    if (!imageUrl.isNullOrEmpty()) {
        ShareWebImageDialog.show(context, items, imageUrl) { position ->
            //封装数据
            val shareData = ShareModel.createImageUrlShareModel(imageUrl)
            // The list is rebuilt rather than captured, so it matches the shown dialog only while
            // the QQ and Weibo flags stay unchanged between showing the dialog and the tap.
            val sharePlatform = getShareWebImageItems()[position]
            when (sharePlatform.type) {
                "Download" -> {
                    // Download and Copy are counted as soon as they are tapped, while third-party
                    // shares are counted only when ShareSDK reports success.
                    DownloadImage.download2Pictures(context.getActivity(), imageUrl)
                    StatisticsManager.getInstance().trackerClick("海报分享")
                }
                "Copy" -> {
                    shareCopyLink(imageUrl)
                    StatisticsManager.getInstance().trackerClick("海报分享")
                }
                "Complain" -> {
                    //检测是未登录
                    context.withLogin(shareWebImageComplain())
                }
                else -> share(sharePlatform, shareData, false, false) { isSuccess, _ ->
                    if (isSuccess) {
                        StatisticsManager.getInstance().trackerClick("海报分享")
                    }
                }
            }
        }
    } else {
        R.string.str_share_link_invalid.toast()
    }
}

/**
 * 直接分享链接,里面所有的分享都是链接的
 */
fun shareLink(context: Context, shareData: ShareModel) {
    if (GlobalConfig.isCloseFunctionWhenSwitchTenant) {
        R.string.can_not_share.toast()
        return
    }
    val items: MutableList<ThirdPartyBuilder.Item> = mutableListOf<ThirdPartyBuilder.Item>().apply {
        getShareItems().forEach {
            add(ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title))
        }
    }
    ShareDialog.show(context, items) { result, position ->
        //0为分享平台
        if (result == 0) {
            // The URL check runs after the tap, so an empty shareUrl stops Copy, Complain and
            // platform shares alike.
            if (shareData.shareUrl.isNullOrEmpty()) {
                R.string.str_share_link_invalid.toast()
                return@show
            }
            // Follows the same rebuild-by-index rule as shareWebImage; results other than 0 are
            // ignored.
            val sharePlatform = getShareItems()[position]
            when (sharePlatform.type) {
                "Copy" -> {
                    shareCopyLink(shareData.shareUrl)
                    StatisticsManager.getInstance().trackerClick("转发")
                }
                "Complain" -> {
                    //检测是未登录
                    context.withLogin(shareLinkComplain())
                }
                else -> {
                    // Links shared from here take their text and image from the tenant config when
                    // it exists, and never use the digest.
                    share(sharePlatform, shareData, isMustUseConfig = true, isUseDigest = false) { isSuccess, _ ->
                        if (isSuccess) {
                            StatisticsManager.getInstance().trackerClick("转发")
                        }
                    }
                }
            }
        }
    }
}


/**
 * 处理报纸分享
 */
fun shareNewspapers(activity: FragmentActivity, snapBitmap: Bitmap, qrBitmap: Bitmap) {
    if (GlobalConfig.isCloseFunctionWhenSwitchTenant) {
        R.string.can_not_share.toast()
        return
    }
    val items: MutableList<ThirdPartyBuilder.Item> = mutableListOf<ThirdPartyBuilder.Item>().apply {
        getShareSnapshotItems().forEach {
            add(ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title))
        }
    }
    // The dialog hands back the path of the image it composed. Download copies that file into
    // Pictures; every other row shares it as a local image path.
    ShareSnapshotDialog.show(activity, items, snapBitmap, qrBitmap) { position, imagePath, _ ->
        //封装数据
        val shareData = ShareModel.createImagePathShareModel(imagePath)
        val sharePlatform = getShareSnapshotItems()[position]
        if (sharePlatform.type == "Download") {
            WriteFileUtils.copyToPictures(activity, File(imagePath))
            R.string.txt_save_successful.toText().longToast()
            // Saving is counted as a forward right away, with no success callback involved.
            StatisticsManager.getInstance().trackerClick("转发")
        } else {
            share(sharePlatform, shareData, false, false) { isSuccess, _ ->
                if (isSuccess) {
                    StatisticsManager.getInstance().trackerClick("转发")
                }
            }
        }
    }
}

/**
 * 更多列表
 */
fun shareTiktok(context: Context, contentId: String, contentType: Int, shareData: ShareModel, isUseDigest: Boolean = false) {
    if (GlobalConfig.isCloseFunctionWhenSwitchTenant) {
        R.string.can_not_share.toast()
        return
    }
    val items: MutableList<ThirdPartyBuilder.Item> = mutableListOf<ThirdPartyBuilder.Item>().apply {
        getShareItems().forEach {
            add(ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title))
        }
    }
    ShareVideoDialog.show(context, items) { position ->
        //1.校验数据
        if (shareData.shareUrl.isNullOrEmpty()) {
            R.string.str_share_link_invalid.toast()
            return@show
        }
        //2.判断分享平台
        val sharePlatform = getShareItems()[position]
        when (sharePlatform.type) {
            "Copy" -> {
                //复制链接
                shareCopyLink(shareData.shareUrl)
                // Copy is tracked without a platform name, so only TrackerManager records it and
                // StatisticsManager is skipped.
                trackerShareOnSuccess(contentId, contentType, shareData.shareTitle)
            }
            "Complain" -> {
                //检测是未登录
                context.withLogin(shareTiktokComplain())
                (context.getActivity() as? FragmentActivity)?.run {
                    // The observer is bound to the activity's lifecycle and is attached only when
                    // the context resolves to a FragmentActivity.
                    LiveEventBus.get("feedback_result", Boolean::class.java)
                            .observe(this, shareTiktokFeedbackObserver())
                }
            }
            else -> {
                // Outcome handling goes to shareTiktokResult, which is built from the same content
                // id, type, model and platform.
                share(sharePlatform, shareData, isMustUseConfig = true, isUseDigest = isUseDigest,
                        shareTiktokResult(contentId, contentType, shareData, sharePlatform))
            }
        }
    }
}

/**
 * 更多列表,继续扩展
 * @param contentId 文章id
 * @param contentType 文章类型
 */
fun shareContent(context: Context, contentId: String?, contentType: Int?, shareData: ShareModel, isUseDigest: Boolean = false) {
    if (GlobalConfig.isCloseFunctionWhenSwitchTenant) {
        R.string.can_not_share.toast()
        return
    }
    val items: MutableList<ThirdPartyBuilder.Item> = mutableListOf<ThirdPartyBuilder.Item>().apply {
        getShareItems().forEach {
            add(ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title))
        }
    }
    // Only result 0, the platform row, is handled; any other result from this dialog does nothing.
    ShareDialog.show(context, items) { result, position ->
        //0为分享平台
        if (result == 0) {

            //1.校验数据
            if (shareData.shareUrl.isNullOrEmpty()) {
                R.string.str_share_link_invalid.toast()
                return@show
            }

            //2.判断分享平台
            val sharePlatform = getShareItems()[position]
            when (sharePlatform.type) {
                "Copy" -> {
                    //复制链接
                    shareCopyLink(shareData.shareUrl)
                    trackerShareOnSuccess(contentId, contentType, shareData.shareTitle)
                }
                "Complain" -> {
                    //检测是未登录
                    context.withLogin(shareContentComplain())
                }
                else -> {
                    // isUseDigest is passed through so that getShareContent can pick the digest
                    // when the tenant config allows it.
                    share(sharePlatform, shareData, isMustUseConfig = true, isUseDigest = isUseDigest,
                            shareContentResult(contentId, contentType, shareData, sharePlatform))
                }
            }
        }
    }
}

/**
 * 更多列表
 * @param contentId 文章id
 * @param contentType 文章类型
 */
fun shareContentPoster(context: Context, contentId: String?, contentType: Int?, shareData: ShareModel, isUseDigest: Boolean = false) {
    if (GlobalConfig.isCloseFunctionWhenSwitchTenant) {
        R.string.can_not_share.toast()
        return
    }
    val items: MutableList<ThirdPartyBuilder.Item> = mutableListOf<ThirdPartyBuilder.Item>().apply {
        getSharePosterItems().forEach {
            add(ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title))
        }
    }
    ShareDialog.show(context, items) { result, position ->
        //0为分享平台
        if (result == 0) {
            //1.校验数据
            if (shareData.shareUrl.isNullOrEmpty()) {
                R.string.str_share_link_invalid.toast()
                return@show
            }

            //2.判断分享平台
            val sharePlatform = getSharePosterItems()[position]
            when (sharePlatform.type) {
                "Poster" -> {
                    // Poster does not go through share here; the poster dialog reports back
                    // through posterShareCallback with only the content id.
                    SharePosterDialog.show(context, shareData, posterShareCallback(contentId))
                }
                "Copy" -> {
                    //复制链接
                    shareCopyLink(shareData.shareUrl)
                    trackerShareOnSuccess(contentId, contentType, shareData.shareTitle)
                }
                "Complain" -> {
                    //检测是未登录
                    context.withLogin(shareContentPosterComplain())
                }
                else -> {
                    share(sharePlatform, shareData, isMustUseConfig = true, isUseDigest = isUseDigest,
                            shareContentPosterResult(contentId, contentType, shareData, sharePlatform))
                }
            }
        }
    }
}

/**
 * 评论、图集评论、回复分享
 */
fun shareInteract(context: Context, contentId: String?, contentType: Int, publishUserId: String?, shareData: ShareModel, block: ((isShield: Boolean, sharePlatform: SharePlatform) -> Unit)? = null) {
    if (GlobalConfig.isCloseFunctionWhenSwitchTenant) {
        R.string.can_not_share.toast()
        return
    }
    val leftItems: MutableList<ThirdPartyBuilder.Item> = mutableListOf<ThirdPartyBuilder.Item>().apply {
        getShareInteractItems().forEach {
            add(ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title))
        }
    }
    val rightItems: MutableList<ThirdPartyBuilder.Item> = mutableListOf<ThirdPartyBuilder.Item>().apply {
        //如果是自己的评论 就不显示举报、屏蔽和加入黑名单的
        if (!UserSaved.isLogin || publishUserId == UserSaved.userId)
            // Not being logged in empties the right-hand row just as owning the comment does, and
            // both cases lead to the plain content dialog below.
            return@apply
        getShareShieldItems().forEach {
            add(ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title))
        }
    }
    //直接跳过
    if (rightItems.isEmpty()) {
        // With no right-hand items the plain content dialog is shown instead; it also offers
        // Complain, and block is never called on this path.
        shareContent(context, contentId, contentType, shareData)
        return
    }
    // Left-row taps come back with result 0 and right-row taps with result 1; position counts
    // within the tapped row's own list.
    ShareDialog.show(context, leftItems, rightItems) { result, position ->
        when (result) {
            //分享平台
            0 -> {
                //1.校验数据
                if (shareData.shareUrl.isNullOrEmpty()) {
                    R.string.str_share_link_invalid.toast()
                    return@show
                }
                //2.判断分享平台
                val sharePlatform = getShareInteractItems()[position]
                when (sharePlatform.type) {
                    "Copy" -> {
                        //复制链接
                        shareCopyLink(shareData.shareUrl)
                        trackerShareOnSuccess(contentId, contentType, shareData.shareTitle)
                    }
                    else -> {
                        share(sharePlatform = sharePlatform, shareData,
                                isMustUseConfig = true,
                                isUseDigest = false,
                                shareInteractResult(contentId, contentType, shareData, sharePlatform))
                    }
                }
            }
            // Right-row taps go to the caller with isShield always false and the row taken from a
            // freshly built shield list.
            1 -> {
                //屏蔽、拉黑、举报
                block?.invoke(false, getShareShieldItems()[position])
            }
        }
    }

}

/**
 * 分享
 *
 * @param sharePlatform 分享平台
 * @param shareData 分享数据
 * @param isMustUseConfig 分享的文案和图片是否走配置
 * @param isUseDigest 此时的文案是是否走摘要显示
 * @param block 分享回调,第一个参数,如果是成功就是true,失败或则取消就是false
 */
fun share(sharePlatform: SharePlatform, shareData: ShareModel, isMustUseConfig: Boolean, isUseDigest: Boolean, block: ((isSuccess: Boolean, sharePlatform: SharePlatform) -> Unit)? = null) {
    //获取分享平台对应的shareSDK
    val platform = ShareSDK.getPlatform(sharePlatform.type)
    //构建分享的参数
    val shareParams = when (shareData.shareType) {
        // Builds a webpage share: title and text are trimmed per platform, the image comes from
        // setShareImage, and the URL is made absolute for both url and titleUrl.
        837 -> {//链接
            Platform.ShareParams().apply {
                title = shareData.getShareTitle(sharePlatform)
                text = shareData.getShareContent(sharePlatform, isMustUseConfig, isUseDigest)
                shareData.setShareImage(this, isMustUseConfig)
                url = PathUtils.absolutePath(shareData.shareUrl)
                titleUrl = PathUtils.absolutePath(shareData.shareUrl)
                shareType = Platform.SHARE_WEBPAGE//分享为链接
            }
        }
        749 -> {//网络图片
            Platform.ShareParams().apply {
                imageUrl = shareData.shareImageUrl
                shareType = Platform.SHARE_IMAGE
            }
        }
        680 -> {//本地图片
            Platform.ShareParams().apply {
                imagePath = shareData.shareImagePath
                shareType = Platform.SHARE_IMAGE
            }
        }
        else -> {
            null
        }
    }
    //设置回调监听
    platform.platformActionListener = object : PlatformActionListener {
        override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>) {
            block?.invoke(true, sharePlatform)
        }

        override fun onError(platform: Platform, action: Int, throwable: Throwable) {
            block?.invoke(false, sharePlatform)
        }

        override fun onCancel(platform: Platform, action: Int) {
            block?.invoke(false, sharePlatform)
        }
    }
    //开始分享
    platform.share(shareParams)
}

fun increaseNumberShare(contentId: String?) {
    // Runs the share-count request in a scopeNet coroutine and does not read its result.
    scopeNet {
        DefaultApi.addShareCount(contentId)
    }
}

/**
 * 分享成功后的统计
 */
fun trackerShareOnSuccess(contentId: String? = null, contentType: Int? = null, shareTitle: String? = null, platformName: String? = null) {
    // Missing values become empty strings and -1 before reaching TrackerManager, so Copy calls
    // that pass only id, type and title are still recorded.
    TrackerManager.getInstance().trackerShare(contentId ?: "", shareTitle ?: "", contentType ?: -1, platformName ?: "")
    // StatisticsManager is told only when a platform name is given, and the Copy branches above
    // pass none.
    platformName?.let {
        StatisticsManager.getInstance().trackerClick("转发", contentId, contentType, null, platformName)
    }

}

fun shareCopyLink(url: String?) {
    if (url.isNullOrEmpty()) {
        ToastUtils.showLong(R.string.txt_copy_failed.toText())
    } else {
        // Relative URLs are resolved to absolute ones before copying, so the clipboard gets the
        // same form that share puts into url and titleUrl.
        val absoluteUrl = PathUtils.absolutePath(url)
        ClipboardUtils.copyText(absoluteUrl)
        ToastUtils.showLong(R.string.txt_copy_success.toText())
    }
}

/**
 * 获取按平台截取后的分享标题
 */
fun ShareModel.getShareTitle(platform: SharePlatform): String {
    // The title is trimmed to 30 characters on QQ and to 300 everywhere else.
    return shareTitle.subShareText(platform)
}

/**
 * 获取按平台截取后的分享文案，为空时使用应用名
 *
 * @param isMustUseConfig 是否需要配置的
 * @param isUseDigest 此时的文案是是否走摘要显示
 */
fun ShareModel.getShareContent(platform: SharePlatform, isMustUseConfig: Boolean = false, isUseDigest: Boolean = false): String {
    val shareConfig = MMKVTenantOwner.shareConfig
    //如果是配置的，根据配置开关使用不同的方式分享
    return when {
        // Precedence: first the config with content text on, then the config without it, then the
        // model's own description. The config is ignored unless isMustUseConfig is true. For
        // example, isMustUseConfig true with isUseContentText false and an empty shareContent
        // yields the app name.
        isMustUseConfig && shareConfig != null && shareConfig.isUseContentText -> {
            // The digest is used only when the caller asks for it and the config enables it; an
            // empty digest falls back to the app name, not to the description.
            if (isUseDigest && shareConfig.isDigestShow) {
                (shareDigest.takeUnless { it.isNullOrEmpty() } ?: AppUtils.getAppName()).subShareText(platform)
            } else {
                (shareDescription.takeUnless { it.isNullOrEmpty() } ?: AppUtils.getAppName()).subShareText(platform)
            }
        }
        isMustUseConfig && shareConfig != null -> {
            (shareConfig.shareContent.takeUnless { it.isNullOrEmpty() } ?: AppUtils.getAppName()).subShareText(platform)
        }
        else -> {
            (shareDescription.takeUnless { it.isNullOrEmpty() } ?: AppUtils.getAppName()).subShareText(platform)
        }
    }
}

/**
 * 设置分享的图片，根据参数和配置选择，没有图片时使用应用图标
 */
fun ShareModel.setShareImage(shareParams: Platform.ShareParams, isMustUseConfig: Boolean = false) {
    val shareConfig = MMKVTenantOwner.shareConfig
    //如果是配置的，根据配置开关使用不同的方式分享
    when {
        // When the config allows the content image, the model's URL is used; if it is empty, the
        // app icon is used instead.
        isMustUseConfig && shareConfig != null && shareConfig.isUseContentImage -> {
            if (shareImageUrl.isNullOrEmpty()) {
                setShareAppIcon(shareParams)
            } else {
                shareParams.imageUrl = PathUtils.absolutePath(shareImageUrl)
            }
        }
        isMustUseConfig && shareConfig != null -> {
            // The config URL is tested with isNullOrBlank, so a whitespace-only value also falls
            // back to the app icon, while the model's own URL is tested only for null or empty.
            if (shareConfig.shareImageUrl.isNullOrBlank()) {
                setShareAppIcon(shareParams)
            } else {
                shareParams.imageUrl = PathUtils.absolutePath(shareConfig.shareImageUrl)
            }
        }
        // Without the config, the model image is used if present; otherwise the app icon is used.
        shareImageUrl.isNullOrEmpty() -> {
            setShareAppIcon(shareParams)
        }
        else -> {
            shareParams.imageUrl = PathUtils.absolutePath(shareImageUrl)
        }
    }
}

/**
 * 设置默认分享图标
 */
private fun setShareAppIcon(shareParams: Platform.ShareParams) {
    // The icon is sent as bitmap data in imageData rather than as a URL.
    shareParams.imageData = ImageUtils.drawable2Bitmap(AppUtils.getAppIcon())
}

/**
 * QQ截取30个字，其他平台截取300个字
 */
fun String.subShareText(platform: SharePlatform): String = substring(
        startIndex = 0,
        endIndex = when (platform.type) {
            // minOf keeps endIndex within the string, so substring never goes out of range; a
            // 50-character text becomes its first 30 characters on QQ and stays whole on WeChat.
            QQ.NAME -> minOf(30, length)
            else -> minOf(300, length)
        }
)
