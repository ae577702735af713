/*
 * Declares the news module's route paths and the launch helpers around them, in two groups. Each
 * path under the providers heading is turned into a Fragment. Its builder calls TheRouter.build,
 * lets the caller's block configure the Navigator, then returns the result of createFragment for
 * the caller to embed. Each path under the routers heading is passed, with its block, to the
 * shared startActivity extension. The seven Fragment builders repeat one identical sequence, so a
 * change to how fragments are created must be made in each of them.
 */
package com.welmenia.media.provider.news

import androidx.fragment.app.Fragment
import com.welmenia.media.extensions.startActivity
import com.therouter.TheRouter
import com.therouter.router.Navigator

// news module
// providers
const val ROUTER_NEWS_MAIN = "/news/main"

const val ROUTER_NEWS_NAVIGATION = "/news/navigation"

const val ROUTER_CHANNEL = "/news/channel"

const val ROUTER_VIDEO_COURSE = "/news/course"

const val ROUTER_MAIN_LIST = "/news/mainList"

/**
 * This is separate from ROUTER_YOU_ZAN below. This path is built as a Fragment by
 * startYouZanFragment, while ROUTER_YOU_ZAN is launched through startActivity by startYouZan.
 */
const val ROUTER_FRAGMENT_YOU_ZAN = "/news/fragment/youZan"

const val ROUTER_FANS_GROUP = "/news/fansgroup"

// routers
const val ROUTER_NEWS_DETAIL = "/news/detail"

const val ROUTER_NEWS_TOPIC = "/news/topic"

const val ROUTER_NEWS_TOPIC_NEW = "/news/topic_new"

const val ROUTER_LIVE_DETAIL = "/news/live_detail"

const val ROUTER_NEWS_ATLAS = "/news/atlas"

const val ROUTER_NEWS_FINITY_MORE = "/news/finity/more"

/**
 * This is a different path from ROUTER_NEWS_FINITY_MORE. The two are opened by different
 * launchers: startFinityWaterfallMore and startFinityComponentMore.
 */
const val ROUTER_FINITY_WATERFALL_FLOW_MORE = "/news/waterfall/more"

const val ROUTER_KING_KONG_MORE = "/news/kingkong/more"

const val ROUTER_SEARCH = "/news/search"

const val ROUTER_HEADLINE_DETAIL = "/news/headline"

const val ROUTER_VIDEO_MEDIA = "/news/media"

const val ROUTER_VIDEO_MEDIA_PERSONAL = "/news/mediaPersonal"

const val ROUTER_COLUMN_EJECT = "/news/columnEject"

const val ROUTER_OFFICIAL_MORE = "/news/officialMore"

const val ROUTER_NEWS_DETAIL_H5 = "/news/detailH5"

const val ROUTER_PLAY_LIVE = "/news/live/play"

const val ROUTER_YOU_ZAN = "/news/youZan"


/**
 * Launchers with no default must be called with a block, even an empty one. Only startColumnEject,
 * startPlayLiving and startFinityWaterfallMore default to an empty block.
 */
fun startNewsDetail(block: Navigator.() -> Unit) = startActivity(ROUTER_NEWS_DETAIL, block)

fun startTopic(block: Navigator.() -> Unit) = startActivity(ROUTER_NEWS_TOPIC, block)

fun startTopicNew(block: Navigator.() -> Unit) = startActivity(ROUTER_NEWS_TOPIC_NEW, block)

fun startLiveDetail(block: Navigator.() -> Unit) = startActivity(ROUTER_LIVE_DETAIL, block)

fun startAtlas(block: Navigator.() -> Unit) = startActivity(ROUTER_NEWS_ATLAS, block)

fun startFinityComponentMore(block: Navigator.() -> Unit) = startActivity(ROUTER_NEWS_FINITY_MORE, block)

fun startKingKongMore(block: Navigator.() -> Unit) = startActivity(ROUTER_KING_KONG_MORE, block)

fun startSearch(block: Navigator.() -> Unit) = startActivity(ROUTER_SEARCH, block)

fun startHeadLineDetail(block: Navigator.() -> Unit) = startActivity(ROUTER_HEADLINE_DETAIL, block)

fun startMedia(block: Navigator.() -> Unit) = startActivity(ROUTER_VIDEO_MEDIA, block)

fun startMediaPersonal(block: Navigator.() -> Unit) = startActivity(ROUTER_VIDEO_MEDIA_PERSONAL, block)

fun startColumnEject(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_COLUMN_EJECT, block)

fun startOfficialMore(block: Navigator.() -> Unit) = startActivity(ROUTER_OFFICIAL_MORE, block)

fun startNewsDetailH5(block: Navigator.() -> Unit) = startActivity(ROUTER_NEWS_DETAIL_H5, block)

fun startYouZan(block: Navigator.() -> Unit) = startActivity(ROUTER_YOU_ZAN, block)

fun startPlayLiving(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_PLAY_LIVE, block)

fun startFinityWaterfallMore(block: Navigator.() -> Unit = {}) =
    startActivity(ROUTER_FINITY_WATERFALL_FLOW_MORE, block)

/**
 * The order matters here. The block configures the navigator returned by TheRouter.build before
 * createFragment is called, so parameters set in the block are already on the navigator when the
 * fragment is created.
 */
fun startNewsMain(block: Navigator.() -> Unit): Fragment {
    try {
        val navigator = TheRouter.build(ROUTER_NEWS_MAIN)
        navigator.block()
        // The !! makes a null from createFragment throw NullPointerException. The function
        // therefore either returns a non-null Fragment or throws.
        return navigator.createFragment<Fragment>()!!
    } catch (e: Throwable) {
        // Any Throwable from build, the block or creation is rethrown unchanged. Each of the
        // builders below uses the same catch.
        throw e
    }
}

fun startNavigation(block: Navigator.() -> Unit): Fragment {
    try {
        val navigator = TheRouter.build(ROUTER_NEWS_NAVIGATION)
        navigator.block()
        return navigator.createFragment<Fragment>()!!
    } catch (e: Throwable) {
        throw e
    }
}

/**
 * This follows the same build, block and create sequence as startNewsMain, applied to
 * ROUTER_CHANNEL. A caller embedding the channel screen needs the returned Fragment, because
 * nothing is started here.
 */
fun startChannel(block: Navigator.() -> Unit): Fragment {
    try {
        val navigator = TheRouter.build(ROUTER_CHANNEL)
        navigator.block()
        return navigator.createFragment<Fragment>()!!
    } catch (e: Throwable) {
        throw e
    }
}

fun startCourse(block: Navigator.() -> Unit): Fragment {
    try {
        val navigator = TheRouter.build(ROUTER_VIDEO_COURSE)
        navigator.block()
        return navigator.createFragment<Fragment>()!!
    } catch (e: Throwable) {
        throw e
    }
}

fun startNewsList(block: Navigator.() -> Unit): Fragment {
    try {
        val navigator = TheRouter.build(ROUTER_MAIN_LIST)
        navigator.block()
        return navigator.createFragment<Fragment>()!!
    } catch (e: Throwable) {
        throw e
    }
}

fun startYouZanFragment(block: Navigator.() -> Unit): Fragment {
    try {
        val navigator = TheRouter.build(ROUTER_FRAGMENT_YOU_ZAN)
        navigator.block()
        return navigator.createFragment<Fragment>()!!
    } catch (e: Throwable) {
        throw e
    }
}

/**
 * This builds the fragment for ROUTER_FANS_GROUP. As in the other builders, a null from
 * createFragment ends in NullPointerException rather than a null return.
 */
fun startMediaFansGroup(block: Navigator.() -> Unit): Fragment {
    try {
        val navigator = TheRouter.build(ROUTER_FANS_GROUP)
        navigator.block()
        return navigator.createFragment<Fragment>()!!
    } catch (e: Throwable) {
        throw e
    }
}
