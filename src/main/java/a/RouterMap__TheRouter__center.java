package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * The routes of the personal centre's screens, in the shape of the generated route maps (the
 * annotation processor that made those is not part of this build).
 */
public class RouterMap__TheRouter__center implements IRouterMapAPT {

    public static final String TAG = "Created by devuser, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    public static final String ROUTERMAP = "[{\"path\":\"/center/CenterFragment\",\"className\":\"com.welmenia.media.center.ui.fragment.CenterFragment\",\"action\":\"\",\"description\":\"个人中心\",\"params\":{}},{\"path\":\"/center/account\",\"className\":\"com.welmenia.media.center.ui.activity.LoginActivity\",\"action\":\"\",\"description\":\"登录\",\"params\":{}}]";

    public static void addRoute() {
        RouteMapKt.addRouteItem(new RouteItem("/center/CenterFragment", "com.welmenia.media.center.ui.fragment.CenterFragment", "", "个人中心"));
        RouteMapKt.addRouteItem(new RouteItem("/center/account", "com.welmenia.media.center.ui.activity.LoginActivity", "", "登录"));
    }
}
