/*
 * JZVideoPlayer drives playback through prepare, which makes a fresh IjkMediaPlayer, registers
 * this object for all of its callbacks and starts loading currentDataSource asynchronously.
 * Playback starts as soon as preparation ends. Each player event is posted to the main thread and
 * goes to whichever JZVideoPlayer is current when it runs. The field ijkMediaPlayer is the only
 * state: while it is null, before prepare and after release, the control methods do nothing or
 * report 0 or false.
 */
package com.torteza.baselibrary.ijkplayer

import android.media.AudioManager
import android.view.Surface
import cn.jzvd.JZMediaInterface
import cn.jzvd.JZMediaManager
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerManager
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * JZVideoPlayer's media interface on IjkMediaPlayer; player events reach the current
 * JZVideoPlayer on the main thread.
 */
class CustomMediaIjkplayer : JZMediaInterface(), IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    private var ijkMediaPlayer: IjkMediaPlayer? = null

    override fun prepare() {
        val player = IjkMediaPlayer()
        ijkMediaPlayer = player
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player.setOnPreparedListener(this)
        player.setOnCompletionListener(this)
        player.setOnBufferingUpdateListener(this)
        player.setOnSeekCompleteListener(this)
        player.setOnErrorListener(this)
        player.setOnInfoListener(this)
        player.setOnVideoSizeChangedListener(this)
        try {
            // If setting the source or starting preparation throws, the error is only printed: the
            // player stays assigned but no onPrepared follows.
            player.setDataSource(currentDataSource.toString())
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun start() {
        ijkMediaPlayer?.start()
    }

    override fun pause() {
        ijkMediaPlayer?.pause()
    }

    override fun isPlaying(): Boolean = ijkMediaPlayer?.isPlaying() == true

    override fun seekTo(time: Long) {
        ijkMediaPlayer?.seekTo(time)
    }

    override fun release() {
        ijkMediaPlayer?.release()
        // Clearing the field turns later calls into no-ops instead of touching a released player.
        ijkMediaPlayer = null
    }

    override fun getCurrentPosition(): Long = ijkMediaPlayer?.getCurrentPosition() ?: 0

    override fun getDuration(): Long = ijkMediaPlayer?.getDuration() ?: 0

    override fun setSurface(surface: Surface) {
        ijkMediaPlayer?.setSurface(surface)
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        ijkMediaPlayer?.setVolume(leftVolume, rightVolume)
    }

    /**
     * The player is looked up when the posted block runs, not now. An event that arrives after the
     * current player changed goes to the new one, and it is dropped if none is current.
     */
    private fun post(action: (JZVideoPlayer) -> Unit) {
        JZMediaManager.instance().mainThreadHandler.post {
            JZVideoPlayerManager.getCurrentJzvd()?.let(action)
        }
    }

    // Also for video, as the first rendered frame may never be reported.
    override fun onPrepared(mp: IMediaPlayer) {
        start()
        post { it.onPrepared() }
    }

    override fun onCompletion(mp: IMediaPlayer) = post { it.onAutoCompletion() }

    override fun onBufferingUpdate(mp: IMediaPlayer, percent: Int) = post { it.setBufferProgress(percent) }

    override fun onSeekComplete(mp: IMediaPlayer) = post { it.onSeekComplete() }

    override fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
        post { it.onError(what, extra) }
        // Returning true marks the error handled, so the player does not follow it with a
        // completion callback.
        return true
    }

    override fun onInfo(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
        post { it.onInfo(what, extra) }
        return false
    }

    override fun onVideoSizeChanged(mp: IMediaPlayer, width: Int, height: Int, sarNum: Int, sarDen: Int) {
        JZMediaManager.instance().currentVideoWidth = width
        JZMediaManager.instance().currentVideoHeight = height
        post { it.onVideoSizeChanged() }
    }
}
