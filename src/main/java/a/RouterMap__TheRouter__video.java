/*
 * Registers the video module's three screens with TheRouter: the detail screen, the ad screen and
 * the single vertical video screen. Each is a path mapped to an activity class name, with an empty
 * action. ROUTERMAP repeats the three as JSON, in the order addRoute adds them, so a screen that
 * is added or moved has to be changed in both places.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * The routes of the video module's screens, in the shape of the generated route maps (the
 * annotation processor that made those is not part of this build).
 */
public class RouterMap__TheRouter__video implements IRouterMapAPT {

    public static final String TAG = "Created by devuser, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    public static final String ROUTERMAP = "[{\"path\":\"/video/detail\",\"className\":\"com.welmenia.media.video.ui.activity.VideoDetailActivity\",\"action\":\"\",\"description\":\"视频详情\",\"params\":{}},{\"path\":\"/video/ad\",\"className\":\"com.welmenia.media.video.ui.activity.VideoAdActivity\",\"action\":\"\",\"description\":\"视频广告\",\"params\":{}},{\"path\":\"/video/single_tiktok\",\"className\":\"com.welmenia.media.video.ui.activity.VideoDetailTikTokActivity\",\"action\":\"\",\"description\":\"单个竖版视频\",\"params\":{}}]";

    /**
     * Each call hands the same three items to addRouteItem again. What happens to a path that is
     * already there is up to that function.
     */
    public static void addRoute() {
        RouteMapKt.addRouteItem(new RouteItem("/video/detail", "com.welmenia.media.video.ui.activity.VideoDetailActivity", "", "视频详情"));
        RouteMapKt.addRouteItem(new RouteItem("/video/ad", "com.welmenia.media.video.ui.activity.VideoAdActivity", "", "视频广告"));
        RouteMapKt.addRouteItem(new RouteItem("/video/single_tiktok", "com.welmenia.media.video.ui.activity.VideoDetailTikTokActivity", "", "单个竖版视频"));
    }
}
