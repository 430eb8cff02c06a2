/*
 * Bridges an ExoPlayer to Leanback's PlayerAdapter. A Player.Listener registered at construction
 * forwards play-state and readiness changes to the adapter's callback. Transport calls (play,
 * pause, seek) map directly onto playWhenReady and seekTo. When the adapter is attached to a
 * SurfaceHolderGlueHost, surface lifecycle events hand the holder to the player, and detaching
 * clears it.
 */
package com.draradex.bbox

import android.content.Context
import android.view.SurfaceHolder
import androidx.leanback.media.PlaybackGlueHost
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.media.SurfaceHolderGlueHost
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Adapts an ExoPlayer instance to the PlayerAdapter interface required by the Leanback
 * PlaybackGlue mechanism.
 */
class ExoPlayerAdapter(
    context: Context,
    val player: ExoPlayer
) : PlayerAdapter() {

    private val listener = object : Player.Listener {
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // Fires whenever playWhenReady flips, so the glue updates its play/pause control even
            // if the player is still buffering.
            callback?.onPlayStateChanged(this@ExoPlayerAdapter)
        }

        override fun onPlaybackStateChanged(state: Int) {
            callback?.onPlayStateChanged(this@ExoPlayerAdapter)
            // Prepared is reported each time the state reaches READY, which can happen repeatedly,
            // for example after a seek or rebuffering.
            if (state == Player.STATE_READY) {
                callback?.onPreparedStateChanged(this@ExoPlayerAdapter)
            }
        }
    }

    init {
        player.addListener(listener)
    }

    override fun onAttachedToHost(host: PlaybackGlueHost) {
        super.onAttachedToHost(host)
        // Only surface-holder hosts get video output; any other host attaches without a surface.
        if (host is SurfaceHolderGlueHost) {
            host.setSurfaceHolderCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    player.setVideoSurfaceHolder(holder)
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    // no-op
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    player.setVideoSurfaceHolder(null)
                }
            })
        }
    }

    override fun onDetachedFromHost() {
        // The surface is cleared before super detaches, so the player no longer references the
        // host's holder afterwards.
        player.setVideoSurfaceHolder(null)
        super.onDetachedFromHost()
    }

    override fun play() {
        // An ended player does not restart just because playWhenReady is set, so it is rewound to
        // zero first.
        if (player.playbackState == Player.STATE_ENDED) {
            player.seekTo(0L)
        }
        player.playWhenReady = true
    }

    override fun pause() {
        player.playWhenReady = false
    }

    override fun isPlaying(): Boolean {
        // Reports the intent to play rather than actual progress, so this is true while buffering.
        return player.playWhenReady
    }

    override fun getDuration(): Long {
        // ExoPlayer reports an unknown duration as a negative value, which is mapped to 0 here.
        return if (player.duration >= 0) player.duration else 0L
    }

    override fun getCurrentPosition(): Long {
        return if (player.currentPosition >= 0) player.currentPosition else 0L
    }

    override fun seekTo(position: Long) {
        player.seekTo(position)
    }

    override fun isPrepared(): Boolean {
        // Every state except IDLE counts as prepared, including BUFFERING and ENDED.
        return player.playbackState != Player.STATE_IDLE
    }
}
