/*
 * Registers the news module's screens with TheRouter: addRoute passes 23 RouteItem objects, one
 * per path, to RouteMapKt.addRouteItem, which holds the shared route table. Each item carries a
 * path, a target class name, an empty action and a description, which is often empty too.
 * ROUTERMAP records the same paths and descriptions in the same order as a JSON array string.
 * addRoute never parses that string, so editing one does not change the other. The two version
 * constants hold the generator version as plain strings.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * 这是一个由 APT 自动生成的辅助类
 */
public class RouterMap__TheRouter__298225674 implements IRouterMapAPT {

    /**
     * TAG embeds the same version text as THEROUTER_APT_VERSION, so changing one without the other
     * leaves them disagreeing.
     */
    public static final String TAG = "Created by devuser, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    /**
     * 以 JSON 数组形式记录的全部路由条目
     */
    public static final String ROUTERMAP = "[{\"path\":\"/news/main\",\"className\":\"com.sctv.media.news.ui.main.MainFragment\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/columnEject\",\"className\":\"com.sctv.media.news.ui.main.EjectMainActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/navigation\",\"className\":\"com.sctv.media.news.ui.main.ColumnFragment\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/channel\",\"className\":\"com.sctv.media.news.ui.fragment.channel.ChannelFragment\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/fragment/youZan\",\"className\":\"com.sctv.media.news.ui.fragment.YouZanFragment\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/mainList\",\"className\":\"com.sctv.media.news.ui.fragment.NewsListFragment\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/fansgroup\",\"className\":\"com.sctv.media.news.ui.fragment.MediaMyFocusFragment\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/course\",\"className\":\"com.sctv.media.news.ui.fragment.CourseVideoFragment\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/youZan\",\"className\":\"com.sctv.media.news.ui.activity.YouZanActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/topic\",\"className\":\"com.sctv.media.news.ui.activity.TopicActivity\",\"action\":\"\",\"description\":\"专题\",\"params\":{}},{\"path\":\"/news/search\",\"className\":\"com.sctv.media.news.ui.activity.SearchActivity\",\"action\":\"\",\"description\":\"搜索\",\"params\":{}},{\"path\":\"/news/live/play\",\"className\":\"com.sctv.media.news.ui.activity.PlayLivingDetailActivity\",\"action\":\"\",\"description\":\"娱乐直播详情\",\"params\":{}},{\"path\":\"/news/officialMore\",\"className\":\"com.sctv.media.news.ui.activity.OfficialMoreActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/detailH5\",\"className\":\"com.sctv.media.news.ui.activity.NewsDetailH5Activity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/detail\",\"className\":\"com.sctv.media.news.ui.activity.NewsDetailActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/mediaPersonal\",\"className\":\"com.sctv.media.news.ui.activity.MediaPersonalMainActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/media\",\"className\":\"com.sctv.media.news.ui.activity.MediaActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}},{\"path\":\"/news/live_detail\",\"className\":\"com.sctv.media.news.ui.activity.LivingDetailActivity\",\"action\":\"\",\"description\":\"直播详情\",\"params\":{}},{\"path\":\"/news/kingkong/more\",\"className\":\"com.sctv.media.news.ui.activity.KingKongMoreActivity\",\"action\":\"\",\"description\":\"金刚位更多\",\"params\":{}},{\"path\":\"/news/headline\",\"className\":\"com.sctv.media.news.ui.activity.HeadLineDetailActivity\",\"action\":\"\",\"description\":\"微头条详情界面\",\"params\":{}},{\"path\":\"/news/waterfall/more\",\"className\":\"com.sctv.media.news.ui.activity.FinityWaterfallFlowMoreActivity\",\"action\":\"\",\"description\":\"有限瀑布流更多\",\"params\":{}},{\"path\":\"/news/finity/more\",\"className\":\"com.sctv.media.news.ui.activity.FinityMoreActivity\",\"action\":\"\",\"description\":\"有限组件更多页面\",\"params\":{}},{\"path\":\"/news/atlas\",\"className\":\"com.sctv.media.news.ui.activity.AtlasActivity\",\"action\":\"\",\"description\":\"\",\"params\":{}}]";

    /**
     * The calls run one after another in ROUTERMAP's array order. Nothing here checks whether a
     * path already exists, so calling addRoute more than once submits every item again, and the
     * result depends on addRouteItem.
     */
    public static void addRoute() {
        // The first eight targets are in the ui.main and ui.fragment packages, and the fifteen
        // from /news/youZan onward are in ui.activity. Either way the router receives only the
        // class name string.
        RouteMapKt.addRouteItem(new RouteItem("/news/main", "com.welmenia.media.news.ui.main.MainFragment", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/news/columnEject", "com.welmenia.media.news.ui.main.EjectMainActivity", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/news/navigation", "com.welmenia.media.news.ui.main.ColumnFragment", "", ""));
        // Deeper packages such as fragment.channel are written out in full, because the class name
        // string is the only link to the target type.
        RouteMapKt.addRouteItem(new RouteItem("/news/channel", "com.welmenia.media.news.ui.fragment.channel.ChannelFragment", "", ""));
        // /news/fragment/youZan and /news/youZan are different paths, one naming a fragment and
        // the other an activity, so a lookup must use the exact path to reach the right one.
        RouteMapKt.addRouteItem(new RouteItem("/news/fragment/youZan", "com.welmenia.media.news.ui.fragment.YouZanFragment", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/news/mainList", "com.welmenia.media.news.ui.fragment.NewsListFragment", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/news/fansgroup", "com.welmenia.media.news.ui.fragment.MediaMyFocusFragment", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/news/course", "com.welmenia.media.news.ui.fragment.CourseVideoFragment", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/news/youZan", "com.welmenia.media.news.ui.activity.YouZanActivity", "", ""));
        // This is the first item with a non-empty description, the fourth argument; every earlier
        // item passes an empty string there.
        RouteMapKt.addRouteItem(new RouteItem("/news/topic", "com.welmenia.media.news.ui.activity.TopicActivity", "", "专题"));
        RouteMapKt.addRouteItem(new RouteItem("/news/search", "com.welmenia.media.news.ui.activity.SearchActivity", "", "搜索"));
        // A path may have several segments, as /news/live/play does. It is distinct from
        // /news/live_detail below, where the underscore keeps the second part a single segment.
        RouteMapKt.addRouteItem(new RouteItem("/news/live/play", "com.welmenia.media.news.ui.activity.PlayLivingDetailActivity", "", "娱乐直播详情"));
        RouteMapKt.addRouteItem(new RouteItem("/news/officialMore", "com.welmenia.media.news.ui.activity.OfficialMoreActivity", "", ""));
        // /news/detailH5 is registered before /news/detail. They share a prefix but are separate
        // keys, each with its own target class.
        RouteMapKt.addRouteItem(new RouteItem("/news/detailH5", "com.welmenia.media.news.ui.activity.NewsDetailH5Activity", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/news/detail", "com.welmenia.media.news.ui.activity.NewsDetailActivity", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/news/mediaPersonal", "com.welmenia.media.news.ui.activity.MediaPersonalMainActivity", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/news/media", "com.welmenia.media.news.ui.activity.MediaActivity", "", ""));
        RouteMapKt.addRouteItem(new RouteItem("/news/live_detail", "com.welmenia.media.news.ui.activity.LivingDetailActivity", "", "直播详情"));
        // The paths ending in /more here and on the waterfall and finity lines each name a
        // separate activity.
        RouteMapKt.addRouteItem(new RouteItem("/news/kingkong/more", "com.welmenia.media.news.ui.activity.KingKongMoreActivity", "", "金刚位更多"));
        RouteMapKt.addRouteItem(new RouteItem("/news/headline", "com.welmenia.media.news.ui.activity.HeadLineDetailActivity", "", "微头条详情界面"));
        RouteMapKt.addRouteItem(new RouteItem("/news/waterfall/more", "com.welmenia.media.news.ui.activity.FinityWaterfallFlowMoreActivity", "", "有限瀑布流更多"));
        RouteMapKt.addRouteItem(new RouteItem("/news/finity/more", "com.welmenia.media.news.ui.activity.FinityMoreActivity", "", "有限组件更多页面"));
        // This is the last of the 23 registrations and matches the final element of ROUTERMAP.
        // Adding a route means appending a call here and an object to that array.
        RouteMapKt.addRouteItem(new RouteItem("/news/atlas", "com.welmenia.media.news.ui.activity.AtlasActivity", "", ""));
    }
}
