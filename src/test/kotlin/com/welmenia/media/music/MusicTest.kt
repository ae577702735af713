/*
 * Tests the audio screens against BackendServer. An album's play-all queues its tracks into
 * MusicPlayerManager and the player steps through them. The radio station plays the live programme
 * and then a past one picked by date. The main screen's player tab opens the radio or the player.
 * Detail pages are reached with startDetails, which queues an intent that opened() takes and the
 * test builds into the activity. MusicPlayerManager and MMKVTenantOwner.playType are shared state
 * read across screens, so each test sets playType before the click that depends on it.
 */
package com.welmenia.media.music

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.main.waitFor
import com.welmenia.media.music.ui.activity.AlbumActivity
import com.welmenia.media.music.ui.activity.MusicPlayActivity
import com.welmenia.media.music.ui.activity.RadioStationActivity
import com.welmenia.media.navigation.PageNavigationView
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.music.MusicPlayerManager
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.widget.tablayout.ViewPager2TabLayout
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Album, player with its playlist, radio station, and the main screen's player tab item. */
@RunWith(RobolectricTestRunner::class)
class MusicTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * This takes the next queued start intent whatever its target. Callers build it or check its
     * class themselves.
     */
    private fun opened(): Intent = waitFor("a screen to be started") { shadowOf(app).nextStartedActivity }

    @Test
    fun albumPlayAllQueuesItsTracksThePlayerGoesOnAndThePlaylistClears() {
        // A plain activity is resumed first, so there is a screen in front when the route is
        // opened.
        Robolectric.buildActivity(Activity::class.java).setup()
        startDetails(app, "2", "34", "album-1")
        val album = Robolectric.buildActivity(AlbumActivity::class.java, opened()).setup().get()
        // The id given to startDetails reaches the album as id_2.
        assertEquals("album-1", album.id_2)
        // the first page of the album's twelve tracks, in order
        waitFor("the album's tracks") { album.mAdapter.data.takeIf { it.size == 10 } }
        assertEquals("清晨序曲", album.mAdapter.data[0].title)
        assertEquals("城市漫游", album.binding.tvAlbumName.text.toString())

        album.binding.llPlayAll.performClick()
        val player = Robolectric.buildActivity(MusicPlayActivity::class.java, opened()).setup().get()
        // Only the 10 loaded tracks are queued, as music-1 through music-10 in list order.
        assertEquals((1..10).map { "music-$it" }, MusicPlayerManager.getPlayList().map { it.songId })
        waitFor("the first track playing") { MusicPlayerManager.getNowPlayingSongId().takeIf { it == "music-1" } }
        assertEquals("清晨序曲", player.binding.tvSongName.text.toString())

        player.binding.ivNext.performClick()
        waitFor("the next track playing") { MusicPlayerManager.getNowPlayingSongId().takeIf { it == "music-2" } }
        assertEquals("山间小路", player.binding.tvSongName.text.toString())

        // the playlist dialog lists the queue; its record tab wants a login and goes back to the list
        player.binding.ivPlaylist.performClick()
        val list = waitFor("the playlist") {
            // The dialog is taken once its RecyclerView lists all 10 queued tracks.
            ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recyclerView)
                ?.takeIf { it.adapter?.itemCount == 10 }
        }
        val dialog = ShadowDialog.getLatestDialog()
        val tabs = dialog.findViewById<ViewPager2TabLayout>(R.id.tabLayout)
        // Without a login, a click on the second tab leaves the current tab at 0 and the list
        // still shown.
        tabs.getChildAt(1).performClick()
        assertEquals(0, tabs.currentTab)
        assertTrue(list.isShown)

        dialog.findViewById<View>(R.id.ivDelete).performClick()
        val confirm = waitFor("the clear confirmation") { ShadowDialog.getLatestDialog() as? AlertDialog }
        // Confirming the clear empties the player's queue.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("an empty queue") { MusicPlayerManager.getPlayList().takeIf { it.isEmpty() } }
    }

    @Test
    fun radioStationPlaysLiveThenAPastProgrammeOfAnotherDay() {
        Robolectric.buildActivity(Activity::class.java).setup()
        startDetails(app, "2", "33", "radio-1")
        val radio = Robolectric.buildActivity(RadioStationActivity::class.java, opened()).setup().get()
        // Six programmes are expected for today. The safe cast keeps waiting while the adapter is
        // missing or of another type.
        val adapter = waitFor("today's programmes") {
            (radio.binding.recyclerView.adapter as? com.welmenia.media.music.ui.adapter.RadioStationAdapter)?.takeIf { it.data.size == 6 }
        }
        // The programme with state "1" is the one expected to be playing on its own.
        val live = adapter.data.first { it.state == "1" }
        waitFor("the live programme playing") { MusicPlayerManager.getNowPlayingSongId().takeIf { it == live.id } }

        // yesterday, from the date picker
        val yesterday = LocalDate.now().minusDays(1).toString()
        radio.binding.tvDatePick.performClick()
        val picker = waitFor("the date picker") { ShadowDialog.getLatestDialog() as? AlertDialog }
        val dates = picker.listView
        // Row 1 of the picker is clicked, with position and id both 1.
        dates.performItemClick(dates, 1, 1)
        // The list has switched once the first programme's id contains yesterday's date.
        waitFor("yesterday's programmes") { adapter.data.takeIf { it.firstOrNull()?.id?.contains(yesterday) == true } }
        assertTrue(adapter.data.none { it.state == "1" })

        // Measuring with 0 specs and laying out at 1080×1920 by hand creates the holder at
        // position 2, so it can be clicked.
        radio.binding.recyclerView.measure(0, 0)
        radio.binding.recyclerView.layout(0, 0, 1080, 1920)
        radio.binding.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor("the past programme playing") {
            // The expected id is station, date and position joined: radio-1, yesterday's date, and
            // 2 for the third row.
            MusicPlayerManager.getNowPlayingSongId().takeIf { it == "radio-1-$yesterday-2" }
        }
        assertTrue(MusicPlayerManager.getNowPlayingSongUrl()!!.endsWith(".mp3"))
        // Once a past programme is playing, playType is 2.
        assertEquals(2, MMKVTenantOwner.playType)
    }

    @Test
    fun playerTabItemOpensTheRadioOrThePlayerAsThePlayTypeSays() {
        // the tabs of the second template as the start stores them: a news tab and the player item
        MMKVTenantOwner.preferences_bottom = com.google.gson.Gson().toJson(listOf(
            BottomTabModel(id = "tab-home", title = "首页", jumpContentType = "1", jumpId = "node-home", isStartUp = true),
            BottomTabModel(id = "tab-player", title = "听", jumpContentType = "1", playerMode = 1),
        ))
        // Built with no intent, so its tabs come from the preferences_bottom stored above.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val item = waitFor("the tabs with the player item") {
            // The player item is found by its contentDescription, which is the tab's title.
            main.findViewById<PageNavigationView>(com.welmenia.media.main.R.id.navigation)
                .let { nav -> (0 until nav.childCount).map { nav.getChildAt(it) }.firstOrNull { it.contentDescription == "听" } }
        }
        // playType is set before each click: 2 expects the radio station, and 1 below expects the
        // player.
        MMKVTenantOwner.playType = 2
        item.performClick()
        assertEquals(RadioStationActivity::class.java.name, opened().component?.className)
        MMKVTenantOwner.playType = 1
        item.performClick()
        assertEquals(MusicPlayActivity::class.java.name, opened().component?.className)
    }
}
