/*
 * Defines route path strings for the center screens, plus thin launch functions that pass each
 * path and a caller-supplied Navigator block to the shared startActivity extension. Every launcher
 * goes through startActivity except startCenterMain. startCenterMain instead builds a TheRouter
 * navigator for the center main route, applies the block to it and returns the created Fragment
 * for embedding.
 */
package com.welmenia.media.provider.center

import androidx.fragment.app.Fragment
import com.welmenia.media.extensions.startActivity
import com.therouter.TheRouter
import com.therouter.router.Navigator

/**
 * Each path is the key the router resolves, so it must stay identical to the path its destination
 * registers.
 */
const val ROUTER_CENTER_HISTORY = "/center/history"

const val ROUTER_CENTER_COLLECT = "/center/collect"

const val ROUTER_CENTER_MY_FOCUS = "/center/myFocus"

const val ROUTER_CENTER_MY_COMMENTS = "/center/myComments"

const val ROUTER_CENTER_BLOCK = "/center/block"

const val ROUTER_CENTER_APPOINTMENT = "/center/appointment"

const val ROUTER_CENTER_HELP = "/center/help"

const val ROUTER_CENTER_HELP_DETAIL = "/center/helpDetails"

const val ROUTER_CENTER_USER_FEEDBACK = "/center/userfeedback"

const val ROUTER_CENTER_INVITATION_CODE = "/center/invitationCode"

const val ROUTER_CENTER_SETTING = "/center/setting"

const val ROUTER_CENTER_MESSAGE = "/center/message"

const val ROUTER_CENTER_ACCOUNT = "/center/account"

const val ROUTER_UPDATE_PWD = "/center/update_pwd"

const val ROUTER_UPDATE_USER_INFO = "/center/update_user_info"

const val ROUTER_CENTER_CANCEL = "/center/cancel"

const val ROUTER_CHANGE_PHONE = "/center/change_phone"

const val ROUTER_CENTER_MESSAGE_SETTING = "/center/message_setting"

const val ROUTER_CENTER_MAIN = "/center/CenterFragment"
/**
 * ROUTER_CENTER_MAIN becomes a Fragment through startCenterMain, but this path is launched through
 * startActivity by startContainer.
 */
const val ROUTER_CENTER_CONTAINER = "/center/FragmentContainer"

const val ROUTER_CENTER_SWITCH = "/center/switch"

const val ROUTER_CHANGE_BOTTOM_MENU = "/center/change_bottom_menu"


//用户反馈
fun startCenterUserFeedBack(block: Navigator.() -> Unit = {}) {
    // The empty default block lets callers open the screen with no extras. Launchers without a
    // default, such as startCenterHistory, make the caller pass a block, even an empty one.
    startActivity(ROUTER_CENTER_USER_FEEDBACK, block)
}
//历史
fun startCenterHistory(block: Navigator.() -> Unit) {
    startActivity(ROUTER_CENTER_HISTORY, block)
}

//屏蔽
fun startCenterBlock(block: Navigator.() -> Unit) {
    startActivity(ROUTER_CENTER_BLOCK, block)
}

//预约
fun startCenterAppointment(block: Navigator.() -> Unit) {
    startActivity(ROUTER_CENTER_APPOINTMENT, block)
}

//邀请码
fun startCenterInvitationCode(block: Navigator.() -> Unit = {}) {
    startActivity(ROUTER_CENTER_INVITATION_CODE, block)
}

//收藏
fun startCenterCollect(block: Navigator.() -> Unit) = startActivity(ROUTER_CENTER_COLLECT, block)

//我的帮助
fun startCenterHelp(block: Navigator.() -> Unit) = startActivity(ROUTER_CENTER_HELP, block)

//我的评论
fun startMyComments(block: Navigator.() -> Unit) = startActivity(ROUTER_CENTER_MY_COMMENTS, block)

//账号安全
fun startCenterAccount(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_CENTER_ACCOUNT, block)

//注销账号
fun startCancelAccount(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_CENTER_CANCEL, block)

//修改手机
fun startChangePhone(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_CHANGE_PHONE, block)

//设置
fun startSetting(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_CENTER_SETTING, block)
/**
 * An alias of startSetting: both reach ROUTER_CENTER_SETTING with the same block.
 */
fun startCenterSettings(block: Navigator.() -> Unit = {}) = startSetting(block)

//修改密码
fun startUpdatePwd(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_UPDATE_PWD, block)

//设置个人信息
fun startUpdateUserInfo(block: Navigator.() -> Unit = {}) =
    startActivity(ROUTER_UPDATE_USER_INFO, block)

//消息中心
fun startMessageCenter(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_CENTER_MESSAGE, block)

//消息设置
fun startMessageSetting(block: Navigator.() -> Unit = {}) =
    startActivity(ROUTER_CENTER_MESSAGE_SETTING, block)

fun startHelpDetail(block: Navigator.() -> Unit) = startActivity(ROUTER_CENTER_HELP_DETAIL, block)

fun startContainer(block: Navigator.() -> Unit) = startActivity(ROUTER_CENTER_CONTAINER, block)

fun startCenterMyFocus(block: Navigator.() -> Unit) = startActivity(ROUTER_CENTER_MY_FOCUS, block)

fun startSwitch(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_CENTER_SWITCH, block)

fun startChangeBottomMenu(block: Navigator.() -> Unit = {}) =
    startActivity(ROUTER_CHANGE_BOTTOM_MENU, block)

/**
 * The block runs with the navigator as receiver, after TheRouter.build and before createFragment,
 * so any parameters it sets are in place when the fragment is created.
 */
fun startCenterMain(block: Navigator.() -> Unit): Fragment {
    try {
        val navigator = TheRouter.build(ROUTER_CENTER_MAIN)
        navigator.block()
        // createFragment returns a nullable Fragment, and the !! turns a null into a
        // NullPointerException, so callers get a non-null Fragment or an exception.
        return navigator.createFragment<Fragment>()!!
    } catch (e: Throwable) {
        // Any Throwable from build, the block or fragment creation reaches the caller unchanged.
        throw e
    }
}
