/*
 * Robolectric tests of PlaybackActivity. Each test seeds the channel table and PlaylistRepository
 * with three channels, the third locked, then opens the activity on index 1 (Sports Arena). Key
 * presses are sent straight to the activity. Assertions read the player's current media URI, the
 * info-bar views, toasts and the stored channel rows. Database writes and EPG text arrive
 * asynchronously, so checks on them go through Host.waitUntil, which keeps idling the main looper
 * until the condition holds or the time runs out.
 */
package com.draradex.bbox

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlaybackTest : AppTestBase() {

    /**
     * List order is the playlist index (0..2), which the key-navigation tests depend on; tvgId
     * equals the stream key so EPG rows stored under "sport-1" belong to index 1.
     */
    private val channels = listOf(
        M3uItem("World News", stream("news-1"), group = "News", channelNumber = 1, tvgId = "news-1"),
        M3uItem("Sports Arena", stream("sport-1"), group = "Sports", channelNumber = 2, tvgId = "sport-1"),
        M3uItem("Late Movies", stream("movie-1"), group = "Movies", channelNumber = 3, tvgId = "movie-1", isLocked = true)
    )

    private lateinit var playback: PlaybackActivity

    private fun text(id: Int) = playback.findViewById<TextView>(id).text.toString()
    /**
     * The double !! makes a test fail with an NPE, rather than an assertion message, if the player
     * has no current item yet.
     */
    private fun playing() = playback.player.currentMediaItem!!.localConfiguration!!.uri.toString()
    /**
     * single() throws if the URL is missing from the table or stored twice; a lastAccessed above
     * zero counts as watched.
     */
    private fun watched(url: String) = runBlocking { db.channelDao().getAll() }.single { it.url == url }.lastAccessed > 0
    /**
     * Only the ACTION_DOWN event is dispatched; no matching ACTION_UP is sent.
     */
    private fun press(keyCode: Int) = playback.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))

    private fun start() {
        runBlocking {
            // Rows go into the database before the activity is built, so watched and favourite
            // updates have an existing row to change.
            db.channelDao().insertAll(channels.map { ChannelEntity(title = it.title, url = it.url, logo = null, group = it.group, tvgId = it.tvgId) })
        }
        PlaylistRepository.setPlaylist(channels)
        // The "index" extra must agree with the "item" extra: channels[1] sits at position 1 of
        // the playlist set just above.
        val intent = Intent(app, PlaybackActivity::class.java).putExtra("item", channels[1]).putExtra("index", 1)
        // setup() runs the activity through create, start and resume, so the player is already
        // playing when start() returns.
        playback = Robolectric.buildActivity(PlaybackActivity::class.java, intent).setup().get()
    }

    @Test
    fun playsTheChannelAndMarksItWatched() {
        start()
        assertEquals(channels[1].url, playing())
        assertTrue(Host.waitUntil { watched(channels[1].url) })
    }

    @Test
    fun channelUpAndDownWrapAndSkipLockedChannels() {
        start()
        // From index 1, channel-up moves forward, passes the locked index 2 and wraps to index 0
        // (World News).
        press(KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals(channels[0].url, playing())
        assertTrue(Host.waitUntil { watched(channels[0].url) })
        // From index 0, DPAD_DOWN goes back, wraps to index 2, skips it as locked and lands on
        // index 1.
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(channels[1].url, playing())
        press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals(channels[0].url, playing())
    }

    @Test
    fun infoBarShowsTheProgrammeOnAirAndTheNextOne() {
        val now = System.currentTimeMillis()
        runBlocking {
            db.epgDao().insertAll(listOf(
                EpgProgram(channelId = "sport-1", title = "Cup Final", description = null, startTime = now - 600000, endTime = now + 1200000),
                EpgProgram(channelId = "sport-1", title = "Highlights", description = null, startTime = now + 1200000, endTime = now + 3600000)
            ))
        }
        start()
        assertTrue(Host.waitUntil { text(R.id.info_program_title) == "Cup Final" })
        // The channel number is zero-padded to two digits ahead of the name.
        assertEquals("02. Sports Arena", text(R.id.info_channel_name))
        assertEquals("Next: Highlights", text(R.id.info_next_program))
        assertEquals(33, playback.findViewById<ProgressBar>(R.id.info_progress).progress)
        assertTrue(playback.findViewById<View>(R.id.info_program_title).isShown)
        // Advancing the looper clock by 6 s lets the info bar's delayed hide run, so the hide
        // delay must be no more than 6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertFalse(playback.findViewById<View>(R.id.info_program_title).isShown)

        // Channel-down from index 1 lands on World News, which has no EPG rows, so the placeholder
        // title and an empty next line are expected.
        press(KeyEvent.KEYCODE_CHANNEL_DOWN)
        assertTrue(Host.waitUntil { text(R.id.info_program_title) == "No programme information" })
        assertEquals("01. World News", text(R.id.info_channel_name))
        assertEquals("", text(R.id.info_next_program))
    }

    @Test
    fun menuTogglesTheFavourite() {
        start()
        press(KeyEvent.KEYCODE_MENU)
        // The toast is expected right after the key press, while the database write is only
        // awaited on the next line.
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.waitUntil { runBlocking { db.channelDao().getAll() }.single { it.url == channels[1].url }.isFavorite })
        press(KeyEvent.KEYCODE_MENU)
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.waitUntil { !runBlocking { db.channelDao().getAll() }.single { it.url == channels[1].url }.isFavorite })
    }
}
