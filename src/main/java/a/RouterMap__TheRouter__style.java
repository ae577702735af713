/*
 * Registers one screen with TheRouter's route table: addRoute maps the path "/style/commentdetail"
 * to the comment detail activity's class name, with an empty action. ROUTERMAP holds the same
 * route as JSON, so the string and addRoute must be changed together.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * The routes of the style module's screens, in the shape of the generated route maps (the
 * annotation processor that made those is not part of this build).
 */
public class RouterMap__TheRouter__style implements IRouterMapAPT {

    public static final String TAG = "Created by devuser, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    public static final String ROUTERMAP = "[{\"path\":\"/style/commentdetail\",\"className\":\"com.welmenia.media.style.ui.activity.CommentDetailActivity\",\"action\":\"\",\"description\":\"评论详情\",\"params\":{}}]";

    public static void addRoute() {
        // The class is named as a string, so the compiler does not catch a renamed or moved
        // activity.
        RouteMapKt.addRouteItem(new RouteItem("/style/commentdetail", "com.welmenia.media.style.ui.activity.CommentDetailActivity", "", "评论详情"));
    }
}
