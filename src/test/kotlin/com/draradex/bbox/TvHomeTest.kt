/*
 * Tests MainActivity's MainFragment under the television qualifier, and also calls SyncRepository
 * directly. start() logs in, builds the activity and waits until at least four rows exist and the
 * first sync has stored exactly four channels. Rows are read from fragment.adapter as ListRows of
 * M3uItem cards. Extra rows such as Favorites or Recently Watched are expected ahead of the group
 * rows. The last two tests call syncAll against the panel server with no UI.
 */
package com.draradex.bbox

import android.widget.FrameLayout
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import com.draradex.bbox.data.api.RetrofitClient
import com.draradex.bbox.data.repository.SyncRepository
import com.google.gson.JsonArray
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvHomeTest : AppTestBase() {

    private lateinit var controller: ActivityController<MainActivity>
    private val fragment get() = controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as MainFragment

    private fun rows(): List<ListRow> = (0 until fragment.adapter.size()).map { fragment.adapter.get(it) as ListRow }
    private fun titles() = rows().map { it.headerItem.name }
    private fun items(row: ListRow) = (0 until row.adapter.size()).map { row.adapter.get(it) as M3uItem }

    private fun start() {
        login()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // At least four rows rather than exactly four, because favourite or recent rows can be
        // added in front of the group rows.
        assertTrue(Host.waitUntil { titles().size >= 4 && runBlocking { db.channelDao().getAll() }.size == 4 })
    }

    @Test
    fun rowsPerGroupWithNumberedCards() {
        start()
        // Group rows follow playlist order, each header with an emoji prefix; rows()[1] is
        // therefore Sports.
        assertEquals(listOf("📰 News", "⚽ Sports", "🎬 Movies", "👶 Kids"), titles())
        assertEquals(listOf("Sports Arena"), items(rows()[1]).map { it.title })
        val presenter = MainFragment.CardPresenter()
        val holder = presenter.onCreateViewHolder(FrameLayout(controller.get()))
        presenter.onBindViewHolder(holder, M3uItem("Favourite", "http://favourite", isFavorite = true))
        presenter.onBindViewHolder(holder, items(rows()[1])[0])
        assertEquals("02. Sports Arena", (holder.view as ImageCardView).titleText)
        assertNull((holder.view as ImageCardView).badgeImage)
        assertEquals("BBox Demo TV", fragment.title)
    }

    @Test
    fun favouriteIsKeptAcrossTheSync() {
        val url = stream("sport-1")
        // The pre-existing row carries only the favourite flag and a different title; the sync
        // must keep the flag while the card shows the panel's title.
        runBlocking { db.channelDao().insertAll(listOf(ChannelEntity(title = "Sports", url = url, logo = null, group = "Sports", tvgId = null, isFavorite = true))) }
        start()
        assertTrue(Host.waitUntil { titles().first() == "⭐ Favorites" })
        assertEquals(listOf("Sports Arena"), items(rows()[0]).map { it.title })
        assertTrue(runBlocking { db.channelDao().getAll() }.single { it.url == url }.isFavorite)
    }

    @Test
    fun watchedChannelsFormTheRecentlyWatchedRow() {
        start()
        // movie-1 gets the later timestamp (2000 vs 1000), so it is expected first; pause and
        // resume make the fragment reload its rows.
        runBlocking { db.channelDao().updateLastAccessed(stream("kids-1"), 1000L) }
        runBlocking { db.channelDao().updateLastAccessed(stream("movie-1"), 2000L) }
        controller.pause().resume()
        assertTrue(Host.waitUntil { titles().first() == "🕒 Recently Watched" })
        // The locked flag must carry over into the recent row.
        assertEquals(listOf("Late Movies" to true, "Cartoon Time" to false), items(rows()[0]).map { it.title to it.isLocked })
    }

    @Test
    fun firstLoadAutoPlaysAChannelOfTheList() {
        // With every channel locked and a PIN set, the auto-play on first load has to pass the PIN
        // prompt.
        lockAllChannels()
        SessionManager(app).saveParentalPin("1234")
        start()
        answerPinPrompt("1234")
        val intent = awaitStarted(controller.get(), PlaybackActivity::class.java)!!
        val item = intent.getSerializableExtra("item") as M3uItem
        // The item extra and the index extra must point at the same playlist entry.
        assertEquals(item.url, PlaylistRepository.getPlaylist()[intent.getIntExtra("index", -1)].url)
    }

    @Test
    fun cachedStartStillChecksForUpdates() {
        runBlocking { db.channelDao().insertAll(listOf(ChannelEntity(title = "World News", url = stream("news-1"), logo = null, group = "News", tvgId = null))) }
        // The panel's advertised version_name is raised so an update dialog is expected even
        // though channels were already cached.
        panel.data["update"].asJsonObject.addProperty("version_name", "1.1.0")
        start()
        assertTrue(Host.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title } == "Update Available" })
    }

    @Test
    fun lockedChannelAsksForTheParentalPin() {
        SessionManager(app).saveParentalPin("1234")
        start()
        // Consumes the auto-play start, because nextStartedActivity removes the intent it returns;
        // the later checks then see only what the click started.
        awaitStarted(controller.get(), PlaybackActivity::class.java)
        // Row 2 is Movies, whose only channel is locked.
        val locked = items(rows()[2]).single()
        assertTrue(locked.isLocked)
        fragment.onItemViewClickedListener.onItemClicked(null, locked, null, null)
        // A wrong PIN must give the toast and start nothing.
        answerPinPrompt("0000")
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        fragment.onItemViewClickedListener.onItemClicked(null, locked, null, null)
        answerPinPrompt("1234")
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(locked.url, (intent.getSerializableExtra("item") as M3uItem).url)
    }

    @Test
    fun searchButtonOpensSearch() {
        start()
        // title_orb is the leanback search orb in the title view.
        fragment.titleView.findViewById<android.view.View>(androidx.leanback.R.id.title_orb).performClick()
        assertNotNull(awaitStarted(controller.get(), SearchActivity::class.java))
    }

    @Test
    fun syncRepositoryStoresChannelsAndProgrammes() {
        // Two days back (2 × 86 400 000 ms); the seeded programme ended then, and the sync is
        // expected to leave no programmes for "old".
        val dayAgo = System.currentTimeMillis() - 2 * 86400000L
        runBlocking { db.epgDao().insertAll(listOf(EpgProgram(channelId = "old", title = "Old", description = null, startTime = dayAgo - 3600000, endTime = dayAgo))) }
        // The token must match an account's token in the panel data, since playlist.php and
        // epg.php answer 403 otherwise.
        runBlocking { SyncRepository(RetrofitClient.apiService, db.channelDao(), db.epgDao()).syncAll("token-alice") }
        val channels = runBlocking { db.channelDao().getAll() }
        assertEquals(listOf("World News", "Sports Arena", "Late Movies", "Cartoon Time"), channels.map { it.title })
        assertEquals(listOf("news-1", "sport-1", "movie-1", "kids-1"), channels.map { it.tvgId })
        assertEquals("News", channels[0].group)
        // Programmes come from the panel's epg.php data under the channel id "news-1".
        assertEquals(listOf("Morning Briefing", "Midday Report"), runBlocking { db.epgDao().getCurrentAndNext("news-1", 0) }.map { it.title })
        assertTrue(runBlocking { db.epgDao().getCurrentAndNext("old", 0) }.isEmpty())
    }

    @Test
    fun emptyChannelListLeavesTheTable() {
        runBlocking { db.channelDao().insertAll(listOf(ChannelEntity(title = "Kept", url = "http://kept", logo = null, group = null, tvgId = null))) }
        panel.data.add("channels", JsonArray())
        runBlocking { SyncRepository(RetrofitClient.apiService, db.channelDao(), db.epgDao()).syncAll("token-alice") }
        assertEquals(listOf("Kept"), runBlocking { db.channelDao().getAll() }.map { it.title })
        assertFalse(runBlocking { db.epgDao().getCurrentAndNext("news-1", 0) }.isEmpty())
    }
}
