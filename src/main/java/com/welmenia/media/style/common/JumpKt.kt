/*
 * Turns a pair of string codes into navigation. The jumpType code picks a route family, and the
 * jumpContentType code picks the screen inside it. startDetails dispatches to jumpDetails, jumpH5,
 * jumpNativePage or jumpThirdParty, and each one fills router builders with the key constants
 * declared here. Steps that need a signed-in user go through handleLoginAd, which behaves
 * differently for ad jumps. Web URLs are made absolute and checked for PDF first, which decides
 * between a document viewer and a web container. Outside apps are opened by deep-link intents or
 * through the WeChat SDK. No mutable state is shared: the key strings are the only contract
 * between these callers and the screens that read the extras.
 */
package com.welmenia.media.style.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import cn.sharesdk.framework.ShareSDK
import com.welmenia.media.extensions.browse
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.Configuration
import com.welmenia.media.provider.center.startCenterAccount
import com.welmenia.media.provider.center.startCenterInvitationCode
import com.welmenia.media.provider.login.startLogin
import com.welmenia.media.provider.main.startMainIndex
import com.welmenia.media.provider.mall.startIntegralRecord
import com.welmenia.media.provider.mall.startRightsCenter
import com.welmenia.media.provider.mall.startRightsTask
import com.welmenia.media.provider.mall.startSignIn
import com.welmenia.media.provider.music.startAlbum
import com.welmenia.media.provider.music.startPlayMusic
import com.welmenia.media.provider.music.startRadioStation
import com.welmenia.media.provider.news.startAtlas
import com.welmenia.media.provider.news.startColumnEject
import com.welmenia.media.provider.news.startHeadLineDetail
import com.welmenia.media.provider.news.startLiveDetail
import com.welmenia.media.provider.news.startMedia
import com.welmenia.media.provider.news.startMediaPersonal
import com.welmenia.media.provider.news.startNewsDetail
import com.welmenia.media.provider.news.startNewsDetailH5
import com.welmenia.media.provider.news.startPlayLiving
import com.welmenia.media.provider.news.startTopic
import com.welmenia.media.provider.news.startYouZan
import com.welmenia.media.provider.platform.startPlatformApplyDetail
import com.welmenia.media.provider.platform.startPlatformReportDetail
import com.welmenia.media.provider.platform.startSocialDetail
import com.welmenia.media.provider.service.startServerContact
import com.welmenia.media.provider.style.startCommentDetail
import com.welmenia.media.provider.video.startVideoDetail
import com.welmenia.media.provider.webview.startBrowser
import com.welmenia.media.provider.webview.startDocFragment
import com.welmenia.media.provider.webview.startDocPreview
import com.welmenia.media.provider.webview.startNativeActivity
import com.welmenia.media.provider.webview.startX5Activity
import com.welmenia.media.provider.webview.startX5Fragment
import com.welmenia.media.style.R
import com.welmenia.media.style.extensions.isPdfIgnoreCase
import com.welmenia.media.style.router.uniappService
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.UserSaved
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Bundle keys written by the builders here and read back by the receiving screens. Renaming a
 * value breaks every screen that still reads the old string.
 */
const val KEY_TRACKER_ENABLE = "tracker_enable"
const val KEY_SNAPSHOT_ENABLE = "snapshotEnable"
const val KEY_LABEL_ID = "labelId"
const val KEY_KEYWORD = "keyword"
const val KEY_IMMERSION = "key_immersion"
const val KEY_TOP_SEARCH = "key_top_search"
const val KEY_CAN_LIKE_FLAG = "canLike"
const val KEY_CAN_COMMENT_FLAG = "canComment"
const val KEY_PAGE_ORIGIN = "page_origin"
const val KEY_IS_CLICKED = "isClicked"
const val KEY_BATCH_CODE = "batch_code"
const val KEY_TITLE_POSITION = "itemTitlePosition"
const val KEY_PLAY_LIST_ALL = "playAlbumListAll"
const val KEY_PLAY_LIST_ORDER = "playAlbumListOrder"
const val KEY_PLAY_ONLY_OPEN = "openByBottom"
const val KEY_IS_MINE = "isMine"
const val KEY_PLATFORM_TYPE = "platform_type"
const val KEY_IS_BOTTOM_NAVIGATION = "isBottomNavigation"
const val KEY_COMPONENT_PAGED = "component_paged"
const val JUMP_NODE_COMPONENT_CONTENT_ID = "nodeComponentContentId"
const val KEY_SHOW_DATE = "keyShowDate"
const val KEY_SHOW_LOCATION = "showLocation"
const val KEY_SHOW_INTERACTION = "showInteraction"
const val KEY_SHOW_FOCUS_TITLE = "show_focus_title"
//邀请跳转相关
const val JUMP_INVITATION_SOURCE = "jumpInvitationSource"
/**
 * Filled only by case "8" of jumpNativePage, from the two halves of an underscore-separated
 * jumpId.
 */
const val JUMP_INVITATION_ACTIVITY_ID = "jumpInvitationActivityId"

const val AD_URL = "adUrl"
const val IS_HOME_PAGE = "isHomePage"
const val BOTTOM_COLUMN = "bottom_column"
const val COMMENT_CONTENT_TYPE = "comment_content_type"

const val CONTENT_TYPE = "contentType"
const val COLUMN_ID = "columnId"
const val COLUMN_NAME = "columnName"
const val CONTENT_TAG = "jumpTag"
const val COMMENT_ID = "commentId"
const val JUMP_TYPE = "jumpType"          //跳转类型：1-首页；2-详情；3-栏目弹窗；4-H5；5-原生页面；6-第三方页面
const val JUMP_CONTENT_TYPE = "jumpContentType" //跳转类型细分
const val JUMP_ID = "jumpId"              //跳转Id：栏目Id，详情所属ID
const val JUMP_URL = "jumpUrl"            //跳转地址：H5URL，跳转地址，详情Url
const val JUMP_TITLE = "jumpTitle"        //跳转标题：H5Title，跳转标题，详情Title
const val NODE_ID = "nodeId"              //跳转首页的节点Id
const val SORT_NUM = "sortNum"

const val CENTER_OPEN_TYPE = "center_open_type"

/**
 * Only jumpType "1" to "6" are handled. A null or any other code falls through the when and
 * nothing opens, with no message shown. batchCode, commentId, canComment and canLike reach only
 * the detail route ("2"). context and isAdJump reach only routes "4", "5" and "6", where isAdJump
 * skips confirmation dialogs and changes how login is handled.
 */
fun startDetails(
    context: Context,
    jumpType: String?,
    jumpContentType: String?,
    jumpId: String? = null,
    jumpUrl: String? = null,
    title: String? = null,
    columnId: String? = null,
    columnName: String? = null,
    commentId: String? = null,
    canComment: Boolean = true,
    canLike: Boolean = true,
    batchCode: String? = null,
    isAdJump:Boolean = false
) {
    when(jumpType){
        //首页
        "1" ->{
            // jumpId is reused as the node id of the main index, and the jump content type travels
            // with it.
            startMainIndex(nodeId = jumpId, contentType = jumpContentType, withAnim = false)
        }
        //详情
        "2" ->{
            jumpDetails(
                jumpContentType = jumpContentType,
                jumpId = jumpId,
                jumpUrl = jumpUrl,
                jumpTitle = title,
                columnId = columnId,
                columnName = columnName,
                commentId = commentId,
                canComment = canComment,
                canLike = canLike,
                batchCode = batchCode)
        }
        //弹栏
        "3" ->{
            // The column popup gets the raw values. Unlike native case "4", no default title is
            // supplied here.
            startColumnEject{
                withString(JUMP_ID,jumpId)
                withString(JUMP_URL,jumpUrl)
                withString(JUMP_TITLE,title)
                withString(JUMP_CONTENT_TYPE,jumpContentType)
            }
        }
        //H5页面
        "4" ->{
            jumpH5(
                context = context,
                jumpContentType = jumpContentType,
                jumpUrl = jumpUrl,
                jumpId = jumpId,
                jumpTitle = title,
                columnId = columnId,
                columnName = columnName,
                isAdJump = isAdJump
            )
        }
        //原生页面
        "5" ->{
            // jumpUrl is not forwarded, so native pages can only use the id and the title.
            jumpNativePage(
                context = context,
                jumpContentType = jumpContentType,
                jumpId = jumpId,
                jumpTitle = title,
                isAdJump = isAdJump
            )
        }
        //第三方
        "6" ->{
            jumpThirdParty(
                context = context,
                jumpContentType = jumpContentType,
                jumpUrl = jumpUrl,
                isAdJump = isAdJump
            )
        }
    }
}

/** [startDetails] from a context, as the lists and detail screens call it. */
fun Context.startDetails(
    jumpType: String?,
    jumpContentType: String?,
    jumpId: String? = null,
    jumpUrl: String? = null,
    title: String? = null,
    columnId: String? = null,
    columnName: String? = null,
    batchCode: String? = null
) = startDetails(this, jumpType, jumpContentType, jumpId, jumpUrl, title, columnId, columnName, batchCode = batchCode)

/**
 * Builds and returns a Fragment for the caller to embed, instead of starting a screen. The URL is
 * first passed through PathUtils.absolutePath, and isPdfIgnoreCase then picks the branch. The
 * document branch carries only the id, the URL and the bottom-navigation flag, so jumpTitle and
 * snapshotEnable are dropped for PDFs.
 */
fun startCommonWebFragment(jumpUrl: String?, jumpId: String? = null, jumpTitle: String? = null,isBottomNavigation:Boolean = false,snapshotEnable:Boolean = false): Fragment {
    val realUrl = PathUtils.absolutePath(jumpUrl)
    return if (isPdfIgnoreCase(realUrl)) {
        startDocFragment {
            withString(JUMP_ID,jumpId)
            withString(JUMP_URL, realUrl)
            withBoolean(KEY_IS_BOTTOM_NAVIGATION,isBottomNavigation)
        }
    } else {
        // The web fragment reads its address from "mUrl", not from JUMP_URL as the document
        // fragment and the activities do.
        startX5Fragment {
            withString(JUMP_ID,jumpId)
            withString("mUrl", realUrl) // the H5 column reads its page from mUrl
            withString(JUMP_TITLE, jumpTitle)
            withBoolean(KEY_SNAPSHOT_ENABLE,snapshotEnable)
            withBoolean(KEY_IS_BOTTOM_NAVIGATION,isBottomNavigation)
        }
    }
}

/**
 * Same PDF split as startCommonWebFragment, but it starts an activity. The preview gets only the
 * URL and the title. The web activity also gets the column id and name, plus the fixed
 * CONTENT_TYPE 7 that its screen receives.
 */
fun startCommonWebActivity(jumpUrl: String?, jumpId: String? = null, jumpTitle: String? = null, columnId: String? = null, columnName: String? = null) {
    val realUrl = PathUtils.absolutePath(jumpUrl)
    if (isPdfIgnoreCase(realUrl)) {
        startDocPreview {
            withString(JUMP_URL, realUrl)
            withString(JUMP_TITLE, jumpTitle)
        }
    } else {
        startX5Activity {
            withString(JUMP_ID,jumpId)
            withString(JUMP_URL, realUrl)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID,columnId)
            withString(COLUMN_NAME,columnName)
            withInt(CONTENT_TYPE, 7)
        }
    }
}

/**
 * Same URL handling as startCommonWebActivity, but a non-PDF URL goes to the native activity with
 * only the URL and the title.
 */
fun startNativeContainer(jumpUrl: String?, jumpTitle: String? = null) {
    val realUrl = PathUtils.absolutePath(jumpUrl)
    if (isPdfIgnoreCase(realUrl)) {
        startDocPreview {
            withString(JUMP_URL, realUrl)
            withString(JUMP_TITLE, jumpTitle)
        }
    } else {
        startNativeActivity {
            withString(JUMP_URL, realUrl)
            withString(JUMP_TITLE, jumpTitle)
        }
    }
}

/**
 * 跳转到详情(文章、视频、直播、图集等)
 */
private fun jumpDetails(
    jumpContentType: String?,
    jumpId: String?,
    jumpUrl: String?,
    jumpTitle: String? = null,
    columnId: String? = null,
    columnName: String? = null,
    commentId: String? = null,
    canComment: Boolean,
    canLike: Boolean,
    batchCode: String? = null
) {
    // Each branch opens one detail screen with JUMP_ID and, in most branches, an int CONTENT_TYPE.
    // That int is not always the jump code: for example, "4" sends 30, "24" sends 22 and "25"
    // sends 4, while "35" sends 3, the same value as "3". Only "2" and "23" forward jumpUrl, only
    // "1" forwards batchCode, and commentId, canComment and canLike reach only "27". Unknown or
    // null codes open nothing.
    when(jumpContentType){
        // 图文
        "1" ->{
            startNewsDetail {
                withString(JUMP_ID,jumpId)
                withInt(CONTENT_TYPE,1)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
                withString(KEY_BATCH_CODE,batchCode)
            }
        }
        //视频
        "2" ->{
            startVideoDetail {
                withString(JUMP_ID,jumpId)
                withString(JUMP_URL,jumpUrl)
                withInt(CONTENT_TYPE,2)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
            }
        }
        //直播
        "3" ->{
            startLiveDetail {
                withString(JUMP_ID,jumpId)
                withInt(CONTENT_TYPE,3)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
            }
        }
        //图集
        "4" ->{
            startAtlas {
                withString(JUMP_ID,jumpId)
                withInt(CONTENT_TYPE,30)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
            }
        }
        //图文-Native嵌入H5
        "5" ->{
            startNewsDetailH5 {
                withString(JUMP_ID,jumpId)
                withInt(CONTENT_TYPE,1)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
            }
        }
        //今日头条
        "23" ->{
            startHeadLineDetail {
                withString(JUMP_URL,jumpUrl)
                withString(JUMP_ID,jumpId)
                withInt(CONTENT_TYPE,23)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
            }
        }
        //用户自买
        "24" ->{
            startMediaPersonal {
                withString(JUMP_ID,jumpId)
                // The same id is also written under "mediaId", so the screen finds it under either
                // key.
                withString("mediaId", jumpId)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
                withInt(CONTENT_TYPE, 22)
            }
        }
        //申维
        "25" ->{
            startPlatformApplyDetail {
                withString(JUMP_ID,jumpId)
                withInt(CONTENT_TYPE,4)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
            }
        }
        //报维
        "26" ->{
            startPlatformReportDetail {
                withString(JUMP_ID,jumpId)
                withInt(CONTENT_TYPE,5)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
            }
        }
        //评论
        "27" ->{
            // The caller's flag is ANDed with the global switch. For example, canComment true with
            // globalCanComment() false gives false, so the comment screen opens with commenting
            // off. canLike is passed through without a global check.
            val open = canComment && Configuration.getInstance().globalCanComment()
            startCommentDetail {
                withString(JUMP_ID,jumpId)
                withString(COMMENT_ID,commentId)
                // COMMENT_CONTENT_TYPE is fixed at -1 here. The caller has no way to set it.
                withInt(COMMENT_CONTENT_TYPE,-1)
                withInt(CONTENT_TYPE,21)
                withBoolean(KEY_CAN_COMMENT_FLAG,open)//是否可评论
                withBoolean(KEY_CAN_LIKE_FLAG,canLike)//是否可点赞
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
            }
        }
        //平台服务
        "28" ->{
            startServerContact {
                withString(JUMP_ID,jumpId)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
            }
        }
        //社交详情
        "29" ->{
            startSocialDetail {
                withString(JUMP_ID,jumpId)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
                withInt(CONTENT_TYPE,31)
            }
        }
        //单曲
        "32" ->{
            startPlayMusic {
                withString(JUMP_ID,jumpId)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
                withInt(CONTENT_TYPE,32)
            }
        }
        // 电台(音频电台)
        "33" ->{
            startRadioStation {
                withString(JUMP_ID,jumpId)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
                withInt(CONTENT_TYPE,33)
            }
        }
        // 专辑
        "34" ->{
            startAlbum {
                withString(JUMP_ID,jumpId)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
                withInt(CONTENT_TYPE,34)
            }
        }
        //电视直播
        "35" ->{
            startPlayLiving {
                withString(JUMP_ID,jumpId)
                withInt(CONTENT_TYPE,3)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
            }
        }
        //话题
        "15" ->{
            startTopic {
                withString(JUMP_ID,jumpId)
                withInt(CONTENT_TYPE,15)
                withString(JUMP_TITLE,jumpTitle)
                withString(COLUMN_ID,columnId)
                withString(COLUMN_NAME,columnName)
            }
        }
    }
}

private fun jumpH5(
    context: Context,
    jumpContentType: String?,
    jumpUrl: String?,
    jumpId: String?,
    jumpTitle: String? = null,
    columnId: String? = null,
    columnName: String? = null,
    isAdJump:Boolean = false
) {
    // Cases "4" to "9" share a pattern: an empty jumpId stops at once. A normal jump then shows a
    // message dialog, and the outside app opens only from its confirm event. An ad jump opens the
    // app directly with no dialog. Each early return leaves jumpH5 only, and nothing follows the
    // when.
    when (jumpContentType) {
        //Web 页面
        "1" -> {
            startCommonWebActivity(jumpUrl = jumpUrl, jumpId = jumpId, jumpTitle = jumpTitle, columnId = columnId, columnName = columnName)
        }
        //外部浏览器
        "2" -> {
            // Case "2" is the only branch that checks the URL before using it. A null or empty URL
            // returns before browse is called.
            if (jumpUrl.isNullOrEmpty()) return
            browse(context, PathUtils.absolutePath(jumpUrl), true)
        }
        //需要登录的URL
        "3" -> {
            // PathUtils.withTokenUrl runs inside the callback, so the token URL is built only when
            // the login step actually runs it.
            handleLoginAd(context,isAdJump){
                startCommonWebActivity(jumpUrl = PathUtils.withTokenUrl(jumpUrl), jumpId = jumpId, jumpTitle = jumpTitle, columnId = columnId, columnName = columnName)
            }
        }
        //（抖音号）
        "4" -> {
            if (jumpId.isNullOrEmpty()) return
            if (!isAdJump) {
                DialogManager.showMessageDialog(context, toText(resId = R.string.str_request_query_package), confirmEvent = {
                    openTikTokProfile(context, jumpId)
                })
            } else {
                openTikTokProfile(context, jumpId)
            }
        }
        //（快手号）
        "5" -> {
            if (jumpId.isNullOrEmpty()) return
            if (!isAdJump) {
                DialogManager.showMessageDialog(context, toText(resId = R.string.str_request_query_package), confirmEvent = {
                    openKwaiProfile(context, jumpId)
                })
            } else {
                openKwaiProfile(context, jumpId)
            }
        }
        //微博号
        "6" -> {
            if (jumpId.isNullOrEmpty()) return
            if (!isAdJump) {
                DialogManager.showMessageDialog(context, toText(resId = R.string.str_request_query_package), confirmEvent = {
                    openWeiboProfile(context, jumpId)
                })
            } else {
                openWeiboProfile(context, jumpId)
            }
        }
        //（头条号）
        "7" -> {
            if (jumpId.isNullOrEmpty()) return
            if (!isAdJump) {
                DialogManager.showMessageDialog(context, toText(resId = R.string.str_request_query_package), confirmEvent = {
                    openToutiaoProfile(context, jumpId)
                })
            } else {
                openToutiaoProfile(context, jumpId)
            }
        }
        //小程序（原始 id）
        "8" -> {
            if (jumpId.isNullOrEmpty()) return
            if (!isAdJump) {
                DialogManager.showMessageDialog(context, toText(resId = R.string.str_request_query_package), confirmEvent = {
                    openWechatProgram(context, jumpId, jumpUrl)
                })
            } else {
                openWechatProgram(context, jumpId, jumpUrl)
            }
        }
        //小程序（appId）
        "9" -> {
            if (jumpId.isNullOrEmpty()) return
            if (!isAdJump) {
                DialogManager.showMessageDialog(context, toText(resId = R.string.str_request_query_package), confirmEvent = {
                    openAlipayProgram(context, jumpId)
                })
            } else {
                openAlipayProgram(context, jumpId)
            }
        }
        //Uni 小程序（appId）
        "10" -> {
            if (jumpId.isNullOrEmpty()) return
            // There is no confirmation dialog and no login step here. If uniappService is null,
            // the safe call skips the launch and nothing is shown.
            uniappService?.openUniApp(context, jumpId)
        }
        //独立浏览器
        "11" -> {
            // The URL goes to the browser as given, without PathUtils.absolutePath. Case "12" is
            // the logged-in variant and adds the token through withTokenUrl.
            startBrowser{
                withString(JUMP_URL, jumpUrl)
            }
        }
        //独立浏览器（需要登录）
        "12" -> {
            handleLoginAd(context, isAdJump) {
                startBrowser{
                    withString(JUMP_URL, PathUtils.withTokenUrl(jumpUrl))
                }
            }
        }
    }
}

private fun jumpNativePage(
    context: Context,
    jumpContentType: String?,
    jumpId: String?,
    jumpTitle: String? = null,
    isAdJump:Boolean = false
) {
    // Every case goes through handleLoginAd except "4" and "5", which open at once. The values
    // jumpNativePage1 to jumpNativePage6 are prebuilt lambdas that start their screen with no
    // extras.
    when (jumpContentType) {
        //用户个人中心
        "1" -> {
            handleLoginAd(context, isAdJump, jumpNativePage1)
        }
        //栏目名
        "2" -> {
            handleLoginAd(context, isAdJump, jumpNativePage2)
        }
        //节目
        "3" -> {
            handleLoginAd(context, isAdJump, jumpNativePage3)
        }
        //融媒号
        "4" -> {
            // A null or empty title becomes the fixed fallback string, so the media list always
            // receives a non-empty JUMP_TITLE.
            val title = when(jumpTitle.isNullOrEmpty()){
                true -> "融媒号更多"
                false -> jumpTitle
            }
            startMedia {
                withString(JUMP_ID,jumpId)
                withString(JUMP_TITLE,title)
            }
        }
        //账号与安全
        "5" -> {
            startCenterAccount()
        }
        //权益中心
        "6" -> {
            handleLoginAd(context, isAdJump, jumpNativePage5)
        }
        //积分中心
        "7" -> {
            handleLoginAd(context, isAdJump, jumpNativePage6)
        }
        //邀请注册详情页
        "8" -> {
            handleLoginAd(context, isAdJump) {
                // jumpId is split on "_" and used only when there are exactly two parts. For
                // example, "wx_42" sends source "wx" and activity "42". Both "a_b_c" and a null id
                // open the invitation screen with no extras.
                val invitationArray = jumpId?.split("_")?.toTypedArray()
                if (invitationArray?.size == 2) {
                    startCenterInvitationCode {
                        withString(JUMP_INVITATION_SOURCE,invitationArray[0])
                        withString(JUMP_INVITATION_ACTIVITY_ID,invitationArray[1])
                    }
                } else {
                    startCenterInvitationCode()
                }
            }
        }
        //签到页面
        "9" -> {
            handleLoginAd(context, isAdJump) {
                startSignIn{
                    // The title key is set only when the title is non-empty, so the screen sees
                    // the key as absent rather than as an empty string.
                    if(jumpTitle != null && jumpTitle.isNotEmpty()){
                        withString(JUMP_TITLE,jumpTitle)
                    }
                }
            }
        }
        //积分记录页面
        "10" -> {
            handleLoginAd(context, isAdJump) {
                startIntegralRecord{
                    if(jumpTitle != null && jumpTitle.isNotEmpty()){
                        withString(JUMP_TITLE,jumpTitle)
                    }
                }
            }
        }
    }
}

private fun jumpThirdParty(
    context: Context,
    jumpContentType: String?,
    jumpUrl: String?,
    isAdJump:Boolean = false) {
    // Only "1" is handled. Any other third-party code does nothing.
    when (jumpContentType) {
        //有赞商城
        "1" -> {
            handleLoginAd(context, isAdJump) {
                startYouZan{
                    withString(JUMP_URL,jumpUrl)
                }
            }
        }
    }
}

/**
 * These lambdas are stored as values so they can be passed straight to handleLoginAd as its
 * callback.
 */
private val  jumpNativePage1: () -> Unit = {
    startCenterAccount()
}

private val jumpNativePage2: () -> Unit = {
    startColumnEject()
}

private val jumpNativePage3: () -> Unit = {
    startMainIndex()
}

private val jumpNativePage5: () -> Unit = {
    startRightsCenter()
}

private val jumpNativePage6: () -> Unit = {
    startRightsTask()
}

/**
 * For a normal jump, the callback is wrapped in withLogin with the given context. For an ad jump,
 * UserSaved.isLogin() decides: when true the callback runs at once, and when false the login
 * screen starts instead.
 */
private fun handleLoginAd(context: Context, isAdJump:Boolean = false, callback: () -> Unit) {
    if (!isAdJump) {
        withLogin(context) { callback() }
    } else {
        when (UserSaved.isLogin()) {
            true -> callback()
            // The callback is not kept or run after login in this branch, so the target opens only
            // if the jump is triggered again.
            false -> startLogin()
        }
    }
}

/**
 * 抖音用户
 */
private fun openTikTokProfile(context: Context, userId: String) {
    // The intent is sent only if isInstalled returns true for the package. The user id is put
    // straight into the deep link, and otherwise a toast is shown.
    if(isInstalled("com.ss.android.ugc.aweme")){
        val intent = Intent("android.intent.action.VIEW")
        intent.data  = Uri.parse("snssdk1128://user/profile/$userId")
        context.startActivity(intent)
    }else{
        toast("您未安装抖音app")
    }
}

/**
 * 快手用户
 */
private fun openKwaiProfile(context: Context, userId: String){
    // Same pattern as openTikTokProfile: a package check, then a VIEW intent with the id in the
    // link, or else a toast.
    if(isInstalled("com.smile.gifmaker")){
        val intent = Intent("android.intent.action.VIEW")
        intent.data  = Uri.parse("kwai://profile/$userId")
        context.startActivity(intent)
    }else{
        toast("您未安装快手app")
    }
}

/**
 * 微博用户
 */
private fun openWeiboProfile(context: Context, userId: String){
    // Same pattern, but the id goes into a uid query parameter of the link.
    if(isInstalled("com.sina.weibo")){
        val intent = Intent("android.intent.action.VIEW")
        intent.data  = Uri.parse("sinaweibo://userinfo?uid=$userId")
        context.startActivity(intent)
    }else{
        toast("您未安装微博app")
    }
}

/**
 * 今日头条用户
 */
private fun openToutiaoProfile(context: Context, userId: String){
    // Same pattern as openWeiboProfile, with a uid query parameter in this app's own scheme.
    if(isInstalled("com.ss.android.article.news")){
        val intent = Intent("android.intent.action.VIEW")
        intent.data  = Uri.parse("snssdk141://profile?uid=$userId")
        context.startActivity(intent)
    }else{
        toast("您未安装今日头条app")
    }
}

/**
 * 打开微信小程序
 * @param programId 微信小程序原始id
 * @param path 指定打开微信小程序的页面
 */
private fun openWechatProgram(context: Context, programId: String, path: String?){
    // The WeChat app id comes from ShareSDK's device info for the "Wechat" platform, and a new API
    // object is created on each call.
    val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, ShareSDK.getDevinfo("Wechat", "AppId"))
    val req = WXLaunchMiniProgram.Req()
    req.userName = programId // 填小程序原始id
    // The page path is set only when it is non-empty. In jumpH5 it is the jumpUrl, so a missing
    // URL leaves the path unset on the request.
    if(path.isNullOrEmpty().not()){
        req.path = path //非必填，拉起小程序指定的页面
    }
    // The request goes to the WeChat SDK, and nothing here reads a result back.
    iwxapi.sendReq(req)
}

/**
 * 支付宝小程序
 * @param appId 小程序的appId
 */
private fun openAlipayProgram(context: Context, appId: String){
    // This check uses the intent itself rather than a package name. isInstallByIntent decides
    // between starting the app and the web fallback.
    val intent = Intent("android.intent.action.VIEW")
    intent.data  = Uri.parse("alipays://platformapi/startapp?appId=$appId")
    if(isInstallByIntent(context,intent)){
        context.startActivity(intent)
    }else {
        // If the check fails, browse opens a fixed web address instead of the app link, and appId
        // is not passed on.
        browse(context,"https://ds.alipay.com/?scheme=",true)
    }
}
