/*
 * Adds the routes of two route map classes by hand, then checks that matchRouteMap finds one
 * route's description and another route's exact path.
 */
package a

import com.therouter.router.matchRouteMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// on a plain Application: only the maps registered here are in the route map
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class RouterMapTest {

    @Test
    fun generatedMapsRegisterTheirRoutes() {
        // The route map is process-wide: the start test (App's router set-up) may have filled it already.
        RouterMap__TheRouter__298225674.addRoute()
        RouterMap__TheRouter__1979191666.addRoute()
        // Both maps are added explicitly, so these lookups hold whether or not an earlier test
        // already filled the map.
        assertEquals("直播详情", matchRouteMap("/news/live_detail")!!.description)
        assertEquals("/server/main", matchRouteMap("/server/main")!!.path)
    }
}
