/*
 * Maps the five points-mall paths under /mall/ to their activity classes, once as the ROUTERMAP
 * JSON text and once as addRoute calls to RouteMapKt.addRouteItem, in the same order in both. A
 * route changed in one form has to be changed in the other, since nothing here derives one from
 * the other.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * The routes of the mall module's screens, in the shape of the generated route maps (the
 * annotation processor that made those is not part of this build).
 */
public class RouterMap__TheRouter__mall implements IRouterMapAPT {

    public static final String TAG = "Created by devuser, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    /**
     * Descriptions are Chinese labels, for example 积分商城 (points mall) for /mall/main. The action
     * is empty and params is an empty object in every entry.
     */
    public static final String ROUTERMAP = "[{\"path\":\"/mall/main\",\"className\":\"com.welmenia.media.mall.ui.activity.MallMainActivity\",\"action\":\"\",\"description\":\"积分商城\",\"params\":{}},{\"path\":\"/mall/integralTask\",\"className\":\"com.welmenia.media.mall.ui.activity.EarnIntegralActivity\",\"action\":\"\",\"description\":\"赚积分\",\"params\":{}},{\"path\":\"/mall/integralRecord\",\"className\":\"com.welmenia.media.mall.ui.activity.IntegralRecordActivity\",\"action\":\"\",\"description\":\"积分记录\",\"params\":{}},{\"path\":\"/mall/signIn\",\"className\":\"com.welmenia.media.mall.ui.activity.SignInActivity\",\"action\":\"\",\"description\":\"签到\",\"params\":{}},{\"path\":\"/mall/exchangeRecord\",\"className\":\"com.welmenia.media.mall.ui.activity.OrderListActivity\",\"action\":\"\",\"description\":\"兑换记录\",\"params\":{}}]";

    /**
     * Passes path, class name, empty action and description for each route; the JSON params have
     * no counterpart in these calls.
     */
    public static void addRoute() {
        RouteMapKt.addRouteItem(new RouteItem("/mall/main", "com.welmenia.media.mall.ui.activity.MallMainActivity", "", "积分商城"));
        RouteMapKt.addRouteItem(new RouteItem("/mall/integralTask", "com.welmenia.media.mall.ui.activity.EarnIntegralActivity", "", "赚积分"));
        RouteMapKt.addRouteItem(new RouteItem("/mall/integralRecord", "com.welmenia.media.mall.ui.activity.IntegralRecordActivity", "", "积分记录"));
        RouteMapKt.addRouteItem(new RouteItem("/mall/signIn", "com.welmenia.media.mall.ui.activity.SignInActivity", "", "签到"));
        // /mall/exchangeRecord resolves to OrderListActivity; the path and the class name differ,
        // so match entries by path.
        RouteMapKt.addRouteItem(new RouteItem("/mall/exchangeRecord", "com.welmenia.media.mall.ui.activity.OrderListActivity", "", "兑换记录"));
    }
}
