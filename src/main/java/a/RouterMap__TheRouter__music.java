/*
 * Maps the three music paths to their activity classes, once as the ROUTERMAP JSON text and once
 * as addRoute calls to RouteMapKt.addRouteItem, in the same order in both.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * The routes of the music module's screens, in the shape of the generated route maps (the
 * annotation processor that made those is not part of this build).
 */
public class RouterMap__TheRouter__music implements IRouterMapAPT {

    public static final String TAG = "Created by devuser, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    /**
     * Holds the same entries as addRoute, in the same order, each with an empty action and an
     * empty params object.
     */
    public static final String ROUTERMAP = "[{\"path\":\"/music/play\",\"className\":\"com.welmenia.media.music.ui.activity.MusicPlayActivity\",\"action\":\"\",\"description\":\"音乐播放\",\"params\":{}},{\"path\":\"/music/radioStation\",\"className\":\"com.welmenia.media.music.ui.activity.RadioStationActivity\",\"action\":\"\",\"description\":\"电台\",\"params\":{}},{\"path\":\"/music/album\",\"className\":\"com.welmenia.media.music.ui.activity.AlbumActivity\",\"action\":\"\",\"description\":\"专辑\",\"params\":{}}]";

    /**
     * Each call passes path, class name, empty action and description; a new route needs both a
     * call here and a JSON entry.
     */
    public static void addRoute() {
        RouteMapKt.addRouteItem(new RouteItem("/music/play", "com.welmenia.media.music.ui.activity.MusicPlayActivity", "", "音乐播放"));
        RouteMapKt.addRouteItem(new RouteItem("/music/radioStation", "com.welmenia.media.music.ui.activity.RadioStationActivity", "", "电台"));
        RouteMapKt.addRouteItem(new RouteItem("/music/album", "com.welmenia.media.music.ui.activity.AlbumActivity", "", "专辑"));
    }
}
