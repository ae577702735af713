/*
 * Maps the personal-centre paths under /center/ to the fragment and activity classes that handle
 * them, in two parallel forms: the ROUTERMAP JSON text and the addRoute method, which hands each
 * entry to RouteMapKt.addRouteItem. Both forms hold the same eighteen entries, but not in the same
 * order, so a route added, renamed or removed must be changed in both places by matching the path,
 * not the position. Every entry has an empty action and, in the JSON, an empty params object.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * The routes of the personal centre's screens, in the shape of the generated route maps (the
 * annotation processor that made those is not part of this build).
 */
public class RouterMap__TheRouter__center implements IRouterMapAPT {

    /**
     * This class never reads TAG or THEROUTER_APT_VERSION itself; they are plain marker text.
     */
    public static final String TAG = "Created by devuser, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    /**
     * A JSON array of route objects with path, className, action, description and params keys,
     * with the quotes escaped for the Java literal. Descriptions are Chinese labels, for example
     * 个人中心 (personal centre) for the first entry.
     */
    public static final String ROUTERMAP = "[{\"path\":\"/center/CenterFragment\",\"className\":\"com.welmenia.media.center.ui.fragment.CenterFragment\",\"action\":\"\",\"description\":\"个人中心\",\"params\":{}},{\"path\":\"/center/account\",\"className\":\"com.welmenia.media.center.ui.activity.LoginActivity\",\"action\":\"\",\"description\":\"登录\",\"params\":{}},{\"path\":\"/center/setting\",\"className\":\"com.welmenia.media.center.ui.activity.SettingsActivity\",\"action\":\"\",\"description\":\"设置\",\"params\":{}},{\"path\":\"/center/update_pwd\",\"className\":\"com.welmenia.media.center.ui.activity.UpdatePasswordActivity\",\"action\":\"\",\"description\":\"修改密码\",\"params\":{}},{\"path\":\"/center/cancel\",\"className\":\"com.welmenia.media.center.ui.activity.CancelAccountActivity\",\"action\":\"\",\"description\":\"注销账号\",\"params\":{}},{\"path\":\"/center/change_phone\",\"className\":\"com.welmenia.media.center.ui.activity.ChangePhoneActivity\",\"action\":\"\",\"description\":\"修改手机\",\"params\":{}},{\"path\":\"/center/update_user_info\",\"className\":\"com.welmenia.media.center.ui.activity.AccountSafeActivity\",\"action\":\"\",\"description\":\"设置个人信息\",\"params\":{}},{\"path\":\"/center/userfeedback\",\"className\":\"com.welmenia.media.center.ui.activity.UserFeedbackActivity\",\"action\":\"\",\"description\":\"用户反馈\",\"params\":{}},{\"path\":\"/center/collect\",\"className\":\"com.welmenia.media.center.ui.activity.CollectActivity\",\"action\":\"\",\"description\":\"收藏\",\"params\":{}},{\"path\":\"/center/history\",\"className\":\"com.welmenia.media.center.ui.activity.HistoryActivity\",\"action\":\"\",\"description\":\"历史\",\"params\":{}},{\"path\":\"/center/myComments\",\"className\":\"com.welmenia.media.center.ui.activity.MyCommentsActivity\",\"action\":\"\",\"description\":\"我的评论\",\"params\":{}},{\"path\":\"/center/myFocus\",\"className\":\"com.welmenia.media.center.ui.activity.MyFocusActivity\",\"action\":\"\",\"description\":\"我的关注\",\"params\":{}},{\"path\":\"/center/appointment\",\"className\":\"com.welmenia.media.center.ui.activity.AppointmentActivity\",\"action\":\"\",\"description\":\"预约\",\"params\":{}},{\"path\":\"/center/invitationCode\",\"className\":\"com.welmenia.media.center.ui.activity.InvitationCodeActivity\",\"action\":\"\",\"description\":\"邀请码\",\"params\":{}},{\"path\":\"/center/switch\",\"className\":\"com.welmenia.media.center.ui.activity.SwitchActivity\",\"action\":\"\",\"description\":\"开关设置\",\"params\":{}},{\"path\":\"/center/change_bottom_menu\",\"className\":\"com.welmenia.media.center.ui.activity.BottomMenuChangeActivity\",\"action\":\"\",\"description\":\"底部菜单\",\"params\":{}},{\"path\":\"/center/block\",\"className\":\"com.welmenia.media.center.ui.activity.BlockActivity\",\"action\":\"\",\"description\":\"屏蔽\",\"params\":{}},{\"path\":\"/center/message\",\"className\":\"com.welmenia.media.center.ui.activity.MessageCenterActivity\",\"action\":\"\",\"description\":\"消息中心\",\"params\":{}}]";

    /**
     * Registers each route through RouteItem with four values: path, class name, action and
     * description. The params object in the JSON has no counterpart here. The calls do not follow
     * the JSON order.
     */
    public static void addRoute() {
        // This is the only fragment route in this class; every other path names an activity.
        RouteMapKt.addRouteItem(new RouteItem("/center/CenterFragment", "com.welmenia.media.center.ui.fragment.CenterFragment", "", "个人中心"));
        // /center/account opens LoginActivity, so the path and the class share no word; look
        // entries up by path.
        RouteMapKt.addRouteItem(new RouteItem("/center/account", "com.welmenia.media.center.ui.activity.LoginActivity", "", "登录"));
        RouteMapKt.addRouteItem(new RouteItem("/center/setting", "com.welmenia.media.center.ui.activity.SettingsActivity", "", "设置"));
        RouteMapKt.addRouteItem(new RouteItem("/center/update_pwd", "com.welmenia.media.center.ui.activity.UpdatePasswordActivity", "", "修改密码"));
        RouteMapKt.addRouteItem(new RouteItem("/center/cancel", "com.welmenia.media.center.ui.activity.CancelAccountActivity", "", "注销账号"));
        RouteMapKt.addRouteItem(new RouteItem("/center/change_phone", "com.welmenia.media.center.ui.activity.ChangePhoneActivity", "", "修改手机"));
        // /center/update_user_info points at AccountSafeActivity, another path whose name differs
        // from its class.
        RouteMapKt.addRouteItem(new RouteItem("/center/update_user_info", "com.welmenia.media.center.ui.activity.AccountSafeActivity", "", "设置个人信息"));
        RouteMapKt.addRouteItem(new RouteItem("/center/userfeedback", "com.welmenia.media.center.ui.activity.UserFeedbackActivity", "", "用户反馈"));
        RouteMapKt.addRouteItem(new RouteItem("/center/collect", "com.welmenia.media.center.ui.activity.CollectActivity", "", "收藏"));
        RouteMapKt.addRouteItem(new RouteItem("/center/history", "com.welmenia.media.center.ui.activity.HistoryActivity", "", "历史"));
        RouteMapKt.addRouteItem(new RouteItem("/center/myComments", "com.welmenia.media.center.ui.activity.MyCommentsActivity", "", "我的评论"));
        RouteMapKt.addRouteItem(new RouteItem("/center/myFocus", "com.welmenia.media.center.ui.activity.MyFocusActivity", "", "我的关注"));
        // Block and message come before appointment here, while in ROUTERMAP they are the last two
        // entries.
        RouteMapKt.addRouteItem(new RouteItem("/center/block", "com.welmenia.media.center.ui.activity.BlockActivity", "", "屏蔽"));
        RouteMapKt.addRouteItem(new RouteItem("/center/message", "com.welmenia.media.center.ui.activity.MessageCenterActivity", "", "消息中心"));
        RouteMapKt.addRouteItem(new RouteItem("/center/appointment", "com.welmenia.media.center.ui.activity.AppointmentActivity", "", "预约"));
        RouteMapKt.addRouteItem(new RouteItem("/center/invitationCode", "com.welmenia.media.center.ui.activity.InvitationCodeActivity", "", "邀请码"));
        RouteMapKt.addRouteItem(new RouteItem("/center/switch", "com.welmenia.media.center.ui.activity.SwitchActivity", "", "开关设置"));
        RouteMapKt.addRouteItem(new RouteItem("/center/change_bottom_menu", "com.welmenia.media.center.ui.activity.BottomMenuChangeActivity", "", "底部菜单"));
    }
}
