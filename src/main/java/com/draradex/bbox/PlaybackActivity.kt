/*
 * Plays one channel full screen with ExoPlayer, and steps through the shared playlist with the
 * remote's channel keys. onCreate takes a snapshot of the playlist from PlaylistRepository. It
 * picks the starting channel from the intent, builds the Leanback video fragment and the overlay,
 * and then calls play. Each play replaces the media item, saves the channel's last-access time on
 * the IO dispatcher and shows the info bar. The info bar looks up the current and next programme
 * in the EPG table and hides itself five seconds later through mHandler. onDestroy cancels that
 * pending hide and releases the player.
 */
package com.draradex.bbox

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.VideoSupportFragment
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.media.PlaybackTransportControlGlue
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import coil.load
import com.draradex.bbox.databinding.OverlayInfoBarBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Full screen player: the channel in a Leanback video fragment, channel up/down through the playlist,
 * and the channel info bar with the current and next programme.
 */
class PlaybackActivity : FragmentActivity() {

    /**
     * Built in onCreate before the first play and released in onDestroy; play and the glue both
     * drive this one instance.
     */
    lateinit var player: ExoPlayer
    private lateinit var glue: PlaybackTransportControlGlue<ExoPlayerAdapter>
    private lateinit var infoBar: OverlayInfoBarBinding
    private lateinit var database: AppDatabase
    private lateinit var currentItem: M3uItem
    /**
     * A snapshot taken once in onCreate; later changes to PlaylistRepository do not reach this
     * activity.
     */
    private var playlist: List<M3uItem> = emptyList()
    private var currentIndex = 0
    /**
     * Holds at most the one pending hide of the info bar, because showInfoBar clears it before
     * posting again.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        database = AppDatabase.getDatabase(applicationContext)
        playlist = PlaylistRepository.getPlaylist()
        currentIndex = intent.getIntExtra("index", 0)
        val item = intent.getSerializableExtra("item") as M3uItem
        // If the playlist is empty or the index is out of range, the serialized item is played
        // instead, while currentIndex keeps the value from the intent.
        currentItem = playlist.getOrNull(currentIndex) ?: item

        val root = FrameLayout(this)
        root.id = R.id.container
        setContentView(root)
        val videoFragment = VideoSupportFragment()
        // commitNow adds the fragment's view to root at once, so the info bar inflated next is the
        // later child and draws on top of the video.
        supportFragmentManager.beginTransaction().replace(R.id.container, videoFragment).commitNow()
        infoBar = OverlayInfoBarBinding.inflate(layoutInflater, root, true)

        player = ExoPlayer.Builder(this).build()
        glue = PlaybackTransportControlGlue(this, ExoPlayerAdapter(this, player))
        glue.host = VideoSupportFragmentGlueHost(videoFragment)
        play(currentItem)
    }

    private fun play(item: M3uItem) {
        glue.title = item.title
        glue.subtitle = item.group
        player.setMediaItem(MediaItem.fromUri(item.url))
        player.prepare()
        player.playWhenReady = true
        lifecycleScope.launch(Dispatchers.IO) {
            // The last-access time is matched by stream URL and written off the main thread; the
            // job ends with the activity's lifecycle.
            database.channelDao().updateLastAccessed(item.url, System.currentTimeMillis())
        }
        showInfoBar(item)
    }

    // Next or previous channel of the playlist, wrapping around and skipping locked channels
    private fun changeChannel(step: Int) {
        // With nothing to step through, the keys do nothing and the current channel keeps playing.
        if (playlist.isEmpty()) return
        var next = currentIndex
        do {
            // Adding size keeps the left side non-negative for step -1: with 4 channels at index
            // 0, (0 - 1 + 4) % 4 = 3, which wraps to the last channel.
            next = (next + step + playlist.size) % playlist.size
        } while (playlist[next].isLocked && next != currentIndex)
        currentIndex = next
        currentItem = playlist[next]
        play(currentItem)
    }

    private fun toggleFavorite() {
        val item = currentItem
        // The flag is flipped on the item object itself, which is the playlist's own entry unless
        // the intent fallback in onCreate supplied it.
        item.isFavorite = !item.isFavorite
        lifecycleScope.launch(Dispatchers.IO) {
            database.channelDao().updateFavoriteByUrl(item.url, item.isFavorite)
        }
        val message = if (item.isFavorite) R.string.added_to_favorites else R.string.removed_from_favorites
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun showInfoBar(item: M3uItem) {
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val now = System.currentTimeMillis()
        // Numbers are padded to two digits, so 7 gives "07. " and 12 gives "12. "; a number of 0
        // or less gives no prefix.
        val num = if (item.channelNumber > 0) String.format("%02d. ", item.channelNumber) else ""
        infoBar.infoChannelName.text = num + item.title
        infoBar.infoChannelLogo.load(item.logo) {
            placeholder(R.drawable.bbox_logo)
            error(R.drawable.bbox_logo)
        }
        infoBar.infoClock.text = timeFormat.format(Date(now))
        infoBar.root.visibility = View.VISIBLE

        // Runs on the main thread; only the query moves to IO, so the view updates below happen on
        // the main thread.
        lifecycleScope.launch {
            val programs = withContext(Dispatchers.IO) {
                // A channel without a tvgId gets an empty list and so falls to the no-EPG branch.
                item.tvgId?.let { database.epgDao().getCurrentAndNext(it, now) } ?: emptyList()
            }
            // A lookup for a channel left since then does not overwrite the current one's
            if (item !== currentItem) return@launch
            // The query returns at most two programmes that end after now, ordered by start. If
            // the first one has not started yet, current is null and next is that programme.
            val current = programs.firstOrNull { it.startTime <= now }
            val next = programs.firstOrNull { it.startTime > now }
            if (current != null) {
                infoBar.infoProgramTitle.text = current.title
                infoBar.infoStartTime.text = timeFormat.format(Date(current.startTime))
                infoBar.infoEndTime.text = timeFormat.format(Date(current.endTime))
                // Percent elapsed, for example start 10:00, end 11:00 and now 10:15 gives 15 min ×
                // 100 / 60 min = 25.
                infoBar.infoProgress.progress = ((now - current.startTime) * 100 / (current.endTime - current.startTime)).toInt()
            } else {
                infoBar.infoProgramTitle.text = getString(R.string.no_epg_data)
                infoBar.infoStartTime.text = ""
                infoBar.infoEndTime.text = ""
                infoBar.infoProgress.progress = 0
            }
            infoBar.infoNextProgram.text = if (next != null) getString(R.string.next_program_prefix) + next.title else ""
        }

        // Dropping the earlier pending hide restarts the five second timer each time a channel is
        // shown.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({ infoBar.root.visibility = View.GONE }, 5000)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down is handled, so holding a key repeats the channel change and the matching
        // key-up goes to super.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                    changeChannel(1)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                    changeChannel(-1)
                    return true
                }
                KeyEvent.KEYCODE_MENU -> {
                    toggleFavorite()
                    return true
                }
            }
        }
        // Any other key goes to the default dispatch, which reaches the video fragment and its
        // transport controls.
        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        // The pending hide is cancelled before teardown so that it cannot run against the views of
        // a destroyed activity.
        mHandler.removeCallbacksAndMessages(null)
        player.release()
        super.onDestroy()
    }
}
