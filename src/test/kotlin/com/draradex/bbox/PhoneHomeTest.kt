/*
 * Exercises the phone home screen (MobileMainFragment) after a logged-in start against the panel
 * server. start may first seed the channel table with cached rows. It then waits until the sync
 * has left four channels in the database and four rows in the list. From there the tests read the
 * rows through shown, and check the search filter, the recent list and the hero. They also cover
 * the announcement and ticker settings and the parental PIN prompt on locked channels.
 * nextStartedActivity is read as a queue, so each test consumes the auto-play start before
 * checking the starts caused by its own clicks.
 */
package com.draradex.bbox

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhoneHomeTest : AppTestBase() {

    private lateinit var main: MainActivity
    /**
     * Looked up on every access, so it always reflects the fragment that is currently attached.
     */
    private val fragment get() = main.supportFragmentManager.findFragmentById(R.id.container) as MobileMainFragment
    private fun view(id: Int): View = fragment.requireView().findViewById(id)
    private fun list(id: Int) = view(id) as RecyclerView

    // Title and category of each row the channel list shows
    private fun shown(id: Int = R.id.recyclerView): List<String> {
        // Each position is bound into a fresh holder and read back as "title | category", so the
        // result follows the adapter's current data and filter.
        val rv = list(id)
        return (0 until rv.adapter!!.itemCount).map { position ->
            val holder = rv.adapter!!.createViewHolder(rv, 0)
            rv.adapter!!.bindViewHolder(holder, position)
            val item = holder.itemView
            "${item.findViewById<TextView>(R.id.textViewTitle).text} | ${item.findViewById<TextView>(R.id.textViewCategory).text}"
        }
    }

    private fun start(cached: List<ChannelEntity> = emptyList()) {
        // Cached rows go in before login and start, so the first sync has to merge the panel's
        // channels with them.
        runBlocking { if (cached.isNotEmpty()) db.channelDao().insertAll(cached) }
        login()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Four rows in both the database and the list means the sync matched the cached rows to
        // the panel's channels instead of adding duplicates.
        assertTrue(Host.waitUntil { runBlocking { db.channelDao().getAll() }.size == 4 && list(R.id.recyclerView).adapter!!.itemCount == 4 })
    }

    @Test
    fun channelListAndSearchFilter() {
        // The cached row shares its URL with the panel's channel but has another title and the
        // favourite flag. The list shows the panel's title with the star, so the title comes from
        // the panel and the favourite flag survives from the cache.
        start(listOf(ChannelEntity(title = "Sports", url = stream("sport-1"), logo = null, group = "Sports", tvgId = null, isFavorite = true)))
        assertEquals(listOf("01. World News | News", "02. Sports Arena | ⭐ Sports", "03. Late Movies | Movies", "04. Cartoon Time | Kids"), shown())
        val search = view(R.id.etSearch) as EditText
        // Matching ignores case and looks at the title here and at the category in the next
        // search.
        search.setText("ARENA")
        assertEquals(listOf("02. Sports Arena | ⭐ Sports"), shown())
        search.setText("kids")
        assertEquals(listOf("04. Cartoon Time | Kids"), shown())
        // Clearing the search brings back every channel.
        search.setText("")
        assertEquals(4, shown().size)
        assertTrue(Host.waitUntil { (main.findViewById<TextView>(R.id.tvSiteName)).text == "BBox Demo TV" })
    }

    @Test
    fun lastWatchedChannelFillsRecentAndHeroAndPlaysFirst() {
        // Only the second row has a last-access time, so that channel is auto-played and fills the
        // recent list and the hero.
        start(listOf(
            ChannelEntity(title = "World News", url = stream("news-1"), logo = null, group = "News", tvgId = "news-1", channelNumber = 1),
            ChannelEntity(title = "Cartoon Time", url = stream("kids-1"), logo = null, group = "Kids", tvgId = "kids-1", lastAccessed = 5000L, channelNumber = 4)
        ))
        val autoPlayed = awaitStarted(main, PlaybackActivity::class.java)!!
        assertEquals(stream("kids-1"), (autoPlayed.getSerializableExtra("item") as M3uItem).url)
        assertEquals(View.VISIBLE, view(R.id.tvRecentLabel).visibility)
        assertEquals(listOf("04. Cartoon Time | Kids"), shown(R.id.rvRecent))
        assertEquals(View.VISIBLE, view(R.id.heroContainer).visibility)
        // The hero shows the title in upper case.
        assertEquals("CARTOON TIME", (view(R.id.tvHeroTitle) as TextView).text)
        view(R.id.btnHeroPlay).performClick()
        assertEquals(stream("kids-1"), (shadowOf(main).nextStartedActivity.getSerializableExtra("item") as M3uItem).url)
    }

    @Test
    fun nothingWatchedHidesRecentAndHero() {
        // Every channel is locked and a parental PIN is set. With nothing watched, the recent list
        // and the hero stay hidden, and the auto-play falls on a locked channel, which asks for
        // the PIN.
        lockAllChannels()
        SessionManager(app).saveParentalPin("1234")
        start()
        assertEquals(View.GONE, view(R.id.tvRecentLabel).visibility)
        assertEquals(View.GONE, view(R.id.rvRecent).visibility)
        assertEquals(View.GONE, view(R.id.heroContainer).visibility)
        answerPinPrompt("1234")
        val autoPlayed = awaitStarted(main, PlaybackActivity::class.java)!!.getSerializableExtra("item") as M3uItem
        // The auto-played channel is one of the shared playlist's entries.
        assertTrue(PlaylistRepository.getPlaylist().any { it.url == autoPlayed.url })
    }

    @Test
    fun announcementAndTickerFollowTheSettings() {
        start()
        assertTrue(Host.waitUntil { (view(R.id.tvTicker) as TextView).text == "Welcome to BBox Demo TV" })
        assertEquals(View.VISIBLE, view(R.id.tvTicker).visibility)
        assertEquals("New sports channels this week", (view(R.id.tvAnnouncement) as TextView).text)
        assertEquals(View.VISIBLE, view(R.id.tvAnnouncement).visibility)

        // Both switches are turned off on the panel, then synced and reapplied through
        // refreshBranding, which hides both views.
        panel.data["ticker"].asJsonObject.addProperty("enabled", 0)
        panel.data["announcement"].asJsonObject.addProperty("enabled", 0)
        runBlocking { SyncManager(app).syncSettings() }
        fragment.refreshBranding()
        assertEquals(View.GONE, view(R.id.tvTicker).visibility)
        assertEquals(View.GONE, view(R.id.tvAnnouncement).visibility)
    }

    @Test
    fun lockedChannelAsksForTheParentalPin() {
        SessionManager(app).saveParentalPin("1234")
        start(listOf(ChannelEntity(title = "Late Movies", url = stream("movie-1"), logo = null, group = "Movies", tvgId = "movie-1", lastAccessed = 5000L, channelNumber = 3)))
        // Consumes the auto-play start, if there is one, so that the checks below see only the
        // starts caused by the clicks.
        awaitStarted(main, PlaybackActivity::class.java)
        val rv = list(R.id.recyclerView)
        val holder = rv.adapter!!.createViewHolder(rv, 0)
        // Position 2 is the third row, the movie channel in the panel's order.
        rv.adapter!!.bindViewHolder(holder, 2)
        holder.itemView.performClick()
        // A wrong PIN gives a toast and starts nothing; the same row then opens with the right
        // PIN.
        answerPinPrompt("9999")
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        holder.itemView.performClick()
        answerPinPrompt("1234")
        assertEquals(stream("movie-1"), (shadowOf(main).nextStartedActivity.getSerializableExtra("item") as M3uItem).url)

        // The recent list and the hero are built from the database, which keeps no lock
        val recent = list(R.id.rvRecent)
        val recentHolder = recent.adapter!!.createViewHolder(recent, 0)
        recent.adapter!!.bindViewHolder(recentHolder, 0)
        recentHolder.itemView.performClick()
        // The recent row still asks for the PIN, and a wrong PIN starts nothing.
        answerPinPrompt("9999")
        assertNull(shadowOf(main).nextStartedActivity)
        // The hero's play button asks for the PIN too, and the right PIN starts the same stream.
        view(R.id.btnHeroPlay).performClick()
        answerPinPrompt("1234")
        assertEquals(stream("movie-1"), (shadowOf(main).nextStartedActivity.getSerializableExtra("item") as M3uItem).url)
    }
}
