package app.decoder

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import app.common.LayoutRunnable
import app.effects.media.PlayerEventListener
import media.ImageHeaderUtils
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory

class ExoVideoPlayer(private val context: Context) {
    /**
     * Volatile so a write on one thread is seen by reads on other threads.
     */
    @Volatile
    var released: Boolean = false
    var listener: PlayerEventListener? = null

    val player: ExoPlayer

    /** The platform player that plays and pauses, under the name the preview's click reads. */
    val controller: ExoPlayer get() = player
    val handler: Handler
    val layoutRunnable: LayoutRunnable

    init {
        // minBufferMs 2000, maxBufferMs 10000, and 1000 ms for both playback buffers; the builder
        // validates the durations before the load control is built.
        val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(allocator)
            .setBufferDurationsMs(2000, 10000, 1000, 1000)
            .setPrioritizeTimeOverSizeThresholds(false)
            .setBackBuffer(0, false)
            .build()
        player = ExoPlayer.Builder(context).setLoadControl(loadControl).build()
        // Bound to the main looper, so posted work runs on the UI thread whatever thread created
        // the player.
        handler = Handler(Looper.getMainLooper())
        layoutRunnable = LayoutRunnable(2, this)
    }

    fun setSource(surfaceHolder: SurfaceHolder, uri: Uri) {
        // Each call registers a new PlaybackListener on the player.
        val playerListener = PlaybackListener(this)
        player.addListener(playerListener)
        player.setVideoSurfaceHolder(surfaceHolder)
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.prepare()
        // Progressive-source URIs get a custom media source with their own extractors and load
        // error policy. The return keeps them off the media-item path below.
        if (ImageHeaderUtils.needsProgressiveSource(uri)) {
            val mediaItem = MediaItem.fromUri(uri)
            val mediaSource = ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context), DefaultExtractorsFactory())
                .setDrmSessionManagerProvider { DrmSessionManager.DRM_UNSUPPORTED }
                .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                .setContinueLoadingCheckIntervalBytes(1048576)
                .createMediaSource(mediaItem)
            player.setMediaSource(mediaSource)
            return
        }
        // Every other URI is handed over as a media item whose only source data is uri.
        player.setMediaItem(MediaItem.fromUri(uri))
    }

    /** What the template preview hears from its player: play and pause, the end, errors and the playing position. */
    interface Listener {
        fun onPlay()
        fun onPause()
        fun onVideoEnded()
        fun onError(exception: Exception)
        fun onVideoPlaying(playbackPosition: Long)
    }

    /** The preview's callback, set by [setCallback]. */
    var previewCallback: Listener? = null

    /** Whether the playing position is reported, every 30 ms through [progressRunnable], while playing. */
    var isTracking = false

    /** The position report: LayoutRunnable kind 2 reports and posts itself again while tracking. */
    val progressRunnable: Runnable get() = layoutRunnable

    /** The platform player, under the name the preview screen reads. */
    val exoPlayer: ExoPlayer get() = player

    /** Hands the player's play/pause, end and error events to [listener] and tracks the position while playing. */
    fun setCallback(listener: Listener) {
        previewCallback = listener
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                isTracking = isPlaying
                handler.removeCallbacks(progressRunnable)
                if (isPlaying) {
                    handler.post(progressRunnable)
                    previewCallback?.onPlay()
                } else {
                    previewCallback?.onPause()
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) previewCallback?.onVideoEnded()
            }

            override fun onPlayerError(error: PlaybackException) {
                previewCallback?.onError(error)
            }
        })
    }
}

/** A network video (http or https) is read as one progressive stream with its own extractors and retry policy. */
fun ImageHeaderUtils.needsProgressiveSource(uri: Uri): Boolean = uri.scheme == "http" || uri.scheme == "https"
