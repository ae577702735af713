/*
 * Maps the launcher and main screens, plus the /style/undefined placeholder fragment, to their
 * classes. It does so both as ROUTERMAP JSON text and as addRoute calls to
 * RouteMapKt.addRouteItem, in the same order in both.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * The routes of the main module and the style placeholder page, in the shape of the generated
 * route maps (the annotation processor that made those is not part of this build).
 */
public class RouterMap__TheRouter__main implements IRouterMapAPT {

    public static final String TAG = "Created by devuser, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    /**
     * Holds the same three entries as addRoute, in the same order, each with an empty action and
     * empty params.
     */
    public static final String ROUTERMAP = "[{\"path\":\"/main/launcher\",\"className\":\"com.welmenia.media.main.ui.activitys.LauncherActivity\",\"action\":\"\",\"description\":\"启动页\",\"params\":{}},{\"path\":\"/main/main\",\"className\":\"com.welmenia.media.main.ui.activitys.MainActivity\",\"action\":\"\",\"description\":\"首页\",\"params\":{}},{\"path\":\"/style/undefined\",\"className\":\"com.welmenia.media.style.ui.fragment.UndefinedFragment\",\"action\":\"\",\"description\":\"未定义页面\",\"params\":{}}]";

    public static void addRoute() {
        RouteMapKt.addRouteItem(new RouteItem("/main/launcher", "com.welmenia.media.main.ui.activitys.LauncherActivity", "", "启动页"));
        RouteMapKt.addRouteItem(new RouteItem("/main/main", "com.welmenia.media.main.ui.activitys.MainActivity", "", "首页"));
        // This is the only path outside /main/: the style module's undefined-page fragment is
        // registered alongside the main routes.
        RouteMapKt.addRouteItem(new RouteItem("/style/undefined", "com.welmenia.media.style.ui.fragment.UndefinedFragment", "", "未定义页面"));
    }
}
