/*
 * Tests SearchActivity under the television qualifier, after login() and with a four-channel
 * playlist in which the third channel is locked. query() puts text into the leanback
 * SearchSupportFragment, pumps the looper for 200 ms and returns the cards of the first row in the
 * activity's resultsAdapter. click() calls the result fragment's click listener directly, with no
 * real view. The tests cover matching, the PlaybackActivity intent and the PIN gate on locked
 * results.
 */
package com.draradex.bbox

import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ListRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class SearchTest : AppTestBase() {

    private val channels = listOf(
        M3uItem("World News", stream("news-1"), group = "News", channelNumber = 1),
        M3uItem("Sports Arena", stream("sport-1"), group = "Sports", channelNumber = 2),
        M3uItem("Late Movies", stream("movie-1"), group = "Movies", channelNumber = 3, isLocked = true),
        M3uItem("Cartoon Time", stream("kids-1"), group = "Kids", channelNumber = 4)
    )

    private lateinit var search: SearchActivity
    private val fragment get() = search.supportFragmentManager.findFragmentById(R.id.search_fragment) as SearchSupportFragment

    private fun query(text: String): List<M3uItem> {
        fragment.setSearchQuery(text, true)
        // The condition is never true, so this always runs the full 200 ms of looper idling,
        // giving the search time to post its results; the false it returns is ignored.
        Host.waitUntil(200) { false }
        val rows = search.resultsAdapter
        // No result row gives an empty list, which is what the empty-query assertion relies on.
        if (rows.size() == 0) return emptyList()
        val row = rows.get(0) as ListRow
        return (0 until row.adapter.size()).map { row.adapter.get(it) as M3uItem }
    }

    private fun click(item: M3uItem) {
        // single() requires exactly one RowsSupportFragment among the search fragment's children.
        val results = fragment.childFragmentManager.fragments.filterIsInstance<RowsSupportFragment>().single()
        results.onItemViewClickedListener.onItemClicked(null, item, null, null)
    }

    private fun start() {
        login()
        PlaylistRepository.setPlaylist(channels)
        search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    }

    @Test
    fun queryMatchesTitleOrGroup() {
        start()
        // Matching ignores case: "arena" hits a title and "KIDS" hits the group "Kids".
        assertEquals(listOf("Sports Arena"), query("arena").map { it.title })
        assertEquals(listOf("Cartoon Time"), query("KIDS").map { it.title })
        assertTrue(query("").isEmpty())
    }

    @Test
    fun clickPlaysTheChannelAtItsIndex() {
        start()
        click(query("cartoon").single())
        val intent = awaitStarted(search, PlaybackActivity::class.java)!!
        // The expected index is 3, Cartoon Time's position in the playlist, not its channelNumber
        // 4.
        assertEquals(3, intent.getIntExtra("index", -1))
        assertEquals(stream("kids-1"), (intent.getSerializableExtra("item") as M3uItem).url)
    }

    @Test
    fun lockedResultAsksForThePin() {
        SessionManager(app).saveParentalPin("1234")
        start()
        click(query("movies").single())
        // Clicking a locked result must not start playback before the PIN is answered.
        assertNull(awaitStarted(search, PlaybackActivity::class.java))
        answerPinPrompt("1234")
        // After the right PIN, index 2 is Late Movies' playlist position.
        assertEquals(2, awaitStarted(search, PlaybackActivity::class.java)!!.getIntExtra("index", -1))
    }
}
