/*
 * Registers the webview module's six targets with TheRouter: the browser, the H5 container, the H5
 * column, the document column, the privacy page and the document preview. Each is a path mapped to
 * a class name, with an empty action. ROUTERMAP repeats the six as JSON in the same order, so the
 * string and addRoute have to be changed together.
 */
package a;

import com.therouter.router.IRouterMapAPT;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/**
 * The routes of the webview module's screens, in the shape of the generated route maps (the
 * annotation processor that made those is not part of this build).
 */
public class RouterMap__TheRouter__webview implements IRouterMapAPT {

    public static final String TAG = "Created by devuser, and APT Version is 1.2.2.";
    public static final String THEROUTER_APT_VERSION = "1.2.2";
    /**
     * Each JSON entry carries the four values of the matching RouteItem below, plus an empty
     * params object; none of the six routes declares a parameter.
     */
    public static final String ROUTERMAP = "[{\"path\":\"/webview/browser\",\"className\":\"com.welmenia.media.webview.ui.activity.BrowserActivity\",\"action\":\"\",\"description\":\"沉浸式浏览器\",\"params\":{}},{\"path\":\"/webview/container\",\"className\":\"com.welmenia.media.webview.ui.activity.ContainerActivity\",\"action\":\"\",\"description\":\"H5容器\",\"params\":{}},{\"path\":\"/webview/column\",\"className\":\"com.welmenia.media.webview.ui.fragment.H5ColumnFragment\",\"action\":\"\",\"description\":\"H5栏目\",\"params\":{}},{\"path\":\"/webview/docFragment\",\"className\":\"com.welmenia.media.webview.ui.fragment.DocFragment\",\"action\":\"\",\"description\":\"文档栏目\",\"params\":{}},{\"path\":\"/webview/privacy\",\"className\":\"com.welmenia.media.webview.ui.activity.PrivacyActivity\",\"action\":\"\",\"description\":\"原生容器\",\"params\":{}},{\"path\":\"/webview/docpreview\",\"className\":\"com.welmenia.media.webview.ui.activity.DocPreviewActivity\",\"action\":\"\",\"description\":\"文档预览\",\"params\":{}}]";

    public static void addRoute() {
        RouteMapKt.addRouteItem(new RouteItem("/webview/browser", "com.welmenia.media.webview.ui.activity.BrowserActivity", "", "沉浸式浏览器"));
        RouteMapKt.addRouteItem(new RouteItem("/webview/container", "com.welmenia.media.webview.ui.activity.ContainerActivity", "", "H5容器"));
        // This target and the next one are fragment classes, not activities. A RouteItem stores
        // only the class name, so nothing in this table records the difference.
        RouteMapKt.addRouteItem(new RouteItem("/webview/column", "com.welmenia.media.webview.ui.fragment.H5ColumnFragment", "", "H5栏目"));
        RouteMapKt.addRouteItem(new RouteItem("/webview/docFragment", "com.welmenia.media.webview.ui.fragment.DocFragment", "", "文档栏目"));
        RouteMapKt.addRouteItem(new RouteItem("/webview/privacy", "com.welmenia.media.webview.ui.activity.PrivacyActivity", "", "原生容器"));
        RouteMapKt.addRouteItem(new RouteItem("/webview/docpreview", "com.welmenia.media.webview.ui.activity.DocPreviewActivity", "", "文档预览"));
    }
}
