/*
 * Maps the platform paths to their fragment and activity classes, once as the ROUTERMAP JSON text
 * and once as addRoute calls to RouteMapKt.addRouteItem, in the same order in both. The paths form
 * three families, apply, report and social, each with a list fragment, a detail activity and a
 * commit activity, plus a holder fragment, a search screen and a combined personal list. A route
 * changed in one form must be changed in the other.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * The routes of the platform module's screens, in the shape of the generated route maps (the
 * annotation processor that made those is not part of this build).
 */
public class RouterMap__TheRouter__platform implements IRouterMapAPT {

    public static final String TAG = "Created by devuser, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    /**
     * Twelve route objects, each with an empty action and params. Descriptions are Chinese labels,
     * for example 平台 (platform) for /platform/main.
     */
    public static final String ROUTERMAP = "[{\"path\":\"/platform/main\",\"className\":\"com.welmenia.media.platform.ui.fragment.main.PlatFormHolderFragment\",\"action\":\"\",\"description\":\"平台\",\"params\":{}},{\"path\":\"/platform/apply\",\"className\":\"com.welmenia.media.platform.ui.fragment.ApplyFragment\",\"action\":\"\",\"description\":\"诉求列表\",\"params\":{}},{\"path\":\"/platform/report\",\"className\":\"com.welmenia.media.platform.ui.fragment.ReportFragment\",\"action\":\"\",\"description\":\"爆料列表\",\"params\":{}},{\"path\":\"/platform/social\",\"className\":\"com.welmenia.media.platform.ui.fragment.SocialFragment\",\"action\":\"\",\"description\":\"社区列表\",\"params\":{}},{\"path\":\"/platform/apply/detail\",\"className\":\"com.welmenia.media.platform.ui.activity.ApplyDetailActivity\",\"action\":\"\",\"description\":\"诉求详情\",\"params\":{}},{\"path\":\"/platform/report/detail\",\"className\":\"com.welmenia.media.platform.ui.activity.ReportDetailActivity\",\"action\":\"\",\"description\":\"爆料详情\",\"params\":{}},{\"path\":\"/platform/social/detail\",\"className\":\"com.welmenia.media.platform.ui.activity.SocialDetailActivity\",\"action\":\"\",\"description\":\"社区详情\",\"params\":{}},{\"path\":\"/platform/apply/commit\",\"className\":\"com.welmenia.media.platform.ui.activity.ApplyCommitActivity\",\"action\":\"\",\"description\":\"发布诉求\",\"params\":{}},{\"path\":\"/platform/report/commit\",\"className\":\"com.welmenia.media.platform.ui.activity.ReportCommitActivity\",\"action\":\"\",\"description\":\"发布爆料\",\"params\":{}},{\"path\":\"/platform/social/commit\",\"className\":\"com.welmenia.media.platform.ui.activity.SocialCommitActivity\",\"action\":\"\",\"description\":\"发布分享\",\"params\":{}},{\"path\":\"/platform/search\",\"className\":\"com.welmenia.media.platform.ui.activity.PlatformSearchActivity\",\"action\":\"\",\"description\":\"平台搜索\",\"params\":{}},{\"path\":\"/platform/myApplyReport\",\"className\":\"com.welmenia.media.platform.ui.activity.MyApplyReportActivity\",\"action\":\"\",\"description\":\"我的诉求爆料\",\"params\":{}}]";

    /**
     * The calls carry path, class name, empty action and description; the JSON params have no
     * counterpart here.
     */
    public static void addRoute() {
        // The holder fragment sits in the fragment.main package, unlike the three list fragments
        // below it.
        RouteMapKt.addRouteItem(new RouteItem("/platform/main", "com.welmenia.media.platform.ui.fragment.main.PlatFormHolderFragment", "", "平台"));
        // The list fragments for the apply, report and social paths follow, in that order.
        RouteMapKt.addRouteItem(new RouteItem("/platform/apply", "com.welmenia.media.platform.ui.fragment.ApplyFragment", "", "诉求列表"));
        RouteMapKt.addRouteItem(new RouteItem("/platform/report", "com.welmenia.media.platform.ui.fragment.ReportFragment", "", "爆料列表"));
        RouteMapKt.addRouteItem(new RouteItem("/platform/social", "com.welmenia.media.platform.ui.fragment.SocialFragment", "", "社区列表"));
        // Each family's /detail path opens an activity, unlike the bare family path, which opens a
        // fragment.
        RouteMapKt.addRouteItem(new RouteItem("/platform/apply/detail", "com.welmenia.media.platform.ui.activity.ApplyDetailActivity", "", "诉求详情"));
        RouteMapKt.addRouteItem(new RouteItem("/platform/report/detail", "com.welmenia.media.platform.ui.activity.ReportDetailActivity", "", "爆料详情"));
        RouteMapKt.addRouteItem(new RouteItem("/platform/social/detail", "com.welmenia.media.platform.ui.activity.SocialDetailActivity", "", "社区详情"));
        // The /commit paths open the screens that publish a new entry of each family.
        RouteMapKt.addRouteItem(new RouteItem("/platform/apply/commit", "com.welmenia.media.platform.ui.activity.ApplyCommitActivity", "", "发布诉求"));
        RouteMapKt.addRouteItem(new RouteItem("/platform/report/commit", "com.welmenia.media.platform.ui.activity.ReportCommitActivity", "", "发布爆料"));
        RouteMapKt.addRouteItem(new RouteItem("/platform/social/commit", "com.welmenia.media.platform.ui.activity.SocialCommitActivity", "", "发布分享"));
        RouteMapKt.addRouteItem(new RouteItem("/platform/search", "com.welmenia.media.platform.ui.activity.PlatformSearchActivity", "", "平台搜索"));
        // /platform/myApplyReport is the one path covering two families; its class name joins
        // both.
        RouteMapKt.addRouteItem(new RouteItem("/platform/myApplyReport", "com.welmenia.media.platform.ui.activity.MyApplyReportActivity", "", "我的诉求爆料"));
    }
}
