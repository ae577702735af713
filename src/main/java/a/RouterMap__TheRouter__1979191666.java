/*
 * Registers three service-module routes with TheRouter by passing RouteItem objects to
 * RouteMapKt.addRouteItem, which holds the shared route table. Each item carries a path, a target
 * class name, an empty action and a description. ROUTERMAP lists the same paths and descriptions
 * as a JSON array string, but addRoute builds its items from literals and never parses that
 * string.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * 这是一个由 APT 自动生成的辅助类
 */
public class RouterMap__TheRouter__1979191666 implements IRouterMapAPT {

    public static final String TAG = "Created by devuser, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    /**
     * 以 JSON 数组形式记录的全部路由条目
     */
    public static final String ROUTERMAP = "[{\"path\":\"/server/main\",\"className\":\"com.sctv.media.service.ui.fragment.ServiceFragment\",\"action\":\"\",\"description\":\"服务\",\"params\":{}},{\"path\":\"/server/more\",\"className\":\"com.sctv.media.service.ui.activity.ServiceSearchActivity\",\"action\":\"\",\"description\":\"更多服务\",\"params\":{}},{\"path\":\"/server/contact\",\"className\":\"com.sctv.media.service.ui.activity.ServiceContactsActivity\",\"action\":\"\",\"description\":\"通讯录\",\"params\":{}}]";

    public static void addRoute() {
        // The arguments are path, class name, action and description, the same order as the JSON
        // keys. Calling addRoute again submits all three items again, and how a repeated path is
        // handled is up to addRouteItem.
        RouteMapKt.addRouteItem(new RouteItem("/server/main", "com.welmenia.media.service.ui.fragment.ServiceFragment", "", "服务"));
        RouteMapKt.addRouteItem(new RouteItem("/server/more", "com.welmenia.media.service.ui.activity.ServiceSearchActivity", "", "更多服务"));
        RouteMapKt.addRouteItem(new RouteItem("/server/contact", "com.welmenia.media.service.ui.activity.ServiceContactsActivity", "", "通讯录"));
    }
}
